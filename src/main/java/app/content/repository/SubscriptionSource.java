package app.content.repository;

public interface SubscriptionSource {
    /**
     * Services and subscriptions are fetched separately; each result holds either a Throwable or
     * its list.
     */
    public abstract Object fetchServices(kotlin.coroutines.Continuation<? super arrow.core.Either<? extends java.lang.Throwable, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.Service>>> continuation);

    public abstract Object fetchSubscriptions(kotlin.coroutines.Continuation<? super arrow.core.Either<? extends java.lang.Throwable, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.Subscription>>> continuation);
}
