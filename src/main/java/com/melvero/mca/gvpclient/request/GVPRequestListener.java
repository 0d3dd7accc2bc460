package com.melvero.mca.gvpclient.request;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import app.gvp.error.GvpError;

/**
 * Adapts RoboSpice callbacks to the GVP hooks. Transport errors, null responses, non-zero status
 * codes and content cast failures all end in onGvpRequestFailure. Only status 0 reaches
 * onGvpRequestSuccess.
 */
public class GVPRequestListener<R> implements RequestListener<GVPResponse<R>> {
    /**
     * Holds the status message of the last non-null response. It is set before the status check,
     * so failed responses keep it too.
     */
    public String statusMessage = "";

    /**
     * For override purposes as no need to duplicate the same
     * logic for onRequestSuccess() / onRequestFailure()
     */
    public void onGvpPageSuccess(R content) {
        String message = "[onGvpPageSuccess] to be overriden!!! (" + this + ")";
    }

    /**
     * For override purposes as no need to duplicate the same
     * logic for onRequestSuccess() / onRequestFailure()
     */
    public void onGvpRequestSuccess(R content) {
        String message = "[onGvpRequestSuccess] to be overriden!!!! " + ((content != null) ? content.getClass() : " null") + " (" + this + ")";
    }

    /**
     * For override purposes as no need to duplicate the same
     * logic for onRequestSuccess() / onRequestFailure()
     */
    public void onGvpPageFailure(GvpError error) {
        String message = "[onGvpPageFailure] to be overriden!!! (" + this + ")";
    }

    /**
     * For override purposes as no need to duplicate the same
     * logic for onRequestSuccess() / onRequestFailure()
     */
    public void onGvpRequestFailure(GvpError error) {
        String message = "[onGvpRequestFailure] to be overriden!!! (" + this + ")";
    }

    /**
     * Transport failures become a GvpError that keeps the SpiceException as its cause.
     */
    @Override
    public void onRequestFailure(SpiceException exception) {
        String message = "[onRequestFailure] " + exception.getMessage().toString() + " (" + this + ")";
        this.onGvpRequestFailure(new GvpError(exception.getMessage(), exception));
    }

    @Override
    public void onRequestSuccess(GVPResponse<R> response) {
        String message = "[onRequestSuccess] " + response + " (" + this + ")";

        if (response == null) {
            /* The response from the requests is always a GVPResponse child type. But just in case */
            this.onGvpRequestFailure(new GvpError(null));
            return;
        }

        statusMessage = response.statusMessage;
        // 0 is the only success code. Any other code, including the default -1, goes to failure
        // with the server message and code.
        if (response.statusCode != 0) {
            String failureMessage = "[onRequestSuccess] failure " + response.statusMessage + " (" + response.statusCode + ") (" + this + ")";
            this.onGvpRequestFailure(new GvpError(response.statusMessage, response.statusCode));
            return;
        }

        /* Execute the real on succes method */
        try {
            this.onGvpRequestSuccess(response.getContent());
        } catch (ClassCastException ex) {
            String failureMessage = "[onRequestSuccess] failure casting" + ex.getMessage() + " (" + this + ")";
            this.onGvpRequestFailure(new GvpError(ex.getMessage(), response.statusCode));
            return;
        }
    }

}
