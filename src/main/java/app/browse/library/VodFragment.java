/*
 * Shows a channel's video-on-demand catalog as a grid of VoDItem entries, using the shared
 * CatalogFragment flow. On creation it asks UserRightsCache for the user's rights and stops
 * listening in onPause. It keeps a copy of the reported subscriptions that the adapter is built
 * with and updated from. Pages come from a Quadezo request that also carries whether the session
 * is anonymous, or from an unfiltered, sorted recommendation request. Each request type asks for
 * 100 items per page. Tapping an item sends a detail analytics event and then opens the item as
 * VOD.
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
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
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
import app.player.callbacks.VoDItemCallback;
import app.ui.adapters.VodCoverAdapter;

import java.util.ArrayList;
import java.util.List;

public class VodFragment extends CatalogFragment<VoDItem> implements VoDItemCallback, UserRightsListener
{
	/**
	 * Copy of the last subscriptions reported through onUserRightsUpdated. It is null until then,
	 * after onReset, or when a null list was reported.
	 */
	public ArrayList<Subscription>	subscriptions;

	
	/**
	 * Stores the offer flag under the "user_offer" argument key, as the sibling fragments do.
	 */
	public static VodFragment newInstance( boolean userOffer )
	{
		VodFragment f = new VodFragment();

		Bundle args = new Bundle();
		args.putBoolean( "user_offer", userOffer );
		f.setArguments( args );

		return f;
	}
	

	@Override
	public void onReset()
	{
		// Only the field is cleared; the adapter keeps its last list until rights are reported
		// again.
		subscriptions = null;
	}
	
	
	// ------------------------------------------------------------------------
	//         ABSTRACT METHODS
	// ------------------------------------------------------------------------

	@Override
	public ContentType2 getFilterType()
	{
		return ContentType2.VOD;
	}
	
	
	@Override
	public void onItemAction( VoDItem item, int position, ContentType2 contentType )
	{
		// Analytics is sent before the breadcrumb is built and the VOD screen is opened.
		openDetail( item, position );
		
		Breadcrumb b = buildFilter();
		b.setTrackId( item.getTrackID() );
		b.setContentType( contentType );
		b.withPosition( position );

		ContentNavigator.openVod( item, b );
	}
	
	
	@Override
	public void showResults( List<?> result, boolean didAppend )
	{
		// Unchecked cast, so the result must hold VoDItem entries; a mismatch surfaces only when
		// elements are read.
		addItems((List<VoDItem>)result, didAppend);
	}
	
	
	@Override
	public String getTitleFor( boolean userOffer )
	{
		// Resources come from the activity, so a detached fragment returns an empty title.
		if( getActivity() == null )
		{
			return "";
		}
		
		// Only the user-offer title gets the count suffix.
		if( userOffer )
		{
			return getActivity().getResources().getString( R.string.demand_title_vod ) + getCountSuffix();
		}
		else
		{
			return getActivity().getResources().getString( R.string.demand_title_vod );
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

		// Rights are delivered to onUserRightsUpdated, which tolerates the adapter not existing
		// yet.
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
		// The adapter starts with the subscriptions known now, possibly null.
		VodCoverAdapter adapter = new VodCoverAdapter( this.getActivity(), subscriptions, this, buildFilter() );
		return createView( inflater, container, adapter, R.string.library_error, R.string.library_error_link );
	}

	
	/**
	 * Deja de recibir actualizaciones de derechos del usuario.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		// Stops rights callbacks while paused; the matching registration is made in onCreate.
		UserRightsCache.removeListener( this );
	}
	
	
	// ------------------------------------------------------------------------
	//         OTHER-UTILITY METHODS
	// ------------------------------------------------------------------------
	@NonNull
	@Override
	public GVPRequest createRequest( GvpSession session, long channelId, String language, User user, boolean userOffer )
	{
		String userOfferId = getCommercialOffer( user );
		String filterString = getSubscriptionsFilter( user, userOffer );

		// Unlike the live and last-seven-days requests, this one also passes whether the session
		// is anonymous. Paging uses getNextOffset() with 100 items per page.
		return QuadezoChannelVodItemsRequest.create( session.getGvpConfiguration(), channelId, language, userOfferId, filterString, session.isAnonymousSession(), getNextOffset(), 100 );
	}


	/**
	 * Envía el <i>analytics</i> de "Abrir detalle" para el item indicado.
	 *
	 * @param item		VoDItem detallado.
	 * @param position	Posición del elemento.
	 */
	public final void openDetail( VoDItem item, int position )
	{
		// The hosting activity must implement ChannelSource; a null activity fails on
		// getChannel().
		ChannelSource cs		= (ChannelSource) getActivity();
		QuadezoChannel channel			= cs.getChannel();
		QuadezoChannel parentChannel		= ChannelManager.getInstance(getActivity()).getChannelById( cs.getChannelId() );
		
		// Catchup channels and their children report a catchup-channel detail event; every other
		// channel reports a thematic-area detail event.
		if( ChannelManager.getInstance(getActivity()).isCatchupChannel( channel ) || ChannelManager.getInstance( getActivity() ).isChildOfCatchup( channel ) )
		{
			AnalyticsTracker.trackVodCatchupWithChannels( getActivity(), channel, parentChannel, item, TrackingEvent.BROWSE_CATCHUPCHANNEL_DETAIL, ContentType2.VOD, position );
		}
		else
		{
			AnalyticsTracker.trackVodWithChannels( getActivity(), channel, parentChannel, item, TrackingEvent.BROWSE_THEMATICAREA_DETAIL, ContentType2.VOD, position );
		}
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
		// With recommendations on, search uses the unfiltered, sorted recommendation request;
		// otherwise it uses Quadezo with the anonymous-session flag. Both send no filter string,
		// with offset and count of zero.
		if( AppSettings.instance.isRecommendationEnabled() )
		{
			String pageTitle = getPageTitle( channelId );
			return CWChannelVodItemsRequest.createUnfilteredSorted( session.getGvpConfiguration(), CWResourceType.REC_SEARCH, channelId, pageTitle, getUserId( user ), language, CWFilterType.PX_FILTER_VOD, getCommercialOffer( user ), null, 0, 0 );
		}
		else
		{
			return QuadezoChannelVodItemsRequest.create( session.getGvpConfiguration(), channelId, language, getCommercialOffer( user ), null, session.isAnonymousSession(), 0, 0 );
		}
	}
	

	@NonNull
	@Override
	public GVPRequest createCatalogRequest( GvpSession session, long channelId, String language, String itemUid, User user, boolean userOffer )
	{
		// Same 100-item paging as createRequest, but sent through the recommendation backend and
		// keyed by user id and itemUid.
		long userId = getUserId( user );
		String userOfferId = getCommercialOffer( user );
		String filterString = getSubscriptionsFilter( user, userOffer );
		
		return CWChannelVodItemsRequest.createUnfilteredSorted( session.getGvpConfiguration(), CWResourceType.REC_SEARCH, channelId, language, userId, itemUid, CWFilterType.PX_FILTER_VOD, userOfferId, filterString, getNextOffset(), 100 );
	}
	

	@Override
	public void onUserRightsUpdated( List<UserRight> loadedRights, List<Subscription> loadedSubscriptions )
	{
		if( loadedSubscriptions != null )
		{
			// The copy decouples the field from the caller's list, and a null list clears it.
			subscriptions = new ArrayList<Subscription>( loadedSubscriptions );
		} else {
			subscriptions = null;
		}

		// Without an adapter yet, the field alone carries the list into the adapter created in
		// onCreateView.
		if( getAdapter() != null )
		{
			((VodCoverAdapter)getAdapter()).setSubscriptions( subscriptions );
		}
	}
}
