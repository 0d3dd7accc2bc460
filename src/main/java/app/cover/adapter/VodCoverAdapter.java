/*
 * Shows VoD items as portrait or landscape covers and opens them through movieListener on click.
 * getItemViewType picks the style from the item's image URLs, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder resets the recycled holder and fills it with the item, its
 * producer from ServiceLocator and the subscription copy. By default movieListener opens the item
 * with a tracker from buildDefaultTracker, and the five-argument constructor replaces it.
 * updateSubscriptions replaces the copy and rebinds every row.
 */
package app.cover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.widgets.layouts.LandscapeCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout;
import com.melvero.mca.gvpclient.model.app.CompanyProducer;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.interfaces.VoDItem;
import com.tid.enjoy.R;

import app.gvp.util.ServiceLocator;
import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.player.callbacks.VoDItemCallback;
import app.d2p.events.ContentNavigator;

import java.util.ArrayList;
import java.util.List;

public class VodCoverAdapter extends BaseCoverAdapter<VoDItem> {

    /**
     * Set only through setSubscriptions; every bound cover receives this list.
     */
    public ArrayList<Subscription> subscriptions;

    public VoDItemCallback movieListener;

    public VodCoverAdapter(Context context, int coverWidth, ArrayList<Subscription> subscriptions, Breadcrumb tracker) {
        super(context, coverWidth, tracker);
        setSubscriptions(subscriptions);

        movieListener = (vodItem, position, type) -> ContentNavigator.openVod(vodItem, buildDefaultTracker(vodItem.getTrackID(), position, type));
    }

    public VodCoverAdapter(Context context, int coverWidth, ArrayList<Subscription> subscriptions, VoDItemCallback movieListener, Breadcrumb tracker) {
        // Runs the other constructor first, so the default listener is created there and then
        // overwritten by the one passed in.
        this(context, coverWidth, subscriptions, tracker);
        this.movieListener = movieListener;
    }

    /**
     * Final, so the constructor's call cannot reach a subclass override; copying keeps later
     * changes to the caller's list out until this is called again.
     */
    public final void setSubscriptions(List<Subscription> subscriptions) {
        this.subscriptions = subscriptions != null ? new ArrayList<>(subscriptions) : null;
    }

    public void updateSubscriptions(List<Subscription> subscriptions) {
        setSubscriptions(subscriptions);
        // The new copy alone does not redraw; notifyDataSetChanged rebinds every row with it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A non-empty portrait URL gives 3 even when landscape URLs exist, only an editorial or
        // landscape URL gives 4, and no URL, or a position past the end, gives 3.
        if (position < getItemCount()) {

            VoDItem item = getItem(position);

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
        final VoDItem vodItem = getItem(position);

        // getItemViewType returns only 3 or 4, so the empty default branch does nothing for
        // holders this adapter creates.
        switch (holder.getItemViewType()) {
            case 4: {
                CompanyProducer producer = ServiceLocator.getTokenService().getProducer(vodItem.getProviderId());
                VodLandscapeHolder catalogLandscapeViewHolder = (VodLandscapeHolder) holder;
                // Clears the recycled holder before setView fills it.
                catalogLandscapeViewHolder.bind();
                catalogLandscapeViewHolder.cover.setView(vodItem, producer, getWidth(), false, movieListener, subscriptions, position, ContentType2.UNKNOWN);
                break;
            }
            case 3: {
                VodMovieHolder movieViewHolder = ((VodMovieHolder) holder);
                movieViewHolder.bind();
                // For a cover width of 356 the height is 200 and the first size argument (int)(200
                // * 0.68) = 136.
                movieViewHolder.cover.setVoDItemWithSubscriptions(vodItem, (int) (getHeight() * 0.68), getHeight(), false, subscriptions);
                movieViewHolder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position captured at bind time goes to the listener; the default
                        // listener puts it on the tracker.
                        movieListener.onItemAction(vodItem, position, ContentType2.UNKNOWN);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        switch (viewType) {
            // default shares case 3, so an unknown type gets the portrait layout.
            default:
            case 3: {
                View itemView = inflateItemView(R.layout.item_cover_portrait, parent);
                result = new VodCoverAdapter.VodMovieHolder(itemView);
                break;
            }
            case 4: {
                View itemView = inflateItemView(R.layout.item_cover_landscape, parent);
                result = new VodCoverAdapter.VodLandscapeHolder(itemView);
                break;
            }
        }
        return result;
    }

    /**
     * Portrait cover holder; bind() clears the previous cover.
     */
    public class VodMovieHolder extends RecyclerView.ViewHolder {

        public MovieCoverLayout cover;

        public VodMovieHolder(View view) {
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
    public class VodLandscapeHolder extends RecyclerView.ViewHolder {

        public LandscapeCoverLayout cover;

        public VodLandscapeHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.widget_cover_landscape);
        }

        public void bind() {
            cover.reset();
        }
    }
}
