package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import app.tv.client.core.databinding.ResetPinCoverAuthFragmentBinding;
import e.g.a.b.resetpin.vm.ResetPinFormViewModel;
import login.viewmodel.LoginViewModel;

/**
 * Two-way binding of the user and password fields to viewModel.formState.email and .pinStatus; the
 * button logs in.
 */
public class ResetPinCoverAuthBindingImpl extends ResetPinCoverAuthFragmentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    public InverseBindingListener emailInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            MutableLiveData<String> email = formField(0);
            if (email != null) {
                email.setValue(TextViewBindingAdapter.getTextString(emailInput));
            }
        }
    };
    public InverseBindingListener passwordInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            MutableLiveData<String> password = formField(1);
            if (password != null) {
                password.setValue(TextViewBindingAdapter.getTextString(passwordInput));
            }
        }
    };
    // bit 0: email changed, bit 1: password changed, bit 2: view model set, bit 3: full rebind
    public long mDirtyFlags = -1L;

    public ResetPinCoverAuthBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    public ResetPinCoverAuthBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2, (EditText) bindings[1], (EditText) bindings[2], (Button) bindings[3]);
        ((View) bindings[0]).setTag(null);
        this.emailInput.setTag(null);
        this.passwordInput.setTag(null);
        this.loginButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /** formState.email (0) or formState.pinStatus (1), or null while there is no model. */
    private MutableLiveData<String> formField(int field) {
        LoginViewModel viewModel = mViewModel;
        ResetPinFormViewModel formState = viewModel != null ? viewModel.getFormState() : null;
        if (formState == null) {
            return null;
        }
        return field == 0 ? formState.getEmail() : formState.getPinStatus();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0 || localFieldId > 1) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutableLiveData<String> email = formField(0);
        MutableLiveData<String> password = formField(1);
        updateLiveDataRegistration(0, email);
        updateLiveDataRegistration(1, password);
        if ((dirtyFlags & 0xDL) != 0) {
            TextViewBindingAdapter.setText(this.emailInput, email != null ? email.getValue() : null);
        }
        if ((dirtyFlags & 0xEL) != 0) {
            TextViewBindingAdapter.setText(this.passwordInput, password != null ? password.getValue() : null);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, emailInputandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, passwordInputandroidTextAttrChanged);
            this.loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginViewModel viewModel = mViewModel;
                    if (viewModel != null) {
                        viewModel.login();
                    }
                }
            });
        }
    }
}
