package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The landscape variant of the reset-pin form binds the same views.
 */
public class ResetPinUserPasswordLandBindingImpl extends ResetPinUserPasswordBindingImpl {

    public ResetPinUserPasswordLandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
