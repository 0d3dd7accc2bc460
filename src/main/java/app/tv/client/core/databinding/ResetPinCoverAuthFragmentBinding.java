package app.tv.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import login.viewmodel.LoginViewModel;
import com.tid.enjoy.R;

/**
 * Base binding for the reset-pin cover authentication layout: user, password and the login button.
 * The concrete subclass (app.ui.binding.ResetPinCoverAuthBindingImpl) implements setViewModel and the
 * rebinding logic.
 */
public abstract class ResetPinCoverAuthFragmentBinding extends ViewDataBinding {
    @NonNull
    public final EditText emailInput;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final Button loginButton;
    @Bindable
    public LoginViewModel mViewModel;

    public abstract void setViewModel(@Nullable LoginViewModel viewModel);

    @Nullable
    public LoginViewModel getViewModel() {
        return mViewModel;
    }

    public ResetPinCoverAuthFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                            EditText emailInput, EditText passwordInput, Button loginButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
        this.loginButton = loginButton;
    }

    @NonNull
    public static ResetPinCoverAuthFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup root, boolean attachToRoot) {
        return (ResetPinCoverAuthFragmentBinding) ViewDataBinding.<ResetPinCoverAuthFragmentBinding>inflateInternal(inflater, R.layout.reset_pin_cover_auth_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
