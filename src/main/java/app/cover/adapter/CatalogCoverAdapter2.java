/*
 * Shows catalog items in one of three cover styles and opens the item on click. getItemViewType
 * picks a style per position, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder resets the recycled holder before filling it with the item, the producer or
 * distributor looked up through ServiceLocator, and the subscription list. Clicks go to
 * landscapeListener or l7dListener, which build a per-item tracker with buildDefaultTracker and
 * hand the item to ContentNavigator. updateSubscriptions replaces the subscription copy and
 * rebinds every row.
 */
package app.cover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.widgets.layouts.L7DCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.LandscapeCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout;
import com.melvero.mca.gvpclient.model.app.CompanyProducer;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.entities.DistributorEntity;
import com.melvero.mca.gvpclient.model.interfaces.L7DItem;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoVodCatalogItem;
import com.melvero.mca.gvpclient.model.type.CommercializationType;
import com.tid.enjoy.R;

import app.gvp.util.ServiceLocator;
import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.player.callbacks.L7DItemCallback;
import app.player.callbacks.VoDItemCallback;
import app.d2p.events.ContentNavigator;

import java.util.ArrayList;
import java.util.List;

public class CatalogCoverAdapter2 extends BaseCoverAdapter<QuadezoVodCatalogItem> {

    /**
     * Set only through setSubscriptions; every bound cover receives this list.
     */
    public ArrayList<Subscription> subscriptions;

    public VoDItemCallback landscapeListener;
    public L7DItemCallback l7dListener;

    public CatalogCoverAdapter2(Context context, int coverWidth, ArrayList<Subscription> subscriptions, Breadcrumb tracker) {
        super(context, coverWidth, tracker);
        // setSubscriptions is final, so this constructor call cannot reach a subclass override.
        setSubscriptions(subscriptions);

        // Serves landscape covers and also portrait covers on click; it opens the item as VoD with
        // a tracker carrying the item's track id, the position and the content type.
        landscapeListener = (vodItem, position, type) -> ContentNavigator.openVod(vodItem, buildDefaultTracker(vodItem.getTrackID(), position, type));

        l7dListener = (l7dItem, position, type) -> ContentNavigator.openLinearItem(l7dItem, buildDefaultTracker(l7dItem.getTrackID(), position, type));
    }

    public final void setSubscriptions(List<Subscription> subscriptions) {
        // Copying means later changes to the caller's list stay out until this is called again.
        this.subscriptions = subscriptions != null ? new ArrayList<>(subscriptions) : null;
    }

    public void updateSubscriptions(List<Subscription> subscriptions) {
        setSubscriptions(subscriptions);
        // The new copy alone does not redraw; notifyDataSetChanged rebinds every row with it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Network catch-up is checked first, so such an item uses the L7D layout even with a
        // portrait image. A non-empty portrait URL gives 3, only an editorial or landscape URL
        // gives 4, and no URL, or a position past the end, falls back to 3.
        if (position < getItemCount()) {

            QuadezoVodCatalogItem item = getItem(position);
            if (item.getCommercializationType() == CommercializationType.NETWORK_CATCHUP) {
                return 6;
            }

            String portraitUrl = item.getCoverImageUrl();
            String landscape1Url = item.getEditorialImageUrl();
            String landscape2Url = item.getLandscapeCoverImageUrl();

            if ((portraitUrl != null && !portraitUrl.isEmpty())) {
                return 3;
            } else if (((landscape1Url != null && !landscape1Url.isEmpty()) || (landscape2Url != null && !landscape2Url.isEmpty()))) {
                return 4;
            }
        }
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's own type, which onCreateViewHolder paired with the holder
        // class, so each cast below matches; the catalog item type is assignable to both VoDItem
        // and L7DItem.
        switch (holder.getItemViewType()) {
            case 4: {
                final VoDItem vodItem = getItem(position);
                CompanyProducer producer = ServiceLocator.getTokenService().getProducer(vodItem.getProviderId());
                CatalogLandscapeHolder catalogLandscapeViewHolder = (CatalogLandscapeHolder) holder;
                // bind() clears what a recycled holder showed before setView fills it.
                catalogLandscapeViewHolder.bind();
                catalogLandscapeViewHolder.cover.setView(vodItem, producer, getWidth(), false, landscapeListener, subscriptions, position, ContentType2.UNKNOWN);
                break;
            }
            case 6: {
                final L7DItem l7dItem = getItem(position);
                DistributorEntity distributor = ServiceLocator.getPlaybackService().getDistributor(l7dItem.getDistributor());
                CatalogL7dHolder l7dViewHolder = (CatalogL7dHolder) holder;
                l7dViewHolder.bind();
                ((CatalogL7dHolder) holder).cover.setView(l7dItem, distributor, getWidth(), false, l7dListener, subscriptions, position, ContentType2.UNKNOWN);
                break;
            }
            // Type 3 is handled here.
            default: {
                final VoDItem vodItem = getItem(position);
                CatalogMovieHolder movieViewHolder = ((CatalogMovieHolder) holder);
                movieViewHolder.bind();
                // For a cover width of 356 the height is 200, so the first size argument is
                // (int)(200 * 0.68) = 136.
                movieViewHolder.cover.setVoDItemWithSubscriptions(vodItem, (int) (getHeight() * 0.68), getHeight(), false, subscriptions);
                movieViewHolder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes -1 as the position, which buildDefaultTracker then puts on the
                        // tracker.
                        landscapeListener.onItemAction(vodItem, -1, ContentType2.UNKNOWN);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        switch (viewType) {
            // default shares case 3, so any unknown type gets the portrait layout.
            default:
            case 3: {
                View itemView = inflateItemView(R.layout.item_cover_portrait, parent);
                result = new CatalogCoverAdapter2.CatalogMovieHolder(itemView);
                break;
            }
            case 4: {
                View itemView = inflateItemView(R.layout.item_cover_landscape, parent);
                result = new CatalogCoverAdapter2.CatalogLandscapeHolder(itemView);
                break;
            }
            case 6: {
                View itemView = inflateItemView(R.layout.item_cover_l7d, parent);
                result = new CatalogCoverAdapter2.CatalogL7dHolder(itemView);
                break;
            }
        }
        return result;
    }

    /**
     * Portrait cover holder; bind() clears the previous cover.
     */
    public class CatalogMovieHolder extends RecyclerView.ViewHolder {

        public MovieCoverLayout cover;

        public CatalogMovieHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.widget_cover_portrait);
        }

        public void bind() {
            cover.clearCover();
        }
    }

    /**
     * Landscape cover holder; bind() resets the cover.
     */
    public class CatalogLandscapeHolder extends RecyclerView.ViewHolder {

        public LandscapeCoverLayout cover;

        public CatalogLandscapeHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.widget_cover_landscape);
        }

        public void bind() {
            cover.reset();
        }
    }

    /**
     * Catch-up cover holder; bind() resets its views.
     */
    public class CatalogL7dHolder extends RecyclerView.ViewHolder {

        public L7DCoverLayout cover;

        public CatalogL7dHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.widget_cover_l7d);
        }

        public void bind() {
            cover.resetViews();
        }
    }
}
