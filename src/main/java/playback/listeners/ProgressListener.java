/*
 * Single callback reporting progress as an integer percentage.
 */
package playback.listeners;

public interface ProgressListener {

    void onProgress(int percentage);
}
