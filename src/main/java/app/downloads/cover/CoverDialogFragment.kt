/*
 * Shows a full-screen, non-cancelable cover dialog for one downloadable item, built from the
 * arguments Bundle that newInstance fills. onViewCreated resolves the target fragment as the
 * ProgressListener and wires a swipe detector and the back button to closeCover. It then sets the
 * title and calls bindArguments, which paints duration, size, progress and state icon, fills the
 * action list through updateActions and plays the entrance animation. Later state changes arrive
 * through onSelected, which refreshes the same views and actions. A tapped action reaches onText
 * through DownloadActionAdapter, which dismisses the dialog and reports the item id with a mapped
 * DownloadState to the listener.
 */
package app.downloads.cover

import android.app.Dialog
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ViewIds
import app.aura.api.GvpSession
import app.common.NetworkUtils
import app.model.vod.VodPlayableItem
import app.download.core.PlayerControls
import app.download.state.DownloadState
import app.download.state.applyStateIcon
import app.download.state.buildMenuLabels
import app.download.state.isActiveState
import app.download.state.DownloadState2 as DownloadStatus
import app.util.SwipeGestureListener
import app.util.animateSequence
import app.util.setVisibleIf
import app.util.updateProgress
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.gvpclient.model.type.MovieType
import com.tid.enjoy.R
import org.koin.core.KoinComponent
import org.koin.core.get
import java.util.zip.DataFormatException

class CoverDialogFragment : DialogFragment(), PlaybackListener, TextListener, KoinComponent {

    /**
     * Views faded in by animateEntrance, in the order they were appended: the title during
     * onViewCreated, then the info block (normal branch only) and the progress container during
     * bindArguments.
     */
    private val animatedViews = mutableListOf<View>()

    private lateinit var callback: ProgressListener
    private lateinit var mAdapter: DownloadActionAdapter

    /**
     * Last state given to updateActions; onSelected compares against it to skip redrawing an
     * unchanged state icon.
     */
    private var currentState: String? = null

    /**
     * Label is the fragment tag, or an empty label when the fragment was added without one.
     */
    override fun getLabel() = this.tag.orEmpty()

    /**
     * The tapped row's label is matched against the localized action strings and mapped to a
     * DownloadState; text matching none throws DataFormatException, and nothing happens when
     * arguments is null.
     */
    override fun onText(text: String) {
        arguments?.let {
            val id = it.getLong("key:item_id")
            val action = when (text) {
                getString(R.string.downloads_pause) -> DownloadState.IdleState
                getString(R.string.downloads_resume) -> DownloadState.PausedState
                getString(R.string.downloads_delete) -> DownloadState.CompletedState
                getString(R.string.downloads_play) -> DownloadState.DownloadingState
                getString(R.string.downloads_renew) -> DownloadState.FailedState
                getString(R.string.downloads_retry) -> DownloadState.RemovedState
                getString(R.string.downloads_goto) -> DownloadState.QueuedState
                getString(R.string.downloads_goto_detail) -> DownloadState.UnknownState
                else -> throw DataFormatException("Unknown action")
            }
            // Dismissed before the listener is told, so the listener acts while the cover is
            // already closing.
            dismiss()
            callback.onProgress(id, action)
        }
    }

    /**
     * Stops any running animation on the circular progress bar, posted to the UI thread, before
     * the normal dismissal; with no activity attached that step is skipped.
     */
    override fun dismiss() {
        activity?.runOnUiThread {
            view
                ?.findViewById<ProgressBar>(ViewIds.download_circular_progress_options)
                ?.clearAnimation()
        }

        super.dismiss()
    }

    companion object {
        val TAG: String = CoverDialogFragment::class.java.simpleName

        /**
         * Season and episode are stored only for non-MOVIE items, and their presence later picks
         * the title format; size, progress, state and licence exist only when downloadInfo is
         * non-null, so bindArguments then falls back to 0, 0, Unknown and false.
         */
        fun newInstance(item: VodPlayableItem, myDownloads: Boolean) =
            CoverDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong("key:item_id", item.id)
                    putBoolean("key:my_downloads", myDownloads)
                    putString("key:item_title", item.title)
                    if (item.movieType != MovieType.MOVIE) {
                        putString("key:item_episode", item.episodeNumber.toString())
                        putString("key:item_season", item.seasonNumber.toString())
                    }
                    putInt("key:item_duration", item.duration)
                    item.downloadInfo?.let {
                        putDouble("key:item_size", it.size)
                        putInt("key:item_progress", it.progressUpdating)
                        putString("key:item_state", it.state)
                        putBoolean("key:item_license", it.isLicenceValid())
                    }
                }
            }
    }

    /**
     * BACK is consumed and routed to closeCover, because isCancelable false blocks the default
     * cancel; other keys return false and pass through.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (KeyEvent.KEYCODE_BACK == keyCode) closeCover()
            KeyEvent.KEYCODE_BACK == keyCode
        }
        // requestFeature has to come before content is set, which is why it runs here, before the
        // view is attached.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.widget_mydownloads_cover, container, false)

    /**
     * Stretches the dialog window to full screen on every resume, before super.onResume.
     */
    override fun onResume() {
        dialog?.window?.apply {
            attributes = attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Disables cancel by back or outside touch; the cover closes only through closeCover or an
        // action.
        isCancelable = false

        // Set callbacks
        callback = targetFragment as? ProgressListener ?: throw ClassCastException("The targetFragment must implements CoverViewListener")

        // Set Adapter
        mAdapter = DownloadActionAdapter(this@CoverDialogFragment)
        // The same detector is fed from the list's intercept hook and from the root view, so a
        // swipe reaches closeCover whether it starts on the actions or elsewhere.
        val gesturedetector = GestureDetector(context, SwipeGestureListener(-5f) { closeCover() })
        requireView().findViewById<RecyclerView>(ViewIds.download_action_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
            addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                // Returning the detector's result steals the gesture from the rows once it is
                // recognized; until then touches reach the rows.
                override fun onInterceptTouchEvent(view: RecyclerView, event: MotionEvent) = gesturedetector.onTouchEvent(event)
                override fun onTouchEvent(view: RecyclerView, event: MotionEvent) = Unit
                override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) = Unit
            })
        }

        // Dispatch event
        view.setOnTouchListener { _, event -> gesturedetector.onTouchEvent(event) }

        // Title text
        if (arguments?.containsKey("key:item_season") == true && arguments?.containsKey("key:item_episode") == true) {
            // Both season and episode keys present marks a series item, formatted from season,
            // episode and title.
            requireView().findViewById<DecoratorTextView>(ViewIds.text_title_mydownloads)
                .text = context?.resources?.getString(
                R.string.downloads_serie_title,
                arguments?.getString("key:item_season"),
                arguments?.getString("key:item_episode"),
                arguments?.getString("key:item_title")
            )
        } else {
            requireView().findViewById<DecoratorTextView>(ViewIds.text_title_mydownloads)
                .text = arguments?.getString("key:item_title")
        }
        // Title goes first in the animation order.
        animatedViews.add(requireView().findViewById(ViewIds.text_title_mydownloads))

        // close cover button
        requireView().findViewById<FrameLayout>(ViewIds.download_back).setOnClickListener { closeCover() }

        // Update state
        arguments?.let { bindArguments(it) }
    }

    /**
     * Dismisses, then tells the listener the cover finished; callback is lateinit, so a call
     * before onViewCreated throws.
     */
    fun closeCover() {
        dismiss()
        callback.onFinished()
    }


    /**
     * Example: title, info block and progress container plus list and back button make five views,
     * so delays holds six 400 ms entries; in the licence branch there are four views and five
     * delays.
     */
    fun animateEntrance() {
        val views = animatedViews +
            requireView().findViewById<RecyclerView>(ViewIds.download_action_list) +
            requireView().findViewById<FrameLayout>(ViewIds.download_back)
        // One leading delay followed by one delay per animated view
        val delays = listOf(400L) + views.map { 400L }
        animateSequence(views, 300, delays)
    }

    /**
     * Item data comes from bundle, but the licence and my-downloads flags are read from the
     * fragment's arguments; onViewCreated passes arguments, so both sources agree.
     */
    fun bindArguments(bundle: Bundle) {
        // This item is not usable at this moment
        if (arguments?.getBoolean("key:item_license", false) == true) {
            requireView().findViewById<ImageView>(ViewIds.image_download_episode).apply {
                // Failed icon at the progress size whatever the stored state; duration and size
                // stay unset and the info block is not animated.
                applyStateIcon(this, DownloadStatus.Failed.tag, R.dimen.downloads_progress_big)
            }
            // hide circular-progress
            requireView().findViewById<ProgressBar>(ViewIds.download_circular_progress_options).setVisibleIf(false)
        // Normal cover
        } else {
            // Info
            requireView().findViewById<DecoratorTextView>(ViewIds.text_duration_mydownloads).setDurationText(bundle.getInt("key:item_duration"))
            requireView().findViewById<DecoratorTextView>(ViewIds.text_size_mydownloads).setSizeText(bundle.getDouble("key:item_size"))
            animatedViews.add(requireView().findViewById(ViewIds.constraint_duration_and_size))

            // Default icon
            requireView().findViewById<ProgressBar>(ViewIds.download_circular_progress_options).updateProgress(bundle.getInt("key:item_progress", 0))
            // Missing state falls back to Unknown; active states get the icon at image size inside
            // a visible ring, others the progress size with the ring hidden.
            val state = bundle.getString("key:item_state", DownloadStatus.Unknown.tag)
            val isActive = isActiveState(state)
            requireView().findViewById<ImageView>(ViewIds.image_download_episode).apply {
                applyStateIcon(this, state, if (isActive) R.dimen.downloads_image_big else R.dimen.downloads_progress_big)
            }
            // show circular-progress if active
            requireView().findViewById<ProgressBar>(ViewIds.download_circular_progress_options).setVisibleIf(isActive)
        }
        animatedViews.add(requireView().findViewById(ViewIds.progress_container))

        val myDownloads = arguments?.getBoolean("key:my_downloads", false) ?: false

        // State is re-read with the same default, so the menu is built even in the licence branch,
        // where state was not read.
        updateActions(state = bundle.getString("key:item_state", DownloadStatus.Unknown.tag), myDownloads)

        // Animate all views
        animateEntrance()
    }

    /**
     * Ring animation, visibility and progress are refreshed on every call, while the icon is
     * redrawn only when the state differs from currentState; actions are always rebuilt, which
     * also stores the new currentState.
     */
    override fun onSelected(state: String, progress: Int, myDownloads: Boolean) {
        val isActive = isActiveState(state)
        view?.findViewById<ProgressBar>(ViewIds.download_circular_progress_options)?.apply {
            clearAnimation()
            setVisibleIf(isActive)
            updateProgress(progress)
        }
        if (state != currentState) {
            view?.findViewById<ImageView>(ViewIds.image_download_episode)?.apply {
                applyStateIcon(this, state, if (isActive) R.dimen.downloads_image_big else R.dimen.downloads_progress_big)
            }
        }
        updateActions(state, myDownloads)
    }

    /**
     * Skipped while detached (no context), leaving currentState unchanged. Labels depend on state,
     * connectivity, the my-downloads flag, a session flag, the licence argument passed as isHLS,
     * and PlayerControls resolved from Koin on each call.
     */
    fun updateActions(state: String?, myDownloads: Boolean) {
        context?.let {
            currentState = state
            mAdapter.setItems(
                buildMenuLabels(
                    context = it,
                    state = state,
                    contentActive = NetworkUtils.isInternetConnected(it),
                    isDock = myDownloads,
                    isWait = GvpSession.instance.isFlag(),
                    isHLS = arguments?.getBoolean("key:item_license", false) ?: false,
                    showPause = get<PlayerControls>().isEnabled()
                )
            )
        }
    }
}
