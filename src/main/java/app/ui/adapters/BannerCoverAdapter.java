/*
 * Binds QuadezoLink items into editorial banner covers for a list built on
 * AvailableSubscriptionsAdapter. createViewHolder inflates one banner layout per row. bindItem
 * fills that layout, handing the shared channel and a copied subscription list to its bindLink.
 * Clicks are routed to navigator with a breadcrumb from getPageContext, tagged with the row
 * position.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvero.mca.go.common.widgets.layouts.BannerCoverLayout;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import app.ui.banner.BannerClickListener;

import java.util.ArrayList;

/**
 * Shows each QuadezoLink as an editorial banner cover. A click passes the link, the channel and a
 * breadcrumb carrying the item's position to navigator.
 */
public class BannerCoverAdapter extends AvailableSubscriptionsAdapter<QuadezoLink> {

    /**
     * Must be set before a bound cover is clicked, because the click listener calls it without a
     * null check.
     */
    public BannerClickListener navigator;

    /**
     * Passed unchanged with every selected banner, so all items in this adapter are reported under
     * the same channel.
     */
    public QuadezoChannel channel;

    public ArrayList<Subscription> subscriptions;

    public BannerCoverAdapter(Context ctx, BannerClickListener navigator, ArrayList<Subscription> subscriptions,
                              QuadezoChannel channel, Breadcrumb breadcrumb) {
        super(ctx, breadcrumb);

        this.navigator = navigator;
        this.channel = channel;

        setSubscriptions(subscriptions);

    }

    /**
     * Stores a copy rather than the caller's list, so later edits by the caller do not reach the
     * covers; null stays null. It is final because the constructor calls it. It does not notify
     * the adapter, so rows already bound keep the old list until they are rebound.
     */
    public final void setSubscriptions(ArrayList<Subscription> subscriptions) {
        if ( subscriptions != null ) {
            this.subscriptions = new ArrayList<>(subscriptions);
        } else {
            this.subscriptions = null;
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {

        final QuadezoLink banner = getItemAt(position);

        BannerCoverHolder bCoverHolder = (BannerCoverHolder) holder;

        // Clears what the previous item left behind, since holders are recycled between positions.
        bCoverHolder.coverLayout.resetViews();
        bCoverHolder.coverLayout.setContentDescription(String.valueOf(position));

        bCoverHolder.coverLayout.setOnClickListener(v -> {
            // The breadcrumb is fetched when the click happens, not at bind time, and is tagged
            // with the position captured when this row was bound.
            Breadcrumb bc = getPageContext();
            bc.withPosition(position);
            navigator.onBannerSelected(banner, channel, bc);
        });

        bCoverHolder.coverLayout.bindLink(banner, coverSize, false, subscriptions);
    }

    @Override
    public BaseViewHolder createViewHolder(int viewType, LayoutInflater inflater, ViewGroup viewGroup) {
        return new BannerCoverHolder(inflater.inflate(R.layout.item_cover_banner, viewGroup, false));
    }

    /**
     * Every position reports the same type, so createViewHolder never needs to look at viewType.
     */
    @Override
    public int getCoverType(int position) {
        // editorial banner cover
        return 9;
    }

    public class BannerCoverHolder extends BaseViewHolder {

        public BannerCoverLayout coverLayout;

        public BannerCoverHolder(View view) {
            super(view);
            coverLayout = view.findViewById(R.id.editorial_cover_layout);
        }

    }

}
