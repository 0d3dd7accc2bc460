package app.drawer.items

import android.view.View
import com.tid.enjoy.R
import e.e.c.q.c

/**
 * No bind override, so this item gets only the base binding.
 */
class SearchDrawerItem : DrawerItem<SearchDrawerItem, SearchDrawerItem.SearchDrawerItemHolder>() {
    override val type: Int
        get() = searchItemType

    override fun d(): Int = R.layout.item_drawer_search

    override fun a(view: View): SearchDrawerItemHolder = SearchDrawerItemHolder(view)

    /**
     * The holder keeps no view references.
     */
    class SearchDrawerItemHolder(view: View) : c(view)
}
