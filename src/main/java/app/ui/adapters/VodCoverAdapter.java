/*
 * Shows VoDItem entries as either portrait or landscape covers, chosen per item by getCoverType
 * from whether it carries an editorial or landscape image URL. createViewHolder builds the holder
 * for that type, and bindItem dispatches on the holder's class. It passes the item, its producer
 * looked up from the token service by provider id, a copy of the subscriptions and the click
 * binder. The default binder opens the VoD with a page context built from the item's track id and
 * position; the four-argument constructor replaces it.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvero.mca.go.common.widgets.layouts.LandscapeCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.VoDCoverLayout;
import com.melvero.mca.gvpclient.model.app.CompanyProducer;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.tid.enjoy.R;

import app.gvp.util.ServiceLocator;
import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.d2p.events.ContentNavigator;
import app.player.callbacks.VoDItemCallback;

import java.util.ArrayList;
import java.util.List;

public class VodCoverAdapter extends AvailableSubscriptionsAdapter<VoDItem> {

    public static class VodCoverHolder extends BaseViewHolder {

        public VoDCoverLayout coverLayout;

        public VodCoverHolder(View view) {
            super(view);
            coverLayout = view.findViewById(R.id.widget_cover_vod);
        }

        /**
         * Clears the previous item's views before resizing, since holders are recycled between
         * positions.
         */
        public void resetAndSetSize(int coverSize) {
            coverLayout.clearViews();
            coverLayout.setSize(coverSize);
        }
    }

    public static class LandscapeCoverHolder extends BaseViewHolder {

        public LandscapeCoverLayout coverLayout;

        public LandscapeCoverHolder(View view) {
            super(view);
            coverLayout = view.findViewById(R.id.widget_cover_landscape);
        }

        public void reset(int coverSize) {
            coverLayout.reset();
        }
    }

    /**
     * A copy of the caller's list; it stays null when null is passed in.
     */
    public ArrayList<Subscription> subscriptions;

    /**
     * Default click handler; the four-argument constructor overwrites it after the three-argument
     * one has run.
     */
    public VoDItemCallback binder = (item, position, trackId) ->
            ContentNavigator.openVod(item, createPageContext(item.getTrackID(), position, trackId));

    public VodCoverAdapter(Context ctx, List<Subscription> subscriptions, Breadcrumb breadcrumb) {

        super(ctx, breadcrumb);

        // A null list leaves the field null; setSubscriptions can supply one later.
        if ( subscriptions != null ) {
            this.subscriptions = new ArrayList<>(subscriptions);
        }

    }

    public VodCoverAdapter(Context ctx, List<Subscription> subscriptions, VoDItemCallback cb, Breadcrumb breadcrumb) {
        this(ctx, subscriptions, breadcrumb);
        binder = cb;
    }

    /**
     * Copies the list, or stores null, then notifies the adapter so every visible cover rebinds
     * with the new subscriptions.
     */
    public void setSubscriptions(ArrayList<Subscription> subscriptions) {
        if ( subscriptions != null ) {
            this.subscriptions = new ArrayList<>(subscriptions);
        } else {
            this.subscriptions = null;
        }

        notifyDataSetChanged();
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {

        final VoDItem item = getItemAt(position);

        if (item == null) return;

        // Looked up before the holder type is checked because both cover layouts take the
        // producer.
        final CompanyProducer producer = ServiceLocator.getTokenService().getProducer(item.getProviderId());

        // A holder of any other type falls through both checks and is left unbound.
        if (holder instanceof LandscapeCoverHolder) {

            final LandscapeCoverHolder vodCoverHolder = (LandscapeCoverHolder) holder;

            vodCoverHolder.reset(coverSize);

            // Binding data
            vodCoverHolder.coverLayout.setView(item, producer, coverSize, false, binder,
                    subscriptions, position, ContentType2.VOD);

        } else if (holder instanceof VodCoverHolder) {

            final VodCoverHolder vodCoverHolder = (VodCoverHolder) holder;

            vodCoverHolder.resetAndSetSize(coverSize);

            // Binding data
            vodCoverHolder.coverLayout.setView(item, producer, false, binder,
                    subscriptions, position, ContentType2.VOD);

        }

    }

    /**
     * Must agree with createViewHolder, which builds a landscape holder only for 4. A null item gives
     * 3, and an item with either an editorial or a landscape image URL gives 4.
     */
    @Override
    public int getCoverType(int position) {
        // 3: portrait VoD cover, 4: landscape cover
        final VoDItem item = getItemAt(position);
        if (item == null)
            return 3;
        else {
            if (item.getEditorialImageUrl() == null && item.getLandscapeCoverImageUrl() == null) {
                return 3;
            } else {

                return 4;
            }

        }
    }

    @Override
    public BaseViewHolder createViewHolder(int viewType, LayoutInflater inflater, ViewGroup viewGroup) {
        // Any type other than 4, including 3, gets a portrait holder.
        if (viewType == 4) {
            return new VodCoverAdapter.LandscapeCoverHolder(inflater.inflate(R.layout.item_cover_landscape, viewGroup, false));

        } else {
            return new VodCoverHolder(inflater.inflate(R.layout.item_cover_vod, viewGroup, false));

        }
    }

}
