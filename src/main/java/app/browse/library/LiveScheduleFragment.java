/*
 * Shows a channel's live schedule as a grid of LiveSchedule cells, using the shared
 * CatalogFragment flow. While resumed it listens to two sources: PVR recording changes from
 * PvrRecordingManager, and the system minute tick, which redraws the visible cells. The PVR
 * registration id is kept so that onPause can unregister it. Server pages arrive as
 * QuadezoSchedule lists, which are converted to LiveSchedule, filtered by server time and then
 * added. An empty outcome chooses between the empty state, the grid or a plain redraw. Requests,
 * analytics and navigation follow the other catalog fragments, with live-specific filter types and
 * request classes.
 */
package app.browse.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoSchedule;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoScheduleKt;
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWFilterType;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.contentwise.channel.CWChannelLiveItemsRequest;
import com.melvero.mca.gvpclient.request.quadezo.channel.QuadezoChannelLiveItemsRequest;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import analytics2.AnalyticsTracker;
import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import app.channels.cache.ChannelManager;
import app.common.DeviceUtils;
import app.aura.api.AppSettings;
import app.d2p.events.ContentNavigator;
import app.download.source.ChannelSource;
import app.download.source.Titled;
import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSession;
import app.gvp.util.ServiceLocator;
import app.player.callbacks.LiveScheduleCallback;
import app.pvr2.PvrRecordingManager;
import app.ui.adapters.LiveCoverAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveScheduleFragment extends CatalogFragment<LiveSchedule> implements LiveScheduleCallback, PvrRecordingManager.PvrCallback
{
	/**
	 * Simple class name, usable as a log tag.
	 */
	public final static String TAG14 = LiveScheduleFragment.class.getSimpleName();



	// Refresca las celdas visibles con cada minuto del reloj.
	public BroadcastReceiver timeTickReceiver;

	/**
	 * Id returned by registerCallback in onResume and passed back to unregisterCallback in
	 * onPause. It only means something while the fragment is resumed.
	 */
	public int registrationId;


	public static LiveScheduleFragment newInstance( boolean userOffer )
	{
		LiveScheduleFragment f = new LiveScheduleFragment();

		Bundle args = new Bundle();
		args.putBoolean( "user_offer", userOffer );
		f.setArguments( args );

		return f;
	}


	// ------------------------------------------------------------------------
	//         ABSTRACT METHODS
	// ------------------------------------------------------------------------

	
	@Override
	public ContentType2 getFilterType()
	{
		return ContentType2.LIVE;
	}
	
	@Override
	public void onPvrReady()
	{
		// Redraws every cell once the PVR manager reports it is ready; nothing happens when no
		// adapter exists.
		LiveCoverAdapter adapter = (LiveCoverAdapter)getAdapter();
		if( adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	
	public final void registerTimeTicker()
	{
		// The receiver closes over this adapter instance as read when it is created. The adapter
		// must exist, because refreshVisibleLayouts is called on it unconditionally below.
		final LiveCoverAdapter adapter = (LiveCoverAdapter) getAdapter();

		// Repeated calls without an unregister in between reuse the existing receiver instead of
		// stacking new ones.
		if( timeTickReceiver == null )
		{
			timeTickReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive( Context context, Intent intent )
				{
					// ACTION_TIME_TICK fires once a minute, so each minute only the first-to-last
					// visible range is redrawn, not the whole list.
					adapter.refreshVisibleLayouts( getFirstVisiblePosition(), getLastVisiblePosition() );
				}
			};

			// ACTION_TIME_TICK is only delivered to receivers registered in code, so it is
			// registered at runtime against the activity.
			getActivity().registerReceiver( timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK) );
		}

		// Immediate refresh covers the time passed while paused, since the next tick can be up to
		// a minute away.
		adapter.refreshVisibleLayouts( getFirstVisiblePosition(), getLastVisiblePosition() );
	}


	public final void unregisterTimeTicker()
	{
		if( timeTickReceiver != null )
		{
			// Unregisters from the same activity that registered the receiver. Clearing the field
			// lets the next registerTimeTicker create a fresh receiver, so a second call here does
			// nothing.
			getActivity().unregisterReceiver( timeTickReceiver );
			timeTickReceiver = null;
		}
	}

	@Override
	public String getTitleFor( boolean userOffer )
	{
		if( getActivity() == null )
		{
			return "";
		}
		
		// Only the user-offer variant gets the count suffix appended to the localized title.
		if( userOffer )
		{
			return getActivity().getResources().getString( R.string.demand_title_live ) + getCountSuffix();
		}
		else
		{
			return getActivity().getResources().getString( R.string.demand_title_live );
		}
	}

	
	// ------------------------------------------------------------------------
	//         FRAGMENT-STATE-RELATED METHODS
	// ------------------------------------------------------------------------

	/**
	 * Infla la vista del fragmento.
	 * @param inflater				Inflador para la vista.
	 * @param container				Contenedor padre de la vista.
	 * @param savedInstanceState	Copia de estado guardado.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// Unlike the VOD-style fragments, this adapter receives no subscription list.
		LiveCoverAdapter adapter = new LiveCoverAdapter( this.getActivity(), this, buildFilter() );
		return createView( inflater, container, adapter, R.string.library_error, R.string.library_error_link );
	}


	/**
	 * Deja de recibir cambios de grabaciones y del reloj.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

        // Uses the id saved in onResume, so each pause undoes the registration made by the
        // preceding resume.
        PvrRecordingManager.getInstance( getActivity() ).unregisterCallback( registrationId );
		unregisterTimeTicker();
	}


	@Override
	public void onResume() {

		super.onResume();
        // Every resume takes a new id, overwriting the previous one, and then restarts the minute
        // refresh.
        registrationId = PvrRecordingManager.getInstance( getActivity() ).registerCallback( this );
		registerTimeTicker();
    }


	// ------------------------------------------------------------------------
	//         OTHER-UTILITY METHODS
	// ------------------------------------------------------------------------

	@Override
	public void onItemAction( LiveSchedule schedule, int position, ContentType2 contentType )
	{
		// Taps on a detached fragment are ignored, since openDetail casts the activity.
		if( getActivity() == null )
		{
			return;
		}
		
		// Analytics first, then the breadcrumb with track id, position and content type, then
		// navigation to the schedule.
		openDetail( schedule, position );
		
		Breadcrumb b = buildFilter();
		b.setTrackId( schedule.getTrackID() );
		b.withPosition( position );
		b.setContentType( contentType );
		
		ContentNavigator.openScheduleDefault( schedule, b );
	}
	
	
	@Override
	public void showResults( List<?> result, boolean didAppend )
	{
		// Nothing is shown while detached.
		if( getActivity() == null )
			return;
		
		// Only a list of QuadezoSchedule is converted. Any other result leaves the list empty.
		ArrayList<LiveSchedule> schedules = new ArrayList<LiveSchedule>();

		if( DeviceUtils.isListOf( result, QuadezoSchedule.class ) )
		{
			// toModel maps each QuadezoSchedule onto the app's LiveSchedule model.
			schedules.addAll( QuadezoScheduleKt.toModel( (List<? extends QuadezoSchedule>)result ) );
		}

		// An empty first page shows the empty state at once. An empty later page falls through, so
		// the items already shown stay.
		if( schedules.isEmpty() && isFirstPage() )
		{
		    showEmptyState();
			return;
		}
		
		// Filtering uses the server clock in seconds, not the device clock.
		List<LiveSchedule> filteredList = DeviceUtils.filterByTime( schedules, GvpConfiguration.getServerTimeSeconds() );
		// When nothing survives the filter, an appended page just shows the grid with the earlier
		// items. A replacing load shows the empty state if the adapter holds nothing, and
		// otherwise redraws what it has. For example, a second page whose schedules are all
		// filtered out, with didAppend true, leaves the first page on screen.
		if( filteredList == null || filteredList.isEmpty() )
		{
			if( didAppend )
			{
			    showGrid();
			}
			else if( getAdapter().getItemCount() == 0 )
			{
				showEmptyState();
			}
			else
			{
			    getAdapter().notifyDataSetChanged();
			}
		}
		else
		{
			addItems( filteredList, didAppend );
		}
	}
	
	
	@NonNull
	@Override
	public GVPRequest createRequest( GvpSession session, long channelId, String language, User user, boolean userOffer )
	{
		String userOfferId = getCommercialOffer( user );
		String filterString = getSubscriptionsFilter( user, userOffer );
		
		// Paging uses getNextOffset() with 100 items per page, and the filter string is derived
		// from the user and the userOffer flag.
		return new QuadezoChannelLiveItemsRequest( session.getGvpConfiguration(), channelId, language, userOfferId, filterString, getNextOffset(), 100 );
	}
	
	
	public final void openDetail( LiveSchedule live, int positionRow )
	{
		// A null schedule sends no event.
		if( live != null )
		{
			// The hosting activity must implement ChannelSource, or this cast throws.
			ChannelSource cs	= (ChannelSource) getActivity();
			QuadezoChannel channel			= cs.getChannel();
			QuadezoChannel parentChannel		= ChannelManager.getInstance(getActivity()).getChannelById( cs.getChannelId() );
			// The live channel is looked up in both cases but is used only by the thematic-area
			// event.
			LiveChannel liveChannel			= ServiceLocator.getAnalyticsService().selectLiveChannelById( live.channelId, false );
			
			// Catchup channels and their children report a catchup-channel detail event; every
			// other channel reports a thematic-area detail event.
			if( ChannelManager.getInstance( getActivity() ).isCatchupChannel( channel ) || ChannelManager.getInstance( getActivity() ).isChildOfCatchup( channel ) )
			{
				AnalyticsTracker.trackLiveWithChannels( getActivity(), channel, parentChannel, live, TrackingEvent.BROWSE_CATCHUPCHANNEL_DETAIL, ContentType2.LIVE, positionRow );
			}
			else 
			{
				AnalyticsTracker.trackLiveChannelEvent( getActivity(), channel, parentChannel, liveChannel, live, TrackingEvent.BROWSE_THEMATICAREA_DETAIL, ContentType2.LIVE, positionRow );
			}
		}
	}
	

	@Override
	public void onCallbackStateChanged( PVRRecordingStateType recordingState )
	{
		// Any recording state change redraws all cells; the state value itself is not inspected.
		RecyclerView.Adapter adapter = (LiveCoverAdapter) getAdapter();
		if( adapter != null )
		{
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onStateNotified( PVRRecordingStateType recordingState ){
	}


	// ------------------------------------------------------------------------
	//         UI EVENTS
	// ------------------------------------------------------------------------

	@Override
	public void loadChannel( GvpSession session, long channelId, boolean userOffer )
	{
		// A null activity returns early, but a non-null activity that is not Titled would throw.
		Titled source = (Titled) getActivity();
		if( source == null )
			return;

		executeCatalogRequest( session, channelId, source.getSelectedOrderBy(), userOffer );
	}
	

	@Override
	public GVPRequest createSearchRequest( GvpSession session, long channelId, String language, User user )
	{
		// With recommendations on, search uses the recommendation backend with the page title,
		// user id and live filter; otherwise it uses Quadezo. Both send no filter string, with
		// offset and count of zero.
		if( AppSettings.instance.isRecommendationEnabled() )
		{
			String pageTitle = getPageTitle( channelId );
			return new CWChannelLiveItemsRequest( session.getGvpConfiguration(), CWResourceType.REC_SEARCH, channelId, pageTitle, getUserId( user ), language, CWFilterType.PX_FILTER_LIVE, getCommercialOffer( user ), null, 0, 0 );
		}
		else
		{
			return new QuadezoChannelLiveItemsRequest( session.getGvpConfiguration(), channelId, language, getCommercialOffer( user ), null, 0, 0 );
		}
	}
	

	@NonNull
	@Override
	public GVPRequest createCatalogRequest( GvpSession session, long channelId, String language, String itemUid, User user, boolean userOffer )
	{
		// Same paging as createRequest, but sent through the recommendation backend and keyed by
		// user id and itemUid.
		long userId = getUserId( user );
		String userOfferId = getCommercialOffer( user );
		String filterString = getSubscriptionsFilter( user, userOffer );
		
		return new CWChannelLiveItemsRequest( session.getGvpConfiguration(), CWResourceType.REC_SEARCH, channelId, language, userId, itemUid, CWFilterType.PX_FILTER_LIVE, userOfferId, filterString, getNextOffset(), 100 );
	}
}
