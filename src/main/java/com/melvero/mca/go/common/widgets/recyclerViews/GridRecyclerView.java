package com.melvero.mca.go.common.widgets.recyclerViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.Styleables;
import app.ui.adapters.AvailableSubscriptionsAdapter;
import app.common.DeviceUtils;
import app.ui.decoration.GridSpacingDecoration;
import app.picker.StickyFooterDecoration;

/**
 * Dynamic recycler view.
 */
public class GridRecyclerView extends RecyclerView
{

    /*
     * #############################################################
     * PROPERTIES
     * #############################################################
     */

    /**
     * The adapter
     */
    public AvailableSubscriptionsAdapter gridAdapter;

    /**
     * Whether the sticky footer decoration is enabled
     */
    public boolean stickyFooterEnabled = false;

    /**
     * The grid spacing decorator
     */
    public ItemDecoration stickyDecoration;

    /**
     * The decorator added while the sticky footer is enabled
     */
    public ItemDecoration spacingDecoration;

    /*
     * #############################################################
     * CONSTRUCTORS AND INITIALIZERS
     * #############################################################
     */

    public GridRecyclerView(Context context)
    {
        super(context);
        initialize();
    }

    public GridRecyclerView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        // Styleable index 0 is read as the sticky footer flag, defaulting to false. It must be set
        // before initialize(), which reads it.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, Styleables.GridRecyclerView, 0, 0);
        stickyFooterEnabled = ta.getBoolean(0, false);
        initialize();
    }

    public GridRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, Styleables.GridRecyclerView, 0, 0);
        stickyFooterEnabled = ta.getBoolean(0, false);
        initialize();
    }

    /**
     * Initializes the component
     */
    public final void initialize()
    {
        // Column width comes first because span count and spacing are both derived from it, and
        // the layout manager needs the span count.
        int columns = getColumnWidth();

        // Layout manager
        int spanCount = computeSpanCount(columns);
        int spacing = computeSpacing(spanCount, columns);
        setLayoutManager(spanCount);

        // Grid spacing decoration
        addStickyDecoration(spanCount, spacing);

        // Animations
        ItemAnimator animator = getItemAnimator();
        // Every add, change, move and remove animation runs for 500 ms.
        animator.setAddDuration(500);
        animator.setChangeDuration(500);
        animator.setMoveDuration(500);
        animator.setRemoveDuration(500);

        // Sticky footer decoration
        if(stickyFooterEnabled){
            // Added here only when the flag is on. setStickyFooterEnabled adds or removes it
            // later.
            addGridDecoration(spanCount, spacing);
        }
    }

    /*
     * #############################################################
     * METHODS
     * #############################################################
     */

    /**
     * Computes and returns the number of columns
     * @param columnWidth Current column width
     * @return The number of columns
     */
    public final int computeSpanCount(int columnWidth)
    {
        // A non-positive width would divide by zero or give a negative count, so the grid falls
        // back to one column. This includes the -1 that getColumnWidth returns without a context.
        if (columnWidth <= 0 || getContext() == null) {
            return 1;
        }

        Context c = getContext();
        // Tablets and portrait phones divide the screen width, and landscape phones divide the
        // height. Integer division: 1080 / 324 gives 3 columns.
        if (DeviceUtils.isTablet(c) || !DeviceUtils.isLandscape(c)) {
            return DeviceUtils.getScreenWidth(c) / columnWidth;
        }
        else {
            return DeviceUtils.getScreenHeight(c) / columnWidth;
        }
    }

    /**
     * Computes and returns the column width
     * @return Column width
     */
    private int getColumnWidth()
    {
        Context c = getContext();
        if (c == null) {
            return -1;
        }

        // Phones use 30% of the screen height. Tablets use 90% of the width in portrait and 45% in
        // landscape. A landscape tablet 1200 px wide gets 540 px columns.
        double widthFactor = 0.3;
        double base;
        if (DeviceUtils.isTablet(c)) {
            if (!DeviceUtils.isLandscape(c)) {
                widthFactor = 0.9;
                base = DeviceUtils.getScreenWidth(c);
            }
            else {
                widthFactor = 0.45;
                base = DeviceUtils.getScreenWidth(c);
            }
        }
        else {
            base = DeviceUtils.getScreenHeight(c);
        }
        return (int) (base * widthFactor);
    }

    /**
     * Returns the space between items for a given span count
     * @param spanCount Number of columns
     * @param columnWidth Current column width
     * @return The space between items
     */
    public final int computeSpacing(int spanCount, int columnWidth)
    {
        Context c = getContext();
        // The free space is shared among spanCount + 1 gaps. Base 1080 with three 324 px columns
        // leaves 108 px, which gives 27 px per gap.
        int base = DeviceUtils.isTablet(c) ? DeviceUtils.getScreenWidth(c) : DeviceUtils.getScreenHeight(c);
        int space = base - columnWidth * spanCount;
        space = space / (spanCount + 1); // One per column + the leftmost one
        return space;
    }

    /**
     * Refresh the number of columns and item spacing
     */
    public void refreshColumns()
    {
        // Recomputes width, span count and spacing from the current screen size, then passes the
        // width to the stored adapter, if any.
        final int columnWidth = getColumnWidth();
        updateSpanCount(columnWidth);
        if (gridAdapter != null) {
            gridAdapter.updateColumnWidth(columnWidth);
        }
    }

    /**
     * Updates the number of columns and item spacing
     */
    public final void updateSpanCount(int columnWidth)
    {
        final int spanCount = computeSpanCount(columnWidth);
        final int spacing = computeSpacing(spanCount, columnWidth);

        // The cast relies on the layout manager still being the GridLayoutManager set in
        // initialize(). Any other manager makes it throw.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
        gridLayoutManager.setSpanCount(spanCount);

        addStickyDecoration(spanCount, spacing);

        if(stickyFooterEnabled){
            // The sticky footer decoration is rebuilt later on the view's message queue. It uses
            // the span count and spacing computed here.
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Reload sticky footer decoration
                    addGridDecoration(spanCount,spacing);
                }
            });
        }
    }

    /**
     * Sets a grid layout manager in which headers, footers and sticky items fill the whole row
     * @param numOptions Number of columns
     */
    private void setLayoutManager(int numOptions)
    {
        // Without a context, no layout manager is set.
        if (getContext() == null) {
            return;
        }

        Context c = getContext();

        final GridLayoutManager layoutManager = new GridLayoutManager(c, numOptions);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // Headers, footers and sticky items take the full row. The span count is read at
                // lookup time, so it follows later setSpanCount calls. Without an adapter, every
                // item takes one span.
                int pos = 1;
                if (getGridAdapter() == null) {
                    return pos;
                }
                else {
                    pos = getGridAdapter().isHeaderItem(position) || getGridAdapter().isFooterPosition(position) || getGridAdapter().isFooterItem(position) ? layoutManager.getSpanCount() : pos;
                    return pos;
                }
            }
        });
        layoutManager.setSpanCount(numOptions);
        setLayoutManager(layoutManager);
    }


    /**
     * Replaces the grid spacing decoration
     * @param numOptions Number of columns
     * @param spacing Space between items
     */
    public final void addStickyDecoration(int numOptions, int spacing){
        // Grid spacing decoration
        if (stickyDecoration != null) {
            // Removes the previous instance first, so updates replace the spacing instead of
            // stacking it.
            removeItemDecoration(stickyDecoration);
        }

        stickyDecoration = new GridSpacingDecoration(numOptions, spacing);
        addItemDecoration(stickyDecoration);
    }

    /**
     * Replaces the sticky footer decoration
     * @param numOptions Number of columns
     * @param spacing Space between items
     */
    public final void addGridDecoration(int numOptions, int spacing){
        // Sticky footer decoration
        if (spacingDecoration != null) {
            // Removes the previous instance first, so only one sticky footer decoration is
            // attached.
            removeItemDecoration(spacingDecoration);
        }

        spacingDecoration = new StickyFooterDecoration(numOptions, spacing);
        addItemDecoration(spacingDecoration);
    }

    /**
     * Removes the sticky footer decoration
     */
    public final void removeGridDecoration(){
        // Sticky footer decoration
        if (spacingDecoration != null) {
            removeItemDecoration(spacingDecoration);
        }
    }

    /*
     * #############################################################
     * GETTERS
     * #############################################################
     */

    /**
     * Returns the grid adapter
     * @return The grid adapter, or null if none is set
     */
    public AvailableSubscriptionsAdapter getGridAdapter()
    {
        return gridAdapter;
    }

    /*
     * #############################################################
     * SETTERS
     * #############################################################
     */

    /**
     * Sets the adapter and computes the column width which the adapter needs
     */
    @Override
    public void setAdapter(Adapter adapter)
    {
        super.setAdapter(adapter);
        // Only an AvailableSubscriptionsAdapter is stored and given the column width. The span
        // lookup and refreshColumns work through that stored reference.
        if (adapter instanceof AvailableSubscriptionsAdapter) {
            AvailableSubscriptionsAdapter gridAdapter = (AvailableSubscriptionsAdapter) adapter;
            gridAdapter.updateColumnWidth(getColumnWidth());
            this.gridAdapter = gridAdapter;
        }
    }

    public void setStickyFooterEnabled(boolean stickyFooterEnabled)
    {
        this.stickyFooterEnabled = stickyFooterEnabled;

        if(this.stickyFooterEnabled){
            // Recomputes span count and spacing from the current screen size instead of reading
            // them from the layout manager.
            int columns = getColumnWidth();
            int spanCount = computeSpanCount(columns);
            int spacing = computeSpacing(spanCount, columns);
            addGridDecoration(spanCount, spacing);
        }else{
            removeGridDecoration();
        }
    }
}
