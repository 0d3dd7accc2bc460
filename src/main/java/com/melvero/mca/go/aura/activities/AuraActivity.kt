/*
 * Hosts the full-screen assistant screen: it adds its own views to the base activity's drawer
 * layout, plays a circular reveal on a fresh start, and then reacts to the view model's live UI
 * state. Each state passes through handleViewState to one handler, which swaps the fragment in
 * content_fragment, opens a dialog, or updates the toolbar icon, the action bar and the help and
 * keyboard drawables. onCreate calls setupViews before it starts observing, so auraIcon and the
 * inflated interaction widgets exist by the time any handler runs. Closing runs the reveal in
 * reverse from the same centre and radius taken from the intent, then finishes.
 */
package com.melvero.mca.go.aura.activities

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import app.aura.oidc.AuraBaseFragment
import app.aura.oidc.ConversationFragment
import app.aura.oidc.ErrorFragment
import app.aura.oidc.HelpFragment
import app.aura.oidc.KeyboardFragment
import app.aura.oidc.OidcLoginFragment
import app.aura.oidc.PrivacyFragment
import app.aura.oidc.ReadyFragment
import app.aura.oidc.ResultsFragment
import app.aura.oidc.WelcomeFragment
import app.aura.details.ItemDetailDialog
import app.aura.details.LiveDetailFragment
import app.speech.AuraAnimations
import app.aura.viewmodel.AuraViewModel
import app.content.state.ActionRequest
import app.content.state.LoadState
import app.content.state.ScreenAction
import app.content.state.UiState
import e.g.a.b.d0.landing.LegalTermsDialogFragment
import app.util.convertFromTranslucentCompat
import app.util.fadeIn
import app.util.gone
import app.util.hideKeyboard
import app.util.invisible
import app.util.isVisible
import app.core.livedata.reobserve
import app.util.setVisibleIf
import app.core.settings.PermissionRequester
import app.util.toggleKeyboard
import app.util.visible
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.melvero.mca.go.aura.customviews.AuraButton
import com.melvero.mca.go.aura.customviews.AuraIcon
import com.melvero.mca.go.common.activities.BaseActivity
import com.tid.enjoy.R
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.currentScope
import org.koin.androidx.viewmodel.ext.android.viewModel

class AuraActivity : BaseActivity() {

    companion object {

        private val TAG = AuraActivity::class.java.simpleName

        private const val EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X"

        private const val EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y"

        private const val EXTRA_RADIUS = "EXTRA_RADIUS"

    }

    /**
     * Read from the launching intent on every access. A missing extra yields 0, so circularReveal
     * would get centre (0,0) and radius 0.
     */
    private val revealX: Int
        get() = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_X, 0)
    private val revealY: Int
        get() = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_Y, 0)
    private val revealRadius: Int
        get() = intent.getIntExtra(EXTRA_RADIUS, 0)

    /**
     * Stays null until setupViews creates it and adds it to the collapsing toolbar. The gone and
     * visible extensions are called on it directly, so they must accept a nullable receiver.
     */
    private var auraIcon: AuraIcon? = null
    /**
     * Set only when replaceFragment commits a new fragment. dismissAura uses it to restore that
     * fragment's root layout.
     */
    private var currentFragment: AuraBaseFragment? = null

    /**
     * Resolved through Koin's currentScope bound to this activity, so every handler talks to the
     * same view model instance.
     */
    private val auraViewModel by currentScope.viewModel<AuraViewModel>(this)
    /**
     * Used for the location-permission checks that pick the button's enabled state and the
     * keyboard icon, and for the notification permission request.
     */
    private val settings by inject<PermissionRequester>()

    /**
     * On API 26 exactly, the activity finishes at once with a slide-down exit. On every other
     * level the reveal runs with the false flag, passing one lambda that turns the cross back into
     * the aura icon and one that calls dismissAura, so finish() is reached through dismissAura.
     */
    fun closeAura() {
        hideKeyboard()
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            finish()
            overridePendingTransition(R.anim.nothing, R.anim.translate_slide_down)
        } else {
            val auraLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
            AuraAnimations.circularReveal(auraLayout, revealX, revealY, revealRadius.toFloat(), false, {
                auraIcon?.crossToAura()
            }, {
                dismissAura()
            })
        }
    }

    /**
     * Restores the current fragment's root layout, clears the drawer background, then hides the
     * icon and the action bar before finishing.
     */
    fun dismissAura() {
        currentFragment?.showRootLayout()
        with(findViewById<DrawerLayout>(R.id.drawer_layout)) {
            background = null
        }
        auraIcon.gone()
        hideActions()
        finish()
    }

    /**
     * Uses gone, so the bar takes no space. setupButtons fades it back in.
     */
    fun hideActions() {
        findViewById<ConstraintLayout>(R.id.aura_actions).gone()
    }

    /**
     * Forward reveal, with the true flag, from the intent's centre and radius. Its lambda turns
     * the icon into a cross. onCreate calls it once, on the first layout pass.
     */
    fun revealAura() {
        val auraLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        AuraAnimations.circularReveal(auraLayout, revealX, revealY, revealRadius.toFloat(), true, {
            auraIcon?.auraToCross()
        })
    }

    /**
     * While isDetailBackStack is true, the collapsing toolbar's aura icon is swapped for the plain
     * Toolbar. Otherwise only the back arrow changes here, and setupButtons restores the aura
     * toolbar later.
     */
    private val backStackListener2 = FragmentManager.OnBackStackChangedListener {
        if (isDetailBackStack()) {
            setToolbarState(false)
        }
        showBackButton(isDetailBackStack())
    }

    /**
     * Locks the drawer, paints the aura background, puts the AuraIcon into the collapsing toolbar
     * and inflates the interaction widgets into the content RelativeLayout.
     */
    fun setupViews() {
        lockDrawer()
        findViewById<DrawerLayout>(R.id.drawer_layout).background = resources.getDrawable(R.color.aura_background, null)
        showBackButton(false)
        auraIcon = AuraIcon(this)
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).addView(auraIcon)
        setToolbarState(true)
        View.inflate(this, R.layout.widget_aura_interactions,
                findViewById<RelativeLayout>(R.id.relativelayout_content))

        val container = findViewById<ConstraintLayout>(R.id.interaction_container)
        // Pins the interaction controls to the bottom. Assigning layoutParams back makes the view
        // take up the added rule.
        with(container.layoutParams as RelativeLayout.LayoutParams) {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            container.layoutParams = this
        }

        val fragmentContainer = findViewById<FrameLayout>(R.id.content_fragment)
        // Puts the fragment container above the controls so fragment content ends where the
        // controls begin.
        with(fragmentContainer.layoutParams as RelativeLayout.LayoutParams) {
            addRule(RelativeLayout.ABOVE, R.id.interaction_container)
            fragmentContainer.layoutParams = this
        }

        // Held in a field so that onDestroy can remove this same listener instance.
        supportFragmentManager.addOnBackStackChangedListener(backStackListener2)

        auraIcon?.setOnClickListener { closeAura() }

        findViewById<ImageView>(R.id.aura_next_button).setOnClickListener {
            auraViewModel.onSendClicked()
        }

        findViewById<AuraButton>(R.id.button_aura).background =
                resources.getDrawable(R.drawable.drawable_aura_icon_bg, null)
    }

    /**
     * Enables or disables the help, keyboard and aura button groups together.
     * showAndHideAfterDelay uses it to block input for a while.
     */
    private fun setControlsEnabled(enabled: Boolean) {
        listOf<ViewGroup>(
                findViewById(R.id.linear_button_help),
                findViewById(R.id.linear_button_keyboard),
                findViewById(R.id.button_aura)).forEach { it.isEnabled = enabled }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // On API 26 exactly, translucency is converted before super.onCreate, the same level at
        // which closeAura skips the reveal.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            convertFromTranslucentCompat()
        }
        super.onCreate(savedInstanceState)
        // To disable the landscape view
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setupViews()
        // Only a fresh start plays the reveal, not a recreation with saved state. The layout is
        // hidden first, and the global layout listener waits until the views have a size before
        // revealAura runs.
        if (savedInstanceState == null) {
            val auraLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
            auraLayout.invisible()
            with(auraLayout.viewTreeObserver) {
                if (isAlive) {
                    addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            revealAura()
                            // The listener removes itself, so later layout passes don't replay the
                            // reveal.
                            findViewById<DrawerLayout>(R.id.drawer_layout)
                                    .viewTreeObserver
                                    .removeOnGlobalLayoutListener(this)
                        }
                    })
                }
            }
        }

        observeAuraViewState()
    }

    /**
     * Undoes the back stack listener from setupViews and detaches the live state observers of this
     * owner.
     */
    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.removeOnBackStackChangedListener(backStackListener2)
        auraViewModel.liveState.removeObservers(this)
    }

    override fun hasDrawerLock() = false

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Hides the item_aura entry in the menu on this screen.
        menu?.findItem(R.id.item_aura)?.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * In landscape the toolbar and the action bar are hidden. In portrait the buttons are rebuilt
     * unless a detail entry is on the back stack. In both cases the back arrow follows the back
     * stack.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).gone()
            hideActions()
        } else if (!isDetailBackStack()) {
            setupButtons()
        }
        showBackButton(isDetailBackStack())
    }

    /**
     * With an empty stack, back closes the screen. popBackStack is asynchronous, so the count read
     * next is still the count before the pop: a count of 1 means the stack is about to empty, and
     * then the buttons are restored.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            closeAura()
        } else {
            supportFragmentManager.popBackStack()
            if (supportFragmentManager.backStackEntryCount == 1) {
                setupButtons()
            }
        }
    }

    private fun observeAuraViewState() {
        // Null state values are skipped by the let, so handleViewState always gets a non-null
        // state.
        auraViewModel.liveState.reobserve(this, Observer { it?.let { state -> handleViewState(state) } })
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    fun handleViewState(it: UiState) {
        it.toString()
        hideKeyboard() // Be sure to hide keyboard in every navigation event

        when (it) {
            is UiState.Initial -> showAuraInput()
            is UiState.Flags -> showAuraRecording()
            is UiState.Message2 -> showFragmentDialog(it.text)
            is UiState.Blank -> hideNextButton()
            is UiState.ActionTrigger -> applyAuraMode(it.action)
            is UiState.Paused -> requestAudioPermission()
            is UiState.Focused -> applyAuraInteraction(it.request)
            is UiState.Loaded -> showAndHideAfterDelay()
            is UiState.CatalogSelection -> showDefaultState()
            is UiState.CatalogDetail -> showIdleState()
            is UiState.Selected -> onSessionReady(it.filter)
            is UiState.Busy -> hideActions()
            is UiState.Cleared -> setupButtons()
            is UiState.Stopped -> showLoadingState()
            is UiState.Queued -> showAuraSpeaking()
            is UiState.Failed -> closeAura()
            else -> {}
        }
    }

    /**
     * Shows ReadyFragment, enables the aura button and switches it to aura mode if needed. Skip
     * starts listening and Submit starts thinking, while any other request leaves it idle.
     * Afterwards the buttons are rebuilt and the help icon is reset.
     */
    private fun applyAuraInteraction(request: ActionRequest) {
        replaceFragment(ReadyFragment.newInstance(), ReadyFragment.TAG)
        with(findViewById<AuraButton>(R.id.button_aura)) {
            if (this != null) {
                setAuraEnabled(true)
                if (!isAuraActive()) {
                    micToAura()
                }

                when (request) {
                    ActionRequest.Skip -> startListening()
                    is ActionRequest.Submit -> startThinking()
                    else -> {}
                }
            }
        }
        setupButtons()
        updateHelpIcon(false)
    }

    /**
     * Shows ConversationFragment and hides the next button. Any mode except Refresh resets the
     * animation and points to the mic. Example: Refresh with location denied skips the reset,
     * disables the button and passes null, so setupButtons selects the keyboard icon because
     * !false is true.
     */
    private fun applyAuraMode(mode: ScreenAction) {
        replaceFragment(ConversationFragment.newInstance(), ConversationFragment.TAG)
        findViewById<ImageView>(R.id.aura_next_button).gone()
        with(findViewById<AuraButton>(R.id.button_aura)) {
            var useOpenIcon: Boolean? = null
            if (mode != ScreenAction.Refresh) {
                prepareAnimation(false)
                pointToMic()
            }
            // Close always enables the button, whatever the permission state.
            val enabled = mode == ScreenAction.Close || settings.isLocationPermissionGranted()
            setAuraEnabled(enabled)
            // Close forces the keyboard icon to its unselected drawable. Any other mode passes
            // null, so setupButtons decides from the permission.
            useOpenIcon = if(mode==ScreenAction.Close) false else null
            setupButtons(useOpenIcon)
            updateHelpIcon(false)
        }
        
        
    }

    private fun showDefaultState() {
        showDialog(ItemDetailDialog.newInstance(), ItemDetailDialog.TAG)
    }

    private  fun showIdleState() {
        showDialog(LiveDetailFragment.newInstance(), LiveDetailFragment.TAG)
    }

    /**
     * Shows ResultsFragment, turns an active aura button back to the mic and rebuilds the buttons.
     * It then disables the controls and enables them again 2400 ms later through a main-thread
     * Handler.
     */
    fun showAndHideAfterDelay() {
        replaceFragment(ResultsFragment.newInstance(), ResultsFragment.TAG)

        with(findViewById<AuraButton>(R.id.button_aura)) {
            if (this != null && isAuraActive()) auraToMic()
        }

        setupButtons()
        updateHelpIcon(false)
        setControlsEnabled(false)

        Handler().postDelayed({
            setControlsEnabled(true)
        }, 2400)
    }

    /**
     * setupButtons runs before the icon updates, so the updateKeyboardIcon(false) below overrides
     * the keyboard state it picked. Help ends selected and keyboard unselected.
     */
    private fun showAuraSpeaking() {
        replaceFragment(HelpFragment.newInstance(), HelpFragment.TAG)

        setupButtons()

        with(findViewById<AuraButton>(R.id.button_aura)) {
            if (isAuraActive()) {
                auraToMic()
            }
            updateHelpIcon(true)
            updateKeyboardIcon(false)
        }
    }

    /**
     * The only caller that passes addAnimation, so only PrivacyFragment slides in from the right.
     */
    private fun showAuraRecording() {
        replaceFragment(PrivacyFragment.newInstance(), PrivacyFragment.TAG, true)
        findViewById<ImageView>(R.id.aura_next_button).visible()
    }

    private fun showAuraInput() {
        replaceFragment(WelcomeFragment.newInstance(), WelcomeFragment.TAG)
        findViewById<ImageView>(R.id.aura_next_button).visible()
        auraIcon.visible()
    }

    /**
     * Shows OidcLoginFragment and hides the next button, the aura icon and the burger icon.
     */
    private fun hideNextButton() {
        replaceFragment(OidcLoginFragment.newInstance(), OidcLoginFragment.getLogTag())
        findViewById<ImageView>(R.id.aura_next_button).gone()
        auraIcon.gone()
        showBurgerIcon(false)
    }

    private fun requestAudioPermission() {
        // The result is logged and passed to setMicActive as it is.
        settings.requestNotificationPermission(this, { result ->
            Log.i(TAG, "[requestAudioPermission] result: $result")
            auraViewModel.setMicActive(result)
        })
    }

    /**
     * Shows KeyboardFragment without the action bar, turns an active aura button to the mic,
     * toggles the soft keyboard, and leaves the keyboard icon selected and help unselected.
     */
    private fun showLoadingState() {
        replaceFragment(KeyboardFragment.newInstance(), KeyboardFragment.TAG)

        hideActions()

        with(findViewById<AuraButton>(R.id.button_aura)) {
            if (isAuraActive()) {
                auraToMic()
            }
            toggleKeyboard(this@AuraActivity)
            updateHelpIcon(false)
            updateKeyboardIcon(true)
        }
    }

    /**
     * Unlike the other handlers, this one calls auraToMic without checking isAuraActive.
     * LoadState.Empty hides the action bar, and any other load state rebuilds it.
     */
    private fun onSessionReady(state: LoadState) {
        replaceFragment(ErrorFragment.newInstance(), ErrorFragment.TAG)

        with(findViewById<AuraButton>(R.id.button_aura)) {
            auraToMic()
        }

        auraIcon.visible()
        if (state == LoadState.Empty) {
            hideActions()
        } else {
            setupButtons()
        }
    }

    private fun showFragmentDialog(itemId: String) {
        LegalTermsDialogFragment.show(supportFragmentManager, itemId)
    }

    /**
     * The full-screen style is set before show so that it applies when the dialog is created. The
     * action bar is hidden while the dialog is open.
     */
    private fun showDialog(fragment: DialogFragment, tag: String) {
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFullScreenWithAnimation)
        fragment.show(supportFragmentManager.beginTransaction(), tag)
        hideActions()
    }

    /**
     * Does nothing if a fragment with this tag is already registered, so a repeated state neither
     * recreates the screen nor changes currentFragment. commitAllowingStateLoss lets the swap
     * happen even after state has been saved.
     */
    private fun replaceFragment(
        fragment: AuraBaseFragment,
        TAG: String,
        addAnimation: Boolean = false
    ) {
        if (supportFragmentManager.findFragmentByTag(TAG) == null) {
            currentFragment = fragment
            val ft = supportFragmentManager.beginTransaction()
            if (addAnimation) {
                ft.setCustomAnimations(
                    R.anim.slide_enter_right, R.anim.slide_exit_left
                )
            }
            ft.replace(R.id.content_fragment, fragment, TAG)
                    .commitAllowingStateLoss()
        }
    }

    /**
     * An explicit useOpenIcon wins. Otherwise the keyboard icon is selected when location
     * permission is not granted. The click listeners are set again on each call, which replaces
     * the earlier ones, and the bar fades in only when it is not already visible.
     */
    fun setupButtons(useOpenIcon: Boolean? = null) {
        setToolbarState(true)
        updateKeyboardIcon(useOpenIcon ?: !settings.isLocationPermissionGranted())

        findViewById<AuraButton>(R.id.button_aura).setOnClickListener {
            auraViewModel.handleVoice()
        }

        findViewById<LinearLayout>(R.id.linear_button_keyboard).setOnClickListener {
            auraViewModel.onResumeCleanup()
        }

        findViewById<LinearLayout>(R.id.linear_button_help).setOnClickListener {
            auraViewModel.onStartPlayback()
        }

        val actions = findViewById<ConstraintLayout>(R.id.aura_actions)
        if (!actions.isVisible()) {
            actions.fadeIn()
        }
    }

    private fun updateHelpIcon(isStateActive: Boolean) {
        val btn = findViewById<ImageView>(R.id.button_help)
        setIconState(
                btn,
                isStateActive,
                R.drawable.ic_aura_alfred_selected,
                R.drawable.ic_aura_alfred)
    }

    private fun updateKeyboardIcon(isStateActive: Boolean) {
        val btn = findViewById<ImageView>(R.id.button_keyboard)
        setIconState(
                btn,
                isStateActive,
                R.drawable.ic_aura_keyboard_selected,
                R.drawable.ic_aura_keyboard)
    }

    /**
     * Picks selectedIcon when active and icon otherwise, then loads it through the view's own
     * resources.
     */
    private fun setIconState(
        view: ImageView,
        isStateActive: Boolean,
        @DrawableRes selectedIcon: Int,
        @DrawableRes icon: Int
    ) {
        with(view) {
            val iconId = if (isStateActive) selectedIcon else icon
            setImageDrawable(resources.getDrawable(iconId, null))
        }
    }

    /**
     * Always shows the collapsing toolbar again, which undoes the landscape hide. The aura icon
     * and the plain Toolbar are never visible together.
     */
    private fun setToolbarState(isAuraState: Boolean) {
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).visible()
        auraIcon?.setVisibleIf(isAuraState)

        findViewById<Toolbar>(R.id.toolbar).setVisibleIf(!isAuraState)
    }

}// End class
