/*
 * Supplies the tabbed search result pages. From session flags read once at construction, it
 * decides whether one, three or four tabs appear, creates one result fragment per content type on
 * first use and caches it, and gives each tab a title. The current query, ordering, search field
 * and offer flag are held here. updateViews stores new values and reruns the search in every
 * fragment already created, while fragments created later receive the stored values. getCount,
 * getItem and getPageTitle branch on the same flags in the same order, so the tab layouts they
 * describe must stay in step.
 */
package app.search.adapters;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tid.enjoy.R;

import app.aura.api.GvpSession;
import app.search.SearchMatchType;
import app.search.fragments.AllSearchFragment;
import app.search.fragments.BaseSearchFragment;
import app.search.fragments.L7DSearchFragment;
import app.search.fragments.LiveSearchFragment;
import app.search.fragments.VodSearchFragment;
import app.ui.dialog.gesture.BaseListFragment;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    public String TAG = SearchPagerAdapter.class.getSimpleName();

    public Context context;

    public AllSearchFragment allFragment;
    public LiveSearchFragment liveFragment;
    public L7DSearchFragment l7dFragment;
    public VodSearchFragment vodFragment;
    public String query;
    public long orderById;
    public BaseListFragment.SearchParams searchParams;
    public String searchField;
    public boolean userOfferSelected;

    /** True if fragment will display live results */
    public boolean liveEnabled;
    /** True if fragment will display L7D results */
    public boolean l7dEnabled;
    /** True if fragment will display VOD results */
    public boolean vodOnly;

    public SearchPagerAdapter(FragmentManager fm,
                              Context context,
                              String query,
                              String searchField,
                              long orderById,
                              BaseListFragment.SearchParams searchParams,
                              boolean userOfferSelected) {
        super(fm);
        this.context = context;
        this.searchParams = searchParams;

        // The flags are captured once, and the layout methods read these fields rather than the
        // session, so the tab layout stays fixed unless the fields are assigned.
        this.liveEnabled = GvpSession.instance.isLiveOttActive();
        this.l7dEnabled = GvpSession.instance.isDrmEnabled();
        // vodOnly wins over the other two flags in every layout method and gives a single VOD tab.
        this.vodOnly = GvpSession.instance.isAnonymousModeActive();

        String message = "[SearchFragmentPagerAdapter]: mIsLiveEnabled[" + liveEnabled + "] " +
                "mIsL7DEnabled[" + l7dEnabled + "]";

        //Set initial search parameters
        setSearchParams(query, orderById, searchField, userOfferSelected);
    }

    /** Sets the search parameters for the child fragment used to retrieve results */
    public final void setSearchParams(String query, long orderById, String searchField, boolean userOfferSelected) {
        // Only stores the values and does not touch fragments already created; updateViews reaches
        // those after calling this.
        this.query = query;
        this.searchField = searchField;
        this.orderById = orderById;
        this.userOfferSelected = userOfferSelected;
    }

    /**
     * Returning POSITION_NONE makes the ViewPager treat every page as changed and re-instantiate
     * it whenever notifyDataSetChanged is called.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * vodOnly gives 1 (VOD). Both flags give 4 (All, VOD, L7D, Live). Only L7D gives 3 (All, VOD,
     * L7D). Only live gives 3 (All, VOD, Live). Neither gives 1 (VOD).
     */
    @Override
    public int getCount() {

        //Return depending on the enabled content types
        if (vodOnly) {
            return 1;
        } else if (l7dEnabled & liveEnabled) {
            return 4;
        } else if (l7dEnabled ) {
            return 3;
        } else if (liveEnabled) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * Maps a position to the cached fragment using the layout described in getCount; a position
     * outside it, for example 3 when only live is enabled, falls through to null. The current
     * field values are passed, so a fragment created now starts with the latest query.
     */
    @Override
    public BaseSearchFragment getItem(int position) {

        String message = "[getItem:" + position + "]";

        // Depending on the enabled content types
        if (vodOnly) {
            return getVodFragment(query, searchField, orderById, userOfferSelected);
        } else if (l7dEnabled & liveEnabled) {
            if (position == 0) {
                return getAllFragment(query, searchField, orderById, userOfferSelected);
            } else if (position == 1) {
                return getVodFragment(query, searchField, orderById, userOfferSelected);
            } else if (position == 2) {
                return getL7dFragment(query, searchField, orderById, userOfferSelected);
            } else if (position == 3) {
                return getLiveFragment(query, searchField, orderById, userOfferSelected);
            }
        } else if (l7dEnabled) {
            if (position == 0) {
                return getAllFragment(query, searchField, orderById, userOfferSelected);
            } else if (position == 1) {
                return getVodFragment(query, searchField, orderById, userOfferSelected);
            } else if (position == 2) {
                return getL7dFragment(query, searchField, orderById, userOfferSelected);
            }
        } else if (liveEnabled) {
            if (position == 0) {
                return getAllFragment(query, searchField, orderById, userOfferSelected);
            } else if (position == 1) {
                return getVodFragment(query, searchField, orderById, userOfferSelected);
            } else if (position == 2) {
                return getLiveFragment(query, searchField,orderById, userOfferSelected);
            }
        } else {
            return getVodFragment(query, searchField, orderById, userOfferSelected);
        }

        // Reached only for a position beyond the tab count of the four-tab or three-tab layouts.
        return null;
    }

    /**
     * The fragment is created only on the first request; later calls return the cached instance
     * and ignore their arguments, so new queries reach it through updateViews. The three getters
     * below follow the same pattern.
     */
    public final L7DSearchFragment getL7dFragment(String query, String searchField, long orderById, boolean userOfferSelected) {
        if (l7dFragment == null) {
            l7dFragment = L7DSearchFragment.newInstance(query, searchField, orderById, userOfferSelected);

            // Load first page
            l7dFragment.setSearchParams(searchParams);
        }
        return l7dFragment;
    }

    public final LiveSearchFragment getLiveFragment(String query, String searchField, long orderById, boolean userOfferSelected) {
        if (liveFragment == null) {
            liveFragment = LiveSearchFragment.newInstance(query, searchField, orderById, userOfferSelected);

            // Load first page
            liveFragment.setSearchParams(searchParams);
        }
        return liveFragment;
    }

    public final VodSearchFragment getVodFragment(String query, String searchField, long orderById, boolean userOfferSelected) {
        if (vodFragment == null) {
            vodFragment = VodSearchFragment.newInstance(query, searchField, orderById, userOfferSelected);

            // Load first page
            vodFragment.setSearchParams(searchParams);
        }
        return vodFragment;
    }

    public final AllSearchFragment getAllFragment(String query, String searchField, long orderById, boolean userOfferSelected) {
        if (allFragment == null) {
            allFragment = AllSearchFragment.newInstance(query, searchField, orderById, userOfferSelected);

            // Load first page
            allFragment.setSearchParams(searchParams);
        }
        return allFragment;
    }

    /**
     * Uses the same position mapping as getItem; an out-of-range position gets an empty title.
     */
    @Override
    public CharSequence getPageTitle(int position) {

        // Depending on the enabled content types
        if (vodOnly) {
            return getVodTitle();
        } else if (l7dEnabled & liveEnabled) {
            if (position == 0) {
                return getAllTitle();
            } else if (position == 1) {
                return getVodTitle();
            } else if (position == 2) {
                return getL7dTitle();
            } else if (position == 3) {
                return getLiveTitle();
            }
        } else if (l7dEnabled) {
            if (position == 0) {
                return getAllTitle();
            } else if (position == 1) {
                return getVodTitle();
            } else if (position == 2) {
                return getL7dTitle();
            }
        } else if (liveEnabled) {
            if (position == 0) {
                return getAllTitle();
            } else if (position == 1) {
                return getVodTitle();
            } else if (position == 2) {
                return getLiveTitle();
            }
        } else {
            return getVodTitle();
        }

        return "";
    }

    /**
     * Once the tab's fragment exists, its own title with a count suffix is used; before that the
     * plain resource title is shown. The VOD and L7D titles work the same way.
     */
    public final String getLiveTitle() {
        return liveFragment != null ? liveFragment.getTitleFor(true) : context.getResources().getString(R.string.demand_title_live);
    }

    public final String getVodTitle() {
        return vodFragment != null ? vodFragment.getTitleFor(true) :  context.getResources().getString(R.string.demand_title_vod);
    }

    public final String getL7dTitle() {
        return l7dFragment != null ? l7dFragment.getTitleFor(true) :  context.getResources().getString(R.string.demand_title_l7d);
    }

    /**
     * Unlike the other tabs, the All tab asks its fragment for the title without a count.
     */
    public final String getAllTitle() {
        return allFragment != null ? allFragment.getTitleFor(false) :  context.getResources().getString(R.string.demand_title_all);
    }

    /**
     * Stores the new parameters first, then reruns the search with searchType in each fragment
     * already created, reading the fields just stored. Fragments not created yet pick up the same
     * values when getItem builds them.
     */
    public void updateViews(String query, long orderById, String searchField, boolean userOfferSelected, SearchMatchType searchType) {

        String message = "[updateViews]: query[" + query + "]";

        setSearchParams(query, orderById, searchField, userOfferSelected);

        BaseSearchFragment fragment = liveFragment;
        if (fragment != null) {
            fragment.executeSearchRequest(this.query, this.orderById, this.searchField, this.userOfferSelected, searchType, context);
        }

        fragment = vodFragment;
        if (fragment != null) {
            fragment.executeSearchRequest(this.query, this.orderById, this.searchField, this.userOfferSelected, searchType, context);
        }

        fragment = l7dFragment;
        if (fragment != null) {
            fragment.executeSearchRequest(this.query, this.orderById, this.searchField, this.userOfferSelected, searchType, context);
        }

        fragment = allFragment;
        if (fragment != null) {
            fragment.executeSearchRequest(this.query, this.orderById, this.searchField, this.userOfferSelected, searchType, context);
        }
    }

    /**
     * Only the All fragment is restarted, which clears its once-only analytics flag and sends the
     * search event again; before that fragment exists this does nothing.
     */
    public void refreshAllFragment() {
        if (allFragment != null) {
            allFragment.restartSearch();
        }
    }
}
