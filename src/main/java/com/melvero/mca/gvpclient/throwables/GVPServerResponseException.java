package com.melvero.mca.gvpclient.throwables;

import java.io.IOException;

/**
 * A GVP server answered with an HTTP error status (400 or above).
 */
public class GVPServerResponseException extends IOException {

    private final int statusCode;

    public GVPServerResponseException(int statusCode) {
        super("HTTP " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
