/*
 * Renders a sub-level drawer entry. bindView sets the name as is, tints the color strip with
 * iconColor, loads icon as a drawable resource and uses the highlighted background when
 * isHighlighted is true.
 */
package app.drawer.items

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R
import com.mikepenz.materialdrawer.model.BaseViewHolder

class SecondaryDrawerItem : DrawerItem<SecondaryDrawerItem, SecondaryDrawerItem.SecondaryDrawerItemHolder>() {
    override fun getType(): Int = secondaryItemType

    override fun getLayoutRes(): Int {
        return R.layout.item_drawer_list_secondary
    }

    override fun getViewHolder(view: View): SecondaryDrawerItemHolder = SecondaryDrawerItemHolder(view)

    override fun bindView(holder: SecondaryDrawerItemHolder, payloads: MutableList<Any>) {
        super.bindView(holder, payloads)

        // When name is null the text is set to null, clearing it.
        holder?.textView?.text = name
        holder?.colorView?.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, iconColor))

        // An icon of 0 means no icon; the drawable is cleared so no earlier image stays on the
        // view.
        if (icon != 0){
            // icon is used as a drawable resource id and resolved against the item view's context.
            holder?.iconView?.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, icon))
        } else {
            holder?.iconView?.setImageDrawable(null)
        }

        // Unlike the primary item, highlighting depends only on isHighlighted, not on isSelected
        // or subItems.
        val colorId = if (isHighlighted) R.color.background_menu_on else R.color.background_menu
        holder?.containerView?.setBackgroundResource(colorId)
    }

    class SecondaryDrawerItemHolder(view: View) : BaseViewHolder(view) {
        val containerView: View = view.findViewById(R.id.container_item_menu)
        val colorView: View = view.findViewById(R.id.color_item_menu)
        val textView: DecoratorTextView = view.findViewById(R.id.text_item_menu)
        /**
         * Unlike the primary holder, the icon comes from the secondary layout's subscription icon
         * view.
         */
        val iconView: ImageView = view.findViewById(R.id.image_item_drawer_list_secondary_subscription_icon)
    }
}
