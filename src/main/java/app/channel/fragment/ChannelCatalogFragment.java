/*
 * Shows a paged list of catch-up channels, either the root catalog or a subcategory chosen by the
 * channel id passed to newInstance. onCreate reads that id back from the arguments, and
 * onCreateView builds a ChannelCoverAdapter around a fresh Breadcrumb. The fragment listens to
 * ChannelManager only between onResume and onPause. When it reports a failed load, the list is
 * rebuilt from the channels ChannelManager already holds. A refresh callback is shown as an error,
 * and visible-range changes are sent to analytics.
 */
package app.channel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import analytics2.AnalyticsTracker;
import app.aura.profile.GvpSession;
import app.gvp.error.GvpError;
import app.analytics.model2.TrackingEvent;
import app.channel.adapter.ChannelCoverAdapter;
import app.channels.cache.ChannelManager;
import app.channels.listener.ChannelEventListener;
import app.ui.dialog.gesture.BaseListFragment;

import java.util.ArrayList;
import java.util.List;

public class ChannelCatalogFragment extends BaseListFragment<QuadezoChannel> implements ChannelEventListener {
    public final static String TAG= ChannelCatalogFragment.class.getSimpleName();
    /**
     * Key under which newInstance stores the channel id and onCreate reads it back.
     */
    private static String KEY_CHANNEL_ID = "channelId";
    // Id of the channel whose catalog is shown
    public long mChannelId = -1;
    /**
     * Keeping the id in the arguments Bundle rather than only in a field means it is restored when
     * the system recreates the fragment through its empty constructor.
     */
    public static ChannelCatalogFragment newInstance( long channelId ){

        String logPrefix = "[newInstance]: channel id[" + channelId + "]";
        ChannelCatalogFragment fragment = new ChannelCatalogFragment();
        Bundle args = new Bundle();
        args.putLong( KEY_CHANNEL_ID, channelId );
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // A missing key yields -1, the same as the field's default. getArguments returns null for
        // a fragment given no arguments, so creating this fragment other than through newInstance
        // fails here.
        mChannelId = getArguments().getLong( KEY_CHANNEL_ID, -1 );
        String logPrefix= "[onCreate]: mChannelId[" + mChannelId + "] ";

    }

    public Breadcrumb createPresenter() {
        return new Breadcrumb();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        ChannelCoverAdapter adapter = new ChannelCoverAdapter( getSafeActivity(), createPresenter() );
        return createView( inflater, container, adapter, R.string.library_error, R.string.library_error_link);
    }
    public final Context getSafeActivity(){ return getActivity(); }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, so ChannelManager callbacks only
        // reach the fragment while it is resumed.
        ChannelManager channelManager = ChannelManager.getInstance( getSafeActivity() );
        channelManager.unregisterListener( this );
    }
    @Override
    public void onResume() {
        super.onResume();
        ChannelManager channelManager = ChannelManager.getInstance( getSafeActivity() );
        channelManager.registerListener( this );
    }


    @Override
    public void onGvpError(GvpSession session) {

    }
    @Override
    public void onChannelLoadFailed() {
        // Paging is reset, and the whole list is then handed over as one block starting at 0, with
        // its size passed for both remaining arguments. For example, 12 channels give (channels,
        // 0, 12, 12).
        resetPaging();
        ChannelManager channelManager = ChannelManager.getInstance( getSafeActivity() );

        List<QuadezoChannel> channels = new ArrayList<>();
        // Root catalog
        if( mChannelId == channelManager.getRootCatchupId() ) {
            channels.addAll( channelManager.getCatchupChannels() );
        } else {  //subcategory
            channels.addAll(  channelManager.getSubcategoryItems( mChannelId ));
        }
        handlePageResult(channels, 0, channels.size(), channels.size());
    }
    @Override
    public void onChannelsRefreshed() {
        GvpError error = new GvpError("Channels retrieving error");
        handleError(error);
    }

    @Override
    public void onItemsLoaded(int page, List<?> output, boolean added) {
        // A null or empty page shows the empty state. Otherwise the output is assumed to hold
        // QuadezoChannel items.
        if((output!=null && !output.isEmpty()))
        addItems((List<QuadezoChannel>) output, added);
        else showEmptyState();
    }

    // Tracks the scroll of the list
    @Override
    public void onVisibleRangeChanged( int firstVisibleItem, int visibleCount) {
        // Both checks keep scroll callbacks from tracking when the fragment is detached or no
        // adapter has been set.
        if( getActivity() != null && getAdapter() != null ) {
            AnalyticsTracker.trackScrollChannels( getActivity(), TrackingEvent.BROWSE_CATCHUPCHANNEL_SCROLL, firstVisibleItem, getAdapter().getVisibleItemIds( firstVisibleItem, visibleCount ) );
        }
    }

    @Override
    public String getTitleFor(boolean isEmpty) {
        return null;
    }
    @Override
    public void onRetry(){

    }

}
