/*
 * Receives the outcome of an external URL lookup: the URL, or a bare error.
 */
package app.subscription.link.callback;

public interface ExternalUrlListener {

    public void onUrlLoaded(String externalUrl);

    public void onError();

}
