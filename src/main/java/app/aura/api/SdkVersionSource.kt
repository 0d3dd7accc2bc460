/*
 * Reads the minimum and mkt Android and app versions from the Android version config.
 */
package app.aura.api

import com.melvero.mca.gvpclient.model.Version
import com.melvero.mca.gvpclient.model.config.SdkAndVersion

interface SdkVersionSource : ConfigSource {
    /**
     * Int versions fall back to SdkAndVersion.UNDEFINED when any link is null; Version values fall
     * back to null instead.
     */
    val minAndroidVersion: Int get() = androidKeyValues?.version?.minAndroidVersion ?: SdkAndVersion.UNDEFINED
    val minAppVersion: Version? get() = androidKeyValues?.version?.minAppVersion
    val mktAndroidVersion: Int get() = androidKeyValues?.version?.mktAndroidVersion ?: SdkAndVersion.UNDEFINED
    val mktAppVersion: Version? get() = androidKeyValues?.version?.mktAppVersion
}
