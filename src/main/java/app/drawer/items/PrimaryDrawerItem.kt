package app.drawer.items

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R
import e.e.c.q.c

class PrimaryDrawerItem : DrawerItem<PrimaryDrawerItem, PrimaryDrawerItem.PrimaryDrawerItemHolder>() {
    override val type: Int
        get() = primaryItemType

    override fun d(): Int = R.layout.item_drawer_list_primary

    override fun a(view: View): PrimaryDrawerItemHolder = PrimaryDrawerItemHolder(view)

    override fun a(holder: PrimaryDrawerItemHolder?, payloads: MutableList<Any>) {
        super.a(holder, payloads)

        // The label is upper-cased with the default locale.
        holder?.textView?.text = j.a().toUpperCase()
        holder?.colorView?.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, colorRes))

        // INVISIBLE rather than GONE, so the icon's space is kept when e() is null or empty.
        holder?.iconView?.visibility = if (e() != null && e().isNotEmpty()) View.VISIBLE else View.INVISIBLE

        // The arrow image is set even while the icon is hidden.
        val arrowIcon = if (j()) R.drawable.menu_arrow_up else R.drawable.menu_arrow_down
        holder?.iconView?.setImageResource(arrowIcon)

        // Highlighted only when a() holds and e() is null or empty; every other case gets the
        // plain background.
        val colorId = if (a()) {
            if (e().isNullOrEmpty()) {
                R.color.background_menu_on
            } else {
                R.color.background_menu
            }
        } else {
            R.color.background_menu
        }
        holder?.containerView?.setBackgroundResource(colorId)
    }

    class PrimaryDrawerItemHolder(view: View) : c(view) {
        val containerView: View = view.findViewById(R.id.container_item_menu)
        val colorView: View = view.findViewById(R.id.color_item_menu)
        val textView: DecoratorTextView = view.findViewById(R.id.text_item_menu)
        val iconView: ImageView = view.findViewById(R.id.image_expandable_item_menu)
    }
}
