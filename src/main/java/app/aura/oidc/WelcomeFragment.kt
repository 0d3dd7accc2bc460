/*
 * Welcome screen of the Aura flow. Its root layout fades in when the view is created, and no
 * UiState changes it afterwards.
 */
package app.aura.oidc

import org.koin.ext.getFullName
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.content.state.UiState
import app.databinding.ViewIds
import app.util.fadeIn
import app.util.gone
import com.tid.enjoy.R

class WelcomeFragment : AuraBaseFragment() {

    companion object {
        val TAG = WelcomeFragment::class.getFullName()

        fun newInstance() = WelcomeFragment()
    }

    override fun getLayoutId() = R.layout.fragment_aura_welcome

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fade runs on every view creation, so a recreated view plays it again.
        view.findViewById<ConstraintLayout>(ViewIds.root_layout).apply {
            fadeIn()
        }
    }

    override fun onViewState(state: UiState?) {
    }

    override fun showRootLayout() {
        requireView().findViewById<ConstraintLayout>(ViewIds.root_layout).gone()
    }
}
