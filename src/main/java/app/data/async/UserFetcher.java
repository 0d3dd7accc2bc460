/*
 * A SuspendLoader whose result is an arrow Option that may hold a User.
 */
package app.data.async;

public interface UserFetcher
                extends
        app.data.async.SuspendLoader<arrow.core.Option<? extends com.melvero.mca.gvpclient.model.User>> {
}
