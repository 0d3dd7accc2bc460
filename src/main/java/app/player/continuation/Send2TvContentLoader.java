package app.player.continuation;

import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent;

/**
 * What ContentByIdListener and RemoteContentListener report to while the remote's content is looked
 * up and checked for remote control.
 */
public interface Send2TvContentLoader {

    String TAG = Send2TvContentLoader.class.getSimpleName();

    static String getLogTag() {
        return TAG;
    }

    void onLoadError();

    void setRemoteMode(boolean remote);

    void updatePlayerWithRemoteContent(Send2TVPlayerContent content);
}
