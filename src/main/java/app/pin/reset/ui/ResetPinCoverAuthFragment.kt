/*
 * Hosts the reset-PIN cover-auth screen by binding the shared LoginViewModel into its layout. It
 * then configures the toolbar once the view exists. Because the view model is activity-scoped with
 * the same qualifier as the PIN dialog, both screens read and write one state.
 */
package app.pin.reset.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.common.toolbar.ToolbarBuilder
import app.tv.client.core.databinding.ResetPinCoverAuthFragmentBinding
import app.di.modules.RepositoryModule
import login.viewmodel.LoginViewModel
import com.tid.enjoy.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ResetPinCoverAuthFragment : Fragment() {

    private val viewModel: LoginViewModel by sharedViewModel(RepositoryModule.attemptCounterClass)

    companion object {
        @JvmStatic
        fun newInstance() = ResetPinCoverAuthFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binder = ResetPinCoverAuthFragmentBinding.inflate(inflater, container, false)
        binder.viewModel = viewModel
        // Setting the lifecycle owner lets LiveData bound in the layout update the view.
        binder.lifecycleOwner = this@ResetPinCoverAuthFragment
        return binder.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(ToolbarBuilder()) {
            setTitleRes(R.string.reset_pin_cover_auth_toolbar_title)
            // The hosting activity must be an AppCompatActivity, otherwise this cast throws.
            setActivity(activity as AppCompatActivity)
            setColorRes(R.color.black)
            // create() is called after all setters, so the toolbar is built with the title and
            // color set above.
            create().setUp()
        }
    }
}
