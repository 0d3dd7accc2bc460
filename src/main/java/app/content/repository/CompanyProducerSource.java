package app.content.repository;

public interface CompanyProducerSource {
    /**
     * Suspends; the result holds either a Throwable or the list of company producers.
     */
    public abstract java.lang.Object fetchCompanyProducers(kotlin.coroutines.Continuation<? super arrow.core.Either<? extends java.lang.Throwable, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.CompanyProducer>>> continuation);
}
