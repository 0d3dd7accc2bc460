/*
 * Collects the pieces of an AnalyticsGlobalEvent through chained setters and assembles them in
 * build. Most setters convert a domain object with AnalyticsMapperKt, SubscriptionMapper or a
 * constructor, replace one public field and return this so calls can be chained. settings and
 * config are instead created once and changed in place. Several setContent overloads write the
 * same content field, so the last call wins. build only reads the fields, so a reused builder
 * carries all earlier state into the next event.
 */
package app.analytics.model;

import android.app.Activity;

import app.analytics.events.catalog.CatalogFilter;
import app.analytics.model2.ContentType2;
import app.analytics.model2.SettingsSection;
import app.analytics.model2.TrackingEvent2;
import app.analytics.tracking.TrackingParamsKt;
import analytics.BreadcrumbItemList;
import app.list.model.ListCategory;
import app.model.vod.VodPlayableItem;
import app.subscription.link.SubscriptionPresenter.PurchaseState;
import app.gvp.error.GvpError;

import com.melvero.mca.go.login.activities.hybridge.AutologinStatus;
import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.bff.BFFSubscription;
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem;
import com.melvero.mca.gvpclient.model.interfaces.BannerItem;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem;
import com.melvero.mca.gvpclient.model.interfaces.SerieItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;

import java.util.List;

/**
 * Gathers all the data required to create an
 * AnalyticsGlobalEvent.
 */

public final class TrackingEventBuilder {
    /**
     * All fields are public and mutable, so code can also write them directly, skipping the
     * mapping done in the setters.
     */
    public Activity activity;
    public ScreenName screen;
    public AnalyticsGlobalContent content;
    public AnalyticsGlobalLogin user;
    /**
     * Created with the builder, so it is never null at build time. setUser updates this object
     * instead of replacing it.
     */
    public UserProperties settings = new UserProperties();
    /**
     * Also non-null from the start. setFilter writes each filter value into this same object, so
     * values from earlier calls stay unless overwritten.
     */
    public AnalyticsGlobalFilterProperties config = new AnalyticsGlobalFilterProperties();
    public AnalyticsGlobalSearch searchInfo;
    public AnalyticsGlobalSubscription subscription;
    public AnalyticsGlobalListData playerInfo;
    public AnalyticsGlobalChannel channel;
    public TrackingEvent2 contentKind;
    public SettingsSection contentSource;
    public String title;
    public ListCategory analyticsSource;

    /**
     * Fills defaults for setFilter from the bit mask i. Bit 2 sets quantity to 0, bit 4 sets the
     * sort label to null and bit 8 sets genre to null, while the filter itself is passed through
     * as given. For example, i = 14 calls setFilter(filter, 0, null, null).
     */
    public static /* synthetic */ TrackingEventBuilder setFilter$default(TrackingEventBuilder trackingEventBuilder, CatalogFilter catalogFilter, Integer num, String str, String str2, int i, Object obj) {
        if ((i & 2) != 0) {
            num = 0;
        }
        if ((i & 4) != 0) {
            str = (String) null;
        }
        if ((i & 8) != 0) {
            str2 = (String) null;
        }
        return trackingEventBuilder.setFilter(catalogFilter, num, str, str2);
    }

    /**
     * Bits 4 and 8 of i reset error and errorCode to null, which the four-argument live setContent
     * then stores as empty strings. For example, i = 12 records no error text.
     */
    public static /* synthetic */ TrackingEventBuilder setContent$default(TrackingEventBuilder trackingEventBuilder, LiveSchedule liveSchedule, LiveChannel liveChannel, String str, String str2, int i, Object obj) {
        if ((i & 4) != 0) {
            str = (String) null;
        }
        if ((i & 8) != 0) {
            str2 = (String) null;
        }
        return trackingEventBuilder.setContent(liveSchedule, liveChannel, str, str2);
    }

    /**
     * Same pattern, with bits 2 and 4 covering the two error strings of the VodPlayableItem
     * overload.
     */
    public static /* synthetic */ TrackingEventBuilder setContent$default(TrackingEventBuilder trackingEventBuilder, VodPlayableItem vodPlayableItem, String str, String str2, int i, Object obj) {
        if ((i & 2) != 0) {
            str = (String) null;
        }
        if ((i & 4) != 0) {
            str2 = (String) null;
        }
        return trackingEventBuilder.setContent(vodPlayableItem, str, str2);
    }

    /**
     * Bit 2 sets the price to null, and bits 4 and 8 set the two error strings to null before
     * delegating.
     */
    public static /* synthetic */ TrackingEventBuilder setContent$default(TrackingEventBuilder trackingEventBuilder, BFFVoDItem bFFVoDItem, PriceItem priceItem, String str, String str2, int i, Object obj) {
        if ((i & 2) != 0) {
            priceItem = (PriceItem) null;
        }
        if ((i & 4) != 0) {
            str = (String) null;
        }
        if ((i & 8) != 0) {
            str2 = (String) null;
        }
        return trackingEventBuilder.setContent(bFFVoDItem, priceItem, str, str2);
    }

    public final TrackingEventBuilder setScreen(ScreenName screen) {
        this.screen = screen;
        return this;
    }

    /**
     * Only the user properties in settings change here. The login field user is set by the
     * setUserLogin overloads.
     */
    public final TrackingEventBuilder setUser(User user) {
        this.settings.setUser(user);
        return this;
    }

    public final TrackingEventBuilder setActivity(Activity value) {
        this.activity = value;
        return this;
    }

    public final TrackingEventBuilder setTitle(String value) {
        this.title = value;
        return this;
    }

    public final TrackingEventBuilder setContentType(ContentType2 type, int contentNo, Integer searchSize, String genre) {
        // Converts its arguments before delegating. type picks the catalog filter, contentNo
        // becomes the quantity, and searchSize is turned into a label that lands in the sort slot
        // of setFilter.
        setFilter(TrackingParamsKt.filterFor(type), Integer.valueOf(contentNo), TrackingParamsKt.searchLabel(searchSize), genre);
        return this;
    }

    public final TrackingEventBuilder setFilter(CatalogFilter value, Integer quantity, String value2, String genre) {
        // A null filter keeps whatever filter was set before, while the three lines below always
        // overwrite, even with null. For example, setFilter(null, 3, null, null) keeps the filter
        // but clears sort and genre.
        if (value != null) {
            this.config.setContent(value);
        }
        this.config.setNumberOfContent(quantity);
        this.config.setSort(value2);
        this.config.setGenre(genre);
        return this;
    }

    public final TrackingEventBuilder setBreadcrumb(BreadcrumbItemList breadcrumb) {
        // The breadcrumb list is mapped into playerInfo, which build passes as the player data of
        // the event.
        this.playerInfo = AnalyticsMapperKt.toBreadcrumb(breadcrumb);
        return this;
    }

    public final TrackingEventBuilder setContent(QuadezoVodCatalogItem detail, List<? extends PriceItem> prices) {
        this.content = AnalyticsMapperKt.toGlobalContent(detail, prices);
        return this;
    }

    public final TrackingEventBuilder setContent(VodPlayableItem detail, String error, String errorCode) {
        AnalyticsGlobalContent analyticsGlobalContent = AnalyticsMapperKt.toGlobalContent(detail);
        // Null error texts become empty strings, so content from this path always has non-null
        // error fields. error goes to the description and errorCode to the code.
        if (errorCode == null) {
            errorCode = "";
        }
        analyticsGlobalContent.setErrorCode(errorCode);
        if (error == null) {
            error = "";
        }
        analyticsGlobalContent.setErrorDescription(error);
        this.content = analyticsGlobalContent;
        return this;
    }

    /**
     * Unlike the four-argument version below, this leaves the error fields as the mapper set them.
     */
    public final TrackingEventBuilder setContent(LiveSchedule detail, LiveChannel channelItem) {
        this.content = AnalyticsMapperKt.toGlobalContent(detail, channelItem);
        return this;
    }

    public final TrackingEventBuilder setContent(LiveSchedule detail, LiveChannel channelItem, String error, String errorCode) {
        AnalyticsGlobalContent analyticsGlobalContent = AnalyticsMapperKt.toGlobalContent(detail, channelItem);
        if (errorCode == null) {
            errorCode = "";
        }
        analyticsGlobalContent.setErrorCode(errorCode);
        if (error == null) {
            error = "";
        }
        analyticsGlobalContent.setErrorDescription(error);
        this.content = analyticsGlobalContent;
        return this;
    }

    public final TrackingEventBuilder setContent(L7DItem detail) {
        this.content = AnalyticsMapperKt.toGlobalContent(detail);
        return this;
    }

    public final TrackingEventBuilder setContent(BFFVoDItem detail, PriceItem priceForMapping, String error, String errorCode) {
        AnalyticsGlobalContent analyticsGlobalContent = AnalyticsMapperKt.toGlobalContent(detail, priceForMapping);
        if (errorCode == null) {
            errorCode = "";
        }
        analyticsGlobalContent.setErrorCode(errorCode);
        if (error == null) {
            error = "";
        }
        analyticsGlobalContent.setErrorDescription(error);
        this.content = analyticsGlobalContent;
        return this;
    }

    public final TrackingEventBuilder setContentKind(TrackingEvent2 kind) {
        this.contentKind = kind;
        return this;
    }

    public final TrackingEventBuilder setContent(SeasonItem detail, String recoCampaign) {
        this.content = AnalyticsMapperKt.toGlobalContent(detail, recoCampaign);
        return this;
    }

    public final TrackingEventBuilder setContent(QuadezoEpisode detail) {
        this.content = AnalyticsMapperKt.toGlobalContent(detail);
        return this;
    }

    /**
     * Replaces content with a new object holding only the title, discarding anything a previous
     * setContent stored.
     */
    public final TrackingEventBuilder setVodItem(String title) {
        this.content = new AnalyticsGlobalContent();
        this.content.setTitle(title);
        return this;
    }

    /**
     * Only QuadezoVodCatalogItem instances are mapped. Any other SerieItem leaves the current
     * content unchanged.
     */
    public final TrackingEventBuilder setContent(SerieItem detail, List<? extends PriceItem> priceList) {
        SerieItem serieItem = detail;
        if (serieItem instanceof QuadezoVodCatalogItem) {
            this.content = AnalyticsMapperKt.toGlobalContent((QuadezoVodCatalogItem) serieItem, priceList);
        }
        return this;
    }

    public final TrackingEventBuilder setContent(SerieItem detail, List<? extends PriceItem> priceList, Integer error, String errorCode) {
        // String.valueOf turns a null Integer into the text "null", not an empty string, so the
        // empty-string fallback in the delegate never applies to it.
        return setContent(detail, priceList, String.valueOf(error), errorCode);
    }

    public final TrackingEventBuilder setContent(SerieItem detail, List<? extends PriceItem> priceList, String error, String errorCode) {
        // detail must be an QuadezoVodCatalogItem. Any other SerieItem throws ClassCastException
        // here, unlike the two-argument overload.
        QuadezoVodCatalogItem item = (QuadezoVodCatalogItem) detail;
        AnalyticsGlobalContent analyticsGlobalContent = AnalyticsMapperKt.toGlobalContent(item, priceList);
        if (error == null) {
            error = "";
        }
        // In this overload error is stored as the error code and errorCode as the description, the
        // reverse of the VodPlayableItem and live overloads.
        analyticsGlobalContent.setErrorCode(error);
        if (errorCode == null) {
            errorCode = "";
        }
        analyticsGlobalContent.setErrorDescription(errorCode);
        this.content = analyticsGlobalContent;
        return this;
    }

    public final TrackingEventBuilder setContent(VoDItem detail) {
        this.content = AnalyticsMapperKt.toGlobalContent(detail);
        return this;
    }

    public final TrackingEventBuilder setContent(BannerItem detail) {
        this.content = AnalyticsMapperKt.toGlobalContent(detail);
        return this;
    }

    public final TrackingEventBuilder setContentSource(SettingsSection source) {
        this.contentSource = source;
        return this;
    }

    public final TrackingEventBuilder setAnalyticsSource(ListCategory source) {
        this.analyticsSource = source;
        return this;
    }

    public final TrackingEventBuilder setUserLogin(GvpError error) {
        // Each setUserLogin overload writes the same user field, so the last call decides it. A
        // null argument clears it rather than keeping an earlier value.
        this.user = error != null ? AnalyticsMapperKt.toGlobalGvpError(error) : null;
        return this;
    }

    public final TrackingEventBuilder setUserLogin(AutologinStatus auto) {
        this.user = auto != null ? AnalyticsMapperKt.toGlobalAutologinStatus(auto) : null;
        return this;
    }

    public final TrackingEventBuilder setUserLogin(User user) {
        this.user = user != null ? AnalyticsMapperKt.toGlobal(user) : null;
        return this;
    }

    public final TrackingEventBuilder setSearchInfo(String searchTerm, int resultsQuantity) {
        // SearchEventProvider compares this result count with zero to decide whether to add its
        // results event.
        this.searchInfo = new AnalyticsGlobalSearch(searchTerm, resultsQuantity);
        return this;
    }

    public final TrackingEventBuilder setSubscription(Subscription detail, PurchaseState purchaseState, List<LiveChannel> channels, PriceItem price) {
        // Replaces any earlier subscription, including error fields set by another overload.
        this.subscription = SubscriptionMapper.fromSubscription(detail, purchaseState, channels, price);
        return this;
    }

    public final TrackingEventBuilder setSubscription(Subscription detail) {
        // Maps with no purchase state, channel list or price.
        this.subscription = SubscriptionMapper.fromSubscription(detail, null, null, null, 7, null);
        return this;
    }

    public final TrackingEventBuilder setSubscription(Subscription detail, PriceItem price) {
        // Maps with only the price besides the subscription itself.
        this.subscription = SubscriptionMapper.fromSubscription(detail, null, null, price, 3, null);
        return this;
    }

    public final TrackingEventBuilder setSubscription(Subscription detail, PriceItem price, Integer error, String errorCode) {
        // As with content, a null Integer error becomes the text "null" before delegating.
        return setSubscription(detail, price, String.valueOf(error), errorCode);
    }

    public final TrackingEventBuilder setSubscription(Subscription detail, PriceItem price, String error, String errorCode) {
        // error is stored as the error code and errorCode as the description, and each becomes an
        // empty string when null.
        AnalyticsGlobalSubscription analyticsGlobalSubscription = SubscriptionMapper.fromSubscription(detail, null, null, price, 3, null);
        if (error == null) {
            error = "";
        }
        analyticsGlobalSubscription.setErrorCode(error);
        if (errorCode == null) {
            errorCode = "";
        }
        analyticsGlobalSubscription.setErrorDescription(errorCode);
        this.subscription = analyticsGlobalSubscription;
        return this;
    }

    public final TrackingEventBuilder setSubscription(BFFSubscription detail) {
        this.subscription = SubscriptionMapper.fromBffSubscription(detail);
        return this;
    }

    public final TrackingEventBuilder setChannel(QuadezoChannel channelItem, String epgTitle) {
        // The channel object is built directly from channelItem and epgTitle, with no mapper.
        this.channel = new AnalyticsGlobalChannel(channelItem, epgTitle);
        return this;
    }

    public final AnalyticsGlobalEvent build() {
        // Fields never set arrive as null, except settings and config, which always exist. The
        // builder is not cleared, so later builds repeat earlier values.
        return new AnalyticsGlobalEvent(this.screen, this.activity, this.content, this.user, this.searchInfo, this.settings, this.config, this.analyticsSource, this.contentSource, this.contentKind, this.subscription, this.title, this.playerInfo, this.channel);
    }
}
