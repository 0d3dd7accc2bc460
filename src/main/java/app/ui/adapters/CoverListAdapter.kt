/*
 * Shows VoD playable items as download covers, picking per row either a portrait VoD cover or a
 * landscape cover, and binds both through the CoverBinder interface. getCoverType picks the cover
 * kind from an item's image URLs, createViewHolder builds the matching holder, and bindItem sizes
 * the cover and then fills it. Download changes arrive through addOrUpdateItem and
 * refreshOfflineItems, which either refresh the whole list or post a "D2P_UPDATE" payload.
 * onBindViewHolder turns that payload into a light rebind instead of a full bind.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.Breadcrumb
import app.analytics.model2.ContentType2
import app.databinding.ViewIds
import app.download.state.isCancel
import app.download.state.isUnknown
import app.model.vod.VodPlayableItem
import app.util.inflate
import com.melvero.mca.go.common.widgets.buttons.DecoratorButton
import com.melvero.mca.go.common.widgets.layouts.D2PLandscapeCoverLayout
import com.melvero.mca.go.common.widgets.layouts.D2PVoDCoverLayout
import com.tid.enjoy.R

class CoverListAdapter constructor(
    context: Context,
    breadcrumb: Breadcrumb?,
    private val listener: CoverActionListener?
) : AvailableSubscriptionsAdapter<VodPlayableItem>(context, breadcrumb) {

    /**
     * View-type codes returned by getCoverType: 4 selects the landscape holder and 3 the VoD
     * holder.
     */
    companion object {
        private const val COVER_VOD_VIEW_TYPE = 3
        private const val COVER_LANDSCAPE_VIEW_TYPE = 4
    }

    /**
     * Only the landscape code yields LandscapeViewHolder; any other view type, 3 or not, falls
     * back to the VoD holder.
     */
    override fun createViewHolder(viewType: Int, inflater: LayoutInflater, parent: ViewGroup): BaseViewHolder {
        return when (viewType) {
            COVER_LANDSCAPE_VIEW_TYPE -> LandscapeViewHolder(parent.inflate(inflater, R.layout.item_cover_landscape_d2p))
            else -> VodViewHolder(parent.inflate(inflater, R.layout.item_cover_vod_d2p))
        }
    }

    // Items with an editorial or landscape image use the landscape cover; everything else the VoD cover
    override fun getCoverType(position: Int): Int {
        // Positions past the items, such as the footer row, report the VoD type.
        return if (position < items.size) {
            // An editorial image alone is enough for the landscape cover, and the landscape URL is
            // checked only when it is null. For example, no editorial image with a landscape URL
            // gives 4, while both null gives 3.
            when (items[position]?.editorialImageUrl) {
                null -> when (items[position]?.landscapeCoverImageUrl) {
                    null -> COVER_VOD_VIEW_TYPE
                    else -> COVER_LANDSCAPE_VIEW_TYPE
                }

                else -> COVER_LANDSCAPE_VIEW_TYPE
            }
        } else {
            COVER_VOD_VIEW_TYPE
        }
    }

    /**
     * Positions past the items and holders that are not CoverBinder are skipped. bindSize runs
     * first so the cover is cleared before bindVod fills it with the adapter's coverSize.
     */
    override fun bindItem(holder: BaseViewHolder, position: Int) {
        if (items.size > position) {
            val item = items[position]
            if (holder is CoverBinder) {
                holder.bindSize(coverSize)
                holder.bindVod(item, coverSize, listener, position, ContentType2.VOD)
            }
        }
    }

    /**
     * The retry click does nothing when the adapter was built without a listener.
     */
    override fun bindNoContentHolder(holder: NoContentHolder, position: Int) {
        holder.itemView.findViewById<DecoratorButton>(ViewIds.button_mydownloads_nocontent).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onRetry()
            }
        })
    }

    override fun getFooterLayoutId(): Int = R.layout.item_d2p_footer

    /**
     * bindSize followed by bindVod is the full bind, and bindItem is the light rebind used for the
     * "D2P_UPDATE" payload.
     */
    interface CoverBinder {
        fun bindSize(coverSize: Int)
        fun bindItem(item: VodPlayableItem)
        fun bindVod(item: VodPlayableItem, coverSize: Int, listener: CoverActionListener?, position: Int, contentType: ContentType2)
    }

    class VodViewHolder(itemView: View) : BaseViewHolder(itemView), CoverBinder {
        override fun bindSize(coverSize: Int) {
            with(itemView.findViewById<D2PVoDCoverLayout>(ViewIds.widget_cover_vod)) {
                clear()
                setSize(coverSize)
            }
        }

        override fun bindItem(item: VodPlayableItem) {
            item.downloadInfo?.state
            itemView.findViewById<D2PVoDCoverLayout>(ViewIds.widget_cover_vod).setD2PView(item)
        }

        override fun bindVod(item: VodPlayableItem, coverSize: Int, listener: CoverActionListener?, position: Int, contentType: ContentType2) {
            item.downloadInfo?.state
            itemView.findViewById<D2PVoDCoverLayout>(ViewIds.widget_cover_vod).setView(item, listener, position, contentType)
        }
    }

    class LandscapeViewHolder(itemView: View) : BaseViewHolder(itemView), CoverBinder {
        /**
         * Only clears the landscape layout; the size reaches it later through setView in bindVod.
         */
        override fun bindSize(coverSize: Int) {
            with(itemView.findViewById<D2PLandscapeCoverLayout>(ViewIds.widget_cover_landscape)) {
                clearViews()
            }
        }

        override fun bindItem(item: VodPlayableItem) {
            item.downloadInfo?.state
            itemView.findViewById<D2PLandscapeCoverLayout>(ViewIds.widget_cover_landscape).setD2PView(item)
        }

        override fun bindVod(item: VodPlayableItem, coverSize: Int, listener: CoverActionListener?, position: Int, contentType: ContentType2 ) {
            item.downloadInfo?.state
            itemView.findViewById<D2PLandscapeCoverLayout>(ViewIds.widget_cover_landscape).setView(item, coverSize, listener, position, contentType)
        }
    }

    /**
     * Items without downloadInfo count as having no valid licence and are skipped. Each position
     * is found by id, so with duplicate ids the first match is notified every time.
     */
    fun refreshOfflineItems() {
        items.filter {
            it.downloadInfo?.isLicenceValid() ?: false
        }.forEach {
            notifyItemChanged(items.indexOfFirst { vod -> vod.id == it.id }, "D2P_UPDATE")
        }
    }

    /**
     * A non-empty payload list triggers a rebind only when its first entry is "D2P_UPDATE"; any
     * other payload leaves the row unchanged.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Partial rebind: only the download state of the cover is refreshed
            if (payloads[0] == "D2P_UPDATE") {
                (holder as? CoverBinder)?.apply {
                    val item: VodPlayableItem = items [position]
                    bindItem(item)
                }
            }
        }
    }

    fun addOrUpdateItem(item: VodPlayableItem) {
        // This is the count of leading items with a different id, so it equals items.size when
        // no id matches. For example, ids [a, b, c] give 1 for b and 3 for d, and 3 takes the
        // append branch.
        val index = items.takeWhile { vod -> vod.id != item.id }.size
        // For an item already in the list, a cancelled state removes it, a known state replaces it
        // in place with a partial update, and an unknown state removes it. Both removals refresh
        // the whole list.
        if (index <items.size) {
            val state = item.downloadInfo?.state
            if(state.isCancel()){
                items.remove(item)
                notifyDataSetChanged()
                return
            }
            if(!state.isUnknown()){
                items[index] = item
                notifyItemChanged(index, "D2P_UPDATE")
                return
            }
            items.remove(item)
            notifyDataSetChanged()
        } else {
            // A new item is appended only when its state is neither unknown nor cancelled.
            val state = item.downloadInfo?.state
            if (!state.isUnknown() && !state.isCancel()) {
                items.add(item)
                notifyDataSetChanged()
            }


        }
    }
}
