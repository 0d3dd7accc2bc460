/*
 * Drives the first login screen. It shows a three-step swipeable title and subtitle carousel with
 * a radio-button indicator, an optional landing image pager, buttons that open the login fragment
 * or start the anonymous flow, and a welcome page. Each LoginOidcState emitted by the view model
 * is turned into navigation, PIN or welcome text, or a dialog. currentPosition is the shared index
 * into both text arrays and the radio group's children, and it is restored before the carousel is
 * first drawn. The login fragment is added under a tag, and back handling, logout and error
 * dialogs all remove it through popRegisterFragment.
 */
package com.melvero.mca.go.login.oidc.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.viewpagerindicator.CirclePageIndicator
import com.melvero.mca.go.catchup.activities.CatchupActivity
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.common.widgets.viewpagers.SmoothScrollViewPager
import com.melvero.mca.go.common.widgets.views.LoginTextSwitcher
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import com.melvero.mca.go.panicmode.activities.PanicModeActivity
import com.tid.enjoy.R

import app.analytics.model2.TrackingEvent
import app.analytics.model.ScreenName
import app.analytics.model.TrackingEventBuilder
import analytics2.AnalyticsTracker
import app.ui.dialog.alert.DialogHelper
import app.aura.api.GvpSession
import app.common.DeviceUtils
import app.common.OrientationLocker
import app.common.SwipeTouchListener
import app.di.provider.DependencyProvider
import e.g.app.login.pager.LoginPagerAdapter
import e.g.a.b.d0.landing.LegalTermsDialogFragment
import app.login.oidc.Credentials
import app.login.oidc.Dismissed
import app.login.oidc.LoggedOut
import app.login.oidc.LoginOidcState
import app.login.oidc.LoginOidcViewModel
import app.login.oidc.Redirected
import app.login.oidc.StatusFailed
import app.login.oidc.Timeout
import app.login.oidc.ui.LoginOidcFragment
import app.util.StringFormatter
import app.util.isVisible
import app.core.livedata.reobserve
import app.util.setVisibleIf
import app.util.showDialog
import app.util.showMessage

import org.json.JSONException
import org.koin.androidx.scope.currentScope
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.KoinComponent
import org.koin.core.get

/** This activity has the responsibility of showing the initial screen
 * and permitting to the user interact with it */

class LoginOidcActivity : AppCompatActivity(), KoinComponent {

    /**
     * Only read, by showWelcomeTitle, which passes it to the welcome-page tracking call.
     */
    private var screenName: String? = null
    /**
     * Carousel index, kept within 0..2 by the swipe handlers and carried across recreation through
     * STATE_CURRENT_POSITION.
     */
    private var currentPosition = 0
    private val className = LoginOidcActivity::class.java.simpleName

    /**
     * Parallel to subtitleResIds and to the radio group's children: entry i of each belongs to
     * carousel position i, so all three need at least three entries.
     */
    private val titleResIds = arrayOf(
        R.string.login_oidc_title,
        R.string.login_oidc_title_second,
        R.string.login_oidc_title_third)

    private val subtitleResIds = arrayOf(
        R.string.login_oidc_subtitle,
        R.string.login_oidc_subtitle_second,
        R.string.login_oidc_subtitle_third)


    /**
     * The view model comes from the Koin scope of this activity.
     */
    private val viewModel: LoginOidcViewModel by currentScope.viewModel(this)

    /**
     * Each lazy lookup runs once, on first access, and the result is cached, so no view property
     * may be read before setContentView in onCreate.
     */
    private val welcome_page by lazy { findViewById<View>(R.id.welcome_page) }
    private val activity_view by lazy { findViewById<View>(R.id.activity_view) }
    private val layout_activity_landing by lazy { findViewById<View>(R.id.layout_activity_landing) }
    private val viewpager_activity_landing by lazy { findViewById<SmoothScrollViewPager>(R.id.viewpager_activity_landing) }
    private val indicator_activity_landing_final by lazy { findViewById<CirclePageIndicator>(R.id.indicator_activity_landing_final) }
    private val button_activity_landing_navigate_login by lazy { findViewById<Button>(R.id.button_activity_landing_navigate_login) }
    private val text_title by lazy { findViewById<LoginTextSwitcher>(R.id.text_title) }
    private val text_subtitle by lazy { findViewById<LoginTextSwitcher>(R.id.text_subtitle) }
    private val text_terms_and_conditions by lazy { findViewById<DecoratorTextView>(R.id.text_terms_and_conditions) }
    private val circle_selector by lazy { findViewById<RadioGroup>(R.id.circle_selector) }
    private val button_login_anonymous by lazy { findViewById<View>(R.id.button_login_anonymous) }
    private val button_start_now by lazy { findViewById<View>(R.id.button_start_now) }
    private val text_title_register_welcome by lazy { findViewById<TextView>(R.id.text_title_register_welcome) }
    private val button_begin_register_welcome by lazy { findViewById<View>(R.id.button_begin_register_welcome) }
    private val linearlayout_pin_container by lazy { findViewById<View>(R.id.linearlayout_pin_container) }
    private val text_parental_control_pin_register_welcome by lazy { findViewById<TextView>(R.id.text_parental_control_pin_register_welcome) }
    private val text_purchase_pin_register_welcome by lazy { findViewById<TextView>(R.id.text_purchase_pin_register_welcome) }

    companion object {
        private const val STATE_CURRENT_POSITION = "state_current_position"
        private const val STATE_WELCOME_PAGE = "state_welcome_page"

        /**
         * onCreate reads this key with getBooleanExtra and a default of false, so the landing
         * overlay appears only when the intent carries true under it.
         */
        const val EXTRA_LANDING = "landing"

        fun createLandingBundle(showLanding: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_LANDING, showLanding)
            return bundle
        }
    }

    /**
     * Back presses go through handleBack, which picks the fragment, the welcome page or the
     * default behaviour.
     */
    override fun onBackPressed() {
        handleBack()
    }

    //region lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getInt returns 0 when the key is missing, so a first launch starts at the first title.
        savedInstanceState?.let {
            currentPosition = savedInstanceState.getInt(STATE_CURRENT_POSITION)
        }

        // Must come before any lazy view property is touched below.
        setContentView(R.layout.activity_login_oidc)

        if (intent.getBooleanExtra(EXTRA_LANDING, false)) {
            showLanding()
        }

        // handleState is the single entry point for every state the view model publishes.
        viewModel.state.reobserve(this, Observer<LoginOidcState> { state ->
            handleState(state)
        })

        setupTexts()

        setupLoginButtons()

        setupTouchListener()

        // Applies the restored currentPosition to the texts and the indicator.
        updateTitleAndIndicator()

        setupPlaceholder()

        DependencyProvider.getPlaybackApi().onScreenEvent(TrackingEventBuilder().apply {
            setScreen(ScreenName.INIT)
            setActivity(this@LoginOidcActivity)
        }.build())

    }

    /**
     * Saved here and read back in onCreate so the carousel keeps its page across rotation or
     * process recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(STATE_CURRENT_POSITION, currentPosition)
        val welcomePageVisible = welcome_page.isVisible()
        outState.putBoolean(STATE_WELCOME_PAGE, welcomePageVisible)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        // Orientation is locked before the activity becomes visible.
        OrientationLocker.INSTANCE.lockOrientation(this)
        super.onStart()
    }

    //endregion

    //region ui setup

    private fun setupPlaceholder() {
    }

    private fun setupLandingPager() {
        // With no session the pager gets an empty array.
        val images = GvpSession.session?.getImageUrls() ?: arrayOf()

        val sivp = viewpager_activity_landing
        sivp.setPagingEnabled(true)

        val adapter = LoginPagerAdapter(supportFragmentManager, images)
        sivp.adapter = adapter
        // Keeps every image page alive off screen. With zero images, ViewPager raises a limit
        // below 1 to its default of 1.
        sivp.offscreenPageLimit = images.size

        indicator_activity_landing_final.setViewPager(viewpager_activity_landing)
        indicator_activity_landing_final.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The event name has the page index appended, so selecting page 2 tracks the
                // BROWSE_LANDING_PAGE value followed by "_2".
                AnalyticsTracker.trackEventNameOnly(applicationContext, TrackingEvent.BROWSE_LANDING_PAGE.value() + "_" + position)
            }
        })

    }

    private fun setupTexts() {

        text_title.setSemiboldFactory()
        text_subtitle.setRegularFactory()

        text_terms_and_conditions.setFormattedText(get<Context>().getString(R.string.login_oidc_terms_and_conditions))

        // A click on the terms text opens the legal terms dialog, using the session's base URL.
        text_terms_and_conditions.setOnClickListener {
            LegalTermsDialogFragment.show(supportFragmentManager, GvpSession.baseUrl)
        }
    }

    private fun setupLoginButtons() {
        val anonymousId = GvpSession.getAnonymousModeRootId()
        // A root id of -1 or 0 counts as having no channels. For example, an id of 0 gives false
        // and keeps the anonymous button from being set up.
        val hasChannels = anonymousId != -1L && anonymousId != 0L
        // The anonymous button is made visible and wired only when isAnonymousModeBlocked returns
        // true and hasChannels holds. Otherwise its visibility and listener stay as the layout
        // defines them.
        val anonymousModeAvailable = GvpSession.isAnonymousModeBlocked() && hasChannels
        if (anonymousModeAvailable) {
            button_login_anonymous.visibility = View.VISIBLE

            button_login_anonymous.setOnClickListener {
                // The outcome of checkAutologin is not returned here. It arrives later as a state
                // through handleState.
                viewModel.checkAutologin()
            }
        }
        button_start_now.setOnClickListener {
            showRegisterFragment()
        }
    }

    private fun setupTouchListener() {
        activity_view.setOnTouchListener(object : SwipeTouchListener(this@LoginOidcActivity) {

            override fun onSwipeRight() {
                if (currentPosition > 0) {
                    currentPosition--
                    updateTitleAndIndicator()
                }
            }

            override fun onSwipeLeft() {
                // The bound 2 is the last index of the three-entry arrays. Adding a carousel step
                // means raising it together with the arrays and radio buttons.
                if (currentPosition < 2) {
                    currentPosition++
                    updateTitleAndIndicator()
                }
            }

        })
    }

    private fun showLanding() {
        layout_activity_landing.setVisibleIf(true)

        // Integer division, so a 1080 px wide screen gives a 360 px button.
        button_activity_landing_navigate_login.layoutParams.width =
            (DeviceUtils.getScreenWidth(applicationContext) / 3)

        button_activity_landing_navigate_login.setText(R.string.landing_button_close)
        button_activity_landing_navigate_login.setOnClickListener {
            // Closing only hides the overlay. The pager and its adapter stay attached.
            layout_activity_landing.visibility = View.GONE
        }
        setupLandingPager()
    }

    private fun showRegisterFragment() {
        // Flushes earlier pending transactions first, so that findFragmentByTag and later commits
        // see a consistent fragment state.
        supportFragmentManager.executePendingTransactions()
        val fragment = LoginOidcFragment.newInstance(false)
        // The fragment is added without a back stack entry. Back presses reach it through
        // handleBack and popRegisterFragment instead. commitAllowingStateLoss lets the add go
        // through even after onSaveInstanceState.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.content_fragment, fragment, LoginOidcFragment.TAG)
            .commitAllowingStateLoss()
    }

    private fun openCatchup() {
        val b = Bundle()
        val rootId = GvpSession.getAnonymousModeRootId()
        b.putLong("channelId", rootId)
        // CatchupActivity receives the anonymous-mode root id as the "channelId" extra. This
        // activity stays on the stack.
        startActivity(Intent(this@LoginOidcActivity, CatchupActivity::class.java).putExtra("channelId", rootId))
    }

    private fun navigateToHome() {
        // When the session reports the panic button, the panic screen replaces home. In both cases
        // finish removes the login screen from the stack.
        if (GvpSession.isPanicButtonActivated()) {
            startActivity(Intent(this, PanicModeActivity::class.java))
        } else {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        finish()
    }

    /**
     * Order matters: a visible login fragment is closed first, then a visible welcome page leads
     * home, and only otherwise does the default back behaviour run.
     */
    private fun handleBack() {
        if (isRegisterFragmentVisible()) {
            popRegisterFragment()
        } else if (welcome_page.isVisible()) {
            navigateToHome()
        } else {
            super.onBackPressed()
        }
    }

    private fun popRegisterFragment() {
        val registerFragment =
            supportFragmentManager.findFragmentByTag(LoginOidcFragment.TAG)
        // The remove commit runs asynchronously, while popBackStackImmediate at the end pops any
        // back stack entry synchronously, even when no tagged fragment was found.
        if (registerFragment != null) {
            supportFragmentManager
                .beginTransaction()
                .remove(registerFragment)
                .commit()
        }
        supportFragmentManager.popBackStackImmediate()
    }

    //endregion

    private fun isRegisterFragmentVisible() =
        (supportFragmentManager.findFragmentByTag(LoginOidcFragment.TAG)?.isVisible
            ?: false)

    /**
     * Reads the title, subtitle and radio child at currentPosition. A radio group with fewer
     * children than the position would make getChildAt return null.
     */
    private fun updateTitleAndIndicator() {
        text_title.setText(get<Context>().getString(titleResIds[currentPosition]))
        text_subtitle.setText(get<Context>().getString(subtitleResIds[currentPosition]))
        val radioGroup = circle_selector as RadioGroup
        radioGroup.getChildAt(currentPosition).let {
            radioGroup.check(it.id)
        }
    }

    //region handle views general state

    private fun showParentalControlWelcome(parentalControlPin: String) {
        // The parental-control PIN is formatted into the localized message before the shared
        // container is shown.
        text_parental_control_pin_register_welcome.text = StringFormatter.format(get<Context>().getString(R.string.login_register_inapp_parental_control_pin_message), parentalControlPin)
        showPinContainer()
        text_parental_control_pin_register_welcome.visibility = (View.VISIBLE)
    }

    private fun showPurchasePinWelcome(purchasePin: String) {
        text_purchase_pin_register_welcome.text = StringFormatter.format(get<Context>().getString(R.string.login_register_inapp_purchase_pin_message), purchasePin)
        showPinContainer()
        text_purchase_pin_register_welcome.visibility = (View.VISIBLE)
    }

    private fun showPinContainer() {
        linearlayout_pin_container.visibility = (View.VISIBLE)
    }


    /**
     * Tracking is sent before the texts are set. Once the page is visible, both its button and the
     * back key lead to navigateToHome.
     */
    private fun showWelcomeTitle(birthdayWelcomeMessage: String) {
        AnalyticsTracker.trackWelcomePage(screenName)
        try {
            text_title_register_welcome.text = StringFormatter.format(get<Context>().getString(R.string.login_register_inapp_welcome_title), birthdayWelcomeMessage)
            button_begin_register_welcome.setOnClickListener { navigateToHome() }
            welcome_page.visibility = (View.VISIBLE)
        } catch (e: JSONException) {
            "[welcomePage] Problem with JSON object ${e.message}"
        }

    }

    //endregion

    private fun handleState(state: LoginOidcState) {
        " [handleState] State: $state"
        // Each state maps to one UI reaction. Credentials can fill both, one or neither of the PIN
        // texts, because null fields are skipped: username goes to the parental-control message
        // and password to the purchase message.
        when (state) {
            Dismissed.INSTANCE -> {
                openCatchup()
            }
            is Credentials -> {
                state.username?.let {
                    showParentalControlWelcome(it)
                }
                state.password?.let {
                    showPurchasePinWelcome(it)
                }
            }
            // On logout the login fragment is removed and the back stack popped.
            LoggedOut.INSTANCE -> {
                popRegisterFragment()
            }
            is StatusFailed -> {
                handleAutologinStatus(state.status)
            }
            is Redirected -> {
                // The Redirected state's url is the value formatted into the welcome title.
                showWelcomeTitle(state.url)
            }
            // A timeout shows the shared no-connection dialog through the parameterless showDialog
            // below.
            Timeout.INSTANCE -> {
                showDialog()
            }
        }
    }

    private fun handleAutologinStatus(status: AutologinStatus) {
        when (status) {
            // This status gets its own title and message. Its button removes the login fragment
            // and then shows the session's external TV registration URL.
            AutologinStatus.ERROR_SERVICE_TV_NOT_AVAILABLE -> {
                showDialog(
                    R.string.login_oidc_dialog_error_tv_service_not_available_title,
                    get<Context>().getString(R.string.login_register_inapp_autologin_service_error_tv_not_available),
                    DialogInterface.OnClickListener { _, which ->
                        popRegisterFragment()
                        showMessage(GvpSession.getExternalAuthTvRegisterUrl())
                    })
            }
            AutologinStatus.ERROR_USER_SUSPENDED ->
                showErrorDialog(messageRes = R.string.login_register_inapp_autologin_error_dialog_user_suspended)

            AutologinStatus.ERROR_USER_TRYING_ROAMING ->
                showErrorDialog(messageRes = R.string.login_register_inapp_autologin_error_dialog_user_trying_to_roaming)

            else ->
                showErrorDialog(messageRes = R.string.login_register_inapp_autologin_error_dialog_generic)
        }
    }

    /**
     * The title defaults to the generic login error title. Dismissing with OK always removes the
     * login fragment, so the user returns to the carousel.
     */
    private fun showErrorDialog(@StringRes title: Int = R.string.login_error_dialog_title, @StringRes messageRes: Int
    ) {
        val message = get<Context>().getString(messageRes)
        DialogHelper.showOkDialogWithListener(this, title, message, R.string.dialog_button_ok,
            DialogInterface.OnClickListener { _, which ->
                popRegisterFragment()
            }, false)
    }

    /**
     * This parameterless overload is the one used for Timeout, while the overloaded showDialog
     * with title, message and listener is used for the TV-service error.
     */
    private fun showDialog() =
        DialogHelper.showNoConnectionError(this)
}
