/*
 * Shows catalog items as covers in one of four layouts, picked per item: live, catch-up (L7D),
 * landscape or VoD. setItems stores the user rights and the subscriptions derived from them, then
 * passes the items to the base adapter. getItemViewType picks each item's type, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder resets each holder,
 * binds the item, the subscriptions and both click callbacks, and records every bound live layout
 * in liveLayouts by item id. Call setItems with rights before binding, or covers get an empty
 * subscription list.
 */
package app.aura.actions

import android.content.Context
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import analytics.Breadcrumb
import app.cover.adapter.BaseCoverAdapter
import app.databinding.ViewIds
import app.distributor.DistributorCache
import app.pvr2.UserRightsCache
import app.ui.adapters.AvailableSubscriptionsAdapter
import com.melvero.mca.go.common.widgets.layouts.AuraL7DCoverLayout
import com.melvero.mca.go.common.widgets.layouts.AuraLandscapeCoverLayout
import com.melvero.mca.go.common.widgets.layouts.AuraLiveCoverLayout
import com.melvero.mca.go.common.widgets.layouts.AuraVoDCoverLayout
import com.melvero.mca.gvpclient.model.UserRight
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.quadezo.toModel
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.inject
import producer.cache.ProducerCache

/**
 * Both callbacks are handed to every holder, which calls them with the clicked item and the
 * position it had when it was bound.
 */
class AuraResultsAdapter(context: Context,
                         columns: Int,
                         breadcrumb: Breadcrumb,
                         val onClickOptions: (item: QuadezoGenericCatalogItem, position: Int) -> Unit,
                         val onClickCover: (item: QuadezoGenericCatalogItem, position: Int) -> Unit) :
        BaseCoverAdapter<QuadezoGenericCatalogItem>(context, columns, breadcrumb) {

    // Bound live cover layouts, keyed by catalog item id
    private val liveLayouts = LongSparseArray<AuraLiveCoverLayout>()

    /**
     * Derived from userRights in setItems and passed to the VoD, landscape and L7D layouts; live
     * covers never receive it.
     */
    private var subscriptions: List<Subscription> = mutableListOf()

    /**
     * Holds only the last non-null rights list from setItems; each new list replaces the old one
     * rather than merging with it.
     */
    private val userRights: MutableList<UserRight> = ArrayList()

    companion object {
        private val TAG = AuraResultsAdapter::class.java.simpleName

        // Distinct view type ids that onCreateViewHolder matches on.
        const val ITEM_VOD = 3
        const val ITEM_LIVE = 2
        const val ITEM_LANDSCAPE = 4
        const val ITEM_L7D = 6
    }

    /**
     * Null rights keep the previous rights and subscriptions. A non-null list, even an empty one,
     * replaces both: passing an empty list clears userRights and recomputes subscriptions from
     * nothing.
     */
    fun setItems(items: List<QuadezoGenericCatalogItem>, rights: List<UserRight>?) {
        rights?.let {
            userRights.clear()
            userRights.addAll(it)
            // toList passes a copy, so a later clear or addAll here does not change the list
            // handed to UserRightsCache.
            subscriptions = UserRightsCache.toSubscriptions(userRights.toList())
        }
        super.setItems(items)
    }

    /**
     * The checks run in order, so the live flag wins over everything. A live item with a landscape
     * image is ITEM_LIVE, and a non-live NETWORK_CATCHUP item is ITEM_L7D whatever images it has.
     * Only the remaining items are split by image URLs.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = ITEM_VOD
        // A position at or past itemCount skips the lookup and falls back to ITEM_VOD.
        if (position < itemCount) {
            val quadezoItem = getItem(position)
            if (quadezoItem.isLive) {
                viewType = ITEM_LIVE
            } else if (quadezoItem.commercializationType == CommercializationType.NETWORK_CATCHUP) {
                viewType = ITEM_L7D
            } else {
                // Items with an editorial or landscape image get the landscape cover
                val hasEditorial = !quadezoItem.editorialImageUrl.isNullOrEmpty()
                val hasLandscapeCover = !quadezoItem.landscapeCoverImageUrl.isNullOrEmpty()
                viewType = if (hasEditorial || hasLandscapeCover) {
                    ITEM_LANDSCAPE
                } else {
                    ITEM_VOD
                }
            }
        }
        return viewType
    }

    /**
     * Each branch calls bindSize before bindItem so a recycled holder's layout is cleared of the
     * previous item first. For landscape and L7D covers bindSize only resets the layout, and the
     * width is passed to bindItem instead. If getItem gives null, nothing is bound and the holder
     * keeps what it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val catalogItem = getItem(position)
        if (catalogItem != null) {
            when (holder) {
                is LandscapeCoverHolder -> {
                    holder.bindSize(width)
                    holder.bindItem(catalogItem, width, subscriptions, position)
                }
                is VodCoverHolder -> {
                    holder.bindSize(width)
                    holder.bindItem(catalogItem, subscriptions, position)
                }
                is LiveCoverHolder -> {
                    holder.bindSize(width)
                    holder.bindItem(catalogItem, position)
                    // Stored after binding, so the entry is the layout now showing this item.
                    // Binding the same id again replaces its entry; this class never removes
                    // entries.
                    liveLayouts.put(catalogItem.id, holder.getLiveLayout())
                }
                is L7dCoverHolder -> {
                    holder.bindSize(width)
                    holder.bindItem(catalogItem, width, subscriptions, position)
                }
            }
        }
    }

    /**
     * Unknown view types get the VoD layout and holder, the same as ITEM_VOD.
     */
    override fun onCreateViewHolder(root: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: AvailableSubscriptionsAdapter.BaseViewHolder
        when (viewType) {
            ITEM_VOD -> {
                val vodView = inflateItemView(R.layout.item_cover_vod_aura, root)
                holder = VodCoverHolder(vodView, onClickOptions, onClickCover)
            }
            ITEM_LANDSCAPE -> {
                val landscapeView = inflateItemView(R.layout.item_cover_landscape_aura, root)
                holder = LandscapeCoverHolder(landscapeView, onClickOptions, onClickCover)
            }
            ITEM_LIVE -> {
                val liveView = inflateItemView(R.layout.item_cover_live_aura, root)
                holder = LiveCoverHolder(liveView, onClickOptions, onClickCover)
            }
            ITEM_L7D -> {
                val l7dView = inflateItemView(R.layout.item_cover_l7d_aura, root)
                holder = L7dCoverHolder(l7dView, onClickOptions, onClickCover)
            }
            else -> {
                val vodView = inflateItemView(R.layout.item_cover_vod_aura, root)
                holder = VodCoverHolder(vodView, onClickOptions, onClickCover)
            }
        }
        return holder
    }

    /**
     * VoD cover: looks up the item's producer and hands it, with the subscriptions, to
     * AuraVoDCoverLayout.
     */
    class VodCoverHolder(itemView: View,
                         private val onClickOptions: (item: QuadezoGenericCatalogItem, position: Int) -> Unit,
                         private val onClickCover: (item: QuadezoGenericCatalogItem, position: Int) -> Unit) :
            AvailableSubscriptionsAdapter.BaseViewHolder(itemView), KoinComponent {

        /**
         * Koin's inject is lazy, so the cache is resolved on the first bindItem call, not when the
         * holder is created.
         */
        private val producerRepository: ProducerCache by inject()

        /**
         * Clears the previous content before applying the adapter width, so the old item's data is
         * not shown at the new size.
         */
        fun bindSize(width: Int) {
            itemView.findViewById<AuraVoDCoverLayout>(ViewIds.widget_cover_vod).resetContent()
            itemView.findViewById<AuraVoDCoverLayout>(ViewIds.widget_cover_vod).setSize(width)
        }

        /**
         * Returns null if the layout id is not in the view. The click lambdas capture the position
         * given here, so after items move they report the position from the last bind.
         */
        fun bindItem(catalogItem: QuadezoGenericCatalogItem, subscriptions: List<Subscription>, position: Int): AuraVoDCoverLayout? {
            val producer = producerRepository.getProducer(catalogItem.providerId)
            return itemView.findViewById<AuraVoDCoverLayout>(ViewIds.widget_cover_vod)?.apply {
                setView(catalogItem, producer, subscriptions)
                setOnOptionsClickListener { onClickOptions.invoke(catalogItem, position) }
                setOnCoverClickListener { onClickCover.invoke(catalogItem, position) }
            }
        }
    }

    /**
     * Catch-up cover: resolves the item's distributor rather than its producer and passes it, with
     * the width and subscriptions, to AuraL7DCoverLayout.
     */
    class L7dCoverHolder(itemView: View,
                         private val onClickOptions: (item: QuadezoGenericCatalogItem, position: Int) -> Unit,
                         private val onClickCover: (item: QuadezoGenericCatalogItem, position: Int) -> Unit) :
            AvailableSubscriptionsAdapter.BaseViewHolder(itemView), KoinComponent {

        private val distributorRepository: DistributorCache by inject()

        /**
         * The width is unused here; the L7D layout receives it through setView in bindItem.
         */
        fun bindSize(width: Int) {
            itemView.findViewById<AuraL7DCoverLayout>(ViewIds.widget_cover_l7d).reset()
        }

        fun bindItem(catalogItem: QuadezoGenericCatalogItem, width: Int, subscriptions: List<Subscription>, position: Int): AuraL7DCoverLayout? {
            // The lookup key is catalogItem.distributor, not providerId as in the VoD and
            // landscape holders.
            val distributor = distributorRepository.getDistributor(catalogItem.distributor)
            return itemView.findViewById<AuraL7DCoverLayout>(ViewIds.widget_cover_l7d)?.apply {
                setView(catalogItem, distributor, width, false, subscriptions)
                setOnOptionsClickListener { onClickOptions.invoke(catalogItem, position) }
                setOnCoverClickListener { onClickCover.invoke(catalogItem, position) }
            }
        }
    }

    /**
     * Landscape cover: same producer lookup as the VoD holder, but the width goes to setView
     * rather than to a separate setSize call.
     */
    class LandscapeCoverHolder(itemView: View,
                               private val onClickOptions: (item: QuadezoGenericCatalogItem, position: Int) -> Unit,
                               private val onClickCover: (item: QuadezoGenericCatalogItem, position: Int) -> Unit) :
            AvailableSubscriptionsAdapter.BaseViewHolder(itemView), KoinComponent {

        private val producerRepository: ProducerCache by inject()

        fun bindSize(width: Int) {
            itemView.findViewById<AuraLandscapeCoverLayout>(ViewIds.widget_cover_landscape).resetViews()
        }

        fun bindItem(catalogItem: QuadezoGenericCatalogItem, width: Int, subscriptions: List<Subscription>, position: Int): AuraLandscapeCoverLayout? {
            val producer = producerRepository.getProducer(catalogItem.providerId)
            return itemView.findViewById<AuraLandscapeCoverLayout>(ViewIds.widget_cover_landscape)?.apply {
                setView(catalogItem, producer, width, subscriptions)
                setOnOptionsClickListener { onClickOptions.invoke(catalogItem, position) }
                setOnCoverClickListener { onClickCover.invoke(catalogItem, position) }
            }
        }
    }

    /**
     * Live cover: needs no injected cache and no subscriptions; it builds its view from the item's
     * converted schedule model.
     */
    class LiveCoverHolder(itemView: View,
                          private val onClickOptions: (item: QuadezoGenericCatalogItem, position: Int) -> Unit,
                          private val onClickCover: (item: QuadezoGenericCatalogItem, position: Int) -> Unit) :
            AvailableSubscriptionsAdapter.BaseViewHolder(itemView) {

        fun bindSize(width: Int) {
            // Resets the cover before sizing it, in the same order as VodCoverHolder.bindSize.
            itemView.findViewById<AuraLiveCoverLayout>(ViewIds.widget_cover_live).resetCover()
            itemView.findViewById<AuraLiveCoverLayout>(ViewIds.widget_cover_live).setSize(width)
        }

        fun bindItem(catalogItem: QuadezoGenericCatalogItem, position: Int): AuraLiveCoverLayout? {
            return itemView.findViewById<AuraLiveCoverLayout>(ViewIds.widget_cover_live)?.apply {
                // toModel turns the catalog item into the schedule, and that schedule's
                // channelMode is passed along with it.
                val schedule = catalogItem.toModel()
                setView(schedule, schedule.channelMode)
                setOnOptionsClickListener { onClickOptions.invoke(catalogItem, position) }
                setOnCoverClickListener { onClickCover.invoke(catalogItem, position) }
            }
        }

        /**
         * Used by onBindViewHolder to register this holder's live layout in liveLayouts.
         */
        fun getLiveLayout(): AuraLiveCoverLayout = itemView.findViewById(ViewIds.widget_cover_live)
    }
}
