/*
 * Second step of the Send2TV content chain started by ContentByIdListener, receiving whether the
 * remote content can be controlled. An error sends the loader down its load-error path. A success
 * switches the loader into remote mode and, for VoD content only, pushes that content into the
 * player.
 */
package app.player.continuation;

import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent;
import com.melvero.mca.go.send2tv.usecases.canControlRemoteContent.CanControlRemoteListener;
import com.melvero.mca.go.send2tv.view.MapperKt;
import com.melvero.mca.go.send2tv.view.error.ErrorState;

public class RemoteContentListener implements CanControlRemoteListener {

    /**
     * Gives access to both the loader and the Send2TV content that the earlier lookup stored.
     */
    public final ContentByIdListener contentByIdListener;

    public RemoteContentListener(ContentByIdListener contentByIdListener) {
        this.contentByIdListener = contentByIdListener;
    }

    @Override
    public void error(ErrorState errorState) {
        contentByIdListener.loader.onLoadError();
    }

    @Override
    public void success() {
        // Remote mode is set on every successful answer, even when the content is not VoD and no
        // player update follows.
        contentByIdListener.loader.setRemoteMode(true);
        if (MapperKt.isVoD(contentByIdListener.content)) {
            String title = contentByIdListener.content.getTitle().orNull();
            Send2TVPlayerContent.ContentMode contentMode = contentByIdListener.content.getContentMode().orNull();
            String content = contentByIdListener.content.getContent().orNull();
            // Title, mode and id are read through optional getters. The log line is formed only
            // when the id and mode are present, but the player update below runs either way.
            if (content != null && contentMode != null) {
                Send2TvContentLoader.getLogTag();
                String logMessage = "[onSend2TVUpdatePlayerWithRemoteContent]: title[" + title + "] id["+ content + "] type[" + contentMode + "]";
            }
            contentByIdListener.loader.updatePlayerWithRemoteContent(contentByIdListener.content);
        }
    }
}
