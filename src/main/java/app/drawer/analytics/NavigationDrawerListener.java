package app.drawer.analytics;

import app.drawer.items.DrawerItem;

/**
 * onAdapterBound passes the bound drawer item with its adapter position.
 */
public interface NavigationDrawerListener {
    void onBack();

    void onAdapterBound(DrawerItem<?, ?> drawerItem, int position);

    void onReset();
}
