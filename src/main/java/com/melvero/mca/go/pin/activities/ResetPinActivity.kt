/*
 * Hosts the PIN reset flow, and the `LoginViewModel` state LiveData drives every screen change.
 * Each `ResetPinResult` either swaps the fragment in `reset_pin_fragment_container`, opens the
 * change-PIN dialog fragment, shows a dialog, calls back into the view model, or finishes. The PIN
 * type is read from the `PIN_TYPE` intent extra and defaults to `PinType.UNKNOWN`. It is passed to
 * the view model through Koin and to `ChannelLookup` to build type-specific texts. Every dialog's
 * confirming button finishes the activity, except the "not received" mail option, which retries
 * through `onPinAction`.
 */
package com.melvero.mca.go.pin.activities

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.ui.dialog.alert.DialogHelper
import app.di.modules.RepositoryModule
import app.login.oidc.ui.LoginOidcFragment
import app.channels.lookup.ChannelLookup
import app.pin.reset.model.ResetPinResult
import app.pin.reset.ui.ResetPinCoverAuthFragment
import app.pin.reset.ui.ResetPinChangePinDialogFragment
import app.pin.reset.ui.ResetPinFragment
import login.viewmodel.LoginViewModel
import com.melvero.mca.gvpclient.model.type.PinType
import com.tid.enjoy.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.parameter.parametersOf

class ResetPinActivity : AppCompatActivity(), KoinComponent {

    /**
     * Builds the title and message texts from a string resource and the current PIN type.
     */
    private val useCase: ChannelLookup by inject()
    /**
     * Resolved with the attempt-counter qualifier and given the same PIN_TYPE extra as pinType, so
     * both agree on the type.
     */
    private val viewModel: LoginViewModel by viewModel(qualifier = RepositoryModule.attemptCounterClass, parameters = { parametersOf(intent?.getIntExtra(PIN_TYPE, PinType.UNKNOWN.value())) })

    /**
     * Read from the intent on each access, falling back to PinType.UNKNOWN's value when the extra
     * is absent.
     */
    val pinType: Int?
        get() = intent?.getIntExtra(PIN_TYPE, PinType.UNKNOWN.value())

    /**
     * Finishes directly instead of popping fragments, so back always leaves the whole flow.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observing before setContentView is possible because LiveData delivers only once the
        // activity is started, which is after the layout exists.
        viewModel.state.observe(this, Observer {
            // Results not listed fall through to else and do nothing, and a null message on
            // ServerError or CredentialsChangeFailure becomes "".
            when (it) {
                is ResetPinResult.MailChangeSuccess -> showResetByMailDialog()
                is ResetPinResult.MailChangeFailure -> viewModel.onPinAction()
                is ResetPinResult.Unauthorized -> replaceFragment(ResetPinCoverAuthFragment.newInstance())
                is ResetPinResult.NetworkError -> replaceFragment(ResetPinFragment.newInstance())
                is ResetPinResult.Timeout -> if (!isPinFragmentShown()) replaceFragment(LoginOidcFragment.newInstance(true))
                is ResetPinResult.LoginSuccess -> showPinFragment(false)
                is ResetPinResult.ServerError -> showPinError(it.message ?: "")
                is ResetPinResult.Skipped -> showPinFragment(true)
                is ResetPinResult.Unchanged -> finish()
                is ResetPinResult.CredentialsChangeSuccess -> showMessageDialog(
                    useCase.buildKey(R.string.reset_pin_change_pin_success_title, pinType),
                    useCase.buildKey(R.string.reset_pin_change_pin_success_message, pinType)
                )
                is ResetPinResult.CredentialsChangeFailure -> showPinError(it.message ?: "")
                is ResetPinResult.PinMismatch -> showMessageDialog(
                    useCase.buildKey(R.string.reset_pin_error_title, pinType),
                    getString(R.string.reset_pin_change_pin_dont_match_error_message)
                )
                is ResetPinResult.Pending -> showMessageDialog(
                    useCase.buildKey(R.string.reset_pin_error_title, pinType),
                    useCase.keyFor(pinType)
                )
                else -> Unit
            }
        })
        // Provides reset_pin_fragment_container, which every fragment replacement and lookup in
        // this class targets.
        setContentView(R.layout.activity_reset_pin)
    }

    /**
     * True only when the container holds a LoginOidcFragment, so a repeated Timeout does not
     * replace an already shown login screen.
     */
    private fun isPinFragmentShown() = supportFragmentManager.findFragmentById(R.id.reset_pin_fragment_container) is LoginOidcFragment

    private fun removePinFragment() {
        // Does nothing when the container is empty.
        supportFragmentManager.findFragmentById(R.id.reset_pin_fragment_container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    private fun showResetByMailDialog() {
        // Closes any dialog that is already open so that only one is shown at a time.
        DialogHelper.dismissDialog()

        val title = getString(R.string.reset_pin_by_mail_title)
        val message = getString(R.string.reset_pin_by_mail_message)
        val email = viewModel.user?.email
        // Inserts the user's email from the view model into the message template.
        val dialogMessage = String.format(message, email)
        // "Received" finishes the activity, while "not received" dismisses the dialog and asks the
        // view model to act again, the same step used for MailChangeFailure.
        DialogHelper.showIconDialog(this, title, dialogMessage, R.string.reset_pin_by_mail_received_button, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                finish()
            }
        }, R.string.reset_pin_by_mail_not_received_button, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                viewModel.onPinAction()
            }
        }, false, null)
    }

    /**
     * Replaces whatever fragment the container holds.
     */
    private fun replaceFragment(fragment: Fragment) = supportFragmentManager.beginTransaction().replace(R.id.reset_pin_fragment_container, fragment).commit()

    private fun showPinError(message: String) {
        DialogHelper.dismissDialog()
        DialogHelper.showOkDialogWithListener(this, R.string.reset_pin_change_pin_error_title, message, R.string.dialog_button_ok, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                finish()
            }
        }, false)
    }

    /**
     * Title and message arrive already resolved, either from ChannelLookup or from string
     * resources.
     */
    private fun showMessageDialog(title: String, message: String) {
        DialogHelper.dismissDialog()
        DialogHelper.showTextIconDialog(this, title, message, getString(R.string.dialog_button_ok), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                finish()
            }
        }, null, null, false, null)
    }

    /**
     * The container fragment is removed first so that only the change-PIN dialog remains, with
     * resetSso true after Skipped and false after LoginSuccess.
     */
    private fun showPinFragment(resetSso: Boolean) {
        removePinFragment()
        ResetPinChangePinDialogFragment.show(supportFragmentManager, resetSso)
    }

    companion object {
        /**
         * Intent extra key holding the PinType value.
         */
        private const val PIN_TYPE = "PIN_TYPE"
    }
}
