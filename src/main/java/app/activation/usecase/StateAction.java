/*
 * Exposes LoginState values as LiveData, alongside a parameterless invoke call.
 */
package app.activation.usecase;

import androidx.lifecycle.LiveData;

public interface StateAction {
    public LiveData<LoginState> getStates();

    public void invoke();
}
