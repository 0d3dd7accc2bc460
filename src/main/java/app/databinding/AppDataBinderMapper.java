/*
 * Resolves Android data-binding layouts. A layout resource id is first translated to a small
 * internal code, and then the view's tag, which names the resource folder and layout, selects the
 * concrete binding class, including landscape variants for two layouts. The reverse lookup turns a
 * tag back into a layout id, and binding-variable ids are translated to their names. The
 * base-adapters mapper is returned as a dependency so the framework can consult it too.
 */
package app.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import app.ui.binding.ConfirmPinDialogBindingImpl;
import app.ui.binding.NewPinDialogBindingImpl;
import app.ui.binding.ResetPinCoverAuthBindingImpl;
import app.ui.binding.ResetPinCoverAuthLandBindingImpl;
import app.ui.binding.ResetPinUserPasswordBindingImpl;
import app.ui.binding.ResetPinUserPasswordLandBindingImpl;

import com.tid.enjoy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class maps a layout ID to a data binding. It also maps binding variable IDs to their names.
 */
public class AppDataBinderMapper extends DataBinderMapper {

    /**
     * Internal codes start at 1 because SparseIntArray.get returns 0 for a missing key, so
     * getDataBinder can treat 0 as an unknown layout.
     */
    private static final int LAYOUT_FRAGMENTCONFIRMPINDIALOG = 1;

    private static final int LAYOUT_FRAGMENTNEWPINDIALOG = 2;

    private static final int LAYOUT_FRAGMENTRESETPINUSERPASSWORD = 3;

    private static final int LAYOUT_RESETPINCOVERAUTHFRAGMENT = 4;

    /**
     * Maps resource layout ids to the internal codes above and is filled once in the static block
     * below.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_confirm_pin_dialog, LAYOUT_FRAGMENTCONFIRMPINDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_pin_dialog, LAYOUT_FRAGMENTNEWPINDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reset_pin_user_password, LAYOUT_FRAGMENTRESETPINUSERPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reset_pin_cover_auth_fragment, LAYOUT_RESETPINCOVERAUTHFRAGMENT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Unknown layout ids yield 0 and fall through to return null, so only the four registered
        // layouts are handled.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // A registered layout must carry one of its generated tags, and a missing tag is an
            // error rather than a null result.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_FRAGMENTCONFIRMPINDIALOG: {
                    if ("layout/fragment_confirm_pin_dialog_0".equals(tag)) {
                        return new ConfirmPinDialogBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_confirm_pin_dialog is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTNEWPINDIALOG: {
                    if ("layout/fragment_new_pin_dialog_0".equals(tag)) {
                        return new NewPinDialogBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_new_pin_dialog is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTRESETPINUSERPASSWORD: {
                    // Both orientations share one resource id, so the tag decides. A layout-land
                    // tag builds the landscape binding, a layout tag builds the default one, and
                    // anything else throws.
                    if ("layout-land/fragment_reset_pin_user_password_0".equals(tag)) {
                        return new ResetPinUserPasswordLandBindingImpl(bindingComponent, view);
                    }
                    if ("layout/fragment_reset_pin_user_password_0".equals(tag)) {
                        return new ResetPinUserPasswordBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_reset_pin_user_password is invalid. Received: " + tag);
                }
                case LAYOUT_RESETPINCOVERAUTHFRAGMENT: {
                    if ("layout-land/reset_pin_cover_auth_fragment_0".equals(tag)) {
                        return new ResetPinCoverAuthLandBindingImpl(bindingComponent, view);
                    }
                    if ("layout/reset_pin_cover_auth_fragment_0".equals(tag)) {
                        return new ResetPinCoverAuthBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for reset_pin_cover_auth_fragment is invalid. Received: " + tag);
                }
            }
        }
        // Null means this mapper does not handle the given layout id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        // For multi-root layouts, a null or empty array gives null. For a registered layout, only
        // the first view's tag is checked for presence and no binding is built, so every path that
        // does not throw returns null.
        if (view == null || view.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag maps to 0, the same result as an unregistered tag.
        if (tag == null) {
            return 0;
        }
        // For example, "layout-land/fragment_reset_pin_user_password_0" and
        // "layout/fragment_reset_pin_user_password_0" both give
        // R.layout.fragment_reset_pin_user_password.
        Integer tmpVal = LayoutIds.LAYOUTS.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new DataBinderMapperImpl());
        return result;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0 and 1.
        return BrIds.names.get(localId);
    }

    /**
     * Only two binding-variable ids are registered, and any other id has no name.
     */
    public static class BrIds {
        public static final SparseArray<String> names = new SparseArray<String>(2);
        static {
            names.put(0, "_all");
            names.put(1, "viewModel");
        }
    }

    /**
     * Tag-to-layout table with six entries: one tag per fragment layout, plus a layout-land tag
     * for each of the two layouts with landscape variants, both pointing at the same resource id.
     */
    public static class LayoutIds {
        public static final HashMap<String, Integer> LAYOUTS = new HashMap<String, Integer>(6);
        static {
            LAYOUTS.put("layout/fragment_confirm_pin_dialog_0", R.layout.fragment_confirm_pin_dialog);
            LAYOUTS.put("layout/fragment_new_pin_dialog_0", R.layout.fragment_new_pin_dialog);
            LAYOUTS.put("layout-land/fragment_reset_pin_user_password_0", R.layout.fragment_reset_pin_user_password);
            LAYOUTS.put("layout/fragment_reset_pin_user_password_0", R.layout.fragment_reset_pin_user_password);
            LAYOUTS.put("layout-land/reset_pin_cover_auth_fragment_0", R.layout.reset_pin_cover_auth_fragment);
            LAYOUTS.put("layout/reset_pin_cover_auth_fragment_0", R.layout.reset_pin_cover_auth_fragment);
        }
    }
}
