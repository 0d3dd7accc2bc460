/*
 * Renders a top-level drawer entry. bindView upper-cases the name, tints the color strip with
 * iconColor, shows the expand arrow only when there are sub items, and highlights the container
 * only for a selected item without sub items. The holder looks up its four views once per inflated
 * layout.
 */
package app.drawer.items

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R
import com.mikepenz.materialdrawer.model.BaseViewHolder

class PrimaryDrawerItem : DrawerItem<PrimaryDrawerItem, PrimaryDrawerItem.PrimaryDrawerItemHolder>() {
    override fun getType(): Int = primaryItemType

    override fun getLayoutRes(): Int = R.layout.item_drawer_list_primary

    override fun getViewHolder(view: View): PrimaryDrawerItemHolder = PrimaryDrawerItemHolder(view)

    override fun bindView(holder: PrimaryDrawerItemHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)

        holder?.textView?.text = name.toUpperCase()
        // iconColor is used as a color resource id and resolved against the item view's context.
        holder?.colorView?.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, iconColor))

        // INVISIBLE rather than GONE, so the icon's space is kept when subItems is null or empty.
        holder?.iconView?.visibility = if (subItems != null && subItems.isNotEmpty()) View.VISIBLE else View.INVISIBLE

        // The arrow image is set from isExpanded whether or not the icon is shown.
        val arrowIcon = if (isExpanded) R.drawable.menu_arrow_up else R.drawable.menu_arrow_down
        holder?.iconView?.setImageResource(arrowIcon)

        // Highlighted only when the item is selected and subItems is null or empty; every other case gets the
        // plain background.
        val colorId = if (isSelected) {
            if (subItems.isNullOrEmpty()) {
                R.color.background_menu_on
            } else {
                R.color.background_menu
            }
        } else {
            R.color.background_menu
        }
        holder?.containerView?.setBackgroundResource(colorId)
    }

    /**
     * Views are found by id once, when the holder is built, and reused on every bind.
     */
    class PrimaryDrawerItemHolder(view: View) : BaseViewHolder(view) {
        val containerView: View = view.findViewById(R.id.container_item_menu)
        val colorView: View = view.findViewById(R.id.color_item_menu)
        val textView: DecoratorTextView = view.findViewById(R.id.text_item_menu)
        val iconView: ImageView = view.findViewById(R.id.image_expandable_item_menu)
    }
}
