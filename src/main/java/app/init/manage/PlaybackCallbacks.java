/*
 * Contract for a playback host. bindCallbacks registers observers of session state and player
 * collapse, and unbindCallbacks takes the same two function types. play starts a session with
 * back, update and error callbacks.
 */
package app.init.manage;

import app.aura.profile.GvpSession;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public interface PlaybackCallbacks {

  void bindCallbacks(Function3<? super GvpSession, ? super Boolean, ? super Long, Unit> stateUpdate,
      Function0<Unit> playerColapsed);

  void unbindCallbacks(Function3<? super GvpSession, ? super Boolean, ? super Long, Unit> stateUpdate,
      Function0<Unit> playerColapsed);

  void play(GvpSession session,
      Function2<? super GvpSession, ? super Boolean, Unit> onBack,
      Function3<? super GvpSession, ? super Boolean, ? super Long, Unit> update,
      Function0<Unit> error);
}
