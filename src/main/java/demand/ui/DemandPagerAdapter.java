/*
 * Builds the tabs of a pager that lists catalog content for one channel type. The number, order
 * and titles of the pages depend on that type and on whether live and last-7-days content are
 * enabled. Each page fragment is created on first request with the shared search parameters and
 * mode flag, then reused from its field. getCount, getPageTitle and getItem each repeat the same
 * switch, so for any type and setting pair a position must give the same fragment and title.
 * Whenever there is more than one page, position 0 is the combined page. updateSelection forwards
 * a new selection to the fragments that already exist.
 */
package demand.ui;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melvero.mca.gvpclient.model.type.ChannelType;
import com.tid.enjoy.R;

import app.aura.api.GvpSession;
import app.browse.library.AllItemsFragment;
import app.browse.library.CatalogFragment;
import app.browse.library.Last7DaysFragment;
import app.browse.library.LiveScheduleFragment;
import app.browse.library.VodFragment;
import app.ui.dialog.gesture.BaseListFragment;

public class DemandPagerAdapter extends FragmentPagerAdapter {

    public String TAG = DemandPagerAdapter.class.getSimpleName();
    /**
     * Fallback tab titles read from resources, used by the page title getters until the matching
     * fragment has been created.
     */
    public final String allTitle;
    public final String vodTitle;
    public final String liveTitle;
    public final String l7dTitle;

    /**
     * Cached page fragments, each null until its getter first builds it; updateSelection skips the
     * null ones.
     */
    public AllItemsFragment allFragment;
    public VodFragment vodFragment;
    public LiveScheduleFragment liveFragment;
    public Last7DaysFragment l7dFragment;

    /**
     * Handed to each fragment once, at creation; assigning a new value to this field later does
     * not reach fragments already built.
     */
    public BaseListFragment.SearchParams contentItem;
    public ChannelType channelType;
    /**
     * Snapshot of the session settings taken once in the constructor, so the page count and layout
     * keep following these values for the adapter's whole life, even if the session changes.
     */
    public boolean liveEnabled;
    public boolean l7dEnabled;
    /**
     * Mode passed to each fragment's newInstance; updateSelection overwrites it, so fragments
     * created afterwards start with the latest value.
     */
    public boolean flag;

    public DemandPagerAdapter(FragmentManager fm, Context context, BaseListFragment.SearchParams searchParams, ChannelType channelType, boolean mode) {
        super(fm);
        liveTitle = context.getResources().getString(R.string.demand_title_live);
        vodTitle = context.getResources().getString(R.string.demand_title_vod);
        l7dTitle = context.getResources().getString(R.string.demand_title_l7d);
        allTitle = context.getResources().getString(R.string.demand_title_all);
        this.contentItem = searchParams;
        this.channelType = channelType;
        this.flag = mode;

        liveEnabled = GvpSession.instance.isLiveOttActive();
        l7dEnabled = GvpSession.instance.isDrmEnabled();
    }

    public final AllItemsFragment getAllFragment() {
        // The first call builds the fragment with the current flag and search parameters; later
        // calls return that same instance, and the other three getters work the same way.
        if (allFragment == null) {
            allFragment = AllItemsFragment.newInstance(flag);
            allFragment.setSearchParams(contentItem);
        }
        return allFragment;
    }

    public final CharSequence getAllPageTitle() {
        // Once the fragment exists, its own title (requested with false) replaces the static
        // resource title, so the tab label comes from the fragment from then on.
        if (allFragment != null) {
            return allFragment.getTitleFor(false);
        }
        return allTitle;
    }

    public final Last7DaysFragment getL7dFragment() {
        if (l7dFragment == null) {
            l7dFragment = Last7DaysFragment.newInstance(flag);
            l7dFragment.setSearchParams(contentItem);
        }
        return l7dFragment;
    }

    public final CharSequence getL7dPageTitle() {
        if (l7dFragment != null) {
            return l7dFragment.getTitleFor(false);
        }
        return l7dTitle;
    }

    public final LiveScheduleFragment getLiveFragment() {
        if (liveFragment == null) {
            liveFragment = LiveScheduleFragment.newInstance(flag);
            liveFragment.setSearchParams(contentItem);
        }
        return liveFragment;
    }

    public final CharSequence getLivePageTitle() {
        if (liveFragment != null) {
            return liveFragment.getTitleFor(false);
        }
        return liveTitle;
    }

    public final VodFragment getVodFragment() {
        if (vodFragment == null) {
            vodFragment = VodFragment.newInstance(flag);
            vodFragment.setSearchParams(contentItem);
        }
        return vodFragment;
    }

    public final CharSequence getVodPageTitle() {
        if (vodFragment != null) {
            return vodFragment.getTitleFor(false);
        }
        return vodTitle;
    }

    @Override
    public int getCount() {
        // A single-source type has 1 page. A two-source type has 3 pages (combined, then its two
        // sources) only when every optional source it names is enabled, and 1 otherwise.
        // VOD_LIVE_L7D has 4 pages with both sources enabled, 3 with one, and 1 with none. Any
        // other type has 0 pages.
        switch (channelType) {
            case VOD:
            	return 1;
            case LIVE:
                return 1;
            case L7D:
                return 1;
            case VOD_L7D:
                return l7dEnabled ? 3: 1;
            case VOD_LIVE:
                return liveEnabled ? 3 : 1;
            case LIVE_L7D:
                // With only one of live or L7D enabled, just the remaining source is shown, so the
                // count falls to 1, not 2.
                if (l7dEnabled && liveEnabled) {
                    return 3;
                } else if (l7dEnabled ) {
                    return 1;
                } else if (liveEnabled) {
                    return 1;
                }
                return 1;
            case VOD_LIVE_L7D:
                // Example: with l7dEnabled true and liveEnabled false this returns 3, which
                // getItem maps to combined, VoD and L7D at positions 0 to 2.
                if (l7dEnabled && liveEnabled) {
                    return 4;
                } else if (l7dEnabled ) {
                    return 3;
                } else if (liveEnabled) {
                    return 3;
                }
                return 1;
            default:
                break;
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Must mirror getItem case by case, or a tab would carry the label of a different fragment
        // than the one it shows.
        switch (channelType) {
            case VOD:
                return getVodPageTitle();
            case LIVE:
                return getLivePageTitle();
            case L7D:
                return getL7dPageTitle();
            case VOD_L7D:
                if (l7dEnabled) {
                    if (position == 0) {
                        return getAllPageTitle();
                    } else if (position == 1) {
                        return getVodPageTitle();
                    } else {
                        return getL7dPageTitle();
                    }
                } else {
                    return getVodPageTitle();
                }
            case VOD_LIVE:
                if (liveEnabled) {
                    if (position == 0) {
                        return getAllPageTitle();
                    } else if (position == 1) {
                        return getVodPageTitle();
                    } else {
                        return getLivePageTitle();
                    }
                } else {
                    return getVodPageTitle();
                }
            case LIVE_L7D:
                // The order here is combined, L7D, live. With one source disabled only the other
                // is shown, and with both disabled the single page still takes the L7D title.
                if (l7dEnabled && liveEnabled) {
                    if (position == 0) {
                        return getAllPageTitle();
                    } else if (position == 1) {
                        return getL7dPageTitle();
                    } else {
                        return getLivePageTitle();
                    }
                } else if (l7dEnabled) {
                    return getL7dPageTitle();
                } else if (liveEnabled) {
                    return getLivePageTitle();
                }
                return getL7dPageTitle();
            case VOD_LIVE_L7D:
                if (l7dEnabled && liveEnabled) {
                    if (position == 0) {
                        return getAllPageTitle();
                    } else if (position == 1) {
                        return getVodPageTitle();
                    } else if (position == 2) {
                        return getL7dPageTitle();
                    } else {
                        return getLivePageTitle();
                    }
                } else if (l7dEnabled) {
                    if (position == 0) {
                        return getAllPageTitle();
                    } else if (position == 1) {
                        return getVodPageTitle();
                    } else {
                        return getL7dPageTitle();
                    }
                } else if (liveEnabled) {
                    if (position == 0) {
                        return getAllPageTitle();
                    } else if (position == 1) {
                        return getVodPageTitle();
                    } else {
                        return getLivePageTitle();
                    }
                } else {
                    return getVodPageTitle();
                }
            default:
                break;
        }
        // Unlisted channel types get an empty title, matching the 0 pages getCount reports for
        // them.
        return "";
    }

    @Override
    public CatalogFragment getItem(int position) {
        // Each case returns the cached fragment for the position and creates it on first use.
        // Single-source types ignore the position, and a position past the page count falls into
        // the last else branch of its case instead of failing.
        switch (channelType) {
            case VOD:
                return getVodFragment();
            case LIVE:
                return getLiveFragment();
            case L7D:
                return getL7dFragment();
            case VOD_L7D:
                if (l7dEnabled) {
                    if (position == 0) {
                        return getAllFragment();
                    } else if (position == 1) {
                        return getVodFragment();
                    } else {
                        return getL7dFragment();
                    }
                } else {
                    return getVodFragment();
                }
            case VOD_LIVE:
                if (liveEnabled) {
                    if (position == 0) {
                        return getAllFragment();
                    } else if (position == 1) {
                        return getVodFragment();
                    } else {
                        return getLiveFragment();
                    }
                } else {
                    return getVodFragment();
                }
            case LIVE_L7D:
                if (l7dEnabled && liveEnabled) {
                    if (position == 0) {
                        return getAllFragment();
                    } else if (position == 1) {
                        return getL7dFragment();
                    } else {
                        return getLiveFragment();
                    }
                } else if (l7dEnabled) {
                    return getL7dFragment();
                } else if (liveEnabled) {
                    return getLiveFragment();
                }
                // With neither source enabled, this single page still returns the L7D fragment,
                // matching the title getPageTitle gives it.
                return getL7dFragment();
            case VOD_LIVE_L7D:
                if (l7dEnabled && liveEnabled) {
                    if (position == 0) {
                        return getAllFragment();
                    } else if (position == 1) {
                        return getVodFragment();
                    } else if (position == 2) {
                        return getL7dFragment();
                    } else {
                        return getLiveFragment();
                    }
                } else if (l7dEnabled) {
                    if (position == 0) {
                        return getAllFragment();
                    } else if (position == 1) {
                        return getVodFragment();
                    } else {
                        return getL7dFragment();
                    }
                } else if (liveEnabled) {
                    if (position == 0) {
                        return getAllFragment();
                    } else if (position == 1) {
                        return getVodFragment();
                    } else {
                        return getLiveFragment();
                    }
                } else {
                    return getVodFragment();
                }
            default:
                break;
        }
        // Unlisted channel types produce no fragment, matching the 0 that getCount returns for
        // them.
        return null;
    }

    /**
     * Stores the new flag and updates the contents of every page already created
     */
    public void updateSelection(long id, boolean isLandscape, boolean flag) {
        // The flag is stored first so that fragments built after this call get it too, not just
        // the ones updated below.
        this.flag = flag;
        // Only fragments that already exist receive the id and orientation; a fragment created
        // later gets the new flag but never sees these values.
        if (liveFragment != null) {
            liveFragment.updateContents(id, isLandscape, flag);
        }
        if (vodFragment != null) {
            vodFragment.updateContents(id, isLandscape, flag);
        }
        if (l7dFragment != null) {
            l7dFragment.updateContents(id, isLandscape, flag);
        }
        if (allFragment != null) {
            allFragment.updateContents(id, isLandscape, flag);
        }
    }

    /**
     * Always returns POSITION_NONE so the pages are recreated on every data set change
     */
    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }

}
