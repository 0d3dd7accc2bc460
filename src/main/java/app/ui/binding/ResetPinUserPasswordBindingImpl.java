/*
 * Binds the reset-PIN form both ways: the two inputs show and write the view model's form-state
 * newPin and confirmPin, the two input layouts show the matching error texts, and the button calls
 * submitPin. Model-to-view changes go through mDirtyFlags. Observed LiveData changes, setViewModel
 * and invalidateAll set bits, a rebind runs executeBindings, and executeBindings takes the flags
 * and refreshes only the views whose bits are set. Typing goes the other way through the two
 * InverseBindingListener fields.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import e.g.a.b.resetpin.vm.ResetPinFormViewModel;
import login.viewmodel.LoginViewModel;
import com.melvero.mca.go.common.widgets.buttons.DecoratorButton;
import com.melvero.mca.go.common.widgets.edittexts.NovumInputEditText;
import com.melvero.mca.go.common.widgets.layouts.LoginTextInputLayout;

/**
 * Two-way binding of the new and confirmed PIN to viewModel.formState.newPin and .confirmPin, their
 * errors shown on the input layouts; the button submits the PIN.
 */
public class ResetPinUserPasswordBindingImpl extends ResetPinUserPasswordBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * Runs when the user edits the new PIN input and writes its text into formState.newPin. With
     * no view model or form state, formField gives null and the text is dropped. The LiveData
     * change comes back as bit 0 through onFieldChange.
     */
    public InverseBindingListener newPinInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            MutableLiveData<String> newPin = formField(0);
            if (newPin != null) {
                newPin.setValue(TextViewBindingAdapter.getTextString(newPinInput));
            }
        }
    };
    /**
     * The same for the confirmed PIN, whose write comes back as bit 1.
     */
    public InverseBindingListener confirmPinInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            MutableLiveData<String> confirmPin = formField(1);
            if (confirmPin != null) {
                confirmPin.setValue(TextViewBindingAdapter.getTextString(confirmPinInput));
            }
        }
    };
    // bits 0-3: new PIN, confirmed PIN and their errors changed, bit 4: view model set, bit 5: full rebind
    public long mDirtyFlags = -1L;

    public ResetPinUserPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects six views: index 0 is the root, 1 the button, 2 and 3 the two PIN
        // inputs, and 4 and 5 their layouts, in the order the other constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    /**
     * The 4 passed to the superclass is the count of observed fields, matching the local ids 0 to
     * 3 used by updateLiveDataRegistration and onFieldChange.
     */
    public ResetPinUserPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The layout has no guidelines or logo of its own.
        super(bindingComponent, root, 4, (DecoratorButton) bindings[1], (NovumInputEditText) bindings[2],
                (NovumInputEditText) bindings[3], null, null, null, null, null, null, null, null,
                (LoginTextInputLayout) bindings[4], (LoginTextInputLayout) bindings[5]);
        ((View) bindings[0]).setTag(null);
        this.submitButton.setTag(null);
        this.newPinInput.setTag(null);
        this.confirmPinInput.setTag(null);
        this.newPinLayout.setTag(null);
        this.confirmPinLayout.setTag(null);
        // After the view tags are cleared, setRootTag marks the root with this binding and
        // invalidateAll schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    /** formState's newPin (0), confirmPin (1), newPinError (2) or confirmPinError (3), or null while there is no model. */
    private MutableLiveData<String> formField(int field) {
        LoginViewModel viewModel = mViewModel;
        ResetPinFormViewModel formState = viewModel != null ? viewModel.getFormState() : null;
        if (formState == null) {
            return null;
        }
        // Any field number other than 0 to 2 falls to confirmPinError.
        switch (field) {
            case 0: return formState.getNewPin();
            case 1: return formState.getConfirmPin();
            case 2: return formState.getNewPinError();
            default: return formState.getConfirmPinError();
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR. Every mask in executeBindings includes 0x20, so
            // this bit alone refreshes everything and also attaches the listeners.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (1 == variableId) {
            setViewModel((LoginViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x10 refreshes the four text and error views, but not the listeners, which read
            // mViewModel when they fire.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0 with local ids 0 to 3 counts. Example: newPinError changes with
        // localFieldId 2, which sets 0x4, and only the 0x34 mask below matches. Returning true
        // lets the base class schedule the rebind.
        if (fieldId != 0 || localFieldId > 3) {
            return false;
        }
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are taken and cleared under the lock, so a change during this bind sets
            // fresh bits for another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutableLiveData<String> newPin = formField(0);
        MutableLiveData<String> confirmPin = formField(1);
        MutableLiveData<String> newPinError = formField(2);
        MutableLiveData<String> confirmPinError = formField(3);
        // Registrations are renewed on every bind, so after setViewModel the new form state's
        // LiveData are the ones observed.
        updateLiveDataRegistration(0, newPin);
        updateLiveDataRegistration(1, confirmPin);
        updateLiveDataRegistration(2, newPinError);
        updateLiveDataRegistration(3, confirmPinError);
        // Each mask is the field's own bit plus 0x10 and 0x20. Example: flags 0x2 (confirmPin
        // only) give 0x31 & 0x2 = 0, so this input is skipped while the 0x32 check matches.
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.newPinInput, newPin != null ? newPin.getValue() : null);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.confirmPinInput, confirmPin != null ? confirmPin.getValue() : null);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            this.newPinLayout.setError(newPinError != null ? newPinError.getValue() : null);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.confirmPinLayout.setError(confirmPinError != null ? confirmPinError.getValue() : null);
        }
        // The listeners are attached only on a full bind. The click handler reads mViewModel at
        // click time and does nothing while there is none.
        if ((dirtyFlags & 0x20L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.newPinInput, null, null, null, newPinInputandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.confirmPinInput, null, null, null, confirmPinInputandroidTextAttrChanged);
            this.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginViewModel viewModel = mViewModel;
                    if (viewModel != null) {
                        viewModel.submitPin();
                    }
                }
            });
        }
    }
}
