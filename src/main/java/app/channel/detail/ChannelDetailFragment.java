package app.channel.detail;

import android.os.Bundle;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

import app.analytics.model2.TrackingEvent;
import app.channels.cache.ChannelManager;
import app.ui.card.CardFactory;
import app.home.HomeFragmentBase;

import java.util.List;

/**
 * Detalle con todos los canales de una categoría.
 * Se obtienen los IDs de los canales para pasarlos a la lista.
 */
public class ChannelDetailFragment extends HomeFragmentBase {

    /**
     * The channel ID travels in the "channelID" argument so it survives fragment recreation.
     * setupPresenters reads it back.
     */
    public static ChannelDetailFragment newInstance(long channelId) {
        ChannelDetailFragment channelDetailFragment = new ChannelDetailFragment();
        Bundle args = new Bundle();
        args.putLong("channelID", channelId);
        channelDetailFragment.setArguments(args);
        return channelDetailFragment;
    }

    /**
     * Padding inferior.
     *
     * @return margen inferior.
     */
    @Override
    public int getBottomPadding() {
        return new CardFactory(getActivity()).getLargeMargin();
    }

    /**
     * Customización del evento de tracking en función de si el canal es de catchup.
     *
     * @return evento apropiado de tracking.
     */
    @Override
    public TrackingEvent getBrowseType() {
        return ChannelManager.getInstance(getActivity()).isCatchupChannel(channel)
                ? TrackingEvent.BROWSE_CATCHUPCHANNEL_CHANNEL_SCROLL
                : TrackingEvent.BROWSE_THEMATICAREA_CATEGORIES_SCROLL;
    }

    public List<Long> channelIds;
    public QuadezoChannel channel;

    @Override
    public void setupPresenters() {
        // Falls back to -1 when the argument is missing. If no channel is found for the ID, the
        // null check in loadInitialContent stops any loading.
        long channelId = getArguments().getLong("channelID", -1L);
        channel = ChannelManager.getInstance(getActivity()).getChannelById(channelId);
    }

    // ==================== RECUPERACIÓN DE CONTENIDOS ==================== //

    @Override
    public void loadInitialContent() {
        if (channel == null) {
            return;
        }

        // Lists the channels of the category identified by this channel's ID as the adapter's
        // rows. Their IDs feed showChannels.
        List<QuadezoChannel> channelList = ChannelManager.getInstance(getActivity()).getSubcategoryItems(channel.getId());
        adapter.setChannels(channelList);
        channelIds = ChannelIdExtractor.extractIds(channelList);
    }

    // ==================== VISIBILIDAD DE CONTENIDOS ==================== //

    @Override
    public void onResume() {
        super.onResume();

        // Relies on channelIds already being filled by loadInitialContent. When it is null or
        // empty, showChannels does nothing.
        showChannels();
        downloadVisibleChannels();
    }

    /**
     * No-op: this screen registers no listeners and tracks no visible content.
     */
    @Override
    public void startListening() {
    }

    @Override
    public void stopListening() {
    }

    @Override
    public void trackVisibleContent() {
    }

    @Override
    public void showChannels() {
        // Read once into a local variable. A null or empty list skips the update entirely.
        List<Long> channelIds = this.channelIds;
        if (channelIds == null || channelIds.isEmpty())
            return;
        channelLoader.downloadChannelLinkContent(getActivity(), this.channelIds, -1L);
    }

}
