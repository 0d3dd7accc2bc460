/*
 * Shows one channel's content as a filterable pager. onCreate reads a ThematicExtras parcel for
 * the channel and subchannel ids, then builds the pages at once through initChannel, or registers
 * as a ChannelManager listener and builds them when a callback arrives. The filter form lets the
 * user pick an ordering and, when the channel has subcategories, a subchannel. Those picks sit in
 * the pending fields until onFilterSubmit copies them into orderId and subChannelId and pushes the
 * selection to the DemandPagerAdapter. getChannelId and getSelectedOrderBy expose the current
 * choice to the pages, and several methods send screen, access and filter events to analytics.
 */
package com.melvero.mca.go.thematic.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.activities.ViewPagerActivity;
import com.melvero.mca.go.thematic.models.ThematicExtras;
import com.melvero.mca.gvpclient.model.config.OrderDefinition;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem;
import com.melvero.mca.gvpclient.model.type.ChannelType;
import com.tid.enjoy.R;

import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import analytics2.AnalyticsTracker;
import analytics2.TraceManager;
import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import app.channels.cache.ChannelManager;
import app.channels.listener.ChannelEventListener;
import app.drawer.items.DrawerItem;
import app.ui.dialog.gesture.BaseListFragment;
import app.aura.api.GvpSession;
import app.common.CategoryUtils;
import app.common.ChannelRouter;
import app.common.FontUtils;
import app.di.provider.DependencyProvider;
import demand.ui.DemandPagerAdapter;
import demand.ui.FilterAdapter;
import app.download.model.ChannelRef;
import app.download.source.ChannelSource;
import app.download.source.Titled;
import app.util.events.EventListener;

import java.util.ArrayList;
import java.util.List;

public class ThematicActivity extends ViewPagerActivity implements BaseListFragment.SearchParams, ChannelSource, Titled, ChannelEventListener, EventListener {
	// Constantes
	public static final String LOG_TAG = ThematicActivity.class.getSimpleName();

	// Estado del filtro y del canal
    public long orderId = -1L;
	/**
	 * Picked in the filter form but not yet applied; onFilterSubmit copies it into orderId.
	 */
	public long pendingOrderId = -1;
	/**
	 * Read from the launch extras; only a value above zero makes onCreate look up and show a
	 * channel.
	 */
	public long channelId = -1;
	public long subChannelId = -1L;
	/**
	 * -1 means no subchannel was picked; getChannelId then falls back to the first subcategory or
	 * to the channel itself.
	 */
	public long pendingSubChannelId = -1;
	public QuadezoChannel channel = null;
	public String channelTitle = null;
	/**
	 * Replaced in initChannel from the channel's own type, and it decides which default ordering
	 * setDefaultOrder uses.
	 */
	public ChannelType channelType = ChannelType.VOD;

	// Adaptadores
	public FilterAdapter sortAdapter;
	public FilterAdapter subChannelAdapter;
	public DemandPagerAdapter filterAdapter;
	/**
	 * Set true once setupFilterContent finds no subchannel list to show; only then does
	 * onFilterSubmit turn an unset subchannel into the channel's own id.
	 */
	public boolean filtersReady = false;

	@Override
	public String isFilterEnabled(){
		// Returns the channel title, which stays null until initChannel runs.
		return channelTitle;
	}

	@Override
	public boolean hasDrawerLock() {
		ChannelManager channelManager = ChannelManager.getInstance(getApplicationContext());
		// A drawer channel makes onBackPressed hand back handling to the superclass.
		return channelManager.isDrawerChannel(channel);
	}

	@Override
	public void onFilterSubmit() {
		// Until this point the form edits only the pending fields, so the applied filter changes
		// here and nowhere else.
		orderId = pendingOrderId;
		subChannelId = pendingSubChannelId;
		
		// With no subchannel picked on a channel without a subchannel list, the channel's own id
		// is used: pending -1 and channel id 42 give subChannelId 42. While filtersReady is false
		// the -1 stays, and getChannelId resolves it later.
		if ((subChannelId == -1) && filtersReady && channel != null) { // Actualizar subchannel
			subChannelId = channel.getId();
		}
		
		// Passes true as the second argument, where onFilterSwitchChanged passes false, along with
		// the subscribed-only switch state.
		filterAdapter.updateSelection(subChannelId, true, isFilterSwitchChecked());
		
		trackFilterSelection(channel, subChannelId, orderId);
	}

	@Override
	public void onFilterOpen() {
		// Inicializar los valores del formulario
		if (sortAdapter != null) {
			// The form's checked rows come from the applied orderId and subChannelId, not from the
			// pending values.
			sortAdapter.selectItem(orderId, true);
		}
		if (subChannelAdapter != null) {
			subChannelAdapter.selectItem(subChannelId, true);
		}
	}

	@Override
	public void setupFilterContent() {
		// Nothing is built before initChannel has set the channel.
		if (channel == null) return;

		// Ordenación
		RecyclerView filterSort = (RecyclerView) filterForm.findViewById(R.id.filter_sorttype);
		filterSort.setNestedScrollingEnabled(false);
		
		ArrayList<ChannelRef> filterSortList = new ArrayList<ChannelRef>();
		List<OrderDefinition> availableOrders = GvpSession.instance.getFilteredOrderings();

		if (availableOrders != null) {
			String[] orderableItems = getOrderingOptions();
			for (OrderDefinition order : availableOrders) {
				int orderKey = order.getId();
				// Each ordering id indexes the label array, and an id outside it gets an empty
				// label: id 5 with three labels becomes "" with key 5.
				String orderValue = (orderKey >= 0 && orderKey < orderableItems.length) ? orderableItems[orderKey] : "";
				filterSortList.add(new ChannelRef(orderValue, orderKey));
			}
		}

		String log = "[setFilterLayout]: mSort[" + orderId + "]";

		// Tapping a row only marks the filter as pending; onFilterSubmit applies the value.
		sortAdapter = new FilterAdapter(filterSortList, orderId, (filter, isChecked) -> {
			pendingOrderId = filter;
			filterPending = true;
		});

		CategoryUtils.initializeList(filterSort, sortAdapter, this);
		
		// Channels under catchup get only the ordering list, never a subchannel list.
		if (ChannelManager.getInstance(this).isChildOfCatchup(channel)) {
			// El canal es descendiente de catchup
			hideSubChannelsTitle();
			filtersReady = true;
			
		} else {			
			List<QuadezoChannel> subcategoryItems = null;
			if (channel != null) {
				subcategoryItems = ChannelManager.getInstance(this).getSubcategoryItems(channel.getId());
			}
			
			if ((subcategoryItems == null) || subcategoryItems.isEmpty()) {
				hideSubChannelsTitle();
				filtersReady = true;
				
			} else {
				// Subcategorías
				subChannelId = getChannelId();
				ArrayList<ChannelRef> subChannelList = CategoryUtils.toChannelItems(subcategoryItems);
				subChannelAdapter = new FilterAdapter(subChannelList, subChannelId, (filter, isChecked) -> {
					// Unchecking stores -1, so after submit getChannelId() resolves back to the first
					// subcategory.
					pendingSubChannelId = isChecked ? filter : -1;
					filterPending = true;
				});

				RecyclerView filterSubchannels = (RecyclerView) filterForm.findViewById(R.id.filter_subchannels);
				filterSubchannels.setNestedScrollingEnabled(false);
				
				CategoryUtils.initializeList(filterSubchannels, subChannelAdapter, this);
			}	
		}
	}

	/**
	 * Sets the channel, title and type, picks the default ordering, then adds a single filter page
	 * that uses the thematic filter layout. The subscribed-only filter starts on only when the
	 * channel shows that filter and the session makes it the default. Listening for user events is
	 * registered only for channels that show that filter.
	 */
	public final void initChannel(QuadezoChannel channel) {
		String log = "[initChannel]: " + channel;
		this.channel = channel;
		this.channelTitle = channel.title;

		channelType = ChannelType.fromInt(channel.channelType);
		// A channel whose type maps to NONE is shown as VOD_LIVE_L7D.
		channelType = channelType == ChannelType.NONE ? ChannelType.VOD_LIVE_L7D : channelType;
		// Must follow the type assignment, because the type chooses between the live and the VOD
		// default order.
		setDefaultOrder();

		filterAdapter = new DemandPagerAdapter(fragmentManager, this, this, channelType, (channel.showSubscribedFilter) && GvpSession.instance.isShowOnlySubscribedByDefault());

		addPageWithFilter(channelTitle, filterAdapter, false, R.layout.widget_thematic_filter_form);

		// The tab strip appears only when the adapter holds more than one page.
		setTabStripVisible(filterAdapter.getCount() > 1);

		setCurrentPage(0);
		
		if (channel.showSubscribedFilter) {
			registerUserListener();
		}
	}
	
	@Override
	public QuadezoChannel getChannel() {
		return channel;
	}
	
	public final void hideSubChannelsTitle() {
		filterForm.findViewById(R.id.filter_subchannels_title).setVisibility(View.GONE);
	}

	public final void setDefaultOrder() {
		if (channel == null) return;

		int defaultOrder = (channelType == ChannelType.LIVE) ? channel.liveDefaultOrder : channel.vodDefaultOrder;

		// fallback to the first available ordering
		List<OrderDefinition> availableOrders = GvpSession.instance.getFilteredOrderings();
		// Keeps the channel default unless the session rejects it, in which case the first
		// filtered ordering is used: an invalid default 7 with orderings [3, 1] gives orderId 3.
		// With no orderings available, the invalid default stays.
		orderId = (!GvpSession.instance.isValidOrder(defaultOrder) && availableOrders != null && availableOrders.size() > 0) ? availableOrders.get(0).getId() : defaultOrder;
	}
	
	@Override
	public long getChannelId() {
		// Resolves in this order: the chosen subchannel, then the channel's first subcategory,
		// then the channel itself, and -1 when no channel is loaded.
		if (subChannelId != -1L) {
			return subChannelId;
		}
		
		if (channel != null) {
			List<QuadezoChannel> subchannels = ChannelManager.getInstance(this).getSubcategoryItems(channel.getId());
			if (subchannels != null && !subchannels.isEmpty()) {
				return subchannels.get(0).getId();
			}
			
			return channel.getId();
		}
		
		return -1L;
	}
	
	@Override
	public String getSelectedOrderBy() {
		// Maps the numeric orderId to the value the session holds for it.
		final String orderBy = GvpSession.instance.getOrderValue(orderId);
		String log = "[getSelectedOrderBy]: orderBy = " + orderBy;
		return orderBy;
	}

	public final void trackAccess() {
		ChannelManager channelManager = ChannelManager.getInstance(this);
		// subChannelId may still be -1 here; whatever the lookup returns is passed on as the
		// subchannel.
		QuadezoChannel subchannel = channelManager.getChannelById(subChannelId);
		
		// Catchup channels report a catchup access event with position -1, and all others report a
		// thematic area access event.
		if (channelManager.isCatchupChannel(channel)) {
			AnalyticsTracker.trackGenreWithPosition(this, channel, subchannel, TrackingEvent.BROWSE_CATCHUPCHANNEL_ACCESS, -1);
			
		} else {
			AnalyticsTracker.trackChannelsEvent(this, channel, subchannel, TrackingEvent.BROWSE_THEMATICAREA_ACCESS);
		}
	}
	
	@Override
	public void onFilterSwitchChanged(boolean switchChecked) {
		String log = "[onSubscriptionFilterChanged]: " + switchChecked;
		
		// Reloads the pages with the effective channel id and the new switch state.
		filterAdapter.updateSelection(getChannelId(), false, isFilterSwitchChecked());
		
		// Uses the channel id from the extras as the category, or an empty string when none was
		// given.
		String category = (channelId != -1L) ? String.valueOf(channelId) : "";
		trackFilterEvent(category);
	}



	// ============================================
	// Cambios en la vista
	// ============================================

	@Override
	public void onBackStackCleared() {
		// Back at the root of the stack: restores the channel title in the toolbar and counts a
		// new channel screen view.
		updateToolbarForTitle(channelTitle);

		trackChannelView();
	}
	
	public final void trackChannelView() {
		ScreenEventListener analyticsApi = DependencyProvider.getPlaybackApi();
		TrackingEventBuilder builder = new TrackingEventBuilder();
		builder.setScreen(ScreenName.CHANNEL);
		builder.setActivity(this);
		builder.setChannel(channel, "grid");
		analyticsApi.onScreenEvent(builder.build());
	}	

	// ============================================
	// Cambios en el estado
	// ============================================

	@Override
	public void refresh() {
		refreshTabs();
	}



	// ============================================
	// Ciclo de vida
	// ============================================

	@Override
	public void onBackPressed() {
		// The superclass handles back while the player, a detail, the filter form or a drawer
		// channel is showing. Otherwise anonymous mode opens the channel details, and in other
		// cases the current drawer item's target is opened. When no item exists, or routing
		// returns false, the superclass handles it.
		if (isPlayerOpen() || isDetailBackStack() || isFilterFormVisible() || hasDrawerLock()) {
			// Pasar el pulsado al sistema
			super.onBackPressed();
			
		} else if (GvpSession.instance.isAnonymousModeActive()) {
			showChannelDetails(channel);
			
		} else {
			DrawerItem navItem = getCurrentNavigationItem();
			if (navItem == null) {
				super.onBackPressed();

			} else {
				String log = "[onBackPressed] " + navItem;
				
				if (!ChannelRouter.openChannel(navItem.getNavTarget(), channel)) {
					super.onBackPressed();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (filterForm != null && filterForm.getLayoutParams() != null) {
			// The floating filter form is resized to the portrait width on every configuration
			// change.
			filterForm.getLayoutParams().width = FontUtils.getFloatingPortraitWidth(this);
		}
	}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	// Starts the load trace before the superclass sets up the screen.
    	TraceManager.startTrace(this, "_load");
        super.onCreate(savedInstanceState);
        
        ChannelManager channelManager = ChannelManager.getInstance(this);
        
        // Leer los parámetros, si los hay
        if (getIntent() != null) {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
            	ThematicExtras parcelable = extras.getParcelable("extraTA");
            	// Ids are read only when the parcel is present; without it channelId stays -1 and
            	// no channel is shown.
            	if ((parcelable != null) && (channelManager != null)) {
            		channelId = parcelable.channelId;
            		subChannelId = parcelable.subChannelId;
            		
                    String log = "[onCreate]: channelId[" + parcelable.channelId + "]  mSubChannelId[" + subChannelId + "]";
            	}
            }
        }
        
        // Obtener los datos del canal
		if (channelId > 0) {
			QuadezoChannel item = ChannelManager.getInstance(this).getChannelById(channelId);
			if (item == null) {
				// Esperar por el caché de canales cargado
				ChannelManager.getInstance(this).registerListener(this);
			} else {
				initChannel(item);
			}
		}

        // Track analytics
        trackChannelView();
    }

    @Override
	public void onResume() {
		super.onResume();
		
		// Access is tracked on every resume, not only on creation.
		trackAccess();
	}
	
	
	// ============================================
	// Eventos
	// ============================================

	@Override
	public void onChannelLoadFailed() {
		// The channels are ready (ChannelManager's loaded callback): show the channel if the
		// catalogue holds it. The listener is removed either way, so this runs at most once.
		QuadezoChannel item = ChannelManager.getInstance(this).getChannelById(channelId);
		if (item != null) {
			initChannel(item);
		}

		ChannelManager.getInstance(this).unregisterListener(this);
	}
	
	@Override
	public void onChannelsRefreshed() {
		// Stops listening without calling initChannel.
		ChannelManager.getInstance(this).unregisterListener(this);
	}
	
	
	// ============================================
	// Eventos
	// ============================================

	public final String getItemTitle(int id) {
		QuadezoItem item = ChannelManager.getInstance(this).getChannelById(id);
		// Returns null for an unknown id, and onEvent2 passes that on as the subchannel title.
		return (item == null) ? null : item.title;
	}

	// Tracking
	public final void trackFilterSelection(QuadezoChannel channel, long channelId, long sortValue) {
		TrackingEvent tracking = TrackingEvent.BROWSE_THEMATICAREA_FILTER;
		// Channels that are catchup, or that sit under catchup, report the catchup filter event
		// instead.
		if (ChannelManager.getInstance(this).isCatchupChannel(channel) || ChannelManager.getInstance(this).isChildOfCatchup(channel)) {
			tracking = TrackingEvent.BROWSE_CATCHUPCHANNEL_FILTER;
		}

		// A subchannel is looked up only when the applied subchannel differs from the channel, and
		// the filter type comes from the page now shown.
		QuadezoChannel subchannel = (subChannelId != channel.getId()) ? ChannelManager.getInstance(this).getChannelById(channelId) : null;
		AnalyticsTracker.trackSortEvent(this, channel, subchannel, sortValue, tracking, filterAdapter.getItem(getCurrentPage()).getFilterType());
	}

	@Override
	public void onEvent2(ContentType2 contentType, int numItems, Integer extra, String label2) {
		String log = "[sendFilterEvent]: size: " + numItems;

		ScreenEventListener analyticsApi = DependencyProvider.getPlaybackApi();
		TrackingEventBuilder builder = new TrackingEventBuilder();
		builder.setScreen(ScreenName.FILTER);
		// Casts orderId and subChannelId to int; a subChannelId of -1 gives a null title.
		builder.setContentType(contentType, numItems, (int) orderId, getItemTitle((int) subChannelId));
		analyticsApi.onScreenEvent(builder.build());
	}
}
