/*
 * Handles a banner tap by dispatching on the banner's catalog item type. When the breadcrumb
 * carries an item list, it records a catalog analytics event, then opens an external channel,
 * content, a live channel, a Netflix URL or passes the URL to BaseNavigator.showMessage. URL
 * banners are checked against a device URL pattern, and when the URL is empty or does not match, a
 * dialog is shown and an invalid-URL event is tracked. The Activity is held weakly, so a tap after
 * it has been collected does nothing.
 */
package app.ui.banner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.melvero.mca.gvpclient.model.interfaces.BannerItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import analytics2.AnalyticsTracker;
import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import app.common.DeviceUtils;
import app.d2p.events.BaseNavigator;
import app.d2p.events.ContentNavigator;
import app.dialogs.ExternalChannelUtils;
import app.ui.navigation.ChannelNavigator;
import app.netflix.NetflixHelper;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public final class BannerClickHandler implements BannerClickListener {

    /**
     * Weak so the handler does not keep the Activity alive; get() may return null.
     */
    public final WeakReference<Activity> activityRef;

    public BannerClickHandler(final Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onBannerSelected(final BannerItem banner, final QuadezoChannel channel, final Breadcrumb bread) {
        final String logMessage = "[selectBanner]: " + banner;

        final Activity activity = this.activityRef.get();
        // bread and the banner's catalog type are dereferenced without checks, so callers must
        // supply both.
        if (activity != null && banner != null) {

            final CatalogItemType type = banner.getCatalogItemType();

            // Cases are CatalogItemType ordinals
            switch (type.ordinal()) {
                // Inserting or reordering constants in CatalogItemType shifts these ordinals and
                // routes banners to different branches.
                case 13:
                    // Only tracking depends on the item list here, and opening below happens
                    // either way.
                    if (bread.getItemList() != null) {
                        final int position = bread.getItemList().getPosition();
                        AnalyticsTracker.trackCatalogEvent(activity, banner.getBannerId(), type, banner.getUrl(),
                                banner.getName(), bread.getEventType(), position, channel);
                    }

                    // External channels open through ExternalChannelUtils, and every other banner
                    // of this type goes to ChannelNavigator through openBanner.
                    if (ExternalChannelUtils.isExternalChannel(activity, banner.getBannerId())) {

                        ExternalChannelUtils.openExternalChannel(activity, banner.getBannerId());
                    } else {

                        openBanner(activity, banner);
                    }
                    break;
                case 0:
                    openUrlBanner(activity, banner, type, bread);
                    break;
                case 1:
                case 10:
                case 11:
                case 12:
                    // Unlike the first case, navigation also sits inside this check, so without an
                    // item list nothing is tracked or opened.
                    if (bread.getItemList() != null) {
                        // Set before navigation so the breadcrumb handed to ContentNavigator
                        // carries the VOD content type.
                        bread.setContentType(ContentType2.VOD);
                        AnalyticsTracker.trackCatalogEvent(activity, banner.getBannerId(), type, banner.getUrl(),
                                banner.getName(), bread.getEventType(), bread.getItemList().getPosition(), channel);

                        ContentNavigator.openBanner(banner, bread);
                    }
                    break;
                case 9:
                    // Same gating as above, and the breadcrumb is marked LIVE before
                    // openLiveBanner forwards it.
                    if (bread.getItemList() != null) {
                        final int position = bread.getItemList().getPosition();
                        bread.setContentType(ContentType2.LIVE);
                        AnalyticsTracker.trackCatalogEvent(activity, banner.getBannerId(), type, banner.getUrl(),
                                banner.getName(), bread.getEventType(), position, channel);

                        openLiveBanner(activity, banner, channel, bread);
                    }
                    break;
                case 14:
                    openRegistrationBanner(activity, banner, type, bread);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Netflix subscription banners are tracked under a fixed Netflix registration event and opened
     * as a Netflix URL. Other banners use the breadcrumb's event type and open as content by
     * banner id, and tracking always gets a null channel.
     */
    public final void openRegistrationBanner(Context context, BannerItem item, CatalogItemType type, Breadcrumb bread) {
        item.getUrl();
        if (NetflixHelper.isNetflixSubscription(item.getBannerId())) {
            if (bread.getItemList() != null) {
                AnalyticsTracker.trackCatalogEvent(context, item.getBannerId(), type, item.getUrl(), item.getName(), TrackingEvent.BROWSE_NETFLIX_REGISTRATION_HOME_EDITORIAL, bread.getItemList().getPosition(), null);
            }
            NetflixHelper.openNetflixUrl(context, item.getUrl(), type);
        } else {
            if (bread.getItemList() != null) {
                AnalyticsTracker.trackCatalogEvent(context, item.getBannerId(), type, item.getUrl(), item.getName(), bread.getEventType(), bread.getItemList().getPosition(), null);
            }
            ContentNavigator.openVodById(item.getBannerId());
        }

    }

    /**
     * Same split as openRegistrationBanner, but the Netflix check is on the URL rather than the
     * banner id.
     */
    public final void openUrlBanner(final Context context, final BannerItem banner, final CatalogItemType type, final Breadcrumb bread) {
        if (NetflixHelper.isNetflixUrl(banner.getUrl())) {
            if (bread.getItemList() != null) {
                AnalyticsTracker.trackCatalogEvent(context, banner.getBannerId(), type, banner.getUrl(), banner.getName(), TrackingEvent.BROWSE_NETFLIX_REGISTRATION_HOME_EDITORIAL, bread.getItemList().getPosition(), null);
            }
            NetflixHelper.openNetflixUrl(context, banner.getUrl(), type);
        } else {
            // Pattern for valid URLs
            final Pattern p = DeviceUtils.urlPattern;

            // Tracking runs before validation, so an invalid URL is recorded both as a catalog
            // event and as an invalid-URL event.
            if (bread.getItemList() != null) {
                AnalyticsTracker.trackCatalogEvent(context, banner.getBannerId(), type, banner.getUrl(), banner.getName(),
                  bread.getEventType(), bread.getItemList().getPosition(), null);
            }

            // If the URL matches it can be shown.
            if (!DeviceUtils.isEmpty(banner.getUrl()) && p.matcher(banner.getUrl()).matches()) {

                // Reached only with a non-empty URL that fully matches the pattern; matches()
                // requires the whole string, not a substring.
                BaseNavigator.showMessage(banner.getUrl());

            } else {
                // The dialog is shown first, then the invalid URL is reported with a fixed reason
                // text.
                showInvalidUrlDialog(context, banner, type);
                AnalyticsTracker.trackInvalidUrl(context, banner.getBannerId(), type, banner.getUrl(), "Banner with invalid url");
            }
        }
    }

    public void openBanner(final Activity context, final BannerItem banner) {
        ChannelNavigator.openBanner(context, banner);
    }

    public void openLiveBanner(final Activity context, final BannerItem banner, final QuadezoChannel channel, final Breadcrumb breadcrumb) {
        // The banner's start date is passed to ChannelNavigator together with the banner id,
        // channel and breadcrumb.
        final long startTime = banner.getStartDate();
        ChannelNavigator.processLiveChannel(context, banner.getBannerId(), startTime, channel, breadcrumb);
    }

    /**
     * The message falls back to a generic string when the description is empty. The title uses the
     * banner name, or else a string chosen by type: BANNER gets the editor-pick title and any
     * other type the subscription title.
     */
    public void showInvalidUrlDialog(final Context context, final BannerItem banner, final CatalogItemType type) {
        final String message;
        if (!DeviceUtils.isEmpty(banner.getDescription())) {
            message = banner.getDescription();
        } else {
            message = context.getString(R.string.on_now_editor_pick_without_description);
        }
        final String title;
        int titleId;
        if (type == CatalogItemType.BANNER) {
            titleId = R.string.on_now_editor_pick_popup_title;
        } else {
            titleId = R.string.on_now_editor_pick_subscription_popup_title;
        }
        if (!DeviceUtils.isEmpty(banner.getName())) {
            title = banner.getName();
        } else {
            title = context.getString(titleId);
        }
        showDialog(context, title, message);
    }

    /**
     * Cancelable dialog with a single Close button, whose null listener just dismisses it.
     */
    public void showDialog(final Context context, final String title, final String message) {
        new AlertDialog.Builder(context)
          .setTitle(title)
          .setMessage(message)
          .setCancelable(true)
          .setNegativeButton(R.string.dialog_button_close, null).show();
    }
}
