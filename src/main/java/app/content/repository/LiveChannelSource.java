package app.content.repository;

public interface LiveChannelSource {
    /**
     * Each fetch suspends, and its result holds either a Throwable or the matching channels.
     */
    public abstract Object fetchChannels(kotlin.coroutines.Continuation<? super arrow.core.Either<? extends java.lang.Throwable, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.LiveChannel>>> continuation);

    /**
     * This filters by a numeric genre id, while fetchChannelsByIds takes string ids.
     */
    public abstract Object fetchChannelsByGenreId(long genreId, kotlin.coroutines.Continuation<? super arrow.core.Either<? extends java.lang.Throwable, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.LiveChannel>>> continuation);

    public abstract Object fetchChannelsByIds(java.util.List<java.lang.String> channelIds, kotlin.coroutines.Continuation<? super arrow.core.Either<? extends java.lang.Throwable, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.LiveChannel>>> continuation);

    public abstract Object fetchFavoriteChannels(kotlin.coroutines.Continuation<? super arrow.core.Either<? extends java.lang.Throwable, ? extends java.util.List<com.melvero.mca.gvpclient.model.app.LiveChannel>>> continuation);
}
