package app.aura.oidc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import analytics2.AnalyticsTracker
import app.speech.PromptKind
import app.aura.viewmodel.AuraViewModel
import app.content.state.UiState
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Base Aura fragment.
 *
 */
abstract class AuraBaseFragment : Fragment(){

    /**
     * Aura view model, shared with the host activity
     */
    val viewModel by sharedViewModel<AuraViewModel>()

    /**
     * Abstract getter for fragment container layout id
     *
     * @return Layout reference
     */
    abstract fun getLayoutId(): Int

    /**
     * Abstract handler for new state from view model
     *
     * @param state Current ui state
     */
    abstract fun onViewState(state: UiState?)

    /**
     * Abstract handler for the root layout of the fragment
     */
    abstract fun showRootLayout()

    /**
     * Fragment view created callback, inflates the fragment layout
     *
     * @param inflater Layout inflater
     * @param container Container for fragment
     * @param savedInstanceState Saved state for fragment after reopening
     * @return View
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * View created callback
     *
     * @param view Fragment layout
     * @param savedInstanceState Saved state for fragment after reopening
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            val stateLiveData = viewModel.liveState
            // The current value is pushed at once and may be null before any state exists, so
            // subclasses must accept null. observe then delivers later changes and may deliver
            // this same value again.
            onViewState(stateLiveData.value)
            // Registered against the fragment's lifecycle, so it stays registered until the
            // fragment itself is destroyed.
            stateLiveData.observe(this, Observer { state ->
                onViewState(state)
            })
        }
    }

    /**
     * Fragment view destroyed callback
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sending aura results event
     *
     * @param promptKind Prompt kind
     * @param resultCount Result count
     */
    fun sendAuraResultsEvent(promptKind: PromptKind, resultCount: Int = 0) {
        // resultCount defaults to 0 for callers that have no results to report.
        AnalyticsTracker.trackAuraResults(context, promptKind, resultCount)
    }
}
