/*
 * Exposes RecoverPasswordState as LiveData and accepts a string value together with an enabled
 * flag.
 */
package app.activation.usecase;

import androidx.lifecycle.LiveData;

public interface ToggleSink {
    public LiveData<RecoverPasswordState> getToggleState();

    public void setToggle(String value, boolean enabled);
}
