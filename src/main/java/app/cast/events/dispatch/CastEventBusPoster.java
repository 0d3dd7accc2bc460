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
import app.tv.client.core.player.cast.model.seekbar.TrackSwitchEvent;
import player.seekbar.events.OnSeekBarNewPositionEvent;
import app.tv.client.core.player.cast.model.seekbar.DetachEvent;

import app.tv.client.core.player.cast.model.error.SubtitleToggleEvent;
import app.tv.client.core.player.cast.model.error.StatusSyncEvent;
import app.tv.client.core.player.cast.model.error.HeartbeatEvent;
import app.tv.client.core.player.cast.model.error.BufferUpdateEvent;
import app.tv.client.core.player.cast.model.error.MetadataEvent;

import app.popup.track.Track;

import i.a.a.c;

/**
 * Each method hands one object to c.d().b. Several method names differ from the event type they
 * build, so match handlers by type.
 */
public final class CastEventBusPoster {
    /**
     * The event type passed on here is CastReconnectEvent.
     */
    public static void postCastQueuePrevious() {
        c.d().b(new CastReconnectEvent());
    }

    public static void postCastSeekStart() {
        c.d().b(new SeekStartEvent());
    }

    public static void postCastSeekEnd() {
        c.d().b(new SeekEndEvent());
    }

    public static void postCastMuteToggle() {
        c.d().b(new MuteToggleEvent());
    }

    public static void postCastVolumeUp() {
        c.d().b(new VolumeUpEvent());
    }

    public static void postCastVolumeDown() {
        c.d().b(new VolumeDownEvent());
    }

    public static void postCastTrackSwitch() {
        c.d().b(new TrackSwitchEvent());
    }

    public static void postCastSubtitleToggle() {
        c.d().b(new SubtitleToggleEvent());
    }

    public static void postCastStatusSync() {
        c.d().b(new StatusSyncEvent());
    }

    public static void postCastHeartbeat() {
        c.d().b(new HeartbeatEvent());
    }

    public static void postCastBufferUpdate() {
        c.d().b(new BufferUpdateEvent());
    }

    public static void postCastMetadata() {
        c.d().b(new MetadataEvent());
    }

    public static void postCastDetach() {
        c.d().b(new DetachEvent());
    }

    /**
     * Passes the caller's instance as is, without wrapping it.
     */
    public static void postCastAction(CastActionCommand castActionCommand) {
        c.d().b(castActionCommand);
    }

    public static void postCastChannel(LiveChannel liveChannel) {
        c.d().b(new ChannelSelectedEvent(liveChannel));
    }

    public static void postCastLoad() {
        c.d().b(new CastLoadEvent());
    }

    /**
     * Passes the caller's instance as is, without wrapping it.
     */
    public static void postCastEvent(NewContentEvent newContentEvent) {
        c.d().b(newContentEvent);
    }

    /**
     * The event type passed on here is CastPlayEvent.
     */
    public static void postCastRefresh() {
        c.d().b(new CastPlayEvent());
    }

    /**
     * The event type passed on here is CastPauseEvent.
     */
    public static void postCastSessionStart() {
        c.d().b(new CastPauseEvent());
    }

    /**
     * The event type passed on here is CastResumeEvent.
     */
    public static void postCastSessionEnd() {
        c.d().b(new CastResumeEvent());
    }

    /**
     * i becomes the position of an OnSeekBarNewPositionEvent.
     */
    public static void postCastCode(int i) {
        c.d().b(new OnSeekBarNewPositionEvent(i));
    }

    /**
     * Sends the same event type as postCastCode with position 0, so handlers cannot tell a reset
     * from a seek to 0.
     */
    public static void postCastReset() {
        postCastCode(0);
    }

    public static void postCastQueueNext() {
        c.d().b(new CastQueueNextEvent());
    }

    /**
     * A null track sends nothing. getId() is narrowed by an int cast before it goes into
     * QualityActionEvent.
     */
    public static void postCastMediaStatus(Track track) {
        if (track != null) {
            c.d().b(new QualityActionEvent((int) track.getId(), track.getTitle()));
        }
    }

    /**
     * Unlike postCastMediaStatus, a null track is not filtered here.
     */
    public static void postCastTrackAction(Track track) {
        c.d().b(new AudioSubtitlesActionEvent(track));
    }
}
