/*
 * Privacy screen of the Aura flow. It underlines the terms link and sends taps on it to the view
 * model's showFinalText. After that, UiState.Flags states show or hide the screen's texts.
 */
package app.aura.oidc

import org.koin.ext.getFullName
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.content.state.UiState
import app.databinding.ViewIds
import app.util.gone
import app.util.setVisibleIf
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.tid.enjoy.R

class PrivacyFragment : AuraBaseFragment() {

    companion object {
        val TAG = PrivacyFragment::class.getFullName()

        fun newInstance() = PrivacyFragment()
    }

    override fun getLayoutId() = R.layout.fragment_aura_privacy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super.onViewCreated because setupTermsLink needs requireView to return the
        // created view.
        setupTermsLink()
    }

    /**
     * The first flag shows or hides the privacy message and the terms link together, and the
     * second flag controls the terms-and-conditions text. Any other state, including null, leaves
     * visibility unchanged.
     */
    override fun onViewState(state: UiState?) {
        when (state) {
            is UiState.Flags -> {
                requireView().findViewById<DecoratorTextView>(ViewIds.textview_privacy_message).apply {
                    setVisibleIf(state.first)
                }
                requireView().findViewById<DecoratorTextView>(ViewIds.textview_terms_link).apply {
                    setVisibleIf(state.first)
                }
                requireView().findViewById<DecoratorTextView>(ViewIds.text_terms_and_conditions).apply {
                    setVisibleIf(state.second)
                }
            }
            else -> {}
        }
    }

    private fun setupTermsLink() {
        requireView().findViewById<DecoratorTextView>(ViewIds.textview_terms_link).apply {
            // OR-ing keeps whatever paint flags the text view already has and only adds
            // underlining.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                viewModel.showFinalText()
            }
        }
    }

    override fun showRootLayout() {
        requireView().findViewById<ConstraintLayout>(ViewIds.root_layout).gone()
    }
}
