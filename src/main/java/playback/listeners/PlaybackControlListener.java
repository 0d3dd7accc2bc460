package playback.listeners;

/**
 * Playback control callbacks; none takes arguments or returns a value.
 */
public interface PlaybackControlListener {
    public void onRestart();
    
    public void onPause2();
    
    public void onEnd();

    public void onPlay();
    
    public void onSkip();
}
