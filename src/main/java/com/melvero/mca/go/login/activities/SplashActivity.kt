/*
 * Runs the splash screen: it watches the activation view model's state stream and turns each state
 * into a loading indicator, a dialog, a permission request or a jump to another screen. State
 * flows from the observer set up in onCreate into handleState, which either shows a dialog or
 * calls a goTo helper. Each goTo helper ends in goToActivity, which runs the upgrade check first
 * and then reads the companion flags. Because those flags live in the companion object, they are
 * shared by every SplashActivity instance in the process, and nothing here resets them to false.
 */
package com.melvero.mca.go.login.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.activation.state.ActivationState
import app.activation.state.ActivationViewModel
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.login.oidc.activities.LoginOidcActivity
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import app.config.env.AppPreferences.setDeepLinkingUri
import app.config.env.AppPreferences.setNotificationClicked
import com.melvero.mca.go.panicmode.activities.PanicModeActivity
import app.ui.dialog.alert.DialogHelper
import app.drawer.analytics.BrowseScreen
import app.core.livedata.reobserve
import app.core.settings.PermissionRequester
import app.util.setVisibleIf
import app.util.startClassWithFade
import app.util.startIntentWithFadeAnim
import app.upgrade.VersionUpgrade
import com.tid.enjoy.R
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.currentScope
import org.koin.core.parameter.parametersOf

class SplashActivity : AppCompatActivity() {

    // ============================================================
    // Internal ViewModel setup
    // ============================================================

    private val koinScope = currentScope
    /**
     * Starts from the intent's logout extra in onCreate and is cleared the first time a Hidden or
     * Success state is skipped, so the skip happens at most once per instance.
     */
    private var isLogoutExtra: Boolean = false

    /**
     * Lazy so the view model is built on first access, which is the observe call in onCreate, once
     * the launching intent exists. If the intent is null, the safe call passes null as the
     * parameter.
     */
    private val viewModelLazy = lazy {
        koinScope.getViewModel(this, ActivationViewModel::class, null) {
            parametersOf(intent?.getBooleanExtra(EXTRA_LOGOUT, false))
        }
    }
    private val viewModel: ActivationViewModel
        get() = viewModelLazy.value

    /**
     * onDestroy repeats this cleanup, so a finish that leads to destruction removes observers and
     * calls onCleared twice.
     */
    override fun finish() {
        viewModel.state.removeObservers(this)
        viewModel.onCleared()
        super.finish()
    }

    companion object {
        private val TAG = SplashActivity::class.java.simpleName
        private const val EXTRA_LOGOUT = "EXTRA_LOGOUT"
        /**
         * Set by the upgrade listener and read in goToActivity, right after checkUpgrade returns.
         */
        private var isReady = false
        private var isNewUpdateAvailable = false
        private var isOidcLogin = false

        /**
         * Builds the extras a caller attaches when starting this screen after a logout. Passing
         * true makes the observer skip one Hidden or Success state.
         */
        fun createLogoutBundle(isLogout: Boolean = false): Bundle {
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_LOGOUT, isLogout)
            return bundle
        }
    }

    // ============================================================
    // Internal logic
    // ============================================================

    private val permissionManager: PermissionRequester by inject()

    /**
     * A second launcher start while the app's task already exists would otherwise stack another
     * splash. Finishing here does not return from onCreate, so the setup after this call still
     * runs.
     */
    private fun finishIfLauncherTask() {

        // a launcher intent that did not start a new task only brings the existing task to front
        if ((!isTaskRoot) && (intent != null) && (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) && (Intent.ACTION_MAIN == intent.action)) {
            finish()
        }
    }

    /**
     * Only onNoUpgrade and onSoftUpgrade set isReady. The optional and forced paths only show a
     * dialog, so goToActivity will not navigate in those cases. Back presses in those dialogs go
     * to this activity's onBackPressed.
     */
    private fun runStartupChecks() {
        val upgrade = VersionUpgrade(object : VersionUpgrade.UpgradeListener {

            override fun onNoUpgrade() {
                isReady = true
            }

            override fun onOptionalUpgrade() {
                DialogHelper.showIncompatibleDeviceDialog(this@SplashActivity, object : DialogHelper.BackPressCallback {
                    override fun onBackPressed() {
                        this@SplashActivity.onBackPressed()
                    }
                })
            }

            override fun onForcedUpgrade() {
                DialogHelper.showMandatoryUpdateDialog(this@SplashActivity, object : DialogHelper.BackPressCallback {
                    override fun onBackPressed() {
                        this@SplashActivity.onBackPressed()
                    }
                })
            }

            override fun onSoftUpgrade() {
                isNewUpdateAvailable = true
                isReady = true
            }
        })

        upgrade.checkUpgrade()
    }

    // ============================================================
    // Initialization
    // ============================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishIfLauncherTask()

        setContentView(R.layout.activity_splash_screen)

        // The elvis operator turns a missing intent into false.
        isLogoutExtra = intent?.getBooleanExtra(EXTRA_LOGOUT, false) ?: false

        // Null states are ignored.
        viewModel.state.reobserve(this@SplashActivity, Observer<ActivationState> { state ->
            if (state != null) {
                // Example: the intent carries EXTRA_LOGOUT=true and the first emission is Hidden.
                // The flag is cleared and nothing happens. A later Hidden then reaches handleState
                // and goes to home.
                if (isLogoutExtra && (state is ActivationState.Hidden || state is ActivationState.Success)) {
                    isLogoutExtra = false
                    return@Observer // skip this state once after logout
                }
                handleState(state)
            }
        })
    }

    override fun onDestroy() {
        viewModel.state.removeObservers(this)
        viewModel.onCleared()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Only a true "notification_clicked" extra writes the preference. A missing extra leaves
        // the stored value unchanged.
        if (intent.getBooleanExtra("notification_clicked", false)) {
            setNotificationClicked(applicationContext, true)
        }
    }

    private fun handleState(state: ActivationState) {
        Log.v(TAG, " [handleState] State: $state")

        // The loading view is shown only while the state equals Loading and is hidden for every
        // other state.
        findViewById<View>(R.id.loading).setVisibleIf(state == ActivationState.Loading)

        when {
            state is ActivationState.PermissionsRequired -> {
                checkPhonePermission(state.permissions)
            }
            state is ActivationState.Error -> {
                // Pressing OK asks the view model to retry activation, so the observer can receive
                // a fresh state.
                DialogHelper.showOkDialogWithListener(this, state.titleId, state.errorId, R.string.dialog_button_ok, DialogInterface.OnClickListener { _, _ ->
                    viewModel.retry()
                }, false)
            }
            state is ActivationState.Unavailable -> {
                goToLogin(state.isWifiConnected)
            }
            state is ActivationState.PhoneStateUnavailable -> {
                goToLoginOidc(state.isWifiConnected)
            }
            state == ActivationState.Hidden -> {
                goToHome()
            }
            state == ActivationState.Success -> {
                goToPanicMode()
            }
            state == ActivationState.AccessDenied -> {
                goToMyTV()
            }
            state is ActivationState.Timeout -> {
                // Timeout and Cancelled show different texts but both call showAccessDenied on OK.
                DialogHelper.showIdsDialog(this@SplashActivity, R.string.downloads_no_network_alert_title, R.string.downloads_no_network_alert_message, R.string.dialog_button_ok, DialogInterface.OnClickListener { _, _ ->
                    viewModel.showAccessDenied()
                }, false)
            }
            state is ActivationState.Cancelled -> {
                DialogHelper.showIdsDialog(this@SplashActivity, R.string.downloads_geoblocked_alert_title, R.string.downloads_geoblocked_alert_message, R.string.dialog_button_ok, DialogInterface.OnClickListener { _, _ ->
                    viewModel.showAccessDenied()
                }, false)
            }
        }
    }


    /**
     * The result is only logged. Activation continues whether or not the permissions were granted.
     */
    private fun checkPhonePermission(list: List<String>) {
        permissionManager.requestPermissions(this, list) { result ->
            Log.v(TAG, "[checkPhonePermission] result: $result")
            viewModel.proceedToActivation()
        }
    }

    private fun goToMyTV() {
        val bundle = MyTVActivity.createArguments(BrowseScreen.D2P)
        goToActivity(MyTVActivity::class.java, bundle)
    }

    private fun goToHome() {
        val bundle = HomeActivity.createArguments()
        goToActivity(HomeActivity::class.java, bundle)
    }

    /**
     * The flag is stored in the companion because goToActivity's LoginActivity branch builds its
     * own arguments from isOidcLogin. The empty Bundle passed here is not used in that branch.
     */
    private fun goToLogin(isOidcLoginRequired: Boolean) {
        isOidcLogin = isOidcLoginRequired
        goToActivity(LoginActivity::class.java, Bundle())
    }

    private fun goToPanicMode() {
        val bundle = Bundle()
        goToActivity(PanicModeActivity::class.java, bundle)
    }

    /**
     * The same hand-off as goToLogin. The landing bundle passed here is rebuilt from isOidcLogin
     * inside goToActivity.
     */
    private fun goToLoginOidc(isNoSimCard: Boolean) {
        isOidcLogin = isNoSimCard
        goToActivity(LoginOidcActivity::class.java, LoginOidcActivity.createLandingBundle(isOidcLogin))
    }

    /**
     * Steps run in order: upgrade check, deep-link capture, then navigation only if isReady. The
     * flags NEW_TASK and CLEAR_TASK make the target the root of a fresh task. Intent i and args
     * are only used in the else branch. Login and LoginOidc are started with their own freshly
     * built arguments.
     */
    private fun goToActivity(activityClass: Class<*>, args: Bundle) {
        Log.v(TAG, "goToActivity: " + activityClass.simpleName)

        runStartupChecks()

        // Only a VIEW intent stores its data URI for later deep linking, and a null URI is passed
        // through as null.
        if (Intent.ACTION_VIEW == intent?.action) {
            val deepLinkingUri = intent?.data?.toString()
            setDeepLinkingUri(deepLinkingUri)
        }

        args.putBoolean("extra_login", true)
        val i = Intent(applicationContext, activityClass)
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Example: onSoftUpgrade ran, then a Hidden state arrives. HomeActivity starts with
        // extra_login=true and key_new_update_available=true, and this screen finishes.
        if (isReady) {
            args.putBoolean("key_new_update_available", isNewUpdateAvailable)

            when {
                activityClass == LoginActivity::class.java -> {
                    startClassWithFade(LoginActivity::class.java, LoginActivity.createArguments(isOidcLogin, isNewUpdateAvailable))
                }
                activityClass == LoginOidcActivity::class.java -> {
                    startClassWithFade(LoginOidcActivity::class.java, LoginOidcActivity.createLandingBundle(isOidcLogin))
                }
                else -> {
                    startIntentWithFadeAnim(i, args)
                }
            }

            finish()
        } else {
            // When not ready, nothing is started and the view model is told to stop observing.
            viewModel.stopObserving()
        }
    }
}
