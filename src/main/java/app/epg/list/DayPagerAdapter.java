/*
 * Supplies a FragmentPagerAdapter with seven pages, one GenreScheduleFragment per day counted from
 * the server's current time. Fragments are cached by position so each day is built once and then
 * only re-filtered. The current ContentCategory filter lives in one field, which setFilter pushes
 * to every cached fragment and getItem applies on each request.
 */
package app.epg.list;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.aura.profile.GvpConfiguration;
import app.common.DeviceUtils;
import app.model.category.ContentCategory;
import epg.genre.GenreScheduleFragment;

/**
 * Adapter del ViewPager que muestra los próximos 7 días, un fragmento por día.
 */
public class DayPagerAdapter extends FragmentPagerAdapter {
    /**
     * Keyed by page position 0 to 6; an entry exists only after getItem has built it.
     */
    public SparseArray<GenreScheduleFragment> fragments; //avoid recreating fragments
    public ContentCategory filter;

    public DayPagerAdapter(FragmentManager fm, Context context, ContentCategory filterCategory) {
        super(fm);
        this.filter = filterCategory;
        fragments = new SparseArray<GenreScheduleFragment>(7);//cache always 7 days
    }

    public void setFilter(ContentCategory filter) {
        this.filter = filter;

        // Runs over the same seven positions that getCount reports, skipping days never built.
        for (int index = 0; index < 7; index++) {
            GenreScheduleFragment fragment = fragments.get(index);
            if (fragment != null) {
                fragment.updateFilter(filter, index);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        GenreScheduleFragment fragment = fragments.get(position);

        if (fragment == null) {
            fragment = GenreScheduleFragment.newInstance(filter, position);
            fragments.put(position, fragment);
        } else {
            // A cached fragment gets the current filter again on each request, so a reused day
            // always shows the latest category.
            fragment.updateFilter(filter, position);
        }

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        //forcing fragment to be recreated after dataset changed
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        long currentTime = GvpConfiguration.getServerTimeSeconds();
        // Adds whole days in seconds to the server time; position 2 gives currentTime plus 172800.
        long timeToShow = currentTime + position * 24 * 60 * 60;

        return DeviceUtils.formatDay(timeToShow) + "";
    }

    @Override
    public int getCount() {
        return 7;
    }

}
