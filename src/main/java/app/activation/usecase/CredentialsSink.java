/*
 * Pairs an observable stream of LoginState2 values with a call that submits a user name and
 * password.
 */
package app.activation.usecase;

import androidx.lifecycle.LiveData;

public interface CredentialsSink {
    public LiveData<LoginState2> getSessionState();

    public void saveCredentials(String user, String password);
}
