package app.drawer.analytics;

import app.drawer.items.DrawerItem;

/**
 * onAdapterBound passes the bound drawer item with its adapter position.
 */
public interface NavigationDrawerListener {
    void onBack();

    void onAdapterBound(DrawerItem<?, ?> drawerItem, int position);

    void onReset();

    /**
     * A leaf item was chosen: the host opens its screen.
     */
    void onItemSelected(DrawerItem<?, ?> drawerItem, int position);

    /**
     * The search entry was chosen.
     */
    void onActionSelected();

    void onDrawerItemsUpdated();
}
