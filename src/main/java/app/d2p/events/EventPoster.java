/*
 * Singleton that posts item, track-selection and marker events on the default EventBus. Items and
 * lists are posted unwrapped. Track selections are wrapped in D2PSelect events. Back, refresh and
 * close reuse the shared marker INSTANCE objects. Nothing is stored between calls.
 */
package app.d2p.events;

import app.download.core.OfflineDownloader;
import app.model.vod.VodPlayableItem;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public final class EventPoster {

  public static final EventPoster INSTANCE = new EventPoster();

  public final void postItem(VodPlayableItem item) {
    // The item is posted as it is, so EventBus dispatches it by the item's runtime class rather
    // than by a wrapper type.
    EventBus.getDefault().post(item);
  }

  public final void postList(List<? extends VodPlayableItem> list) {
    // The list is also posted unwrapped; subscribers are matched on its runtime collection type,
    // not on the element type.
    EventBus.getDefault().post(list);
  }

  public final void postItems(VodPlayableItem vodItem, List<OfflineDownloader.Track.AudioTrack> list) {
    EventBus.getDefault().post(new D2PSelectSubtitle(vodItem, list));
  }

  public final void postAudioSelection(VodPlayableItem vodItem,
      List<OfflineDownloader.Track.AudioTrack> list) {
    EventBus.getDefault().post(new D2PSelectAudio(vodItem, list));
  }

  public final void postDetails(VodPlayableItem vodItem, List<OfflineDownloader.Track.AudioTrack> audio,
      List<OfflineDownloader.Track.AudioTrack> subs) {
    EventBus.getDefault().post(new D2PSelectSubtitleAndAudio(vodItem, audio, subs));
  }

  public final void postBackPressed() {
    EventBus.getDefault().post(BackEvent.INSTANCE);
  }

  public final void postRefresh() {
    EventBus.getDefault().post(RefreshEvent.INSTANCE);
  }

  public final void postItemError(VodPlayableItem item) {
    // The item is wrapped in D2PRenewLicenceError, so error subscribers can be told apart from
    // plain item subscribers.
    EventBus.getDefault().post(new D2PRenewLicenceError(item));
  }

  public final void postClose() {
    EventBus.getDefault().post(CloseEvent.INSTANCE);
  }
}
