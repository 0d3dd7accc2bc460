/*
 * Shows the conversation screen in one of three layouts, each picked from a screen action
 * delivered as a view state. onViewState passes only ActionTrigger states to handleState, which
 * maps Close to the listening layout, Refresh to the no-permission layout and Back to the initial
 * title layout. Each layout sets the header views, the microphone label and the option adapter,
 * then calls refreshOptions to rebind the list and animate it in below the greeting block. The
 * shared adapter is built in onCreateView, so every layout method needs that step to have run with
 * an activity attached.
 */
package app.aura.oidc

import org.koin.ext.getFullName
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.databinding.ViewIds
import app.aura.actions.OptionsAdapter
import app.content.state.ScreenAction
import app.content.state.UiState
import app.util.animateLayoutIn
import app.util.getStringFromRes
import app.util.gone
import app.util.invisible
import app.util.setVisibleIf
import app.util.slideDown
import app.util.visible
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

class ConversationFragment : AuraBaseFragment() {

    /**
     * Holds the default option values from resources. It is assigned in onCreateView only when an
     * activity is present, and every layout method reads it, so it would throw if it was never
     * assigned.
     */
    private lateinit var mAdapter: OptionsAdapter

    override fun onViewState(state: UiState?) {
        if (state is UiState.ActionTrigger) {
            handleState(state.action)
        }
    }

    /**
     * Called with true by the listening layout and false by the no-permission layout. The initial
     * title layout leaves these three header views as they were.
     */
    private fun setViewsVisible(visible: Boolean) {
        val views: List<View> = listOf(
                requireView().findViewById(ViewIds.aura_check_image),
                requireView().findViewById(ViewIds.aura_first_title),
                requireView().findViewById(ViewIds.aura_gretting_message))

        for (view in views) {
            if (visible) {
                view.visible()
            } else {
                view.invisible()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.let {
            val values = resources.getStringArray(R.array.aura_default_values)
            mAdapter = OptionsAdapter(it, values)
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun showRootLayout() {
        requireView().findViewById<View>(ViewIds.root_layout).gone()
    }

    private fun showListening() {
        setViewsVisible(true)
        // The listening layout passes a visible count of 3 to the adapter, while the no-permission
        // layout calls setVisibleCount with no argument.
        mAdapter.setVisibleCount(3)

        requireView().findViewById<View>(ViewIds.aura_microphone_textview).visible()
        refreshOptions()
    }

    private fun showInitTitle() {
        // Reads the init title string through the title view, then sets it with large line
        // spacing. The no-permission layout resets the spacing to 1 on this same view.
        requireView().findViewById<TextView>(ViewIds.aura_second_title).getStringFromRes(R.string.widget_aura_init_title)
                .also { requireView().findViewById<TextView>(ViewIds.aura_second_title).run {
                    this.text = it
                    this.setLineSpacing(this.resources.getDimension(R.dimen.aura_large_line_spacing), 1F)
                    this.setVisibleIf(true) }
                }

        requireView().findViewById<View>(ViewIds.aura_microphone_textview).gone()
        refreshOptions()
    }

    fun showNoPermission() {
        setViewsVisible(false)

        requireView().findViewById<DecoratorTextView>(ViewIds.aura_second_title)
                .also { it.text = it.getStringFromRes(R.string.widget_aura_conversation_no_permission_message) }
                .also { it.setLineSpacing(1F, 1F)
                    it.setVisibleIf(true) }

        // Hides the greeting block and the option list before refreshOptions rebinds the adapter.
        requireView().findViewById<View>(ViewIds.constraint_layout_gretting).gone()
        requireView().findViewById<View>(ViewIds.listview_options).invisible()

        mAdapter.setVisibleCount()

        requireView().findViewById<View>(ViewIds.aura_microphone_textview).gone()

        refreshOptions()
    }

    /**
     * Reattaches mAdapter so the list reflects a changed visible count, and skips both steps when
     * the fragment has no view. The list is animated in only from the lambda passed to slideDown,
     * so its animation follows the greeting block's slide.
     */
    private fun refreshOptions() {
        view?.findViewById<ListView>(ViewIds.listview_options)?.run { this.adapter = mAdapter }

        view?.findViewById<View>(ViewIds.constraint_layout_gretting)?.slideDown {
            animateLayoutIn(requireView().findViewById<ListView>(ViewIds.listview_options))
        }
    }

    /**
     * Any action other than Close, Refresh or Back is ignored and leaves the current layout
     * unchanged.
     */
    private fun handleState(state: ScreenAction) {
        if (state == ScreenAction.Close) {
            showListening()
        } else if (state == ScreenAction.Refresh) {
            showNoPermission()
        } else if (state == ScreenAction.Back) {
            showInitTitle()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_aura_conversation
    }

    companion object {
        val TAG = ConversationFragment::class.getFullName()

        fun newInstance() = ConversationFragment()
    }
}
