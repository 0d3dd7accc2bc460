/*
 * Shows last-7-days catalog items in a single-type recycler grid. Each item is bound into an L7D
 * cover together with its distributor, the adapter width, the click callback and the copied
 * subscriptions. The default callback opens the item through ContentNavigator, with a default
 * tracker built from the item's track id. The longer constructor replaces that callback.
 */
package app.cover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.widgets.layouts.L7DCoverLayout;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.entities.DistributorEntity;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.d2p.events.ContentNavigator;
import app.gvp.util.ServiceLocator;
import app.player.callbacks.L7DItemCallback;

import java.util.ArrayList;

public class L7DCatalogAdapter extends BaseCoverAdapter<L7DItem> {

    public ArrayList<Subscription> subscriptions;
    public L7DItemCallback  clickListener;

    public L7DCatalogAdapter(Context context, int columns, ArrayList<Subscription> subscriptions, Breadcrumb breadcrumb) {
        super(context, columns, breadcrumb);
        updateSubscriptions(subscriptions);

        clickListener = (l7dItem, position, type) -> ContentNavigator.openLinearItem(l7dItem,
                                                                                     buildDefaultTracker(l7dItem.getTrackID(), position, type));
    }

    public L7DCatalogAdapter(Context context, int columns, ArrayList<Subscription> subscriptions, L7DItemCallback clickListener,
                             Breadcrumb breadcrumb) {
        this(context, columns, subscriptions, breadcrumb);
        // Overwrites the default set by the delegated constructor. Passing null leaves every cover
        // with a null callback.
        this.clickListener = clickListener;
    }

    /**
     * Copies the list and rebinds every row, because each bind passes the current list to the
     * layout.
     */
    public void setSubscriptions(ArrayList<Subscription> subscriptions) {
        updateSubscriptions(subscriptions);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        L7DItem l7dItem = getItem(position);

        // The distributor is resolved from the playback service on each bind, not cached.
        DistributorEntity entity = ServiceLocator.getPlaybackService().getDistributor(l7dItem.getDistributor());

        L7DItemViewHolder l7dHolder = (L7DItemViewHolder) holder;
        // Clears what remains from the item the recycled holder showed before.
        l7dHolder.refresh();
        l7dHolder.layout.setView(l7dItem, entity, getWidth(), false, clickListener, subscriptions, position, ContentType2.UNKNOWN);

    }

    /**
     * Stores a copy, or null for null input, so the caller's list can change without affecting
     * later binds.
     */
    public final void updateSubscriptions(ArrayList<Subscription> subscriptions) {
        if (subscriptions != null) {
            this.subscriptions = new ArrayList<>(subscriptions);
        } else {
            this.subscriptions = null;
        }
    }

    @Override
    public L7DItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored because every row uses the same layout.
            View l7ddView = inflateItemView(R.layout.item_cover_l7d, parent);
            return new L7DItemViewHolder(l7ddView);
    }

    public class L7DItemViewHolder extends RecyclerView.ViewHolder {
        public L7DCoverLayout layout;

        public L7DItemViewHolder(View view) {
            super(view);
            layout = (L7DCoverLayout) view.findViewById(R.id.widget_cover_l7d);
        }

        public void refresh() {
            layout.resetViews();
        }
    }
}
