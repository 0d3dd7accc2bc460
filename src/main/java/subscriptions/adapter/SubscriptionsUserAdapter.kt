/*
 * Shows a list of SubscriptionItem2 entries in a RecyclerView, one row per entry with a title and
 * a cover image, and opens the matching VOD content when a row is tapped. The adapter holds the
 * current list, which updateSubscriptions replaces wholesale, and onBindViewHolder hands each
 * position's item to its holder. Each holder keeps the last item bound to it, so the click
 * listener set once at creation navigates by that item's id.
 */
package subscriptions.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.d2p.events.ContentNavigator
import app.databinding.ViewIds
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R
import subscriptions.model.SubscriptionItem2

class SubscriptionsUserAdapter(private var subscriptions: List<SubscriptionItem2> = mutableListOf())
    : RecyclerView.Adapter<SubscriptionsUserAdapter.SubscriptionViewHolder>() {

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        holder.bind(subscriptions[position])
    }

    override fun getItemCount(): Int {
        return subscriptions.size
    }

    fun updateSubscriptions(subscriptions: List<SubscriptionItem2>) {
        this.subscriptions = subscriptions
        // The whole list is swapped, so every row is redrawn rather than diffed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_subscription_user, parent, false)
        return SubscriptionViewHolder(view)
    }

    class SubscriptionViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView), View.OnClickListener {

        private var subscription: SubscriptionItem2? = null

        init {
            // The listener is registered once per holder; rebinding only changes which item it
            // reads.
            rootView.setOnClickListener(this)
        }

        fun bind(subscription: SubscriptionItem2) {
            this.subscription = subscription

            val titleView: DecoratorTextView = itemView.findViewById(ViewIds.text_item_subscription_user_name)
            titleView.text = subscription.name

            val coverView: CoverImageView = itemView.findViewById(ViewIds.image_item_subscription_user)
            bindCover(subscription, coverView)

        }

        override fun onClick(view: View) {
            // If the holder has not been bound yet, subscription is null and the id sent falls
            // back to 0.
            ContentNavigator.openVodById(subscription?.id ?: 0)
        }

        private fun bindCover(subscription: SubscriptionItem2, view: CoverImageView) {
            // The cover height comes from a dimension resource and the width is 1.78 times it, so
            // 200 px tall gives 356 px wide.
            val imageSize: Int = view.context.resources.getDimensionPixelSize(R.dimen.height_item_image_user_subscription_list)
            // width for a 16:9 cover of the given height
            view.setImageItemCover(
                    subscription,
                    (imageSize * 1.78).toInt(),
                    imageSize, false
            )
        }

    }
}
