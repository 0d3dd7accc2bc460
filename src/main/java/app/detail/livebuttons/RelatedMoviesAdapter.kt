/*
 * Shows related titles as covers in a RecyclerView, choosing one of three cover layouts for each
 * item. getItemViewType picks the layout from the item's commercialization type and image type,
 * and onCreateViewHolder inflates the matching layout. onBindViewHolder then dispatches on the
 * holder's view type to that holder's bind. Every holder routes taps to the shared clickListener
 * built in init, which tracks the item and opens it as a movie.
 */
package app.detail.livebuttons

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.Breadcrumb
import app.analytics.model2.ContentType2
import app.cover.adapter.BaseCoverAdapter
import app.d2p.events.ContentNavigator
import app.distributor.DistributorCache
import app.player.callbacks.BffRelatedCallback
import com.melvero.mca.go.common.widgets.layouts.L7DCoverLayout
import com.melvero.mca.go.common.widgets.layouts.LandscapeCoverLayout
import com.melvero.mca.go.common.widgets.layouts.MovieCoverLayout
import com.melvero.mca.gvpclient.model.bff.BFFRelated
import com.melvero.mca.gvpclient.model.bff.type.BFFImageType
import com.melvero.mca.gvpclient.model.interfaces.ChannelItem
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.inject

class RelatedMoviesAdapter(context: Context, length: Int, breadcrumb: Breadcrumb) :
        BaseCoverAdapter<BFFRelated>(context, length, breadcrumb), KoinComponent {
    /**
     * Set once in init; holders read it when they bind or are tapped, and the portrait holder
     * reads it through a null-safe call.
     */
    private var clickListener: BffRelatedCallback?
    private val distributorMapper: DistributorCache by inject()

    init {
        // Each tap records the item's uxReference, derives a MovieType from its pid and opens the
        // movie with a tracker built from trackId, the tapped position and the content type; the
        // holders shown here always pass ContentType2.UNKNOWN.
        clickListener = object : BffRelatedCallback {
            override fun onItemAction(bffRelated: BFFRelated, position: Int, contentType: ContentType2) {
                trackEvent(bffRelated.uxReference)
                val movieType = MovieType.fromPid(bffRelated.pid)
                ContentNavigator.openMovie(bffRelated.id, bffRelated.title, movieType, buildDefaultTracker(bffRelated.trackId, position, contentType))
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A position at or beyond itemCount skips every check and gets PORT. Catchup wins over
        // image shape: a NETWORK_CATCHUP item is L7D whatever its image.
        if (position < itemCount) {
            val item = getItem(position)
            val commercializationType = CommercializationType.fromInt(item.commercializationType)
            if (commercializationType != null) {
                when (commercializationType) {
                    CommercializationType.NETWORK_CATCHUP -> {
                        return L7D
                    }
                    else -> {
                    }
                }
            }
            // An item whose image type is neither COVER nor PORTRAIT_ART gets LAND; a COVER or
            // PORTRAIT_ART image, or no image at all, falls through to PORT.
            item.image?.let {
                if (BFFImageType.fromString(it.type) != BFFImageType.COVER && BFFImageType.fromString(it.type) != BFFImageType.PORTRAIT_ART) {
                    return LAND
                }
            }
        }
        return PORT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: BFFRelated = getItem(position.toInt())
        // Dispatch uses the holder's own view type, which is the type onCreateViewHolder created
        // it for, so each cast matches the holder class made for that type.
        when (holder.getItemViewType()) {
            LAND -> (holder as LandscapeCoverViewHolder).bind(item, position)
            L7D -> (holder as L7DCoverViewHolder).bind(item, distributorMapper.getDistributor(item.distributor), position)
            else -> (holder as PortraitCoverViewHolder).bind(item, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            L7D -> L7DCoverViewHolder(inflateItemView(R.layout.item_cover_l7d, parent))
            LAND -> LandscapeCoverViewHolder(inflateItemView(R.layout.item_cover_landscape, parent))
            else -> PortraitCoverViewHolder(inflateItemView(R.layout.item_cover_portrait, parent))
        }
    }

    inner class L7DCoverViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverLayout: L7DCoverLayout = itemView.findViewById(R.id.widget_cover_l7d)

        fun bind(item: BFFRelated, distributor: ChannelItem, position: Int) {
            // Reset before setView so a recycled holder shows nothing left over from its previous
            // item.
            coverLayout.resetViews()
            coverLayout.setView(item, distributor, width, false, clickListener, position, ContentType2.UNKNOWN)
        }
    }

    inner class LandscapeCoverViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverLayout: LandscapeCoverLayout = itemView.findViewById(R.id.widget_cover_landscape)

        fun bind(item: BFFRelated, position: Int) {
            coverLayout.reset()
            coverLayout.setView(item, width, false, clickListener, position, ContentType2.UNKNOWN)
        }
    }

    inner class PortraitCoverViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverLayout: MovieCoverLayout = itemView.findViewById(R.id.widget_cover_portrait)

        fun bind(item: BFFRelated, position: Int) {
            // Only an item with an image is drawn and made tappable here.
            item.image?.let {
                coverLayout.clearCover()
                // The image width is 0.68 of the adapter height, truncated: a height of 300 gives
                // a width of 204.
                coverLayout.setImage(it, (height.toDouble() * 0.68).toInt(), height, false)
                coverLayout.setOnClickListener {
                    this@RelatedMoviesAdapter.clickListener?.onItemAction(item, position, ContentType2.UNKNOWN);
                }
            }
        }
    }

    companion object {
        /**
         * Distinct view-type ids that getItemViewType, onCreateViewHolder and onBindViewHolder
         * must agree on.
         */
        private const val L7D = 6
        private const val LAND = 4
        private const val PORT = 3
        private val TAG = RelatedMoviesAdapter::class.java.simpleName
    }
}
