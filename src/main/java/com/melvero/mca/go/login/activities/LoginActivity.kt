/*
 * Drives the login screen by rendering the states of a Koin-supplied LoginViewModel. User actions
 * go to view model methods: submitting credentials, register, forgot password, the anonymous
 * button and the dialog buttons. The view model answers through its state LiveData, and
 * handleState maps each LoginState to one of four things: field errors, a dialog, the landing
 * pager over accounts, or navigation. The layout must be set in onCreate before any lazily
 * looked-up view is touched. The register link is disabled on click and re-enabled only by the
 * states that end a register attempt. Navigation through launchActivity replaces the whole task
 * and finishes this activity, while openWebPage keeps it underneath.
 */
package com.melvero.mca.go.login.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.viewpagerindicator.CirclePageIndicator
import com.google.android.material.textfield.TextInputLayout
import com.melvero.mca.go.catchup.activities.CatchupActivity
import com.melvero.mca.go.common.widgets.viewpagers.SmoothScrollViewPager
import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import com.melvero.mca.go.panicmode.activities.PanicModeActivity
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.tid.enjoy.R

import org.koin.android.ext.android.get
import org.koin.androidx.scope.currentScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import analytics.AnalyticsTracker
import analytics.ScreenEventListener
import app.analytics.model.ScreenName
import app.analytics.model.TrackingEventBuilder
import app.analytics.model2.TrackingEvent
import analytics2.AnalyticsTracker as Analytics
import app.common.DeviceUtils
import app.ui.dialog.alert.DialogHelper
import app.drawer.analytics.BrowseScreen
import app.aura.api.GvpSession
import com.melvero.mca.go.common.widgets.edittexts.InputFieldType
import app.di.provider.DependencyProvider
import e.g.app.login.pager.LoginPagerAdapter
import e.g.app.login.util.LoginNavigator
import app.activation.state.LoginState
import app.activation.state.isBusyState
import app.activation.state.LoginViewModel
import app.util.StringFormatter
import app.util.getStringFromRes
import app.util.hideKeyboard
import app.util.isVisible
import app.core.livedata.reobserve
import app.util.setVisibleIf
import app.util.showDialog
import app.util.showMessage
import app.util.startIntentWithFade
import java.util.Locale
import java.util.Objects

class LoginActivity : AppCompatActivity() {

    /**
     * Each view is looked up on first access and then cached, so none of these may be read before
     * setContentView runs in onCreate.
     */
    private val text_input_layout_activity_login_username by lazy { findViewById<TextInputLayout>(R.id.text_input_layout_activity_login_username) }
    private val text_input_activity_login_password by lazy { findViewById<TextInputLayout>(R.id.text_input_activity_login_password) }
    private val edittext_password_login by lazy { findViewById<EditText>(R.id.edittext_password_login) }
    private val button_activity_login_submit by lazy { findViewById<View>(R.id.button_activity_login_submit) }
    private val button_activity_login_anonymous by lazy { findViewById<View>(R.id.button_activity_login_anonymous) }
    private val text_activity_login_register by lazy { findViewById<TextView>(R.id.text_activity_login_register) }
    private val text_activity_login_forgot_password by lazy { findViewById<TextView>(R.id.text_activity_login_forgot_password) }
    private val layout_activity_login by lazy { findViewById<View>(R.id.layout_activity_login) }
    private val layout_activity_landing by lazy { findViewById<View>(R.id.layout_activity_landing) }
    private val viewpager_activity_landing by lazy { findViewById<SmoothScrollViewPager>(R.id.viewpager_activity_landing) }
    private val indicator_activity_landing_final by lazy { findViewById<CirclePageIndicator>(R.id.indicator_activity_landing_final) }
    private val button_activity_landing_navigate_login by lazy { findViewById<Button>(R.id.button_activity_landing_navigate_login) }
    private val loading_content by lazy { findViewById<View>(R.id.loading_content) }
    private val loading by lazy { findViewById<View>(R.id.loading) }

    // convenient way of passing in arguments to a viewmodel supplied with koin
    private val viewModel: LoginViewModel by currentScope.viewModel(this) {
        // The landing flag is read from the intent extra written by createArguments, and a missing
        // intent or extra yields false. Koin passes it as the view model's construction parameter.
        val isLanding = intent?.getBooleanExtra(KEY_LANDING, false) ?: false

        parametersOf(isLanding)
    }

    companion object {

        val TAG: String = LoginActivity::class.java.simpleName

        private const val KEY_LANDING = "landing"
        private const val KEY_NEW_UPDATE_AVAILABLE = "key_new_update_available"
        /**
         * Passed to LoginNavigator.launch, and onActivityResult reacts only to results that carry
         * this code.
         */
        private const val REQUEST_CODE_LOGIN = 123

        /**
         * Builds the extras for intents that start this activity. KEY_LANDING feeds the view model
         * parameter and KEY_NEW_UPDATE_AVAILABLE drives checkNewUpdate.
         */
        fun createArguments(isLanding: Boolean, hasMajorUpdate: Boolean): Bundle =
                Bundle().apply {
                    putBoolean(KEY_LANDING, isLanding)
                    putBoolean(KEY_NEW_UPDATE_AVAILABLE, hasMajorUpdate)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before checkNewUpdate and maybeShowAnonymousButton, because both reach lazy
        // view properties that need the inflated layout.
        setContentView(R.layout.activity_login)
        checkNewUpdate()
        maybeShowAnonymousButton()
        sendAnalyticsEvent(ScreenName.INIT, this)

        // Focusing one credential field clears focus from the other and upper-cases its hint using
        // the default locale. Losing focus restores the plain resource text. requireNonNull throws
        // if the layout has no edit text.
        Objects.requireNonNull(text_input_layout_activity_login_username.editText)?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                text_input_activity_login_password.clearFocus()
                text_input_layout_activity_login_username.hint = getString(R.string.login_inputtext).toUpperCase(Locale.getDefault())
            } else {
                text_input_layout_activity_login_username.hint = getString(R.string.login_inputtext)
            }
        }

        Objects.requireNonNull(text_input_activity_login_password.editText)?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                text_input_layout_activity_login_username.clearFocus()
                text_input_activity_login_password.hint = getString(R.string.login_pass_inputtext).toUpperCase(Locale.getDefault())
            } else {
                text_input_activity_login_password.hint = getString(R.string.login_pass_inputtext)
            }
        }

        // The flag combination makes the field mask typed characters as a password.
        edittext_password_login.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        button_activity_login_submit.setOnClickListener {
            onLoginSubmit()
        }

        text_activity_login_register.apply {
            paintFlags = this@LoginActivity.text_activity_login_register.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                // The link stays disabled until ErrorDialogState, RegisterDialogState or one of
                // the navigation states re-enables it, so taps cannot stack register requests.
                text_activity_login_register.isEnabled = false
                onRegisterClicked()
                AnalyticsTracker.sendInitEvent()
            }
        }

        text_activity_login_forgot_password.apply {
            paintFlags = this@LoginActivity.text_activity_login_forgot_password.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                onRememberClicked()
            }
        }

        // Null emissions are ignored, and each non-null state goes to handleState.
        viewModel.state.reobserve(this, Observer {
            it?.let {
                handleState(it)
            }
        })
    }

    override fun attachBaseContext(newBase: Context?) {
        // Ignores newBase and attaches the Context resolved from Koin instead, so resources and
        // configuration come from that context.
        super.attachBaseContext(get<Context>())
    }

    override fun finish() {
        super.finish()
        // Removing the observers here stops states emitted after finish from reaching this
        // activity while it is still being torn down.
        viewModel.state.removeObservers(this)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result for REQUEST_CODE_LOGIN starts the in-app login. Cancelled
        // results and other request codes are ignored.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_LOGIN == requestCode) {
            viewModel.startInAppLogin()
        }
    }

    /**
     * While the landing pager is visible, back asks the view model for the idle state, which
     * handleState turns into the login layout, instead of closing the activity. The landing close
     * button routes through here too.
     */
    override fun onBackPressed() =
        if (layout_activity_landing.isVisible())
            viewModel.showIdle()
        else
            super.onBackPressed()

    override fun onDestroy() {
        super.onDestroy()
        viewModel.state.removeObservers(this)
    }

    override fun onNewIntent(intent: Intent?) {
        val intentLog = "[onNewIntent] $intent"
        super.onNewIntent(intent)
    }

    override fun onPause() {
        // Pending analytics events are flushed each time the screen leaves the foreground.
        Analytics.sendPendingEvents(applicationContext)
        super.onPause()
    }

    // replaces the insertion action mode of both credential fields
    private fun setInsertionCallbacks() {
        // customInsertionActionModeCallback exists only from API 26, so older devices keep the
        // default insertion behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            text_input_layout_activity_login_username?.editText?.customInsertionActionModeCallback = UsernameInsertionCallback()

            text_input_activity_login_password?.editText?.customInsertionActionModeCallback = PasswordInsertionCallback()
        }
    }

    /**
     * Sends the analytics event of the given [screen]
     */
    private fun sendAnalyticsEvent(screen: ScreenName, activity: Activity) {
        // The screen tracker is obtained through DependencyProvider.getPlaybackApi and typed as
        // ScreenEventListener. The event carries both the screen and the activity.
        val tracker: ScreenEventListener = DependencyProvider.getPlaybackApi()
        val builder = TrackingEventBuilder()
        builder.setScreen(screen)
        builder.setActivity(activity)
        tracker.onScreenEvent(builder.build())
    }

    private fun checkNewUpdate() {
        // The update dialog shows only when the extra is true. A missing intent or extra shows
        // nothing.
        if (intent?.getBooleanExtra(KEY_NEW_UPDATE_AVAILABLE, false) == true) {
            DialogHelper.showVersionUpdateDialog(this)
        }
    }

    private fun maybeShowAnonymousButton() {
        val anon = GvpSession.getAnonymousModeRootId()
        // The button is set up only when anonymous mode is reported blocked and the root id is
        // neither -1 nor 0. For example, id 42 while blocked shows it, and id 0 leaves it
        // untouched.
        if (GvpSession.isAnonymousModeBlocked() && anon != -1L && anon != 0L) {
            setupAnonymousButton()
        }
    }

    private fun setupAnonymousButton() {
        button_activity_login_anonymous.apply {
            visibility = View.VISIBLE
            // Tapping the anonymous button asks the view model to initialise the SDK, and the
            // outcome returns as a state.
            setOnClickListener { viewModel.initSdk() }
        }
    }

    private fun noOp() {
    }

    private fun askPermissions() {
        // The navigator's result comes back through onActivityResult with REQUEST_CODE_LOGIN. This
        // runs for both InitialisingState and IdleState, so the launch and the callback setup can
        // happen more than once.
        LoginNavigator.launch(this, REQUEST_CODE_LOGIN)

        noOp()

        setInsertionCallbacks()
    }

    private fun showLoginLayout() {
        // The login and landing layouts are shown one at a time, and showLanding applies the
        // reverse pair.
        layout_activity_login.setVisibleIf(true)
        layout_activity_landing.setVisibleIf(false)
    }

    /**
     * Tracks the click on the register link
     * and forwards it to the view model
     */
    private fun onRegisterClicked() {
        Analytics.trackEventTypeOnly(applicationContext, TrackingEvent.BROWSE_REGISTER)
        viewModel.onRegisterClicked()
    }

    private fun onRememberClicked() {
        Analytics.trackEventTypeOnly(applicationContext, TrackingEvent.BROWSE_REMEMBER)
        // The keyboard is forced hidden before the remember check, since that path can end in the
        // recover-password dialog.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        viewModel.checkRemembered()
    }

    /**
     * Clears the field errors and logs in when
     * login button is clicked
     */
    private fun onLoginSubmit() {
        // remove keyboard from view
        currentFocus?.let { hideKeyboard(this@LoginActivity, it) }

        // Both errors are reset before each attempt, so only errors produced by this submission
        // remain visible.
        text_input_layout_activity_login_username.error = ""
        text_input_activity_login_password.error = ""

        // get the username string
        val username = text_input_layout_activity_login_username.editText?.text.toString()

        // get the password str
        val password = text_input_activity_login_password.editText?.text.toString()

        // The outcome arrives later as a LoginState through handleState, not as a return value.
        viewModel.login(username, password)
    }

    /**
     * Dispatches one state to its UI reaction. After the branch, both progress views follow
     * isBusyState for every state, so even a state with no branch of its own still switches the
     * spinner.
     */
    private fun handleState(it: LoginState) {
        val stateLog = " [handleState] State: $it"
        when (it) {
            LoginState.InitialisingState -> askPermissions()
            is LoginState.MultipleAccountsState -> {
                showLanding(it.accounts)
            }
            LoginState.IdleState -> {
                showLoginLayout()
                askPermissions()
            }
            is LoginState.ContactUsState -> {
                showRecoverPasswordDialog(it.contactUsDisabled)
            }
            is LoginState.CodeDialogState -> AlertDialog.Builder(this)
                    .setTitle(it.firstCode)
                    .setMessage(it.secondCode)
                    .setPositiveButton(R.string.dialog_button_ok, null)
                    .show()
            is LoginState.ResourceMessageState -> showErrorResource(it.messageResId)
            is LoginState.LoginSuccessState -> {
                // The second string resource is formatted with the username. The OK button then
                // asks the view model to navigate to its URL.
                showDialog(it.codeOne, StringFormatter.format(getString(it.codeTwo), it.username),
                        DialogInterface.OnClickListener { _, _ -> viewModel.navigateToUrl() })
            }
            is LoginState.EmptyPassState -> showPasswordErrorResource(it.messageResId)
            is LoginState.ErrorMessageState -> showPasswordError(it.message)
            is LoginState.ErrorDialogState -> {
                // The invalid URL is tracked with item id 0 and UNKNOWN type before the dialog.
                // The dialog message is formatted with the fallback URL.
                Analytics.trackInvalidUrl(applicationContext, 0L, CatalogItemType.UNKNOWN, it.url, it.text)
                val message = StringFormatter.format(getString(it.messageRes), it.fallbackUrl)
                showDialog(it.titleRes, message)
                text_activity_login_register.isEnabled = true
            }
            is LoginState.CodePairState -> showDialog(it.codeOne, getString(it.codeTwo))
            is LoginState.RegisterDialogState -> {
                // autoFlag decides whether the dialog's OK button also triggers navigateToUrl, or
                // only closes the dialog.
                if (it.autoFlag)
                    showDialog(it.code, it.text, DialogInterface.OnClickListener { _, _ ->
                        viewModel.navigateToUrl()
                    })
                else
                    showDialog(it.code, it.text)
                text_activity_login_register.isEnabled = true
            }
            is LoginState.RecoverPasswordDialogState -> {
                // The second string resource is formatted with the state's message before the
                // dialog shows it.
                val message = StringFormatter.format(getString(it.codeTwo), it.message)
                DialogHelper.showTitleIdDialog(this, -1, it.codeOne, message, R.string.login_button_ok, null, false)
            }
            is LoginState.NavigateWebState -> {
                text_activity_login_register.isEnabled = true
                openWebPage(target = it.target)
            }
            is LoginState.NavigateWebWithUrlState -> {
                text_activity_login_register.isEnabled = true
                openWebPage(target = it.target, url = it.url)
            }
            is LoginState.NavigateUrlState -> {
                text_activity_login_register.isEnabled = true
                showMessage(it.url)
            }
            // Both states leave through launchActivity, which replaces the task and finishes this
            // activity.
            LoginState.DisabledState -> openHome()
            LoginState.EnabledState -> openPanicMode()
            LoginState.ConnectionErrorState -> {
                // The connection error and the register state each show a fixed dialog whose OK
                // button calls viewModel.dismiss.
                DialogHelper.showIdsDialog(this, R.string.downloads_no_network_alert_title
                        , R.string.downloads_no_network_alert_message, R.string.dialog_button_ok,
                        DialogInterface.OnClickListener { _, _ -> viewModel.dismiss() }, false)
            }
            LoginState.RegisterState -> {
                DialogHelper.showIdsDialog(this, R.string.downloads_geoblocked_alert_title
                        , R.string.downloads_geoblocked_alert_message, R.string.dialog_button_ok,
                        DialogInterface.OnClickListener { _, _ -> viewModel.dismiss() }, false)
            }
            LoginState.DismissState -> {
                // Like the other screen switches, this ends this activity via launchActivity.
                openMyTv()
            }
            LoginState.SuccessState -> {
                openCatchup()
            }
            // Loading, validating and the remember URL show nothing beyond the progress below.
            else -> {}
        }

        // set the progress bar visibility
        loading_content.setVisibleIf(it.isBusyState)

        // The spinner and its content overlay always change together.
        loading.setVisibleIf(it.isBusyState)
    }

    private fun showRecoverPasswordDialog(contactUs: Boolean) {
        // When contactUs is true, the dialog uses the message variant with a link.
        val titleId = if (!contactUs) R.string.login_recover_pass_username else R.string.login_recover_link_pass_username
        val editText = PayTVTextInputLayout(this@LoginActivity)
        editText.setType(InputFieldType.USERNAME)
        editText.setPadding()
        val recoverPasswordDialog = AlertDialog.Builder(this@LoginActivity)
                .setTitle(R.string.login_recover_pass_dialog_title)
                .setMessage(titleId)
                .setView(editText)
                .setPositiveButton(R.string.dialog_button_ok,
                        DialogInterface.OnClickListener { _, _ ->
                            hideKeyboard(this@LoginActivity, editText)
                            // The entered username goes to validateUsername, and its result
                            // arrives as a later state.
                            viewModel.validateUsername(editText.getText())
                            Analytics.trackEventTypeOnly(applicationContext, TrackingEvent.BROWSE_REMEMBER_OK)
                        }
                )
                .create()
        // Autofill is turned off on the created dialog before it is shown.
        DialogHelper.disableAutofill(recoverPasswordDialog)
        recoverPasswordDialog.show()
    }

    private fun openCatchup() {
        val catchupBundle = Bundle()
        // Catchup receives the anonymous root id under the channelId key.
        catchupBundle.putLong("channelId", GvpSession.getAnonymousModeRootId())
        launchActivity(CatchupActivity::class.java, catchupBundle)
    }

    private fun openMyTv() {
        val bundle = MyTVActivity.createArguments(BrowseScreen.D2P)
        launchActivity(MyTVActivity::class.java, bundle)
    }

    /**
     * Every target gets extra_login set to true. The flags clear the existing task so the new
     * activity becomes its root, and finish closes this one.
     */
    private fun launchActivity(clazz: Class<*>, bundle: Bundle) {
        bundle.putBoolean("extra_login", true)
        val intent = Intent(applicationContext, clazz)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startIntentWithFade(intent, bundle)
        finish()
    }

    private fun openHome() {
        val bundle = HomeActivity.createArguments()
        launchActivity(HomeActivity::class.java, bundle)
    }

    private fun openPanicMode() {
        launchActivity(PanicModeActivity::class.java, Bundle())
    }

    /**
     * Shows the landing layout with a pager
     * over the given accounts
     */
    private fun showLanding(accounts: Array<String>) {
        layout_activity_landing.setVisibleIf(true)
        layout_activity_login.setVisibleIf(false)

        // Display metrics are refreshed before reading the width, so the button gets one third of
        // the current screen width. For example, 1080 pixels gives 360.
        DeviceUtils.refreshDisplayMetrics(applicationContext)
        val width =
            DeviceUtils.getScreenWidth(applicationContext) / 3

        button_activity_landing_navigate_login.apply {
            layoutParams.width = width
            setText(R.string.landing_button_close)
            // Closing goes through onBackPressed, which with the landing layout visible asks the
            // view model for the idle state.
            setOnClickListener { onBackPressed() }
        }
        setupLandingPager(accounts)
    }

    /**
     * The operation enum's name is sent as a string extra, and the autologin URL is added only
     * when non-null. Unlike launchActivity, this activity stays in the back stack.
     */
    private fun openWebPage(target: LoginInAppWebActivity.LoginOperation, url: String? = null) {
        val intent = Intent(applicationContext, LoginInAppWebActivity::class.java)
        val bundle = Bundle()
        bundle.putString("operation", target.name)
        url?.let {
            bundle.putString("registration_autologin_url", url)
        }
        intent.putExtras(bundle)

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        startActivity(intent)
    }

    private fun setupLandingPager(accounts: Array<String>) {
        viewpager_activity_landing.apply {
            setPagingEnabled(true)
            val adapter: LoginPagerAdapter = LoginPagerAdapter(supportFragmentManager, accounts)
            setAdapter(adapter)
            // Setting the limit to the account count keeps every page alive. For example, 3
            // accounts retain 3 pages on each side, which covers all of them.
            offscreenPageLimit = accounts.size

        }

        indicator_activity_landing_final.apply {
            // The indicator takes over page-change events. Each selected page logs an event name
            // suffixed with its position, so position 2 logs the landing page value followed by
            // "_2".
            setViewPager(viewpager_activity_landing)
            setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    Analytics.trackEventNameOnly(applicationContext, TrackingEvent.BROWSE_LANDING_PAGE.value() + "_" + position)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
    }

    /**
     * A resource error is shown on the username field, with the password error cleared.
     */
    private fun showErrorResource(errorMessage: Int) {
        clearPasswordError()
        showUsernameError(getString(errorMessage))
    }

    private fun showPasswordErrorResource(idResource: Int) {
        clearUsernameError()
        // The message is resolved from the resource id through the layout's getStringFromRes
        // extension.
        text_input_activity_login_password.error = text_input_activity_login_password.getStringFromRes(idResource)
        text_input_activity_login_password.requestFocus()
    }

    /**
     * Showing an error on one field clears the other field's error and focus, so at most one field
     * shows an error and holds focus.
     */
    private fun showUsernameError(message: String) {
        clearPasswordError()
        text_input_layout_activity_login_username.error = message
        text_input_layout_activity_login_username.requestFocus()
    }

    private fun showPasswordError(message: String) {
        clearUsernameError()
        text_input_activity_login_password.error = message
        text_input_activity_login_password.requestFocus()
    }

    private fun clearUsernameError() {
        // Clearing an error also drops focus, so the caller's requestFocus decides which field
        // ends up focused.
        text_input_layout_activity_login_username.error = null
        text_input_layout_activity_login_username.clearFocus()
    }

    private fun clearPasswordError() {
        text_input_activity_login_password.error = null
        text_input_activity_login_password.clearFocus()
    }

    /**
     * Returning false from onCreateActionMode aborts the action mode, so no insertion menu appears
     * for the username field. The remaining methods only answer with defaults.
     */
    private class UsernameInsertionCallback : ActionMode.Callback {
        override fun onCreateActionMode(actionMode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return true
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
        }

    }

    /**
     * The same abort applies to the password field, so no insertion menu appears there either.
     */
    private class PasswordInsertionCallback : ActionMode.Callback {
        override fun onCreateActionMode(actionMode: ActionMode?, menu: Menu?): Boolean {
            return false
        }
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return true
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
        }

    }
}
