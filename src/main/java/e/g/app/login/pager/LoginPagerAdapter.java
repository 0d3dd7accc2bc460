/*
 * Feeds a view pager one LandingFragment page per title, each built from the title at the same
 * index in the array given to the constructor.
 */
package e.g.app.login.pager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import e.g.a.b.d0.landing.LandingFragment;

public final class LoginPagerAdapter extends FragmentStatePagerAdapter {

    public final String[] titles;

    public LoginPagerAdapter(final FragmentManager manager, final String[] titles) {
        super(manager);
        this.titles = titles;
    }

    @Override public int getCount() {
        return titles.length;
    }

    /**
     * Builds a new fragment on each call; the position must be below titles.length.
     */
    @Override public LandingFragment getItem(int position) {
        return LandingFragment.Companion.newInstance(titles[position]);
    }

}
