/*
 * Shows a channel's last-seven-days catalog as a grid of L7DItem entries, using the shared
 * CatalogFragment flow. On creation it asks UserRightsCache for the user's rights. It keeps a copy
 * of the reported subscriptions, which is handed to the adapter when the view is built and pushed
 * to it again on each later update. Pages are loaded through a Quadezo VOD request or a filtered
 * recommendation request, each with a page size of 100. Search uses one backend or the other
 * depending on whether recommendations are enabled. Tapping an item sends a detail analytics event
 * and then opens it as linear content with a breadcrumb.
 */
package app.browse.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.UserRight;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.contentwise.CWFilterType;
import com.melvero.mca.gvpclient.request.contentwise.CWResourceType;
import com.melvero.mca.gvpclient.request.contentwise.channel.CWChannelVodItemsRequest;
import com.melvero.mca.gvpclient.request.quadezo.channel.QuadezoChannelVodItemsRequest;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import analytics2.AnalyticsTracker;
import app.analytics.model2.ContentType2;
import app.analytics.model2.TrackingEvent;
import app.channels.cache.ChannelManager;
import app.aura.api.AppSettings;
import app.d2p.events.ContentNavigator;
import app.download.source.ChannelSource;
import app.download.source.Titled;
import app.aura.profile.GvpSession;
import app.pvr2.UserRightsCache;
import app.user.rights.UserRightsListener;
import app.player.callbacks.L7DItemCallback;
import app.ui.adapters.L7DSearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class Last7DaysFragment extends CatalogFragment<L7DItem> implements L7DItemCallback, UserRightsListener
{

	/**
	 * Copy of the last subscriptions reported through onUserRightsUpdated. It is null until then,
	 * after onReset, or when a null list was reported.
	 */
	public ArrayList<Subscription>	subscriptions;

	
	/**
	 * Stores the offer flag under the "user_offer" argument key, the same key the other catalog
	 * fragments in this package use.
	 */
	public static Last7DaysFragment newInstance( boolean userOffer )
	{
		Last7DaysFragment f = new Last7DaysFragment();

		Bundle args = new Bundle();
		args.putBoolean( "user_offer", userOffer );
		f.setArguments( args );

		return f;
	}
	

	@Override
	public void onReset()
	{
		// Only the field is cleared here; the adapter keeps the list it last received until the
		// next rights update.
		subscriptions = null;
	}

	
	// ------------------------------------------------------------------------
	//         ABSTRACT METHODS
	// ------------------------------------------------------------------------

	@Override
	public ContentType2 getFilterType()
	{
		return ContentType2.L7D;
	}
	
	
	@Override
	public void onItemAction( L7DItem item, int position, ContentType2 contentType )
	{
		// Detail analytics is sent first. The breadcrumb is then built from the fragment's filter
		// plus the item's track id, its position and the content type.
		openDetail( item, position );
		
		Breadcrumb b = buildFilter();
		b.setTrackId( item.getTrackID() );
		b.withPosition( position );
		b.setContentType( contentType );
		
		ContentNavigator.openLinearItem( item, b );
	}
	
	
	@Override
	public void showResults( List<?> result, boolean didAppend )
	{
		// Unchecked cast, so the result must hold L7DItem entries; a list of another type fails
		// only when its elements are later read as L7DItem.
		addItems((List<L7DItem>)result, didAppend);
	}
	
	
	@Override
	public String getTitleFor( boolean userOffer )
	{
		// Resources are reached through the activity, so a detached fragment gets an empty title.
		if( getActivity() == null )
		{
			return "";
		}
		
		// Only the user-offer variant gets the count suffix appended to the localized title.
		if( userOffer )
		{
			return getActivity().getResources().getString( R.string.demand_title_l7d ) + getCountSuffix();
		}
		else
		{
			return getActivity().getResources().getString( R.string.demand_title_l7d );
		}
	}

	
	// ------------------------------------------------------------------------
	//         FRAGMENT-STATE-RELATED METHODS
	// ------------------------------------------------------------------------

	/**
	 * Crea el fragmento de la vista.
	 * @param savedInstanceState	Copia de estado guardado.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Registers this fragment as the rights listener; results arrive in onUserRightsUpdated,
		// which guards against the adapter not existing yet.
		UserRightsCache.getUserRights( getActivity(), this );
	}
	
	
	/**
	 * Infla la vista del fragmento.
	 * @param inflater				Inflador para la vista.
	 * @param container				Contenedor padre de la vista.
	 * @param savedInstanceState	Copia de estado guardado.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// The adapter starts with whatever subscriptions are known at this moment, possibly null.
		L7DSearchAdapter adapter = new L7DSearchAdapter( this.getActivity(), subscriptions, this, buildFilter() );
		return createView( inflater, container, adapter, R.string.library_error, R.string.library_error_link );
	}

	
	/**
	 * Deja de recibir actualizaciones de derechos del usuario.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		// Stops rights callbacks while paused; the matching registration is the one made in
		// onCreate.
		UserRightsCache.removeListener( this );
	}
	
	
	// ------------------------------------------------------------------------
	//         OTHER-UTILITY METHODS
	// ------------------------------------------------------------------------

	@NonNull
	@Override
	public GVPRequest createRequest( GvpSession session, long channelId, String language, User user, boolean userOffer )
	{	
		// The offer id and filter string both come from the user, and the filter also depends on
		// the userOffer flag. Paging uses getNextOffset() with 100 items per page.
		String userOfferId = getCommercialOffer( user );
		String filterString = getSubscriptionsFilter( user, userOffer );
		
		return QuadezoChannelVodItemsRequest.createVod( session.getGvpConfiguration(), channelId, language, userOfferId, filterString, getNextOffset(), 100 );
	}


	/**
	 * Envía el <i>analytics</i> de "Abrir detalle" para el item indicado.
	 * @param item		L7DItem del que se abre la información detallada.
	 * @param position	Posición del item en su fila.
	 */
	public final void openDetail( L7DItem item, int position )
	{
		// The hosting activity must implement ChannelSource, or this cast throws. A null activity
		// casts to null and then fails on getChannel().
		ChannelSource cs		= (ChannelSource) getActivity();
		QuadezoChannel channel			= cs.getChannel();
		// The parent channel is resolved separately through ChannelManager from the activity's
		// channel id, rather than taken from the channel object.
		QuadezoChannel parentChannel		= ChannelManager.getInstance(getActivity()).getChannelById( cs.getChannelId() );
		
		// Catchup channels and their children report a catchup-channel detail event; every other
		// channel reports a thematic-area detail event.
		if( ChannelManager.getInstance(getActivity()).isCatchupChannel( channel ) || ChannelManager.getInstance( getActivity() ).isChildOfCatchup( channel ) )
		{
			AnalyticsTracker.trackL7DCatchupWithChannels( getActivity(), channel, parentChannel, item, TrackingEvent.BROWSE_CATCHUPCHANNEL_DETAIL, ContentType2.L7D, position );
		}
		else
		{
			AnalyticsTracker.trackL7DWithChannels( getActivity(), channel, parentChannel, item, TrackingEvent.BROWSE_THEMATICAREA_DETAIL, ContentType2.L7D, position );
		}
	}

	
	// ------------------------------------------------------------------------
	//         UI EVENTS
	// ------------------------------------------------------------------------

	@Override
	public void loadChannel( GvpSession session, long channelId, boolean userOffer )
	{
		// A null activity casts to null and returns early, but a non-null activity that is not
		// Titled would throw.
		Titled source = (Titled) getActivity();
		if( source == null )
			return;

		// Sort order is the one currently selected in the hosting activity.
		executeCatalogRequest( session, channelId, source.getSelectedOrderBy(), userOffer );
	}
	

	@Override
	public GVPRequest createSearchRequest( GvpSession session, long channelId, String language, User user )
	{
		// With recommendations on, search goes to the recommendation backend with the page title
		// and user id; otherwise it goes to Quadezo. Both send no filter string, with offset and
		// count of zero.
		if( AppSettings.instance.isRecommendationEnabled() )
		{
			String pageTitle = getPageTitle( channelId );
			return CWChannelVodItemsRequest.createFiltered( session.getGvpConfiguration(), CWResourceType.REC_SEARCH, channelId, pageTitle, getUserId( user ), language, CWFilterType.PX_FILTER_L7D, getCommercialOffer( user ), null, 0, 0 );
		}
		else
		{
			return QuadezoChannelVodItemsRequest.createVod( session.getGvpConfiguration(), channelId, language, getCommercialOffer( user ), null, 0, 0 );
		}
	}
	

	@NonNull
	@Override
	public GVPRequest createCatalogRequest( GvpSession session, long channelId, String language, String itemUid, User user, boolean userOffer )
	{
		// Same paging as createRequest (next offset, 100 per page), but sent through the
		// recommendation backend and keyed by user id and itemUid.
		long userId = getUserId( user );
		String userOfferId = getCommercialOffer( user );
		String filterString = getSubscriptionsFilter( user, userOffer );
		
		return CWChannelVodItemsRequest.createFiltered( session.getGvpConfiguration(), CWResourceType.REC_SEARCH, channelId, language, userId, itemUid, CWFilterType.PX_FILTER_L7D, userOfferId, filterString, getNextOffset(), 100 );
	}
	

	@Override
	public void onUserRightsUpdated( List<UserRight> loadedRights, List<Subscription> loadedSubscriptions )
	{
		// Copying detaches the field from the caller's list, and a null list clears the
		// subscriptions.
		if( loadedSubscriptions != null )
		{
			subscriptions = new ArrayList<Subscription>( loadedSubscriptions );
		} else {
			subscriptions = null;
		}
		
		// When rights arrive before onCreateView there is no adapter yet. The field then carries
		// the list into the adapter built later.
		if( getAdapter() != null )
		{
			((L7DSearchAdapter)getAdapter()).setSubscriptions( subscriptions );
		}
	}
}
