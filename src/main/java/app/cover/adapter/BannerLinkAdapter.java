/*
 * Shows link banners in a recycler grid, binding each link into a banner cover sized from the
 * adapter width and marked against the current subscriptions. A click builds a new breadcrumb with
 * the item position and passes the link, the channel and that breadcrumb to the click listener.
 * setSubscriptions copies the new list and rebinds every row.
 */
package app.cover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.widgets.layouts.BannerCoverLayout;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import app.ui.banner.BannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class BannerLinkAdapter extends BaseCoverAdapter<QuadezoLink> {

	public ArrayList<Subscription> subscriptions = null;
    public BannerClickListener linkClickListener;
	public QuadezoChannel channel;

    public BannerLinkAdapter(Context context,
							 int columns,
							 BannerClickListener listener,
							 ArrayList<Subscription> subscriptions,
							 QuadezoChannel channel,
							 Breadcrumb breadcrumb) {
		super(context, columns, breadcrumb);
        this.linkClickListener = listener;
		this.channel = channel;
		updateSubscriptions(subscriptions);
    }

    /**
     * Copies the given list so later changes by the caller do not reach bound rows. A null
     * argument leaves the previous list in place, so subscriptions stays null only until a
     * non-null list arrives.
     */
    public final void updateSubscriptions(List<Subscription> subscriptions) {
        if (subscriptions != null) {
            this.subscriptions = new ArrayList<>(subscriptions);
        }
    }

    public void setSubscriptions(List<Subscription> subscriptions) {
        updateSubscriptions(subscriptions);
        notifyDataSetChanged();
    }

    @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final QuadezoLink link = getItem(position);

        BannerLinkViewHolder bannerViewHolder = (BannerLinkViewHolder) holder;

		// Clears what the recycled layout showed for its previous link before the new link is
		// bound.
		bannerViewHolder.layout.resetViews();
		// The content description is the adapter position as text, for example "3" for the fourth
		// banner.
		bannerViewHolder.layout.setContentDescription(String.valueOf(position));

		bannerViewHolder.layout.setOnClickListener(view -> {
			// Each tap gets a fresh breadcrumb, so the position from one tap never carries into
			// another.
			Breadcrumb breadcrumb = createTracker();
			breadcrumb.withPosition(position);
			linkClickListener.onBannerSelected(link, channel, breadcrumb);
		});

		bannerViewHolder.layout.bindLink(link, getWidth(), false, subscriptions);
	}

	@Override
	public BannerLinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View root = inflateItemView(R.layout.item_cover_banner, parent);
		 return new BannerLinkViewHolder(root);
	}

	/**
	 * Looks up the banner layout once, when the holder is created, so binding can use the field
	 * directly.
	 */
	public class BannerLinkViewHolder extends RecyclerView.ViewHolder {
		public BannerCoverLayout layout;

		public BannerLinkViewHolder(View view) {
			super(view);
			layout = (BannerCoverLayout) view.findViewById(R.id.editorial_cover_layout);
		}
	}
}
