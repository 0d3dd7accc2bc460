/*
 * Bridges the Java DRM API to a native library: static methods load the native libraries, validate
 * activation data and PKI, and set up process-wide native state, while each instance owns one
 * native context pointer. An instance is built from an Initialization. setCustodianComponent must
 * run before open, because open and the rights operations need the native entitlement delegate it
 * creates. open creates the native context on demand through openContext and passes it the
 * delegates, options and technology ordinals. When a technology needs platform support, open also
 * starts a handler thread and a media DRM session delegate, and close undoes all of this. Rights
 * acquisition and deletion run on a one-thread executor, an atomic counter tracks the pending
 * tasks, and completion callbacks are posted to the main looper.
 */
package com.obmelia.drm.agent.downloadable.custodian.android.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obmelia.dasland.Dasland;
import com.obmelia.dasland.DeviceCheckReport;
import com.obmelia.drm.agent.downloadable.custodian.android.ContentInfo;
import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.CustodianError;
import com.obmelia.drm.agent.downloadable.custodian.android.DRMTechnology;
import com.obmelia.drm.agent.downloadable.custodian.android.DeviceIntegrityCheckResult;
import com.obmelia.drm.agent.downloadable.custodian.android.LogCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.LogLevel;
import com.obmelia.drm.agent.downloadable.custodian.android.PKIType;
import com.obmelia.drm.agent.downloadable.custodian.android.RightsStatus;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.AES128EntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.AcquireRightsAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.DeleteRightsAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementOptions;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.PlayReadyEntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.UpdateRevocationDataAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.WidevineEntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.defaults.DefaultAES128EntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.defaults.DefaultPlayReadyEntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.defaults.DefaultWidevineEntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.session.DrmSessionManager;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.session.EntitlementDrmCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.Assertions;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.DeviceIdentity;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.DrmCapability;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.LogConfig;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.PkiValidator;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.QueuedLogWriter;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.util.CustodianErrorMapper;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeContentInfo;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeCustodianKey;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeDeviceIntegrityCheckDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeDeviceResult;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeEntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeLogCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeMediaDRMSessionDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeNotificationDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.internal.nativeclasses.NativeVersionInfo;
import com.obmelia.drm.agent.downloadable.custodian.android.notifications.NotificationDelegate;
import com.visualon.OSMPPlayer.VOOSMPType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Provides the native layer with the needed callbacks to execute DRM operations
 */
public class CustodianContextDelegate
    implements DrmSessionManager.Callback {

  /**
   * Random per-process value, created once when the class loads and passed as a string to
   * nInitialize, so every instance in the process shares it.
   */
  public static final UUID instanceUuid = UUID.randomUUID();

  /**
   * Shared loader used by the static library-loading and initialization code and by openContext to
   * resolve directories. It is public and non-final, so it can be replaced before those calls.
   */
  public static NativeLibraryLoader nativeLibraryLoader = new NativeLibraryLoader();

  /**
   * Process-wide log queue that outlives individual contexts. setLogCallback creates, reuses or
   * stops it, and releaseCustodian stops it.
   */
  public static QueuedLogWriter sharedLogCallback;

  // state protected by lock

  public boolean entitlementHandedOff = false;

  /**
   * Set true only at the end of a successful open and false at the end of close, and ensureOpen
   * gates rights, content-info and playback calls on it. It is separate from contextPointer being
   * non-zero, because configureView and setView create a context without setting this flag.
   */
  public boolean open = false;

  /**
   * Single-thread pool created lazily by getExecutorService. shutdownExecutorService shuts it down
   * and nulls it, so the next submit builds a fresh pool.
   */
  public ThreadPoolExecutor executor;

  // variables for synchronization

  public ReadWriteLock stateLock = new ReentrantReadWriteLock(true);

  /**
   * Incremented by submit before a task is queued and decremented in that task's finally block, so
   * it counts queued plus running tasks. hasPendingAsyncOperation reads it, and
   * shutdownExecutorService resets it to zero.
   */
  public AtomicInteger pendingOperations = new AtomicInteger(0);

  /**
   * Held for the object's whole life; the constructor derives the technology filter and the
   * initial technology map from it.
   */
  public final Custodian.Initialization initialization;

  // object configuration

  public Custodian.CustodianComponent component;

  /**
   * Created by setCustodianComponent with default per-technology handoff delegates and cleared by
   * destroy. open, the rights operations and setNotificationDelegate all require it to be
   * non-null.
   */
  public NativeEntitlementHandoffDelegate nativeEntitlementDelegate;

  /**
   * Created together with the entitlement delegate in setCustodianComponent; open passes it to the
   * native context only when it is non-null.
   */
  public NativeNotificationDelegate nativeNotificationDelegate;

  /**
   * The listener last set through setNotificationDelegate; onDrmKeysLoaded reads it to report a
   * successful rights acquisition.
   */
  public NotificationDelegate notificationDelegate;

  /**
   * Kept so it can be reapplied: open, acquireRights and setEntitlementOptions push it to the
   * native context, and its persistent-session flag feeds the session delegate.
   */
  public EntitlementOptions entitlementOptions;

  // drm technologies

  public Map<DRMTechnology, DrmCapability> drmTechnologies;

  /**
   * Built from the initialization in the constructor. setDRMTechnologies reuses it, so later
   * technology lists are checked against the same enabled set.
   */
  public DrmCapability.CapabilityFilter technologyFilter;

  /**
   * ORed with the options' persistent-session flag wherever the session delegate is configured, so
   * either source alone can turn persistent sessions on.
   */
  public boolean forcePersistentSessions;

  // helpers

  public Context context;

  /**
   * Started by open only when a technology needs platform support. Its looper drives the media DRM
   * session delegate, and close quits it.
   */
  public HandlerThread workerThread;

  /**
   * Bound to the main looper in the constructor. Async completion callbacks and notifications are
   * posted through it, so client code runs on the main thread.
   */
  public Handler mainHandler;

  /**
   * Non-null only between open and close when platform support is present. setEntitlementOptions
   * and setForcePersistentSessions check for null before using it.
   */
  public NativeMediaDRMSessionDelegate mediaDrmSessionDelegate;

  /**
   * Created in open and shared with the session delegate; setEntitlementOptions forwards new
   * options to it. close does not clear it.
   */
  public EntitlementDrmCallback optionsApplier;

  /**
   * Native pointer to a Custodian context to be used to perform operations.
   */
  public long contextPointer;

  /**
   * Constructs a new context with the specified initialization
   *
   * @param initialization the initialization object to be used
   */

  public CustodianContextDelegate(Custodian.Initialization initialization) {
    // Rejects a null initialization before any field is derived from it.
    Assertions.checkArgument(initialization != null);
    this.initialization = initialization;
    // The filter keeps only technologies listed as enabled. For those not using platform support,
    // it also requires the native layer to report them enabled. The resulting map may be empty,
    // which openContext later rejects through ensureAtLeastOneDRM.
    technologyFilter = new EnabledTechnologyFilter(initialization);
    drmTechnologies = DrmCapability.filter(initialization.getEnabledDRMTechnologies(), technologyFilter);
    // The main-looper handler is made here rather than in open, so setCustodianComponent can give
    // it to the notification delegate before any context exists.
    mainHandler = new Handler(Looper.getMainLooper());
    context = initialization.getContext();
  }

  /**
   * Process-wide native setup, called from initializeCustodian. It returns a status code that
   * CustodianErrorMapper turns into a CustodianError. Technologies and PKI types are passed as
   * enum ordinals, so the enum order must match what the native side expects.
   */
  public static native int nInitialize(
      String dataDirectory,
      String libraryDirectory,
      String deviceIdentifier,
      int[] drmTechnologies,
      byte[] rad,
      int[] pkiIdentifiers,
      byte[][] pkiValues,
      String applicationPackage,
      boolean enablePrivacyMode,
      byte[] widevineServiceCertificate,
      NativeDeviceIntegrityCheckDelegate deviceIntegrityCheckDelegate,
      String instanceUuid
  );

  /**
   * Tears down the process-wide native state; releaseCustodian stops the shared log queue before
   * calling it.
   */
  public static native int nReleaseCustodian();

  /**
   * Asked by EnabledTechnologyFilter, with a technology ordinal, whether that technology is
   * available in software.
   */
  public static native boolean nIsDRMTechnologyEnabled(int technology);

  public static native String nGetUniqueDeviceID();

  public static native void nSetLogLevel(int logLevelOrdinal);

  public static native void nSetLogCallback(NativeLogCallback logCallback);

  /**
   * Gives the delegate to the native context; open and addEntitlementHandoffDelegate reset the
   * delegate just before calling this.
   */
  public native void nSetEntitlementHandoffDelegate(long contextPointer, NativeEntitlementHandoffDelegate entitlementHandoffDelegate);


  private native NativeCustodianKey[] nRetrieveCustodianKeys(long context);

  private native NativeContentInfo nGetContentInfo(long context);

  private native long nGetCustodianContextPointer(long context);

  private native void nConfigureView(long context, SurfaceView surfaceView);

  public static native void nSignalStartPlayback(long context);

  private native int nAcquireRights(long context);

  private native int nDeleteRights(long context);

  private native void nSetEntitlementOptions(long context, EntitlementOptions entitlementOptions);

  private native void nSetNotificationDelegate(long context, NativeNotificationDelegate notificationDelegate);

  private native void nSetForcePersistentSessions(long context, boolean forcePersistentSessions);


  private native void nSetMediaDRMSessionDelegate(long context, NativeMediaDRMSessionDelegate mediaDrmSessionDelegate);


  private native void nSetDRMTechnologies(long contextPointer, int[] drmTechnologies);


  private native int nGetDeviceStatus(long contextPointer, NativeDeviceResult nativeDeviceResult);

  private native void nStopAsyncTasks(long context);

  /**
   * Returns a player return code rather than a status, and setView passes it back to its caller
   * unchanged.
   */
  private native VOOSMPType.VO_OSMP_RETURN_CODE nSetView(long context, CustodianPlayerImpl player, View view);

  /**
   * Returns zero when no context could be created, which openContext turns into GENERAL_DRM_ERROR.
   */
  private native long nOpenContext(int nativePlatformIdentifier, int nativePlatformVersion, String nativeLibrariesDirectory, int[] drmTechnology);

  private native void nRelease(long context);

  /**
   * Shuts the executor down, waits up to ten seconds for queued and running tasks, then drops it.
   * The pending count is zeroed even if the wait timed out. If the wait is interrupted, the catch
   * swallows it, which leaves the executor field set and the counter unchanged.
   */
  private void shutdownExecutorService() {
    try {
      if (executor != null) {
        pendingOperations.get();
        executor.isShutdown();
        System.currentTimeMillis();
        // shutdown lets tasks that are already queued finish but rejects new submissions.
        executor.shutdown();

        // try to wait for shutdown to finish, this is to avoid calls to be made to destroyed contexts

        new StringBuilder("Executor service shutdown, will await termination: ").append(executor.isShutdown());
        // Wait bound in seconds. A task still running after this is left running on its thread
        // once the executor reference is dropped.
        long timeout = 10;

        // will wait until completion or timeout
        boolean completed = executor.awaitTermination(timeout, TimeUnit.SECONDS);

        new StringBuilder("Executor service status: ").append(completed ? "terminated" : "timeout");

        // Nulling the field makes getExecutorService create a new pool on the next submit.
        executor = null;
      }

      // no more tasks
      pendingOperations.set(0);

    }
    catch (InterruptedException ignore) { }
  }

  /**
   * Does nothing for a null view. Otherwise it creates the native context if needed and passes the
   * view to it. A NoSuchMethodError from a native library lacking the method is ignored, so the
   * call becomes a no-op. The open flag is not set here.
   */
  public void configureView(SurfaceView customSurfaceView) {
    if (customSurfaceView != null) {
      stateLock.readLock().lock();
      try {
        // This can create the context before open runs; open later reuses the same pointer because
        // openContext returns early when the pointer is non-zero.
        openContext();
        try {
          nConfigureView(contextPointer, customSurfaceView);
        }
        catch (NoSuchMethodError ignored) {
          // native layer does not provide this method
        }
        catch (Exception t) {
          throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
        }
      }
      finally {
        stateLock.readLock().unlock();
      }
    }
  }

  /**
   * Retrieves information about the content
   *
   * @return information about the license and associated video
   */
  public ContentInfo getContentInfo()  {
    // Requires the open flag. Unlike most public methods here, it takes no lock.
    ensureOpen();
    try {
      NativeContentInfo nativeContentInfo = nGetContentInfo(contextPointer);
      ContentInfo contentInfo = new ContentInfo();
      if (nativeContentInfo != null) {
        contentInfo.mLicenseAcquisitionURL = nativeContentInfo._licenseAcquisitionURL;
        // The native status is used as an index into RightsStatus.values(). A value outside that
        // range throws ArrayIndexOutOfBoundsException, which the generic catch wraps as
        // GENERAL_DRM_ERROR.
        contentInfo.mRightsStatus = RightsStatus.values()[nativeContentInfo._rightsStatus];
      }
      // Native times are in seconds and are set only when positive. For example, 1500 becomes a
      // Date at 1,500,000 milliseconds after the epoch, while 0 leaves the field unset.
      if (nativeContentInfo._rightsStartTime > 0) {
        contentInfo.mRightsStartTime = new Date(nativeContentInfo._rightsStartTime * 1000);
      }
      if (nativeContentInfo._rightsEndTime > 0) {
        contentInfo.mRightsEndTime = new Date(nativeContentInfo._rightsEndTime * 1000);
      }
      contentInfo.mExpirationInterval = nativeContentInfo._expirationInterval;
      contentInfo.mRightsExpireAfterFirstUse = nativeContentInfo._rightsExpireAfterFirstUse;
      return contentInfo;
    }
    catch (CustodianException e) {
      // Rethrowing first keeps the specific error code instead of wrapping it as
      // GENERAL_DRM_ERROR.
      throw e;
    }
    catch (Exception t) {
      throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
    }
  }

  /**
   * Checks only the flag, not the pointer. A context created only by configureView or setView
   * therefore still fails here with INVALID_STATE.
   */
  private void ensureOpen() {
    if (!open) {
      throw new CustodianException("Not open, can not perform operation", CustodianError.INVALID_STATE);
    }
  }

  private int getDeviceStatus(long contextPointer) {
    NativeDeviceResult nativeDeviceResult = new NativeDeviceResult();
    int status = nGetDeviceStatus(this.contextPointer, nativeDeviceResult);
    CustodianErrorMapper.mapError(status);
    return 0;
  }

  /**
   * Calls the native layer directly; it needs no context and checks no instance state.
   */
  public String getUniqueDeviceID() {
    return nGetUniqueDeviceID();
  }

  /**
   * Retrieves a future that can be used to monitor and obtain the results of any pending operations
   *
   * @param acquireRightsAsyncCallback can be null
   *
   * @return a future that provides the results of the operations
   */

  public Future<AcquireRightsAsyncCallback.AcquireRightsAsyncResult> acquireRightsAsync(final AcquireRightsAsyncCallback acquireRightsAsyncCallback) {
    // The read lock is held only while the checks run and the task is queued, not while the task
    // executes. Because the open and delegate checks happen here, misuse fails synchronously in
    // the caller.
    stateLock.readLock().lock();
    try {
      ensureOpen();
      ensureEntitlementDelegate();
      try {
        // Any failure to queue, including RejectedExecutionException, becomes INVALID_STATE, and
        // the original exception is not kept as the cause.
        return submit(new Callable<AcquireRightsAsyncCallback.AcquireRightsAsyncResult>() {
          @Override
          public AcquireRightsAsyncCallback.AcquireRightsAsyncResult call() {

            final AcquireRightsAsyncCallback.AcquireRightsAsyncResult acquireRightsAsyncResult = new AcquireRightsAsyncCallback.AcquireRightsAsyncResult();
            // Starts as GENERAL_DRM_ERROR, but before the result is returned it is overwritten
            // with SUCCESS or with the code of the thrown CustodianException.
            acquireRightsAsyncResult.mCustodianError = CustodianError.GENERAL_DRM_ERROR;
            // component is read when the task runs, not when it is queued. A setCustodianComponent
            // or destroy in between changes or nulls the value reported.
            acquireRightsAsyncResult.mCustodianComponent = component;

            CustodianError custodianError = CustodianError.SUCCESS;
            try {
              // Runs on the executor thread, which satisfies the not-on-main-thread check inside
              // acquireRights.
              acquireRights();
            }
            catch (final CustodianException exception) {
              new StringBuilder("Error occurred during license acquisition: ").append(exception.getMessage());
              custodianError = exception.getCustodianError();
            }

            acquireRightsAsyncResult.mCustodianError = custodianError;

            // The result is returned through the Future and, when a callback was given, also
            // posted to the main thread. An exception from the callback is caught there, so it
            // does not propagate out of the looper message.
            if (acquireRightsAsyncCallback != null) {
              mainHandler.post(new Runnable() {
                @Override
                @SuppressWarnings("all")
                public void run() {
                  try {
                    acquireRightsAsyncCallback.acquireRightsCompleted(acquireRightsAsyncResult);
                  }
                  catch (final Throwable t) {
                    new StringBuilder("Error occurred during rights acquisition callback: ").append(t.getMessage());
                  }
                }
              });
            }

            return acquireRightsAsyncResult;
          }
        });
      }
      catch (Exception t) {
        throw new CustodianException("Could not schedule async task", CustodianError.INVALID_STATE);
      }
    }
    finally {
      stateLock.readLock().unlock();
    }
  }

  /**
   * Requires a worker thread, the entitlement delegate and the open flag. It reapplies the stored
   * entitlement options right before the native call, so the latest options govern this
   * acquisition. It then maps the native status and throws for anything other than SUCCESS.
   */
  private void acquireRights() {
    Assertions.checkNotOnMainThread();
    ensureEntitlementDelegate();
    ensureOpen();
    try {
      if (entitlementOptions != null) {
        nSetEntitlementOptions(contextPointer, entitlementOptions);
      }
      // Synchronous native call whose status is mapped right after it returns, which is why this
      // path is kept off the main thread.
      int status = nAcquireRights(contextPointer);
      CustodianError error = CustodianErrorMapper.mapError(status);
      if (error != CustodianError.SUCCESS) {
        throw new CustodianException("Error while acquiring rights", error);
      }
    }
    catch (CustodianException e) {
      throw e;
    }
    catch (Exception t) {
      throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
    }
  }

  /**
   * Ensures that an entitlement delegate was set
   */
  private void ensureEntitlementDelegate() {
    // Null until setCustodianComponent runs, and null again after destroy.
    if (nativeEntitlementDelegate == null) {
      throw new CustodianException("No entitlement handoff delegate set, can not proceed", CustodianError.INVALID_STATE);
    }
  }

  /**
   * Same flow as acquireRightsAsync: checks under the read lock, work on the executor, and the
   * result posted to the main thread. Only RejectedExecutionException is translated to
   * INVALID_STATE here; other failures from submit propagate unchanged.
   */
  public Future<DeleteRightsAsyncCallback.DeleteRightsAsyncResult> deleteRightsAsync(final DeleteRightsAsyncCallback deleteRightsAsyncCallback) {
    stateLock.readLock().lock();
    try {
      ensureOpen();
      ensureEntitlementDelegate();
      try {
        return submit(new Callable<DeleteRightsAsyncCallback.DeleteRightsAsyncResult>() {
          @Override
          public DeleteRightsAsyncCallback.DeleteRightsAsyncResult call() {

            final DeleteRightsAsyncCallback.DeleteRightsAsyncResult deleteRightsAsyncResult = new DeleteRightsAsyncCallback.DeleteRightsAsyncResult();
            deleteRightsAsyncResult.mCustodianError = CustodianError.GENERAL_DRM_ERROR;
            deleteRightsAsyncResult.mCustodianComponent = component;

            CustodianError custodianError = CustodianError.SUCCESS;
            try {
              deleteRights();
            }
            catch (final CustodianException exception) {
              new StringBuilder("Error occurred during rights deletion: ").append(exception.getMessage());
              custodianError = exception.getCustodianError();
            }

            deleteRightsAsyncResult.mCustodianError = custodianError;

            if (deleteRightsAsyncCallback != null) {
              mainHandler.post(new Runnable() {
                @Override
                @SuppressWarnings("all")
                public void run() {
                  try {
                    deleteRightsAsyncCallback.deleteRightsCompleted(deleteRightsAsyncResult);
                  }
                  catch (final Throwable t) {
                    new StringBuilder("Error occurred during rights deletion callback: ").append(t.getMessage());

                  }
                }
              });
            }

            return deleteRightsAsyncResult;
          }
        });
      }
      catch (RejectedExecutionException t) {
        throw new CustodianException("Could not schedule async task", CustodianError.INVALID_STATE);
      }
    }
    finally {
      stateLock.readLock().unlock();
    }
  }

  /**
   * Public and synchronous. The caller must be off the main thread and have an open context with
   * an entitlement delegate. Unlike acquireRights, it does not push the entitlement options first.
   */
  public void deleteRights() {
    Assertions.checkNotOnMainThread();
    ensureEntitlementDelegate();
    ensureOpen();
    try {
      int status = nDeleteRights(contextPointer);
      CustodianError error = CustodianErrorMapper.mapError(status);
      if (error != CustodianError.SUCCESS) {
        throw new CustodianException("Error while deleting rights: " + error, error);
      }
    }
    catch (CustodianException e) {
      throw e;
    }
    catch (Exception t) {
      throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
    }
  }

  /**
   * Revocation data updates are not supported, always returns null
   */

  public final Future<UpdateRevocationDataAsyncCallback.UpdateRevocationDataAsyncResult> updateRevocationData(DRMTechnology drmTechnology, UpdateRevocationDataAsyncCallback updateRevocationDataAsyncCallback) {
    return null;
  }

  /**
   * Shutdowns a context and all its associated resources
   */
  public void close() {
    // Does nothing when not open. The executor is drained first so queued rights tasks finish
    // before the native context they use is released. The pointer is then zeroed, so a later
    // openContext creates a fresh context.
    stateLock.readLock().lock();
    try {
      if (open) {
        try {
          shutdownExecutorService();
          nRelease(contextPointer);
          contextPointer = 0;
          // Cleared so the next open passes the entitlement delegate to the new context.
          entitlementHandedOff = false;

          // Same check open used when it created the worker thread and the session delegate, which
          // are torn down here.
          if (DrmCapability.hasNativeSupport(drmTechnologies)) {
            // From API level 18, quitSafely lets messages that are already due be processed before
            // the looper stops. Older releases use quit, which drops pending messages.
            if (CustodianErrorMapper.sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
              quitSafelyV18(workerThread);
            }
            else {
              workerThread.quit();
            }
            mediaDrmSessionDelegate.release();
            mediaDrmSessionDelegate = null;
          }

          open = false;
        }
        catch (CustodianException e) {
          throw e;
        }
        catch (Exception t) {
          throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
        }
      }
    }
    finally {
      stateLock.readLock().unlock();
    }
  }

  /**
   * Destroys the native and Java associated instance to this object
   */

  public void destroy() {
    // Clears only Java references; the native context and the executor are left to close. After
    // this, open and the rights operations fail with INVALID_STATE until setCustodianComponent
    // runs again.
    stateLock.readLock().lock();
    try {
      // reset state
      entitlementHandedOff = false;
      nativeEntitlementDelegate = null;
      nativeNotificationDelegate = null;
      component = null;
    }
    finally {
      stateLock.readLock().unlock();
    }
  }

  /**
   * Starts the playback
   */

  public void start() {
    // Needs the open flag. The native signal is a static method, so the context pointer is passed
    // to it explicitly.
    ensureOpen();
    nSignalStartPlayback(contextPointer);
  }

  /**
   * Sets the DRM technologies that should be employed
   *
   * @param drmTechnologies the list of technologies to use
   */

  public List<DRMTechnology> setDRMTechnologies(List<DRMTechnology> drmTechnologies) {
    // Rejects a null or empty list, then filters it against the enabled set. If nothing passes,
    // the current map is kept and INVALID_STATE is thrown.
    Assertions.checkArgument(drmTechnologies != null && drmTechnologies.size() > 0);

    Map<DRMTechnology, DrmCapability> loaded = DrmCapability.filter(drmTechnologies, technologyFilter);

    if (loaded.isEmpty()) {
      throw new CustodianException("No DRM technologies available after checking capabilities, can not continue", CustodianError.INVALID_STATE);
    }
    else {
      // Replaces the Java map only; nSetDRMTechnologies runs in open, so an already open native
      // context keeps its earlier list. The returned list is a new copy of the accepted keys and
      // may be shorter than the input.
      this.drmTechnologies = loaded;
      return new ArrayList<DRMTechnology>(this.drmTechnologies.keySet());
    }
  }

  /**
   * Stops async work without releasing the context. It drains the executor first, then stops the
   * Java entitlement delegate and the native async tasks. It does nothing when not open.
   */
  public void shutdown() {
    if (open) {
      shutdownExecutorService();
      nativeEntitlementDelegate.shutdown();
      nStopAsyncTasks(contextPointer);
    }
  }

  /**
   * Acquires a lock used to prevent concurrent and incompatible operations
   */
  public void lock() {
    // Takes the shared read side of the fair lock. Readers do not exclude each other, so this
    // blocks only while the write side is held. Pair it with unlock on the same thread.
    stateLock.readLock().lock();
  }

  /**
   * Unlocks the previously acquired lock
   */

  public void unlock() {
    stateLock.readLock().unlock();
  }

  /**
   * Defines the optional listener used to listen for various life cycle and playback events
   *
   * @param notificationDelegate the listener to be used, can be null
   */

  public void setNotificationDelegate(NotificationDelegate notificationDelegate) {
    // Checks that setCustodianComponent has run, since that method creates both native delegates
    // together. The listener is then passed to the native notification delegate and stored for
    // onDrmKeysLoaded. A null listener is passed on as is.
    try {
      Assertions.checkState(nativeEntitlementDelegate != null);
      nativeNotificationDelegate.setNotificationDelegate(notificationDelegate);
      this.notificationDelegate = notificationDelegate;
    }
    catch (CustodianException e) {
      throw e;
    }
    catch (Exception t) {
      throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
    }
  }

  /**
   * Initializes the Custodian instance
   */

  public static void initializeCustodian(Custodian.Initialization initialization) {

    // Validation runs before any native library is loaded: first the activation data, then each
    // technology and its PKI, so configuration errors are raised without native code. Native setup
    // follows, and the device identity is saved only when nInitialize succeeds. Specific
    // CustodianExceptions pass through; anything else becomes GENERAL_DRM_ERROR.
    try {
      Context context = initialization.getContext();

      Map<PKIType, byte[]> pki = initialization.getPkiData();

      // set the log level

      LogConfig.setLevel(initialization.getDefaultLogLevel());

      // first verify runtime activation data

      byte[] rad = initialization.getRuntimeActivationData();

      // Only the first four bytes are checked, against a fixed ASCII prefix. Data shorter than
      // four bytes, or a null array, throws a runtime exception that the outer catch wraps as
      // GENERAL_DRM_ERROR rather than DATA_PARSING_ERROR.
      if (!(rad[0] == 'I' && rad[1] == 'N' && rad[2] == 'S' && rad[3] == 'I')) {
        throw new CustodianException("Provided runtime activation data is not valid", CustodianError.DATA_PARSING_ERROR);
      }

      // validate DRM technologies

      for (DRMTechnology technology : initialization.getEnabledDRMTechnologies()) {

        // Technologies are checked in list order, so the first unsupported or under-provisioned
        // entry determines the error thrown.
        if (technology == DRMTechnology.PLAYREADY_NATIVE) {
          throw new CustodianException("PlayReady native/on-device DRM is not supported: " + technology, CustodianError.NOT_IMPLEMENTED);
        }

        // then validate that combination of DRM Technology and PKI is valid

        boolean sufficientPkiInformation = PkiValidator.hasSufficientPki(technology, initialization.getPkiData());

        if (!sufficientPkiInformation) {
          new StringBuilder("Insufficient PKI information specified for ").append(technology);
          throw new CustodianException("Insufficient PKI information specified for " + technology, CustodianError.INVALID_ARGUMENT);
        }
      }

      // now validate PKI data

      PkiValidator.validateAll(initialization.getEnabledDRMTechnologies(), initialization.getPkiData());

      loadLibrary(initialization.getContext());

      // The Java level was set before loading. This call repeats it and also reaches the native
      // layer, which is loaded only now.
      setLogLevel(initialization.getDefaultLogLevel());

      if (initialization.getLogCallback() != null) {
        setLogCallback(initialization.getLogCallback());
      }

      // collect device information

      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

      // Memory figures and native version data go to CustodianErrorMapper.fillDeviceInfo.
      // nGetVersionInfo can only run after loadLibrary above.
      ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      activityManager.getMemoryInfo(memoryInfo);

      NativeVersionInfo nativeVersionInfo = new NativeVersionInfo();
      nGetVersionInfo(nativeVersionInfo);

      CustodianErrorMapper.fillDeviceInfo(memoryInfo, nativeVersionInfo);

      // check if DRM technologies are available

      DrmCapability.requireValid(initialization.getEnabledDRMTechnologies(), new EnabledTechnologyFilter(initialization));

      String dataDirectory = nativeLibraryLoader.resolveDataDirectory(context);
      // Fallback directory used when resolving the app's native library directory throws; that
      // exception is swallowed so initialization continues with this path.
      String nativeLibrariesDirectory = "/system/lib/";

      try {
        nativeLibrariesDirectory = nativeLibraryLoader.resolveNativeLibraryDirectory(context);
      }
      catch (Exception ignored) {
      }

      // load identification information to send to the native layer

      DeviceIdentity.Identity identity = DeviceIdentity.load(context, dataDirectory);

      String deviceIdentifier = DeviceIdentity.getIdentifier(identity);

      // Both arrays stay null when no PKI data is given, so the native layer receives null rather
      // than empty arrays.
      int[] pkiIdentifiers = null;
      byte[][] pkiValues = null;

      if (!pki.isEmpty()) {
        pkiIdentifiers = new int[pki.size()];
        pkiValues = new byte[pki.size()][];

        int index = 0;
        // Both arrays are filled in the same pass, so each index pairs a PKIType ordinal with its
        // bytes. With two map entries, slot 0 holds the first entry's ordinal and bytes and slot 1
        // the second's, in the map's iteration order.
        for (Map.Entry<PKIType, byte[]> entry : pki.entrySet()) {
          PKIType key = entry.getKey();
          byte[] value = entry.getValue();
          pkiIdentifiers[index] = key.ordinal();
          pkiValues[index] = value;
          index++;
        }
      }

      // Sends every technology from the initialization's enabled list, not the filtered map that
      // instances hold.
      int[] drmTechnologies = new int[initialization.getEnabledDRMTechnologies().size()];

      for (int i = 0; i < drmTechnologies.length; i++) {
        drmTechnologies[i] = initialization.getEnabledDRMTechnologies().get(i).ordinal();
      }

      int status = nInitialize(
          dataDirectory,
          nativeLibrariesDirectory,
          deviceIdentifier,
          drmTechnologies,
          rad,
          pkiIdentifiers,
          pkiValues,
          context.getPackageName(),
          initialization.isEnableWidevinePrivacyMode(),
          initialization.getWidevineServiceCertificate(),
          new NativeDeviceIntegrityCheckDelegate(context),
          instanceUuid.toString()
      );

      CustodianError error = CustodianErrorMapper.mapError(status);

      if (error != CustodianError.SUCCESS) {
        throw new CustodianException("Error while initializing Custodian: " + error, error);
      }

      // save identity to storage only after a successful initialization

      DeviceIdentity.save(context, identity);

    }
    catch (CustodianException e) {
      throw e;
    }
    catch (Exception t) {
      throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
    }
  }

  /**
   * Below API 23 the shared C++ runtime is loaded first; then the preferred pair of player
   * libraries is tried, with true as the second argument. If any of these calls throws an
   * Exception, the catch loads the plain player library instead. This includes a failed runtime
   * load.
   */
  public static final void loadLibrary(Context context) {
    try {
      // inject C++ library
      if (Build.VERSION.SDK_INT < 23) {
        nativeLibraryLoader.loadLibraries(context, false, "libc++_shared.so");
      }
      // try with metafortress first, this requires the library to be present
      nativeLibraryLoader.loadLibraries(context, true, "libcustodian-player-android-metafortress.so", "libcustodian-player-android-debug.so");
    }
    catch (Exception t) {
      // fall back to the regular library
      nativeLibraryLoader.loadLibraries(context, false, "libcustodian-player-android.so");
    }
  }

  /**
   * Performs the static device integrity check
   *
   * @param context
   *    the Android context to use
   *
   * @return the result detailing the results of each check
   */

  public static DeviceIntegrityCheckResult performDeviceIntegrityCheckInternal(Context context) {
    // Runs local device checks and copies each failure flag into the result. Remote attestation is
    // attempted only if the native layer returns a key. Any attestation status other than SECURE
    // or INSECURE leaves mSafetyNetCheckStatus at its default. Failures become GENERAL_DRM_ERROR
    // without keeping the cause.
    DeviceIntegrityCheckResult result = new DeviceIntegrityCheckResult();
    try {
      Dasland dasland = new Dasland(context);

      DeviceCheckReport report = dasland.performChecks();

      result.mPropertyCheckFailed = report.propertyCheckFailed;
      result.mFileSystemCheckFailed = report.fileSystemCheckFailed;
      result.mExecutableCheckFailed = report.executableCheckFailed;
      result.mDirectoryPermissionCheckFailed = report.directoryPermissionCheckFailed;
      result.mPackagesAndApksCheckFailed = report.packagesAndApksCheckFailed;
      result.mMemoryCheckFailed = report.memoryCheckFailed;

      String apiKey = nGetGoogleSafetyNetApiKey();

      // only make a SafetyNet call if we have an API key

      if (apiKey != null) {
        // Called with the key from native code; a null key skips this call entirely.
        DeviceCheckReport.SafetyNetStatus remoteAttestationStatus = dasland.checkSafetyNet(apiKey);

        if (remoteAttestationStatus == DeviceCheckReport.SafetyNetStatus.SECURE) {
          result.mSafetyNetCheckStatus = DeviceIntegrityCheckResult.SafetyNetCheckResult.SECURE;
        }
        else if (remoteAttestationStatus == DeviceCheckReport.SafetyNetStatus.INSECURE) {
          result.mSafetyNetCheckStatus = DeviceIntegrityCheckResult.SafetyNetCheckResult.INSECURE;
        }
      }

      return result;
    }
    catch (Exception t) {
      throw new CustodianException("Unexpected error: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR);
    }
  }

  /**
   * Reads the shared writer into a local once, stops it and clears the field, then releases the
   * process-wide native state.
   */
  public static void releaseCustodian() {
    QueuedLogWriter logWriter = sharedLogCallback;
    if (logWriter != null) {
      logWriter.stop();
      sharedLogCallback = null;
    }
    nReleaseCustodian();
  }

  /**
   * Converts this object's context handle into the native Custodian context handle. It needs a
   * pointer from openContext; otherwise it throws INVALID_STATE.
   */
  public long getCustodianContextPointer() {
    if (contextPointer != 0) {
      return nGetCustodianContextPointer(contextPointer);
    }
    else {
      throw new CustodianException("No context to use", CustodianError.INVALID_STATE);
    }
  }

  /**
   * Sets the object
   *
   * @param custodianComponent the component to send events to
   */

  public void setCustodianComponent(Custodian.CustodianComponent custodianComponent) {
    // Replaces both native delegates on every call and installs default handoff delegates for all
    // three technologies. Delegates added earlier through addEntitlementHandoffDelegate are
    // dropped, and an already open native context keeps the previous delegate object. Call it
    // before adding custom delegates and before open.
    component = custodianComponent;
    nativeEntitlementDelegate = new NativeEntitlementHandoffDelegate(component);
    nativeEntitlementDelegate.setWidevineEntitlementHandoffDelegate(new DefaultWidevineEntitlementHandoffDelegate());
    nativeEntitlementDelegate.setPlayReadyEntitlementHandoffDelegate(new DefaultPlayReadyEntitlementHandoffDelegate());
    nativeEntitlementDelegate.setAes128EntitlementHandoffDelegate(new DefaultAES128EntitlementHandoffDelegate());
    nativeNotificationDelegate = new NativeNotificationDelegate(mainHandler, component);
  }

  /**
   * Guards openContext. An empty map, such as one left by a constructor filter that accepted
   * nothing, gives INVALID_STATE before any native call.
   */
  private void ensureAtLeastOneDRM() {
    if (drmTechnologies.isEmpty()) {
      throw new CustodianException("No available DRM", CustodianError.INVALID_STATE);
    }
  }

  /**
   * Creates the context on demand, as configureView does, then returns the native return code
   * unchanged. CustodianException passes through; other exceptions become GENERAL_DRM_ERROR.
   */
  public VOOSMPType.VO_OSMP_RETURN_CODE setView(CustodianPlayerImpl player, View view) {
    stateLock.readLock().lock();
    try {
      openContext();
      return nSetView(contextPointer, player, view);
    }
    catch (CustodianException e) {
      throw e;
    }
    catch (Exception t) {
      throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
    }
    finally {
      stateLock.readLock().unlock();
    }
  }

  /**
   * Sets the entitlement options to be applied
   *
   * @param entitlementOptions
   *     the options to be applied, can be null
   */

  public void setEntitlementOptions(EntitlementOptions entitlementOptions) {
    // Stores the options and pushes them to each consumer that currently exists. These are the
    // session delegate when platform support is present, the native context if one was created,
    // and the options applier. Passing null clears the stored options and forwards null to each of
    // them.
    stateLock.readLock().lock();
    try {
      if (entitlementOptions != null) {
        if (LogConfig.isDebugEnabled()) {
          new StringBuilder("Setting entitlement options: ").append(entitlementOptions);
        }
      }
      this.entitlementOptions = entitlementOptions;
      if (DrmCapability.hasNativeSupport(drmTechnologies)) {
        if (mediaDrmSessionDelegate != null) {
          mediaDrmSessionDelegate.setEntitlementOptions(entitlementOptions);
          // Persistent sessions are on when forced or when the options request them; with null
          // options only the forced flag counts. For example, forced false and the option true
          // gives true.
          mediaDrmSessionDelegate.setUsePersistentSessions(forcePersistentSessions || this.entitlementOptions != null && this.entitlementOptions.getWidevineUsePersistentSession());
        }
      }
      if (contextPointer != 0) {
        nSetEntitlementOptions(contextPointer, entitlementOptions);
      }
      if (optionsApplier != null) {
        optionsApplier.setOptions(entitlementOptions);
      }
    }
    catch (CustodianException e) {
      throw e;
    }
    catch (Exception t) {
      throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
    }
    finally {
      stateLock.readLock().unlock();
    }
  }

  /**
   * Opens a Custodian context and configures it
   *
   */

  public void open() {
    // Fails with INVALID_STATE when already open or when setCustodianComponent has not run.
    // ensureSupported runs before any native context is created.
    stateLock.readLock().lock();
    try {
      if (open) {
        throw new CustodianException("Already open, release first", CustodianError.INVALID_STATE);
      }

      ensureEntitlementDelegate();

      CustodianErrorMapper.ensureSupported();

      try {
        // Reuses a context already created by configureView or setView; otherwise creates one.
        openContext();

        boolean nativeSupportAvailable = DrmCapability.hasNativeSupport(drmTechnologies);

        // Skipped when addEntitlementHandoffDelegate has already passed the delegate to this
        // context. close clears the flag, so each new context receives the delegate.
        if (!entitlementHandedOff) {
          nativeEntitlementDelegate.reset();
          nSetEntitlementHandoffDelegate(contextPointer, nativeEntitlementDelegate);
        }

        if (entitlementOptions != null) {
          nSetEntitlementOptions(contextPointer, entitlementOptions);
        }

        if (nativeNotificationDelegate != null) {
          nSetNotificationDelegate(contextPointer, nativeNotificationDelegate);
        }

        // tell the native layer about the technologies

        if (drmTechnologies != null) {
          // Sends the filtered instance map, so a technology the filter rejected is absent from
          // the native list.
          int[] technologies = new int[drmTechnologies.size()];
          int index = 0;
          for (DRMTechnology technology : drmTechnologies.keySet()) {
            technologies[index++] = technology.ordinal();
          }
          nSetDRMTechnologies(contextPointer, technologies);
        }

        // Platform-backed technologies need a looper thread for session callbacks. The options
        // applier is built first because the session delegate receives it along with the current
        // options.
        if (nativeSupportAvailable) {
          workerThread = new HandlerThread("Example/Custodian");
          workerThread.start();
          optionsApplier = new EntitlementDrmCallback(nativeEntitlementDelegate, entitlementOptions);
          mediaDrmSessionDelegate = new NativeMediaDRMSessionDelegate(this, mainHandler, workerThread.getLooper(), optionsApplier, drmTechnologies, entitlementOptions, context);
          mediaDrmSessionDelegate.setUsePersistentSessions(forcePersistentSessions || entitlementOptions != null && entitlementOptions.getWidevineUsePersistentSession());
          nSetMediaDRMSessionDelegate(contextPointer, mediaDrmSessionDelegate);
        }

        // Set last, so any exception above leaves the object not open. A context pointer created
        // above stays non-zero and is reused by the next open.
        open = true;

      }
      catch (CustodianException e) {
        throw e;
      }
      catch (Exception t) {
        throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
      }
    }
    finally {
      stateLock.readLock().unlock();
    }
  }

  /**
   * Adds an entitlement handoff delegate for the DRM technology it handles
   *
   * @param entitlementHandoffDelegate the handoff delegate to be added
   */

  public void addEntitlementHandoffDelegate(EntitlementHandoffDelegate entitlementHandoffDelegate) {

    // Routes the delegate by its runtime type, checking the three interfaces in a fixed order. An
    // object implementing several of them is registered only for the first match. Any other type
    // raises NOT_IMPLEMENTED.
    Assertions.checkArgument(entitlementHandoffDelegate != null);

    stateLock.readLock().lock();
    try {
      Assertions.checkState(nativeEntitlementDelegate != null);

      if (entitlementHandoffDelegate instanceof PlayReadyEntitlementHandoffDelegate) {
        nativeEntitlementDelegate.setPlayReadyEntitlementHandoffDelegate((PlayReadyEntitlementHandoffDelegate) entitlementHandoffDelegate);
      }
      else if (entitlementHandoffDelegate instanceof WidevineEntitlementHandoffDelegate) {
        nativeEntitlementDelegate.setWidevineEntitlementHandoffDelegate((WidevineEntitlementHandoffDelegate) entitlementHandoffDelegate);
      }
      else if (entitlementHandoffDelegate instanceof AES128EntitlementHandoffDelegate) {
        nativeEntitlementDelegate.setAes128EntitlementHandoffDelegate((AES128EntitlementHandoffDelegate) entitlementHandoffDelegate);
      }
      else {
        throw new CustodianException("Unsupported entitlement handoff delegate: " + entitlementHandoffDelegate.getClass(), CustodianError.NOT_IMPLEMENTED);
      }

      // Runs only when a context exists and has not yet received the delegate in this cycle. The
      // flag set here then stops open from resetting the delegate and passing it over a second
      // time.
      if (contextPointer != 0 && !entitlementHandedOff) {

        // reset and hand the delegate over again so the native layer uses the new callbacks

        nativeEntitlementDelegate.reset();
        nSetEntitlementHandoffDelegate(contextPointer, nativeEntitlementDelegate);
        entitlementHandedOff = true;
      }
    }
    catch (CustodianException e) {
      throw e;
    }
    catch (Exception t) {
      throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
    }
    finally {
      stateLock.readLock().unlock();
    }
  }

  /**
   * Returns at once when a pointer exists, so open, configureView and setView can all call it
   * safely in any order. It never sets the open flag. When it creates a context, it also pushes
   * the current force-persistent setting.
   */
  public void openContext() {
    if (contextPointer != 0) {
      return;
    }
    ensureAtLeastOneDRM();
    try {
      DrmCapability.hasNativeSupport(drmTechnologies);
      // Ordinals come from the filtered map; this local array shadows the field of the same name.
      int[] drmTechnologies = DrmCapability.toOrdinals(this.drmTechnologies.keySet());
      if (contextPointer == 0) {
        int platformId = CustodianErrorMapper.toPlatformId(context);
        int version = Build.VERSION.SDK_INT;
        // Passes the platform id, SDK level, native library directory and technology ordinals. The
        // directory is resolved with a null Context argument.
        contextPointer = nOpenContext(platformId, version, nativeLibraryLoader.resolveNativeLibraryDirectory(null), drmTechnologies);
        if (contextPointer == 0) {
          throw new CustodianException("Error opening context", CustodianError.GENERAL_DRM_ERROR);
        }
      }
      nSetForcePersistentSessions(contextPointer, forcePersistentSessions);
    }
    catch (CustodianException e) {
      throw e;
    }
    catch (Exception t) {
      throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
    }
  }

  /**
   * Builds a one-entry map whose DRM_TYPE value is a comma-separated list of the active
   * technologies. Three technologies are renamed and all others appear by enum name. For example,
   * keys HLS_AES_128_CBC then WIDEVINE give "AES_128,WIDEVINE_SW", and an empty map gives an empty
   * string.
   */
  public HashMap setupDRMTypes() {
    HashMap result = new HashMap();

    StringBuilder sb = new StringBuilder();

    Iterator<DRMTechnology> it = drmTechnologies.keySet().iterator();

    while (it.hasNext()) {
      DRMTechnology technology = it.next();

      String drment = "";

      switch (technology) {
        case HLS_AES_128_CBC:
          drment = "AES_128";
          break;
        case PLAYREADY:
          drment = "PLAYREADY_SW";
          break;
        case WIDEVINE:
          drment = "WIDEVINE_SW";
          break;
        default:
          drment = technology.name();
          break;
      }

      sb.append(drment);

      // A comma goes only between entries, so there is no trailing separator.
      if (it.hasNext()) {
        sb.append(",");
      }
    }

    result.put("DRM_TYPE", sb.toString());

    return result;
  }

  /**
   * True while any submitted task is queued or running. shutdownExecutorService resets the counter
   * to zero even after a timed-out wait.
   */
  public boolean hasPendingAsyncOperation() {
    return pendingOperations.get() != 0;
  }

  /**
   * Fills the given object; initializeCustodian calls it right after loading the library.
   */
  public static native void nGetVersionInfo(NativeVersionInfo nativeVersionInfo);

  /**
   * A null return makes performDeviceIntegrityCheckInternal skip remote attestation.
   */
  public static native String nGetGoogleSafetyNetApiKey();

  public static native long nGetRadExpirationDate();

  /**
   * Accepts a capability only if its technology is in the initialization's enabled list.
   * Platform-backed capabilities are then accepted outright. Software ones must also be reported
   * enabled by the native layer, so the library must be loaded first. A null initialization skips
   * the list check.
   */
  public static final class EnabledTechnologyFilter implements DrmCapability.CapabilityFilter {

    public Custodian.Initialization initialization;

    public EnabledTechnologyFilter(Custodian.Initialization initialization) {
      this.initialization = initialization;
    }

    @Override
    public final boolean accept(DrmCapability capability) {
      if (initialization != null && !initialization.getEnabledDRMTechnologies().contains(capability.technology)) {
        initialization.getEnabledDRMTechnologies();
        return false;
      }
      if (!capability.usingNative) {
        boolean supported = CustodianContextDelegate.nIsDRMTechnologyEnabled(capability.technology.ordinal());
        new StringBuilder("Native layer supports ").append(capability.technology).append(" in software: ")
            .append(supported ? "Yes" : "No");
        return supported;
      }
      return true;
    }
  }

  /**
   * Creates the executor on demand and counts the task before queuing it. The task is wrapped so
   * the count drops in finally, whether it returns or throws.
   */
  public <T> Future<T> submit(final Callable<T> task) {
    ExecutorService executorService = getExecutorService(true);
    // increase count
    pendingOperations.incrementAndGet();
    return executorService.submit(new Callable<T>() {
      @Override
      public T call() throws Exception {
        try {
          return task.call();
        }
        finally {
          pendingOperations.decrementAndGet();
        }
      }
    });
  }

  /**
   * Returns the thread pool executor to be used to execute asynchronous operations
   *
   * @param createIfNull
   *     create the executor object if none is found
   *
   * @return the executor service, or null if executor has been shutdown and not recreated
   */

  public ThreadPoolExecutor getExecutorService(boolean createIfNull) {
    if (createIfNull && executor == null) {
      // One worker thread, so rights operations run one at a time in submission order.
      executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    }
    return executor;
  }

  public void onDrmSessionManagerError(Exception e) {
    new StringBuilder("Error received in MediaDRM session: ").append(e.getMessage());
  }

  private void quitSafelyV18(HandlerThread workerThread) {
    this.workerThread.quitSafely();
  }


  /**
   * Forwards each SurfaceHolder lifecycle event to the matching native method, passing the handle
   * given at construction together with the holder and any size arguments.
   */
  public static class NativeSurfaceCallback implements SurfaceHolder.Callback {

    public long nativeHandle = 0;

    public NativeSurfaceCallback(long nativeHandle) {
      this.nativeHandle = nativeHandle;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      surfaceCreated(nativeHandle, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      surfaceChanged(nativeHandle, holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
      surfaceDestroyed(nativeHandle, holder);
    }

    public native void surfaceCreated(long nativeHandle, SurfaceHolder holder);

    public native void surfaceChanged(long nativeHandle, SurfaceHolder holder, int format, int width, int height);

    public native void surfaceDestroyed(long nativeHandle, SurfaceHolder holder);
  }

  /**
   * A null callback with an active writer detaches the native callback, then stops and drops the
   * writer. The first non-null callback creates the queued writer and registers it with both
   * native and Java logging. A later one only swaps the target inside the existing writer, so
   * native registration happens once.
   */
  public static void setLogCallback(LogCallback logCallback) {
    try {
      if (logCallback == null) {
        if (sharedLogCallback != null) {
          // Detached from native before the writer is stopped, so native log calls stop arriving
          // before it shuts down.
          nSetLogCallback(null);
          sharedLogCallback.stop();
          sharedLogCallback = null;
        }
      }
      else if (sharedLogCallback == null) {
        sharedLogCallback = new QueuedLogWriter(logCallback);
        nSetLogCallback(new NativeLogCallback(sharedLogCallback));
        LogConfig.setLogger(sharedLogCallback);
      }
      else {
        sharedLogCallback.setCallback(logCallback);
      }
    }
    catch (CustodianException e) {
      throw e;
    }
    catch (Exception t) {
      throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
    }
  }

  /**
   * Sets the Java and native levels together. The native side receives the ordinal, so LogLevel
   * order must match it. The native call needs the library loaded, and initializeCustodian calls
   * this only after loadLibrary.
   */
  public static void setLogLevel(LogLevel logLevel) {
    try {
      LogConfig.setLevel(logLevel);
      nSetLogLevel(logLevel.ordinal());
    }
    catch (CustodianException e) {
      throw e;
    }
    catch (Exception t) {
      throw new CustodianException("Unhandled exception: " + t.getMessage(), CustodianError.GENERAL_DRM_ERROR, t);
    }
  }

  /**
   * The flag is always stored, but it reaches native code and the session delegate only while
   * open. When closed, openContext applies it later as it creates the context, and open applies it
   * to the session delegate.
   */
  public void setForcePersistentSessions(boolean forcePersistentSessions) {
    stateLock.readLock().lock();
    try {
      this.forcePersistentSessions = forcePersistentSessions;
      if (open) {
        nSetForcePersistentSessions(contextPointer, forcePersistentSessions);
        if (mediaDrmSessionDelegate != null) {
          mediaDrmSessionDelegate.setUsePersistentSessions(forcePersistentSessions || entitlementOptions != null && entitlementOptions.getWidevineUsePersistentSession());
        }
      }
    }
    finally {
      stateLock.readLock().unlock();
    }
  }

  /**
   * Reads the listener field once into a local, so a concurrent change cannot null it between the
   * check and the call. It reports SUCCESS with the current component on the calling thread and
   * catches any exception the listener throws.
   */
  public void onDrmKeysLoaded() {

    NotificationDelegate notificationDelegate = this.notificationDelegate;

    if (notificationDelegate == null) {
      return;
    }

    try {
      notificationDelegate.finishedAcquireRightsOperation(component, CustodianError.SUCCESS);
    }
    catch (Exception ex) {
      new StringBuilder("Error occurred while dispatching notification: ").append(ex.getMessage());
    }
  }
}
