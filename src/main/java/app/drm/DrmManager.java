/*
 * Runs the DRM start sequence and reports one status code. The steps are an optional root check,
 * then personalization (an asset copy plus agent initialization), then an optional device
 * integrity check. The outcome is stored in resultCode and delivered to a StatusCallback: -1000
 * for a rooted device, -1001 for an insecure one, 0 for success and -1 for failed personalization.
 * One shared instance lives in a static field and is created lazily by createInstance; getInstance
 * returns null until then.
 */
package app.drm;

import android.content.Context;

import com.obmelia.drm.agent.downloadable.custodian.android.Custodian;
import com.obmelia.drm.agent.downloadable.custodian.android.DeviceIntegrityCheckAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.DeviceIntegrityCheckResult;

import app.util2.FileUtils;

import java.lang.ref.WeakReference;

public class DrmManager implements DrmController {

    public static final String TAG = "c";
    /**
     * Static, and set only after copyAssetFolder returns, so a copy that throws is tried again on
     * the next start.
     */
    public static boolean drmSetup;
    public static DrmManager instance;

    public boolean rootCheckEnabled = true;
    public boolean integrityCheckEnabled = true;
    /**
     * Holds -1 before any start has finished, and applyInitResult also uses -1 for a failed
     * personalization.
     */
    public int resultCode = -1;
    /**
     * Weakly holds the application context rather than the one passed in. If the manager was built
     * with a null context, personalize throws on this null field and tryPersonalize turns that
     * into false.
     */
    public WeakReference<Context> appContext;

    public static DrmController getInstance() {
        return instance;
    }

    public DrmManager(Context context) {

        String tag = "[constructor] " + context;
        if (context != null && appContext == null) {
            appContext = new WeakReference<Context>(context.getApplicationContext());
        }
    }

    /**
     * The first call's context is the one kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static DrmController createInstance(Context context) {

        if (instance == null) {
            instance = new DrmManager(context);
        }

        return instance;
    }

    public void setRootCheckEnabled(boolean rootCheckEnabled) {
        this.rootCheckEnabled = rootCheckEnabled;
    }

    public void setIntegrityCheckEnabled(boolean integrityCheckEnabled) {
        this.integrityCheckEnabled = integrityCheckEnabled;
    }

    @Override
    public int getResultCode() {
        return resultCode;
    }

    public boolean isRooted() {

        if (FileUtils.isRootedDevice()) {
            return true;
        }

        return false;
    }


    /**
     * Answers through the callback, not a return value. It reports true when Custodian is not
     * initialized or the call throws, so only the agent's own result can report false.
     */
    public void checkDeviceIntegrity(Context context, final IntegrityCallback callback) {

        try {

            if (Custodian.isInitialized()) {

                Custodian.performDeviceIntegrityCheckAsync(context, new DeviceIntegrityCheckAsyncCallback() {
                    @Override
                    public void deviceIntegrityCheckComplete(DeviceIntegrityCheckResult result) {
                        if (callback != null) {
                            // result.isSecureDevice() is forwarded unchanged to the caller's
                            // callback.
                            callback.onIntegrityChecked(result.isSecureDevice());
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onIntegrityChecked(true);
                }
            }
        } catch (Exception e) {
            // Skip integrity check
            if (callback != null) {
                callback.onIntegrityChecked(true);
            }
        }
    }

    /**
     * Turns any exception from personalize, such as a null appContext, into false.
     */
    public final boolean tryPersonalize() {

        try {
            personalize();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final void personalize() {

        Context context = appContext.get();
        String tag = "[checkPersonalization] drmsetup = " + drmSetup;
        if (!drmSetup) {
            FileUtils.copyAssetFolder(context, "voDRM", ".vodrm/");
            drmSetup = true;
        }
        // Runs on every call, even after the copy, and relies on DrmInitializer's own guard to
        // skip repeat initialization.
        DrmInitializer.initialize(context);
    }

    @Override
    public void startDrm(Context context, StatusCallback callback) {
        // Reuses the flags stored by the setters or by a previous startDrmAsync; both default to
        // true.
        startDrmAsync(context, rootCheckEnabled, integrityCheckEnabled, callback);
    }

    @Override
    public void startDrmAsync(Context context, boolean checkRoot, final boolean checkSecure, final StatusCallback callback) {

        // The flags passed here are stored, so a later startDrm repeats the same checks.
        setRootCheckEnabled(checkRoot);
        setIntegrityCheckEnabled(checkSecure);

        // Because of short-circuit evaluation, isRooted() is not called when checkRoot is false.
        final boolean isRooted = checkRoot && isRooted();

        String logMsg = "[initDRMAsync.checkRoot] root=" + isRooted + " (checked = " + checkRoot + ")";

        // A rooted device stops here with -1000, and both personalization and the integrity check
        // are skipped.
        if (isRooted) { // Got root access
            resultCode = -1000;
            if (callback != null) {
                callback.onResult(resultCode);
            }
            return;
        }

        // Personalization runs before the integrity check, because checkDeviceIntegrity only asks
        // the agent once Custodian is initialized, and personalize does that. Its result is
        // captured here and applied only if the check passes.
        final boolean c = tryPersonalize();
        if (checkSecure) {
            checkDeviceIntegrity(context, new IntegrityCallback() {
                @Override
                public void onIntegrityChecked(boolean secure) {
                    String logMsg = "[initDRMAsync.checkSecure] secure=" + secure + " (checked = " + checkSecure + ")";
                    // An insecure device reports -1001 even when personalization succeeded; the
                    // captured personalization result is then dropped.
                    if (!secure) {
                        resultCode = -1001;
                        if (callback != null) {
                            callback.onResult(-1001);
                        }
                    } else {
                        applyInitResult(c, callback);
                    }
                }
            });
        } else {
            applyInitResult(c, callback);
        }
    }

    /**
     * Maps success to 0 and failure to -1, stores the code and notifies the callback. For example,
     * tryPersonalize returning false with checkSecure off gives resultCode -1 and onResult(-1).
     */
    public final void applyInitResult(boolean success, StatusCallback callback) {

        int code = success ? 0 : -1;
        String tag = "[initDRMAsync.result] " + success + " (code = " + code + ")";
        resultCode = code;
        if (callback != null) {
            callback.onResult(code);
        }
    }
}
