/*
 * Base for the home screen: builds a vertical RecyclerView with a HomeChannelAdapter, tracks which
 * rows are on screen, and requests content for those rows from singleton repositories chosen by
 * channel type. Each repository reports back through this fragment's listener callbacks, which
 * push items into the adapter or mark the row expanded on failure. onResume registers EPG
 * broadcast receivers, a minute time-tick receiver and the data listeners, then calls the
 * subclass's startListening; onPause removes them again and ends with stopListening. Scroll
 * position lives in firstChild and visibleItemCount, updated when scrolling stops and read by the
 * download, analytics and time-tick paths.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.gvpclient.model.PersonalChannelContents;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSection;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.type.ChannelType;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;
import com.tid.enjoy.R;

import app.aura.profile.GvpConfiguration;
import app.epg.event.EpgEventType;
import app.pvr2.PvrRecordingManager;
import app.pvr2.UserRightsCache;
import app.user.rights.UserRightsListener;
import app.gvp.util.ServiceLocator;
import app.analytics.model2.TrackingEvent;
import analytics2.AnalyticsTracker;
import analytics2.TraceManager;
import app.ui.dialog.gesture.BaseFragment;
import app.aura.api.GvpSession;
import app.common.DeviceUtils;
import app.di.provider.DependencyProvider;
import app.config.PageLimits;
import app.channel.catalog.cache.ChannelCatalogCache;
import app.channel.catalog.cache.listener.ChannelCatalogListener;
import app.channel.vod.cache.ChannelVodCache;
import app.epg.callback.ChannelScheduleCallback;
import app.channel.links.ChannelLinkManager;
import app.quadezo.link.LinkListener;
import app.personal.contents.PersonalContentsManager;
import app.personal.contents.listener.PersonalContentsListener;
import app.quadezo.section.SectionRepository;
import app.quadezo.section.listener.SectionListener;
import app.quadezo.vod.VodRepository;
import app.quadezo.vod.listener.VodListener;
import app.cover.adapter.HomeChannelAdapter;
import app.ui.banner.BannerClickHandler;
import app.ui.banner.BannerNavigator;
import app.channel.schedule.ScheduleCache;
import app.schedule.channel.ChannelScheduleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract home fragment.
 *
 */
@SuppressLint("NewApi")
public abstract class HomeFragmentBase extends BaseFragment
        implements LinkListener, VodListener, ChannelScheduleCallback,
        ChannelScheduleListener, ChannelCatalogListener, UserRightsListener,
        BannerNavigator, PvrRecordingManager.PvrCallback, PersonalContentsListener, SectionListener {

	/**
	 * TAG for debugging
	 */
	public static final String TAG = HomeFragmentBase.class.getSimpleName();

	/**
	 * GVP variables
	 */
	public ChannelLinkManager channelLoader;
	/**
	 * Each repository field holds a singleton fetched in onCreate; its results come back through
	 * this fragment's listener callbacks.
	 */
	public VodRepository vodHelper;
	public ChannelVodCache l7dHelper;
	public ScheduleCache liveHelper;
	public ChannelCatalogCache allHelper;
	public PersonalContentsManager personalHelper;
	/**
	 * Stays null when recommendations are disabled in the session; every use checks for null.
	 */
	public SectionRepository recommHelper;
	
	/**
	 * Read from the session's live OTT flag in onCreate before setupPresenters runs, and passed to
	 * the adapter.
	 */
	public boolean personalEnabled;


    // Recycler View variables
    public HomeChannelAdapter adapter;
	/**
	 * Handle returned by the PVR manager's registerCallback, needed by unregisterCallback in
	 * unregisterListeners.
	 */
	public int registrationId;

	/** Current scrolling indexes */
	public int firstChild;
	/**
	 * Starts at 3, or 4 on tablets, and is replaced by the layout manager's child count when
	 * scrolling stops.
	 */
	public int visibleItemCount;

	public int getVisibleItemCount() { return visibleItemCount; }

	/** Time tick receiver variables */
	public BroadcastReceiver timeTickReceiver;
	/**
	 * One receiver is registered for both EPG actions, so a single unregisterReceiver removes both
	 * filters.
	 */
	public BroadcastReceiver epgReceiver;

	/**
	 * Subclass hooks: setupPresenters runs from onCreate, getBottomPadding and loadInitialContent
	 * from setupRecyclerView, and startListening and stopListening at the end of onResume and
	 * onPause.
	 */
	public abstract int getBottomPadding ();

	public abstract void loadInitialContent();

	public abstract TrackingEvent getBrowseType();

	public abstract void showChannels();

	public abstract void trackVisibleContent ();

	public abstract void startListening();

	public abstract void stopListening();

	public abstract void setupPresenters();


    /* ************************************** *
     * 				LifeCycle 				  *
     * ************************************** */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fields are filled in order: repositories first, then personalEnabled and the scroll
		// defaults, and setupPresenters last, since the subclass reads personalEnabled there.
		super.onCreate(savedInstanceState);

		// Channel loader helpers
		channelLoader = ChannelLinkManager.getInstance ();
		vodHelper = VodRepository.getInstance ();
		l7dHelper = ChannelVodCache.getInstance ();
		allHelper = ChannelCatalogCache.getInstance (getActivity ());
		liveHelper = ScheduleCache.getInstance ();
		personalHelper = PersonalContentsManager.getInstance ();

		if (GvpSession.instance.isRecommendationEnabled ()) recommHelper = SectionRepository.getInstance ();

        // Personal enabled?
        personalEnabled = GvpSession.instance.isLiveOttActive ();

        // Scrolling indexes
        firstChild = 0;
        visibleItemCount = isTablet ? 4 : 3;

        setupPresenters();
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged (newConfig);
		if (adapter != null) {
			// The rows read the orientation from their context when they bind again.
			adapter.notifyDataSetChanged ();
		}
	}

	/**
	 * Acts only when scrolling settles, not on each scroll frame, and downloads only when the
	 * visible range has changed.
	 */
	protected class CustomRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
		LinearLayoutManager layoutManager;

		public CustomRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
			this.layoutManager = layoutManager;
		}

		@Override
		public void onScrollStateChanged (RecyclerView recyclerView, int newState) {
			// If StatusIdle is reached, check the visible items range and download images if neccesary
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				// Runs before firstChild and visibleItemCount are updated below, so the analytics
				// event reports the range stored at the previous idle state.
				saveVisibleIds();

				// Gather parameters that identify the initial visible range
                int totalItemCount = layoutManager.getItemCount();
                // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when nothing
                // is visible, and that value can end up in firstChild.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int eachItemCount = layoutManager.getChildCount();

                // If retrieved values are different from the previous ones
                if (firstVisibleItem != firstChild || eachItemCount != visibleItemCount) {
                    firstChild = layoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = layoutManager.getChildCount();

                    String message = "[onScrolled]: totalItemCount[" + totalItemCount + "] " + "visibleItemCount[" + visibleItemCount + "] " + "firstChild[" + firstChild + "]";
                    downloadVisibleChannels ();
                }
            }
		}
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		setupRecyclerView(view);
		return view;
	}

    /**
     * Creates the adapter with this fragment as item click handler, attaches the scroll listener
     * and bottom padding, and calls loadInitialContent last because it writes into the adapter
     * made here.
     */
    public final void setupRecyclerView(View view) {
        // Channel adapter
        RecyclerView recyclerView = view.findViewById(R.id.home_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeChannelAdapter(getActivity(),
                HomeFragmentBase.this,   // Item click handler
                new BannerClickHandler(getActivity ()), // Banner handler
                personalEnabled);   // Only if external player enabled

        recyclerView.setAdapter(adapter);

        // Init listener
        recyclerView.clearOnScrollListeners();

        recyclerView.addOnScrollListener(new CustomRecyclerOnScrollListener (layoutManager));

        recyclerView.setPadding (0, 0, 0, getBottomPadding ());

        loadInitialContent ();
    }

	/**
	 * Data listeners, the time tick receiver and the EPG receivers are removed before the
	 * subclass's stopListening runs.
	 */
	@Override
	public void onPause () {
		super.onPause ();
		// ALWAYS Unregister listeners
		unregisterListeners();

		// Unregister the time tick action
		unregisterTimeTickReceiver();

		// Discard receivers
		unregisterBroadcastReceivers(getActivity ());

		stopListening ();
	}

	/**
	 * Registers the EPG receivers, the time tick receiver (which refreshes the visible rows at
	 * once) and the data listeners, then lets the subclass start its own.
	 */
	@Override
	public void onResume () {
		super.onResume ();

		{
			registerBroadcastReceivers (getActivity ());

            // Register the time tick action
			registerTimeTickReceiver();

			// Register data listeners
			registerListeners ();

			startListening ();
		}
	}

	@Override
	public void onDismiss () {}

	/**
	 * Subscriptions stay cleared until onUserRightsUpdated sets them again.
	 */
	@Override
	public void onReset () { adapter.setSubscriptions (null); }

	/* ************************************** *
     * 			Channel show/download 		  *
     * ************************************** */

	public void downloadVisibleChannels () {
		// Download images only if there are items in the adapter
		if (adapter == null || adapter.getItemCount() == 0) return;

		// Marked visible range
		int firstChannel = getFirstChild ();
        // Uses the same inclusive, clamped range as saveVisibleIds; null or special rows are
        // skipped, and the rest go straight to downloadChannel with no root or extension checks.
        int lastChannel = firstChannel + getVisibleItemCount ();

        if (lastChannel >= adapter.getItemCount())
        	lastChannel = adapter.getItemCount() - 1;

        // Download visible images
		{
			// Download content for each visible channel, avoiding promotional cards
			for (int channel = firstChannel; channel <= lastChannel; channel++) {
				// Get the current channel
				QuadezoChannel quadezoChannel = adapter.getChannelAt(channel);

				// If channel is not deleted
				if (quadezoChannel != null && !quadezoChannel.isSpecialChannel) {
                    String message = "[downloadVisibleChannels]: " + quadezoChannel.title + " - " + quadezoChannel.getId();

					// Download channel items
					downloadChannel(quadezoChannel);
                }
            }
		}
	}

	public int getFirstChild () { return firstChild; }
	
	/**
	 * Reports the visible rows to analytics with the subclass's browse type, sending -1 for
	 * positions with no channel. Example: firstChild 0, visibleItemCount 3 and 5 items give
	 * positions 0 to 3, so four ids.
	 */
	public final void saveVisibleIds () {
		if (adapter == null || adapter.getItemCount() == 0) return;
		
		// Marked visible range
		int firstChannel = getFirstChild ();
		int lastChannel = firstChannel + getVisibleItemCount ();

		if (lastChannel >= adapter.getItemCount())
			lastChannel = adapter.getItemCount() - 1;
		
		List<Long> ids = new ArrayList<> ();
		QuadezoChannel quadezoChannel;
		
		for (int channel = firstChannel; channel <= lastChannel; channel++) {
			// Get the current channel
			quadezoChannel = adapter.getChannelAt(channel);
			ids.add(quadezoChannel != null ? quadezoChannel.getId () : -1L);
		}
		
		AnalyticsTracker.trackScrollEvent (getActivity(), getBrowseType(), 
				firstChannel, ids);
	}

	/**
	 * Downloads generic channel contents
	 * depending on the channel type
	 */
	public void downloadChannel (final QuadezoChannel channel) {
		// Routes by channel type: LIVE to the schedule cache, L7D to the channel VOD cache, the
		// four combined types to the catalog cache, and any other type to the VOD repository.
		if (channel == null) return;

		switch (ChannelType.fromInt(channel.channelType)) {
			case LIVE: {
				String message = "[downloadChannel]: LIVE - " + channel.title + " - " + channel.getId();
				liveHelper.downloadChannelCatalog (getActivity (), channel);
				break;
			}
			case L7D: {
				String message = "[downloadChannel]: L7D - " + channel.title + " - " + channel.getId();
				l7dHelper.downloadChannelVodItems (getActivity (), channel);
				break;
			}
			case VOD_LIVE:
			case VOD_L7D:
			case VOD_LIVE_L7D:
			case LIVE_L7D: {
				String message = "[downloadChannel]: ALL - " + channel.title + " - " + channel.getId();
				allHelper.downloadChannelCatalogItems (getActivity (), channel);
				break;
			}
			default: {
				String message = "[downloadChannel]: VOD - " + channel.title + " - " + channel.getId();
				vodHelper.downloadChannelCatalogItems (getActivity (), channel);
			}
		}
	}

	/**
	 * Download a RECOMMPAGE type
	 */
	public void downloadRecommPage (final QuadezoChannel channel) {
		// Does nothing when recommHelper was not created because recommendations are disabled.
		String message = "[downloadRecommPage]: " + channel.title + " - " + channel.getId();

		// Ask for channel downloading
		if (recommHelper != null) recommHelper.downloadChannelCatalogItems (getActivity (), channel);
	}

	public void downloadPersonalContents (final QuadezoChannel channel, boolean refresh) {
		String message = "[downloadPersonalContents]: " + channel.title + " - " + channel.getId();

		// refresh is passed through unchanged to the personal contents manager.
		personalHelper.downloadPersonalContents (getActivity (), channel, refresh);
	}


	/* ************************************** *
     * 					Contents 			  *
     * ************************************** */

	@Override
	public void onComplete () {
		// Updates the adapter's loading state and stops the load trace.
		adapter.showLoading ();

		// End of the load process
		trackLoad ();
	}

	/**
	 * Stops the "_load" trace; both onComplete and onLinksLoaded call it.
	 */
	public final void trackLoad () {
		TraceManager.stopTrace (getActivity (), "_load");
	}

    /* ************************************** *
     * 					Dynamic events 		  *
     * ************************************** */

	public void registerListeners () {
		// The PVR registration id is kept for unregistering; getUserRights reports back through
		// onUserRightsUpdated.
		registrationId = PvrRecordingManager.getInstance (getActivity ()).registerCallback (this);
		UserRightsCache.getUserRights (getActivity (), this);

		channelLoader.registerListener (this);
		vodHelper.registerListener (this);
		l7dHelper.registerListener (this);
		liveHelper.registerListener (this);
		personalHelper.registerListener (this);
		if (recommHelper != null) recommHelper.registerListener (this);
		allHelper.registerListener (this);
	}

	/**
	 * Mirrors registerListeners; the PVR callback is removed by the id saved there.
	 */
	public void unregisterListeners () {
		// Unregister PVR listeners
		PvrRecordingManager.getInstance (getActivity ()).unregisterCallback (registrationId);
		UserRightsCache.removeListener (this);
		
		// Manage channel links
		channelLoader.unregisterListener ();

		vodHelper.unregisterListener ();

		channelLoader.unregisterListener ();
		l7dHelper.unregisterListener ();
		liveHelper.unregisterListener ();
		personalHelper.unregisterListener ();
		allHelper.unregisterListener ();
		
		if (recommHelper != null) recommHelper.unregisterListener ();
	}

	/**
	 * PVR readiness and state changes both rebind every row; onStateNotified is ignored.
	 */
	@Override
	public void onPvrReady () {
		adapter.notifyDataSetChanged ();
	}

	@Override
	public void onCallbackStateChanged (PVRRecordingStateType status) {
		// Change button state
		adapter.notifyDataSetChanged ();
	}

	@Override
	public void onStateNotified (PVRRecordingStateType status) {}

    /* ************************************** *
     * 			Start/Stop broadcast receivers   *
     * ************************************** */

	/**
	 * Register handler to the EPG events of channels and live schedules.
	 */
	public final void registerBroadcastReceivers (Context context) {
		// Register the receiver
		IntentFilter filter = new IntentFilter ("com.melvero.mca.gvpclient.repositories.channel.channels");
		// Both actions share one receiver, registered once per filter.
		IntentFilter filter2 = new IntentFilter ("com.melvero.mca.gvpclient.repositories.schedule.liveschedules");

		context.registerReceiver(epgReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive (Context context, Intent intent) {
				// Broadcasts without extras, an action or an EPGEvent extra are dropped; only END
				// events outside anonymous mode trigger work.
				if (intent.getExtras () == null) return;
				EpgEventType event = (EpgEventType) intent.getExtras().get ("EPGEvent");
				String action = intent.getAction();
				String message = "[registerBroadcastReceivers] " + action + " - " + event + "]";

				if (action == null || event == null) return;
				
				if (event.equals (EpgEventType.END) && !GvpSession.instance.isAnonymousModeActive()) {
					switch (action) {
						case "com.melvero.mca.gvpclient.repositories.channel.channels":
							// A finished channel load requests content again for the rows on
							// screen.
							downloadVisibleChannels ();
							break;
						case "com.melvero.mca.gvpclient.repositories.schedule.liveschedules":
							// A finished live schedule load calls onPersonalContentsEmpty only
							// when personal contents are disabled. The base hook does nothing;
							// HomeFragment updates the live header.
							if (!personalEnabled) onPersonalContentsEmpty ();
							break;
					}
				}
			}
		}, filter);
		context.registerReceiver(epgReceiver, filter2);
	}

	public void onPersonalContentsEmpty () { /* Dummy void */ }

	/**
	 * Unregister handler from the EPG events.
	 */
	public final void unregisterBroadcastReceivers (Context context) {
		// The null check and reset make a second call, or one before registering, a no-op.
		if (context != null && epgReceiver != null) {
            context.unregisterReceiver(epgReceiver);
			epgReceiver = null;
		}
	}

	/**
	 * Register the time tick receiver for updating live schedules.
	 */
	public final void registerTimeTickReceiver () {
		// Register the receiver
		if (timeTickReceiver == null) {
			// Only one tick receiver is kept, so further calls do nothing while one is registered.
			// ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in
			// code, as here.
			timeTickReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive (Context context, Intent intent) {
					executeTimeTickActions ();
				}
			};

			getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

			// Runs the actions at once, so rows are refreshed without waiting for the first tick.
			executeTimeTickActions ();
		}
	}

	/**
	 * Unregister the time tick receiver.
	 */
	public final void unregisterTimeTickReceiver () {
		Activity activity = getActivity ();
		// getActivity can be null once the fragment is detached; the receiver is then left as it
		// is.
		if (activity != null && timeTickReceiver != null) {
			activity.unregisterReceiver(timeTickReceiver);
			timeTickReceiver = null;
		}
	}

	/**
	 * Executes the needed actions when a minute elapses.
	 */
	public final void executeTimeTickActions() {
		// Only download visible channels
		if (firstChild == -1 || visibleItemCount == -1 || adapter == null) return;

		// Marked visible range
		int lastChild = (firstChild + visibleItemCount < adapter.getItemCount ()) ?
				(firstChild + visibleItemCount) : (adapter.getItemCount() - 1);

		String message = "[executeTimeTickActions] Update generic and live sections ... "
				+ "mFirstChild[" + firstChild + "]  " + "mVisibleItemCount[" + visibleItemCount + "]";

		// The end row is firstChild + visibleItemCount clamped to the last index: with firstChild
		// 2 and visibleItemCount 3, 10 items give rows 2 to 5, while 5 items give rows 2 to 4. The
		// -1 check above matches what findFirstVisibleItemPosition stores when nothing is visible.
		for (int channel = firstChild; channel <= lastChild; channel++) {
			// Get the current channel
			QuadezoChannel quadezoChannel = adapter.getChannelAt(channel);

            // getChannelAt may give null, and it is passed to reloadChannel as is.
            adapter.reloadChannel(quadezoChannel);
		}

		// Then the subclass checks its own visible content.
		trackVisibleContent();
	}

    /* ************************************** *
     * 					Callbacks 		      *
     * ************************************** */

	@Override
	public void onSectionsFailed (QuadezoChannel channel) {
        String message = "[onSectionsItemsFailure]" + channel.title + " - " + channel.getId();
		// Failure callbacks from every repository end in addExpandedChannel for the channel
		// concerned.
		adapter.addExpandedChannel (channel);
	}

	@Override
	public void onSectionsLoaded (QuadezoChannel channel, List<QuadezoSection> ignored) {
        String message = "[onSectionsItemsSuccess]" + channel.title + " - " + channel.getId();
		adapter.addSections (channel, ignored);
	}

	/**
	 * The link map updates catch-up items and also ends the load trace.
	 */
	@Override
	public void onLinksLoaded (LongSparseArray<List<QuadezoLink>> ignored) {
		// Updates all the channels using the given naviagable items
		adapter.updateCatchupItems (ignored);

		// End of the load process
		trackLoad ();
	}


	@Override
	public void onLogin () {
		// After login the visible rows are downloaded again; after logout the whole link load is
		// rerun through showChannels.
		downloadVisibleChannels ();
	}

	@Override
	public void onLogout () {
		showChannels();
	}

	@Override
	public void onUserRightsUpdated (List<UserRight> rights, List<Subscription> susbcriptions) {
        String message = "[onUserRightsCompleted]: " + susbcriptions;

		// The new subscriptions replace the adapter's previous set; onReset clears them with null.
		adapter.setSubscriptions (susbcriptions);
	}

	@Override
	public void onChannelLoaded (QuadezoChannel channel) {
        String message = "[onL7DCatalogItemsFailure]" + channel.title + " - " + channel.getId();

		// Handled the same way as the failure callbacks.
		adapter.addExpandedChannel (channel);
	}

	@Override
	public void onChannelSchedules (QuadezoChannel channel, List<L7DItem> liveItems, String method) {
        String message = "[onL7DCatalogItemsSuccess]" + channel.title + " - " + channel.getId();
		adapter.updateL7DItems (channel, liveItems);
	}

	@Override
	public void onSchedulesReceived (QuadezoChannel channel, String itemType, List<LiveSchedule> liveItems) {
        String message = "[onSchedulesSuccess]" + channel.title + " - " + channel.getId();

		// Filter live schedules in time and limit it
		liveItems = DeviceUtils.filterByTime(liveItems, GvpConfiguration.getServerTimeSeconds());
		// Filtering by server time happens before the PAGE_SIZE cap, so the cap counts only the
		// schedules the filter kept.
		liveItems = DeviceUtils.limit(liveItems, PageLimits.PAGE_SIZE);

		adapter.updateLiveSchedules(channel, liveItems);
	}

	@Override
	public void onChannelSelected (QuadezoChannel channel) {
        String message = "[onSchedulesFailure]" + channel.title + " - " + channel.getId();
		// Marks the channel expanded, as the failure callbacks do.
		adapter.addExpandedChannel (channel);
	}

	@Override
	public void onChannelOpened (QuadezoChannel channel) {
		// Downloads the channel directly; HomeFragment overrides this to pass through its filters
		// with refresh set.
		downloadChannel (channel);
	}

	@Override
	public void onVodItemsLoaded (QuadezoChannel channel, List<QuadezoVodCatalogItem> ignored, String method) {
        String message = "[onVoDCatalogItemsSuccess] " + channel.title + " - " + channel.getId();

		// Updates all the channels using the given items
		adapter.updateVodItems (channel, ignored);
	}

	@Override
	public void onVodItemsFailed (QuadezoChannel channel) {
        String message = "[onVoDCatalogItemsFailure]" + channel.title + " - " + channel.getId();
		adapter.addExpandedChannel (channel);
	}

	@Override
	public void onFailure (QuadezoChannel channel) {
        String message = "[onGenericCatalogItemsFailure]" + channel.title + " - " + channel.getId();
		adapter.addExpandedChannel (channel);
	}

	@Override
	public void onSuccess (QuadezoChannel channel, List<QuadezoGenericCatalogItem> items, String method) {
        String message = "[onGenericCatalogItemsSuccess]" + channel.title + " - " + channel.getId();

		// Updates all the channels using the given items
		adapter.updateEditorialItems (channel, items);
	}

	@Override
	public void onChannelFailed (QuadezoChannel channel) {
        String message = "[onPersonalContentsFailure]" + channel.title + " - " + channel.getId();

		adapter.addExpandedChannel (channel);
	}

	@Override
	public void onContentsLoaded (QuadezoChannel channel, List<PersonalChannelContents> items) {
        String message = "[onPersonalContentsSuccess] " + channel.title + " - " + channel.getId();

		// Builds the row from personal contents in the channel's slot-type order, not the order of
		// items.
		List<String> slotTypeList = channel.getSlotTypes ();

		// With no slot types or no contents, the adapter still gets a call, with a null list.
		if (slotTypeList == null || slotTypeList.isEmpty() || items == null || items.isEmpty()) {
			adapter.updateVodItems (channel, null);
        } else {
			List result = new ArrayList<> ();
			int collectLimit = -1;
			
			// Iterate through all provided types
			for (String slot : slotTypeList) {
				// Every group whose slotType string equals the slot adds its first min(limit for
				// that slot, movie count) movies. Example: slots A then B, A with 5 movies and
				// limit 3, B with 2 movies and limit 4, give 3 A movies then 2 B movies.
				for (PersonalChannelContents personal : items) {
					if (String.valueOf (personal.slotType).equals (slot)) {
						// Limit items to retrieve from the server
						collectLimit = Math.min (channel.getItemsForSlotType (slot), personal.movies.size ());

						// Keep children up to the limit
						result.addAll (personal.movies.subList (0, collectLimit));
					}
				}
			}

			// Limit the final results based on the channel page size
			if (result.size () > PageLimits.PAGE_SIZE) {
				// The total is then capped at PAGE_SIZE; both branches hand the adapter a new
				// ArrayList rather than a subList view of result.
				result = new ArrayList<> (result.subList (0, PageLimits.PAGE_SIZE));
			} else result = new ArrayList<> (result);

			// Updates all the channels using the given items
			adapter.updateVodItems (channel, result);
		}
	}

}
