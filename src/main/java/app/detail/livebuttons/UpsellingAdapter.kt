package app.detail.livebuttons

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.Breadcrumb
import app.cover.adapter.BaseCoverAdapter
import app.d2p.events.ContentNavigator
import com.melvero.mca.go.common.widgets.layouts.SubscriptionCoverLayout
import com.melvero.mca.gvpclient.model.app.Subscription

/**
 * Upselling row of the detail screens: one subscription cover for each subscription that would
 * give the content; a tap opens that subscription's detail.
 */
class UpsellingAdapter(context: Context, coverWidth: Int, breadcrumb: Breadcrumb) :
    BaseCoverAdapter<Subscription>(context, coverWidth, breadcrumb) {

    val subscriptions: List<Subscription> get() = items

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(SubscriptionCoverLayout(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val subscription = getItem(position)
        (holder.itemView as SubscriptionCoverLayout).setSubscription(subscription, width, true)
        holder.itemView.setOnClickListener { ContentNavigator.openVodById(subscription.id) }
    }
}
