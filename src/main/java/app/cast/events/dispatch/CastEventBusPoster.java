/*
 * Forwards playback and cast commands to the process-wide default EventBus through static calls
 * that keep no state of their own. Most methods build a fresh event on each call. postCastAction
 * and postCastEvent instead post the caller's object itself, so every subscriber sees that same
 * instance. EventBus picks subscribers by the posted object's type, and every method returns void,
 * so a caller never learns whether anyone handled the event.
 */
package app.cast.events.dispatch;

import com.melvero.mca.gvpclient.model.app.LiveChannel;

import app.cast.events.model.CastLoadEvent;
import app.cast.events.model.CastPlayEvent;
import app.cast.events.model.CastPauseEvent;
import app.cast.events.model.CastResumeEvent;
import app.cast.events.model.CastReconnectEvent;
import app.cast.events.model.CastQueueNextEvent;

import app.cast.events.model.basic.NewContentEvent;
import app.cast.events.model.basic.CastActionCommand;

import player.seekbar.events.ChannelSelectedEvent;
import player.seekbar.events.AudioSubtitlesActionEvent;
import app.tv.client.core.player.cast.model.seekbar.SeekStartEvent;
import app.tv.client.core.player.cast.model.seekbar.SeekEndEvent;
import app.tv.client.core.player.cast.model.seekbar.MuteToggleEvent;
import app.tv.client.core.player.cast.model.seekbar.VolumeUpEvent;
import player.seekbar.events.QualityActionEvent;
import app.tv.client.core.player.cast.model.seekbar.VolumeDownEvent;
import app.tv.client.core.player.cast.model.seekbar.VolumeUpdateEvent;
import app.tv.client.core.player.cast.model.seekbar.TrackSwitchEvent;
import player.seekbar.events.OnSeekBarNewPositionEvent;
import app.tv.client.core.player.cast.model.seekbar.DetachEvent;

import app.tv.client.core.player.cast.model.error.SubtitleToggleEvent;
import app.tv.client.core.player.cast.model.error.StatusSyncEvent;
import app.tv.client.core.player.cast.model.error.HeartbeatEvent;
import app.tv.client.core.player.cast.model.error.BufferUpdateEvent;
import app.tv.client.core.player.cast.model.error.MetadataEvent;

import app.popup.track.Track;

import org.greenrobot.eventbus.EventBus;

/**
 * Each method hands one object to EventBus.getDefault().post. Several method names differ from the event type they
 * build, so match handlers by type.
 */
public final class CastEventBusPoster {
    public static void postCastQueuePrevious() {
        EventBus.getDefault().post(new CastReconnectEvent());
    }

    public static void postCastSeekStart() {
        EventBus.getDefault().post(new SeekStartEvent());
    }

    public static void postCastSeekEnd() {
        EventBus.getDefault().post(new SeekEndEvent());
    }

    public static void postCastMuteToggle() {
        EventBus.getDefault().post(new MuteToggleEvent());
    }

    public static void postCastVolumeUp() {
        EventBus.getDefault().post(new VolumeUpEvent());
    }

    public static void postCastVolumeDown() {
        EventBus.getDefault().post(new VolumeDownEvent());
    }

    public static void postCastVolumeUpdate() {
        EventBus.getDefault().post(new VolumeUpdateEvent());
    }

    public static void postCastTrackSwitch() {
        EventBus.getDefault().post(new TrackSwitchEvent());
    }

    public static void postCastSubtitleToggle() {
        EventBus.getDefault().post(new SubtitleToggleEvent());
    }

    public static void postCastStatusSync() {
        EventBus.getDefault().post(new StatusSyncEvent());
    }

    public static void postCastHeartbeat() {
        EventBus.getDefault().post(new HeartbeatEvent());
    }

    public static void postCastBufferUpdate() {
        EventBus.getDefault().post(new BufferUpdateEvent());
    }

    public static void postCastMetadata() {
        EventBus.getDefault().post(new MetadataEvent());
    }

    public static void postCastDetach() {
        EventBus.getDefault().post(new DetachEvent());
    }

    /**
     * The command is posted as it is, not wrapped, so a subscriber must register for
     * CastActionCommand itself.
     */
    public static void postCastAction(CastActionCommand castActionCommand) {
        EventBus.getDefault().post(castActionCommand);
    }

    /**
     * The channel is wrapped in a ChannelSelectedEvent, so handlers listen for that type rather
     * than for LiveChannel.
     */
    public static void postCastChannel(LiveChannel liveChannel) {
        EventBus.getDefault().post(new ChannelSelectedEvent(liveChannel));
    }

    public static void postCastLoad() {
        EventBus.getDefault().post(new CastLoadEvent());
    }

    public static void postCastEvent(NewContentEvent newContentEvent) {
        EventBus.getDefault().post(newContentEvent);
    }

    public static void postCastRefresh() {
        EventBus.getDefault().post(new CastPlayEvent());
    }

    public static void postCastSessionStart() {
        EventBus.getDefault().post(new CastPauseEvent());
    }

    public static void postCastSessionEnd() {
        EventBus.getDefault().post(new CastResumeEvent());
    }

    /**
     * The int goes straight into an OnSeekBarNewPositionEvent with no range check here, so
     * negative or very large positions reach subscribers as given.
     */
    public static void postCastCode(int i) {
        EventBus.getDefault().post(new OnSeekBarNewPositionEvent(i));
    }

    /**
     * Delegates to postCastCode with 0, so subscribers receive an OnSeekBarNewPositionEvent at
     * position 0 and cannot tell it apart from a direct postCastCode(0).
     */
    public static void postCastReset() {
        postCastCode(0);
    }

    public static void postCastQueueNext() {
        EventBus.getDefault().post(new CastQueueNextEvent());
    }

    /**
     * A null track posts nothing. Otherwise the id is cast to int before it goes into the
     * QualityActionEvent along with the title, so any part of the id that an int cannot hold is
     * lost.
     */
    public static void postCastMediaStatus(Track track) {
        if (track != null) {
            EventBus.getDefault().post(new QualityActionEvent((int) track.getId(), track.getTitle()));
        }
    }

    /**
     * Unlike postCastMediaStatus there is no null check, so a null track still produces an
     * AudioSubtitlesActionEvent holding null.
     */
    public static void postCastTrackAction(Track track) {
        EventBus.getDefault().post(new AudioSubtitlesActionEvent(track));
    }
}
