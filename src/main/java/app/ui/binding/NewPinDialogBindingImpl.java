/*
 * Binds the new-PIN dialog to the view model's formState.newPin LiveData in both directions. On
 * each rebind, executeBindings pushes the LiveData value into the PIN field and enables the
 * message text only when that value has length four; an inverse text listener copies edits back
 * into newPin. Pending work is tracked as bits in mDirtyFlags, set by setViewModel, invalidateAll
 * and the LiveData observer and cleared at the start of each rebind. PositionClickListener ids 1
 * and 2 route the two clickable text views to dismissDialog and showLoading.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import app.ui.clicklisteners.PositionClickListener;
import e.g.a.b.resetpin.vm.ResetPinFormViewModel;
import login.viewmodel.LoginViewModel;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;

public class NewPinDialogBindingImpl extends NewPinDialogBinding implements PositionClickListener.PositionClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final LinearLayout mboundView0;
    @NonNull
    public final DecoratorTextView mboundView2;
    @Nullable
    public final View.OnClickListener mCallback1;
    @Nullable
    public final View.OnClickListener mCallback2;
    // listeners
    public InverseBindingListener pinFieldandroidTextAttrChanged = new InverseBindingListener() {
        // Runs on every PIN field edit; a null view model, form state or newPin LiveData at any
        // step leaves the text unstored.
        @Override
        public void onChange() {
            // Writes the edited text back into viewModel.formState.newPin
            String callbackArg_0 = TextViewBindingAdapter.getTextString(pinField);
            LoginViewModel viewModel = mViewModel;
            if (viewModel != null) {
                ResetPinFormViewModel viewModelFormState = viewModel.getFormState();
                if (viewModelFormState != null) {
                    MutableLiveData<java.lang.String> viewModelFormStateNewPin = viewModelFormState.getNewPin();
                    if (viewModelFormStateNewPin != null) {
                        viewModelFormStateNewPin.setValue(callbackArg_0);
                    }
                }
            }
        }
    };
    // bit 0: new pin changed, bit 1: view model set, bit 2: full rebind
    public long mDirtyFlags = -1L;

    public NewPinDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public NewPinDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one local field slot, used for the newPin LiveData; bindings[1] becomes the PIN
        // field and bindings[3] the message text.
        super(bindingComponent, root, 1
            , (EditText) bindings[1]
            , (DecoratorTextView) bindings[3]
            );
        this.pinField.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (DecoratorTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.messageText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        mCallback2 = new PositionClickListener(this, 2);
        // Resets the field's initial -1 to 0x4 alone, so the first executeBindings both populates
        // the views and attaches the watcher and click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only id 1 and returns false for others; passing a non-LoginViewModel for id 1
        // fails the cast with ClassCastException.
        if (1 == variableId) {
            setViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onDataChanged((MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    public final boolean onDataChanged(MutableLiveData<java.lang.String> data, int fieldId) {
        switch (fieldId) {
            // Id 0 signals the LiveData value changed; bit 0 is set and true tells the base class
            // to schedule a rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock keeps changes made mid-pass as new bits for
        // the next rebind rather than losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginViewModel viewModel = mViewModel;
        boolean messageTextEnabled = false;
        // viewModel.formState.newPin.getValue()
        java.lang.String viewModelFormStateNewPinGetValue = null;

        if ((dirtyFlags & 0x7L) != 0) {
                ResetPinFormViewModel viewModelFormState = null;
                if (viewModel != null) {
                    viewModelFormState = viewModel.getFormState();
                }
                MutableLiveData<java.lang.String> viewModelFormStateNewPin = null;
                if (viewModelFormState != null) {
                    viewModelFormStateNewPin = viewModelFormState.getNewPin();
                }
                // Watches the current newPin LiveData in slot 0, or clears the slot when any link
                // is null, so an old view model's LiveData no longer triggers rebinds.
                updateLiveDataRegistration(0, viewModelFormStateNewPin);
                if (viewModelFormStateNewPin != null) {
                    viewModelFormStateNewPinGetValue = viewModelFormStateNewPin.getValue();
                }
                // enabled once the pin has four digits
                messageTextEnabled = ((viewModelFormStateNewPinGetValue != null) ? viewModelFormStateNewPinGetValue.length() : 0) == (4);
            }
        // Worked cases for the enabled check: null counts as length 0 and disables messageText,
        // "12" disables, "1234" enables, "12345" disables again.
        if ((dirtyFlags & 0x7L) != 0) {
            // An edit reaches here via the inverse listener and bit 0; setText does nothing when
            // the field already holds the same text, so the cycle ends.
            TextViewBindingAdapter.setText(this.pinField, viewModelFormStateNewPinGetValue);
            this.messageText.setEnabled(messageTextEnabled);
        }
        // Only invalidateAll sets bit 2, so listeners are reattached on full rebinds and not on
        // every newPin change.
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.pinField, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, pinFieldandroidTextAttrChanged);
            this.mboundView2.setOnClickListener(mCallback1);
            this.messageText.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void onItemClick(int sourceId , View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        LoginViewModel viewModel = mViewModel;

        // Id 1 is mboundView2, which dismisses the dialog; id 2 is messageText, which calls
        // showLoading; a null view model or unknown id ignores the click.
        switch(sourceId) {
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.dismissDialog();
                }
                break;
            }
            case 2: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.showLoading();
                }
                break;
            }
        }
    }
}
