/*
 * Broadcasts an Intent with the caller's action and an EpgEventType under the extra "EPGEvent",
 * sent through the Context held by Koin's global container, which must be started first.
 */
package app.epg.event;

import android.content.Context;
import android.content.Intent;

import org.koin.core.context.GlobalContext;

import kotlin.jvm.internal.Reflection;

public final class EpgEventNotifier {

   public static final void notifyEpgEvent(String action, EpgEventType epgEvent) {
       Intent intent = new Intent();
       intent.setAction(action);
       intent.putExtra("EPGEvent", epgEvent);
       ((Context) GlobalContext.get().getKoin().get(Reflection.getOrCreateKotlinClass(Context.class), null, null))
               .sendBroadcast(intent);
    }
}
