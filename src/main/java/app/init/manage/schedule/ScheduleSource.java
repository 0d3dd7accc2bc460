package app.init.manage.schedule;

import app.live.playable.LivePlayableItem;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ScheduleSource {

  void startLoading(@NotNull CoroutineScope scope,
      @NotNull LivePlayableItem playable);

  /**
   * Kotlin suspend function seen from Java: the Continuation comes last and the result may be the
   * suspension marker.
   */
  @Nullable Object loadSchedule(@NotNull LivePlayableItem scope,
      @NotNull Continuation<? super Unit> $continuation);
}
