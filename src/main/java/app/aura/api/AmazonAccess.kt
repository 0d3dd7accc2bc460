package app.aura.api

interface AmazonAccess : ConfigSource, BaseUrlConfiguration {

    fun getHardBundleActivationUrl(): String? {
        return getGlobal()?.amazon?.amazonHardBundleActivationUrl
    }

    fun getHardBundleRedirectUrl(): String? {
        // The device type must parse as an integer; a non-numeric type skips the lookup and yields
        // null.
        return getDeviceType()?.toIntOrNull()?.let {
            getGlobal()?.amazon?.getAmazonHardBundleDefaultRedirectUrl(it)
        }
    }

    fun isHardBundleEnabledForDevice(): Boolean {
        return getDeviceType()?.toIntOrNull()?.let {
            getGlobal()?.amazon?.getAmazonHardBundleEnabledDevice(it)
        } ?: false
    }

    fun isHardBundleAvailable(): Boolean {
        // Both the on-board flag and the per-device flag must be true; missing configuration
        // counts as false.
        return isHardBundleEnabledOnBoard() && isHardBundleEnabledForDevice()
    }

    fun isHardBundleEnabledOnBoard(): Boolean {
        return getGlobal()?.amazon?.amazonHardBundleEnabledOb ?: false
    }
}
