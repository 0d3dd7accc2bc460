package app.amazon.activation;

/**
 * Asks the screen to show a toast: a string resource and a Toast length.
 */
public class ToastEvent {
    public final int textResource;
    public final int length;

    public ToastEvent(int textResource, int length) {
        this.textResource = textResource;
        this.length = length;
    }
}
