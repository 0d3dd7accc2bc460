package app.content.repository;

public interface GenreSource {
    /**
     * Suspends; the result holds either a Throwable or the list of genres.
     */
    public abstract java.lang.Object fetchGenres(kotlin.coroutines.Continuation<? super arrow.core.Either<? extends java.lang.Throwable, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.Genre>>> continuation);
}
