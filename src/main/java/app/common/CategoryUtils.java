/*
 * Prepares category and channel data for a filter list and lays that list out in a RecyclerView.
 * CATEGORIES holds the fixed set of categories in display order. toFilterItems wraps each category
 * in a label, and toChannelItems turns each channel into a reference holding its title and id.
 * initializeList connects an adapter to the view and sets the view's height from the adapter's
 * item count at the moment of the call, so the adapter should already hold its items.
 */
package app.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.model.ChannelRef;
import app.model.category.ContentCategory;
import app.ui.label.CategoryLabel;

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoItem;
import com.tid.enjoy.R;

import demand.ui.FilterAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Util to display and set selection of content categories
 */
public final class CategoryUtils {
    /**
     * Shared mutable list filled once by the static block, in this order: FILMS first and OTHERS
     * last.
     */
    public static final ArrayList<ContentCategory> CATEGORIES = new ArrayList<>();
    
    static {
        CATEGORIES.add(ContentCategory.FILMS);
        CATEGORIES.add(ContentCategory.SERIES);
        CATEGORIES.add(ContentCategory.SPORTS);
        CATEGORIES.add(ContentCategory.TVSHOWS);
        CATEGORIES.add(ContentCategory.KIDS);
        CATEGORIES.add(ContentCategory.OTHERS);
    }
    
    /**
     * Populates RecyclerView with category data
     */
    public static void initializeList(
            androidx.recyclerview.widget.RecyclerView $this$initializeList,
            demand.ui.FilterAdapter adapter,
            android.content.Context context) {
        // Uses the view's existing item animator and sets its add, change, move and remove
        // animations to 200 ms each.
        RecyclerView.ItemAnimator itemAnimator = $this$initializeList.getItemAnimator();
        itemAnimator.setAddDuration(200L);
        itemAnimator.setChangeDuration(200L);
        itemAnimator.setMoveDuration(200L);
        itemAnimator.setRemoveDuration(200L);
        // Fixed size fits the single explicit height set below; later changes to the item count do
        // not resize the list.
        $this$initializeList.setHasFixedSize(true);
        $this$initializeList.setAdapter(adapter);
        $this$initializeList.setLayoutManager(new LinearLayoutManager(context));
        // Worked example: 6 items, a 40 px row and a 10 px bottom margin give a height of 6 × (40
        // + 10) = 300 px.
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.height_item_filterform);
        int itemMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.margin_bottom_item_filterform);
        // the list is sized to show every item without scrolling
        $this$initializeList.getLayoutParams().height = adapter.getItemCount() * (itemHeight + itemMarginBottom);
        $this$initializeList.setFocusable(false);
    }
    
    /**
     * Creates list items out of category data.
     */
    public static java.util.ArrayList<app.download.model.ChannelRef> toFilterItems(
            java.util.List<app.model.category.ContentCategory> $this$toItems,
            android.content.Context context) {
        // Each CategoryLabel is stored as a ChannelRef, so it is a subtype of it; input order is
        // kept, and an empty input gives an empty list.
        ArrayList<ChannelRef> items = new ArrayList<>();
        for (ContentCategory category : $this$toItems) {
            items.add(new CategoryLabel(category, context));
        }
        return items;
    }
    
    /**
     * Creates list items out of channel data.
     */
    public static java.util.ArrayList<app.download.model.ChannelRef> toChannelItems(
            java.util.List<com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel> $this$toItems) {
        ArrayList<ChannelRef> items = new ArrayList<>();
        Iterator<QuadezoChannel> iterator = $this$toItems.iterator();
        while (iterator.hasNext()) {
            // Each channel is read through its QuadezoItem supertype to get the title field and
            // getId(); output keeps input order.
            QuadezoItem item = iterator.next();
            items.add(new ChannelRef(item.title, item.getId()));
        }
        return items;
    }
}
