/*
 * Defines the data binding surface for the new-PIN dialog layout: the PIN EditText, the message
 * DecoratorTextView and a bindable LoginViewModel field whose setter subclasses provide. The
 * static inflate methods pass R.layout.fragment_new_pin_dialog to the data binding library and
 * cast what it returns to this type. getViewModel returns the field as last assigned, which stays
 * null until a view model is set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import login.viewmodel.LoginViewModel;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.tid.enjoy.R;

public abstract class NewPinDialogBinding extends ViewDataBinding {
    @NonNull
    public final EditText pinField;
    @NonNull
    public final DecoratorTextView messageText;
    @Bindable
    public LoginViewModel mViewModel;

    public abstract void setViewModel(@Nullable LoginViewModel viewModel);

    @Nullable
    public LoginViewModel getViewModel() {
        return mViewModel;
    }

    public NewPinDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               EditText pinField, DecoratorTextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pinField = pinField;
        this.messageText = messageText;
    }

    @NonNull
    public static NewPinDialogBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the library's default binding component; the deprecated four-argument
        // overload does the actual inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static NewPinDialogBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (NewPinDialogBinding)ViewDataBinding.<NewPinDialogBinding>inflateInternal(inflater, R.layout.fragment_new_pin_dialog, root, attachToRoot, component);
    }
}
