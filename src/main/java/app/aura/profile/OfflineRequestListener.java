/*
 * Wraps a RequestListener so that a successful response first goes through its GVPRequest's
 * onResponse in a ComputeTask, and only then reaches the wrapped listener. Failures skip that step
 * and go straight to the wrapped listener. processOfflineResponse builds the task, and
 * GvpSessionManager.executeWithCallback runs it and hands its result to a ResultCallback2.
 */
package app.aura.profile;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;

import e.g.a.c.async.ComputeTask;
import e.g.a.c.async.ResultCallback2;
import app.gvp.error.GvpError;

import java.io.IOException;

/**
 * Generic request listener that will perform an offline request method for all request that have been executed offline
 *
 */

public final class OfflineRequestListener<T> implements RequestListener<GVPResponse<T>>
{
    public static final String TAG = "h";

    public final RequestListener<GVPResponse<T>> listener;

    public final GVPRequest<T> request;

    public OfflineRequestListener(GVPRequest<T> request, RequestListener<GVPResponse<T>> listener)
    {
        this.listener = listener;
        this.request = request;
    }

    /**
     * Raw-typed static accessors for the wrapped listener and request.
     */
    public static RequestListener getListenerOf(OfflineRequestListener offlineListener)
    {
        return offlineListener.listener;
    }

    public static GVPRequest getRequestOf(OfflineRequestListener offlineListener)
    {
        return offlineListener.request;
    }

    public static String getTag()
    {
        return TAG;
    }

    @Override
    public void onRequestSuccess(final GVPResponse<T> result)
    {
        // Both callback branches pass the original result to onRequestSuccess, so an error in the
        // compute step still reaches the wrapped listener as a success.
        processOfflineResponse(result, new ResultCallback2<GVPResponse<T>>()
        {
            @Override
            public void onSuccess(GVPResponse<T> response)
            {
                if (listener != null)
                {
                    listener.onRequestSuccess(result);
                }
            }

            @Override
            public void onError(GvpError error)
            {
                if (listener != null)
                {
                    listener.onRequestSuccess(result);
                }
            }
        });
    }

    @Override
    public void onRequestFailure(SpiceException error)
    {
        // Failures are forwarded as they are, without running onResponse.
        if (listener != null)
        {
            listener.onRequestFailure(error);
        }
    }

    public final void processOfflineResponse(final GVPResponse<T> result,
                                             final ResultCallback2<GVPResponse<T>> callback)
    {
        String logMessage = "[proccessOfflineRequestMethod] " + request;

        ComputeTask<GVPResponse<T>> computeTask = new ComputeTask<GVPResponse<T>>()
        {
            @Override
            public GVPResponse<T> compute()
            {
                long startTime = System.currentTimeMillis();
                String startMessage = "[proccessOfflineRequestMethod] START " + request;
                // result is already typed GVPResponse, so this test is false only when result is
                // null.
                if (result instanceof GVPResponse)
                {
                    GVPResponse<T> response = result;

                    // Only status code 0 reaches onResponse; any other code returns the response
                    // without it.
                    if (response.statusCode == 0)
                    {
                        if (request != null)
                        {
                            try
                            {
                                // onResponse receives the raw content, and any exception it throws
                                // is caught here.
                                request.onResponse(response.content);
                            }
                            catch (Exception e)
                            {
                                // An exception from onResponse does not stop the result from
                                // being returned.
                                String errorMessage = "[proccessOfflineRequestMethod.IOException]: " + this + " [" + e.toString() + "]";
                            }
                        }
                    }
                }
                long endTime = System.currentTimeMillis();
                String endMessage = "[proccessOfflineRequestMethod] END " + request + " delay=" + (endTime - startTime);
                // The same result object is returned whether or not onResponse ran or threw.
                return result;
            }
        };
        GvpSessionManager.executeWithCallback(computeTask, callback);

    }
}
