/*
 * Shows the reset-PIN screen: it inflates a data-binding layout, binds it to a LoginViewModel
 * taken from the host activity's scope, and sets up the activity toolbar with a title and colour
 * once the view exists.
 */
package app.pin.reset.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.common.toolbar.ToolbarBuilder
import app.di.modules.RepositoryModule
import login.viewmodel.LoginViewModel
import app.ui.binding.ResetPinUserPasswordBinding
import com.tid.enjoy.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ResetPinFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = ResetPinFragment()
    }

    /**
     * The view model comes from the host activity's scope under this qualifier, so other fragments
     * asking with the same qualifier share one instance.
     */
    private val viewModel by sharedViewModel<LoginViewModel>(RepositoryModule.attemptCounterClass)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ResetPinUserPasswordBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Without a lifecycle owner, LiveData used in the layout would not be observed.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbarBuilder = ToolbarBuilder()
        toolbarBuilder.setTitleRes(R.string.login_oidc_header_title)
        // This cast throws if the host activity is not an AppCompatActivity.
        toolbarBuilder.setActivity(activity as AppCompatActivity)
        toolbarBuilder.setColorRes(R.color.black)
        toolbarBuilder.create().setUp()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
