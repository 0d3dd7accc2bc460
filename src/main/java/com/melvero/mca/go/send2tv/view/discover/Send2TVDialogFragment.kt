/*
 * Shows a dialog for sending playback to a TV: device sections fed by the view model's discovered
 * devices, plus a header area that follows the pairing status. Each section adapter filters
 * discoveredDevices by RemoteType, and every section hides itself when its filtered list is empty.
 * Seven observers of stateDevices each own one view and set its visibility or text from the
 * current PairingStatus. Views are found and wired in onCreateView, and observers are attached in
 * onViewCreated, where requireView is valid. A device click or disconnect tells the view model
 * first and then dismisses the dialog.
 */
package com.melvero.mca.go.send2tv.view.discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import app.ui.dialog.gesture.GestureDialogFragment
import app.util.StringFormatter
import app.util.gone
import app.util.visible
import com.melvero.mca.go.common.widgets.scrolls.GestureNestedScrollView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.send2tv.api.discover.RemoteType
import com.melvero.mca.go.send2tv.setDeviceIcon
import com.tid.enjoy.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class Send2TVDialogFragment : GestureDialogFragment() {

    /**
     * Resolved through Koin's viewModel delegate, so the instance is created on first access and
     * kept for the fragment's lifecycle.
     */
    private val viewModel: Send2TVDialogViewModel by viewModel()

    companion object {
        // Nullable because KClass.simpleName can return null.
        internal val TAG: String? = Send2TVDialogFragment::class.simpleName

        fun newInstance(): Send2TVDialogFragment = Send2TVDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_s2tv_discover, container, false)

        // One detector whose callback dismisses the dialog; it is shared by the root view and the
        // scroll view below.
        val gestureDetector = getGestureDetector { dismiss() }

        // One section per RemoteType: CHROMECAST devices go to the chromecast section and STB
        // devices to the graphene section.
        initializeSectionAdapter(root, R.id.s2tv_discover_chromecast, R.string.s2tv_discover_chromecast_section_title, RemoteType.CHROMECAST)
        initializeSectionAdapter(root, R.id.s2tv_discover_graphene, R.string.s2tv_discover_graphene_section_title, RemoteType.STB)

        root.findViewById<View>(R.id.fl_back).setOnClickListener {
            dismiss()
        }

        root.findViewById<View>(R.id.tv_discover_disconnect).setOnClickListener {
            // The view model is notified before dismiss, while the fragment is still attached.
            viewModel.onDisconnect()
            dismiss()
        }

        // The detector's return value is passed back as the touch listener's consumed flag.
        root.setOnTouchListener { v: View, event: MotionEvent -> gestureDetector.onTouchEvent(event) }
        // The scroll view gets the same detector, so gestures that start inside the scrolling list
        // can also trigger dismiss.
        root.findViewById<GestureNestedScrollView>(R.id.s2tv_discover_scroll).setGestureDetector(gestureDetector)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All seven observers watch the same stateDevices, each changing a single view. LiveData
        // delivers the current value when an observer becomes active, so views start in the right
        // state rather than waiting for the next change.
        viewModel.stateDevices.observe(
            this,
            ScrollVisibilityObserver(requireView().findViewById<GestureNestedScrollView>(R.id.s2tv_discover_scroll))
        )
        viewModel.stateDevices.observe(
            this,
            ItemSelectedVisibilityObserver(requireView().findViewById<ConstraintLayout>(R.id.tv_discover_item_selected))
        )
        viewModel.stateDevices.observe(
            this,
            IconObserver(requireView().findViewById<ImageView>(R.id.tv_device_icon))
        )
        viewModel.stateDevices.observe(
            this,
            NameObserver(requireView().findViewById<DecoratorTextView>(R.id.tv_device_name))
        )
        viewModel.stateDevices.observe(
            this,
            CheckVisibilityObserver(requireView().findViewById<ImageView>(R.id.tv_device_check))
        )
        viewModel.stateDevices.observe(
            this,
            DisconnectButtonVisibilityObserver(requireView().findViewById<Button>(R.id.tv_discover_disconnect))
        )
        viewModel.stateDevices.observe(
            this,
            TitleObserver(requireView().findViewById<DecoratorTextView>(R.id.tv_discover_title))
        )

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sets up the section layout with the given id: an adapter showing only the discovered devices
     * of the given type, and the section title
     */
    private fun initializeSectionAdapter(
        root: View,
        @IdRes
        viewId: Int,
        @StringRes
        sectionTitle: Int,
        type: RemoteType
    ) {
        (root.findViewById<Send2TVDiscoverSectionLayout>(viewId))?.let { sectionLayout ->
            sectionLayout.setAdapter(
                Send2TVDiscoverAdapter(
                    lifecycle,
                    viewModel.discoveredDevices,
                    { it.type == type },
                    { isEmpty -> if (isEmpty) sectionLayout.gone() else sectionLayout.visible() },
                    {
                        // The clicked device goes to the view model, then the dialog closes; both
                        // sections share this handler.
                        viewModel.onDeviceClicked(it)
                        dismiss()
                    }
                )
            )
            // Takes a string resource id, not text, so the section layout resolves it.
            sectionLayout.setSectionTitle(sectionTitle)
        }
    }

    /**
     * Observer for Scroll View visibility - visible on waiting state
     */
    class ScrollVisibilityObserver(val view: View) : Observer<PairingStatus> {
        /**
         * A null state counts as not Waiting, so the list is hidden.
         */
        override fun onChanged(state: PairingStatus?) {
            if (state is Waiting) {
                view.visible()
            } else {
                view.gone()
            }
        }
    }

    /**
     * Observer for selected item visibility - visible on pairing, playing and not playing, including their updates
     */
    class ItemSelectedVisibilityObserver(val view: View) : Observer<PairingStatus> {
        /**
         * Visible for PairingView, Playing, NotPlaying, PlayingUpdate and NotPlayingUpdate.
         * Waiting, null or any other status hides it, for example while the device list is shown.
         */
        override fun onChanged(state: PairingStatus?) {
            if (state is PairingView || state is Playing || state is NotPlaying || state is PlayingUpdate || state is NotPlayingUpdate) {
                view.visible()
            } else {
                view.gone()
            }
        }
    }

    /**
     * Observer for Device Check visibility - visible on playing and not playing
     */
    class CheckVisibilityObserver(val view: View) : Observer<PairingStatus> {
        /**
         * Only the full Playing and NotPlaying states show the check. On PlayingUpdate the
         * selected item stays visible but the check is hidden.
         */
        override fun onChanged(state: PairingStatus?) {
            if (state is Playing || state is NotPlaying) {
                view.visible()
            } else {
                view.gone()
            }
        }
    }

    /**
     * Observer for Disconnect button visibility - visible on playing and not playing, including their updates
     */
    class DisconnectButtonVisibilityObserver(val view: View) : Observer<PairingStatus> {
        /**
         * Unlike the check, the button also stays visible during PlayingUpdate and
         * NotPlayingUpdate, but it is hidden while PairingView is shown.
         */
        override fun onChanged(state: PairingStatus?) {
            if (state is Playing || state is NotPlaying || state is PlayingUpdate || state is NotPlayingUpdate) {
                view.visible()
            } else {
                view.gone()
            }
        }
    }

    /**
     * Observer for name view - shows the device name on pairing, playing and not playing
     */
    class NameObserver(val view: TextView) : Observer<PairingStatus> {
        /**
         * Other states, including the update states and null, leave the text as it is. After
         * Playing followed by PlayingUpdate, the name from Playing remains on screen.
         */
        override fun onChanged(state: PairingStatus?) {
            when (state) {
                is PairingView -> view.text = state.device.name
                is Playing -> view.text = state.device.name
                is NotPlaying -> view.text = state.device.name
                else -> {}
            }
        }
    }

    /**
     * Observer for icon view - sets the device icon on pairing, playing and not playing
     */
    class IconObserver(val view: ImageView) : Observer<PairingStatus> {
        /**
         * Same rule as the name: only states that carry a device change the icon, and all other
         * states keep the last icon set.
         */
        override fun onChanged(state: PairingStatus?) {
            when (state) {
                is PairingView -> view.setDeviceIcon(state.device.type)
                is Playing -> view.setDeviceIcon(state.device.type)
                is NotPlaying -> view.setDeviceIcon(state.device.type)
                else -> {}
            }
        }
    }

    /**
     * Observer for main title view - TextView
     */
    inner class TitleObserver(val view: TextView) : Observer<PairingStatus> {
        /**
         * Declared inner because the fallback branch reads the fragment's viewModel and getString.
         * Playing and PlayingUpdate put state.title into the sending title through
         * StringFormatter. Every other state, including Waiting and null, picks the no-device
         * title only when discoveredDevices holds an empty list. A null list value gives false for
         * the isEmpty() == true check, so it falls back to the default discover title.
         */
        override fun onChanged(state: PairingStatus?) {
            when (state) {
                is PairingView -> view.text = view.context.getString(R.string.s2tv_pairing_title)
                is Playing -> view.text = StringFormatter.format(
                    view.context.getString(R.string.s2tv_paired_and_sending_title),
                    state.title
                )
                is PlayingUpdate -> view.text = StringFormatter.format(
                    view.context.getString(R.string.s2tv_paired_and_sending_title),
                    state.title
                )
                is NotPlaying -> view.text =
                    view.context.getString(R.string.s2tv_paired_title)
                is NotPlayingUpdate -> view.text =
                    view.context.getString(R.string.s2tv_paired_title)
                else -> view.text =
                    if (viewModel.discoveredDevices.value?.isEmpty() == true) getString(R.string.s2tv_discover_no_device_title) else getString(
                        R.string.s2tv_discover_title
                    )
            }
        }
    }
}
