/*
 * Builds the horizontal day strip for a ViewPager: the constructor lists one Date per day, from
 * the server's current time up to the player service's last update time, and pads both ends with
 * nulls so the first and last real days can sit in the middle slot. Each page is one
 * visiblePages-th of the pager width and shows the day number and short month, or nothing for
 * padding. Page views are kept in a static stack when destroyed and reused by the next
 * instantiateItem, so the pool is shared by every adapter instance. Clicking a page scrolls the
 * pager to it.
 */
package epg.dayselector;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.VisibleForTesting;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView;
import com.tid.enjoy.R;

import app.gvp.util.ListStringUtils;
import app.gvp.util.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class DayPagerAdapter extends PagerAdapter {
    /**
     * Two-digit day of month in the default locale and time zone.
     */
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    /**
     * Short month name in the default locale.
     */
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
    public static final String TAG = DayPagerAdapter.class.getSimpleName();

    public final Context context;
    public final int itemWidth;
    public final int paddingCount;
    /**
     * Holds paddingCount nulls, then the real days in ascending order, then paddingCount nulls; it
     * is filled once in the constructor.
     */
    public final List<Date> dates;
    public final float pageWidthRatio;
    /**
     * Shared scratch calendar used only in instantiateItem to format a page's date.
     */
    public final Calendar calendar;
    public final ViewPager viewPager;

    /**
     * Static pool of detached page views, capped at 10 in destroyItem; each view carries its
     * DayViewHolder as its tag.
     */
    public static Stack<View> recycledViews = new Stack<>();

    public DayPagerAdapter(Context context, int screenWidth, int visiblePages, ViewPager viewPager) {
        calendar = Calendar.getInstance();
        dates = new ArrayList<>();

        // Integer division, so 1080 px over 5 visible pages gives 216 px and any remainder is
        // dropped.
        itemWidth = screenWidth / visiblePages;
        pageWidthRatio = (float) (1. / visiblePages);
        this.viewPager = viewPager;
        // Half the visible page count rounded down: 5 visible pages give 2 nulls at each end,
        // which puts a real day in the centre slot.
        this.paddingCount = visiblePages / 2;
        this.context = context;

        long currentDateBeginMs = ListStringUtils.getServerTimeMillis();

        // getLastUpdate() is in seconds and is converted to milliseconds here to compare with the
        // server time.
        long maxDateMsRounded = ServiceLocator.getPlayerService().getLastUpdate() * 1000L;

        // Null entries pad the start and the end of the day list
        for (int i = 0; i < paddingCount; i++) {
            dates.add(null);
        }

        // Starting at 0 makes the loop enter as long as the last update time is not negative; the
        // real exit is the break below.
        long itemDateMs = 0;
        int dayOffset = 0;

        while (itemDateMs <= maxDateMsRounded) {
            // Adds whole 24-hour steps to the current time, so every entry keeps the current time
            // of day. If the last update is 2.5 days ahead, offsets 0, 1 and 2 are added and
            // offset 3 breaks, giving 3 dates; if it is already past, no dates are added.
            itemDateMs = currentDateBeginMs + (dayOffset * DateUtils.DAY_IN_MILLIS);

            if (itemDateMs > maxDateMsRounded) {
                break;
            }

            dates.add(new Date(itemDateMs));

            dayOffset++;
        }

        for (int i = 0; i < paddingCount; i++) {
            dates.add(null);
        }
    }

    /**
     * Returns the page view itself as the page key, which isViewFromObject relies on.
     */
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        String logMessage = "[instantiateItem]: " + position;
        final Date date = dates.get(position);
        String day = "";
        String month = "";
        final View view;
        final DayViewHolder holder;

        // Reuses a pooled view when one exists; a fresh view is inflated only when the pool is
        // empty, and its holder is stored as the tag so later reuse can find its child views.
        if (recycledViews.isEmpty()) {
            view = LayoutInflater.from(context).inflate(R.layout.item_day_list, null, false);
            holder = new DayViewHolder(view);
            view.setTag(holder);
        } else {
            view = recycledViews.pop();
            holder = (DayViewHolder) view.getTag();
        }

        // The listener is replaced on every bind because a reused view may have belonged to
        // another position.
        holder.frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String clickMessage = "[onClick] position [" + position + "]";
                // Makes the page paddingCount places before the clicked one the current item; with
                // pages one visiblePages-th wide this puts the clicked day paddingCount slots from
                // the left edge, the centre slot for an odd count.
                viewPager.setCurrentItem(position - paddingCount, true);
            }
        });


        // Padding entries leave both texts empty, so they render as blank pages.
        if (date != null) {
            calendar.setTime(date);
            day = dayFormat.format(calendar.getTime());
            month = monthFormat.format(calendar.getTime());
        }

        holder.monthText.setText(month);
        holder.dayText.setText(day);
        // Insert index 0 puts the new page first among the container's children.
        container.addView(view, 0);
        return view;
    }

    /**
     * Matches instantiateItem, which uses the view as its own key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidthRatio;
    }

    /**
     * Detaches the page and returns it to the shared pool; views beyond the cap of 10 are simply
     * dropped.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object == null || container == null) {
            return;
        }

        View view = (View) object;
        container.removeView(view);
        // Keep a small pool of views for reuse
        if (recycledViews.size() < 10) {
            recycledViews.push(view);
        }
    }

    public int getPaddingCount() {
        return paddingCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    /**
     * POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Matches by calendar day, month and year in the default time zone, ignoring time of day, and
     * returns the padded list index. With paddingCount 2 and a time on the first real day, the
     * result is 2.
     */
    public int findPositionForMillis(long dateMs) {
        Calendar mineCal = Calendar.getInstance();
        mineCal.setTimeInMillis(dateMs);

        int mineDay = mineCal.get(Calendar.DAY_OF_MONTH);
        int mineMonth = mineCal.get(Calendar.MONTH);
        int mineYear = mineCal.get(Calendar.YEAR);

        String logMessage = "[updateView]: " + mineDay + "/" + mineMonth + "/" + mineYear;

        for (int i = 0; i < dates.size(); i++) {
            Date d = dates.get(i);
            if (d != null) {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(d);
                int day = calendar1.get(Calendar.DAY_OF_MONTH);
                int month = calendar1.get(Calendar.MONTH);
                int year = calendar1.get(Calendar.YEAR);

                String itemMessage = "[updateView]: [" + i + "]" + day + "/" + month + "/" + year;

                if (mineDay == day && mineMonth == month && mineYear == year) {
                    return i;
                }
            }
        }

        // No real day shares the given date, including the case where the list holds only padding.
        return -1;
    }

    /**
     * Takes an index that ignores the leading padding, unlike findPositionForMillis, which returns
     * a padded one.
     */
    public Date getDateAt(int position) {
        position = position + paddingCount;

        // Index of the last real day; only this upper end is clamped. With paddingCount 2 and 3
        // dates the list size is 7, so maxBoundary is 4 and getDateAt(10) returns the last date.
        // With no real dates and paddingCount 2, maxBoundary is 1 and the result is a padding
        // null.
        int maxBoundary = dates.size() - 1 - getPaddingCount();
        if (position > maxBoundary) {
            position = maxBoundary;
        }

        return dates.get(position);
    }

    /**
     * Caches the three child views of one inflated day layout so rebinding a reused view needs no
     * further lookups.
     */
    @VisibleForTesting
    public class DayViewHolder {
        public FrameLayout frameLayout;
        public DecoratorTextView monthText;
        public DecoratorTextView dayText;

        public DayViewHolder(View v) {
            frameLayout = v.findViewById(R.id.framelayout_day_list);
            monthText = v.findViewById(R.id.text_month_day_list);
            dayText = v.findViewById(R.id.text_day_day_list);
        }
    }
}
