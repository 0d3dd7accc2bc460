/*
 * Ready screen of the Aura flow. It reacts only to UiState.Focused, and the carried ActionRequest
 * decides what is drawn. Dismiss, Skip and Submit update the title, with Submit also filling the
 * message. Search and Filter only put their text into the message view. Other requests are
 * ignored.
 */
package app.aura.oidc

import org.koin.ext.getFullName
import androidx.constraintlayout.widget.ConstraintLayout
import app.content.state.ActionRequest
import app.content.state.UiState
import app.databinding.ViewIds
import app.util.fadeIn
import app.util.gone
import app.util.invisible
import app.util.visible
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

class ReadyFragment : AuraBaseFragment() {

    companion object {
        val TAG = ReadyFragment::class.getFullName()

        fun newInstance() = ReadyFragment()
    }

    override fun getLayoutId() = R.layout.fragment_aura_ready

    override fun onViewState(state: UiState?) {
        when (state) {
            is UiState.Focused -> handleState(state.request)
            else -> {}
        }
    }

    private fun handleState(request: ActionRequest) {
        when (request) {
            // These three requests share one path, and showTitleState checks the type again to
            // choose the title text.
            ActionRequest.Dismiss,
            ActionRequest.Skip,
            is ActionRequest.Submit -> showTitleState(request)
            is ActionRequest.Search -> showMessage(request.text)
            is ActionRequest.Filter -> showMessage(request.query)
            else -> {}
        }
    }

    private fun showTitleState(request: ActionRequest) {
        requireView().findViewById<DecoratorTextView>(ViewIds.textView_title).apply {
            // For Submit, the message view shows the submitted text and the title is set invisible
            // before fadeIn is called with the thinking title. Dismiss and Skip get the listening
            // title and leave the message view untouched.
            text = when (request) {
                is ActionRequest.Submit -> {
                    showMessage(request.text)
                    invisible()
                    getString(R.string.widget_aura_thinking_title)
                }
                else -> getString(R.string.widget_aura_listening_title)
            }
            fadeIn(duration = 2000L)
        }
    }

    private fun showMessage(text: String) {
        requireView().findViewById<DecoratorTextView>(ViewIds.textview_message).apply {
            visible()
            setText(text)
        }
    }

    override fun showRootLayout() {
        requireView().findViewById<ConstraintLayout>(ViewIds.root_layout).gone()
    }
}
