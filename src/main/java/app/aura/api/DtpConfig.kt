/*
 * Exposes DTP settings, returning false or -1 whenever a section or value is missing.
 */
package app.aura.api

interface DtpConfig : ConfigSource {

    fun isDtpEnabled(): Boolean =
        this@DtpConfig.instanceSettings?.enableDtp ?: false

    /**
     * The channel id is stored as text, so a missing or non-numeric value yields -1.
     */
    fun getDtpChannelId(): Long =
        this@DtpConfig.androidKeyValues?.dtp?.dtpChannelId?.toLongOrNull() ?: -1L

    fun isDtp3GEnabled(): Boolean =
        this@DtpConfig.androidKeyValues?.dtp?.enableDtp3G ?: false

    fun getDownloadBitrate(): Int =
        this@DtpConfig.androidKeyValues?.dtp?.downloadBitrate ?: -1
}
