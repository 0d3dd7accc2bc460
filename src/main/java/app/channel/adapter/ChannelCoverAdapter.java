/*
 * Shows catch-up channels as cover tiles in a list run by AvailableSubscriptionsAdapter.
 * createViewHolder inflates the cover item layout and wraps it in the ViewHolder. bindItem fills
 * that cover with the channel at the position and sets a click that opens channel playback with a
 * tracking event. No position is a header or footer, and every position reports the same cover
 * type.
 */
package app.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvero.mca.go.common.widgets.layouts.ChannelCoverLayout;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import app.analytics.model2.TrackingEvent;
import app.d2p.events.ContentNavigator;
import app.ui.adapters.AvailableSubscriptionsAdapter;

public class ChannelCoverAdapter  extends AvailableSubscriptionsAdapter<QuadezoChannel> {


    public ChannelCoverAdapter( Context context, Breadcrumb eventTracker ) {
        super( context, eventTracker );

    }



    /**
     * Looks up the cover layout once when the holder is created, so binding reuses it instead of
     * searching the item view again.
     */
    public static class ViewHolder extends AvailableSubscriptionsAdapter.BaseViewHolder {
        public ChannelCoverLayout coverLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            this.coverLayout = (ChannelCoverLayout) itemView.findViewById(R.id.widget_cover_channel);
        }


    }
    @Override
    public AvailableSubscriptionsAdapter.BaseViewHolder createViewHolder(int viewType, LayoutInflater inflater, ViewGroup parent ) {
        // Passing the parent with attachToRoot false gives the inflated root the parent's layout
        // params without adding it to the parent.
        View view = inflater.inflate( R.layout.item_cover_channel, parent, false );
        return new ViewHolder( view );
    }

    @Override
    public void bindItem( AvailableSubscriptionsAdapter.BaseViewHolder holder, int position ) {
        // The cast relies on holders coming from createViewHolder above; a holder of any other
        // type would throw ClassCastException.
        final ChannelCoverAdapter.ViewHolder viewHolder = (ChannelCoverAdapter.ViewHolder) holder;
        final QuadezoChannel channel = getItemAt( position );
        // Nothing is bound when the item at the position is null.
        if( channel != null ) {
            // The cover gets the adapter-wide column width set through updateColumnWidth.
            viewHolder.coverLayout.setChannel( channel, this.coverSize, false );
            viewHolder.coverLayout.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    Breadcrumb.Builder builder = new Breadcrumb.Builder();
                    builder.eventType( TrackingEvent.BROWSE_CATCHUPCHANNEL_ACCESS );
                    // The tracking event records the position captured when the item was bound,
                    // not the position it has at click time.
                    builder.position( position );
                    Breadcrumb trackingEvent = builder.build();
                    ContentNavigator.openChannelPlayback( viewHolder.itemView.getContext(), channel,  trackingEvent );

                }
            } );
        }
    }

    public boolean isHeaderPosition( int position ) { return false; }
    @Override
    public boolean isFooterPosition( int position ) { return false; }
    @Override
    public int getCoverType( int position ) {
            return 5;
    }
}
