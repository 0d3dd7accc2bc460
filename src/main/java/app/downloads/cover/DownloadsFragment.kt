/*
 * Shows downloaded titles in a grid and opens a cover dialog for one title at a time. Items come
 * from viewModel.getItems() on resume and afterwards through EventBus events: whole lists reach
 * receiveD2PItems and single items reach receiveD2PItem, and both update the adapter and push
 * state and progress into any open cover. The dialog reports back through onProgress and
 * onFinished, which clear coverDialog and turn the reported state into a viewModel call or a
 * navigation. An empty list swaps the grid for an error panel whose catalog button depends on
 * shouldShowFooter.
 */
package app.downloads.cover

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.SimpleItemAnimator
import analytics.Breadcrumb
import analytics.ScreenEventListener
import app.analytics.model.ScreenName
import app.analytics.model.TrackingEventBuilder
import app.analytics.model2.ContentType2
import app.analytics.model2.MyTvShelf
import app.analytics.model2.TrackingEvent
import analytics2.AnalyticsTracker
import app.aura.api.GvpSession
import app.common.NetworkUtils
import app.d2p.events.CatalogNavigator
import app.d2p.events.ContentNavigator
import app.download.core.PlayerControls
import app.download.state.DownloadState
import app.download.state.DownloadState2
import app.list.model.ListCategory
import app.model.vod.VodPlayableItem
import app.ui.adapters.CoverActionListener
import app.ui.adapters.CoverListAdapter
import app.ui.dialog.gesture.BaseFragment
import app.ui.navigation.ChannelNavigator
import app.util.setVisibleIf
import com.melvero.mca.gvpclient.model.type.MediaType
import com.tid.enjoy.R
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.melvero.mca.go.common.widgets.recyclerViews.GridRecyclerView
import mytv.ui.MyTvTypeProvider
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject
import java.util.WeakHashMap

class DownloadsFragment : BaseFragment(), CoverActionListener, ProgressListener,
        MyTvTypeProvider, KoinComponent {

    companion object {
        val TAG: String = DownloadsFragment::class.java.simpleName

        fun create() = DownloadsFragment()

        /**
         * Keys for the analytics map built in openDetail.
         */
        private const val SECTION = "SECTION"
        private const val CONTENT_ID = "CONTENTID"
        private const val CONTENT_PRODUCT_TYPE = "CONTENTPRODUCTTYPE"
        private const val CONTENT_NAME = "CONTENTNAME"
    }

    /**
     * Resolved lazily through Koin on first access, then reused for the fragment's lifetime.
     */
    val viewModel: PlayerControls by inject()
    /**
     * Each of these getters calls requireView().findViewById on every access. It works only while
     * the view exists and throws IllegalStateException before onCreateView or after the view is
     * destroyed.
     */
    private val list_download_items get() = requireView().findViewById<GridRecyclerView>(R.id.list_download_items)
    private val widget_mydownloads_nocontent get() = requireView().findViewById<View>(R.id.widget_mydownloads_nocontent)
    private val imageview_mytv_nocontent get() = requireView().findViewById<ImageView>(R.id.imageview_mytv_nocontent)
    private val text_title_mytv_nocontent get() = requireView().findViewById<TextView>(R.id.text_title_mytv_nocontent)
    private val text_description_mytv_nocontent get() = requireView().findViewById<TextView>(R.id.text_description_mytv_nocontent)
    private val button_mytv_nocontent get() = requireView().findViewById<Button>(R.id.button_mytv_nocontent)

    /**
     * Holds the single open cover dialog. It is set in openBlackCover and cleared by onProgress,
     * onFinished and dismissCover. While it is non-null, openBlackCover will not open another one.
     */
    private var coverDialog: PlaybackListener? = null
    private lateinit var downloadsAdapter: CoverListAdapter
    /**
     * Starts as true, is overwritten from the connection check in onViewCreated, and is checked
     * again on each updateItems call. It feeds shouldShowFooter.
     */
    private var isTablet: Boolean = true

    override fun getMyTvType(): ListCategory = ListCategory.D2P

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_d2p, container, false)

    override fun onResume() {
        super.onResume()
        // Loads the current items before subscribing, so the screen is filled even if no event
        // arrives while the fragment is resumed.
        receiveD2PItems(viewModel.getItems())
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Subscribers receive events only between onResume and onPause. Updates posted while the
        // fragment is paused are picked up by the getItems call on the next resume.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isTablet = NetworkUtils.isInternetConnected(context)
        setupRecycler()
    }

    override fun onRetry() {
        openDownloadsCatalog()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        list_download_items.refreshColumns()
    }

    /**
     * MAIN_ORDERED delivers the event on the main thread, queued in posting order, so the view and
     * adapter are touched only on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun receiveD2PItems(moviesList: List<VodPlayableItem>) {
        val message = "[receiveD2PItems]: receiveD2PItems: ${moviesList.size}"
        if (moviesList.isEmpty()) {
            showErrorState()
        } else {
            updateItems(moviesList)
        }
    }

    override fun onCoverClick(item: VodPlayableItem, position: Int, contentType: ContentType2) {
        // Compares the item's download state with state tags. A Downloaded item opens the menu
        // only when isLicenceValid() returns true; false or a null downloadInfo plays it. A Failed
        // item is added again, and every other state is ignored.
        when (item.downloadInfo?.state) {
            DownloadState2.Downloaded.tag -> when (item.downloadInfo?.isLicenceValid()) {
                true -> onCoverMenu(item)
                else -> playMovie(item)
            }
            DownloadState2.Failed.tag -> viewModel.onAdd(item)
        }
    }

    override fun onCoverMenu(item: VodPlayableItem) {
        // Sends a DOWNLOADS_OPTIONS screen event for the item before opening the cover.
        // onCoverFocus below does exactly the same.
        get<ScreenEventListener>()
                .onScreenEvent(TrackingEventBuilder().apply {
                    setScreen(ScreenName.DOWNLOADS_OPTIONS)
                    setContent(item, null, null)
                }.build())

        openBlackCover(item)
    }

    override fun onCoverFocus(item: VodPlayableItem) {
        get<ScreenEventListener>()
                .onScreenEvent(TrackingEventBuilder().apply {
                    setScreen(ScreenName.DOWNLOADS_OPTIONS)
                    setContent(item, null, null)
                }.build())

        openBlackCover(item)
    }

    override fun onProgress(id: Long, state: DownloadState) {
        // Any progress callback counts as the dialog being finished. The reference is dropped
        // first, so a later tap can open a new cover.
        coverDialog = null
        when (state) {
            DownloadState.IdleState -> viewModel.stop()
            DownloadState.PausedState -> viewModel.start()
            DownloadState.DownloadingState -> {
                // Looks up the item by id in the current list. If no item has that id, nothing
                // happens.
                viewModel.getItems().find { it.id == id }?.let { item ->
                    playMovie(item)
                }
            }
            DownloadState.CompletedState -> viewModel.onRemove(id)
            DownloadState.RemovedState -> viewModel.onStart(id)
            DownloadState.UnknownState -> {
                viewModel.getItems().find { it.id == id }?.let { item ->
                    openDetail(item)
                }
            }
            DownloadState.FailedState -> viewModel.onFinish(id)
            else -> {}
        }
    }

    override fun onFinished() {
        coverDialog = null
    }

    private fun updateItems(moviesList: List<VodPlayableItem>) {
        isTablet = NetworkUtils.isInternetConnected(context)
        // Replaces the whole adapter content and recomputes whether a footer is added, because
        // connectivity may have changed since the last call.
        downloadsAdapter.clearItems()
        downloadsAdapter.addItems(moviesList, shouldShowFooter())
        showList()

        // Keeps the open cover dialog in sync with the refreshed item
        coverDialog?.let { listener ->
            val movie = moviesList.find { it.id.toString() == listener.label }
            // Pushes the refreshed state and progress only if the item is still in the list and
            // has downloadInfo.
            movie?.downloadInfo?.let { info ->
                listener.onSelected(info.state, info.progressUpdating, true)
            }
        }
    }

    private fun updateItem(item: VodPlayableItem) {
        downloadsAdapter.addOrUpdateItem(item)
        refreshCover(item)

        // With the footer enabled, a count of 1 is treated like an empty list. For example, count
        // 1 with the footer shows the error state, while count 1 without it shows the list.
        if (shouldShowFooter()) {
            if (1 == downloadsAdapter.itemCount) {
                showErrorState()
                return
            }
        }
        if (0 == downloadsAdapter.itemCount) {
            showErrorState()
            return
        }
        showList()
    }

    private fun refreshCover(item: VodPlayableItem) {
        coverDialog?.let { listener ->
            if (listener.label == item.id.toString()) {
                item.downloadInfo?.let { info ->
                    listener.onSelected(info.state, info.progressUpdating, true)
                }
            }
        }
    }

    private fun openBlackCover(item: VodPlayableItem) {
        val message = "[openBlackCover]: receiveD2PItems" +
                "item: ${item.id} ${coverDialog != null}"

        // Opens nothing if a cover is already shown or the fragment has no fragmentManager.
        if (coverDialog == null) {
            fragmentManager?.beginTransaction()?.let { transaction ->
                CoverDialogFragment.newInstance(item, true).apply {
                    setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreenWithAnimation)
                    // Makes this fragment the dialog's target, using the item id as request code
                    // and the id text as the transaction tag.
                    setTargetFragment(this@DownloadsFragment, item.id.toInt())
                    show(transaction, item.id.toString())
                    coverDialog = this
                }
            }
        }
        // Runs whether or not a new dialog was opened.
        downloadsAdapter.refreshOfflineItems()
    }

    fun dismissCover() {
        coverDialog?.dismiss()
        coverDialog = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun receiveD2PItem(item: VodPlayableItem) {
        val message = "[receiveD2PItem]: receiveD2PItem: ${item.title}"
        updateItem(item)
    }

    @Suppress("SameParameterValue")
    private fun playMovie(item: VodPlayableItem) {
        // Always opens the item as a MOVIE with an empty Breadcrumb.
        CatalogNavigator.openCatalogItem(item, MediaType.MOVIE, Breadcrumb())
    }

    fun openDownloadsCatalog() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let {
            ChannelNavigator.openVodChannel(it, GvpSession.instance2.getDtpChannelId())
        }
    }

    private fun setupRecycler() {
        downloadsAdapter = CoverListAdapter(requireContext(),
                Breadcrumb(), this)
        // The sticky footer is decided once, when the view is created. Later connectivity changes
        // only affect the footer flag passed to addItems.
        list_download_items.setStickyFooterEnabled(shouldShowFooter())
        list_download_items.adapter = downloadsAdapter

        val animator = list_download_items.itemAnimator
        if (animator is SimpleItemAnimator) {
            // Turns off change animations so that frequent addOrUpdateItem calls for progress do
            // not replay the change animation on each update.
            animator.supportsChangeAnimations = false
        }
    }

    /**
     * The footer and catalog button need a connection, a downloads channel id other than -1, and the session
     * flag unset.
     */
    private fun shouldShowFooter(): Boolean =
            isTablet && GvpSession.instance2.getDtpChannelId() != -1L && !isRestricted

    /**
     * Read from the session on every access, not cached.
     */
    private val isRestricted: Boolean
        get() = GvpSession.instance2.isFlag

    private fun openDetail(item: VodPlayableItem) {
        // getMyTvType always returns D2P here. The breadcrumb is filled only when fromMYTvType
        // returns a shelf; otherwise the event is tracked with an empty map.
        getMyTvType().let {
            val breadcrumb = WeakHashMap<String, Any?>()
            MyTvShelf.fromMYTvType(it)?.let { shelf ->
                breadcrumb[SECTION] = shelf.name
                breadcrumb[CONTENT_ID] = "${item.id}"
                breadcrumb[CONTENT_PRODUCT_TYPE] = "${item.sourceProductId}"
                breadcrumb[CONTENT_NAME] = item.title
            }
            AnalyticsTracker.trackEventType(activity, TrackingEvent.BROWSE_MYTV_DETAIL, breadcrumb)
        }
        // Navigation happens after tracking, whether or not a shelf was found.
        ContentNavigator.openChannel(item.id,
                Breadcrumb(eventType = TrackingEvent.BROWSE_DETAIL_VOD))
    }

    private fun showList() {
        list_download_items.setVisibleIf(true)
        widget_mydownloads_nocontent.setVisibleIf(false)
    }

    private fun showErrorState() {
        // Fills the shared no-content widget with the download error image and texts before hiding
        // the list.
        widget_mydownloads_nocontent.setVisibleIf(true)
        imageview_mytv_nocontent.setImageResource(R.drawable.ic_dtp_error)
        text_title_mytv_nocontent.setText(R.string.downloads_nocontent_message_error)
        text_description_mytv_nocontent.setText(R.string.downloads_nocontent_submessage_error)
        setupNoContentButton()

        list_download_items.setVisibleIf(false)
        // Closes any open cover, since its item is no longer shown.
        dismissCover()
    }

    private fun setupNoContentButton() {
        // The button follows the same rule as the footer. When it is hidden, its click listener is
        // also removed so a stale handler cannot open the catalog.
        if (shouldShowFooter()) {
            button_mytv_nocontent.setText(R.string.downloads_nocontent_button)
            button_mytv_nocontent.setVisibleIf(true)
            button_mytv_nocontent.setOnClickListener {
                openDownloadsCatalog()
            }
        } else {
            button_mytv_nocontent.setVisibleIf(false)
            button_mytv_nocontent.setOnClickListener(null)
        }
    }
}
