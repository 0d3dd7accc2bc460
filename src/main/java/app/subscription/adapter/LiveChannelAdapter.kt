package app.subscription.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.Breadcrumb
import app.cover.adapter.BaseCoverAdapter
import com.melvero.mca.go.common.widgets.images.networkimages.view.CoverImageView
import com.melvero.mca.gvpclient.model.app.LiveChannel

/**
 * The channels a subscription includes, one channel image each, as the subscription detail shows
 * them.
 */
class LiveChannelAdapter(context: Context, coverWidth: Int, breadcrumb: Breadcrumb) :
    BaseCoverAdapter<LiveChannel>(context, coverWidth, breadcrumb) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(CoverImageView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val channel = getItem(position)
        (holder.itemView as CoverImageView).setUrlCover(channel.channelImageUrl, width, height, false)
        holder.itemView.contentDescription = channel.channelTitle
    }
}
