/*
 * Base RecyclerView adapter for cover grids that mixes real items with placeholder rows. Header
 * and no-content rows are QuadezoItem placeholders kept in items with ids -2 and -1. The loading
 * row is not in items at all: hasFooter adds one extra position after the list. getItemViewType
 * maps these rows to view types 1, 8 and 0, which onCreateViewHolder serves with views inflated
 * once in the constructor. Every other position goes to the subclass through getCoverType,
 * createViewHolder and bindItem, and negative ids let getItemAt and getVisibleItemIds skip
 * placeholders.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.gvpclient.model.interfaces.Item;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem;
import com.tid.enjoy.R;

import analytics.Breadcrumb;
import app.analytics.model2.ContentType2;

import java.util.ArrayList;
import java.util.List;

public abstract class AvailableSubscriptionsAdapter<T extends Item> extends RecyclerView.Adapter<AvailableSubscriptionsAdapter.BaseViewHolder> {

    // Item IDs
    public Long nullId = -1l;
    /**
     * Placeholder ids are negative so that isInvalidItem rejects them; footerId equals nullId, so
     * getIdAt returns the same value for the no-content row and for an out-of-range position.
     */
    public long footerId = -1l;
    public long headerId = -2l;

    /**
     * When true, getItemCount adds one loading row after the items; within this class only
     * addItems assigns it.
     */
    public boolean hasFooter;
    /**
     * While this stays zero, setTitle passes it as titleRes and showHeader needs titleRes above it
     * to show the icon, so setTitle never shows an icon.
     */
    public int headerTitleRes = 0;

    public Breadcrumb pageContext;

    /**
     * Each of these three views is inflated once, without a parent, and handed to every holder
     * created for its view type.
     */
    public View loadingView;
    public View headerView;
    public View noContentView;

    /**
     * Holds real items plus header and no-content placeholders; grid positions equal indexes here,
     * except for the loading row after the end.
     */
    public ArrayList<T> items = new ArrayList<>();
    public int layoutMode;
    /**
     * Width of one cover in pixels, the column width the grid hands in.
     */
    public int coverSize;


    /**
     * The layout getters are overridable and run before any subclass constructor body, so
     * overrides must not depend on subclass fields.
     */
    public AvailableSubscriptionsAdapter(Context context, Breadcrumb pageContext) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.pageContext = pageContext;

        loadingView = inflater.inflate(getLoadingLayoutId(), null);
        headerView = inflater.inflate(getHeaderLayoutId(), null);
        noContentView = inflater.inflate(getFooterLayoutId(), null);
    }

    /**
     * A non-empty title fills the shared header view, shows the icon from titleRes only when
     * titleRes is above headerTitleRes, and inserts a header placeholder at index titleIcon. A
     * null or empty title removes the last header placeholder instead. For example, setTitle with
     * a non-empty title inserts the header at index 0 with the icon hidden.
     */
    public void showHeader(String title, int titleRes, int titleIcon) {
        if (title != null && !title.isEmpty()) {
            TextView titleView = (TextView) headerView.findViewById(R.id.title_header);
            titleView.setText(title);

            ImageView iconView = (ImageView) headerView.findViewById(R.id.image_header);
            if (titleRes > headerTitleRes) {
                iconView.setImageResource(titleRes);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
            insertItem(headerId, titleIcon);
        } else {
            removeItem(headerId);
        }
    }

    /**
     * Every row is redrawn because holders read layoutMode when they are bound.
     */
    public void setViewMode(int layoutMode) {
        setLayoutMode(layoutMode);
        this.notifyDataSetChanged();
    }

    /**
     * Returns nullId (-1) past the list, including the loading row, and for null entries;
     * placeholders return their own negative id.
     */
    public final Long getIdAt(int position) {
        if (getItemCount() == 0 || position >= getItemCount()) {
            return nullId;
        }

        if (items == null || position >= items.size()) {
            return nullId;
        }

        Item item = items.get(position);
        if (item != null) {
            return item.getId();
        }
        return nullId;
    }

    public void addFooter() {
        // Unlike hasFooter, this adds the no-content placeholder as a real entry after the current
        // items.
        insertItem(footerId, items.size());
    }

    public boolean isFooterPosition(int pos) {
        // Matches only the extra loading row: with 5 items and hasFooter set, getItemCount is 6
        // and position 5 matches.
        return hasFooter && (pos == getItemCount() - 1);
    }

    public boolean isHeaderItem(int position) {
        return isItemIdAt(position, headerId);
    }

    public boolean isFooterItem(int position) {
        return isItemIdAt(position, footerId);
    }

    // Inserts the footer row at the first position.
    public void hideFooter() {
        insertItem(footerId, 0);
    }

    public void setTitle(String title) {
        showHeader(title, headerTitleRes, 0);
    }

    public void clearItems() {
        // hasFooter is left unchanged, so a cleared list can still report one loading row.
        if(items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasFooter ? 1 : 0);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Types 0, 1 and 8 reuse the constructor's views; every other type must be built by the
        // subclass's createViewHolder.
        switch (viewType) {
            case 0: // Footer type
                return new LoadingHolder(loadingView);
            case 1: // Header type
                return new HeaderHolder(headerView);
            case 8: // Footer type
                return new NoContentHolder(noContentView);
            default:
                return createViewHolder(viewType, inflater, parent);
        }
    }

    /**
     * Copies the incoming list and appends it. A null or empty list keeps the current items but
     * turns hasFooter off, so the loading row disappears. Either way the whole grid is redrawn.
     */
    public void addItems(List<T> items, boolean hasFooter) {
        if (items != null && items.size() > 0) {
            ArrayList<T> addedItems = new ArrayList<>(items);
            this.hasFooter = hasFooter;
            this.items.addAll(addedItems);
        } else {
            this.hasFooter = false;
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {

        // The casts below hold because onCreateViewHolder built the holder for the same view type;
        // the three bind hooks do nothing unless a subclass overrides them.
        int type = getItemViewType(position);

        if (type == 1) {
            bindHeaderHolder((HeaderHolder) holder, position);
            return;
        } else if (type == 0) {
            bindLoadingHolder((LoadingHolder) holder, position);
            return;
        } else if (type == 8) {
            bindNoContentHolder((NoContentHolder) holder, position);
            return;
        }
        bindItem(holder, position);
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    // Hides the loading footer view.
    public void hideHeader() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void bindHeaderHolder(HeaderHolder holder, int position) {

    }

    public void bindLoadingHolder(LoadingHolder holder, int position) {

    }

    public void bindNoContentHolder(NoContentHolder holder, int position) {

    }

    public List<Long> getVisibleItemIds(int firstVisiblePosition, int visibleItemCount) {


        // Returns null when either end is negative, e.g. first 0 with count 0 gives last -1. The
        // end is clamped to the last row and only ids above zero are kept, which drops
        // placeholders, the loading row and null items. E.g. first 3 and count 5 with 6 rows
        // checks positions 3 to 5.
        int lastVisiblePosition = firstVisiblePosition + visibleItemCount - 1;
        if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
            return null;
        }

        if (lastVisiblePosition >= getItemCount()) {
            //siempre que la lista tenga elementos se resta.
            lastVisiblePosition = getItemCount() - 1;
        }

        List<Long> visibleItemCoverIds = new ArrayList<>();

        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            if (getIdAt(i) > 0) {
                visibleItemCoverIds.add(getIdAt(i));
            }
        }

        String message = new StringBuilder().append("[getVisibleItemsIds]: ").append("firstVisiblePosition[").append(firstVisiblePosition).append("] ")
                .append(" lastVisiblePosition[").append(lastVisiblePosition).append("]").append(" COUNT[").append(getItemCount()).append("]").append(" visibleItemsIds[")
                .append(visibleItemCoverIds).append("]").toString();

        return visibleItemCoverIds;
    }

    // Adds a placeholder item that only carries an id, used for header and footer rows.
    public final void insertItem(long id, final int position) {
        // Position must be between 0 and items.size(); the raw cast lets a QuadezoItem into the
        // list whatever T is.
        QuadezoItem item = new QuadezoItem();
        item.setId(id);
        ((ArrayList) items).add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Returns null past the list, for the loading row, and for placeholders or any item with a
     * negative id, so bindItem can return early on null.
     */
    public T getItemAt(int position) {
        if (getItemCount() == 0 || position >= getItemCount()) {
            return null;
        }

        if (items == null || position >= items.size()) {
            return null;
        }

        T item = items.get(position);
        if (isInvalidItem(item)) {
            return null;
        }

        return item;
    }

    public final boolean isInvalidItem(T item) {
        return (item == null || item.getId() < 0);
    }

    public final boolean isItemIdAt(int position, long id) {
        // Positions at or past items.size(), such as the loading row, never match.
        return position < items.size() && items.get(position).getId() == id;
    }

    /**
     * Scans the whole list and removes only the last entry with this id, notifying just that
     * position; nothing happens when no entry matches.
     */
    public final void removeItem(long id) {
        if (items != null && !items.isEmpty()) {
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getId() == id) {
                    index = i;
                }
            }

            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    public int getLoadingLayoutId() {
        return R.layout.widget_loading_footer;
    }

    public int getHeaderLayoutId() {
        return R.layout.widget_header;
    }

    public int getFooterLayoutId() {
        return R.layout.item_no_content_subscribed_footer;
    }

    public void updateColumnWidth(int columnWidth) {
        this.coverSize = columnWidth;
        // Redraws every row so that binders can read the new coverSize.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The order matters: the loading row is found by position first, then placeholder ids, and
        // only real items reach getCoverType. With items holding a header placeholder and two
        // covers, plus hasFooter set, positions 0 to 3 map to 1, cover, cover, 0.
        if (isFooterPosition(position)) {
            return 0;
        } else if (isFooterItem(position)) {
            return 8;
        } else if (isHeaderItem(position)) {
            return 1;
        }
        return getCoverType(position);
    }

    public Breadcrumb getPageContext() {
        return pageContext.duplicate();
    }

    public abstract BaseViewHolder createViewHolder(int viewType, LayoutInflater inflater, ViewGroup parent);

    public abstract int getCoverType(int position);

    public abstract void bindItem(BaseViewHolder holder, int position);

    public void setQuery(String query) {
        // This changes the shared page context, so contexts built afterwards by createPageContext
        // start from this query.
        pageContext.setUxReference(query);
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class NoContentHolder extends BaseViewHolder {
        public NoContentHolder(View itemView) {
            super(itemView);
        }
    }

    public static class LoadingHolder extends BaseViewHolder {
        public LoadingHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderHolder extends BaseViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds tracking context for one cover from the shared page context, adding track id, content
     * type and position.
     */
    public Breadcrumb createPageContext(String trackId, int position, ContentType2 type) {
        Breadcrumb pageContext = getPageContext();
        pageContext.setTrackId(trackId);
        pageContext.setContentType(type);
        pageContext.withPosition(position);
        return pageContext;
    }
}
