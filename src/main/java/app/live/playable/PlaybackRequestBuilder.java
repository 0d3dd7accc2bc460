/*
 * Collects live playback options through chained with-setters and turns them into a
 * LivePlayableItem. build fills a missing channel or schedule by resolving repositories from the
 * Koin root scope, so a lookup happens only for a value left null. Every other field is passed on
 * as set. The public fields can also be assigned directly, which bypasses the null guard in
 * withParams.
 */
package app.live.playable;

import analytics.Breadcrumb;
import app.live.channels.LiveChannelRepository;

import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;

import org.koin.core.Koin;
import org.koin.core.KoinComponent;

import kotlin.jvm.internal.Reflection;

import live.schedule.data.LiveScheduleRepository;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlaybackRequestBuilder implements KoinComponent {

  /**
   * Defaults when no setter is called: autoplay on, start position -1, restart and force-live off,
   * and a fresh Breadcrumb.
   */
  public boolean autoPlay = true;
  public long startPosition = -1;
  public LiveChannel channel;
  public LiveSchedule schedule;
  public boolean restartPlayback;
  public boolean forceLive;
  public Breadcrumb params = new Breadcrumb();

  @NotNull
  public final PlaybackRequestBuilder withForceLive(boolean value) {
    this.forceLive = value;
    return this;
  }

  @NotNull
  public final PlaybackRequestBuilder withChannel(LiveChannel channel) {
    this.channel = channel;
    return this;
  }

  @NotNull
  public final PlaybackRequestBuilder withSchedule(LiveSchedule schedule) {
    this.schedule = schedule;
    return this;
  }

  @NotNull
  public final PlaybackRequestBuilder withStartPosition(long start) {
    this.startPosition = start;
    return this;
  }

  @NotNull
  public final PlaybackRequestBuilder withParams(Breadcrumb value) {
    // A null breadcrumb is ignored and the previous value is kept, so this setter never leaves
    // params null.
    if (value != null) {
      this.params = value;
    }
    return this;
  }

  @NotNull
  public final PlaybackRequestBuilder withAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
    return this;
  }

  @NotNull
  public final PlaybackRequestBuilder withRestart(boolean restart) {
    this.restartPlayback = restart;
    return this;
  }

  @NotNull
  public final LivePlayableItem build(long channelId) {
    // The same channelId feeds both lookups. For example, build(7) with a channel set but no
    // schedule calls only findSchedule(7).
    return new LivePlayableItem(channel != null ? channel : findChannel(channelId),
        schedule != null ? schedule : findSchedule(channelId),
        autoPlay, startPosition, restartPlayback, forceLive, params);
  }

  @NotNull
  public final LiveChannel findChannel(long channelId) {
    // The repository is fetched from Koin on every call, not cached; the false flag is passed to
    // selectLiveChannelById unchanged.
    LiveChannelRepository repository = (LiveChannelRepository) getKoin().getRootScope()
        .get(Reflection.getOrCreateKotlinClass(LiveChannelRepository.class), null, null);
    return repository.selectLiveChannelById(channelId, false);
  }

  @Nullable
  public final LiveSchedule findSchedule(long programId) {
    LiveScheduleRepository repository = (LiveScheduleRepository) getKoin().getRootScope()
        .get(Reflection.getOrCreateKotlinClass(LiveScheduleRepository.class), null, null);
    // This may return null, and build passes that null on to LivePlayableItem as the schedule.
    return repository.getSchedule(programId);
  }

  @Override
  @NotNull
  public Koin getKoin() {
    return KoinComponent.DefaultImpls.getKoin(this);
  }
}
