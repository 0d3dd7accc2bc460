/*
 * Callback contract that delivers either a typed result or a GvpError.
 */
package app.aura.profile;

import app.gvp.error.GvpError;

public interface ConfigListener<T> {
    void onFailure(GvpError gvpError);

    void onSuccess(T data);
}
