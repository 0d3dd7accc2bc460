package app.content.repository;

public interface LiveStreamSource {
    /**
     * Suspends; the result holds either a Throwable or the streams for the given ids.
     */
    public abstract Object fetchStreamsByIds(java.util.List<java.lang.String> streamIds, kotlin.coroutines.Continuation<? super arrow.core.Either<? extends java.lang.Throwable, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.LiveStream>>> continuation);
}
