package playback.listeners;

import com.melvero.mca.gvpclient.model.interfaces.PriceItem;

/**
 * Player control callbacks; only price item selection carries an argument.
 */
public interface PlayerListener
{
    void onStop();

    void onResume4();

    void onMute();

    void onPrevious();

    void onNext();

    void onReset();

    void onPriceItemSelected(PriceItem item);

    void onFullscreen();

    void onSeekBack();

    void onSeekForward();

    void onVolumeUp();

    void onVolumeDown();

    void onReplay();

    void onTimeout();

    void onError();
}
