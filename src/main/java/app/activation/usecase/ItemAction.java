/*
 * Exposes SessionInitState values as LiveData, alongside a parameterless invoke call.
 */
package app.activation.usecase;

import androidx.lifecycle.LiveData;

public interface ItemAction {
    public LiveData<SessionInitState> getItems();

    public void invoke();
}
