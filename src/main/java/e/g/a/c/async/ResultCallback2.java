/*
 * Receives either a computed value or a GvpError from AsyncExecutor, on the main thread.
 */
package e.g.a.c.async;

import app.gvp.error.GvpError;

public interface ResultCallback2<T> {
    void onSuccess(T t);

    void onError(GvpError error);
}
