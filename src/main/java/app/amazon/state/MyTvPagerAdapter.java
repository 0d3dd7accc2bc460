/*
 * Supplies the My TV pager with one fragment per DrawerItem page, choosing the fragment type from
 * the page's category. Each category's fragment is created on first request and kept in a field,
 * so later getItem calls, including those after setPages, return the same instance. setPages
 * replaces the page list and notifies the pager. Because getItemPosition always answers
 * POSITION_NONE, the pager rebuilds every page from getItem after each change. Titles come from
 * each page's name, and getPageType reports the page's navigation target.
 */
package app.amazon.state;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.drawer.analytics.BrowseScreen;
import app.drawer.items.DrawerItem;
import mytv.ui.FinishedRecordingsFragment;
import mytv.ui.MyTvFragment;
import mytv.ui.MyTvFutureRecordingsFragment;
import mytv.ui.MyTvTransactionalFragment;
import app.list.model.ListCategory;
import app.downloads.cover.DownloadsFragment;

import java.util.ArrayList;
import java.util.List;

public class MyTvPagerAdapter extends FragmentStatePagerAdapter {
    public String tag = MyTvPagerAdapter.class.getSimpleName();
    public final List<DrawerItem<?, ?>> pages = new ArrayList<>();
    public MyTvFragment watchedFragment = null;
    public MyTvFragment wishlistFragment = null;
    public MyTvFragment followFragment = null;
    public MyTvFutureRecordingsFragment futureRecordingsFragment = null;
    public FinishedRecordingsFragment finishedRecordingsFragment = null;
    public MyTvTransactionalFragment transactionalFragment = null;
    public DownloadsFragment d2pFragment = null;

    /**
     * The pages are copied into the adapter's own list, so later changes to the caller's list do
     * not reach the pager until setPages is called.
     */
    public MyTvPagerAdapter(FragmentManager fm, List<DrawerItem<?, ?>> pages) {
        super(fm);

        this.pages.addAll(pages);
    }

    /**
     * Positions past the end fall back to BrowseScreen.D2P; for example, with 3 pages, pos 3
     * returns D2P instead of throwing.
     */
    public BrowseScreen getPageType(int pos) {
        return pages.size() > pos ? pages.get(pos).getNavTarget() : BrowseScreen.D2P;
    }

    @Override
    public int getCount() {

        // pages is final and set at declaration, so this returns the list size, and an empty list
        // gives 0 pages.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Fragment getItem(int pos) {
         String message = "[getItem:" + pos + "]";

        DrawerItem item = pages.get(pos);
        // The page's int category is turned into a ListCategory, and the three MyTvFragment cases
        // differ only in the category passed to newInstance.
        ListCategory listCategory = ListCategory.fromInt(item.category);
        // Two pages with the same category receive the same fragment instance, and a category with
        // no case here yields null.
        switch (listCategory) {
            case WATCHED:
                if (watchedFragment == null) {
                    watchedFragment = MyTvFragment.newInstance(ListCategory.WATCHED);
                }

                return watchedFragment;
            case WISHLIST:
                if (wishlistFragment == null) {
                    wishlistFragment = MyTvFragment.newInstance(ListCategory.WISHLIST);
                }

                return wishlistFragment;
            case FOLLOW:
                if (followFragment == null) {
                    followFragment = MyTvFragment.newInstance(ListCategory.FOLLOW);
                }

                return followFragment;
            case FUTURE_RECORDINGS:
                if (futureRecordingsFragment == null) {
                    futureRecordingsFragment = MyTvFutureRecordingsFragment.Companion.newInstance();
                }
                return futureRecordingsFragment;
            case FINISHED_RECORDINGS:
                if (finishedRecordingsFragment == null) {
                    finishedRecordingsFragment = FinishedRecordingsFragment.Companion.newInstance();
                }
                return finishedRecordingsFragment;
            case TRANSACTIONAL:
                if (transactionalFragment == null) {
                    transactionalFragment = MyTvTransactionalFragment.newInstance();
                }
                return  transactionalFragment;
            case D2P:
                if (d2pFragment == null) {
                    d2pFragment = DownloadsFragment.Companion.create();
                }
                return d2pFragment;
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return pages.get(pos).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // Always reporting POSITION_NONE makes the pager treat every existing fragment as gone on
        // notifyDataSetChanged and ask getItem again. getItem then returns the cached instance for
        // the category now at that position.
        return POSITION_NONE;
    }

    /**
     * The list is cleared before adding, so the new list fully replaces the old one. The notify
     * call makes the pager query count, items and titles again.
     */
    public void setPages(List<DrawerItem<?,?>> appMenuItems) {
        pages.clear();
        pages.addAll(appMenuItems);
        notifyDataSetChanged();
    }
}
