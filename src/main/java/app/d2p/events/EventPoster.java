package app.d2p.events;

import app.download.core.OfflineDownloader;
import app.model.vod.VodPlayableItem;

import i.a.a.c;

import java.util.List;

/**
 * Stateless; use the shared INSTANCE.
 */
public final class EventPoster {

  public static final EventPoster INSTANCE = new EventPoster();

  /**
   * Passes the item itself without a wrapper, unlike the selection methods below.
   */
  public final void postItem(VodPlayableItem item) {
    c.d().b(item);
  }

  public final void postList(List<? extends VodPlayableItem> list) {
    c.d().b(list);
  }

  /**
   * Wraps the list in a D2PSelectSubtitle; postAudioSelection uses D2PSelectAudio instead.
   */
  public final void postItems(VodPlayableItem vodItem, List<OfflineDownloader.Tracks.AudioTrack> list) {
    c.d().b(new D2PSelectSubtitle(vodItem, list));
  }

  public final void postAudioSelection(VodPlayableItem vodItem,
      List<OfflineDownloader.Tracks.AudioTrack> list) {
    c.d().b(new D2PSelectAudio(vodItem, list));
  }

  /**
   * Audio comes before subs, in the order the D2PSelectSubtitleAndAudio constructor takes them.
   */
  public final void postDetails(VodPlayableItem vodItem, List<OfflineDownloader.Tracks.AudioTrack> audio,
      List<OfflineDownloader.Tracks.AudioTrack> subs) {
    c.d().b(new D2PSelectSubtitleAndAudio(vodItem, audio, subs));
  }

  /**
   * Back, refresh and close always pass the same shared singleton objects.
   */
  public final void postBackPressed() {
    c.d().b(BackEvent.INSTANCE);
  }

  public final void postRefresh() {
    c.d().b(RefreshEvent.INSTANCE);
  }

  public final void postItemError(VodPlayableItem item) {
    c.d().b(new D2PRenewLicenceError(item));
  }

  public final void postClose() {
    c.d().b(CloseEvent.INSTANCE);
  }
}
