/*
 * Shows an error message chosen from the load state carried by a Selected view state, and animates
 * the message into view, followed by a confirm button for some errors. handleError picks the
 * message and decides whether to report an ERROR results event. showError then sets the title text
 * and animates the title and any given views in order. Pressing the confirm button runs the
 * activity's back handling, which is how this screen is left.
 */
package app.aura.oidc

import org.koin.ext.getFullName
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.annotation.StringRes
import app.databinding.ViewIds
import app.content.state.LoadState
import app.content.state.UiState
import app.speech.PromptKind
import app.util.animateSequence
import app.util.gone
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

class ErrorFragment : AuraBaseFragment() {

    override fun onViewState(state: UiState?) {
        if (state is UiState.Selected) {
            handleError(state.filter)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(ViewIds.aura_button_confirm)
            ?.setOnClickListener { activity?.onBackPressed() }
    }

    override fun showRootLayout() {
        requireView().findViewById<View>(ViewIds.root_layout).gone()
    }

    private fun showAvailableError() {
        requireView().findViewById<Button>(ViewIds.aura_button_confirm)
            .also { showError(R.string.widget_aura_available_error, it) }
    }

    /**
     * Passes no extra views, so the speech error animates only the title and keeps the confirm
     * button out of the sequence.
     */
    private fun showSpeechError() {
        showError(R.string.widget_aura_speech_error)
    }

    private fun showGenericError() {
        requireView().findViewById<Button>(ViewIds.aura_button_confirm)
            .also { showError(R.string.widget_aura_generic_error, it) }
    }

    /**
     * Empty and Ready send an ERROR results event before showing their message, while Loading2 and
     * any other state send none. For example, Empty shows the available-error text with the
     * button, and an unlisted state shows the generic text with the button but sends no event.
     */
    private fun handleError(state: LoadState) {
        when (state) {
            LoadState.Loading2 -> {
                showSpeechError()
            }

            LoadState.Empty -> {
                sendAuraResultsEvent(PromptKind.ERROR)
                showAvailableError()
            }

            LoadState.Ready -> {
                sendAuraResultsEvent(PromptKind.ERROR)
                showGenericError()
            }
            else -> showGenericError()
        }
    }

    /**
     * Builds the animation list with the title first, then the passed views in argument order. If
     * the view or the title is missing, only the passed views are animated.
     */
    private fun showError(@StringRes error: Int, vararg views: View) {
        val animatedViews = ArrayList<View>()

        view?.findViewById<DecoratorTextView>(ViewIds.aura_error_title)
            ?.also {
                requireView().findViewById<DecoratorTextView>(ViewIds.aura_error_title).text = getString(error)

                animatedViews.add(it)
            }

        animatedViews.addAll(views)

        animateSequence(animatedViews)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_aura_error
    }

    companion object {
        val TAG = ErrorFragment::class.getFullName()

        fun newInstance() = ErrorFragment()
    }
}
