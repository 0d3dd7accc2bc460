/*
 * Fetches one channel's content from the link manager or one of four caches, chosen by whether the
 * channel is special and by its type, and relays the result to a ChannelDownloadCallback.
 * downloadChannel stores the channel and callback in fields of a lazily created shared instance,
 * registers this object as the chosen source's listener and starts that source's download. Each
 * result method detaches from the source it answers for, then forwards either the loaded items or
 * onDownloadDone. Because this state lives in single fields, a new download replaces the channel
 * and callback that any pending results of an earlier download will use.
 */
package app.download.channel;

import android.content.Context;
import android.util.LongSparseArray;

import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.type.ChannelType;

import java.util.ArrayList;
import java.util.List;

import app.channel.catalog.cache.ChannelCatalogCache;
import app.channel.catalog.cache.listener.ChannelCatalogListener;
import app.channel.links.ChannelLinkManager;
import app.channel.schedule.ScheduleCache;
import app.channel.vod.cache.ChannelVodCache;
import app.channels.cache.ChannelManager;
import app.download.channel.callback.ChannelDownloadCallback;
import app.epg.callback.ChannelScheduleCallback;
import app.quadezo.link.LinkListener;
import app.quadezo.vod.VodRepository;
import app.quadezo.vod.listener.VodListener;
import app.schedule.channel.ChannelScheduleListener;

/**
 * Downloads the content of a channel, choosing the source by the channel type.
 * Usage: invoke <code>downloadChannel</code>. The callback passed in this function receives the downloaded
 * items, or <code>onDownloadDone</code> when a download fails.
 */
@SuppressWarnings("WeakerAccess")
public class ChannelDownloader implements LinkListener,
                                          ChannelScheduleListener,
                                          ChannelScheduleCallback,
                                          ChannelCatalogListener,
                                          VodListener {

    /**
     * Shared instance, created on the first getInstance call and reused for every later download.
     */
    public static ChannelDownloader instance;
    /**
     * Set by each accepted downloadChannel call; onLinksLoaded reads it to pick this channel's
     * links out of the returned array.
     */
    public QuadezoChannel              channel;
    /**
     * Kept in a field because onSuccess and onFailure must detach from the same catalog cache the
     * combined-type branch registered with.
     */
    public ChannelCatalogCache       catalogLoader;
    /**
     * Replaced on each accepted download; every result method reports to whichever callback was
     * stored last.
     */
    public ChannelDownloadCallback callback;

    public static ChannelDownloader getInstance() {
        if ( instance == null ) {
            instance = new ChannelDownloader();
        }
        return instance;
    }

    @Override
    public void onComplete() {
        ChannelLinkManager.getInstance().unregisterListener();
        callback.onDownloadDone();
    }

    @Override
    public void onChannelSelected( QuadezoChannel channel ) {
        String message = "[onSchedulesFailure]: ID[" + channel.getId() + "]";
        ScheduleCache.getInstance().unregisterListener();
        callback.onDownloadDone();
    }

    @Override
    public void onChannelLoaded( QuadezoChannel channel ) {
        String message = "[onL7DCatalogItemsFailure]: ID[" + channel.getId() + "]";
        ChannelVodCache.getInstance().unregisterListener();
        callback.onDownloadDone();
    }

    @Override
    public void onVodItemsFailed( QuadezoChannel channel ) {
        String message = "[onVoDCatalogItemsFailure]: ID[" + channel.getId() + "]";
        VodRepository.getInstance().unregisterListener();
        callback.onDownloadDone();
    }
    ////////////////////////////////////////////////////////////////////////
    //region ----------------------- Interface Methods ------------------------------------------//
    ////////////////////////////////////////////////////////////////////////

    /**
     * This method starts downloading the content of the channel.
     *
     * @param context   The context used to load the channel.
     * @param channelId The channel to be downloaded.
     * @param callback  The callback that receives the downloaded items.
     */
    public void downloadChannel( Context context,long channelId, ChannelDownloadCallback callback ) {
        // If the callback or context is null or the id is negative, for example -1, the call
        // returns without starting anything and no callback method is ever invoked.
        if ( callback != null && channelId >= 0 && context != null ) {
            this.callback = callback;
            channel = ChannelManager.getInstance(context).getChannelById( channelId );

            // Special channels skip the type switch entirely, and their result arrives in
            // onLinksLoaded or onComplete.
            if ( channel.isSpecialChannel ) {
                // Special channels only download their links.
                ChannelLinkManager linkManager = ChannelLinkManager.getInstance();
                // The listener is registered before the download starts so the manager's result
                // reaches this object; the result method unregisters it again.
                linkManager.registerListener( this );
                linkManager.downloadChannelLinksFor( context, channel );
            } else {
                // The numeric channelType is mapped to a ChannelType, which decides which source
                // is used.
                ChannelType type = channel != null ? ChannelType.fromInt( channel.channelType ) : ChannelType.VOD;
                switch ( type ) {

                    case LIVE: {
                        String message = "[downloadChannel]: LIVE - " + channel.title + " - " + channel.getId();

                        // LIVE channels load schedules; the result arrives in onSchedulesReceived,
                        // or in onChannelSelected when nothing is delivered.
                        ScheduleCache scheduleCache = ScheduleCache.getInstance();
                        scheduleCache.registerListener( this );
                        scheduleCache.downloadChannelCatalog( context, channel );

                        break;
                    }

                    case L7D: {
                        String message = "[downloadChannel]: L7D - " + channel.title + " - " + channel.getId();

                        // L7D channels load their items from the channel VOD cache, answered by
                        // onChannelSchedules or, when nothing is delivered, by onChannelLoaded.
                        ChannelVodCache vodCache = ChannelVodCache.getInstance();
                        vodCache.registerListener( this );
                        vodCache.downloadChannelVodItems( context, channel );

                        break;
                    }

                    case LIVE_L7D:
                    case VOD_LIVE:
                    case VOD_L7D:
                    case VOD_LIVE_L7D: {

                        String message  = "[downloadChannel]: ALL - " + channel.title + " - " + channel.getId();
                        // Any type combining two or three content kinds goes to the generic
                        // catalog cache, answered by onSuccess or onFailure.
                        catalogLoader = ChannelCatalogCache.getInstance( context );
                        catalogLoader.registerListener( this );
                        catalogLoader.downloadChannelCatalogItems( context, channel );

                        break;
                    }

                    default: {

                        String message = "[downloadChannel]: VOD - " + channel.title + " - " + channel.getId();

                        // Every remaining type, VOD included, uses the VOD repository, answered by
                        // onVodItemsLoaded or onVodItemsFailed.
                        VodRepository vodRepository = VodRepository.getInstance();
                        vodRepository.registerListener( this );
                        vodRepository.downloadChannelCatalogItems( context, channel );
                    }
                }
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////
    //endregion -------------------- Interface Methods ------------------------------------------//
    ///////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////
    //region --------------------- Listener Methods -------------------------------------------//
    ///////////////////////////////////////////////////////////////////////

    @Override
    public void onChannelSchedules( QuadezoChannel channel, List<L7DItem> items, String endToken ) {
        String message = "[onL7DCatalogItemsSuccess]: ID[" + channel.getId() + "]";
        // Success path of the L7D branch: it detaches from the channel VOD cache that branch
        // registered with.
        ChannelVodCache.getInstance().unregisterListener();
        callback.onL7DItemsReady( items );
    }

    @Override
    public void onVodItemsLoaded( QuadezoChannel quadezoChannel, List<QuadezoVodCatalogItem> items,
                                  String endToken ) {
        String message = "[onVoDCatalogItemsSuccess]: ID[" + quadezoChannel.getId() + "]";
        VodRepository vodRepository = VodRepository.getInstance();
        vodRepository.unregisterListener();
        // The items can be passed straight on because the callback accepts any list whose elements
        // extend VoDItem.
        callback.onVoDItemsReady( items );
    }

    @Override
    public void onLinksLoaded( LongSparseArray<List<QuadezoLink>> links ) {
        ChannelLinkManager.getInstance().unregisterListener();
        // A null or empty array yields an empty list. Otherwise the entry keyed by the stored
        // channel's id is taken, so with keys 5 and 9 and channel id 7, LongSparseArray.get
        // returns null, and null is passed on.
        List<QuadezoLink> linkList = links != null && links.size() > 0 ? links.get( channel.getId() ) : new ArrayList<>();
        callback.onLinksReady( channel, linkList );
    }

    @Override
    public void onSchedulesReceived( QuadezoChannel channel, String date, List<LiveSchedule> schedules ) {
        String message = "[onSchedulesSuccess]: ID[" + channel.getId() + "]";
        ScheduleCache.getInstance().unregisterListener();
        // Only the schedule list is forwarded; the channel and date are not passed to the
        // callback.
        callback.onSchedulesReady( schedules );
    }

    @Override
    public void onSuccess( QuadezoChannel channel, List<QuadezoGenericCatalogItem> catalog, String date ) {
        String message = "[onGenericCatalogItemsSuccess]: ID[" + channel.getId() + "]";
        // Success path of the combined-type branch: it detaches from the stored catalog cache,
        // then hands over the generic items.
        catalogLoader.unregisterListener();
        callback.onGenericItemsReady( catalog );
    }

    @Override
    public void onFailure( QuadezoChannel channel ) {
        String message = "[onGenericCatalogItemsFailure]: ID[" + channel.getId() + "]";
        // Failure path of the combined-type branch: it detaches from the same cache, then reports
        // done without items.
        catalogLoader.unregisterListener();
        callback.onDownloadDone();
    }
    ///////////////////////////////////////////////////////////////////////
    //endregion------------------ Listener Methods -------------------------------------------//
    ///////////////////////////////////////////////////////////////////////

}
