/*
 * A search drawer item that supplies only its view type, layout and a plain holder; it adds no
 * binding beyond what DrawerItem does.
 */
package app.drawer.items

import android.view.View
import com.tid.enjoy.R
import com.mikepenz.materialdrawer.model.BaseViewHolder

class SearchDrawerItem : DrawerItem<SearchDrawerItem, SearchDrawerItem.SearchDrawerItemHolder>() {
    override fun getType(): Int = searchItemType

    override fun getLayoutRes(): Int = R.layout.item_drawer_search

    override fun getViewHolder(view: View): SearchDrawerItemHolder = SearchDrawerItemHolder(view)

    class SearchDrawerItemHolder(view: View) : BaseViewHolder(view)
}
