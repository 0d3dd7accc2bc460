/*
 * Single callback that delivers one message as a string.
 */
package playback.listeners;

public interface MessageListener {
    void onMessage(String message);
}
