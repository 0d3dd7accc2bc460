package app.upgrade

import android.os.Build
import app.aura.api.GvpSession
import com.melvero.mca.gvpclient.model.Version
import com.melvero.mca.gvpclient.model.config.SdkAndVersion

/**
 * Manages app version upgrade requirements by comparing the current version and SDK level
 * against the minimum and maximum values held by [GvpSession], and decides whether an
 * optional, forced or soft upgrade should be prompted.
 */
class VersionUpgrade(val listener: UpgradeListener) {
    /**
     * Version upgrade callbacks for different upgrade scenarios.
     */
    interface UpgradeListener {
        /** No upgrade required. */
        fun onNoUpgrade()
        /** Optional upgrade. */
        fun onOptionalUpgrade()
        /** Forced upgrade. */
        fun onForcedUpgrade()
        /** Soft upgrade prompt. */
        fun onSoftUpgrade()
    }

    var minSdk:Int? = null
    var minVersion: Version? = null
    var maxSdk:Int? = null
    var maxVersion: Version? = null
    /**
     * Stays 0, and a minSdk equal to it is treated like UNDEFINED in needsUpgrade.
     */
    var fallbackSdk = 0
    val tag = VersionUpgrade::class.java.simpleName
    /**
     * A fixed literal, compared against the versions read from the session.
     */
    val currentVersion = Version("8.3.1")
    val sdkInt = Build.VERSION.SDK_INT
    val unsetSdk = 999

    /**
     * Checks if upgrade is required by evaluating version and SDK constraints.
     *
     * @return `true` if upgrade required
     */
    fun needsUpgrade(): Boolean {
        // All conditions must hold for a prompt. A minSdk equal to UNDEFINED or to fallbackSdk, an
        // undefined maxSdk, or a missing version means no upgrade, and so does a current version
        // at or above maxVersion.
        return minSdk != SdkAndVersion.UNDEFINED
                && minSdk != fallbackSdk
                && maxSdk != SdkAndVersion.UNDEFINED
                && maxVersion != null
                && minVersion != null
                && !isAboveMaximumVersion()
    }

    /**
     * Determines upgrade type based on SDK level and triggers appropriate callback.
     */
    fun handleUpgrade() {
        if (isBelowMinimum())
            handleMaxSdkReached()
        else
            handleUnknownSdk()
    }

    /**
     * Main entry point for version checking. Reads the version requirements
     * and triggers the appropriate upgrade callback.
     */
    fun checkUpgrade() {
        // Both fetches must run before needsUpgrade, which reads all four fields; handleUpgrade
        // then reuses the same values.
        fetchMaxVersions()
        fetchMinVersions()
        if (needsUpgrade()) {
            handleUpgrade()
        } else {
            listener.onNoUpgrade()
        }
    }

    /**
     * Reads minimum SDK and version requirements from [GvpSession].
     */
    fun fetchMinVersions() {
        minSdk = GvpSession.instance2.minAndroidVersion
        minVersion = GvpSession.instance2.minAppVersion
    }

    /**
     * Reads maximum SDK and version requirements from [GvpSession].
     */
    fun fetchMaxVersions() {
        maxSdk = GvpSession.instance2.mktAndroidVersion
        maxVersion = GvpSession.instance2.mktAppVersion
    }

    /**
     * Triggers optional upgrade callback.
     */
    fun showOptionalUpgrade() {
        listener.onOptionalUpgrade()
    }

    /**
     * Checks if current version/SDK is below minimum requirements.
     *
     * @return `true` if below minimum
     */
    fun isBelowMinimum(): Boolean {
        // Either failing check alone is enough: with minSdk 26 and sdkInt 24 this returns true
        // whatever the version.
        return !currentVersion.greaterThanOrEquals(minVersion) || sdkInt < minSdk!!
    }

    /**
     * Checks if current version is at or above maximum recommended version.
     *
     * @return `true` if at or above maximum
     */
    fun isAboveMaximumVersion(): Boolean {
        return currentVersion.greaterThanOrEquals(maxVersion)
    }

    /**
     * Checks if current SDK is at or above maximum SDK.
     *
     * @return `true` if at or above maximum
     */
    fun isSdkAtLeastMax(): Boolean {
        return sdkInt >= maxSdk!!
    }

    /**
     * Triggers forced upgrade callback.
     */
    fun showForcedUpgrade() {
        listener.onForcedUpgrade()
    }

    /**
     * Triggers soft upgrade callback.
     */
    fun showSoftUpgrade() {
        listener.onSoftUpgrade()
    }

    /**
     * Determines appropriate upgrade type when below the minimum requirements.
     */
    fun handleMaxSdkReached() {
        // Reached only below the minimum: a forced upgrade when the device SDK is at or above
        // maxSdk, otherwise an optional one.
        if (isSdkAtLeastMax()) {
            showForcedUpgrade()
        } else {
            showOptionalUpgrade()
        }
    }

    /**
     * Determines appropriate upgrade type when the minimum requirements are met.
     */
    fun handleUnknownSdk() {
        // Reached when the minimum is met. A minSdk equal to unsetSdk (999) still forces the
        // upgrade; otherwise a soft prompt is shown only when sdkInt is at or above maxSdk.
        if (minSdk == unsetSdk) {
            showForcedUpgrade()
        } else if (isSdkAtLeastMax()) {
            showSoftUpgrade()
        } else {
            listener.onNoUpgrade()
        }
    }
}
