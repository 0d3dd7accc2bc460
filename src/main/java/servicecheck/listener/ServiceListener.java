/*
 * Receives whether a checked service is enabled, or an error.
 */
package servicecheck.listener;

public interface ServiceListener {
    void onServiceEnabled(boolean enabled);
    void onError();
}
