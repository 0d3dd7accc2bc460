/*
 * Declares the binding for the reset-PIN form layout, exposing a submit button, new and confirm
 * PIN inputs with their LoginTextInputLayout wrappers, and a bindable LoginViewModel whose setter
 * subclasses provide. The inflate methods hand R.layout.fragment_reset_pin_user_password to the
 * data binding library, defaulting the binding component in the three-argument form, and cast the
 * result to this type. getViewModel reads the public field, which is null until assigned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import login.viewmodel.LoginViewModel;
import com.melvero.mca.go.common.widgets.buttons.DecoratorButton;
import com.melvero.mca.go.common.widgets.edittexts.NovumInputEditText;
import com.melvero.mca.go.common.widgets.layouts.LoginTextInputLayout;
import com.tid.enjoy.R;

public abstract class ResetPinUserPasswordBinding extends ViewDataBinding {
    @NonNull
    public final DecoratorButton submitButton;
    @NonNull
    public final NovumInputEditText newPinInput;
    @NonNull
    public final NovumInputEditText confirmPinInput;
    @NonNull
    public final LoginTextInputLayout newPinLayout;
    @NonNull
    public final LoginTextInputLayout confirmPinLayout;
    @Bindable
    public LoginViewModel mViewModel;

    public abstract void setViewModel(@Nullable LoginViewModel viewModel);

    @Nullable
    public LoginViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Receives seven Guideline views and a logo ImageView along with the kept views, but stores
     * only the submit button, the two inputs and the two layouts; the rest are not reachable
     * through this binding.
     */
    public ResetPinUserPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       DecoratorButton submitButton, NovumInputEditText newPinInput, NovumInputEditText confirmPinInput,
                                       Guideline guideline, Guideline guideline1, Guideline guideline2, Guideline guideline3,
                                       Guideline guideline4, Guideline guideline5, Guideline guideline6, ImageView logo,
                                       LoginTextInputLayout newPinLayout, LoginTextInputLayout confirmPinLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.newPinInput = newPinInput;
        this.confirmPinInput = confirmPinInput;
        this.newPinLayout = newPinLayout;
        this.confirmPinLayout = confirmPinLayout;
    }

    @NonNull
    public static ResetPinUserPasswordBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the library's default component; the deprecated overload below does the
        // inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ResetPinUserPasswordBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ResetPinUserPasswordBinding)ViewDataBinding.<ResetPinUserPasswordBinding>inflateInternal(inflater, R.layout.fragment_reset_pin_user_password, root, attachToRoot, component);
    }
}
