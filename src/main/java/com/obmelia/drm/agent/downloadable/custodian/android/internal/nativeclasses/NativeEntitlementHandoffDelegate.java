/*
 * Runs each native entitlement transport on a single worker thread while the calling thread blocks
 * for the result, and lets shutdown cancel the waiting callers. transportEntitlement registers the
 * caller in activeThreads, checks _shutdown and submits a TransportEntitlementCallable under
 * _shutdownLock, then waits outside the lock. shutdown sets the flag under the same lock,
 * interrupts every registered caller and stops the executor; reset clears the flag so later calls
 * proceed. Delegates are read at submit time, and results are returned as CustodianError integer
 * codes.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.AES128EntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.PlayReadyEntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.WidevineEntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Transports the entitlement requests of the native layer through the entitlement handoff delegates.
 */
public class NativeEntitlementHandoffDelegate
{
    /** Class TAG. */
    public static final String TAG = "NativeEntitlementHandoffDelegate";

    /**
     * Any of the three delegates may be null; signalOperationCancelled checks each one for null
     * before using it.
     */
    public PlayReadyEntitlementHandoffDelegate _playReadyEntitlementHandoffDelegate;
    public WidevineEntitlementHandoffDelegate _widevineEntitlementHandoffDelegate;
    public AES128EntitlementHandoffDelegate _aes128EntitlementHandoffDelegate;

    /**
     * Created lazily by getExecutorService and set back to null by shutdown, so the first call
     * after shutdown and reset gets a new executor.
     */
    public ExecutorService _executorService;

    /**
     * Guards _shutdown and the submit step together, so a shutdown cannot slip in between the flag
     * check and the submit.
     */
    public Lock _shutdownLock = new ReentrantLock();

    /**
     * True from shutdown until reset; while it is set, transportEntitlement returns
     * OPERATION_CANCELLED without submitting anything.
     */
    public boolean _shutdown;

    public final Custodian.CustodianComponent _custodianComponent;

    public NativeEntitlementHandoffDelegate(Custodian.CustodianComponent component)
    {
        this._custodianComponent = component;
    }

    /**
     * Determines whether or not the given entitlement request needs an entitlement handoff delegate.
     *
     * @param nativeEntitlementHandoffRequest
     *            Entitlement call to evaluate.
     *
     * @return true if the entitlement request requires an entitlement handoff delegate.
     */
    public static boolean callRequiresEntitlementHandoffDelegate(NativeEntitlementHandoffRequest nativeEntitlementHandoffRequest)
    {
        boolean result = false;

        // Only the PlayReady root and regular license acquisition types return true; every other
        // type falls through the switch and returns false.
        switch (nativeEntitlementHandoffRequest.getEntitlementRequestType())
        {
            case PLAYREADY_ACQUIRE_ROOT_LICENSE:
            case PLAYREADY_ACQUIRE_LICENSE:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Called only from transportEntitlement while _shutdownLock is held, which keeps two callers
     * from each creating an executor.
     */
    private ExecutorService getExecutorService()
    {
        if (_executorService == null)
        {
            // A single thread means transports run one at a time in submission order; a second
            // caller waits behind the first.
            _executorService = Executors.newSingleThreadExecutor();
        }
        return _executorService;
    }

    private void signalOperationCancelled(NativeEntitlementHandoffRequest nativeEntitlementHandoffRequest)
    {
        // A PlayReady cancel is forwarded only for the two license acquisition types, while the
        // Widevine and AES delegates are cancelled for any request of their key type; other key
        // types do nothing.
        switch (nativeEntitlementHandoffRequest.getKeyType())
        {
            case PLAYREADY:
                if (_playReadyEntitlementHandoffDelegate != null && callRequiresEntitlementHandoffDelegate(nativeEntitlementHandoffRequest))
                {
                    _playReadyEntitlementHandoffDelegate.cancelEntitlementRequest(_custodianComponent);
                }
                break;

            case WIDEVINE:
                if (_widevineEntitlementHandoffDelegate != null)
                {
                    _widevineEntitlementHandoffDelegate.cancelEntitlementRequest(_custodianComponent);
                }
                break;

            case AES_128_KEY_URL:
                if (_aes128EntitlementHandoffDelegate != null)
                {
                    _aes128EntitlementHandoffDelegate.cancelEntitlementRequest(_custodianComponent);
                }
                break;
        }
    }

    /**
     * Sets the playready entitlement handoff delegate.
     *
     * @param playReadyEntitlementHandoffDelegate
     *            PlayReady entitlement handoff delegate.
     */
    public void setPlayReadyEntitlementHandoffDelegate(PlayReadyEntitlementHandoffDelegate playReadyEntitlementHandoffDelegate)
    {
        this._playReadyEntitlementHandoffDelegate = playReadyEntitlementHandoffDelegate;
    }

    /**
     * Sets the Widevine entitlement handoff delegate.
     *
     * @param widevineEntitlementHandoffDelegate
     *            Widevine entitlement handoff delegate.
     */
    public void setWidevineEntitlementHandoffDelegate(WidevineEntitlementHandoffDelegate widevineEntitlementHandoffDelegate)
    {
        this._widevineEntitlementHandoffDelegate = widevineEntitlementHandoffDelegate;
    }

    /**
     * Sets the AES-128 entitlement handoff delegate.
     *
     * @param aes128EntitlementHandoffDelegate
     *            Aes128 delegate.
     */
    public void setAes128EntitlementHandoffDelegate(AES128EntitlementHandoffDelegate aes128EntitlementHandoffDelegate)
    {
        this._aes128EntitlementHandoffDelegate = aes128EntitlementHandoffDelegate;
    }

    /**
     * Transport an entitlement to a license server. Response must be set within the {@link NativeEntitlementHandoffResponse} object before this method returns.<br/>
     * Possible return error codes include:
     * <ul>
     * <li>{@link CustodianError#GENERAL_DRM_ERROR}</li>
     * <li>{@link CustodianError#OPERATION_CANCELLED}</li>
     * </ul>
     *
     * @param nativeEntitlementHandoffRequest
     *            Data that will be used by the client code to perform the actual
     *            entitlement transport.
     * @param nativeEntitlementHandoffResponse
     *            The entitlement server response. Note that the request data within this object must not be modified.
     * @return the error code of the transport result.
     */
    public int transportEntitlement(final NativeEntitlementHandoffRequest nativeEntitlementHandoffRequest, final NativeEntitlementHandoffResponse nativeEntitlementHandoffResponse)
    {
        // The start time is handed to the callable and is also used to measure the elapsed time
        // when the transport fails.
        final long startTime = System.currentTimeMillis();
        // This default is returned only if none of the paths below overwrites it.
        int resultErrorCode = CustodianError.GENERAL_DRM_ERROR.getErrorCode();

        StringBuilder requestDescription = new StringBuilder();
        requestDescription.append("Transporting entitlement request: ");
        requestDescription.append(nativeEntitlementHandoffRequest.getEntitlementRequestType());
        requestDescription.append("/");
        requestDescription.append(nativeEntitlementHandoffRequest.getKeyType());

        try
        {
            // Registering before the shutdown check means a shutdown that runs after this point
            // will interrupt this thread while it waits on the future.
            activeThreads.put(Thread.currentThread().getId(), new WeakReference<Thread>(Thread.currentThread()));

            Future<CustodianError> transportEntitlementFuture = null;

            _shutdownLock.lock();
            try
            {
                if (_shutdown)
                {
                    resultErrorCode = CustodianError.OPERATION_CANCELLED.getErrorCode();
                }
                else
                {
                    // The delegate fields are read here and passed into the callable, so setters
                    // called later do not affect this request.
                    transportEntitlementFuture = getExecutorService().submit(
                            new TransportEntitlementCallable(
                                    nativeEntitlementHandoffRequest,
                                    nativeEntitlementHandoffResponse,
                                    startTime,
                                    _custodianComponent,
                                    _widevineEntitlementHandoffDelegate,
                                    _playReadyEntitlementHandoffDelegate,
                                    _aes128EntitlementHandoffDelegate));
                }

            }
            catch (RejectedExecutionException rejectedExecutionException)
            {
                StringBuilder sb = new StringBuilder();
                sb.append("Unable to schedule transport of entitlement: ");
                sb.append(_shutdown ? "shutdown" : "not shutdown");
                // If the executor refuses the task, the result is OPERATION_CANCELLED when shut
                // down and GENERAL_DRM_ERROR otherwise.
                resultErrorCode = (_shutdown ? CustodianError.OPERATION_CANCELLED : CustodianError.GENERAL_DRM_ERROR).getErrorCode();
            }
            finally
            {
                _shutdownLock.unlock();
            }

            // Wait for the result outside of the lock so that shutdown can interrupt this thread.
            if (transportEntitlementFuture != null)
            {
                // Blocks until the worker finishes. An interrupt from shutdown ends the wait with
                // InterruptedException. A failure inside the callable arrives as
                // ExecutionException.
                CustodianError transportEntitlementResult = transportEntitlementFuture.get();

                resultErrorCode = transportEntitlementResult.getErrorCode();
            }
        }
        catch (InterruptedException interruptedException)
        {
            // The worker may still be in the middle of the request, so the cancel is passed to the
            // delegate that matches the request's key type.
            signalOperationCancelled(nativeEntitlementHandoffRequest);

            resultErrorCode = CustodianError.OPERATION_CANCELLED.getErrorCode();
        }
        catch (ExecutionException executionException)
        {
            final long callDuration = System.currentTimeMillis() - startTime;

            final Throwable cause = executionException.getCause();

            CustodianError errorToReport = CustodianError.GENERAL_DRM_ERROR;

            // A CustodianException thrown by the callable keeps its own error, for example
            // OPERATION_CANCELLED stays OPERATION_CANCELLED; any other cause maps to
            // GENERAL_DRM_ERROR.
            if (cause instanceof CustodianException)
            {
                errorToReport = ((CustodianException)cause).getCustodianError();
            }

            StringBuilder sb = new StringBuilder();
            sb.append("Error while transporting entitlement: ");
            sb.append(errorToReport);
            sb.append(" : ");
            sb.append(cause.getMessage());
            sb.append(" (");
            sb.append(callDuration);
            sb.append(" ms)");

            resultErrorCode = errorToReport.getErrorCode();
        }
        finally
        {
            // Removing the entry in finally means a later shutdown interrupts only callers that
            // are still inside this method.
            activeThreads.remove(Thread.currentThread().getId());
        }

        return resultErrorCode;
    }

    /**
     * Clears the flag only; shutdown already nulled the executor, so the next submit creates a new
     * one.
     */
    public void reset()
    {
        _shutdownLock.lock();
        try
        {
            this._shutdown = false;
        }
        finally
        {
            _shutdownLock.unlock();
        }
    }

    /**
     * Keyed by thread id. It is a ConcurrentHashMap because callers add and remove entries outside
     * _shutdownLock while shutdown iterates over it.
     */
    public Map<Long, WeakReference<Thread>> activeThreads = new ConcurrentHashMap<Long, WeakReference<Thread>>();

    public void shutdown()
    {
        _shutdownLock.lock();
        try
        {
            this._shutdown = true;

            // Each interrupted caller's future.get throws InterruptedException, so that caller
            // returns OPERATION_CANCELLED.
            for (WeakReference<Thread> activeThreadReference : activeThreads.values())
            {
                Thread activeThread = activeThreadReference.get();
                if (activeThread != null)
                {
                    activeThread.interrupt();
                }
            }
        }
        finally
        {
            _shutdownLock.unlock();
        }

        // Runs outside the lock; shutdownNow attempts to interrupt the running task and discards
        // the tasks still queued.
        if (_executorService != null)
        {
            _executorService.shutdownNow();
            _executorService = null;
        }
    }

    public PlayReadyEntitlementHandoffDelegate getPlayReadyEntitlementHandoffDelegate()
    {
        return _playReadyEntitlementHandoffDelegate;
    }
}
