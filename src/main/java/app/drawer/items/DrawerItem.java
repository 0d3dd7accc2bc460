/*
 * Base entry shared by the drawer's item kinds. It holds display data (name, icon, colour,
 * highlight) and its place in the tree (parent id and child index). It also holds layout data
 * (section, span count, column) and what choosing it opens (a BrowseScreen target, a channel, a
 * content class, and a paging limit and offset). Setters other than setLoading, setVisible and
 * setHighlighted return the item, so calls can be chained; withName returns it cast to T.
 */
package app.drawer.items;

import com.mikepenz.materialdrawer.model.AbstractDrawerItem;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;

import app.drawer.analytics.BrowseScreen;
import com.tid.enjoy.R;

/**
 * withName casts this to T unchecked, so a subclass must pass its own type as T, or callers get a
 * ClassCastException where the result is used.
 */
public abstract class DrawerItem<T, VH extends RecyclerView.ViewHolder> extends AbstractDrawerItem<T, VH> {
    /**
     * The adapter's view types of the three item kinds.
     */
    public static final int primaryItemType = R.layout.item_drawer_list_primary;
    public static final int secondaryItemType = R.layout.item_drawer_list_secondary;
    public static final int searchItemType = R.layout.item_drawer_search;
    public String name;
    /**
     * Colour resource of the item's side bar; 0 until set.
     */
    public int iconColor;
    /**
     * Drawable resource of the item's icon; 0 means no icon.
     */
    public int icon;
    /**
     * Identifier of the item this one sits under, and its index among that item's children.
     */
    public long parentId;
    public int subItemId;
    /**
     * The ListCategory value of the My TV list the item opens.
     */
    public int category;
    public boolean highlighted;
    /**
     * Fixed per instance and returned by getHeaderType and getFooterType; unlike the three item
     * types above, these are not layout resource ids.
     */
    public final int headerType = 1;
    public final int footerType = 2;
    public long lastUpdated;
    public int sectionIndex;
    public int spanCount;
    public int column;
    public boolean loading;
    /**
     * Starts false until setVisible(true) is called.
     */
    public boolean visible;
    /**
     * Defaults to HOME, so getNavTarget returns null only after an explicit setNavTarget(null).
     */
    public BrowseScreen navTarget = BrowseScreen.HOME;
    public QuadezoChannel channel;
    public Class<?> contentClass;
    /**
     * Stays null until setLimit is called, so unboxing getLimit() before then throws a
     * NullPointerException.
     */
    public Integer limit;
    /**
     * Has no setter here, so getOffset returns 0 unless the public field is assigned directly.
     */
    public int offset;

    public final DrawerItem<T, VH> setChannel(QuadezoChannel channel2) {
        this.channel = channel2;
        return this;
    }

    public final DrawerItem<T, VH> setColumn(int column2) {
        this.column = column2;
        return this;
    }

    public final QuadezoChannel getChannel() {
        return this.channel;
    }

    public final boolean isLoading() {
        return this.loading;
    }

    public final void setLoading(boolean loading2) {
        this.loading = loading2;
    }

    public final int getSpanCount() {
        return this.spanCount;
    }

    public final int getColumn() {
        return this.column;
    }

    public final long getLastUpdated() {
        return this.lastUpdated;
    }

    public final DrawerItem<T, VH> setLastUpdated(long lastUpdated2) {
        this.lastUpdated = lastUpdated2;
        return this;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible2) {
        this.visible = visible2;
    }

    public final int getSectionIndex() {
        return this.sectionIndex;
    }

    public final DrawerItem<T, VH> setSectionIndex(int index) {
        this.sectionIndex = index;
        return this;
    }

    public final BrowseScreen getNavTarget() {
        return this.navTarget;
    }

    public final DrawerItem<T, VH> setNavTarget(BrowseScreen navTarget2) {
        this.navTarget = navTarget2;
        return this;
    }

    public final Class<?> getContentClass() {
        return this.contentClass;
    }

    public final Integer getLimit() {
        return this.limit;
    }

    public final DrawerItem<T, VH> setLimit(int limit2) {
        this.limit = Integer.valueOf(limit2);
        return this;
    }

    public final DrawerItem<T, VH> setContentClass(Class<?> contentClass2) {
        this.contentClass = contentClass2;
        return this;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final DrawerItem<T, VH> setSpanCount(int spanCount2) {
        this.spanCount = spanCount2;
        return this;
    }

    public final int getFooterType() {
        return this.footerType;
    }

    public final int getHeaderType() {
        return this.headerType;
    }

    public final T withName(String name2) {
        this.name = name2;
        return (T) this;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    public final void setHighlighted(boolean highlighted2) {
        this.highlighted = highlighted2;
    }
}
