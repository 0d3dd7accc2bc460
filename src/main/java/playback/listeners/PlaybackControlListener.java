/*
 * Five argument-free callbacks for playback controls, including restart, play, end and share.
 */
package playback.listeners;

public interface PlaybackControlListener {
    public void onRestart();
    
    public void onSubscriptionClicked();
    
    public void onEnd();

    public void onPlay();
    
    public void onShare();
}
