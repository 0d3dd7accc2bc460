/*
 * Receives the result of a content-by-ID lookup for a Send2TV item. A failure goes straight to the
 * loader's load-error path. A success feeds the VoD item into the VoD content use case, and that
 * use case answers through a RemoteContentListener built around this object.
 */
package app.player.continuation;

import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent;
import com.melvero.mca.go.send2tv.usecases.GetContentByIDUseCaseListener;

import app.di.provider.DependencyProvider;
import app.model.vod.VodPlayableItem;

public class ContentByIdListener implements GetContentByIDUseCaseListener {

    /**
     * Public so that RemoteContentListener can reach the loader and the content once the use case
     * replies.
     */
    public final Send2TvContentLoader loader;
    public final Send2TVPlayerContent content;

    public ContentByIdListener(Send2TvContentLoader loader, Send2TVPlayerContent content) {
        this.loader = loader;
        this.content = content;
    }

    @Override
    public void onResultError() {
        loader.onLoadError();
    }

    @Override
    public void onResultSuccess(VodPlayableItem vodPlayableItem) {
        DependencyProvider.getVodContentUseCase().setVoDPlayableItem(vodPlayableItem).invoke(new RemoteContentListener(this));
    }
}
