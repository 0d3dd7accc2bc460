/*
 * Adds an abstract per-position item type to the fragment-state pager adapter that tab pagers
 * extend.
 */
package app.player.adapter;

import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class TabPagerAdapter extends FragmentStatePagerAdapter {

    public abstract int getItemType(int position);

    protected TabPagerAdapter() {
        super(null);
    }
}
