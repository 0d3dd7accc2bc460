/*
 * Exposes LandingState values as LiveData, alongside a parameterless invoke call.
 */
package app.activation.usecase;

import androidx.lifecycle.LiveData;

public interface MessageAction {
    public LiveData<LandingState> getMessages();

    public void invoke();
}
