/*
 * Shows a mixed catalog row in which each item is drawn as a live, portrait, landscape or
 * last-7-days cover, chosen from its data. getItemViewType gives each item a numeric type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it with the callback
 * for that kind and the copied subscription list. Live layouts are remembered by item id in
 * liveLayouts, so updateTimeTick can redraw only the visible live covers. The default callbacks
 * open content through ContentNavigator with a default tracker; the longer constructor replaces
 * them.
 */
package app.cover.adapter;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.widgets.layouts.L7DCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.LandscapeCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.LiveCoverLayout;
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout;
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

import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;
import app.d2p.events.ContentNavigator;
import app.gvp.util.ServiceLocator;
import app.player.callbacks.L7DItemCallback;
import app.player.callbacks.LiveScheduleCallback;
import app.player.callbacks.VoDItemCallback;

import java.util.ArrayList;
import java.util.List;

public class CatalogCoverAdapter extends BaseCoverAdapter<QuadezoGenericCatalogItem> {

	public ArrayList<Subscription> subscriptions;
	public VoDItemCallback       movieClickListener;
	public L7DItemCallback       landscapeClickListener;
	public LiveScheduleCallback  liveClickListener;
	/**
	 * Keyed by item id, not by adapter position. onBindViewHolder writes to it and updateTimeTick
	 * reads from it.
	 */
	public LongSparseArray<LiveCoverLayout> liveLayouts = new LongSparseArray<>();

	public CatalogCoverAdapter(Context context,
							   int columns,
							   ArrayList<Subscription> subscriptions,
							   Breadcrumb breadcrumb) {
		super(context, columns, breadcrumb);
		updateSubscriptions(subscriptions);
		// Clears all three callbacks before the defaults below are assigned, so once construction
		// ends the fields hold the defaults.
		setListeners(null, null, null);

		// Each default callback opens the item with a tracker built from the item's track id, the
		// reported position and the content type.
		movieClickListener = (vodItem, position, type) -> ContentNavigator.openVod(vodItem,
																				   buildDefaultTracker(vodItem.getTrackID(), position, type));

		liveClickListener = (schedule, position, type) -> ContentNavigator.openScheduleDefault(schedule,
																							   buildDefaultTracker(schedule.getTrackID(), position, type));

		landscapeClickListener = (l7dItem, position, type) -> ContentNavigator.openLinearItem(l7dItem,
																							  buildDefaultTracker(l7dItem.getTrackID(), position, type));

	}

	public CatalogCoverAdapter(Context context,
							   int columns,
							   ArrayList<Subscription> subscriptions,
							   VoDItemCallback eventClickListener,
							   LiveScheduleCallback liveClickListener,
							   L7DItemCallback landscapeClickListener,
							   Breadcrumb breadcrumb) {
		// Runs the short constructor first, so the defaults exist, then overwrites all three. A
		// null argument here leaves that kind of cover with a null callback.
		this(context, columns, subscriptions, breadcrumb);
		setListeners(eventClickListener, liveClickListener, landscapeClickListener);
	}

	/**
	 * Stores a copy, or null when given null, so a later null clears the subscriptions used by
	 * later binds.
	 */
	public final void updateSubscriptions(List<Subscription> subscriptions) {
		if (subscriptions != null) {
			this.subscriptions = new ArrayList<>(subscriptions);
		} else {
			this.subscriptions = null;
		}
	}

	public void setSubscriptions(List<Subscription> subscriptions) {
		updateSubscriptions(subscriptions);
		notifyDataSetChanged();
	}

	/**
	 * Portrait covers read movieClickListener at click time. Live, landscape and L7D covers
	 * receive the callback object at bind time, so they keep the old one until they are bound
	 * again.
	 */
	public final void setListeners(VoDItemCallback vodListener, LiveScheduleCallback liveListener,
			L7DItemCallback landscapeListener) {
		this.movieClickListener = vodListener;
		this.liveClickListener = liveListener;
		this.landscapeClickListener = landscapeListener;
	}

	// View types: 2 live, 3 portrait VoD, 4 landscape VoD, 6 L7D
	@Override
	public int getItemViewType(int position) {
		// Positions past the end fall through to the portrait type 3.
		if (position < getItemCount()) {
			QuadezoGenericCatalogItem item = getItem(position);
			// An item whose pid contains "LSC" is drawn as live, whatever its images or
			// commercialization type.
			if (item.pid.contains("LSC")) {
				return 2;
			}
			// Catch-up network items get the last-7-days layout before any image is checked.
			if (item.getCommercializationType() == CommercializationType.NETWORK_CATCHUP) {
				return 6;
			} else {
				String portraitImage = item.getCoverImageUrl();

				// The editorial image comes first. The landscape cover image is used only when the
				// editorial image is null or empty.
				String landscapeImage = item.getEditorialImageUrl();
				if (landscapeImage == null || landscapeImage.isEmpty()) {
					landscapeImage = item.getLandscapeCoverImageUrl();
				}

				// A portrait image takes priority. An item with both a portrait cover and an
				// editorial image gets type 3, one with only an editorial image gets 4, and one
				// with no images at all gets 3.
				if (portraitImage != null && !portraitImage.isEmpty()) {
					return 3;
				}

				else if ((landscapeImage != null && !landscapeImage.isEmpty())) {
					return 4;
				}
			}
		}
		return 3;
	}

	/**
	 * Re-applies each visible live item's schedule to the layout registered under its id, so the
	 * cover redraws its live state. Items that are not live, or that have no registered layout,
	 * are skipped.
	 */
	public void updateTimeTick() {
		int firstVisiblePosition = getFirstVisiblePosition();
		// Example: a first visible position of 5 with 4 visible items gives 8. With only 7 items,
		// the clamp below lowers it to 6.
		int lastVisiblePosition = getFirstVisiblePosition() + getVisibleItemCount() - 1;

		String message = "updateTimeTick: firstVisiblePosition[" + firstVisiblePosition + "]  lastVisiblePosition["
				+ lastVisiblePosition + "] COUNT[" + getItemCount() + "]";

		// A negative bound means there is no usable range, so nothing is refreshed.
		if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
			return;
		}

		// adjust last visible position in case it is greater than the total number of items
		if (lastVisiblePosition >= getItemCount()) {
			lastVisiblePosition = getItemCount() - 1;
		}

		for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
			QuadezoGenericCatalogItem rawItem = getItem(i);
			if (rawItem.isLive()) {
				// The raw item is converted into a new LiveSchedule on every tick, so the layout
				// receives a fresh model.
				LiveSchedule schedule = QuadezoScheduleKt.toModel(rawItem);
				LiveCoverLayout coverLayout = liveLayouts.get(rawItem.getId());
				if (coverLayout != null) {
					coverLayout.setView(schedule, schedule.channelMode, liveClickListener, i, ContentType2.UNKNOWN);
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder holder;

		// These type numbers must match those from getItemViewType. An unknown type falls back to
		// the portrait layout, which matches the default bind branch that casts to
		// MovieViewHolder.
		switch (viewType) {
			case 2:
				View exeriencePickerView = inflateItemView(R.layout.item_cover_live, parent);
				holder = new LiveViewHolder(exeriencePickerView);
				break;
			case 3:
				View portraitView = inflateItemView(R.layout.item_cover_portrait, parent);
				holder = new MovieViewHolder(portraitView);
				break;
			case 4:
				View landscapeView = inflateItemView(R.layout.item_cover_landscape, parent);
				holder = new LandscapeViewHolder(landscapeView);
				break;
			case 6:
				View l7ddView = inflateItemView(R.layout.item_cover_l7d, parent);
				holder = new L7DViewHolder(l7ddView);
				break;
			default:
				View portView = inflateItemView(R.layout.item_cover_portrait, parent);
				holder = new MovieViewHolder(portView);
				break;

		}
		return holder;
	}

    @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


		// Switches on the holder's own type instead of recomputing it from the item, so each cast
		// matches the holder that onCreateViewHolder created.
		switch (holder.getItemViewType()) {
		case 2:
			LiveSchedule model = QuadezoScheduleKt.toModel(getItem(position));
			LiveViewHolder liveHolder = (LiveViewHolder) holder;
			liveHolder.refresh();
			liveHolder.layout.setSize(getWidth());
			liveHolder.layout.setView(model, model.channelMode, liveClickListener, position, ContentType2.UNKNOWN);
			// Registers the layout under the schedule id so updateTimeTick can find it on later
			// ticks.
			liveLayouts.put(model.getId(), liveHolder.layout);
			break;
		case 3:
		// Any type not listed shares the portrait branch.
		default:
			final VoDItem item = getItem(position);

			MovieViewHolder portraitHolder = (MovieViewHolder) holder;
			portraitHolder.refresh();

			int height = getHeight();
			// Portrait covers keep a 0.68 width-to-height ratio. A height of 300 gives a width of
			// (int) 204.0 = 204.
			int width = (int) (height * 0.68);
			portraitHolder.layout.setVoDItemWithSubscriptions(item, width, height, false, subscriptions);

			portraitHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click reports position -1 and reads movieClickListener through the
					// adapter when clicked, so a later setListeners call reaches portrait covers
					// that are already bound.
					movieClickListener.onItemAction(item, -1, ContentType2.UNKNOWN);
				}
			});

			break;

		case 4:
			final VoDItem vodItem = getItem(position);
			// The provider is looked up from the token service on every bind and passed to the
			// layout along with the movie callback.
			CompanyProducer provider = ServiceLocator.getTokenService().getProducer(vodItem.getProviderId());

			LandscapeViewHolder landscapeHolder = (LandscapeViewHolder) holder;
			landscapeHolder.refresh();
			landscapeHolder.layout.setView(vodItem, provider, getWidth(), false, movieClickListener, subscriptions, position, ContentType2.UNKNOWN);
		break;

		case 6:
			L7DItem l7dItem = getItem(position);

			// The distributor is resolved from the playback service on every bind; the L7D cover
			// gets the landscape callback.
			DistributorEntity entity = ServiceLocator.getPlaybackService().getDistributor(l7dItem.getDistributor());

			L7DViewHolder l7dHolder = (L7DViewHolder) holder;
			l7dHolder.refresh();
			l7dHolder.layout.setView(l7dItem, entity, getWidth(), false, landscapeClickListener, subscriptions, position, ContentType2.UNKNOWN);
			break;
		}

	}

	/**
	 * Each holder kind has a refresh that clears the layout's previous state before it is bound
	 * again.
	 */
	public class LiveViewHolder extends RecyclerView.ViewHolder {
		public LiveCoverLayout layout;

		public LiveViewHolder(View view) {
			super(view);
			layout = (LiveCoverLayout) view.findViewById(R.id.widget_cover_live);
		}

		public void refresh() {
			layout.resetCoverColor();
		}
	}

	public class MovieViewHolder extends RecyclerView.ViewHolder {
		public MovieCoverLayout layout;

		public MovieViewHolder(View view) {
			super(view);
			layout = (MovieCoverLayout) view.findViewById(R.id.widget_cover_portrait);
		}

		public void refresh() {
			layout.clearCover();
		}
	}

	public class LandscapeViewHolder extends RecyclerView.ViewHolder {
		public LandscapeCoverLayout layout;

		public LandscapeViewHolder(View view) {
			super(view);
			layout = (LandscapeCoverLayout) view.findViewById(R.id.widget_cover_landscape);
		}

		public void refresh() {
			layout.reset();
		}
	}



	public class L7DViewHolder extends RecyclerView.ViewHolder {
		public L7DCoverLayout layout;

		public L7DViewHolder(View view) {
			super(view);
			layout = (L7DCoverLayout) view.findViewById(R.id.widget_cover_l7d);
		}

		public void refresh() {
			layout.resetViews();
		}
	}
}
