/*
 * Shows channels as covers of a single layout and opens channel playback on click.
 * onBindViewHolder resets the recycled cover, attaches a click handler and then sets the channel.
 */
package app.cover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.widgets.layouts.ChannelCoverLayout;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import app.analytics.model2.TrackingEvent;
import app.d2p.events.ContentNavigator;

public class ChannelCoverAdapter extends BaseCoverAdapter<QuadezoChannel> {

    public ChannelCoverAdapter(Context context, int coverWidth, Breadcrumb tracker) {
        super(context, coverWidth, tracker);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final QuadezoChannel channel = getItem(position);
        ChannelHolder channelViewholder = (ChannelHolder) holder;
        channelViewholder.cover.resetViews();
        // The handler captures this bind's position; on click it duplicates the shared tracker,
        // marks it as a catch-up channel access with that position, and passes the Context from
        // the weak reference, which may be null once collected.
        channelViewholder.cover.setOnClickListener(view -> {
            Breadcrumb result = createTracker();
            result.setEventType(TrackingEvent.BROWSE_HOME_CATCHUPCHANNEL_ACCESS);
            result.withPosition(position);
            ContentNavigator.openChannelPlayback(contextRef.get(), channel, result);
        });
        channelViewholder.cover.setChannel(channel, getWidth(), false);
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItemView(R.layout.item_cover_channel, parent);
        return new ChannelCoverAdapter.ChannelHolder(itemView);
    }

    public class ChannelHolder extends RecyclerView.ViewHolder {

        public ChannelCoverLayout cover;

        public ChannelHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.widget_cover_channel);
        }
    }
}
