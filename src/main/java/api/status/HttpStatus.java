/*
 * Holds numeric HTTP status codes as public constants, each mirrored by a static getter that
 * returns the same value. Only a few 2xx, 3xx and 4xx codes are defined.
 */
package api.status;

public final class HttpStatus {

    public static final int success = 200;

    public static final int noContent = 204;

    /**
     * Shares the value 200 with success, so code using either name compares against the same
     * number.
     */
    public static final int ok = 200;

    public static final int multipleChoices = 300;

    /* Errors */
    public static final int badRequest = 400;

    public static final int unauthorized = 401;

    public static final int paymentRequired = 402;

    public static final int forbidden = 403;

    public static final int notFound = 404;

    /**
     * The getters only return the constants, which are compile-time values and cannot change.
     */
    public static final int getSuccess() {
        return success;
    }

    public static final int getNoContent() {
        return noContent;
    }

    public static final int getOk() {
        return ok;
    }

    public static final int getMultipleChoices() {
        return multipleChoices;
    }

    public static final int getBadRequest() {
        return badRequest;
    }

    public static final int getUnauthorized() {
        return unauthorized;
    }

    public static final int getPaymentRequired() {
        return paymentRequired;
    }

    public static final int getForbidden() {
        return forbidden;
    }

    public static final int getNotFound() {
        return notFound;
    }
}
