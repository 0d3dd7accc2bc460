package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The landscape variant of the cover authentication layout binds the same views.
 */
public class ResetPinCoverAuthLandBindingImpl extends ResetPinCoverAuthBindingImpl {

    public ResetPinCoverAuthLandBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
