/*
 * Drives the home screen's channel list. It plugs the channel manager, the schedule cache and,
 * when live OTT is active, the live schedule loader into the base fragment's lifecycle hooks, and
 * decides which visible rows get content. Display waits on two flags: channelsLoaded is set when
 * the channel manager reports through onChannelLoadFailed, and contentsLoaded is set when channel
 * extensions arrive or fail. showIfReady acts only once both are set, or at once in static layout
 * mode. The manager callback builds the adapter model and keeps the returned slot ids for
 * showChannels, while per-row downloads pass through downloadChannelIfNeeded's filters.
 */
package app.home;

import android.annotation.SuppressLint;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

import app.aura.profile.ValueCallback;
import analytics.ScreenEventListener;
import app.analytics.model2.TrackingEvent;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import app.channels.cache.ChannelCache;
import app.channels.cache.ChannelManager;
import app.channels.listener.ChannelEventListener;
import app.channels.listener.ChannelsListener;
import app.aura.api.GvpSession;
import app.catalog.DeepLinkHandler;
import app.di.provider.DependencyProvider;
import app.epg.schedule.LiveScheduleLoader;
import app.live.schedule.LiveScheduleListener;
import app.push.NotificationHelper;
import app.user.content.UserContentManager;

import java.util.List;

/**
 * Main home fragment.
 *
 */
@SuppressLint("NewApi")
public class HomeFragment extends HomeFragmentBase implements ChannelEventListener, LiveScheduleListener, ChannelsListener {

	/**
	 * TAG for debugging
	 */
	public static final String TAG7 = HomeFragment.class.getSimpleName();

	/**
	 * Channels that are being obtained
	 */
	public List<Long> personalSlots;
	
	/**
	 * GVP variables
	 */
	public ChannelManager channelHelper;
	/**
	 * Only created in setupPresenters when personalEnabled is true, and stays null otherwise;
	 * every use below sits behind that same flag.
	 */
	public LiveScheduleLoader carouselHelper;
	/**
	 * Left null when useStaticLayout is true; startListening and stopListening check that flag
	 * before touching it.
	 */
	public ChannelCache scheduleHelper;

	/**
	 * Set once the channel manager reports back through onChannelLoadFailed; together with
	 * contentsLoaded it gates showIfReady.
	 */
	public boolean channelsLoaded = false;
	/**
	 * Set by both onChannelsReceived and onChannelsError, so a failed extension load still lets
	 * the screen show.
	 */
	public boolean contentsLoaded = false;
	/**
	 * Copied from the session's panic-button flag in setupPresenters; when true, showIfReady shows
	 * at once and the schedule cache is never created.
	 */
	public boolean useStaticLayout = false;

	/**
	 * Value returned by the schedule cache's registerListener, kept so stopListening can hand it
	 * back to unregisterListener.
	 */
	public int savedPosition;

	/**
	 * Holds the last flag passed to onLoadingChanged; onDismiss reads it to choose between
	 * clearSession and refreshing schedules.
	 */
	public boolean isHomeVisible;

	@Override
	public TrackingEvent getBrowseType () {
		// The base saveVisibleIds reports this as the browse type of each scroll analytics event.
		return TrackingEvent.BROWSE_HOME_SCROLL;
	}

	/**
	 * Runs at the end of the base onCreate, after personalEnabled has been read from the session,
	 * so the flag is already valid here.
	 */
	@Override
	public void setupPresenters () {
		// GVP Helper
		channelHelper = ChannelManager.getInstance (getActivity());

		useStaticLayout = GvpSession.instance.isPanicButtonActivated();

		if (!useStaticLayout) scheduleHelper = ChannelCache.getInstance ();

        // Seamless helpers
        if (personalEnabled) carouselHelper = LiveScheduleLoader.getInstance(getActivity(), this);
    }

    /* ************************************** *
     * 				LifeCycle 				  *
     * ************************************** */


	@Override
	public void loadInitialContent () {
		// Seeds the adapter before any channel data arrives: a header channel whose id is the
		// session's EPG limit, with -1 ids and null lists for the rest. The base setupRecyclerView
		// calls this right after creating the adapter.
		QuadezoChannel liveHeader = new QuadezoChannel ();
		liveHeader.setId (GvpSession.instance.getEpgLimit ());
		adapter.updateModel (liveHeader, -1L, null, null, false, -1L);
	}

	/**
	 * Replaces the base version so each visible row goes through downloadChannelIfNeeded's filters
	 * instead of straight to downloadChannel.
	 */
	@Override
	public void downloadVisibleChannels () {
		if (adapter == null || adapter.getItemCount() == 0) return;

		// Marked visible range
		int firstChannel = getFirstChild ();
		// The range is inclusive and clamped to the last index: with firstChild 2,
		// visibleItemCount 3 and 10 items it covers rows 2 to 5; with only 4 items the end drops
		// to 3.
		int lastChannel = firstChannel + getVisibleItemCount ();

		if (lastChannel >= adapter.getItemCount())
			lastChannel = adapter.getItemCount() - 1;

		// Download content for each visible channel, avoiding promotional cards
		for (int channel = firstChannel; channel <= lastChannel; channel++) {
			// Get the current channel
			QuadezoChannel quadezoChannel = adapter.getChannelAt(channel);
			String message = "[onScrolled]: " + (quadezoChannel != null ? quadezoChannel.title : "") +
					" - " + (quadezoChannel != null ? quadezoChannel.getId () : 0L);

			// Download content
			downloadChannelIfNeeded (quadezoChannel, false);
		}
	}

	/**
	 * Called after each of the three load callbacks. Showing and downloading can run again if a
	 * later callback arrives after both flags are already set.
	 */
	public final void showIfReady () {
		if (useStaticLayout || (channelsLoaded && contentsLoaded)) {
			showChannels ();
			downloadVisibleChannels ();
		}
	}

	/**
	 * Called by the base executeTimeTickActions after each minute's reload of the visible rows.
	 */
	@Override
	public void trackVisibleContent () {
		// Update seamless videos
		if (adapter.getLiveIndex () >= 100 && personalEnabled) carouselHelper.reset (getActivity ());
	}

	/**
	 * Runs last in the base onResume, after the shared data listeners are registered.
	 */
	@Override
	public void startListening () {
		channelHelper.registerListener (this);
		if (!useStaticLayout) savedPosition = scheduleHelper.registerListener (this);

        if (personalEnabled) {
            carouselHelper.startListening(getActivity());
            // Schedules are refreshed every time listening starts, so returning to the screen
            // reloads them.
            carouselHelper.refreshSchedules(getActivity());
        }
    }

	/**
	 * Runs last in the base onPause and mirrors startListening, using the same flags so the same
	 * helpers are released.
	 */
	@Override
	public void stopListening () {
		channelHelper.unregisterListener (this);
		if (!useStaticLayout) scheduleHelper.unregisterListener (savedPosition);

		if (personalEnabled) carouselHelper.stopListening(getActivity());
	}

	@Override
	public void onResume () {
		super.onResume ();
		// Refreshes the current episodes on every resume, after the base has registered its
		// receivers and listeners.
		onResumeAnalytics ();
	}

	@Override
	public void onPause () {
		super.onPause ();
	}

	@Override
	public void onHiddenChanged (boolean hidden) {
		// Only the change to shown sends the home screen event; hiding does nothing.
		if (hidden) return;
		sendHomeEvent ();
	}

	@Override
	public void onDismiss () {
		super.onDismiss ();

        // The base onDismiss does nothing; this branch depends on the last loading flag stored in
        // isHomeVisible.
        if (isHomeVisible) {
            // Clear user session
            clearSession ();
        } else {
            // Refresh current seamless contents
            if(personalEnabled) carouselHelper.refreshSchedules(getActivity());
        }
	}

	@Override
	public void onDaySelected (int id) {
		adapter.showLiveNoContents (id);
	}

	@Override
	public void onLoadingChanged (boolean loading) {
		// The adapter's live error state is shown on every call, whatever value the flag has.
		isHomeVisible = loading;
		adapter.showLiveError ();
	}

	/* ************************************** *
     * 					Contents 			  *
     * ************************************** */

	@Override
	public void onChannelsRefreshed() { }

	@Override
	public void onChannelsError() {
		// A failed extension load still counts as loaded, so it does not hold the screen back.
		contentsLoaded = true;
		showIfReady ();
	}

	@Override
	public void onChannelsReceived(List<QuadezoChannel> channels) {
		// Both this and onChannelsError set contentsLoaded; only onChannelLoadFailed sets
		// channelsLoaded.
		contentsLoaded = true;

		// Extensions reach the adapter before showIfReady, so they are in place if this call
		// completes the gate.
		adapter.setExtensions (channels);
		showIfReady ();
	}

	@Override
	public void onChannelLoadFailed() {
		// Sets channelsLoaded, runs any pending deep link and the VOD channel notification, then
		// builds the adapter model from the channel manager's current data.
		channelsLoaded = true;

		// Launch any pending deep link
		ensureSession ();

		// Notification link
		NotificationHelper.handleVodChannelNotification (getActivity ());

		QuadezoChannel rootChannel = channelHelper.getRootChannel ();
		long rootCatchupId = channelHelper.getRootCatchupId();
		List<QuadezoChannel> homeChannels = channelHelper.getHomeChannels ();
		List<QuadezoChannel> catchupChannels = channelHelper.getCatchupChannels();

		boolean pin = channelHelper.isPinEnabled();
		long tvChannelId = channelHelper.getTvChannelId();

		// If data structure is ok
		if (rootChannel != null) {
			// updateModel returns the slot ids that showChannels passes to the link loader. When
			// the root channel is null nothing is built and showIfReady is not called here,
			// although channelsLoaded is already true.
			personalSlots = adapter.updateModel(
					rootChannel,
					rootCatchupId,
					homeChannels,
					catchupChannels,
					pin,
					tvChannelId
			);

			showIfReady ();
		}
	}

	/**
	 * Requests link content for the slots kept from updateModel under the current root channel id;
	 * personalSlots is null until onChannelLoadFailed has built the model.
	 */
	@Override
	public void showChannels () { channelLoader.downloadChannelLinkContent (getActivity (),
				personalSlots, ChannelManager.getInstance(getActivity()).getRootChannelId ()
		);
	}

	@Override
	public int getBottomPadding () { return 0; }

	/**
	 * Downloads generic channel contents
	 * only if it are in the visibility range
	 */
	public final void downloadChannelIfNeeded (final QuadezoChannel channel, boolean refresh) {
		// When the channel manager is not initialised, the download is skipped and this fragment
		// is registered with the manager again.
		if (!channelHelper.isInit ()) {
			resetHelperListeners ();
			return;
		}

		// If it is a special item or not loaded, avoid downloading
		if (channel == null || channel.getId() <= 0) return;

		// Avoid downloading items when it is home
		if (channel.getId () == channelHelper.getRootChannelId ()) return;

		// Avoid downloading items when it is catchup
		if (channel.getId () == channelHelper.getRootCatchupId()) return;

		// If special channel, avoid downloading
		if (channel.isSpecialChannel) return;

		// Extension?
		if (channel.isExtension()) {
			// Extension rows never fall through to downloadChannel: recommendation pages and
			// personal contents go to their own downloads, and any other extension type is
			// ignored.
			switch (channel.getExtensionType()) {
				case RECOMM_PAGE:
					downloadRecommPage (channel);
					break;

				case PERSONAL_CONTENT:
					// refresh is true only when reached from onChannelOpened; the visible-range
					// path passes false.
					downloadPersonalContents (channel, refresh);
					break;

				default: break;
			}

			return;
		}

		// Download generic content
		downloadChannel(channel);
	}

    /* ************************************** *
     * 					Callbacks 		      *
     * ************************************** */

	@Override
	public void onChannelOpened (QuadezoChannel channel) { downloadChannelIfNeeded (channel, true); }

	@Override
	public void onSchedulesLoaded (List<LiveSchedule> scheduleList) { adapter.addLiveSchedules (scheduleList); }

    /* ************************************** *
     * 					Analytics 		      *
     * ************************************** */
	
	/**
	 * Refreshes the current episodes
	 */
	public final void onResumeAnalytics() {
		UserContentManager.refreshCurrentEpisodes (DependencyProvider.getCoroutineScope ());
	}

	/**
	 * Sends home screen event
	 */
	public final void sendHomeEvent () {
		// Builds a HOME screen event bound to the current activity and passes it to the screen
		// listener from the dependency provider.
		ScreenEventListener api = DependencyProvider.getPlaybackApi ();

		TrackingEventBuilder builder = new TrackingEventBuilder ();
		builder.setScreen(ScreenName.HOME);
		builder.setActivity(getActivity());

		api.onScreenEvent(builder.build());
	}

    /* ************************************** *
     * 			Seamless callbacks 			  *
     * ************************************** */



	@Override
	public void onPersonalContentsEmpty() {
		// Reached from the base EPG receiver when a live schedule load ends while personal
		// contents are disabled.
		adapter.updateLiveHeader (true);
	}

    /* ************************************** *
     * 			DeepLink callbacks 			  *
     * ************************************** */

	/**
	 * Handles a pending deep link unless it targets a details screen
	 */
	public final void ensureSession () {
		// Pending links that point at a details screen stay pending; any other pending link is
		// handled as soon as channel data arrives.
		if (DeepLinkHandler.INSTANCE.hasPendingLink() &&
					!DeepLinkHandler.INSTANCE.isDetailsUri()) {
			DeepLinkHandler.INSTANCE.handlePendingLink();
		}
	}

	public final void clearSession () {
		// The EPG sync's one ValueCallback member: re-checks the EPG version, with no listener.
		DependencyProvider.getBffRepository().checkEpgVersion((ValueCallback) null);
	}

	/* ************************************** *
     * 			    Autoreset tasks 		        *
     * ************************************** */

	public final void resetHelperListeners () {
		// Unregisters and registers this fragment again with the channel manager; the null check
		// covers a call before setupPresenters has set channelHelper.
		if (channelHelper != null) {
			channelHelper.unregisterListener(this);
			channelHelper.registerListener(this);
		}
	}
}
