/*
 * Shows the detail page of one VoD catalog item, either a movie or a series, and drives playback,
 * downloads, purchases, tags, sharing and casting from it. Loading starts in onContentShown or
 * onHiddenChanged: loadDetails fetches user rights and subscriptions, then downloadById registers
 * this fragment with the ContentListenerRegistry, and results arrive through the ContentView
 * callbacks showItem, showSeasons, showEpisodes, showError and refresh. showItem then asks for
 * resume data and, after that, movie tags, and each answer rebinds buttons, progress and episodes.
 * Those callbacks share the mutable fields vodItem, currentEpisodeItem, episodeItems, userRights,
 * subscriptions, movieTags, resumeData and downloadItems, so most update methods return early
 * while a needed field is still null. Download and cast events come through EventBus only between
 * onContentShown and onContentHidden.
 */
package app.vod.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.activities.BaseActivity;
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView;
import com.melvero.mca.go.common.widgets.layouts.LabelDetailLayout;
import com.melvero.mca.go.common.widgets.layouts.PlaybackInfoLayout;
import com.melvero.mca.go.common.widgets.layouts.VoDDetailCoverLayout;
import com.melvero.mca.go.common.widgets.recyclerViews.ButtonsRecyclerView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorCheckedTextView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing;
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay;
import com.melvero.mca.gvpclient.model.CurrentEpisode;
import com.melvero.mca.gvpclient.model.MovieTag;
import com.melvero.mca.gvpclient.model.PricingModel;
import com.melvero.mca.gvpclient.model.ResumeData;
import com.melvero.mca.gvpclient.model.SimpleItem;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.Item;
import com.melvero.mca.gvpclient.model.interfaces.PriceItem;
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoEpisode;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSeason;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.melvero.mca.gvpclient.model.type.MediaType;
import com.melvero.mca.gvpclient.model.type.MovieType;
import com.melvero.mca.gvpclient.model.type.PaymentType;
import com.melvero.mca.gvpclient.model.type.ProductType;
import com.melvero.mca.gvpclient.model.type.TagType;
import com.tid.enjoy.R;

import app.activation.ui.AmazonDelegate;
import analytics.Breadcrumb;
import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import app.analytics.model2.TrackingEvent;
import app.analytics.model2.TrackingEvent2;
import analytics2.AnalyticsTracker;
import app.aura.api.GvpSession;
import app.cast.events.model.basic.CastConnectedEvent;
import app.cast.events.model.basic.CastDisconnectEvent;
import app.cast.events.model.basic.CastEndedEvent;
import app.cast.events.model.basic.CastIdleEvent;
import app.cast.events.model.basic.CastLoadingEvent;
import app.cast.events.model.basic.CastSeekStartEvent;
import app.catalog.DeepLinks;
import app.common.DeviceUtils;
import app.common.TextStyler;
import app.config.env.AppPreferences;
import app.cover.adapter.CatalogCoverAdapter2;
import app.d2p.events.BaseNavigator;
import app.d2p.events.CatalogNavigator;
import app.d2p.events.ContentNavigator;
import app.amazon.activation.ToggleState;
import app.data.async.state.CheckPinUseCase;
import app.data.async.state.ViewStateCallbacks;
import app.data.async.view.ContentListenerRegistry;
import app.data.async.view.ContentView;
import app.detail.livebuttons.DetailActionAdapter;
import app.detail.livebuttons.EpisodeAdapter;
import app.detail.livebuttons.SeasonSpinnerAdapter;
import app.detail.livebuttons.UpsellingAdapter;
import playback.listeners.EpisodeListener;
import playback.listeners.PricingListener;
import playback.listeners.PurchaseListener;
import app.di.provider.DependencyProvider;
import app.download.core.PlayerControls;
import app.download.state.DownloadItemInfo;
import app.download.state.DownloadState;
import app.download.state.DownloadStateUi;
import app.download.state.EpisodeItem;
import app.downloads.cover.CoverDialogFragment;
import app.downloads.cover.PlaybackListener;
import app.downloads.cover.ProgressListener;
import app.milemex.MileMexUrlManager;
import subscriptioncallback.SubscriptionCallback;
import analytics2.TraceManager;
import app.model.vod.VodPlayableItem;
import app.pricing.PriceFormatter;
import app.purchase.ui.PurchaseFlow2;
import app.purchase.ui.SeriesPurchaseFlow;
import app.related.RelatedContentsLoader;
import app.vod.listener.VodListListener;
import app.security.DeviceSecurityStatus;
import app.share.ShareHelper;
import app.tag.TagManager;
import app.tag.callback.TagCallback;
import app.ui.card.CardFactory;
import app.ui.card.CardType;
import app.ui.decoration.BottomSpacingDecoration;
import app.ui.decoration.LastItemSpacingDecoration;
import app.common.dialog.confirm.ConfirmationListener;
import app.ui.dialog.alert.DialogHelper;
import app.ui.scroll2.IdleScrollListener;
import app.user.content.UserContentManager;
import app.resume.listeners.MovieTagListener;
import app.resume.listeners.ResumeDataListener;
import app.pvr2.UserRightsCache;
import app.user.rights.UserRightsListener;
import app.util.CommonUtilsKt;
import app.util.StringFormatter;
import app.util.commercialization.CatalogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.koin.core.Koin;
import org.koin.core.KoinComponent;
import org.koin.java.KoinJavaComponent;

/**
 * Implements many listener interfaces so the button, episode and upselling adapters, the loaders
 * and the download registry can all call back into this one object, which keeps the shared detail
 * state.
 */
public class VodDetailFragment2 extends BaseDetailFragment
		implements PurchaseListener, EpisodeListener, VodListListener, PricingListener, ProgressListener,
		ResumeDataListener, ContentView, KoinComponent {

    /**
     * Simple class name, used as this fragment's log tag.
     */
    public static final String TAG = VodDetailFragment2.class.getSimpleName();

    public static String getLogTag() {
		return TAG;
	}

	/**
	 * Resolved from Koin on the first getValue(); supplies the list of known download items and
	 * the download commands used in handleAction and refreshDownloadItem.
	 */
	public final Lazy<PlayerControls> detailViewModel = KoinJavaComponent.inject(PlayerControls.class);
	public final Lazy<Send2TVPairing> send2TVPairing = KoinJavaComponent.inject(Send2TVPairing.class);
	public final Lazy<Send2TVPlay> send2TVPlay = KoinJavaComponent.inject(Send2TVPlay.class);
	/**
	 * Registry that loads the detail: registerListener for the detail id, registerSeasonListener
	 * when the season changes, unregisterListener when the fragment is hidden.
	 */
	public Lazy<ContentListenerRegistry> downloadManager = KoinJavaComponent.inject(ContentListenerRegistry.class);

    /**
     * Resume progress keyed by content id; null until the resume data callback arrives, and an
     * empty array when the user has none, so series views still update.
     */
    public LongSparseArray<ResumeData> resumeData;
    /** Decoration layout with data. */
    public VoDDetailCoverLayout coverLayout;
    /** Subscription layout in case of not paid VoD. */
    public LabelDetailLayout upsellingLabel;
    /**
     * Always given the subscriptions list, even null or empty, in onSubscriptionsLoaded.
     */
    public LabelDetailLayout upsellingLabelSecond;
    /** Labels for the warnings threatment. */
    public LabelDetailLayout warningLabel, expirationDateLabel, d2pErrorLabel, chromecastLabel;
    /** Widget for the playback info. */
    public PlaybackInfoLayout playbackInfoLayout;
    /** LinearLayout containing the upselling view info. */
    public LinearLayout subscriptionLinearLayout;
    /** Recycler for the upselling. */
    public RecyclerView subscriptionRecyclerView;
    /** Recycler for the buttons. */
    public ButtonsRecyclerView buttonsRecyclerView;
    /** Id of the content shown. */
    public long detailId;
    /** The track id associated to the item detailed. */
    public String trackId;
    /** The user experience reference associated to the item detailed. */
    public String uxReference;
    /** VoD catalog data. */
	public QuadezoVodCatalogItem vodItem;
    /** VoD type. */
	public MediaType mediaType;
    /** Item selected for playback. */
	public VodPlayableItem selectedDownloadItem;
    /** Rights for the current user. */
    public List<UserRight> userRights;
    /** Subscriptions for the user. */
    public List<Subscription> subscriptions;
    /** User tags for the current content. */
    public List<MovieTag> movieTags;
    /** Prices for this catalog item. */
    public List<PricingModel> pricingModels;
    /** Adapter for the episodes. */
    public EpisodeAdapter episodesAdapter;
    /** Adapter for the buttons. */
    public DetailActionAdapter buttonsAdapter;
    /** Dialog showing the download state of an item. */
    public PlaybackListener dialog;
    /** Items known by the download manager. */
    public List<VodPlayableItem> downloadItems;
    /** If the detail event has already been sent. */
    public boolean detailsShown;
    /** Factory to create the related contents card. */
    public CardFactory relatedContentManager;
    /** Related contents container. */
    public FrameLayout relatedContentsFrameLayout;
    /** Adapter for the related contents. */
    public CatalogCoverAdapter2 relatedContentsAdapter;
    /** List of episode. */
    public List<EpisodeItem> episodeItems;
    /** List of seasons. */
    public List<QuadezoSeason> seasons;

    /**
     * Episode whose state the series buttons show; cleared by loadDetails and filled in
     * showEpisodes from the adapter's expanded episode.
     */
    public EpisodeItem currentEpisodeItem;
    public RecyclerView episodesRecyclerView;
    public Spinner seasonSpinner;

    /**
     * Series-only toggle for playbackInfoLayout: checked means the info is visible and the text
     * reads "less details".
     */
    public DecoratorCheckedTextView seriePlaybackInfoLink;

    /**
     * Stores the id, track id and ux reference under the keys "id", "trackID" and "uxReference";
     * onCreate reads them back with the same keys, so both places must change together.
     */
    public static VodDetailFragment2 newInstance(long idDetail, String trackId, String uxReference) {
		String logMessage = "[newInstance]: idDetail[" + idDetail + "] trackId[" + trackId + "] uxReference[" + uxReference + "]";

        VodDetailFragment2 fragment = new VodDetailFragment2();
        Bundle args = new Bundle();
        args.putLong("id", idDetail);
		args.putString("trackID", trackId);
		args.putString("uxReference", uxReference);
		fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the arguments bundle from newInstance; a missing id becomes -1 and missing strings
     * become null.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Built here, before any view exists, because initViews uses it to build the related
		// contents card.
		relatedContentManager = new CardFactory(getActivity());

		Bundle args = getArguments();
		trackId = args.getString("trackID", null);
		uxReference = args.getString("uxReference", null);
		detailId = args.getLong("id", -1);
		String logMessage = "[onCreate]: trackId[" + trackId + "] uxReference[" + uxReference + "]";
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base result is not used; the view returned is the detail layout inflated here.
		super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_detail_vod, container, false);
		return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
    }

	@Override
	public void onResume() {
		super.onResume();
		// The "_visible" trace runs only while the fragment is resumed, stopped again in onPause.
		TraceManager.startTrace(this, "_visible");
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceManager.stopTrace(this, "_visible");
	}

    /**
     * Initializes the view.
     *
     * @param view Root view.
     */
    public final void initViews(View view) {
        // screenWidth and coverHeight come from the base fragment; every warning label below
        // starts GONE and later callbacks show it.
        coverLayout = view.findViewById(R.id.cover);
        coverLayout.setSize(screenWidth, coverHeight);

        final View infoView = view.findViewById(R.id.containerInfo);
        // The info container is forced to screen width; when it has no layout params yet, new ones
        // with wrap-content height are set instead.
        ViewGroup.LayoutParams params = infoView.getLayoutParams();
        if (params != null) {
            params.width = screenWidth;
        } else {
            infoView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        warningLabel = view.findViewById(R.id.warningLabel);
        warningLabel.setSize(screenWidth);
        warningLabel.setVisibility(View.GONE);

        expirationDateLabel = view.findViewById(R.id.expirationDateLabel);
        expirationDateLabel.setSize(screenWidth);
        expirationDateLabel.setVisibility(View.GONE);

        d2pErrorLabel = view.findViewById(R.id.d2pErrorLabel);
        d2pErrorLabel.setSize(screenWidth);
        d2pErrorLabel.setVisibility(View.GONE);

        chromecastLabel = view.findViewById(R.id.chromecastLabel);
        chromecastLabel.setSize(screenWidth);
        chromecastLabel.setVisibility(View.GONE);

        upsellingLabel = view.findViewById(R.id.upsellingLabel);
        upsellingLabel.setSize(screenWidth);
        upsellingLabel.setVisibility(View.GONE);

        upsellingLabelSecond = view.findViewById(R.id.upsellingLabelSecond);
        upsellingLabelSecond.setSize(screenWidth);
        upsellingLabelSecond.setVisibility(View.GONE);

        playbackInfoLayout = view.findViewById(R.id.playbackInfoLayout);
        playbackInfoLayout.setVisibility(View.GONE);


        seriePlaybackInfoLink = view.findViewById(R.id.seriePlaybackInfoLink);
        seriePlaybackInfoLink.setVisibility(View.GONE);

        seasonSpinner = view.findViewById(R.id.seasonSpinner);
        seasonSpinner.setVisibility(View.GONE);

        episodesRecyclerView = view.findViewById(R.id.episodesRecyclerView);
        episodesRecyclerView.setNestedScrollingEnabled(false);
        episodesRecyclerView.setHasFixedSize(true);
        episodesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Integer division: a padding_detail of 48 px gives 16 px of space under each episode row.
        final int paddingDetail = getResources().getDimensionPixelSize(R.dimen.padding_detail);
        episodesRecyclerView.addItemDecoration(new BottomSpacingDecoration(paddingDetail / 3));

        episodesAdapter = new EpisodeAdapter(getActivity(), this);
        episodesRecyclerView.setAdapter(episodesAdapter);
        // No item animator, so rows that refreshEpisode or replaceEpisodes rebinds change in place
        // without an animation.
        episodesRecyclerView.setItemAnimator(null);
        episodesRecyclerView.setVisibility(View.GONE);

        subscriptionLinearLayout = view.findViewById(R.id.subscriptionLinearLayout);
        subscriptionLinearLayout.setVisibility(View.GONE);
        
        subscriptionRecyclerView = view.findViewById(R.id.subscriptionRecyclerView);

        buttonsRecyclerView = view.findViewById(R.id.buttonsRecyclerView);
        // On tablets the buttons strip loses one padding on each side, e.g. a 1200 px screen with
        // 48 px padding gives 1104 px.
        if (isTablet) {
            buttonsRecyclerView.setWidth(screenWidth - 2 * paddingDetail);
            buttonsRecyclerView.setPadding(0, 0, 0, paddingDetail);
        }

        // This fragment is passed in two listener roles, so the adapter's actions land in the
        // listener methods implemented below.
        buttonsAdapter = new DetailActionAdapter(getActivity(), this, this);
        buttonsRecyclerView.setAdapter(buttonsAdapter);
        buttonsRecyclerView.setItemAnimator(null);

		relatedContentsFrameLayout = view.findViewById(R.id.relatedContentsFrameLayout);
        // The related card's item taps are tagged as detail recommendations and its swipes with a
        // separate swipe event.
        final View relatedContentsView = relatedContentManager.createCard(CardType.RELATED_CONTENT, null, null);
        final Breadcrumb.Builder relatedContentsCrumbs = new Breadcrumb.Builder();
		relatedContentsCrumbs.uxReference(GvpSession.instance2.getDefaultSubscriptionLayout());
		relatedContentsCrumbs.eventType(TrackingEvent.BROWSE_DETAIL_RECOMMENDATION);
		relatedContentsCrumbs.sectionName(getString(R.string.related_content_title));
		relatedContentsAdapter = new CatalogCoverAdapter2(getActivity(), relatedContentManager.getThumbWidth(), null, relatedContentsCrumbs.build());
		final Breadcrumb.Builder swipeCrumbs = new Breadcrumb.Builder();
		swipeCrumbs.eventType(TrackingEvent.BROWSE_DETAIL_RECOMMENDATION_SWIPE);

		relatedContentManager.bindRecycler(relatedContentsView, relatedContentsAdapter, swipeCrumbs.build());
        relatedContentsFrameLayout.addView(relatedContentsView);

		seriesErrorView = view.findViewById(R.id.seriesErrorView);
		seriesErrorView.setVisibility(View.GONE);
		DecoratorTextView retryTextViewSeries = view.findViewById(R.id.retrySeriesTextView);
		// Retry for series errors hides the error and reloads; loadDetails clears the item state,
		// so the next showItem is treated as a new item.
		retryTextViewSeries.setOnClickListener(view1 -> {
			seriesErrorView.setVisibility(View.GONE);
			vodItem = null;
			loadDetails();
		});

		errorView = view.findViewById(R.id.errorView);
		errorView.setVisibility(View.GONE);
		DecoratorTextView retryTextView = view.findViewById(R.id.retryTextView);
		// Same retry as the series one, for the general error view that showError makes visible.
		retryTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				errorView.setVisibility(View.GONE);
				vodItem = null;
				loadDetails();
			}
		});
    }

	public View errorView;
	public View seriesErrorView;

    /**
     * Guarded because EventBus throws when an object registers twice; downloadItems is read here
     * so findDownloadItem has a list to search.
     */
    @Override
    public void onContentShown() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		loadDetails();
		downloadItems = detailViewModel.getValue().getItems();
    }

    @Override
    public void onContentHidden() {
		// Matches the guarded registration in onContentShown.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Hidden: the registry stops sending updates for this detail; shown again: the flag reset
		// lets sendDetailEvent fire once more, and it runs before loadDetails so it still sees the
		// item and episode from the last load.
		if (hidden) {
			downloadManager.getValue().unregisterListener();
		} else {
			detailsShown = false;
			sendDetailEvent();
			loadDetails();
			downloadItems = detailViewModel.getValue().getItems();
		}
	}

    /**
     * Clearing vodItem makes the next showItem take the new-item branch of updateItem; the rights
     * request must finish before downloadById, because updateVodButtons and updateSeriesButtons do
     * nothing while userRights is null.
     */
    public final void loadDetails() {
		String logMessage = "[init]: " + detailId;

		vodItem = null;
		currentEpisodeItem = null;
		episodeItems = null;

		UserRightsCache.getUserRights(getActivity(), new UserRightsListener() {
			@Override
			public void onUserRightsUpdated(List<UserRight> userRightsList, List<Subscription> subscriptionsList) {
				// The listener removes itself on its first answer, so one loadDetails call
				// registers with the registry only once.
				UserRightsCache.removeListener(this);
				// A null list becomes empty, so the size() call below and the adapters never get
				// null; otherwise the existing list object is refilled in place.
				if (userRightsList == null) {
					// Just in case it is null
					userRights = new ArrayList<>();
				} else if (userRights == null) {
					userRights = new ArrayList<>(userRightsList);
				} else {
					userRights.clear();
					userRights.addAll(userRightsList);
				}

				if (subscriptionsList == null) {
					// Just in case it is null
					subscriptions = new ArrayList<>();
				} else if (subscriptions == null) {
					subscriptions = new ArrayList<>(subscriptionsList);
				} else {
					subscriptions.clear();
					subscriptions.addAll(subscriptionsList);
				}

				getLogTag();
				String completedMessage = "[init.onUserRightsCompleted]: " + userRights.size();

				downloadById(detailId);
			}

			@Override
			public void onReset() {
				UserRightsCache.removeListener(this);
				getLogTag();

				userRights = new ArrayList<>();
				subscriptions = new ArrayList<>();
				downloadById(detailId);
			}
		});
	}

	/**
	 * Returns true when AppPreferences does not report the device as secure; onItemError uses it
	 * to choose the DRM/login dialog over the PIN check.
	 */
	public final boolean isOffline() {
		return !AppPreferences.isDeviceSecure(getContext());
	}

	@Override
	public Koin getKoin() {
		return KoinJavaComponent.getKoin();
	}

	@Override
	public void showError() {
		showErrorView();
	}

	public final void showErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showItem(QuadezoVodCatalogItem item) {
		// For a series, related contents are loaded later, in showEpisodes.
		updateItem(item);
		// The user's resume data, then the tags, come back to onResumeDataLoaded / onResumeDataEmpty.
		app.playback.resume.ResumeDataManager.getUserResumeData(this);
		if (isMovie(item)) {
			loadRelatedContents();
		}
	}

	/**
	 * Null-safe: a null item counts as not a movie, so callers with no vodItem yet take the series
	 * path.
	 */
	public final boolean isMovie(QuadezoVodCatalogItem item) {
		return item != null && item.getMovieType() == MovieType.MOVIE;
	}

	/**
	 * Two paths: the same id as the current vodItem only rebinds buttons (and episodes for series)
	 * without redrawing the cover; any other item also redraws the cover and the playback info,
	 * progress or details link. After loadDetails vodItem is null, so the first item of each load
	 * always takes the second path.
	 */
	public final void updateItem(final QuadezoVodCatalogItem item) {
		DownloadItemInfo downloadInfo;

		if (vodItem != null && vodItem.getId() == item.getId()) {
			vodItem = item;
			addToDownloadQueue(item, userRights);

			if (isMovie(item)) {
				downloadInfo = findDownloadForItem(item);
				updateVodButtons(item, userRights, subscriptions, movieTags, downloadInfo);
			} else {
				downloadInfo = findDownloadForEpisode(currentEpisodeItem);
				// For a series currentEpisodeItem is often still null here, so updateSeriesButtons
				// returns early; showEpisodes binds the buttons once episodes arrive.
				updateSeriesButtons(item, currentEpisodeItem, userRights, subscriptions, movieTags, downloadInfo);
				updateEpisodes(episodeItems, userRights, resumeData, movieTags);
			}
		} else {
			vodItem = item;
			updateCover(item);
			if (isMovie(item)) {
				showPlaybackInfo(item, userRights);
				updateProgress(item, resumeData);

				downloadInfo = findDownloadForItem(item);
				updateVodButtons(item, userRights, subscriptions, movieTags, downloadInfo);
			} else {
				setupMoreDetailsLink(item);

				downloadInfo = findDownloadForEpisode(currentEpisodeItem);
				updateSeriesButtons(item, currentEpisodeItem, userRights, subscriptions, movieTags, downloadInfo);
			}
			addToDownloadQueue(item, userRights);
		}

		// Only movies show an item download status here; for series the season status comes from
		// updateEpisodeDownloadState.
		if (isMovie(item)) {
			showDownloadStatus(downloadInfo);
		}
	}

	public final void updateCover(QuadezoVodCatalogItem item) {
		coverLayout.setView(item, screenWidth, true, subscriptions);
	}

	public final void showPlaybackInfo(QuadezoVodCatalogItem item, List<UserRight> userRights) {
		playbackInfoLayout.setView(item, userRights);
		playbackInfoLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns without an activity because the text is built from a string resource with the
	 * activity.
	 */
	public final void setupMoreDetailsLink(final QuadezoVodCatalogItem item) {
		if (getActivity() == null) {
			return;
		}

		final TextStyler textStyler = TextStyler.INSTANCE;
		seriePlaybackInfoLink.setText(textStyler.underlinedResource(getActivity(), R.string.serie_more_details));
		seriePlaybackInfoLink.setChecked(false);
		seriePlaybackInfoLink.setVisibility(View.VISIBLE);
		seriePlaybackInfoLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between shown and hidden: unchecked at first, so the first tap shows the
				// info, sets the "less details" text and then marks the link checked.
				if (seriePlaybackInfoLink.isChecked()) {
					playbackInfoLayout.setVisibility(View.GONE);
					seriePlaybackInfoLink.setText(textStyler.underlinedResource(getActivity(), R.string.serie_more_details));
				} else {
					showPlaybackInfo(item, userRights);
					seriePlaybackInfoLink.setText(textStyler.underlinedResource(getActivity(), R.string.serie_less_details));
				}
				seriePlaybackInfoLink.setChecked(!seriePlaybackInfoLink.isChecked());
			}
		});
	}

	/**
	 * Sends the detail screen event once per showing, for the current episode if there is one,
	 * else for vodItem; with neither loaded it returns without setting detailsShown, so the later
	 * calls from onPricingLoaded, onSubscriptionsLoaded, onWarning and onShow try again.
	 * pricingModels may still be null.
	 */
	public final void sendDetailEvent() {
		QuadezoVodCatalogItem item = null;

		if (!detailsShown) {
			if (currentEpisodeItem != null) {
				item = currentEpisodeItem.getEpisode();
			} else {
				item = vodItem;
			}

			if (item == null) {
				return;
			}

			final ScreenEventListener analyticsPlayback = DependencyProvider.getPlaybackApi();
			final TrackingEventBuilder builder = new TrackingEventBuilder();
			builder.setScreen(ScreenName.DETAIL);
			builder.setActivity(getActivity());
			builder.setContent(item, pricingModels);
			analyticsPlayback.onScreenEvent(builder.build());
			detailsShown = true;
		}
	}

	@Override
	public void onItemChanged(VodPlayableItem item) {
		// A null item is ignored; any other is played as a full movie.
		if (item == null) {
			return;
		}
		playContent(item, MediaType.MOVIE);
	}

	@Override
	public void onMediaChanged(VodPlayableItem item) {
		if (item == null) {
			return;
		}
		playContent(item, MediaType.MOVIE);
	}

	/**
	 * Used for trailers through onMediaLoaded; only the null check runs before playContent.
	 */
	public final void playIfAllowed(VodPlayableItem item, MediaType mediaType) {
		if (item == null) {
			return;
		}
		playContent(item, mediaType);
	}

	@Override
	public void onMediaLoaded(VodPlayableItem item) {
		playIfAllowed(item, MediaType.TRAILER);
	}

	@Override
	public void onEpisode(final QuadezoEpisode episode) {
		showEpisodeDialog(episode);
	}

	@Override
	public void onEpisodeChanged(final QuadezoEpisode episode) {
		String logMessage = "[onPurchaseEpisode]: " + episode.title;
		showEpisodeDialog(episode);
	}

	/**
	 * The season comes from the list kept by setupSeasonSpinner; if seasons have not been loaded
	 * or the id is not in them, nothing opens. Confirming reloads the whole detail so the new
	 * rights show.
	 */
	public final void showEpisodeDialog(final QuadezoEpisode episode) {
		if (getActivity() == null || episode == null) {
			return;
		}

		final QuadezoSeason season = findSeason(episode.seasonId);
		if (season == null) return;

		SeriesPurchaseFlow seriesPurchaseFlow = new SeriesPurchaseFlow(getActivity(), (FrameLayout) getView());
		seriesPurchaseFlow.setListener(new ConfirmationListener() {
			@Override
			public void onConfirm() {
				getLogTag();
				loadDetails();
			}

			@Override
			public void onCancel() {
				getLogTag();
			}
		});
		seriesPurchaseFlow.startSeriesPurchase(season, episode);
	}

	/**
	 * Purchase-init analytics event for the chosen subscription, sent just before navigating to
	 * it.
	 */
	public final void sendSubscriptionEvent(Subscription subscription) {

		final ScreenEventListener analyticsPlayback = DependencyProvider.getPlaybackApi();
		final TrackingEventBuilder builder = new TrackingEventBuilder();
		builder.setScreen(ScreenName.PURCHASE_SVOD_INIT);
		builder.setSubscription(subscription);
		analyticsPlayback.onScreenEvent(builder.build());
	}

	public final void purchaseSubscription(Subscription subscription) {
		sendSubscriptionEvent(subscription);
		// Analytics go first so the event is sent before the navigation leaves this screen.
		ContentNavigator.openVodById(subscription.getId());
	}

	@Override
	public void onSubscriptions(List<Subscription> subscriptions) {
		// Null or empty lists are ignored; exactly one subscription opens it directly, two or more
		// ask the user through a dialog.
		if (getActivity() == null) {
			return;
		}
		if (subscriptions == null || subscriptions.isEmpty()) {
			return;
		}
		if (subscriptions.size() == 1) {
			purchaseSubscription(subscriptions.get(0));
		} else {
			showSubscriptionDialog(subscriptions);
		}
	}

	public final void showSubscriptionDialog(final List<Subscription> subscriptions) {
		final AlertDialog alertDialog = DialogHelper.showSubscriptionsChoice(getActivity(), subscriptions);
		// create() builds the dialog's views so findViewById and getButton work before show().
		alertDialog.create();
		final RadioGroup radioGroup = alertDialog.findViewById(R.id.radiogroup_dialog_subscriptions_choice_options);

		final Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// The positive button gets its own click listener, so the dialog is dismissed by hand at
		// the end.
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checked radio button id is read as a subscription id, so the dialog must
				// give each option the subscription id as its view id; -1 means nothing was
				// checked and nothing is bought.
				final long selectedSubId = radioGroup.getCheckedRadioButtonId();
				if (selectedSubId != -1) {
					final Subscription subscription = CatalogUtils.findSubscriptionById(subscriptions, selectedSubId);
					purchaseSubscription(subscription);
				}
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	@Override
	public void onPricingLoaded(List<PricingModel> pricingModels) {
		// Kept for the analytics builders; the detail event is retried now that prices are known.
		this.pricingModels = pricingModels;
		sendDetailEvent();
	}

	@Override
	public void onItemError(VodPlayableItem item) {
		// On an insecure device a DRM/login error is shown; otherwise the item's age rating goes
		// through the PIN check, whose onStop callback shows a no-connection error and whose
		// onResume callback re-adds the item to the downloads.
		if (isOffline()) {
			showLoginError();
		} else {
			// The context is held weakly so the use case does not keep the activity alive.
			new CheckPinUseCase(new WeakReference<>(getContext()), new ViewStateCallbacks() {
				@Override
				public void onStart() {

				}

				@Override
				public void onStop() {
					if (getActivity() != null) {
						DialogHelper.showNoConnectionError(getActivity());
					}
				}

				@Override
				public void onPause() {

				}

				@Override
				public void onResume() {
					refreshDownloadItem(item);
				}
			}).checkPinRequired(item.ageRating);
		}
	}

	// -----------------------------------------------------------------------------------------
	// Play
	// -----------------------------------------------------------------------------------------

	public final void playContent(final VodPlayableItem content, final MediaType mediaType) {
		// mediaType and selectedDownloadItem are kept so a later ToggleState event can reopen the
		// same item; a downloaded copy with the same id is preferred over the catalog item.
		// Network catchup content opens the default screen instead of the player.
		this.mediaType = mediaType;
		final VodPlayableItem download = findDownloadItem(content.getId());
		selectedDownloadItem = download == null ? content : download;
		AnalyticsTracker.trackMoviePlay(getActivity(), content);

		if (content.commercializationType == CommercializationType.NETWORK_CATCHUP) {
			BaseNavigator.showDefault();

		} else {
			final Breadcrumb.Builder crumbs = new Breadcrumb.Builder();
			crumbs.trackId(trackId);
			crumbs.uxReference(uxReference);
			final Breadcrumb breadcrumb = crumbs.build();
			String logMessage = "[play] content [" + content + "]";
			// Breadcrumbs carry the track id and ux reference from the fragment arguments into the
			// opened item.
			CatalogNavigator.openCatalogItem(selectedDownloadItem, this.mediaType, breadcrumb);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ToggleState payload) {
		String logMessage = "[onEvent]: " + payload;
		// When the toggle turns on, the item last picked in playContent is opened again with the
		// same media type; nothing happens if none was picked. When it turns off, a generic error
		// is shown if still attached.
		if (payload.isOn()) {
			if (selectedDownloadItem != null) {
				Breadcrumb.Builder crumbs = new Breadcrumb.Builder();
				crumbs.trackId(trackId);
				crumbs.uxReference(uxReference);
				CatalogNavigator.openCatalogItem(selectedDownloadItem, mediaType, crumbs.build());
			}
		} else {
			if (getActivity() == null) {
				return;
			}
			DialogHelper.showGenericError(getActivity());
		}
	}

	@Override
	public void onFinished() {
		// Clearing the field lets onItemReady open a new cover dialog later.
		dialog.dismiss();
		dialog = null;
	}

	@Override
	public void onWarning() {
		sendDetailEvent();
	}

	@Override
	public void onRetry() {
		// A retry request is shown as "purchase not available" on the warning label.
		warningLabel.setPurchaseNotAvailable();
	}

	@Override
	public void onPlaybackNotAvailable() {
		warningLabel.setPlaybackNotAvailable();
	}

    // -----------------------------------------------------------------------------------------
    // Buttons
    // -----------------------------------------------------------------------------------------

    /**
     * Updates the buttons that the user can use.
     */
    public final void updateButtons() {
		// Rebuilds the buttons from the stored fields; the cast event handlers call it and it does
		// nothing before an item is loaded.
		if (vodItem == null) {
			return;
		}
    	if (isMovie(vodItem)) {
    		final DownloadItemInfo downloadInfo = findDownloadForItem(vodItem);
			updateVodButtons(vodItem, userRights, subscriptions, movieTags, downloadInfo);
		} else {
    		final DownloadItemInfo downloadInfo = findDownloadForEpisode(currentEpisodeItem);
			updateSeriesButtons(vodItem, currentEpisodeItem, userRights, subscriptions, movieTags, downloadInfo);
			updateEpisodes(episodeItems, userRights, resumeData, movieTags);
		}
	}

	public final void updateVodButtons(QuadezoVodCatalogItem vodItem, List<UserRight> userRights, List<Subscription> subscriptions, List<MovieTag> movieTags, DownloadItemInfo downloadInfo) {
		// Waits until the adapter, the item and the user rights all exist; the listener lets the
		// adapter choose which layout id the buttons recycler uses.
		if (buttonsAdapter == null || vodItem == null || userRights == null) {
			return;
		}
    	final playback.listeners.ProgressListener listener = new playback.listeners.ProgressListener() {

				@Override
				public void onProgress(int layoutID) {
					buttonsRecyclerView.setLayoutManager(isTablet, layoutID);
				}
    		};

			buttonsAdapter.bindVod(vodItem, userRights, subscriptions, movieTags, listener, downloadInfo);
		}

	public final void updateSeriesButtons(QuadezoVodCatalogItem vodItem, EpisodeItem episodeItem, List<UserRight> userRights, List<Subscription> subscriptions, List<MovieTag> movieTags, DownloadItemInfo downloadInfo) {
		// Needs a chosen episode; before showEpisodes sets currentEpisodeItem this returns without
		// binding.
		if (buttonsAdapter == null || episodeItem == null || userRights == null) {
			return;
		}
		String logMessage = "[updateSeriesButtons]: relevantEpisode: seasonNumber-" + episodeItem.getEpisode().seasonNumber + " episodeNumber-" + episodeItem.getEpisode().episodeNumber;
			final playback.listeners.ProgressListener listener = new playback.listeners.ProgressListener() {

				@Override
				public void onProgress(int layoutID) {
					buttonsRecyclerView.setLayoutManager(isTablet, layoutID);
				}
			};
			buttonsAdapter.bindEpisode(vodItem, episodeItem, userRights, subscriptions, movieTags, listener, downloadInfo);
		}

		// -----------------------------------------------------------------------------------------
		// Purchase
		// -----------------------------------------------------------------------------------------

		@Override
		public void onItemReady (final VodPlayableItem item) {
			// Only one cover dialog is open at a time; its tag is the item id as a string, and
			// receiveD2PItems finds its item by comparing that id string with dialog.getLabel().
			if (dialog == null) {
				FragmentTransaction ft = getFragmentManager ().beginTransaction ();
				dialog = createPlayerDialog (item);
				((CoverDialogFragment) dialog).show (ft, String.valueOf (item.getId ()));
			}
		}

		public final PlaybackListener createPlayerDialog (VodPlayableItem item) {
			// The fragment is set as target with the item id as request code, so the dialog can
			// report back through the ProgressListener methods.
			CoverDialogFragment fragment = CoverDialogFragment.Companion.newInstance (item, false);
			fragment.setStyle (DialogFragment.STYLE_NORMAL, R.style.DialogFullScreenWithAnimation);
			fragment.setTargetFragment (this, (int) item.getId ());
			return fragment;
		}

	public final void refreshDownloadItem (final VodPlayableItem item){
		// The download info records the ux reference and track id this detail was opened with
		// before the item is handed to PlayerControls.
		updateCoverSize (item);
		item.setDownloadInfo (new DownloadItemInfo (uxReference, trackId));
		detailViewModel.getValue().onAdd (item);
	}

	/**
	 * Tablets size the cover at 45% of screen width and 30% of screen height, phones at 90% of
	 * width, e.g. 1080 px wide gives 972 px.
	 */
	public final void updateCoverSize (VodPlayableItem item){
		FragmentActivity activity = getActivity ();
		if (DeviceUtils.isTablet (activity)) {
			showCoverImage (item, (int) (DeviceUtils.getScreenWidth(activity) * 0.45));
			showCoverImage (item, (int) (DeviceUtils.getScreenHeight(activity) * 0.3));
		} else {
			showCoverImage (item, (int) (DeviceUtils.getScreenWidth(activity) * 0.9));
		}
	}

	/**
	 * Picks the first image that exists: editorial, then landscape, then the plain cover at a 1.78
	 * ratio; w = 972 gives h = 546 and a width of 371.
	 */
	public final void showCoverImage (VodPlayableItem item, int w){
		CoverImageView cover = new CoverImageView (getActivity ());

		if (item.editorialImageUrl != null) {
			cover.setEditorialCover (item, w);
		} else if (item.landscapeCoverImageUrl != null) {
			cover.setLandscapeCover (item, w);
		} else if (item.coverImageUrl != null) {
			int h = ((int) (w / 1.78));
			cover.setCoverItemCover (item, (int) (h * 0.68), h, false);
		}
	}

	/**
	 * Delivered on the main thread in posting order with the full download list: the buttons and
	 * episodes are updated first, then the open cover dialog, if any, gets the state of the first
	 * item whose id matches its label.
	 */
	@Subscribe (threadMode = ThreadMode.MAIN_ORDERED)
	public void receiveD2PItems (final List< VodPlayableItem > items){
		String logMessage = "[receiveD2PItems]: receiveD2PItems: " + items.size();
		handleDownloadEvents (items);
		if (dialog != null && !items.isEmpty ()) {
			for (VodPlayableItem downloadItem : items) {
				if (String.valueOf (downloadItem.getId ()).equalsIgnoreCase (dialog.getLabel ())) {
					if (downloadItem.getDownloadInfo () != null) {
						dialog.onSelected (downloadItem.getDownloadInfo ().getState (), downloadItem.getDownloadInfo ().getProgressUpdating (), false);
					}
					return;
				}
			}
		}
	}

	@Subscribe (threadMode = ThreadMode.MAIN_ORDERED)
	public void receiveD2PItem (final VodPlayableItem item){
		String logMessage = "[receiveD2PItem]: receiveD2PItem: " + item.title;
		updateDownloadButton (item);
	}

	public final void updateDownloadButton (VodPlayableItem item){
		// With no vodItem, isMovie is false, so events go down the episode path.
		if (isMovie (vodItem)) {
			updateDownloadButtonForMovies (item);
		} else {
			updateDownloadButtonForEpisodes (item);
		}
	}

	public final void updateDownloadButtonForMovies (VodPlayableItem item){
		// Only the detailed movie's button is updated, but the warning label takes the download
		// info of whatever item came in.
		if (vodItem.getId () == item.getId()) {
			String logMessage = "[updateDownloadButtonForMovies] Updating Main Item:  " + item.title;
			buttonsAdapter.updateDownloadInfo(item.getDownloadInfo ());
		}
		showDownloadStatus (item.getDownloadInfo ());
	}

	public final void updateDownloadButtonForEpisodes (VodPlayableItem item){
		// The main button follows only the current episode; the matching row in the episode list
		// gets the new info and is redrawn alone, then the season status is worked out again.
		if (currentEpisodeItem != null && currentEpisodeItem.getEpisode ().getId() == item.getId ()) {
			String logMessage = "[updateDownloadButtonForEpisodes] Updating Main Item: " + item.title + " " + item.getDownloadInfo ().getState ();
			buttonsAdapter.updateDownloadInfo(item.getDownloadInfo ());
		} else {
			String logMessage = "[updateDownloadButtonForEpisodes] Not Updating Other Item: " + item.title;
		}

		if (episodeItems != null) {
			for (EpisodeItem episode : episodeItems) {
				if (episode.getEpisode ().getId () == item.getId()) {
					String logMessage = "[updateDownloadButtonForEpisodes] Updating Episodes Adapter: " + episode.getEpisode ().title + " " + item.getDownloadInfo ().getState ();
					episode.setDownloadItem (item.getDownloadInfo ());
					episodesAdapter.refreshEpisode (episode);
					break;
				}
			}
		}

		updateEpisodeDownloadState ();
	}

	public final void updateEpisodeDownloadState () {

    	// The first episode whose download failed or whose licence check is true sets a
    	// season-level message; if none does, the label is cleared. An empty or null list leaves
    	// the label unchanged.
    	if (episodeItems != null && !episodeItems.isEmpty ()) {
			for (EpisodeItem episode : episodeItems) {
				final DownloadItemInfo downloadInfo = episode.getDownloadItem ();
				if (downloadInfo != null) {
					if (DownloadStateUi.isFailed(downloadInfo.getState()) || downloadInfo.isLicenceValid()) {
						showSeasonDownloadStatus(downloadInfo, episode.getEpisode().getSeasonNumber());
						return;
					}
				}
			}

			showDownloadStatus((DownloadItemInfo) null);
    	}
	}

    // -----------------------------------------------------------------------------------------
    // List
    // -----------------------------------------------------------------------------------------

    /**
     * Creates a new listener to the upselling scroll.
     *
     * @param upsellingAdapter Adapter of the recycler.
     * @return Listener to the index change.
     */
    public final IdleScrollListener createUpsellingListener(final UpsellingAdapter upsellingAdapter) {
        // Each first-visible-item change sends a swipe event with the scrolled distance and the
        // ids the adapter reports as visible.
        return new IdleScrollListener() {
            @Override
            public void onFirstVisibleItemChanged(int elapsedPx, int visibleItem, int pad) {
                AnalyticsTracker.trackSwipe(getActivity(), TrackingEvent.BROWSE_DETAIL_UPSELLING_SWIPE, visibleItem, elapsedPx, upsellingAdapter.getVisibleIds());
            }
        };
    }

    @Override
    public void onSubscriptionsLoaded(List<Subscription> subscriptions) {
        // Without subscriptions the label explains the content is under subscription; otherwise
        // the upselling carousel is built. The download warning is cleared and the detail event is
        // retried.
        if (subscriptions == null || subscriptions.isEmpty()) {
            upsellingLabel.setUpsellingUnderSubscriptionLabel();
        } else {
            updateUpsellingView(subscriptions);
        }
        upsellingLabelSecond.setUpsellingInfo(subscriptions);
		showDownloadStatus((DownloadItemInfo) null);
		sendDetailEvent();
	}

	/**
	 * Updates the upselling view with the subscriptions list.
	 *
	 * @param subscriptions Subscriptions for the current VoD.
	 */
	public final void updateUpsellingView(List<Subscription> subscriptions) {
		String logMessage = "[updateUpsellingView]: " + subscriptions;
		// Needs an activity because the layout manager and adapter are built with it; a new
		// adapter replaces any earlier one on each call.
		if (getActivity() != null) {
			LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
			subscriptionRecyclerView.setLayoutManager(linearLayoutManager);

			LastItemSpacingDecoration separator = new LastItemSpacingDecoration(halfPadding);
			subscriptionRecyclerView.addItemDecoration(separator);

			UpsellingAdapter upsellingAdapter = new UpsellingAdapter(getActivity(), bannerHeight, new Breadcrumb());
			subscriptionRecyclerView.setAdapter(upsellingAdapter);
			// Earlier scroll listeners are removed so only the listener for the current adapter
			// reports swipes.
			subscriptionRecyclerView.clearOnScrollListeners();
			subscriptionRecyclerView.addOnScrollListener(createUpsellingListener(upsellingAdapter));
			upsellingAdapter.setItems(subscriptions);
			subscriptionLinearLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemsLoaded(List<QuadezoVodCatalogItem> vodItems) {
		// The related block stays hidden for a null or empty result; shown items get the user's
		// subscriptions so covers can reflect them.
		if (vodItems == null || vodItems.isEmpty()) {
			relatedContentsFrameLayout.setVisibility(View.GONE);
		} else {
			relatedContentsFrameLayout.setVisibility(View.VISIBLE);
			relatedContentsAdapter.setItems(vodItems);
			relatedContentsAdapter.updateSubscriptions(subscriptions);
		}
	}

	@Override
	public void onCleared() {
		relatedContentsFrameLayout.setVisibility(View.GONE);
	}

	public final void loadRelatedContents() {
    	// Results come back to onItemsLoaded or onCleared.
    	new RelatedContentsLoader().loadRelated(getActivity(), vodItem, this);
	}

	@Override
	public void onPriceAndPayment(final PriceItem price, final PaymentType paymentType) {
    	// Needs both an activity and a loaded item; confirming reloads the detail so the purchase
    	// shows, cancelling resets the price spinner of the buttons.
    	if (getActivity() == null || vodItem == null) {
    		return;
		}
		final ConfirmationListener listener = new ConfirmationListener() {
			@Override
			public void onConfirm() {
				getLogTag();
				loadDetails();
			}

			@Override
			public void onCancel() {
				getLogTag();
				if (buttonsAdapter == null) {
					return;
				}
				buttonsAdapter.resetSpinner();
			}
		};

		PurchaseFlow2 purchaseFlow = new PurchaseFlow2(getActivity(), (FrameLayout) getView());
		purchaseFlow.setListener(listener);

		// The price event goes out before the purchase flow starts.
		AnalyticsTracker.trackPriceEvent(getContext(), vodItem.getId(), vodItem.getCatalogItemType(), price, TrackingEvent.BROWSE_PURCHASE_MOVIE_ENTER);

		// The product type is derived from the item's movie type and the price is passed already
		// formatted.
		ProductType productType = ProductType.fromMovieType(vodItem.getMovieType());
		purchaseFlow.executePurchase(vodItem, price, paymentType, productType, PriceFormatter.formatPrice(price));
	}

	@Override
	public void onTaggedVodItem(final TagType tagType, final QuadezoVodCatalogItem item) {
		String logMessage = "[onUnTagProduct]: tagType-" + tagType + " id-" + item.getId();
		if (getActivity() == null || item == null) {
			return;
		}
		// Only an untag success changes movieTags here, marking the tag off for the current
		// vodItem; a tag success is just logged.
		sendContentAction(TrackingEvent2.ClickEvent.INSTANCE);
		TagManager.getInstance().tagQuadezoVod(getActivity(), item, tagType, new TagCallback() {
			@Override
			public void onTagSuccess(TagType tag, SimpleItem result) {
				getLogTag();
				String successMessage = "[onTagSuccess]: tagType-" + tag + " result-" + result;
			}

			@Override
			public void onUntagSuccess(TagType tag, Boolean entitlement) {
				getLogTag();
				String successMessage = "[onUnTagSuccess]: tagType-" + tag + " result-" + entitlement;
				if (vodItem == null) {
					return;
				}
				movieTags = UserContentManager.updateMovieTag(vodItem.getId(), tag, false);
				updateTagButtons(movieTags);
			}

			@Override
			public void onTagError(TagType tag, int errorCode) {
				getLogTag();
				String errorMessage = "[onTagFailure]: " + tag + " errorCode[" + errorCode + "]";
				DialogHelper.showGenericError(getActivity());
			}
		});
	}

	@Override
	public void onTaggedEpisode(final TagType tagType, final QuadezoVodCatalogItem item) {
		String logMessage = "[onTagProduct]: tagType-" + tagType + " id-" + item.getId();
		if (getActivity() == null || item == null) {
			return;
		}
		// Tags with extra data; a tag success marks the tag on, keyed by vodItem's id rather than
		// the tagged item's, and rebinds the tag buttons; untag success is just logged.
		sendContentAction(TrackingEvent2.ImpressionEvent.INSTANCE);
		TagManager.getInstance().tagQuadezoVodWithData(getActivity(), item, tagType, true, new TagCallback() {
			@Override
			public void onTagSuccess(TagType tag, SimpleItem result) {
				getLogTag();
				String successMessage = "[onTagSuccess]: tagType-" + tag + " result-" + result;
				if (vodItem == null) {
					return;
				}
				movieTags = UserContentManager.updateMovieTag(vodItem.getId(), tag, true);
				updateTagButtons(movieTags);
			}

			@Override
			public void onUntagSuccess(TagType tag, Boolean entitlement) {
				getLogTag();
			}

			@Override
			public void onTagError(TagType tag, int errorCode) {
				getLogTag();
				String errorMessage = "[onTagFailure]: " + tag + " errorCode[" + errorCode + "]";
				DialogHelper.showGenericError(getActivity());
			}
		});
	}

	@Override
	public void onShareClicked(QuadezoVodCatalogItem item) {
		// Sends the content action event and shares only when attached and given an item.
		if (getActivity() != null && item != null) {
			sendContentAction(TrackingEvent2.ImpressionEvent.INSTANCE);
			ShareHelper.shareItem(getActivity(), item);
		}
	}

    @Override
    public void onResumeDataLoaded(LongSparseArray<ResumeData> resumeData) {
        // Both resume callbacks continue into loadUserData, so tags always load after resume data.
        this.resumeData = resumeData;
         loadUserData();
    }

    @Override
    public void onResumeDataEmpty() {
        // An empty array instead of null lets updateTagsAndProgress still update the episodes for
        // series.
        this.resumeData = new LongSparseArray<>();
         loadUserData();
    }

    /**
	 * Loads the user data of the current product.
	 */
	public final void loadUserData() {
		// The tags are copied into an ArrayList because updateTagsAndProgress casts them to
		// ArrayList for the episodes adapter; on empty both the field and the buttons get null.
		UserContentManager.loadMovieTags(getActivity(), new MovieTagListener() {
			@Override
			public void onMovieTagsLoaded(List<MovieTag> movieTags) {
				VodDetailFragment2.this.movieTags = movieTags == null ? null : new ArrayList<>(movieTags);
				updateTagButtons(VodDetailFragment2.this.movieTags);
				updateTagsAndProgress(vodItem, resumeData, VodDetailFragment2.this.movieTags);
			}

			@Override
			public void onEmpty() {
				VodDetailFragment2.this.movieTags = null;
				updateTagButtons(null);
				updateTagsAndProgress(vodItem, resumeData, VodDetailFragment2.this.movieTags);
			}
		});
	}

	/**
	 * Updates the information of the tag buttons.
	 *
	 * @param movieTags User tags associated to the current content.
	 */
	public final void updateTagButtons(List<MovieTag> movieTags) {
		// Skipped before initViews has built the adapter; the listener lets the adapter set the
		// buttons layout.
		if (buttonsAdapter == null) {
			return;
		}
		final playback.listeners.ProgressListener listener = new playback.listeners.ProgressListener() {
			@Override
			public void onProgress(int layoutID) {
				buttonsRecyclerView.setLayoutManager(isTablet, layoutID);
			}
		};
		buttonsAdapter.bindTags(movieTags, listener);
	}

	/**
	 * Updates the information of the progress of a VoD and the user tags.
	 *
	 * @param vodItem VoD item associated.
	 * @param resumeData Resume data information of a VoD item.
	 * @param movieTags User tags associated.
	 */
	public final void updateTagsAndProgress(QuadezoVodCatalogItem vodItem, LongSparseArray<ResumeData> resumeData, List<MovieTag> movieTags) {
		// Runs only once both the item and resume data exist; movies update the progress bar,
		// series hand resume data and tags to the episodes adapter.
		if (vodItem == null || resumeData == null) {
			return;
		}
		if (isMovie(vodItem)) {
			updateProgress(vodItem, resumeData);
		} else {
			if (episodesAdapter != null) {
				// The cast holds for the lists loadUserData builds, which are ArrayList copies or
				// null.
				episodesAdapter.updateResumeAndTags(resumeData, (ArrayList<MovieTag>) movieTags);
			}
		}
	}

	/**
	 * Each known download's info is attached to the episode with the same id before the adapter is
	 * updated; every caller passes the episodeItems field as episodes, so the patched list is the
	 * one shown.
	 */
	public final void updateEpisodes(List<EpisodeItem> episodes, List<UserRight> userRights, LongSparseArray<ResumeData> resumeData, List<MovieTag> movieTags) {
		if (episodesAdapter == null) {
    		return;
		}

		if (downloadItems != null && episodeItems != null) {
			for (VodPlayableItem item : downloadItems) {
				for (EpisodeItem downloadEpisode : episodeItems) {
					if (item.getId() == downloadEpisode.getEpisode().getId()) {
						downloadEpisode.setDownloadItem(item.getDownloadInfo());
						break;
					}
				}
			}
		}

    	episodesAdapter.updateModel(episodes, userRights, resumeData, movieTags);
	}

	/**
	 * Updates the information of the user progress of a VoD.
	 *
	 * @param vodItem VoD item associated.
	 * @param resumeData Resume data information of a VoD item.
	 */
	public final void updateProgress(QuadezoVodCatalogItem vodItem, LongSparseArray<ResumeData> resumeData) {
		// Empty resume data means no progress bar update; an id missing from the array gives a
		// null progress.
		if (vodItem == null || resumeData == null || resumeData.size() == 0) {
			return;
		}
		final ResumeData progress = resumeData.get(vodItem.getId());
		if (playbackInfoLayout != null) {
			playbackInfoLayout.setProgressBar(this.vodItem, progress);
		}
	}

	@Override
	public void onMediaReady(final VodPlayableItem item, boolean castAllowed, boolean connectedNow, boolean playingInCC, boolean isPlayingInOtherDevice) {
		// Three cases: playing on a cast device shows the cast label; a connected device that may
		// not cast this content shows the not-available warning; otherwise, for a series not
		// playing elsewhere, the cast label names the episode the send-to-TV device is playing
		// now, and hides if none is found.
		if (playingInCC) {
			chromecastLabel.setChromeCastInfo(item, isPlayingInOtherDevice);
			warningLabel.setVisibility(View.GONE);

		} else if (connectedNow && !castAllowed) {
			warningLabel.setContentNotAvailableForCC();
			chromecastLabel.setVisibility(View.GONE);

		} else {
			if (!isPlayingInOtherDevice && item.movieType != MovieType.MOVIE) {
				boolean found = false;
				// Only series with loaded episodes and a connected send-to-TV device are scanned,
				// stopping at the first episode reported as playing.
				if (episodeItems != null && !episodeItems.isEmpty() && send2TVPairing.getValue().isConnected()) {
					for (EpisodeItem episode : episodeItems) {
						if (send2TVPlay.getValue().isPlayingNow(episode.getEpisode().getId(), MediaType.MOVIE)) {
							VodPlayableItem playingItem = VodPlayableItem.fromVodCatalogItem(episode.getEpisode(), userRights);
							chromecastLabel.setChromeCastInfo(playingItem, false);
							found = true;
							break;
						}
					}
				}
				if (!found) {
					hideChromecastLabel();
				}
			} else {
				hideChromecastLabel();
			}
			warningLabel.setVisibility(View.GONE);
		}
	}

	public final void hideChromecastLabel() {
		// Null check because initViews may not have run yet.
		if (chromecastLabel != null) {
			chromecastLabel.setVisibility(View.GONE);

		}
	}

	@Override
	public void onAmazonClicked(final QuadezoVodCatalogItem item) {
		String logMessage = "onAmazonClicked: " + item.getId();

		// The external URL for the item's pid is requested; onItem opens the delegate with the
		// returned URL, onDone opens it with none.
		MileMexUrlManager.INSTANCE.requestExternalUrl(item.pid, new SubscriptionCallback() {
			@Override
			public void onItem(String catchupUrl) {
				AmazonDelegate.INSTANCE.openAmazonUrl(getContext(), catchupUrl);
			}

			@Override
			public void onDone() {
				AmazonDelegate.INSTANCE.openAmazonUrl(getContext(), null);
			}
		});
	}

	@Override
	public void onMileMex(final QuadezoVodCatalogItem vod) {
		// Same URL request as above, but the result goes through openMileMex so non-delegate
		// content falls back to a deep link.
		if (vod == null) {
			return;
		}
		MileMexUrlManager.INSTANCE.requestExternalUrl(vod.pid, new SubscriptionCallback() {
			@Override
			public void onItem(String catchupUrl) {
				openMileMex(vod, catchupUrl);
			}

			@Override
			public void onDone() {
				openMileMex(vod, null);
			}
		});
	}

	@Override
	public void onEpisodeReady(final QuadezoEpisode episode) {
		String logMessage = "[onMileMexEpisode]: " + episode.title;
		// Episodes take the same path as whole items.
		onMileMex(episode);
	}

	public final void openMileMex(final QuadezoVodCatalogItem vod, final String catchupUrl) {
		// Content the delegate recognizes goes to its own flow; anything else opens an ACTION_VIEW
		// intent for the returned URL, or the detail deep link when that URL is null or empty. If
		// no app can handle the intent, the URL is shown as a message.
		if (AmazonDelegate.INSTANCE.isAmazonContent(vod)) {
			AmazonDelegate.INSTANCE.showAmazonFlow(getActivity(), catchupUrl, false);
		} else {
			final String defaultUrl = DeepLinks.buildDetailsUrl(vod);

			String url = TextUtils.isEmpty(catchupUrl) ? defaultUrl : catchupUrl;
			String logMessage = "[onMileMex] openUrl[" + url + "]";

			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK lets the intent start outside this activity's task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Context context = getActivity();
			if (context != null && CommonUtilsKt.isIntentResolvable(context, intent)) {
				context.startActivity(intent);
			} else {
				BaseNavigator.showMessage(url);
			}

			AnalyticsTracker.trackCatchupDetail(getActivity(), (VoDItem) vod);
		}
	}

	public final void updateCurrentEpisode(final CurrentEpisode currentEpisode) {
		// Marks which episode the list treats as current; skipped before initViews.
		if (episodesAdapter != null) {
			episodesAdapter.setCurrentEpisode(currentEpisode);
		}
	}

	public final void setupSeasonSpinner(List<QuadezoSeason> seasons, QuadezoSeason selectedSeason) {
		if (getActivity() == null) {
			return;
		}

		// The seasons are copied so findSeason works on a list this fragment owns; indexOf gives
		// -1 when selectedSeason is not among them.
		this.seasons = new ArrayList<>(seasons);
		final SeasonSpinnerAdapter adapter = new SeasonSpinnerAdapter(getActivity());
		adapter.setSeasons(this.seasons);
		int selection = this.seasons.indexOf(selectedSeason);
		seasonSpinner.setAdapter(adapter);
		// The adapter records the starting index so a selection callback for the position already
		// shown returns early.
		seasonSpinner.setSelection(selection, false);
		adapter.setSelectedIndex(selection);

		seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if (adapter == null || adapter.getSelectedIndex() == i) {
					return;
				}

				// A new season is recorded, reported to analytics and requested from the registry,
				// which delivers its episodes through showEpisodes.
				adapter.setSelectedIndex(i);

				SeasonItem season = adapter.getItem(i);
				final QuadezoSeason newSelectedSeason = findSeason(season.getId());

				sendSeasonChangeEvent(season, newSelectedSeason.getSerieName());
				requestSeasonDownload(newSelectedSeason);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	public final void sendSeasonChangeEvent(final SeasonItem currentSeason, final String serieName) {
		final ScreenEventListener analyticsPlayback = DependencyProvider.getPlaybackApi();

		final TrackingEventBuilder builder = new TrackingEventBuilder();
		builder.setScreen(ScreenName.SEASON_CHANGE);
		builder.setContent(currentSeason, serieName);
		analyticsPlayback.onScreenEvent(builder.build());
	}

	public final void requestSeasonDownload(final QuadezoSeason season) {
		// The registry loads episodes for this season and reports to this fragment.
		downloadManager.getValue().registerSeasonListener(this, season);
	}

	@Override
	public void showEpisodes(final List<EpisodeItem> episodeItems, final CurrentEpisode currentEpisode, final QuadezoSeason season) {
		// Ignored once the fragment is detached, since views and resources are used below.
		if (!this.isAdded()) return;

		this.episodeItems = new ArrayList<>(episodeItems);
		updateEpisodes(this.episodeItems, userRights, resumeData, movieTags);
		// An empty season leaves the spinner and list hidden; otherwise the first delivery picks
		// the adapter's expanded episode as current and binds the buttons to it, while later
		// deliveries keep the earlier current episode.
		if (!this.episodeItems.isEmpty()) {
			seasonSpinner.setVisibility(View.VISIBLE);

			episodesRecyclerView.setVisibility(View.VISIBLE);
			updateCurrentEpisode(currentEpisode);
			if (currentEpisodeItem == null) {
				currentEpisodeItem = episodesAdapter.getExpandedEpisode();
				final DownloadItemInfo downloadInfo = findDownloadForEpisode(currentEpisodeItem);
				updateSeriesButtons(vodItem, currentEpisodeItem, userRights, subscriptions, movieTags, downloadInfo);
			}
			updateEpisodeDownloadState();
			updateSeasonButtons(season);
		}
		// Related contents for series load here, on every episodes delivery.
		loadRelatedContents();
	}

	@Override
	public void showSeasons(ArrayList<QuadezoSeason> seasons, QuadezoSeason selectedSeason) {
		setupSeasonSpinner(seasons, selectedSeason);
	}

	@Override
	public void refresh() {
		// The registry's refresh request is shown as the series error with its retry link.
		showSeriesErrorView();
	}

	public final void showSeriesErrorView() {
		if (seriesErrorView != null) {
			seriesErrorView.setVisibility(View.VISIBLE);
		}
	}

	public final void updateSeasonButtons(final QuadezoSeason season) {
		// Season buttons need a season and the adapter; the listener sets the buttons layout.
		if (buttonsAdapter == null || season == null) {
			return;
		}
		final playback.listeners.ProgressListener listener = new playback.listeners.ProgressListener() {

			@Override
			public void onProgress(int layoutID) {
                buttonsRecyclerView.setLayoutManager(isTablet, layoutID);
			}
		};
		buttonsAdapter.bindSeason(season, listener);
	}

	/**
	 * Each of these cast subscribers, whatever its name, only rebuilds the buttons through
	 * updateButtons on the main thread.
	 */
	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onCastBuffering (final CastConnectedEvent event){
		String logMessage = "[onCastBuffering]: " + event;
		updateButtons ();
	}

	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onCastPlaying (final CastEndedEvent event){
		String logMessage = "[onCastPlaying]: " + event;
		updateButtons ();
	}

	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onCastPaused (final CastLoadingEvent event){
		String logMessage = "[onCastPaused]: " + event;
		updateButtons ();
	}

	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onCastDisconnect (final CastDisconnectEvent event){
		String logMessage = "[onCastDisconnect]: " + event;
		updateButtons ();
	}

	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onCastIdle (final CastIdleEvent event){
		String logMessage = "[onCastIdle]: " + event;
		updateButtons ();
	}

	@Subscribe (threadMode = ThreadMode.MAIN)
	public void onCastReadyEvent (final CastSeekStartEvent event){
		String logMessage = "[onCastReadyEvent]: " + event;
		updateButtons ();
	}

	public final void handleDownloadEvents(List<VodPlayableItem> items) {
		String logMessage = "[handleDownloadEvents]: " + items.size();

		// For a movie, a matching download item updates the button and warning; no match clears
		// both, because the download has left the list.
		if (isMovie(vodItem)) {
			boolean found = false;
			for (VodPlayableItem item : items) {
				if (vodItem.getId() == item.getId()) {
					String updateMessage = "[handleDownloadEvents] Updating Main Item (Movie): " + item.title + " " + item.getDownloadInfo ().getState ();
					updateDownloadButtonForMovies(item);
					found = true;
					break;
				}
			}
			if (!found) {
				buttonsAdapter.updateDownloadInfo(null);
				showDownloadStatus((DownloadItemInfo) null);
			}
			return;
		}

		boolean updated;
		if (episodeItems != null) {
			boolean found;
			updated = false;
			// Every episode takes the info of the item with its id; an episode that had info but
			// is no longer in the list is cleared. The adapter is refilled only when something
			// changed.
			for (EpisodeItem episode : episodeItems) {
				final QuadezoItem episodeItem = episode.getEpisode();
				final DownloadItemInfo downloadInfo = episode.getDownloadItem();
				found = false;

				for (VodPlayableItem item : items) {
					if (item.getId() == episodeItem.getId()) {
						episode.setDownloadItem(item.getDownloadInfo());
						updated = true;
						found = true;
					}
				}

				if (!found && downloadInfo != null) {
					episode.setDownloadItem(null);
					updated = true;
				}
			}

			if (updated) {
				episodesAdapter.replaceEpisodes(episodeItems);
			}
		}

		// The main button follows the current episode's download, or is cleared when it is absent
		// from the list.
		if (currentEpisodeItem != null) {
			boolean found = false;
			for (VodPlayableItem item : items) {
				if (item.getId() == currentEpisodeItem.getEpisode().getId()) {
					String updateMessage = "[handleDownloadEvents] Updating Main Item (Episode): " + item.title + " " + item.getDownloadInfo ().getState ();
					buttonsAdapter.updateDownloadInfo(item.getDownloadInfo());
					found = true;
					break;
				}
			}

			if (!found) {
				buttonsAdapter.updateDownloadInfo(null);
			}
		}

		updateEpisodeDownloadState();
	}

	public final VodPlayableItem findDownloadItem(final long id) {
		// Linear search by id; downloadItems must already be set, which onContentShown and
		// onHiddenChanged do.
		for (VodPlayableItem item : downloadItems) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}

	public final void handleAction(long id, DownloadState state) {
		// Maps the state reported by the cover dialog to one action: a PlayerControls command,
		// playback for a downloading item, or the login screen for a queued one.
		final PlayerControls detailViewModel = this.detailViewModel.getValue();
		if (state == DownloadState.IdleState.INSTANCE) {
			detailViewModel.stop();
		} else if (state == DownloadState.PausedState.INSTANCE) {
			detailViewModel.start();
		} else if (state == DownloadState.DownloadingState.INSTANCE) {
			playContent(findDownloadItem(id), MediaType.MOVIE);
		} else if (state == DownloadState.FailedState.INSTANCE) {
			detailViewModel.onFinish(id);
		} else if (state == DownloadState.CompletedState.INSTANCE) {
			detailViewModel.onRemove(id, true);
		} else if (state == DownloadState.RemovedState.INSTANCE) {
			detailViewModel.onStart(id);
		} else if (state == DownloadState.QueuedState.INSTANCE) {
			openLogin();
		}
	}

	@Override
	public void onProgress(long id, DownloadState state) {
		// Clearing the dialog reference first lets a new cover dialog open after this action.
		dialog = null;
		handleAction(id, state);
	}

	public final void openLogin() {
		// The hosting activity must be a BaseActivity for the cast to succeed.
		if (getActivity() != null) {
			((BaseActivity) getActivity()).goToD2P();
		}
	}

	public final void addToDownloadQueue(final QuadezoVodCatalogItem item, final List<UserRight> userRights) {
    	// Converts the item with the user rights to a playable item and shows its content info on
    	// the expiration label; it queues nothing itself.
    	final VodPlayableItem vodPlayableItem = VodPlayableItem.fromVodCatalogItem(item, userRights);
		expirationDateLabel.setContentInfo(vodPlayableItem);
	}

	public final void showDownloadStatus(final DownloadItemInfo downloadInfo) {
    	// -1 is a placeholder season number; item mode never reads it.
    	updateDownloadMessage(downloadInfo, true, -1);
	}

	public final void showSeasonDownloadStatus(final DownloadItemInfo downloadInfo, final int seasonNumber) {
		updateDownloadMessage(downloadInfo, false, seasonNumber);
	}

	/**
	 * Shows the download warning of a single item, or the download error of a season.
	 */
	public final void updateDownloadMessage(final DownloadItemInfo downloadInfo, boolean forItem, final int seasonNumber) {
    	// getString needs an attached fragment. Null info clears the label; item mode shows the
    	// licence message when isLicenceValid() is true, the error message for a failed download,
    	// and otherwise clears it; season mode formats the season error, e.g. with season number
    	// 2.
    	if (!isAdded()) return;

    	String message = null;
		if (downloadInfo == null) d2pErrorLabel.showWarning((String) null);
		else if (forItem) {
			if (downloadInfo.isLicenceValid()) {
				message = getString(R.string.downloads_expirence_licence);
				d2pErrorLabel.showWarning(message);
			} else {
				if (DownloadStateUi.isFailed(downloadInfo.getState())) {
					message = downloadInfo.getErrorMessage();
				}
				d2pErrorLabel.showWarning(message);
			}
		}
		else d2pErrorLabel.showWarning(StringFormatter.format(getString(R.string.downloads_error_season, seasonNumber)));
	}

	public final void downloadById(final long id) {
		// Registers for the detail id; results come back through the ContentView callbacks.
		downloadManager.getValue().registerListener(this, id, true);
	}

	@Override
	public void onShow() {
		// Another retry point for the once-per-show detail event.
		sendDetailEvent();
	}

	@Override
	public void onHide() {
		// The hide callback is shown as a TVOD block on the warning label.
		warningLabel.setBlockTVOD();
	}

	public final DownloadItemInfo findDownloadForItem(final Item item) {
		// Null input gives null; otherwise the download info of the item with the same id, or null
		// when there is none.
		return item != null ? findDownloadByItemId(item.getId()) : null;
	}

	public final DownloadItemInfo findDownloadForEpisode(final EpisodeItem episodeItem) {
		if (episodeItem == null) return null;
		return findDownloadByItemId(episodeItem.getEpisode().getId());
	}

	public final DownloadItemInfo findDownloadByItemId(final long id) {
		final VodPlayableItem item = findDownloadItem(id);
		return item != null ? item.getDownloadInfo() : null;
	}

	public final QuadezoSeason findSeason(final long seasonId) {
		// Null when seasons have not been loaded or no season has the id.
		if (seasons != null && !seasons.isEmpty()) {
			for (QuadezoSeason season : seasons) {
				if (season.getId() == seasonId) {
					return season;
				}
			}
		}
		return null;
	}

	public final void sendContentAction(TrackingEvent2 contentKind) {
		// Needs a loaded item; pricingModels may still be null.
		if (vodItem == null) {
			return;
		}

		final ScreenEventListener analyticsPlayback = DependencyProvider.getPlaybackApi();
		final TrackingEventBuilder builder = new TrackingEventBuilder();
		builder.setScreen(ScreenName.CONTENT_ACTIONS);
		builder.setActivity(getActivity());
		builder.setContent(vodItem, pricingModels);
		builder.setContentKind(contentKind);
		analyticsPlayback.onScreenEvent(builder.build());
	}

	public void showLoginError () {
		// The error dialog includes the player security status stored in AppPreferences.
		DeviceSecurityStatus status = AppPreferences.getPlayerSecurity(getContext ());
		DialogHelper.showDrmError(getContext(), R.string.login_error_dialog_title, status);
	}
}
