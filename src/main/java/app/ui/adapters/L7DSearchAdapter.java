/*
 * Search grid that shows only L7D covers. getCoverType returns 6 for every position, so the base
 * adapter's loading, header and no-content rows are the only other types, and createViewHolder
 * always makes an L7DOnlyHolder. bindItem looks up the item's distributor and fills the cover with
 * it, the subscription copy, the click callback and content type L7D. The default callback opens
 * the item through ContentNavigator with a per-cover page context, and the second constructor
 * replaces that callback.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvero.mca.go.common.widgets.layouts.L7DCoverLayout;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.entities.DistributorEntity;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.tid.enjoy.R;

import app.gvp.util.ServiceLocator;
import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.player.callbacks.L7DItemCallback;
import app.d2p.events.ContentNavigator;

import java.util.ArrayList;
import java.util.List;

public class L7DSearchAdapter extends AvailableSubscriptionsAdapter<L7DItem> {

    public L7DItemCallback callback;
    public ArrayList<Subscription> subscriptions;

    public L7DSearchAdapter(Context context, List<Subscription> subscriptions, Breadcrumb pageContext) {
        super(context, pageContext);
        if(subscriptions != null) {
            this.subscriptions = new ArrayList<>(subscriptions);
        }
        // The callback builds tracking context from the item's track id, position and content type
        // before navigating.
        callback = (item, position, contentType) ->
                ContentNavigator.openLinearItem(item, createPageContext(item.getTrackID(), position, contentType));
    }

    public L7DSearchAdapter(Context context, List<Subscription> subscriptions,
                            L7DItemCallback callback,
                            Breadcrumb pageContext) {
        this(context, subscriptions, pageContext);
        this.callback = callback;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {

        // Placeholders and out-of-range positions give null and are skipped; the cast below holds
        // because every cover position is created as an L7DOnlyHolder.
        L7DItem item = getItemAt(position);
        if (item == null) {
            return;
        }
        DistributorEntity distributor =
                ServiceLocator.getPlaybackService().getDistributor(item.getDistributor());

        L7DOnlyHolder landscapeHolder = (L7DOnlyHolder) holder;
        landscapeHolder.bindCover(layoutMode);
        landscapeHolder.coverLayout.setView(item, distributor,
                layoutMode, false,
                callback,
                subscriptions,
                position, ContentType2.L7D);

    }

    @Override
    public int getCoverType(int position) {
        return 6;
    }

    @Override
    public BaseViewHolder createViewHolder(int viewType, LayoutInflater inflater, ViewGroup parent) {
        View landscapeL7d = inflater.inflate(R.layout.item_cover_l7d, parent, false);
        return new L7DOnlyHolder(landscapeL7d);
    }

    /**
     * Replaces the list with a copy, or null, and redraws every row so covers are bound with the
     * new subscriptions.
     */
    public void setSubscriptions(ArrayList<Subscription> subscriptions) {
        if(subscriptions!= null) {
            this.subscriptions = new ArrayList<>(subscriptions);
        } else {
            this.subscriptions = null;
        }
        notifyDataSetChanged();
    }


    public static class L7DOnlyHolder extends BaseViewHolder {
        public L7DCoverLayout coverLayout;

        public L7DOnlyHolder(View itemView) {
            super(itemView);
            coverLayout = (L7DCoverLayout) itemView.findViewById(R.id.widget_cover_l7d);
        }

        /**
         * layoutMode is ignored; resetting clears views left on this recycled holder by its
         * previous item.
         */
        public void bindCover(int layoutMode) {
            coverLayout.resetViews();
        }
    }
}
