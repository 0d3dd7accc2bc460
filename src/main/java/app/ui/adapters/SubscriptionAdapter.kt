/*
 * Lists available subscriptions, one card per item, each with a cover image, an upselling icon,
 * name, description, price, a recurrence-and-taxes line and a purchase button. Every row uses the
 * single SubscriptionViewHolder. bindItem first clears the holder and then fills it using the
 * adapter's coverSize, so a recycled card never keeps the previous subscription's text or a
 * pending image load. Purchase clicks go to ContentNavigator with the subscription's id.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.Breadcrumb
import app.d2p.events.ContentNavigator
import app.databinding.ViewIds
import com.melvero.mca.go.common.widgets.CommercializationIconView
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.layouts.SubscriptionButtonLayout
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R
import subscriptions.model.SubscriptionItem2

class SubscriptionAdapter constructor(
    context: Context,
    breadcrumb: Breadcrumb?
) :
    AvailableSubscriptionsAdapter<SubscriptionItem2>(context, breadcrumb) {

    /**
     * Ignores viewType and always inflates the subscription layout without attaching it to parent.
     */
    override fun createViewHolder(
        viewType: Int,
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BaseViewHolder {
        val layoutId = R.layout.item_subscription_available
        return SubscriptionViewHolder(inflater.inflate(layoutId, parent, false))
    }

    /**
     * Rows for which getItemAt returns null, and holders of any other class, are left unbound.
     */
    override fun bindItem(holder: BaseViewHolder, position: Int) {
        val nullableSubscription = getItemAt(position)
        if (nullableSubscription != null) {
            nullableSubscription.let {
                (holder as? SubscriptionViewHolder)?.run {
                    clearViews(coverSize)
                    bindItem(it, coverSize)
                }
            }
        }
    }

    /**
     * Returns one constant for every position, so all rows share one cover type.
     */
    override fun getCoverType(position: Int): Int {
        return 10
    }

    class SubscriptionViewHolder(view: View):  AvailableSubscriptionsAdapter.BaseViewHolder(view){
        /**
         * Cancels any image load still running, hides the icon and blanks every text, so a
         * recycled card shows nothing from its previous item.
         */
        fun clearViews(coverSize: Int){
            itemView.findViewById<CoverImageView>(ViewIds.image_item_subscription_available).cancelLoad()
            itemView.findViewById<CommercializationIconView>(ViewIds.image_commercialization_icon).hide()
            itemView.findViewById<DecoratorTextView>(ViewIds.text_item_subscription_available_name).setText("")
            itemView.findViewById<DecoratorTextView>(ViewIds.text_item_subscription_available_description).setText("")
            itemView.findViewById<DecoratorTextView>(ViewIds.text_item_subscription_available_price).setText("")
            itemView.findViewById<DecoratorTextView>(ViewIds.text_item_subscription_available_recurrence_taxes).setText("")

        }

        fun bindItem(item: SubscriptionItem2,coverSize: Int){
            itemView.findViewById<CoverImageView>(ViewIds.image_item_subscription_available).setImageItemCoverByWidth(item, coverSize, false)
            itemView.findViewById<CommercializationIconView>(ViewIds.image_commercialization_icon).setUpsellingIcon()
            itemView.findViewById<DecoratorTextView>(ViewIds.text_item_subscription_available_name).setText(item.name)
            itemView.findViewById<DecoratorTextView>(ViewIds.text_item_subscription_available_description).setText(item.shortDescription)
            itemView.findViewById<DecoratorTextView>(ViewIds.text_item_subscription_available_price).setText(item.price)

            // The line is built only when longDescription has text. It starts with a space and
            // ends with the localized taxes string in parentheses, so "monthly" becomes " monthly
            // (" + taxes + ")". An empty longDescription leaves the field blank.
            val taxes: String = if (item.longDescription.isNotEmpty()) {
                " ${item.longDescription} (${itemView.context.resources.getString(R.string.taxes)})"
            } else {
                ""
            }
            itemView.findViewById<DecoratorTextView>(ViewIds.text_item_subscription_available_recurrence_taxes).setText(taxes)

            // The button is re-enabled and its click listener replaced on each bind, so a recycled
            // card always opens the subscription it currently shows.
            itemView.findViewById<SubscriptionButtonLayout>(ViewIds.button_item_subscription_purchase).apply{
                setText(R.string.subscriptions_available_subscription_purchase)
                setPrimaryButton(true)
                setEnabled(true)
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ContentNavigator.openVodById(item.id)
                    }
                })
            }

        }
    }

}
