package app.player.listener2;

import com.melvero.mca.gvpclient.model.User;

/**
 * Describes the events that can be fired during playback.
 */
public interface PlayerStateListener {

    /**
     * @param position  the position to start the content playback
     * @param source the source of the position received
     */
     void onPositionChanged(int position, PinError source);

    void onUserChanged(User user);

    void onCompleted();


    void onSourceChanged(PinError localSource);
}
