/*
 * Posts section and playback navigation events on the default EventBus. Each named opener is a
 * shortcut that passes one BrowseScreen constant to openSection, which wraps it in a ResultHolder.
 * replayPlayback posts exactly what openPlayback does: a TimeStamp built from the id and offset.
 */
package app.d2p.events;

import app.amazon.activation.OpenSearchEvent;
import app.amazon.activation.ResultHolder;
import app.amazon.activation.TimeStamp;
import app.drawer.analytics.BrowseScreen;

import org.greenrobot.eventbus.EventBus;

public final class SectionNavigator extends BaseNavigator {

  public static void openPlayback(long id, long offset) {
    EventBus.getDefault().post(new TimeStamp(id, offset));
  }

  public static void openSection(BrowseScreen screen) {
    EventBus.getDefault().post(new ResultHolder(screen));
  }

  public static void openSearch() {
    // OpenSearchEvent carries no data; each call posts a new instance.
    EventBus.getDefault().post(new OpenSearchEvent());
  }

  public static void replayPlayback(long id, long value) {
    openPlayback(id, value);
  }

  public static void openHome() {
    openSection(BrowseScreen.HOME);
  }

  public static void openSubscriptions() {
    openSection(BrowseScreen.MY_ACCOUNT_SUBSCRIPTIONS);
  }

  public static void openTvGuide() {
    openSection(BrowseScreen.TV_GUIDE);
  }

  public static void openTransactionalTv() {
    openSection(BrowseScreen.MY_TV_TRANSACTIONAL);
  }

  public static void openCatchup() {
    openSection(BrowseScreen.CATCHUP);
  }

  public static void openD2p() {
    openSection(BrowseScreen.D2P);
  }
}
