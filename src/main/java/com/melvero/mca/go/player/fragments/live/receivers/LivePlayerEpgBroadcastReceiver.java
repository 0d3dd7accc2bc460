/*
 * Reacts to EPG broadcasts by reading the "EPGEvent" extra and posts a cast load event only when
 * that extra equals EpgEventType.END. Every other value is ignored.
 */
package com.melvero.mca.go.player.fragments.live.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.epg.event.EpgEventType;
import app.cast.events.dispatch.CastEventBusPoster;
import app.player.live.LivePlayerFragment;

/*
 * Receives EPG events
 */
public class LivePlayerEpgBroadcastReceiver extends BroadcastReceiver
{
    public static final String TAG = LivePlayerEpgBroadcastReceiver.class.getSimpleName();

    public LivePlayerEpgBroadcastReceiver(LivePlayerFragment parent)
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        String logMessage = "[registerLiveChannelBroadcastReceiver.onReceive] " + action + "," + intent.getExtras().get("EPGEvent");

        // equals compares the extra object with the enum constant, so the extra must hold that
        // EpgEventType value itself, not its name as a string.
        if (intent.getExtras().get("EPGEvent").equals(EpgEventType.END))
        {
            CastEventBusPoster.postCastLoad();
        }
    }
}
