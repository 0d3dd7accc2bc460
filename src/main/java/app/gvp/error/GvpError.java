package app.gvp.error;

/**
 * The failure of a request to the GVP backend or of the app's own data layer: a message, the
 * server's status code or an app code (such as -100000), and, when the request never got an
 * answer, the transport exception as its cause.
 */
public class GvpError extends Exception {

    /** The code of an error that carries no server status. */
    public static final int NO_CODE = -1;

    /** The code of a request that found no network (the start's offline branch reads it). */
    public static final int NO_NETWORK = -100001;

    private final int code;

    public GvpError(String message) {
        this(message, NO_CODE);
    }

    public GvpError(String message, int code) {
        super(message);
        this.code = code;
    }

    public GvpError(String message, Throwable cause) {
        super(message, cause);
        this.code = cause instanceof com.octo.android.robospice.exception.NoNetworkException ? NO_NETWORK : NO_CODE;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    /** True when the request failed in transport, before any answer of the server. */
    public boolean isNetworkError() {
        return getCause() != null;
    }

    /** A transport failure ends what was going on without a message the user can act on. */
    public boolean isFatal() {
        return isNetworkError();
    }

    /** The error's own message, or the given one when it has none. */
    public String messageOrDefault(String defaultMessage) {
        String message = getMessage();
        return message == null || message.isEmpty() ? defaultMessage : message;
    }
}
