/*
 * Pages through link banners, one newly inflated banner per page. Each banner uses the cover
 * width, with the height derived from a 1.78 ratio. setLinks replaces the list only when the new
 * one is non-empty and differs from it, then triggers the pager to rebuild its pages. Clicks reuse
 * a single breadcrumb, set its position and a clear section type, and pass it to the listener with
 * no channel.
 */
package app.cover.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melvero.mca.go.common.widgets.layouts.BannerCoverLayout;
import com.melvero.mca.gvpclient.model.app.Subscription;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoLink;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import analytics.BreadcrumbItemList;
import app.common.DeviceUtils;
import app.ui.banner.BannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class BannerCoverPagerAdapter extends CoverPagerAdapter {

	/**
	 * Final, and changed in place by setLinks, so the reference never changes.
	 */
	public final List<QuadezoLink> links    = new ArrayList<>();
	public ArrayList<Subscription> subscriptions;
	public BannerClickListener linkClickListener;

	public Breadcrumb clickHandler;

	public BannerCoverPagerAdapter(Context context, int coverWidth, BannerClickListener listener, ArrayList<Subscription> subscriptions, Breadcrumb breadcrumb) {
		super(context, coverWidth, 1.78);
		this.linkClickListener = listener;
		this.clickHandler = breadcrumb;
		setSubscriptions(subscriptions);
	}

	/**
	 * Stores a copy, or null. No refresh is triggered here, so only pages instantiated afterwards
	 * see the new list.
	 */
	public final void setSubscriptions(ArrayList<Subscription> subscriptions) {
		if (subscriptions != null) {
			this.subscriptions = new ArrayList<>(subscriptions);
		} else {
			this.subscriptions = null;
		}
	}

	@Override
	public int getCount() {
		return links.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		final QuadezoLink link = links.get(position);

		// Inflated without a parent, then added to the container at index 0 below.
		View root = inflater.inflate(R.layout.item_cover_banner, null, false);

		BannerViewHolder bannerViewHolder = new BannerViewHolder(root);
		// The holder is kept as the root's tag so it stays attached to the page view.
		root.setTag(bannerViewHolder);

		bannerViewHolder.layout.resetViews();
		bannerViewHolder.layout.setContentDescription(String.valueOf(position));

		bannerViewHolder.layout.setOnClickListener(v -> {
				// The same breadcrumb object is updated on every click, so it carries the values
				// of the latest tap.
				clickHandler.withPosition(position);
				clickHandler.withSectionType(BreadcrumbItemList.SectionType.Clear.INSTANCE);
				linkClickListener.onBannerSelected(link, null, clickHandler);
			});

		bannerViewHolder.layout.bindLink(link, getCoverWidth(), false, subscriptions);
		container.addView(root, 0);
		return root;
	}

	public void setLinks(List<QuadezoLink> items) {
		// Null or empty input is ignored, and the current banners stay.
		if (items != null && !items.isEmpty()) {
			if (!DeviceUtils.areListsEqual(this.links, items)) {
				this.links.clear();
				this.links.addAll(items);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public float calculatePageScale() {
		// The base constructor and phones use this as the page width, so each page fills the
		// pager. It runs before this class's fields are set, so it must not read them.
		return 1;
	}

	public class BannerViewHolder {
		public BannerCoverLayout layout;

		public BannerViewHolder(View view) {
			layout = (BannerCoverLayout) view.findViewById(R.id.editorial_cover_layout);
		}
	}
}
