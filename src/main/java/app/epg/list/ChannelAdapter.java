/*
 * Feeds a RecyclerView of EPG rows. Each channel whose id is not -1 becomes a row with a logo, an
 * optional link button and an EPGViewPager of programmes; each channel whose id is -1 becomes a
 * header row labelled by its mode. setChannels copies the list in and, while the cache is still
 * empty, builds one EpgAdapter per real channel, keyed by channel id in pagerAdapters. bindPager
 * reuses those adapters, or creates missing ones, so a channel's programme pages outlive row
 * recycling. updatePrograms pushes schedules into the cached adapters, and the range queries walk
 * positions to report which channel ids still need data.
 */
package app.epg.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import analytics.Breadcrumb;
import app.channels.cache.ChannelManager;
import app.d2p.events.ContentNavigator;
import app.epg.controller.EpgController;
import app.gvp.util.ListStringUtils;

import com.melvero.mca.go.common.widgets.images.networkimages.ChannelImageView;
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.melvero.mca.go.epg.widgets.EPGViewPager;
import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.tid.enjoy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador de las filas de la EPG: cada canal con su ViewPager de programas,
 * y cabeceras para los canales sin id.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "e";

    public final Context context;

    public List<LiveChannel> channels;
    /**
     * Cache of programme pager adapters keyed by channel id, filled by setChannels,
     * createPagerAdapter and bindPager; entries are never removed here, and retainChannels only
     * refreshes them.
     */
    public final LongSparseArray<EpgAdapter> pagerAdapters = new LongSparseArray<>();
    /**
     * Handed to every EPGViewPager in bindPager, so it must be set before rows are bound to reach
     * them.
     */
    public EpgController filterListener;
    public Breadcrumb listener;
    /**
     * Applied to every pager as it binds; -1 until setCurrentTimestamp is called.
     */
    public long currentTimestamp = -1;

    @VisibleForTesting
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public EPGViewPager pager;
        public ChannelImageView logoView;
        public DecoratorTextView linkView;
        public View linkButton;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            pager = (EPGViewPager) itemView.findViewById(R.id.viewpager_epg_list);
            logoView = (ChannelImageView) itemView.findViewById(R.id.image_channel_epg_list);
            linkView = (DecoratorTextView) itemView.findViewById(R.id.link_channel_epg_list);
            linkButton = itemView.findViewById(R.id.button_channel_epg_list);

            resizeLogo();
        }

        /**
         * Sizes the logo as a fraction of the link button's layout width; for example a percent of
         * 0.4 and a width of 200 gives a logo 80 wide. The cast truncates any fraction of a pixel.
         */
        public final void resizeLogo() {
            int rowWidth = linkButton.getLayoutParams().width;
            ConstraintLayout.LayoutParams params0 = (ConstraintLayout.LayoutParams) logoView.getLayoutParams();
            // Skipped when the logo has no layout params yet, leaving its width as inflated.
            if (params0 != null) {
                int logoWidth = (int) (params0.matchConstraintPercentWidth * rowWidth);
                logoView.setWidth(logoWidth);
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title_header_item_epg_list);
            iconView = (ImageView) itemView.findViewById(R.id.image_header_item_epg_list);
        }
    }

    public ChannelAdapter(Context context, Breadcrumb bc) {
        this.context = context;
        listener = bc;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * A null or empty list is ignored, so the previous channels stay in place.
     */
    public void setChannels(List<LiveChannel> channelList) {
        if (channelList != null && channelList.size() > 0) {
            // Copied first because the caller may pass the same list object as channels; clearing
            // channels would then empty the source before addAll.
            List<LiveChannel> newChannels = new ArrayList<LiveChannel>(channelList);

            if (channels != null) {
                channels.clear();
            } else {
                channels = new ArrayList<>();
            }

            channels.addAll(newChannels);

            // Pager adapters are only pre-built on the first non-empty call; channels added later
            // get their adapter lazily in bindPager.
            if (pagerAdapters.size() == 0) {
                //must be called by first time
                for (int index = 0; index < newChannels.size(); index++) {
                    LiveChannel channel = newChannels.get(index);

                    // Header entries (id -1) never get a pager adapter.
                    if (channel.getId() != -1) {
                        createPagerAdapter(channel);
                    }
                }
            }
        }
    }

    public final EpgAdapter createPagerAdapter(LiveChannel channel) {
        EpgAdapter adapter = new EpgAdapter(context, channel, listener);

        // put replaces any adapter already cached for the same id.
        pagerAdapters.put(channel.getId(), adapter);

        return adapter;
    }

    /**
     * Returns null when there are no rows; a position outside the list still throws from List.get.
     */
    public LiveChannel getChannel(int position) {
        if (getItemCount() == 0)
            return null;

        if (channels != null) {
            return channels.get(position);
        }

        return null;
    }

    /**
     * Only channels that already have a cached adapter receive their programmes; headers and
     * uncached channels are skipped silently.
     */
    public void updatePrograms(List<LiveChannel> channels) {
        if (channels != null) {
            for (LiveChannel updated : channels) {
                if (updated.getId() != -1) {
                    EpgAdapter adapter = pagerAdapters.get(updated.getId());
                    if (adapter != null) {
                        adapter.setSchedules(updated.programs);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (channels != null) {
            return channels.size();
        }

        return 0;
    }

    /**
     * Header rows also report -1, since their channel id is -1.
     */
    @Override
    public long getItemId(int position) {
        LiveChannel channel = getChannel(position);

        if (channel != null) {
            return channel.getId();
        }

        return -1;
    }

    /**
     * Type 0 is a channel row and type 1 a header; onCreateViewHolder and onBindViewHolder depend
     * on these same two values.
     */
    @Override
    public int getItemViewType(int position) {
        LiveChannel channel = channels.get(position);

        if (channel.getId() != -1)
            return 0;
        else
            return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                return createChannelViewHolder(inflater, parent);
            case 1:
                return createHeaderViewHolder(inflater, parent);
            default:
                return null;
        }
    }

    public RecyclerView.ViewHolder createChannelViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_epg_vertical_list, parent, false);
        return new ChannelViewHolder(view);
    }

    public RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_header_epg_vertical_list, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The view type is recomputed from the same position so the cast below matches the holder
        // created in onCreateViewHolder.
        final LiveChannel channel = channels.get(position);

        if (getItemViewType(position) == 1) {
            //HEADER
            HeaderViewHolder header = (HeaderViewHolder) viewHolder;
            header.titleView.setText(getModeLabel(channel));
            // Header rows are described as -1, the same way channel rows are described by their
            // channel id.
            header.titleView.setContentDescription(String.valueOf(-1L));

            // Only the SUBSCRIBED_NON_PLAYABLE mode yields an icon; every other mode hides the
            // icon view.
            Drawable icon = getModeIcon(channel);
            if (icon != null) {
                header.iconView.setImageDrawable(getModeIcon(channel));
                header.iconView.setVisibility(View.VISIBLE);
            } else {
                header.iconView.setVisibility(View.GONE);
            }
        } else {
            //CHANNEL
            ChannelViewHolder vHolder = (ChannelViewHolder) viewHolder;
            bindPager(channel, position, vHolder.pager);

            vHolder.logoView.setChannelImage(channel, ImageView.ScaleType.CENTER);
            vHolder.logoView.setContentDescription(String.valueOf(channel.getId()));

            // Each id is -1 when its string is null or empty, so the link is shown only if at
            // least one string parsed and ChannelManager knows either resulting id.
            final long providerChannelId = parseChannelId(channel.providerChannel);
            final long lxdChannelId = parseChannelId(channel.lxdChannel);
            ChannelManager channelManager = ChannelManager.getInstance(context);

            if ((providerChannelId != -1 || lxdChannelId != -1) &&
                    (channelManager.hasChannel(providerChannelId) || channelManager.hasChannel(lxdChannelId))) {
                vHolder.linkView.setVisibility(View.VISIBLE);
                vHolder.linkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String info = "[onClick]: " + String.valueOf(channel);

                        // The provider id is used whenever it parsed, even if only the lxd id was
                        // found in ChannelManager; the lxd id is used only when the provider id is
                        // -1.
                        if (providerChannelId != -1) {
                            onChannelClicked(ChannelAdapter.this, getContext(ChannelAdapter.this), providerChannelId);
                        } else if (lxdChannelId != -1) {
                            onChannelClicked(ChannelAdapter.this, getContext(ChannelAdapter.this), lxdChannelId);
                        }
                    }
                });
            } else {
                vHolder.linkView.setVisibility(View.GONE);
                // Clearing the listener stops a recycled holder from keeping the click handler of
                // the channel it showed before.
                vHolder.linkButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Static bridge used by the anonymous click listener to reach playChannel with the adapter's
     * own context.
     */
    public static void onChannelClicked(ChannelAdapter adapter, Context context, long channelId) {
        adapter.playChannel(context, channelId);
    }

    public static Context getContext(ChannelAdapter adapter) {
        return adapter.context;
    }

    public void setFilterListener(EpgController filterListener) {
        this.filterListener = filterListener;
    }

    public void setBreadcrumb(Breadcrumb breadcrumb) {
        this.listener = breadcrumb;
    }

    public final void bindPager(LiveChannel channel,
                                int position,
                                EPGViewPager epgPager) {
        epgPager.setFilterListener(filterListener);

        // Looked up by channel id rather than position, so the same adapter follows its channel
        // when rows move.
        EpgAdapter adapter = pagerAdapters.get(channel.getId());

        if (adapter == null) {
            adapter = createPagerAdapter(channel);
        }

        // The channel is reassigned on every bind so a cached adapter always holds the latest
        // LiveChannel object for that id.
        adapter.assignChannel(channel);
        epgPager.setAdapter(adapter);
        adapter.updateTimeTick(epgPager.getCurrentItem());

        // Applied after the adapter is attached and the time tick updated; while the field is
        // still -1 that value is passed through as is.
        epgPager.setCurrentTimestamp(currentTimestamp, true);
        // Swiping is turned off for channels with zero or one page.
        epgPager.setPagingEnabled(adapter.getCount() > 1);
    }

    /**
     * forces to reload layout metrics
     */
    public void resetCache() {
        // Recomputes the shared metrics used by every EpgAdapter, then rebinds all rows so each
        // pager uses them.
        EpgAdapter.updateLayoutMetrics(context);
        notifyDataSetChanged();
    }

    /**
     * Walks positions currentIdx to nextIdx inclusive, clipped to the item count; a negative start
     * or a start past nextIdx yields an empty list.
     */
    public List<Long> getChannelIdsWithoutProgram(int currentIdx, int nextIdx, long currentTimestamp) {
        List<Long> channelIdsWithoutProgram = new ArrayList<>();

        while (currentIdx >= 0 && currentIdx <= nextIdx && currentIdx < getItemCount()) {
            LiveChannel channel = channels.get(currentIdx);

            if (channel != null && channel.getId() != -1) {
                EpgAdapter adapter = pagerAdapters.get(channel.getId());

                // A channel counts as empty when it has no adapter, no pages, or a single page
                // whose item id is -1.
                if (adapter == null || adapter.getCount() == 0 || (adapter.getCount() == 1 && adapter.getItem(0).getId() == -1)) {
                    //channel has no programs
                    channelIdsWithoutProgram.add(channel.getId());
                } else if (adapter.getCount() > 0) {
                    long programStartTime = adapter.getItem(0).startTime;
                    long programEndTime = adapter.getItem(adapter.getCount() - 1).endTime;
                    long currentPosition = currentTimestamp;

                    // Otherwise the loaded span runs from the first page's start to the last
                    // page's end; with pages covering 1000 to 5000 and a timestamp of 6000, the
                    // end is before the time, so the id is added.
                    if ((programStartTime > currentPosition) || (programEndTime < currentPosition)) {
                        //the loaded programs don't cover the given time
                        channelIdsWithoutProgram.add(channel.getId());
                    }
                }
            }

            currentIdx++;
        }

        return channelIdsWithoutProgram;
    }

    /**
     * Same inclusive, clipped walk as above, returning every non-header id in the range whether or
     * not it has programmes.
     */
    public List<Long> getChannelIdsInRange(int start, int end) {
        List<Long> channelIds = new ArrayList<>();

        while (start >= 0 && start <= end && start < getItemCount()) {
            LiveChannel channel = channels.get(start);

            if (channel.getId() != -1)
                channelIds.add(channel.getId());

            start++;
        }

        return channelIds;
    }

    public void setCurrentTimestamp(long timestamp) {
        this.currentTimestamp = timestamp;
    }

    /**
     * Returns -1 for null or empty text without calling the parser; any other string's result
     * comes from ListStringUtils.parseId.
     */
    public final long parseChannelId(String providerChannel) {
        if (providerChannel != null && !providerChannel.isEmpty())
            return ListStringUtils.parseId(providerChannel);
        else
            return -1;
    }

    public final void playChannel(Context context, long channelId) {
        ChannelManager manager = ChannelManager.getInstance(context);
        QuadezoChannel channel = manager.getChannelById(channelId);
        // Opens the channel with a fresh Breadcrumb rather than the adapter's listener.
        ContentNavigator.openChannelContents(channel, null, new Breadcrumb());
    }

    public final Drawable getModeIcon(LiveChannel channel) {
        switch (channel.mode) {
            case SUBSCRIBED_NON_PLAYABLE:
                return VectorDrawableCompat.
                        create(context.getResources(), R.drawable.ic_pvr_icon, null);
            default:
                return null;
        }
    }

    /**
     * Modes other than the two listed give an empty header title.
     */
    public final String getModeLabel(LiveChannel channel) {
        switch (channel.mode) {
            case SUBSCRIBED_NON_PLAYABLE:
                return context.getResources().getString(R.string.epg_pvr_header);
            case NON_SUBSCRIBED:
                return context.getResources().getString(R.string.epg_non_subscribed);
            default:
                return ""; //empty
        }
    }

    /**
     * Checks the cached channel adapters for the given time
     *
     * @param timestamp a unix timestamp
     * @return true as soon as one of the cached adapters returns true for that time
     */
    public boolean hasProgramAt(long timestamp) {
        // Returns false for an empty cache and stops at the first adapter whose isTimeUnavailable
        // returns true.
        int cacheSize = pagerAdapters.size();
        boolean hasProgram = false;

        int index = 0;
        while (index < cacheSize && !hasProgram) {
            EpgAdapter adapter = pagerAdapters.valueAt(index);
            hasProgram = adapter.isTimeUnavailable(timestamp);
            index++;
        }

        return hasProgram;
    }

    /**
     * Refreshes the cached pager adapters whose channel is not in the given list
     */
    public void retainChannels(List<Long> validChannelIds) {
        int cacheSize = pagerAdapters.size();

        for (int index = 0; index < cacheSize; index++) {
            EpgAdapter pagerAdapter = pagerAdapters.valueAt(index);

            // Adapters for channels absent from the list are refreshed but kept in the cache.
            if (!validChannelIds.contains(pagerAdapter.getChannelId())) {
                //the cached channel is not in the list
                pagerAdapter.refresh();
            }
        }
    }
}
