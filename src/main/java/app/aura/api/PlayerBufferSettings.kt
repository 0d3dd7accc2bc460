/*
 * Derives player buffer timeouts, buffering limits, the startup offset and resume bounds from
 * config, passing firstValidOf a primary getter, a fallback getter and a hard default for each
 * value. Buffer strings are parsed by parseTimeouts for the matching StreamType2. The
 * defaultTimeouts of that stream type backs both the overridable fallback properties and the final
 * default.
 */
package app.aura.api

import com.melvero.mca.gvpclient.model.type.QualityType
import java.util.concurrent.TimeUnit

interface PlayerBufferSettings : ConfigSource {


    /**
     * Implementers may override these; by default they return the same defaultTimeouts call that
     * the getters below pass as defaultValue.
     */
    val liveFallbackBuffer: UserInfo get() = StreamType2.LIVE.defaultTimeouts()
    val vodFallbackBuffer: UserInfo get() = StreamType2.VOD.defaultTimeouts()

    object Defaults {
        // The primary step tries the Android DASH live string before the player-settings one, so
        // player settings are read only when the Android value is absent or parses to null.
        fun getLiveBuffer(buffers: PlayerBufferSettings): UserInfo =
            firstValidOf(
                primary = {
                    buffers.androidKeyValues?.player?.playerBufferDASHLIVE?.parseTimeouts(StreamType2.LIVE)
                        ?: buffers.playerSettings?.playerBufferDASHLIVE?.parseTimeouts(StreamType2.LIVE)
                },
                fallback = { buffers.liveFallbackBuffer },
                defaultValue = StreamType2.LIVE.defaultTimeouts()
            )

        fun getVodBuffer(buffers: PlayerBufferSettings): UserInfo =
            firstValidOf(
                primary = {
                    buffers.androidKeyValues?.player?.playerBufferDASHVOD?.parseTimeouts(StreamType2.VOD)
                        ?: buffers.playerSettings?.playerBufferDASHVOD?.parseTimeouts(StreamType2.VOD)
                },
                fallback = { buffers.vodFallbackBuffer },
                defaultValue = StreamType2.VOD.defaultTimeouts()
            )

        // Returns null when there is no Android player block; a negative quality maps to LD, and
        // any other value goes to QualityType.fromInt.
        fun getDefaultVideoQuality(buffers: PlayerBufferSettings): QualityType? =
            buffers.androidKeyValues?.player?.let { player ->
                val quality = player.mobileDefaultVideoQuality
                if (quality >= 0) QualityType.fromInt(quality) else QualityType.LD
            }

        // Yields -1 when the instance settings or the interval are missing.
        fun getPlaybackHeartbeatInterval(buffers: PlayerBufferSettings): Int =
            (buffers.instanceSettings?.playbackHeartbeatInterval ?: -1)


        // The predicate accepts only zero and above, and 5 is the default.
        fun getMaxNumBufferings(buffers: PlayerBufferSettings): Int =
            firstValidOf(
                primary = { buffers.androidKeyValues?.player?.playerMaxNumBufferings },
                fallback = { buffers.playerSettings?.playerMaxNumBufferings },
                valid = { it != -1 && it >= 0 },
                defaultValue = 5
            )

        fun getLiveStartupOffset(buffers: PlayerBufferSettings): Int =
            firstValidOf(
                primary = { buffers.androidKeyValues?.player?.playerLiveStartupOffset },
                fallback = { buffers.playerSettings?.playerLiveStartupOffset },
                valid = { it != -1 && it >= 0 },
                defaultValue = 7
            )

        // Configured seconds become milliseconds, so the default 90 gives 90000.
        fun getMinExcessiveBufferingMillis(buffers: PlayerBufferSettings) =
            firstValidOf(
                primary = { buffers.androidKeyValues?.player?.playerMinTimeExcessinveBuffering },
                fallback = { buffers.playerSettings?.playerMinTimeExcessinveBuffering },
                valid = { it != -1 && it >= 0 },
                defaultValue = 90
            )
                .toLong()
                .let { TimeUnit.MILLISECONDS.convert(it, TimeUnit.SECONDS) }

        // A null or negative upper bound gives 10.
        fun getResumeUpperBound(buffers: PlayerBufferSettings) = buffers.keyValues?.gvpPlayer?.resume?.upperBound
            .takeIf { it != null && it >= 0 } ?: 10

        // A null or negative lower bound gives 60.
        fun getResumeLowerBound(buffers: PlayerBufferSettings) = buffers.keyValues?.gvpPlayer?.resume?.lowerBound
            .takeIf { it != null && it >= 0 } ?: 60

        // Unlike the DASH getters, this splits the Android and player-settings SS strings across
        // primary and fallback, so no overridable fallback property is read.
        fun getLiveSslBuffer(buffers: PlayerBufferSettings): UserInfo =
            firstValidOf(
                primary = {
                    buffers.androidKeyValues?.player?.playerBufferSSLIVE?.parseTimeouts(StreamType2.LIVE)
                },
                fallback = {
                    buffers.playerSettings?.playerBufferSSLIVE?.parseTimeouts(StreamType2.LIVE)
                },
                defaultValue = StreamType2.LIVE.defaultTimeouts()
            )

        fun getVodSslBuffer(buffers: PlayerBufferSettings): UserInfo =
            firstValidOf(
                primary = {
                    buffers.androidKeyValues?.player?.playerBufferSSVOD?.parseTimeouts(StreamType2.VOD)
                },
                fallback = {
                    buffers.playerSettings?.playerBufferSSVOD?.parseTimeouts(StreamType2.VOD)
                },
                defaultValue = StreamType2.VOD.defaultTimeouts()
            )

        // False unless the global general config sets useVSPPDash.
        fun isVspDashEnabled(buffers: PlayerBufferSettings) = buffers.global?.general?.useVSPPDash ?: false
    }
}
