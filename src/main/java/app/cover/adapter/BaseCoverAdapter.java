/*
 * Base RecyclerView adapter for rows of covers: it holds the item list, the cover size and the
 * analytics tracker that subclasses use when binding and on clicks. A VisibleRangeListener caller
 * reports the visible window through onRangeChanged, and getVisibleIds turns that window into the
 * ids of the items on screen, using defaults until a window has been reported. Subclasses build a
 * per-item tracker with buildTracker or buildDefaultTracker, both starting from a duplicate of the
 * shared tracker.
 */
package app.cover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.gvpclient.model.interfaces.Item;

import analytics.Breadcrumb;
import analytics.BreadcrumbItemList;
import app.analytics.model2.ContentType2;
import app.common.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseCoverAdapter<T extends Item> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements VisibleRangeListener {

    public final LayoutInflater inflater;
    /**
     * Weak, so the adapter does not keep the Context alive; get() can return null once it has been
     * collected.
     */
    public WeakReference<Context> contextRef;

    public final int width;
    /**
     * The int cast truncates: a cover width of 356 gives 356 / 1.78 = 200.
     */
    public final int height;
    public final boolean isTablet;

    /**
     * Both stay -1 until onRangeChanged runs, and the getters below turn negative values into
     * defaults.
     */
    public int firstVisible = -1;
    public int visibleCount = -1;
    /**
     * Returned by getItemIdAt for positions with no item; getVisibleIds drops ids of zero or
     * below, so it never reports this one.
     */
    public Long emptyId = -1L;

    public ArrayList<T> items = new ArrayList<>();

    public Breadcrumb tracker;

    public BaseCoverAdapter(Context context, int coverWidth, Breadcrumb tracker) {
        super();
        isTablet = DeviceUtils.isTablet(context);
        inflater = LayoutInflater.from(context);
        this.tracker = tracker;
        this.width = coverWidth;
        // Cover height derived from the width with a 1.78 aspect ratio
        this.height = (int) (coverWidth / 1.78);

        contextRef = new WeakReference<>(context);
    }

    public View inflateItemView(final int layout, final ViewGroup parent) {
        return inflater.inflate(layout, parent, false);
    }

    @Override
    public void onRangeChanged(int firstVisible, int visibleItemCount) {
        String msg = "[updateVisiblePositions] firstChild["
                + firstVisible + "] visibleItemCount["
                + visibleItemCount + "]";

        this.firstVisible = firstVisible;
        this.visibleCount = visibleItemCount;
    }

    @Override
    public List<Long> getVisibleIds() {

        // Before any range is reported on a phone, first is 0 and the count 2, so last is 1; with
        // a single item it is clamped to 0 below.
        int firstVisiblePosition = getFirstVisiblePosition();
        int lastVisiblePosition = getFirstVisiblePosition()
                + getVisibleItemCount() - 1;

        // The getter never returns a negative first position, so null comes only when the first
        // position is 0 and the reported count is 0.
        if ((firstVisiblePosition < 0) || (lastVisiblePosition < 0))
            return null;

        // Clamping keeps the loop inside the list; with no items last becomes -1 and an empty
        // list, not null, is returned.
        if (lastVisiblePosition >= getItemCount()) {
            lastVisiblePosition = getItemCount() - 1;
        }

        ArrayList<Long> visibleItemsIds = new ArrayList<>();
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {

            Long oid = getItemIdAt(i);
            // Skips positions with no item, null items and items whose id is zero or negative.
            if (oid > 0) {
                visibleItemsIds.add(getItemIdAt(i));
            }
        }

        String msg = "[getVisibleItemsIds]: firstVisiblePosition["
                + firstVisiblePosition + "] " + " lastVisiblePosition["
                + lastVisiblePosition + "] COUNT[" + getItemCount()
                + "] visibleItemsIds[" + visibleItemsIds + "]";

        return visibleItemsIds;
    }

    public Breadcrumb createTracker() {
        // buildTracker sets its fields on what duplicate() returns rather than on the shared
        // tracker field.
        return tracker.duplicate();
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public T getItem(final int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getFirstVisiblePosition() {
        return firstVisible < 0 ? 0 : firstVisible;
    }

    // Falls back to a default count until the visible range is known
    public int getVisibleItemCount() {
        // Tablets assume 5 visible covers and other devices 2.
        return visibleCount < 0 ? (isTablet ? 5 : 2) : visibleCount;
    }

    public void setItems(final List<? extends T> items) {
        // A null or empty list leaves the current items in place and an equal list skips the full
        // refresh; otherwise the contents are copied into the adapter's own list.
        if (items != null && !items.isEmpty() && !DeviceUtils.listsEqual(this.items, items)) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public final Long getItemIdAt(int position) {
        // Positions at or past the end yield emptyId instead of an IndexOutOfBoundsException.
        if (getItemCount() == 0 || position >= getItemCount()) {
            return emptyId;
        }
        if (items == null || position >= items.size()) {
            return emptyId;
        }
        T item = items.get(position);
        return item != null ? item.getId() : emptyId;
    }

    public Breadcrumb buildTracker(String trackId, int position, ContentType2 contentType, BreadcrumbItemList.SectionType section) {
        Breadcrumb result = createTracker();
        result.setTrackId(trackId);
        result.setContentType(contentType);
        result.withPosition(position);
        result.withSectionType(section);
        return result;
    }

    public Breadcrumb buildDefaultTracker(String trackId, int position, ContentType2 contentType) {
        return buildTracker(trackId, position, contentType, BreadcrumbItemList.SectionType.Empty.INSTANCE);
    }

    public void trackEvent(String eventType) {
        // Changes the shared tracker itself rather than a duplicate, so it affects what
        // createTracker duplicates from then on.
        tracker.setUxReference(eventType);
    }

    public void setTracker(Breadcrumb tracker) {
        this.tracker = tracker;
    }
}
