package app.player.tracking;

import org.koin.java.KoinJavaComponent;
import android.content.Context;

import com.melvero.mca.go.send2tv.analytics.AnalyticsModelsKt;
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice;
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveStream;
import com.melvero.mca.gvpclient.model.type.EventType;

import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.di.provider.DependencyProvider;
import app.gvp.util.ListStringUtils;
import app.live.player.control.LivePlayerPresenter;
import e.g.playback.session.LivePlayerSession;

import java.lang.ref.WeakReference;

import kotlin.Lazy;

/**
 * Sends player events for one live session to AnalyticsTracker. Repeated PLAYER_PLAY, PLAYER_STOP
 * and PLAYER_RESUME events are dropped based on lastPlayerEvent.
 */
public class PlaybackEventTracker {

    public String sourceName = AnalyticsTracker.NULL_STRING;

    public String screenName = AnalyticsTracker.NULL_STRING;

    public TrackingEvent lastPlayerEvent = null;

    /**
     * Held weakly so the tracker does not keep the Context alive; once it is cleared, every event
     * is dropped.
     */
    public WeakReference<Context> contextRef = null;

    public LivePlayerSession session = null;

    public Lazy<Send2TVPairing> pairingService = KoinJavaComponent.inject(Send2TVPairing.class);

    public PlaybackEventTracker(Context context, LivePlayerSession session, String screenName, String sourceName) {
        this.session = session;
        this.screenName = screenName;
        this.sourceName = sourceName;

        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Method for forwarding player events to {@link AnalyticsTracker} to be logged
     *
     * @param type Type of event (it may be non-analytics)
     */
    public void trackEvent(EventType type) {
        // Sends an empty value with a null detail and message.
        trackEventFull(type, "", null, null);
    }

    // only tracks an event if it has not been already tracked or
    // if some extra event happens.
    public boolean shouldTrack(EventType type) {
        // Only TrackingEvent types are filtered. For example, PLAY then PLAY drops the second; a
        // STOP with no earlier event is dropped; STOP then STOP drops the second.
        if (type instanceof TrackingEvent) {
            TrackingEvent last = lastPlayerEvent;

            switch((TrackingEvent) type) {
                // track this event only if previous one is null or error.
                case PLAYER_PLAY:
                    return (last == null || last.isError());

                case PLAYER_STOP:
                    // track stop unless it was the last event.
                    return (last != null && last != TrackingEvent.PLAYER_STOP);

                case PLAYER_RESUME:
                    // track resume if there is no previous event, or after a stop, a pause or an error.
                    return (last == null || last == TrackingEvent.PLAYER_STOP ||
                            last == TrackingEvent.PLAYER_PAUSE || last.isError());

                default:
                    return true;
            }
        } else {
            // unknown event, send it anyway.
            return true;
        }
    }

    /**
     * Method for forwarding player events to {@link AnalyticsTracker} to be logged
     *
     * @param type Type of event (it may be non-analytics)
     */
    public void trackEventFull(EventType type, String value, String detail, String message) {
        // If the event is dropped, nothing is sent and lastPlayerEvent is left unchanged.
        if(contextRef.get() != null && type != null && shouldTrack(type)) {
            LiveChannel channel = session.getChannel();

            // The schedule and stream are looked up only when a channel exists; otherwise both are
            // sent as null.
            LiveSchedule schedule = null;
            LiveStream stream = null;
            if (channel != null)  {
                schedule = session.getSchedule();
                stream = session.getStream();
            }

            // A retry is reported as BROWSE_RETRY_LIVE_PLAY with -1 and UNKNOWN. Its value, detail
            // and message are not sent.
            if (type.equals(LivePlayerPresenter.LIVE_PLAY_RETRY_EVENT)) {
                // we don't have the reason.
                AnalyticsTracker.trackLiveChannelShort(
                        contextRef.get(), channel, schedule, TrackingEvent.BROWSE_RETRY_LIVE_PLAY,
                        -1, ContentType2.UNKNOWN);
            } else {
                AnalyticsTracker.trackPlayerLiveEvent(contextRef.get(), channel, schedule, stream, screenName, sourceName, type, value, detail, message);
            }

            // remember the last event.
            if (type instanceof TrackingEvent) {
                lastPlayerEvent = (TrackingEvent) type;
            }
        }
    }

    public void resetLastEvent() {
        // After a reset, the next PLAYER_PLAY or PLAYER_RESUME is sent, while PLAYER_STOP is
        // dropped until another TrackingEvent is recorded.
        lastPlayerEvent = null;
    }


    /**
     * Method for forwarding player errors to {@link AnalyticsTracker} to be logged.
     *
     * @param type Type of error (it may be non-analytics)
     * @param code Error code, sent in hexadecimal format
     * @param text Message that will be attached to the {@link AnalyticsTracker} message
     */
    public void trackErrorCode(EventType type, int code, String text) {
        // Lowercase hex of the 32-bit value: 255 gives "ff", and -1 gives "ffffffff".
        String value = String.valueOf(Integer.toHexString(code));
        trackEventFull(type, value, text, null);
    }

    /**
     * Method for forwarding player events to {@link AnalyticsTracker} to be logged
     *
     * @param type Type of event (it may be non-analytics)
     * @param value value of the event
     * @param detail to add optional information
     */
    public void trackEventWithDetail(EventType type, String value, String detail) {
        trackEventFull(type, value, detail, null);
    }

    /**
     * Method for forwarding player events to {@link AnalyticsTracker} to be logged
     *
     * @param type Type of event (it may be non-analytics)
     * @param message to add optional information
     */
    public void trackEventWithMessage(EventType type, String message) {
        trackEventFull(type, "", null, message);
    }

    public void trackSend2TVEvent(TrackingEvent event, long channelId) {
        Send2TVPairing pairing = pairingService.getValue();

        // orNull yields null when nothing is paired.
        Send2TVDevice device = (Send2TVDevice) pairing.getCurrentPairedDevice().orNull();
        String playId = ListStringUtils.toLchId(channelId);

        String msg = String.format("[sendSend2TVPlayerEvent] pid: %s device: %s", playId, device);

        // Sent only when a device is paired and the channel id maps to a non-null play id.
        if (device != null && playId != null) {
            AnalyticsTracker.trackSend2TvDevicePid(event, DependencyProvider.getContext(), AnalyticsModelsKt.toAnaliticsSend2TVDevice(device), playId);
        }
    }

    public void restartIfUnpaired() {
        Send2TVPairing pairingService = this.pairingService.getValue();
        // PLAYER_RESTART is recorded only when no device is paired.
        if (pairingService.getCurrentPairedDevice().isEmpty()) {
            trackEvent(TrackingEvent.PLAYER_RESTART);
        }
    }
}
