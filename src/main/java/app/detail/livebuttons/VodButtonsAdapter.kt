/*
 * Builds the action buttons of a VOD detail screen from a list of DetailAction values, showing
 * each as a plain button, a price spinner or a play-plus-download double button. setActions
 * replaces the list and refreshes every row. setPrices, setLabels, setEpisodeInfo and
 * setPricingInfo only store state that holders read when they next bind, so they show up on the
 * following refresh. Every tap is forwarded to the PlayerListener presenter. updatePricingInfo
 * rebinds just the PLAY_VOD row, and only after setPricingInfo has turned that row into the double
 * button.
 */
package app.detail.livebuttons

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import app.common.DeviceUtils
import app.detail.livebuttons.DetailAction.*
import app.download.state.DownloadItemInfo
import app.download.state.isCancel
import app.download.state.isQueued
import app.model.detail.Send2TVInfo
import app.util.inflateDetached
import app.util.setRightAndTopMargin
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.go.common.widgets.layouts.DoubleButtonLayout
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.get
import playback.listeners.PlayerListener
import playback.listeners.ProgressListener

class VodButtonsAdapter(private val presenter: PlayerListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {
    /**
     * Used in the play text only after setEpisodeInfo has switched movie off; the same holds for
     * seasonNumber below.
     */
    private var episodeNumber: Int = 0
    private var seasonNumber: Int = 0
    private val paddingResId = R.dimen.padding_button_detail
    /**
     * Becomes true on the first setPricingInfo call, even with null info, and is never reset; it
     * turns the PLAY_VOD row into a double button and lets updatePricingInfo act.
     */
    private var hasPricing = false

    /**
     * Starts true; setEpisodeInfo sets it false and nothing sets it back, so from then on play and
     * rent rows use episode wording.
     */
    private var movie = true

    /**
     * Read once at construction from the Koin-provided Context; on tablets, rows get the extra
     * right and top margin.
     */
    private val tablet = DeviceUtils.isTablet(get<Context>())
    private val actions = ArrayList<DetailAction>()
    private val labels = ArrayList<String>()
    /**
     * Stored by setActions and passed to the double button's play text.
     */
    private var pricingState = Send2TVInfo()
    /**
     * Download state shown by the double button; null means no download info, which the double
     * button treats like a cancelled download.
     */
    private var pricingInfo: DownloadItemInfo? = null
    private val prices = ArrayList<PriceItem>()

    override fun getItemCount() = actions.size

    override fun getItemViewType(position: Int): Int {
        val action = actions[position]
        // Order matters: PLAY_VOD takes the double button only when pricing is set; otherwise it
        // falls through to BUTTON with the other plain actions.
        return when {
            action == PLAY_VOD && hasPricing -> DOUBLE_BUTTON
            action == RENT_SPINNER -> SPINNER
            action == RENT -> RENT_BUTTON
            action == SUBSCRIPTION -> SUBSCRIPTION_BUTTON
            else -> BUTTON
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // RentButtonViewHolder and SubscriptionButtonViewHolder subclass ButtonViewHolder, so the
        // first branch binds them too; they differ only in the layout inflated for them.
        when (holder) {
            is VodButtonsAdapter.ButtonViewHolder -> holder.bind(position)
            is VodButtonsAdapter.DoubleButtonViewHolder -> holder.bind(position)
            is VodButtonsAdapter.SpinnerViewHolder -> holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = when (type) {
            SPINNER -> parent.inflateDetached(R.layout.item_detail_spinner)
            RENT_BUTTON -> parent.inflateDetached(R.layout.item_detail_tvod_button)
            SUBSCRIPTION_BUTTON -> parent.inflateDetached(R.layout.item_detail_subscription_button)
            DOUBLE_BUTTON -> parent.inflateDetached(R.layout.item_detail_play_button)
            else -> parent.inflateDetached(R.layout.item_detail_button)
        }

        // Each type gets a holder whose view ids come from the layout inflated for that same type
        // just above.
        return when (type) {
            SUBSCRIPTION_BUTTON -> SubscriptionButtonViewHolder(view)
            SPINNER -> SpinnerViewHolder(view)
            RENT_BUTTON -> RentButtonViewHolder(view)
            DOUBLE_BUTTON -> DoubleButtonViewHolder(view)
            else -> ButtonViewHolder(view)
        }
    }

    fun setPrices(prices: List<PriceItem>) {
        this.prices.clear()
        this.prices.addAll(prices)
    }

    fun setLabels(subscriptionLabels: List<String>) {
        labels.clear()
        labels.addAll(subscriptionLabels)
    }

    fun setEpisodeInfo(episodeNumber: Int, seasonNumber: Int) {
        movie = false
        this.episodeNumber = episodeNumber
        this.seasonNumber = seasonNumber
    }

    fun setPricingInfo(info: DownloadItemInfo?) {
        hasPricing = true
        pricingInfo = info
    }

    fun updatePricingInfo(info: DownloadItemInfo) {
        // Ignored until setPricingInfo has been called, since before that no row is a double
        // button.
        if (!hasPricing) {
            return
        }

        pricingInfo = info
        // Only the PLAY_VOD row shows this state, so only that row is rebound; with no PLAY_VOD
        // action nothing is refreshed.
        val position = actions.indexOfFirst { it == PLAY_VOD }
        if (position >= 0)
            notifyItemChanged(position)
    }

    fun setActions(newActions: List<DetailAction>, pricingInfo: Send2TVInfo, progressListener: ProgressListener) {
        actions.clear()
        actions.addAll(newActions)
        pricingState = pricingInfo
        notifyDataSetChanged()
        // The listener gets the new row count, for example 3 for [PLAY_VOD, SHARE,
        // ADD_TO_MY_LIST].
        progressListener.onProgress(actions.size)
    }

    open inner class ButtonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val buttonLayout: ButtonLayout = itemView.findViewById(R.id.detail_button_layout)
        fun bind(position: Int) {
            val action = actions[position]
            when (action) {
                SHARE -> {
                    buttonLayout.setShareText()
                    buttonLayout.setOnClickListener { p -> presenter.onShareClicked() }
                }
                PLAY_VOD -> {
                    if (movie) {
                        buttonLayout.setMoviePlayText()
                    } else {
                        buttonLayout.setEpisodePlayText(episodeNumber, seasonNumber)
                    }
                    buttonLayout.setOnClickListener { p -> presenter.onPlayVod() }
                }
                PLAY_TRAILER -> {
                    buttonLayout.setTrailerText()
                    buttonLayout.setOnClickListener { p -> presenter.onPlayTrailerClicked() }
                }
                EXTERNAL_CATCHUP -> {
                    buttonLayout.setMileMexText()
                    buttonLayout.setOnClickListener { p -> presenter.onMileMexClicked() }
                }
                ADD_TO_MY_LIST -> {
                    buttonLayout.setAddToMyListText()
                    // The my-list and follow buttons disable themselves on tap so they cannot fire
                    // again until the next bind, which re-enables them below.
                    buttonLayout.setOnClickListener { p ->
                        buttonLayout.setEnabled(false)
                        presenter.onAddToMyListClicked()
                    }
                }
                REMOVE_FROM_MY_LIST -> {
                    buttonLayout.setRemoveFromMyListText()
                    buttonLayout.setOnClickListener { p ->
                        buttonLayout.setEnabled(false)
                        presenter.onRemoveToMyListClicked()
                    }
                }
                FOLLOW -> {
                    buttonLayout.setFollowText()
                    buttonLayout.setOnClickListener { p ->
                        buttonLayout.setEnabled(false)
                        presenter.onFollow()
                    }
                }
                UNFOLLOW -> {
                    buttonLayout.setText(R.string.unfollow)
                    buttonLayout.setOnClickListener { p ->
                        buttonLayout.setEnabled(false)
                        presenter.onUnfollow()
                    }
                }
                SUBSCRIPTION -> {
                    buttonLayout.setSubscriptionButton(labels)
                    buttonLayout.setOnClickListener { p -> presenter.onSubscribeClicked() }
                }
                AMAZON -> {
                    buttonLayout.setAmazonText()
                    buttonLayout.setOnClickListener { p -> presenter.onAmazonClicked() }
                }
                RENT -> {
                    // A series rent opens the series purchase. A movie rent shows and buys the
                    // first price, so prices needs at least one entry before this row binds.
                    if (!movie) {
                        buttonLayout.setEpisodeRentText()
                        buttonLayout.setOnClickListener { p -> presenter.onPurchaseSeriesClicked() }
                    } else {
                        val priceItem = prices[0]
                        buttonLayout.setMovieRentText(priceItem)
                        buttonLayout.setOnClickListener { p ->
                            presenter.onPriceItemSelected(priceItem)
                        }
                    }
                }
                else -> {
                }
            }
            // Only the row at position 0 can be primary, and only if isPurchasable accepts its
            // action. Every bind also resets the enabled state and, on tablets, the margin,
            // because holders are recycled across actions.
            buttonLayout.setPrimaryButton(position == 0 && DetailAction.isPurchasable(action))
            buttonLayout.setEnabled(true)
            if (tablet) {
                buttonLayout.setRightAndTopMargin(paddingResId)
            }
        }
    }

    inner class RentButtonViewHolder(view: View) : ButtonViewHolder(view)

    inner class SpinnerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val spinner = itemView.findViewById<Spinner>(R.id.detail_spinner)

        fun bind() {
            // A new adapter over the current prices is built on every bind, so the spinner shows
            // whatever setPrices last stored.
            val priceSpinnerAdapter = PriceSpinnerAdapter(spinner.context, prices)
            spinner.adapter = priceSpinnerAdapter
            // Starts on the first entry without animation, before the selection listener is
            // attached.
            spinner.setSelection(0, false)
            // Returning false lets the spinner still handle the touch and open its list; the
            // release only notifies the presenter.
            spinner.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    presenter.onPurchaseSelection()
                }

                false
            }
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Position 0 is never forwarded, so neither the spinner's initial selection
                    // callback nor picking the first entry buys anything; picking position 2 marks
                    // it selected and sends that PriceItem.
                    if (position == 0) {
                        return
                    }

                    priceSpinnerAdapter.selectedPosition = position
                    val priceItem = priceSpinnerAdapter.getItem(position)
                    presenter.onPriceItemSelected(priceItem)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }

            if (tablet) {
                spinner.setRightAndTopMargin(paddingResId)
            }
        }
    }

    inner class SubscriptionButtonViewHolder(view: View) : ButtonViewHolder(view)

    inner class DoubleButtonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val doubleButtonLayout = itemView.findViewById<DoubleButtonLayout>(R.id.double_detail_button_layout)

        fun bind(position: Int) {
            if (movie) {
                doubleButtonLayout.setMoviePlayText(pricingState)
            } else {
                doubleButtonLayout.setEpisodePlayText(episodeNumber, seasonNumber, pricingState)
            }

            doubleButtonLayout.setMainClickListener {
                presenter.onPlayVod()
            }

            doubleButtonLayout.bindDownloadState(pricingInfo)

            // With no download info, or a cancelled one, the second button calls onDownload. Otherwise
            // it calls onShowD2PActionsClicked, except while queued.
            if (pricingInfo == null || pricingInfo!!.state.isCancel()) {
                doubleButtonLayout.setSecondClickListener {
                    presenter.onDownload()
                }
            } else {
                // The check reads pricingInfo at tap time, so it reflects whatever
                // updatePricingInfo last stored.
                doubleButtonLayout.setSecondClickListener {
                    if (!pricingInfo!!.state.isQueued()) {
                        presenter.onShowD2PActionsClicked()
                    }
                }
            }

            // Unlike a plain button, the double button is primary whenever it is the first row,
            // and its margin is applied on phones as well as tablets.
            doubleButtonLayout.setPrimaryButton(position == 0)
            doubleButtonLayout.setEnabled(true)
            doubleButtonLayout.setMargin(paddingResId)
        }
    }

    companion object {
        /**
         * View-type ids; getItemViewType and onCreateViewHolder must agree on them.
         */
        val TAG = VodButtonsAdapter::class.java.simpleName!!
        const val BUTTON = 0
        const val SPINNER = 1
        const val RENT_BUTTON = 2
        const val SUBSCRIPTION_BUTTON = 3
        const val DOUBLE_BUTTON = 4
    }
}
