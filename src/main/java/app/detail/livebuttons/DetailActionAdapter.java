/*
 * Builds the row of action buttons on a video detail screen: play, rent, subscribe, tag, trailer
 * and share. bindVod or bindEpisode stores the item, the rights and the tags, then starts a
 * purchase flow. Each callback from that flow calls rebuildActions with at most one leading
 * action, and finishActions then appends the tag, trailer and share buttons and notifies the
 * RecyclerView. getItemViewType and onCreateViewHolder pick a layout for each action, and the bind
 * methods route clicks to purchaseListener. bindSeason and bindTags only rebuild an existing list,
 * and progressListener must be set before any rebuild, because finishActions reports the list size
 * to it.
 */
package app.detail.livebuttons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import app.activation.ui.AmazonDelegate;
import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import app.common.DeviceUtils;
import app.model.vod.VodPlayableItem;
import playback.listeners.PricingListener;
import playback.listeners.ProgressListener;
import playback.listeners.PurchaseListener;
import app.pricing.PriceFormatter;
import app.purchase.ui.EpisodePurchaseFlow;
import app.purchase.ui.MediaExpiryChecker;
import app.purchase.ui.PurchaseFlow;
import app.subscription.listener.LifecycleListener;
import app.subscription.listener.SubscriptionListener;
import app.di.provider.DependencyProvider;
import app.download.state.DownloadItemInfo;
import app.download.state.DownloadStateUi;
import app.download.state.EpisodeItem;
import app.movie.tags.MovieTagFilter;
import app.util.StringFormatter;
import app.util.ViewUtilsKt;
import app.util.commercialization.CatalogUtils;

import com.melvero.mca.go.common.widgets.layouts.ButtonLayout;
import com.melvero.mca.go.common.widgets.layouts.DoubleButtonLayout;
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing;
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay;
import com.melvero.mca.gvpclient.model.Media;
import com.melvero.mca.gvpclient.model.MovieTag;
import com.melvero.mca.gvpclient.model.PricingModel;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.type.MediaType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.PaymentType;
import com.melvero.mca.gvpclient.model.type.TagType;
import com.tid.enjoy.R;

import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DetailActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same payment type goes with every price choice, from the spinner and from the single
     * RENT button alike.
     */
    private static final PaymentType PAYMENT_TYPE = PaymentType.BILLING;

    private final Context context;
    private final LayoutInflater inflater;
    private final boolean tablet;
    /**
     * Holds a dimension resource id, not a pixel size; setRightAndTopMargin and setMargin are
     * given the id as it is.
     */
    private final int buttonPadding = R.dimen.padding_button_detail;
    private final PurchaseListener purchaseListener;
    private final PricingListener pricingListener;

    /**
     * The spinner bound most recently, kept so resetSpinner can move it back to position 0.
     */
    private Spinner spinner;
    private QuadezoVodCatalogItem vodItem;
    private QuadezoSeason season;
    private List<UserRight> userRights;
    /**
     * Null until the first rebuildActions, so getItemCount reports 0 until then; each rebuild
     * replaces the whole list rather than editing it.
     */
    private List<DetailAction> actions;
    /**
     * Replaced only when a non-null tag list arrives, so a later null keeps the earlier tags;
     * while it stays null no tag button is added.
     */
    private ArrayList<MovieTag> movieTags;
    /**
     * Set when a SUBSCRIPTION row is bound and read by updateSubscriptionText, so it points at the
     * last such row bound.
     */
    private ButtonLayout subscriptionButton;
    /**
     * Filled by onPricingLoaded; the spinner shows the whole list, while the movie RENT button
     * uses only entry 0.
     */
    private ArrayList<PricingModel> pricingModels;
    private ProgressListener progressListener;
    private EpisodeItem episodeItem;
    /**
     * Makes PLAY_VOD use the double button with a download control, and lets updateDownloadInfo
     * take effect.
     */
    private boolean downloadable;
    private DownloadItemInfo downloadItemInfo;
    /**
     * Passed into the purchase flows; loadedSubscriptions below holds what those flows report
     * back, which decides the SUBSCRIPTION button.
     */
    private List<Subscription> availableSubscriptions;
    private List<Subscription> loadedSubscriptions;
    /**
     * Koin resolves these services on the first getValue call, not when the adapter is built.
     */
    private Lazy<Send2TVPlay> playServiceLazy = KoinJavaComponent.inject(Send2TVPlay.class);
    private Lazy<Send2TVPairing> pairingServiceLazy = KoinJavaComponent.inject(Send2TVPairing.class);

    public DetailActionAdapter(Context context, PurchaseListener purchaseListener, PricingListener pricingListener) {
        this.context = context;
        this.purchaseListener = purchaseListener;
        this.pricingListener = pricingListener;

        inflater = LayoutInflater.from(this.context);

        // Decides whether bindButton and bindSpinner add the extra right and top margin.
        tablet = DeviceUtils.isTablet(this.context);
    }

    @Override
    public int getItemCount() {
        return actions != null ? actions.size() : 0;
    }

    // 0: plain button, 1: rent spinner, 2: rent button, 3: subscription, 4: play with download
    @Override
    public int getItemViewType(int position) {
        // PLAY_VOD takes type 4 only when the item is downloadable; otherwise it falls through to
        // the plain button type 0, like every action with no case here.
        DetailAction buttonView = actions.get(position);
        if (buttonView == DetailAction.PLAY_VOD && downloadable) {
            return 4;
        } else if (buttonView == DetailAction.RENT_SPINNER) {
            return 1;
        } else if (buttonView == DetailAction.RENT) {
            return 2;
        } else if (buttonView == DetailAction.SUBSCRIPTION) {
            return 3;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // TvodViewHolder and SubscriptionViewHolder extend ButtonViewHolder, so types 0, 2 and 3
        // all bind through bindButton and differ only in layout.
        if (holder instanceof ButtonViewHolder) {
            bindButton((ButtonViewHolder) holder, position);
        } else if (holder instanceof DoubleButtonViewHolder) {
            bindDoubleButton((DoubleButtonViewHolder) holder, position);
        } else if (holder instanceof SpinnerViewHolder) {
            bindSpinner((SpinnerViewHolder) holder, position);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Each view type gets its own layout; types 2 and 3 inflate their own layout but share the
        // plain button holder code.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.item_detail_spinner, null, false);
            return new SpinnerViewHolder(view);
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.item_detail_tvod_button, null, false);
            return new TvodViewHolder(view);
        } else if (viewType == 3) {
            view = inflater.inflate(R.layout.item_detail_subscription_button, null, false);
            return new SubscriptionViewHolder(view);
        } else if (viewType == 4) {
            view = inflater.inflate(R.layout.item_detail_play_button, null, false);
            return new DoubleButtonViewHolder(view);
        }
        view = inflater.inflate(R.layout.item_detail_button, null, false);
        return new ButtonViewHolder(view);
    }

    /**
     * Fixes the order of the tail: after the leading action (and AMAZON) come the tag button, the
     * trailer and then share. For example, rebuildActions(RENT) with tags loaded and a trailer on
     * an unpaired device gives [RENT, tag action, PLAY_TRAILER, SHARE], and 4 is reported to the
     * progress listener.
     */
    private void finishActions() {
        addTagAction();
        addTrailerAction();
        actions.add(DetailAction.SHARE);
        notifyDataSetChanged();
        progressListener.onProgress(actions.size());
    }

    /**
     * No tag button is added until some tags have been stored; vodItem must be set, since its id
     * filters the tags.
     */
    private void addTagAction() {
        if (movieTags == null) {
            return;
        }
        // The tags are narrowed to those for this item before the follow or favourite state is
        // resolved from them.
        DetailAction tagAction = resolveTagAction(MovieTagFilter.INSTANCE.filterByMovieId(vodItem.getId(), movieTags));
        actions.add(tagAction);
    }

    /**
     * The trailer comes from the catalog item for a movie and from the season for anything else; a
     * series with no season bound yet gets no trailer button.
     */
    private void addTrailerAction() {
        final VodPlayableItem trailerMovie;
        if (isMovie()) {
            trailerMovie = VodPlayableItem.fromVodCatalogItem(vodItem, userRights);
        } else if (season != null) {
            trailerMovie = VodPlayableItem.fromSeason(season);
        } else {
            trailerMovie = null;
        }

        if (trailerMovie == null) return;
        List<Media> trailerMedias = trailerMovie.getMediasForType(MediaType.TRAILER);
        // No trailer media means no trailer button and no onMediaReady call.
        if (trailerMedias == null || trailerMedias.isEmpty()) {
            return;
        }
        // Worked out before the pairing check because both branches report it to the listener.
        boolean isXPlayEnabled = trailerMovie.supportsDeviceType(playServiceLazy.getValue().getDeviceType());
        // When not paired the trailer button is always shown, and the listener hears not connected
        // and not blocked; the final true marks this as the trailer, where checkPlay passes false.
        if (!pairingServiceLazy.getValue().isConnected()) {
            actions.add(DetailAction.PLAY_TRAILER);
            pricingListener.onMediaReady(trailerMovie, isXPlayEnabled, false, false, true);
            return;
        }
        boolean isConnected = pairingServiceLazy.getValue().isConnected();
        // A paired session blocks the trailer when the device type reported by the play service is
        // not supported by this media.
        boolean isBlockedForXPlay = isConnected
                && (!isXPlayEnabled);
        boolean isBlockedForSameDevice = playServiceLazy.getValue()
                .isPlayingNow(trailerMovie.getId(), MediaType.TRAILER);
        // When paired, the button is left out if that device is unsupported or this same trailer
        // is already playing; the listener is informed either way.
        if (!isBlockedForXPlay && !isBlockedForSameDevice) {
            actions.add(DetailAction.PLAY_TRAILER);
        }

        pricingListener.onMediaReady(trailerMovie, isXPlayEnabled, isConnected, isBlockedForSameDevice, true);
    }

    /**
     * Chooses one of four labels: paired or not, crossed with the plain VOD label or an episode
     * label that carries the season and episode numbers as strings. For example, unpaired with
     * season 2 episode 5 fills play_episode with "2" and "5".
     */
    private String getPlayLabel() {
        String playLabel;
        if (pairingServiceLazy.getValue().isConnected()) {
            if (isMovie() || episodeItem == null) {
                playLabel = context.getString(R.string.play_vod_in_cc);
            } else {
                playLabel = context.getString(
                        R.string.play_episode_in_cc,
                        String.valueOf(episodeItem.getEpisode().seasonNumber),
                        String.valueOf(episodeItem.getEpisode().episodeNumber));
            }
        } else {
            if (isMovie() || episodeItem == null) {
                playLabel = context.getString(R.string.play_vod);
            } else {
                playLabel = context.getString(
                        R.string.play_episode,
                        String.valueOf(episodeItem.getEpisode().seasonNumber),
                        String.valueOf(episodeItem.getEpisode().episodeNumber));
            }
        }
        return playLabel;
    }

    private boolean isMovie() {
        // Anything that is not a MOVIE, and a missing vodItem, counts as not a movie, which sends
        // the play and rent buttons down their episode branches.
        return vodItem != null && vodItem.getMovieType() == MovieType.MOVIE;
    }

    /**
     * Tracks the start of a purchase with the current item and every loaded pricing model; the
     * spinner fires it when a touch is released.
     */
    private void trackPurchaseInit() {
        ScreenEventListener playbackApi = DependencyProvider.getPlaybackApi();
        TrackingEventBuilder eventBuilder = new TrackingEventBuilder();
        eventBuilder.setScreen(ScreenName.PURCHASE_TVOD_INIT);
        eventBuilder.setContent(this.vodItem, this.pricingModels);
        playbackApi.onScreenEvent(eventBuilder.build());
    }

    /**
     * Moving back to position 0 starts no purchase, because onItemSelected ignores position 0; the
     * rebind then rebuilds the spinner.
     */
    public void resetSpinner() {
        if (spinner != null) {
            spinner.setSelection(0, false);
            notifyDataSetChanged();
        }
    }

    /**
     * Builds the purchase flow from the stored item, rights and subscriptions. Each callback
     * replaces the list with at most one leading action and then forwards the event to
     * pricingListener, so what the screen shows follows the most recent callback.
     */
    private void loadTvodContent() {
        PurchaseFlow purchaseFlow = new PurchaseFlow(
                context,
                this.vodItem,
                this.userRights,
                this.availableSubscriptions);
        purchaseFlow.attachListener(new app.subscription.listener.PricingListener() {
            @Override
            public void onPricingLoaded(List<PricingModel> pricingModelList) {
                // Copied so the list this adapter reads is its own.
                pricingModels = new ArrayList<>(pricingModelList);
                // More than one price gives a spinner and otherwise a single RENT button; for
                // example 3 models give RENT_SPINNER and 1 model gives RENT.
                if (pricingModels.size() > 1) {
                    rebuildActions(DetailAction.RENT_SPINNER);
                } else {
                    rebuildActions(DetailAction.RENT);
                }
                pricingListener.onPricingLoaded(pricingModelList);
            }

            @Override
            public void onSubscriptionsLoaded(List<Subscription> subscriptionList) {
                loadedSubscriptions = subscriptionList;
                // Null and empty lists are treated the same: there is no leading action, so no
                // subscription button.
                if (loadedSubscriptions != null && !loadedSubscriptions.isEmpty()) {
                    rebuildActions(DetailAction.SUBSCRIPTION);
                } else {
                    rebuildActions(null);
                }
                pricingListener.onSubscriptionsLoaded(loadedSubscriptions);
            }

            @Override
            public void onStart() {
                // While the flow runs the list keeps only the tag, trailer and share buttons.
                rebuildActions(null);
                pricingListener.onHide();
            }

            @Override
            public void onStop() {
                // When the movie flow stops, EXTERNAL_CATCHUP leads the list.
                rebuildActions(DetailAction.EXTERNAL_CATCHUP);
                pricingListener.onWarning();
            }

            @Override
            public void onError() {
                // On error, whether the item can be played is decided by the expiry check in
                // checkPlay, which rebuilds the list itself.
                final VodPlayableItem playable =
                        VodPlayableItem.fromVodCatalogItem(vodItem, userRights);
                checkPlay(playable);
                pricingListener.onShow();
            }

            @Override
            public void onRetry() {
                rebuildActions(null);
                pricingListener.onRetry();
            }
        });
    }

    /**
     * A single subscription gives a subscribe_to label that carries its title, several give the
     * generic subscribe label, and none leave the button text unchanged; image resource 0 is
     * passed alongside the text.
     */
    private void updateSubscriptionText() {
        if (loadedSubscriptions == null || loadedSubscriptions.isEmpty()) {
            return;
        }
        if (loadedSubscriptions.size() == 1) {
            String name = loadedSubscriptions.get(0).title;
            String text = StringFormatter.format(context.getString(R.string.subscribe_to), name);
            subscriptionButton.setTextAndImageResource(text, 0);

        } else {
            subscriptionButton.setTextAndImageResource(R.string.subscribe, 0);
        }
    }

    /**
     * A new PriceSpinnerAdapter is built over pricingModels on every bind, and the spinner is set
     * to position 0 without animation before the listeners are attached.
     */
    private void bindSpinner(SpinnerViewHolder holder, int i) {
        final PriceSpinnerAdapter adapter = new PriceSpinnerAdapter(context, pricingModels);
        spinner = holder.spinner;
        holder.spinner.setAdapter(adapter);
        holder.spinner.setSelection(0, false);

        holder.spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the spinner handle the touch as well, so it still opens
                // after the tracking event is sent.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    trackPurchaseInit();
                }
                return false;
            }
        });
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Position 0 never starts a purchase, so the initial selection and resetSpinner
                // cannot trigger one.
                if (position == 0) {
                    return;
                }
                // The chosen row is recorded on the adapter, its price goes to the purchase
                // listener and the add-to-cart event is tracked, in that order.
                adapter.setSelectedPosition(position);
                PriceItem priceItem = adapter.getItem(position);
                purchaseListener.onPriceAndPayment(priceItem, PAYMENT_TYPE);
                addToCart(priceItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        if (tablet) {
            ViewUtilsKt.setRightAndTopMargin(holder.spinner, buttonPadding);
        }
    }

    /**
     * Does nothing when the item or the rights are null. Otherwise it copies rights and tags,
     * works out downloadable from the catalog item and starts the movie purchase flow, whose
     * callbacks build the list.
     */
    public void bindVod(
            QuadezoVodCatalogItem vodCatalogItem,
            List<UserRight> userRights,
            List<Subscription> availableSubscriptions,
            List<MovieTag> tags,
            ProgressListener progressListener,
            DownloadItemInfo downloadItemInfo) {
        if (vodCatalogItem == null || userRights == null) {
            return;
        }
        this.vodItem = vodCatalogItem;
        this.userRights = new ArrayList<>(userRights);
        if (tags != null) {
            this.movieTags = new ArrayList<>(tags);
        }
        this.progressListener = progressListener;
        this.availableSubscriptions = availableSubscriptions;
        this.downloadable = CatalogUtils.isDownloadable(vodCatalogItem);
        this.downloadItemInfo = downloadItemInfo;
        this.loadTvodContent();
    }

    /**
     * Like bindVod, but downloadable is taken from the episode itself and the episode purchase
     * flow is used; the stored episodeItem feeds the play label and the episode play and rent
     * actions.
     */
    public void bindEpisode(
            final QuadezoVodCatalogItem vodCatalogItem,
            EpisodeItem episodeItem,
            List<UserRight> userRights,
            List<Subscription> availableSubscriptions,
            List<MovieTag> tags,
            ProgressListener progressListener,
            DownloadItemInfo downloadItemInfo) {
        if (episodeItem == null || userRights == null || vodCatalogItem == null) {
            return;
        }
        this.vodItem = vodCatalogItem;
        this.episodeItem = episodeItem;
        this.userRights = new ArrayList<>(userRights);
        if (tags != null) {
            this.movieTags = new ArrayList<>(tags);
        }
        this.progressListener = progressListener;
        this.availableSubscriptions = availableSubscriptions;
        this.downloadable = CatalogUtils.isDownloadable(episodeItem.getEpisode());
        this.downloadItemInfo = downloadItemInfo;
        this.loadEpisodePurchase(episodeItem);
    }

    /**
     * Returns early before any list exists, so the season is stored only once a flow has built
     * actions. The first entry is kept only when isPurchasable accepts it, and the rebuild then
     * recomputes the trailer from the new season.
     */
    public void bindSeason(QuadezoSeason season, ProgressListener progressListener) {
        if (actions == null || actions.isEmpty()) {
            return;
        }
        this.season = season;
        this.progressListener = progressListener;
        DetailAction action = actions.get(0);
        if (DetailAction.Companion.isPurchasable(action)) {
            rebuildActions(action);
        } else {
            rebuildActions(null);
        }
    }

    /**
     * Ignored for items that are not downloadable. Only row 0 is refreshed, because PLAY_VOD is
     * always added as the leading action, and with downloadable set it is the double button that
     * shows download state.
     */
    public void updateDownloadInfo(DownloadItemInfo downloadItemInfo) {
        if (!downloadable) {
            return;
        }
        this.downloadItemInfo = downloadItemInfo;
        DetailAction action = actions.get(0);
        if (action != null && action == DetailAction.PLAY_VOD) {
            notifyItemChanged(0);
        }
    }

    private void loadEpisodePurchase(EpisodeItem episodeItem) {
        // Built once here and reused in onError, so it reflects the rights present when the flow
        // started.
        final VodPlayableItem playable =
                VodPlayableItem.fromEpisode(episodeItem.getEpisode(), userRights);

        EpisodePurchaseFlow episodePurchaseFlow = new EpisodePurchaseFlow(
                context,
                episodeItem.getEpisode(),
                vodItem,
                userRights,
                availableSubscriptions);
        episodePurchaseFlow.attachListener(new SubscriptionListener() {
            @Override
            public void onSubscriptionsLoaded(List<Subscription> subscriptionList) {
                loadedSubscriptions = subscriptionList;
                if (loadedSubscriptions != null && !loadedSubscriptions.isEmpty()) {
                    rebuildActions(DetailAction.SUBSCRIPTION);
                } else {
                    rebuildActions(null);
                }
                pricingListener.onSubscriptionsLoaded(loadedSubscriptions);
            }

            @Override
            public void onStart() {
                rebuildActions(null);
                pricingListener.onHide();
            }

            @Override
            public void onStop() {
                // Unlike the movie flow, a stop here leaves no leading action.
                rebuildActions(null);
                pricingListener.onWarning();
            }

            @Override
            public void onError() {
                checkPlay(playable);
                pricingListener.onShow();
            }

            @Override
            public void onRetry() {
                // A retry leads with RENT, which bindButton shows as the episode rent button
                // whenever isMovie is false.
                rebuildActions(DetailAction.RENT);
                pricingListener.onPricingLoaded(null);
            }
        });
    }

    /**
     * The expiry check decides the leading action: onShow and onHide both remove it, with onShow
     * also reporting playback as unavailable, and onDestroy decides whether PLAY_VOD is offered.
     */
    private void checkPlay(final VodPlayableItem playable) {
        MediaExpiryChecker expiryChecker = new MediaExpiryChecker(playable);
        expiryChecker.checkExpiry(new LifecycleListener() {

            @Override
            public void onShow() {
                rebuildActions(null);
                pricingListener.onPlaybackNotAvailable();
            }

            @Override
            public void onHide() {
                rebuildActions(null);
            }

            @Override
            public void onDestroy() {
                boolean isXPlayEnabled =
                        playable.supportsDeviceType(playServiceLazy.getValue().getDeviceType());
                // Unpaired devices always get the play button; the final false marks the main
                // media rather than a trailer.
                if (!pairingServiceLazy.getValue().isConnected()) {
                    rebuildActions(DetailAction.PLAY_VOD);
                    pricingListener.onMediaReady(playable, isXPlayEnabled, false, false, false);
                    return;
                }
                boolean isConnected = pairingServiceLazy.getValue().isConnected();
                boolean isBlockedForXPlay = isConnected
                        && (!isXPlayEnabled);
                boolean isBlockedForSameDevice =
                        playServiceLazy.getValue().isPlayingNow(playable.getId(), MediaType.MOVIE);
                // When paired, the play button is left out if that device type is unsupported or
                // this media is already playing there.
                if (isBlockedForXPlay || isBlockedForSameDevice) {
                    rebuildActions(null);
                } else {
                    rebuildActions(DetailAction.PLAY_VOD);
                }
                pricingListener.onMediaReady(
                        playable, isXPlayEnabled, isConnected, isBlockedForSameDevice, false);
            }
        });
    }

    /**
     * Tags are stored even before a list exists, so the first rebuild picks them up; afterwards
     * the list is rebuilt to show the new follow or favourite state while any purchasable leading
     * action is kept.
     */
    public void bindTags(List<MovieTag> tags, ProgressListener progressListener) {
        if (tags != null) {
            this.movieTags = new ArrayList<>(tags);
        }
        if (actions == null || actions.isEmpty()) {
            return;
        }
        this.progressListener = progressListener;
        DetailAction action = actions.get(0);
        if (DetailAction.Companion.isPurchasable(action)) {
            rebuildActions(action);
        } else {
            rebuildActions(null);
        }
    }

    /**
     * A new list on every call, so rows are never stale; AMAZON is added only right after
     * SUBSCRIPTION and only when the delegate accepts this vodItem.
     */
    private void rebuildActions(DetailAction action) {
        actions = new ArrayList<>();
        if (action != null) {
            actions.add(action);
        }
        boolean hasSubscription = actions.contains(DetailAction.SUBSCRIPTION);
        if (hasSubscription && AmazonDelegate.INSTANCE.isAmazonContent(vodItem)) {
            actions.add(DetailAction.AMAZON);
        }
        this.finishActions();
    }

    /**
     * Tracks a single chosen price, wrapped in a one-item list, for the add-to-cart screen.
     */
    private void addToCart(PriceItem item) {
        ScreenEventListener playbackApi = DependencyProvider.getPlaybackApi();
        TrackingEventBuilder eventBuilder = new TrackingEventBuilder();
        eventBuilder.setScreen(ScreenName.PURCHASE_TVOD_ADD_TO_CART);
        eventBuilder.setContent(this.vodItem, Arrays.asList(item));
        playbackApi.onScreenEvent(eventBuilder.build());
    }

    /**
     * Movies read the FAVORITE tag and anything else reads the FOLLOW tag; the first matching tag
     * decides, and no match gives the add or follow action. For example, a movie whose only tag is
     * FOLLOW with value true still gets ADD_TO_MY_LIST.
     */
    private DetailAction resolveTagAction(List<MovieTag> tags) {
        if (isMovie()) {
            if (tags != null && !tags.isEmpty()) {
                for (MovieTag tag : tags) {
                    if (tag.type() == TagType.FAVORITE) {
                        if (tag.value()) {
                            return DetailAction.REMOVE_FROM_MY_LIST;
                        } else {
                            return DetailAction.ADD_TO_MY_LIST;
                        }
                    }
                }
            }
            return DetailAction.ADD_TO_MY_LIST;
        }

        if (tags != null && !tags.isEmpty()) {
            for (MovieTag tag : tags) {
                if (tag.type() == TagType.FOLLOW) {
                    if (tag.value()) {
                        return DetailAction.UNFOLLOW;
                    } else {
                        return DetailAction.FOLLOW;
                    }
                }
            }
        }
        return DetailAction.FOLLOW;
    }

    /**
     * The main button plays the item; what the second button does depends on the download state at
     * bind time.
     */
    private void bindDoubleButton(DoubleButtonViewHolder holder, int i) {
        String label = getPlayLabel();

        holder.doubleButtonLayout.setTextAndImageResource(label, R.drawable.ic_detail_play);
        holder.doubleButtonLayout.setMainClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VodPlayableItem playable = isMovie()
                        ? VodPlayableItem.fromVodCatalogItem(vodItem, userRights)
                        : VodPlayableItem.fromPlayable(episodeItem, userRights);
                purchaseListener.onMediaChanged(playable);
            }
        });

        holder.doubleButtonLayout.bindDownloadState(downloadItemInfo);
        // With download info present and not cancelled, the second tap hands the item on as ready;
        // without info, or when cancelled, it reports an item error.
        if (downloadItemInfo != null && !DownloadStateUi.isCancel(downloadItemInfo.getState())) {
            holder.doubleButtonLayout.setSecondClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VodPlayableItem playable;
                    if (isMovie()) {
                        playable = VodPlayableItem.fromVodCatalogItem(vodItem, userRights);
                        // Only the movie branch attaches the current download info to the
                        // playable.
                        playable.setDownloadInfo(downloadItemInfo);
                    } else {
                        playable = VodPlayableItem.fromPlayable(episodeItem, userRights);
                    }
                    // A queued download makes the second tap do nothing.
                    if (!DownloadStateUi.isQueued(downloadItemInfo.getState())) {
                        purchaseListener.onItemReady(playable);
                    }
                }
            });
        } else {
            holder.doubleButtonLayout.setSecondClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VodPlayableItem playable;
                    if (isMovie()) {
                        playable = VodPlayableItem.fromVodCatalogItem(vodItem, userRights);
                        playable.setDownloadInfo(downloadItemInfo);
                    } else {
                        playable = VodPlayableItem.fromPlayable(episodeItem, userRights);
                    }
                    purchaseListener.onItemError(playable);
                }
            });
        }

        // Primary styling only on the first row; enabled and margin are set on every bind because
        // holders are reused.
        holder.doubleButtonLayout.setPrimaryButton(i == 0);
        holder.doubleButtonLayout.setEnabled(true);
        holder.doubleButtonLayout.setMargin(buttonPadding);
    }

    /**
     * Each case sets the label and click handler for one action. After the switch, the primary
     * style, enabled state and tablet margin are set again, because recycled holders keep whatever
     * a previous bind left behind.
     */
    private void bindButton(final ButtonViewHolder holder, int i) {
        DetailAction action = actions.get(i);
        switch (action) {
            case PLAY_VOD:
                String label = getPlayLabel();

                holder.buttonLayout.setTextAndImageResource(label, R.drawable.ic_detail_play);
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VodPlayableItem playable = isMovie()
                                ? VodPlayableItem.fromVodCatalogItem(vodItem, userRights)
                                : VodPlayableItem.fromPlayable(episodeItem, userRights);
                        purchaseListener.onMediaChanged(playable);
                    }
                });
                break;
            case PLAY_TRAILER:
                holder.buttonLayout.setText(R.string.play_trailer);
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final VodPlayableItem trailerMovie;
                        if (isMovie()) {
                            trailerMovie =
                                    VodPlayableItem.fromVodCatalogItem(vodItem, userRights);
                        } else if (season != null) {
                            trailerMovie = VodPlayableItem.fromSeason(season);
                        } else {
                            trailerMovie = null;
                        }
                        if (trailerMovie != null) {
                            purchaseListener.onMediaLoaded(trailerMovie);
                        }
                    }
                });
                break;
            case SHARE:
                holder.buttonLayout.setTextAndImageResource(
                        R.string.share, R.drawable.ic_share_white_24dp);
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchaseListener.onShareClicked(vodItem);
                    }
                });
                break;
            case EXTERNAL_CATCHUP:
                holder.buttonLayout.setTextAndImageResource(
                        R.string.external_catchup, R.drawable.ic_external_catchup);
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchaseListener.onMileMex(vodItem);
                    }
                });
                break;
            case ADD_TO_MY_LIST:
                holder.buttonLayout.setText(R.string.add_to_my_list);
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled to stop repeat taps; the next bind turns it back on through
                        // setEnabled(true) below.
                        holder.buttonLayout.setEnabled(false);
                        purchaseListener.onTaggedEpisode(TagType.FAVORITE, vodItem);
                    }
                });
                break;
            case FOLLOW:
                holder.buttonLayout.setText(R.string.follow);
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.buttonLayout.setEnabled(false);
                        purchaseListener.onTaggedEpisode(TagType.FOLLOW, vodItem);
                    }
                });
                break;
            case REMOVE_FROM_MY_LIST:
                holder.buttonLayout.setText(R.string.remove_from_my_list);
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.buttonLayout.setEnabled(false);
                        purchaseListener.onTaggedVodItem(TagType.FAVORITE, vodItem);
                    }
                });
                break;
            case UNFOLLOW:
                holder.buttonLayout.setText(R.string.unfollow);
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.buttonLayout.setEnabled(false);
                        purchaseListener.onTaggedVodItem(TagType.FOLLOW, vodItem);
                    }
                });
                break;
            case SUBSCRIPTION:
                // Kept so updateSubscriptionText can write to the row that is actually on screen.
                subscriptionButton = holder.buttonLayout;
                updateSubscriptionText();
                subscriptionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes whatever subscriptions are loaded when the tap happens, not at
                        // bind time.
                        purchaseListener.onSubscriptions(loadedSubscriptions);
                    }
                });
                break;
            case AMAZON:
                holder.buttonLayout.setText(R.string.amazon_button);
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        purchaseListener.onAmazonClicked(vodItem);
                    }
                });
                break;
            case RENT:
                // Non-movies open the episode's rent flow. Movies show the formatted price of the
                // first pricing model and buy that model when tapped, which relies on
                // pricingModels holding at least one entry.
                if (!isMovie()) {
                    holder.buttonLayout.setTextAndImageResource(
                            R.string.rent, R.drawable.ic_detail_rent);
                    holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            purchaseListener.onEpisode(episodeItem.getEpisode());
                        }
                    });
                } else {
                    final PricingModel model = pricingModels.get(0);
                    String price = PriceFormatter.formatPriceLabel(context, model);
                    holder.buttonLayout.setTextAndImageResource(price, R.drawable.ic_detail_rent);
                    holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            purchaseListener.onPriceAndPayment(model, PAYMENT_TYPE);
                            addToCart(model);
                        }
                    });
                }
                break;
        }
        // Only a purchasable action in the first row is styled as the primary button.
        holder.buttonLayout.setPrimaryButton(i == 0 && DetailAction.Companion.isPurchasable(action));
        holder.buttonLayout.setEnabled(true);
        if (tablet) {
            ViewUtilsKt.setRightAndTopMargin(holder.buttonLayout, buttonPadding);
        }
    }

    /**
     * Looks up the button layout once per holder so binding does not search the view tree again.
     */
    private class ButtonViewHolder extends RecyclerView.ViewHolder {

        final ButtonLayout buttonLayout;

        ButtonViewHolder(View view) {
            super(view);
            buttonLayout = (ButtonLayout) view.findViewById(R.id.detail_button_layout);
        }
    }

    /**
     * Holds the play button that has a second, download-related tap target.
     */
    private class DoubleButtonViewHolder extends RecyclerView.ViewHolder {

        final DoubleButtonLayout doubleButtonLayout;

        DoubleButtonViewHolder(View view) {
            super(view);
            doubleButtonLayout =
                    (DoubleButtonLayout) view.findViewById(R.id.double_detail_button_layout);
        }
    }

    private class SpinnerViewHolder extends RecyclerView.ViewHolder {

        final Spinner spinner;

        SpinnerViewHolder(View view) {
            super(view);
            spinner = (Spinner) view.findViewById(R.id.detail_spinner);
        }
    }

    /**
     * Differs from ButtonViewHolder only in the layout inflated for view type 2.
     */
    private class TvodViewHolder extends ButtonViewHolder {
        TvodViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Differs from ButtonViewHolder only in the layout inflated for view type 3.
     */
    private class SubscriptionViewHolder extends ButtonViewHolder {
        SubscriptionViewHolder(View view) {
            super(view);
        }
    }
}
