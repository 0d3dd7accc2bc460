package app.content.repository;

public interface PricingSource {
    /**
     * Suspends; the result holds either a Throwable or the pricing list.
     */
    public abstract Object fetchPricing(kotlin.coroutines.Continuation<? super arrow.core.Either<? extends java.lang.Throwable, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.Pricing>>> continuation);
}
