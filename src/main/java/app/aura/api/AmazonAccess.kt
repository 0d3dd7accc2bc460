/*
 * Reads hard-bundle settings from the global Amazon config; per-device checks need a device type
 * that parses as an integer, and availability requires both the on-board and the per-device flag.
 */
package app.aura.api

interface AmazonAccess : ConfigSource, BaseUrlConfiguration {

    fun getHardBundleActivationUrl(): String? {
        return global?.amazon?.amazonHardBundleActivationUrl
    }

    fun getHardBundleRedirectUrl(): String? {
        // A missing or non-numeric device type yields null.
        return deviceType?.toIntOrNull()?.let {
            global?.amazon?.getAmazonHardBundleDefaultRedirectUrl(it)
        }
    }

    fun isHardBundleEnabledForDevice(): Boolean {
        return deviceType?.toIntOrNull()?.let {
            global?.amazon?.getAmazonHardBundleEnabledDevice(it)
        } ?: false
    }

    fun isHardBundleAvailable(): Boolean {
        return isHardBundleEnabledOnBoard() && isHardBundleEnabledForDevice()
    }

    fun isHardBundleEnabledOnBoard(): Boolean {
        return global?.amazon?.amazonHardBundleEnabledOb ?: false
    }
}
