/*
 * Mixed catalog grid that picks a cover layout for each item. getCoverType puts each item into
 * view type 2, 3, 4 or 6, and createViewHolder inflates the matching holder. bindItem resets that
 * holder and fills its cover layout with the item, the subscription list, the position and a click
 * callback. Live cover layouts are remembered by schedule id in liveLayouts, so updateTimeTick can
 * redraw visible live covers without a full rebind. Subscriptions are copied on construction and
 * replaced by setSubscriptions, which redraws the grid.
 */
package app.ui.adapters;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvero.mca.go.common.widgets.layouts.L7DCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.LandscapeCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.LiveCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.VoDCoverLayout;
import com.melvero.mca.gvpclient.model.app.CompanyProducer;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.entities.DistributorEntity;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoScheduleKt;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.tid.enjoy.R;

import app.gvp.util.ServiceLocator;
import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.player.callbacks.L7DItemCallback;
import app.player.callbacks.LiveScheduleCallback;
import app.player.callbacks.VoDItemCallback;
import app.d2p.events.ContentNavigator;

import java.util.ArrayList;
import java.util.List;

public class ItemsAdapter extends AvailableSubscriptionsAdapter<QuadezoGenericCatalogItem> {

    /**
     * Copied list handed to every cover as it is bound; it stays null when no subscriptions were
     * given.
     */
    public ArrayList<Subscription> subscriptions;
    public VoDItemCallback vodCallback;
    public L7DItemCallback landscapeCallback;
    public LiveScheduleCallback liveCallback;

    // LIVE
    public LongSparseArray<LiveCoverLayout> liveLayouts = new LongSparseArray<>();

    public ItemsAdapter(Context context, List<Subscription> subscriptions, Breadcrumb pageContext) {
        super(context, pageContext);
        if (subscriptions != null) {
            this.subscriptions = new ArrayList<>(subscriptions);
        }
        // Each default callback opens the item through ContentNavigator with a page context built
        // from its track id, position and content type.
        this.vodCallback = (vodItem, position, contentType) ->
                ContentNavigator.openVod(vodItem, createPageContext(vodItem.getTrackID(), position, contentType));

        this.liveCallback = (schedule, position, contentType) ->
                ContentNavigator.openScheduleDefault(schedule, createPageContext(schedule.getTrackID(), position, contentType));

        this.landscapeCallback = (landscapeItem, position, contentType) ->
                ContentNavigator.openLinearItem(landscapeItem, createPageContext(landscapeItem.getTrackID(), position, contentType));
    }

    public ItemsAdapter(Context context,
                        List<Subscription> subscriptions,
                        VoDItemCallback vodCallback,
                        L7DItemCallback landscapeCallback,
                        LiveScheduleCallback liveCallback,
                        Breadcrumb pageContext) {

        // Runs the first constructor, then replaces all three callbacks, so a null argument leaves
        // that cover type without a callback.
        this(context, subscriptions, pageContext);
        this.vodCallback = vodCallback;
        this.landscapeCallback = landscapeCallback;
        this.liveCallback = liveCallback;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        // Dispatches on the holder class built for the view type. Placeholders and out-of-range
        // positions give a null item and leave the holder untouched. Every branch calls bindCover
        // before setView, because holders are recycled between items.
        if (holder instanceof LandscapeCoverHolder) {
            VoDItem vodItem = getItemAt(position);
            if (vodItem == null) {
                return;
            }
            CompanyProducer companyProducer =
                    ServiceLocator.getTokenService().getProducer(vodItem.getProviderId());

            LandscapeCoverHolder landscapeHolder = (LandscapeCoverHolder) holder;
            landscapeHolder.bindCover(layoutMode);
            landscapeHolder.coverLayout.setView(vodItem, companyProducer,
                    layoutMode, false,
                    vodCallback,
                    subscriptions,
                    position, ContentType2.ALL);

        } else if (holder instanceof VodCoverHolder) {
            VoDItem vodItem = getItemAt(position);
            if (vodItem == null) {
                return;
            }
            CompanyProducer companyProducer =
                    ServiceLocator.getTokenService().getProducer(vodItem.getProviderId());
            VodCoverHolder vodHolder = (VodCoverHolder) holder;
            vodHolder.bindCover(layoutMode);
            vodHolder.coverLayout.setView(vodItem, companyProducer, false,
                    vodCallback,
                    subscriptions,
                    position, ContentType2.ALL);

        } else if (holder instanceof LiveCoverHolder) {
            // The catalog item is converted to a LiveSchedule; a null result skips binding.
            LiveSchedule liveSchedule =
                    QuadezoScheduleKt.toModel(getItemAt(position));
            if (liveSchedule == null) {
                return;
            }
            LiveCoverHolder liveSchedu = (LiveCoverHolder) holder;
            liveSchedu.bindCover(layoutMode);
            liveSchedu.coverLayout.setView(liveSchedule, liveSchedule.channelMode,
                    liveCallback, position, ContentType2.ALL);
            // Stores the bound layout under the schedule id so that updateTimeTick can find it for
            // later redraws.
            liveLayouts.put(liveSchedule.getId(), liveSchedu.coverLayout);

        } else if (holder instanceof L7DCoverHolder) {

            L7DItem landscapeItem = getItemAt(position);
            if (landscapeItem == null) {
                return;
            }
            // L7D covers receive the distributor from the playback service instead of a producer.
            DistributorEntity distributor =
                    ServiceLocator.getPlaybackService().getDistributor(landscapeItem.getDistributor());

            L7DCoverHolder landscapeHolder = (L7DCoverHolder) holder;
            landscapeHolder.bindCover(layoutMode);
            landscapeHolder.coverLayout.setView(landscapeItem, distributor,
                    layoutMode, false,
                    landscapeCallback,
                    subscriptions,
                    position, ContentType2.ALL);
        }
    }

    public void updateTimeTick(int firstVisiblePosition, int lastVisiblePosition) {
        String message = new StringBuilder().append("updateTimeTick: ").append("firstVisiblePosition[").append(firstVisiblePosition).append("] ")
                .append(" lastVisiblePosition[").append(lastVisiblePosition).append("]").append(" COUNT[").append(getItemCount()).append("]").toString();
        // Either position being -1 means nothing is visible, so the method returns early. The end
        // is clamped to the last row, and each live item in range has its remembered layout
        // redrawn with a freshly converted schedule. Items whose layout was never stored are
        // skipped. E.g. range 2 to 9 with 6 rows refreshes live covers among positions 2 to 5.
        if (firstVisiblePosition == -1 || lastVisiblePosition == -1) {
            return;
        }

        if (lastVisiblePosition >= getItemCount()) {
            //siempre que la lista tenga elementos se resta.
            lastVisiblePosition = getItemCount() - 1;
        }

        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            QuadezoGenericCatalogItem item = getItemAt(i);
            if (item != null && item.isLive()) {
                LiveSchedule s = QuadezoScheduleKt.toModel(item);
                LiveCoverLayout layout = liveLayouts.get(item.getId());
                if (layout != null) {
                    layout.setView(s, s.channelMode, liveCallback, i, ContentType2.ALL);
                }
            }
        }
    }

    @Override
    public int getCoverType(int position) {
        QuadezoGenericCatalogItem item =
                getItemAt(position);
        // Checks run in order: a pid containing LSC gives live (2), NETWORK_CATCHUP
        // commercialization gives 6, an editorial or landscape image gives landscape (4), and
        // everything else gives VoD (3). Null items also get 3. So a catch-up item with a
        // landscape image is still type 6.
        if (item == null) {
            return 3;
        } else if (item.pid.contains("LSC")) {
            return 2;
        } else if (item.getCommercializationType() == CommercializationType.NETWORK_CATCHUP) {
            return 6;
        } else if (item.getEditorialImageUrl() != null || item.getLandscapeCoverImageUrl() != null) {
            return 4;
        } else {
            return 3;
        }
    }

    @Override
    public BaseViewHolder createViewHolder(int viewType, LayoutInflater inflater, ViewGroup parent) {

        // Only the four cover types from getCoverType are built here; the base class handles types
        // 0, 1 and 8 before this is called.
        switch (viewType) {
            case 2:
                View live = inflater.inflate(R.layout.item_cover_live, parent, false);
                return new LiveCoverHolder(live);
            case 3:
                View vod = inflater.inflate(R.layout.item_cover_vod, parent, false);
                return new VodCoverHolder(vod);
            case 4:
                View landscape = inflater.inflate(R.layout.item_cover_landscape, parent, false);
                return new LandscapeCoverHolder(landscape);
            case 6:
                View landscapeL7d = inflater.inflate(R.layout.item_cover_l7d, parent, false);
                return new L7DCoverHolder(landscapeL7d);
        }

        return null;
    }

    /**
     * Stores a copy, or null, and redraws the whole grid so every cover is bound again with the
     * new list.
     */
    public void setSubscriptions(ArrayList<Subscription> subscriptions) {
        if(subscriptions!= null) {
            this.subscriptions = new ArrayList<>(subscriptions);
        } else {
            this.subscriptions = null;
        }
        notifyDataSetChanged();
    }

    public static class LiveCoverHolder extends BaseViewHolder {
        public LiveCoverLayout coverLayout;

        public LiveCoverHolder(View itemView) {
            super(itemView);
            coverLayout = (LiveCoverLayout) itemView.findViewById(R.id.widget_cover_live);
        }

        /**
         * Clears the previous item's colour and applies the size for the current layout mode
         * before the next setView.
         */
        public void bindCover(int layoutMode) {
            coverLayout.resetCoverColor();
            coverLayout.setSize(layoutMode);
        }
    }

    public static class VodCoverHolder extends BaseViewHolder {
        public VoDCoverLayout coverLayout;

        public VodCoverHolder(View itemView) {
            super(itemView);
            coverLayout = (VoDCoverLayout) itemView.findViewById(R.id.widget_cover_vod);
        }

        /**
         * Clears the previous item's views and applies the size for the current layout mode.
         */
        public void bindCover(int layoutMode) {
            coverLayout.clearViews();
            coverLayout.setSize(layoutMode);
        }
    }

    public static class LandscapeCoverHolder extends BaseViewHolder {
        public LandscapeCoverLayout coverLayout;

        public LandscapeCoverHolder(View itemView) {
            super(itemView);
            coverLayout = (LandscapeCoverLayout) itemView.findViewById(R.id.widget_cover_landscape);
        }

        /**
         * layoutMode is not used; the landscape layout is only reset.
         */
        public void bindCover(int layoutMode) {
            coverLayout.reset();
        }
    }

    public static class L7DCoverHolder extends BaseViewHolder {
        public L7DCoverLayout coverLayout;

        public L7DCoverHolder(View itemView) {
            super(itemView);
            coverLayout = (L7DCoverLayout) itemView.findViewById(R.id.widget_cover_l7d);
        }

        /**
         * layoutMode is not used; the L7D layout only has its views reset.
         */
        public void bindCover(int layoutMode) {
            coverLayout.resetViews();
        }
    }
}
