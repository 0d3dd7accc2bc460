/*
 * Data binding adapter that sets a TextInputLayout error through app:errorMsg. A null message
 * clears the error.
 */
package app.util;

import androidx.databinding.BindingAdapter;

import com.google.android.material.textfield.TextInputLayout;

public final class ErrorMessageBinding {

    @BindingAdapter("app:errorMsg")
    public static final void setErrorMessage(
        final TextInputLayout layout,
        final String message){

        layout.setError(message);
    }
}
