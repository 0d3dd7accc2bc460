/*
 * Vertical channel list of the EPG, where each row holds an EPGViewPager of programs. Methods read
 * the visible range from the LinearLayoutManager and map adapter positions to child views by
 * subtracting the first visible position. They then either push time updates into each row's pager
 * or build channel-id ranges for the adapter: the visible rows, or the visible rows with five rows
 * of margin. setEPGController forwards scroll-state changes and filter callbacks to one
 * controller. Each method assumes a LinearLayoutManager and a ChannelAdapter; the casts throw
 * otherwise.
 */
package com.melvero.mca.go.epg.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.gvpclient.model.app.LiveChannel;
import com.tid.enjoy.R;

import app.epg.list.ChannelAdapter;
import app.epg.list.EpgAdapter;
import app.epg.controller.EpgController;

import java.util.ArrayList;
import java.util.List;

/**
 * Customized {@link RecyclerView} to manage the specific behavior needed for the EPG Recycler View.
 */
public class EPGRecyclerView extends RecyclerView {

    public EPGRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EPGRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EPGRecyclerView(Context context) {
        super(context);
    }

    /**
     * Returns the first visible item position, or -1 if there is no visible item.
     */
    private int getFirstVisiblePosition() {
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Override
    public ChannelAdapter getAdapter() {
        // Narrows the return type, so setting any other adapter makes every call here throw
        // ClassCastException.
        return (ChannelAdapter) super.getAdapter();
    }

    public void updateCurrentTimestamp(long timestamp, boolean animate) {
        // The adapter keeps the timestamp for rows bound later; visible rows are updated directly
        // in the loop below.
        getAdapter().setCurrentTimestamp(timestamp);

        int firstVisible = getFirstVisiblePosition();
        int lastVisible = getLastVisiblePosition();

        for (int i = firstVisible; i <= lastVisible; i++) {
            // Child index is adapter position minus the first visible one, so positions 10 to 14
            // map to children 0 to 4. With nothing visible both bounds are -1, getChildAt(0)
            // returns null and the row is skipped.
            View view = getChildAt(i - firstVisible);
            if (view != null) {
                EPGViewPager epgViewPager = view.findViewById(R.id.viewpager_epg_list);
                if (epgViewPager != null) {
                    epgViewPager.setCurrentTimestamp(timestamp, animate);
                }
            }
        }
    }

    public void refresh() {
        // Rebinds every row, so each pager picks up the adapter's current state.
        getAdapter().notifyDataSetChanged();
    }

    //    @return List of ids of the visible channels whose pager holds at most 5 items.
    //    Additionally, moves each visible pager to the item returned by its adapter's time tick update.
    public List<Long> getSingleEpgChannelIds() {
        List<Long> channelIds = new ArrayList<>();

        int firstVisible = getFirstVisiblePosition();
        int lastVisible = getLastVisiblePosition();

        for (int i = firstVisible; i <= lastVisible; i++) {
            View view = getChildAt(i - firstVisible);
            if (view != null) {
                EPGViewPager epgViewPager = view.findViewById(R.id.viewpager_epg_list);

                if (epgViewPager != null) {
                    EpgAdapter pagerAdapter = (EpgAdapter) epgViewPager.getAdapter();

                    // updateTimeTick returns the item to show, and the pager's one-argument
                    // setCurrentItem jumps there without animation.
                    int daysToUpdate = pagerAdapter.updateTimeTick(epgViewPager.getCurrentItem());
                    epgViewPager.setCurrentItem(daysToUpdate);

                    // Only pagers holding five items or fewer contribute their channel id.
                    if (pagerAdapter.getCount() <= 5) {
                        channelIds.add(getAdapter().getItemId(i));
                    }
                }
            }
        }

        return channelIds;
    }

    public List<Long> getAllChannelIds() {
        // For an empty adapter this asks for the range 0 to -1.
        int lastIndex = getAdapter().getItemCount() - 1;
        return getAdapter().getChannelIdsInRange(0, lastIndex);
    }

    public List<Long> getCurrentVisibleChannelIds() {
        int firstIndex = getFirstVisiblePosition();
        int lastIndex = getLastVisiblePosition();

        // When no last position is known, the range extends 15 positions past the first.
        if (lastIndex == -1) {
            lastIndex = firstIndex + 15;
        }
        return getAdapter().getChannelIdsInRange(firstIndex, lastIndex);
    }

    public List<Long> getCurrentVisibleChannelIdsPlusOffset() {
        int firstOffset = 5;
        int offset = 5;
        // With first 12, last 20 and 30 items the range is 7 to 25; a first position of 2 clamps
        // to 0, and a last position of 27 clamps to 29.
        int firstIndex = getFirstVisiblePosition() - firstOffset;
        firstIndex = firstIndex < 0 ? 0 : firstIndex;

        int lastIndex = getLastVisiblePosition();
        if (lastIndex == -1) {
            lastIndex = firstIndex + offset;
        }

        int listCount = getAdapter().getItemCount() - 1;
        lastIndex = lastIndex + offset <= listCount ? lastIndex + offset : listCount;

        return getAdapter().getChannelIdsInRange(firstIndex, lastIndex);
    }

    public List<Long> getChannelIdsAt(long timestamp) {
        int firstOffset = 5;
        int offset = 5;
        int firstIndex = getFirstVisiblePosition() - firstOffset;
        firstIndex = firstIndex < 0 ? 0 : firstIndex;

        int lastIndex = getLastVisiblePosition();
        if (lastIndex == -1) {
            lastIndex = firstIndex + offset;
        }

        int listCount = getAdapter().getItemCount() - 1;
        lastIndex = lastIndex + offset <= listCount ? lastIndex + offset : listCount;

        // Uses the same five-row margin as above, but the adapter keeps only channels lacking a
        // program at the timestamp.
        return ((ChannelAdapter) getAdapter()).getChannelIdsWithoutProgram(firstIndex, lastIndex, timestamp);
    }

    public int getLastVisiblePosition() {
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        // Returning -1 lets callers detect that no layout manager is set yet.
        if (llm == null) {
            return -1;
        }
        return llm.findLastVisibleItemPosition();
    }

    public void setChannels(List<LiveChannel> channels) {
        getAdapter().setChannels(channels);
    }

    public void setEPGController(final EpgController controller) {
        // Clearing first stops repeated calls from stacking listeners; every state change is
        // forwarded, and onScrolled is ignored.
        clearOnScrollListeners();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                controller.onScrollIdle(scrollState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        getAdapter().setFilterListener(controller);
    }

    public void updateChannelList(List<LiveChannel> channels) {
        updateChannels(channels, false);
    }

    public void updateChannels(List<LiveChannel> items, boolean replace) {
        // With replace set, channels missing from items are dropped before programs are updated;
        // updateChannelList keeps existing rows.
        if (replace) {
            List<Long> ids = new ArrayList<>();
            for (LiveChannel c : items) {
                ids.add(c.getId());
            }
            getAdapter().retainChannels(ids);
        }
        getAdapter().updatePrograms(items);
    }
}
