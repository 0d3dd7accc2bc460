/*
 * Calls the abstract onFirstVisibleItemChanged each time a RecyclerView scroll comes to rest with
 * a different first visible item, passing its direction. Only transitions into idle are examined,
 * lastScrollState and lastFirstVisiblePosition carry state between callbacks, and the list must
 * use a LinearLayoutManager.
 */
package app.ui.scroll2;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class IdleScrollListener extends RecyclerView.OnScrollListener {

    public final String tag = IdleScrollListener.class.getSimpleName();

    public int lastScrollState;
    public int lastFirstVisiblePosition = 0;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        String stateMessage = "[onScrollStateChanged] lastState=" + lastScrollState + " --> newState=" + newState;

        // An idle report after another idle is ignored, so one stop cannot fire the callback
        // twice.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastScrollState != RecyclerView.SCROLL_STATE_IDLE) {
            var layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int position = layoutManager.findFirstVisibleItemPosition();
            String idleMessage = "[onScrollStateChanged] IDLE position:" + position + " visibleItemCount:" + visibleItemCount;

            if (position != lastFirstVisiblePosition) {
                // Direction is 1 when the position grew and 0 when it shrank; for example, 4 to 9
                // gives 1.
                var forward = position > lastFirstVisiblePosition;
                onFirstVisibleItemChanged(position, forward ? 1 : 0, visibleItemCount);
            }
            lastFirstVisiblePosition = position;
        }

        lastScrollState = newState;
    }

    public abstract void onFirstVisibleItemChanged(int newFirstVisibleItemPosition, int direction, int visibleItemCount);
}
