/*
 * Parses an XML payload into a GrapheneState and derives a PlayState and PlayableContent from it.
 * It also maps a ConnectSDK device to a Send2TVDevice. String.toGrapheneState copies the text of
 * each tag nested in the additionalData element into a flat map. Map.toGrapheneState then turns
 * every entry into an Option, empty when the key is missing or its text cannot be converted. The
 * key constants are shared by the parser and the map lookups.
 */
package com.melvero.mca.go.send2tv.data.launcher.connectsdk.graphene

import androidx.annotation.VisibleForTesting
import arrow.core.Try
import arrow.core.getOrElse
import arrow.core.toOption
import com.connectsdk.device.ConnectableDevice
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.playerState.PlayState
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.GrapheneContentMode
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.GrapheneContentQuality
import com.melvero.mca.go.send2tv.data.playerState.connectsdk.graphene.GrapheneState
import com.melvero.mca.go.send2tv.data.utils.fromCommaSeparatedList
import com.melvero.mca.go.send2tv.error.NoAdditionalData
import com.melvero.mca.go.send2tv.repository.playerState.PlayableContent
import com.melvero.mca.go.send2tv.utils.getKoin
import com.melvero.mca.go.send2tv.utils.toBooleanOrNull
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Each key names a child tag of additionalData, and its text is looked up in the parsed map.
 */
@VisibleForTesting
const val ACCOUNT_ID = "accountId"
@VisibleForTesting
const val CONTENT_MODE = "contentMode"
@VisibleForTesting
const val CURRENT_CONTENT = "currentContent"
@VisibleForTesting
const val LIVE_EVENT_START = "liveEventStart"
@VisibleForTesting
const val LIVE_EVENT_END = "liveEventEnd"
@VisibleForTesting
const val CONTENT_TITLE = "contentTitle"
@VisibleForTesting
const val CONTENT_QUALITY = "contentQuality"
@VisibleForTesting
const val CONTENT_DURATION = "contentDuration"
@VisibleForTesting
const val CURRENT_POSITION = "currentPosition"
@VisibleForTesting
const val SUBTITLE_LIST = "subtitleList"
@VisibleForTesting
const val ACTIVE_SUBTITLE = "activeSubtitle"
@VisibleForTesting
const val AUDIO_LIST = "audioList"
@VisibleForTesting
const val ACTIVE_AUDIO = "activeAudio"
@VisibleForTesting
const val IS_TRAILER = "isTrailer"
@VisibleForTesting
const val VOLUME = "volume"
@VisibleForTesting
const val AVAILABLE_SPEED = "availableSpeed"
@VisibleForTesting
const val CURRENT_SPEED = "currentSpeed"
@VisibleForTesting
const val ERROR = "error"
@VisibleForTesting
const val DEVICE_TYPE = "deviceType"
@VisibleForTesting
const val ENABLED = "enabled"
@VisibleForTesting
const val BUFFERING = "buffering"
@VisibleForTesting
const val IS_REQUESTING_PIN = "isRequestingPIN"
@VisibleForTesting
const val LIVE_CHANNEL = "liveChannel"

/**
 * Compared with the currentSpeed text to tell playing from paused.
 */
@VisibleForTesting
const val PLAYING_VALUE = "1"
@VisibleForTesting
const val PAUSE_VALUE = "0"

@VisibleForTesting
const val GRAPHENE_DATA_TAG = "additionalData"

/**
 * Try turns a parser exception or the NoAdditionalData throw into a failure instead of letting it
 * escape.
 */
fun String.toGrapheneState(): Try<GrapheneState> = Try {
    val xmlParser = getKoin().get<XmlPullParser>().also {
        it.setInput(StringReader(this))
    }

    // Collects the text of every tag nested inside the additionalData element
    val values = mutableMapOf<String, String>()
    var eventType = xmlParser.eventType
    // Holds the name of the innermost open child tag, so each TEXT event is stored under the tag
    // it belongs to.
    var contentTag: String? = null
    var hasGrapheneData = false
    var insideGrapheneData = false

    while (eventType != XmlPullParser.END_DOCUMENT) {
        if (insideGrapheneData) {
            when (eventType) {
                // With nested tags such as <a><b>x</b></a>, the inner tag overwrites this, so "x"
                // is stored under "b".
                XmlPullParser.START_TAG -> contentTag = xmlParser.name
                XmlPullParser.TEXT -> contentTag?.let {
                    // A tag that repeats overwrites its earlier entry, so the last text wins.
                    values[it] = xmlParser.text
                }
                XmlPullParser.END_TAG -> {
                    // This is cleared on every END_TAG, so whitespace between a closing tag and
                    // the next opening tag is not stored against the closed tag.
                    contentTag = null
                    // Closing additionalData stops collection, and later tags are skipped. A
                    // second additionalData element would reopen collection and merge into the
                    // same map.
                    if (xmlParser.name == GRAPHENE_DATA_TAG) insideGrapheneData = false
                }
            }
        } else if (eventType == XmlPullParser.START_TAG && xmlParser.name == GRAPHENE_DATA_TAG) {
            // This is set even for an empty <additionalData/>, which gives a state with all fields
            // empty rather than NoAdditionalData.
            hasGrapheneData = true
            insideGrapheneData = true
        } else if (eventType == XmlPullParser.END_TAG && xmlParser.name == GRAPHENE_DATA_TAG) {
            insideGrapheneData = false
        }
        eventType = xmlParser.next()
    }

    if (hasGrapheneData) values.toGrapheneState()
    else throw NoAdditionalData
}

/**
 * Numbers and booleans that fail to parse become empty Options instead of failing the whole
 * mapping. For example, contentDuration "12a" gives an empty contentDuration.
 */
fun Map<String, String>.toGrapheneState() = GrapheneState(
    accountId = get(ACCOUNT_ID).toOption(),
    contentMode = get(CONTENT_MODE)?.let { GrapheneContentMode.getByValue(it) }.toOption(),
    currentContent = get(CURRENT_CONTENT).toOption(),
    liveEventStart = get(LIVE_EVENT_START)?.toLongOrNull().toOption(),
    liveEventEnd = get(LIVE_EVENT_END)?.toLongOrNull().toOption(),
    contentTitle = get(CONTENT_TITLE).toOption(),
    contentQuality = get(CONTENT_QUALITY)?.let { GrapheneContentQuality.getByValue(it) }.toOption(),
    contentDuration = get(CONTENT_DURATION)?.toLongOrNull().toOption(),
    currentPosition = get(CURRENT_POSITION)?.toLongOrNull().toOption(),
    subtitleList = get(SUBTITLE_LIST)?.fromCommaSeparatedList().toOption(),
    currentSubtitle = get(ACTIVE_SUBTITLE).toOption(),
    audioList = get(AUDIO_LIST)?.fromCommaSeparatedList().toOption(),
    currentAudio = get(ACTIVE_AUDIO).toOption(),
    isTrailer = get(IS_TRAILER)?.toBooleanOrNull().toOption(),
    volume = get(VOLUME)?.toIntOrNull().toOption(),
    availableSpeed = get(AVAILABLE_SPEED)?.fromCommaSeparatedList().toOption(),
    currentSpeed = get(CURRENT_SPEED).toOption(),
    error = get(ERROR).toOption(),
    deviceType = get(DEVICE_TYPE).toOption(),
    enabled = get(ENABLED)?.toBooleanOrNull().toOption(),
    buffering = get(BUFFERING)?.toBooleanOrNull().toOption(),
    isRequestingPIN = get(IS_REQUESTING_PIN)?.toBooleanOrNull().toOption()
)

/**
 * Branch order decides ties. A missing or NONE contentMode means STOPPED even while buffering. If
 * both buffering and isRequestingPIN are true, the result is LOADING.
 */
fun GrapheneState.toPlayState(): PlayState = when {
    contentMode.isEmpty() -> PlayState.STOPPED
    contentMode.orNull() == GrapheneContentMode.NONE -> PlayState.STOPPED
    buffering.getOrElse { false } -> PlayState.LOADING
    isRequestingPIN.getOrElse { false } -> PlayState.PIN_REQUEST
    else -> when(currentSpeed.getOrElse { PAUSE_VALUE }) {
        PLAYING_VALUE -> PlayState.PLAYING
        PAUSE_VALUE -> PlayState.PAUSED
        else -> PlayState.PAUSED
    }
}

/**
 * Lists default to empty and isTrailer defaults to false. The other fields keep their Options, and
 * contentMode is passed as the enum constant name.
 */
fun GrapheneState.toPlayableContent() = PlayableContent(
    title = contentTitle,
    content = currentContent,
    audioList = audioList.getOrElse { emptyList() },
    activeAudio = currentAudio,
    subtitleList = subtitleList.getOrElse { emptyList() },
    activeSubtitle = currentSubtitle,
    currentPosition = currentPosition,
    isTrailer = isTrailer.getOrElse { false },
    duration = contentDuration.map { it.toLong() },
    quality = contentQuality.map { it.value },
    deviceType = deviceType,
    eventEndTime = liveEventEnd,
    eventStartTime = liveEventStart,
    contentMode = this.contentMode.map { it.name }
)

fun ConnectableDevice.toSend2TVDevice() = Send2TVDevice(
    id = serviceDescription?.uuid ?: id,
    name = friendlyName.orEmpty(),
    type = RemoteType.STB,
    ipAddress = ipAddress ?: "0.0.0.0",
    manufacturer = serviceDescription?.manufacturer.orEmpty(),
    model = modelName.orEmpty()
)
