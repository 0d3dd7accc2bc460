/*
 * Posts a cast buffer update for every broadcast it receives, without looking at the intent's
 * action or extras. The update rate therefore matches the rate of whatever broadcasts it is
 * registered for.
 */
package com.melvero.mca.go.player.fragments.live.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.cast.events.dispatch.CastEventBusPoster;
import app.player.live.LivePlayerFragment;

/*
 * Receives time tick events
 */
public class LivePlayerTimetickBroadcastReceiver extends BroadcastReceiver
{
    public static final String TAG = LivePlayerTimetickBroadcastReceiver.class.getSimpleName();

    public LivePlayerTimetickBroadcastReceiver(LivePlayerFragment parent)
    {
    }

    @Override
    public void onReceive (Context context, Intent intent)
    {
        String logMessage = "[registerTimeTickBroadcastReceiver.onReceive] " + intent.getAction();
        CastEventBusPoster.postCastBufferUpdate();
    }
}
