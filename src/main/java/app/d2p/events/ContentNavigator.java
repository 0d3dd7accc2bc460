/*
 * Routes requests to open VoD, live schedule, channel, banner and product content into typed
 * events on the default EventBus. Several object-based openers share one shape: return on a null
 * item, record analytics through EventTrackerKt only when the Breadcrumb has items, then post a
 * wrapper holding the item and breadcrumb. Id-based openers post lighter events. openSchedule
 * builds a LiveSchedule carrying just the id before joining the same schedule path. Channel
 * playback tries external handlers first and posts an event only when none applies.
 */
package app.d2p.events;

import android.content.Context;

import androidx.annotation.NonNull;

import app.activation.ui.AmazonDelegate;
import app.amazon.activation.BannerContent;
import app.amazon.activation.ChannelPair;
import app.amazon.activation.ChannelTuple;
import app.amazon.activation.QuadezoChannelContent;
import app.amazon.activation.LiveScheduleContent;
import app.amazon.activation.LoadSubscriptionDetailEvent;
import app.amazon.activation.LongId;
import app.amazon.activation.ProductContent;
import app.amazon.activation.VodContent;
import analytics.Breadcrumb;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import app.analytics.tracking.EventTrackerKt;
import app.dialogs.ExternalChannelUtils;
import app.gvp.util.ServiceLocator;
import app.netflix.NetflixHelper;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.LiveScheduleKt;
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule;
import com.melvero.mca.gvpclient.model.interfaces.BannerItem;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.EventType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.NextLevelType;
import com.melvero.mca.gvpclient.model.type.ProductType;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Navigation object to open explore content
 * Opening content is done over the identifiers (long, etc.)
 *      LoadSubscriptionDetailEvent(id)
 *      LongId(id)
 * Or by passing the entire objects
 */
public final class ContentNavigator extends BaseNavigator {

  public static void openVod(VoDItem item, @NonNull Breadcrumb params) {
    if (item == null) return;
    if (params.hasItems()) {
      EventTrackerKt.trackVoD(item, params);
    }
    EventBus.getDefault().post(new VodContent(item, params));
  }

  public static void openSchedule(long id, Breadcrumb param) {
    // -1 means no schedule and posts nothing. Any other id, e.g. 42, becomes a new LiveSchedule
    // with id 42 set here, which is then opened with tracking enabled through openScheduleDefault.
    if (id == -1) return;
    LiveSchedule schedule = new LiveSchedule();
    schedule.setId(id);
    openScheduleDefault(schedule, param);
  }

  public static void openChannel(long id, Breadcrumb param) {
    // A channel is opened as a product with an empty name and the ProductType taken from the
    // breadcrumb, so param must be non-null.
    openProduct(id, "", param.getProductType(), param);
  }

  public static void openVodById(long id) {
    // Only the id travels in LoadSubscriptionDetailEvent; no tracking happens on this path.
    EventBus.getDefault().post(new LoadSubscriptionDetailEvent(id));
  }

  public static void openScheduleDefault(LiveSchedule schedule, Breadcrumb params) {
    // Tracking is on by default here; callers that must not record analytics call
    // openScheduleChecked with printEvent set to false.
    openScheduleChecked(schedule, params, true);
  }

  public static void openMovie(long id, String name, MovieType movieType, Breadcrumb param) {
    // VodContent is built from the id, name and type instead of a full item, and no tracking call
    // is made.
    EventBus.getDefault().post(new VodContent(id, name, movieType, param));
  }

  public static void openChannelPlayback(Context context, QuadezoChannel item, Breadcrumb params) {
    if (context == null || item == null) return;
    // Branch order decides the outcome. The first helper check wins, then the delegate check on
    // item.pid, then an external URL on the item. Only a channel that matches none of them reaches
    // the EventBus as a QuadezoChannelContent.
    if (NetflixHelper.isNetflixChannel(item)) {
      // This branch records a tracking event with a null second channel and position -1. It then
      // hands the context to the helper's URL opener, so no channel event is posted.
      AnalyticsTracker
          .trackGenreWithPosition(context, item, (QuadezoChannel) null,
              (EventType) TrackingEvent.BROWSE_NETFLIX_REGISTRATION_CATCHUPCHANNEL_ACCESS, -1);
      NetflixHelper.openNetflixUrl(context, null, CatalogItemType.VOD_CHANNEL);
    } else {
      if (AmazonDelegate.INSTANCE.isAmazonChannel(item.pid)) {
        // The item's externalUrl goes to the delegate flow with false as the third argument; no
        // channel event is posted.
        AmazonDelegate.INSTANCE.showAmazonFlow(context, item.externalUrl, false);
      } else {
        if (ExternalChannelUtils.hasExternalUrl(item)) {
          ExternalChannelUtils.openExternalUrl(item);
        } else {
          EventBus.getDefault().post(new QuadezoChannelContent(item, params));
        }
      }
    }
  }

  public static void openChannelContents(QuadezoChannel item1, QuadezoChannel item2,
      Breadcrumb params) {
    if (item1 == null) return;
    // Only a channel whose nextLevel equals NextLevelType.CONTENTS.value() carries the second
    // channel, inside a ChannelTuple. Any other channel posts QuadezoChannelContent for item1
    // alone, and item2 is not used.
    if (item1.nextLevel == NextLevelType.CONTENTS.value()) {
      EventBus.getDefault().post(new ChannelTuple(item1, item2, params));
    } else {
      EventBus.getDefault().post(new QuadezoChannelContent(item1, params));
    }
  }

  public static void openScheduleChecked(LiveSchedule item, Breadcrumb params, boolean printEvent) {
    if (item == null) return;
    // With printEvent false, params is not read before posting, so tracking is skipped whatever
    // the breadcrumb holds.
    if (printEvent && params.hasItems()) {
      EventTrackerKt.trackLiveSchedule(item, params);
    }
    EventBus.getDefault().post(new LiveScheduleContent(item, params));
  }

  public static void openTvGuideItem(long id) {
    // The TV guide id is sent bare as a LongId, with no breadcrumb and no tracking.
    EventBus.getDefault().post(new LongId(id));
  }

  public static void openRecording(Context context, PVRRecordingSchedule schedule,
      Breadcrumb params) {
    if (context == null || schedule == null) return;
    // Schedules are looked up by the recording's channel and start time. Only the first result is
    // used, and an empty list ends the call.
    List<LiveSchedule> list = ServiceLocator.getPlayerService()
        .getSchedulesByChannel(schedule.channelId, schedule.startTime);
    if (list.isEmpty()) return;

    LiveSchedule item = list.get(0);
    // Only a program that is on now gets opened; any other airing state ends the call with no
    // event. The open goes through openSchedule, so an id of -1 is also ignored.
    if (LiveScheduleKt.getAiringState(item) == LiveSchedule.LiveProgramAiringState.ON_NOW) {
      openSchedule(item.getId(), params);
    }
  }

  public static void openLinearItem(L7DItem item, Breadcrumb param) {
    if (item == null) return;
    if (param.hasItems()) {
      EventTrackerKt.trackL7D(item, param);
    }
    EventBus.getDefault().post(new VodContent(item, param));
  }

  public static void openChannelWithNext(Context context, QuadezoChannel item1,
      QuadezoChannel item2, Breadcrumb params) {
    if (item1 == null) return;
    // This variant checks only the first helper and records no tracking. Otherwise it posts both
    // channels together in a ChannelPair.
    if (NetflixHelper.isNetflixChannel(item1)) {
      NetflixHelper.openNetflixUrl(context, null, CatalogItemType.VOD_CHANNEL);
    } else {
      EventBus.getDefault().post(new ChannelPair(item1, item2, params));
    }
  }

  public static void openBanner(BannerItem item, Breadcrumb param) {
    if (item == null) return;
    if (param.hasItems()) {
      EventTrackerKt.trackBanner(item, param);
    }
    EventBus.getDefault().post(new BannerContent(item, param));
  }

  public static void openProduct(long id, String name, ProductType type, Breadcrumb param) {
    // Product events are posted with no tracking call, whatever the breadcrumb holds.
    EventBus.getDefault().post(new ProductContent(id, name, type, param));
  }
}
