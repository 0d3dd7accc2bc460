/*
 * Shows a non-cancelable dialog bound to the LoginViewModel that it shares with its host. The
 * caller picks the layout through the CHANGE_PIN argument passed to show(). The dialog observes
 * the view model's state and dismisses itself on Unchanged, PinMismatch or
 * CredentialsChangeSuccess, which are the only ways the code here closes it.
 */
package app.pin.reset.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import app.ui.dialog.alert.DialogHelper
import app.ui.binding.ConfirmPinDialogBinding
import app.ui.binding.NewPinDialogBinding
import app.di.modules.RepositoryModule
import login.viewmodel.LoginViewModel
import app.pin.reset.model.ResetPinResult
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Dialog for entering a new PIN, or for confirming the PIN when opened to change it.
 */
class ResetPinChangePinDialogFragment : DialogFragment() {

    /**
     * This is resolved through Koin's sharedViewModel with the attemptCounterClass qualifier, so
     * it is the same instance the hosting activity and ResetPinCoverAuthFragment get.
     */
    private val viewModel: LoginViewModel by sharedViewModel(RepositoryModule.attemptCounterClass)

    companion object {
        val TAG = ResetPinChangePinDialogFragment::class.java.simpleName

        fun show(manager: FragmentManager, changePin: Boolean) {
            // If a fragment with this tag is already registered, DialogHelper.dismissDialog() is
            // called before a new dialog is added.
            manager.findFragmentByTag(TAG)?.let { DialogHelper.dismissDialog() }
            ResetPinChangePinDialogFragment().apply {
                arguments = Bundle().apply {
                    // This flag is read back in onCreateView. If it is absent or false, the
                    // new-PIN layout is used.
                    putBoolean("CHANGE_PIN", changePin)
                }
            }
                    .show(manager, ResetPinChangePinDialogFragment.TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The fragment itself is the lifecycle owner here, and states other than the three listed
        // are ignored.
        viewModel.state.observe(this, Observer { result ->
            when (result) {
                ResetPinResult.Unchanged,
                ResetPinResult.PinMismatch,
                ResetPinResult.CredentialsChangeSuccess -> dismiss()
                else -> Unit
            }
        })

        // If arguments are null, the comparison with true fails and the new-PIN layout is
        // inflated.
        return if (arguments?.getBoolean("CHANGE_PIN") == true) {
            val binder = ConfirmPinDialogBinding.inflate(inflater, container, false)
            binder.viewModel = viewModel
            binder.lifecycleOwner = this
            binder.root
        } else {
            val binding = NewPinDialogBinding.inflate(inflater, container, false)
            binding.viewModel = viewModel
            binding.lifecycleOwner = this
            binding.root
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setStyle(DialogFragment.STYLE_NO_FRAME, 0)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            // isCancelable resolves to the fragment's property, not the window's. Back presses and
            // outside touches therefore do not close the dialog.
            isCancelable = false
        }
    }
}
