/*
 * Runs the registration, password recovery or registration-autologin web flow in a WebView, chosen
 * by the "operation" intent extra. Pages talk back through the Hybridge broadcaster. The activity
 * observes the broadcaster only between onResume and onPause, and update() turns each JSON message
 * into closing the screen, showing the welcome view, or starting autologin with a token. Autologin
 * goes through GvpSessionManager, which reports back through onSessionReady (panic mode or home
 * screen started as a new task) or onSessionError (error dialog). Error dialogs finish the
 * activity when OK is pressed. The service-unavailable dialog may open an external URL and set
 * finishRequested, so the next resume closes the screen.
 */
package com.melvero.mca.go.login.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.melvero.hybridge.HybridgeBroadcaster;
import com.melvero.hybridge.HybridgeWebChromeClient;
import com.melvero.hybridge.HybridgeWebViewClient;
import com.melvero.hybridge.JsAction;
import com.melvero.mca.go.home.activities.HomeActivity;
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus;
import com.melvero.mca.go.login.activities.hybridge.actions.JsActionImplLogin;
import com.melvero.mca.go.panicmode.activities.PanicModeActivity;
import com.melvero.mca.gvpclient.model.AccessToken;
import com.melvero.mca.gvpclient.model.User;
import com.tid.enjoy.R;

import analytics.ScreenEventListener;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import analytics2.AnalyticsTracker;
import analytics2.AppsFlyerTracker;
import app.ui.dialog.alert.DialogHelper;
import app.data.async.state.EventReporter;
import app.data.async.state.GetDefaultPinsUseCase;
import app.common.DeviceUtils;
import app.common.toolbar.ToolbarBuilder;
import app.config.env.AppPreferences;
import app.di.provider.DependencyProvider;
import app.push.register.NotificationRegisterDelegate;
import app.resume.listeners.UserListener;
import app.swrve.SwrveIntegration;
import app.util.StringFormatter;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Observer to receive bridge messages from the broadcaster, and SessionListener to
 * receive the outcome of autologin.
 */
@SuppressLint("SetJavaScriptEnabled")
public class LoginInAppWebActivity extends AppCompatActivity implements Observer, SessionListener {

    public static final String TAG = LoginInAppWebActivity.class.getSimpleName();

    /**
     * Extra containing the requested operation
     */
    private static final String EXTRA_OPERATION = "operation";

    /**
     * Extra containing the registration autologin url
     */
    private static final String EXTRA_URL_TO_LOAD = "registration_autologin_url";

    /**
     * The "operation" extra must hold one of these names exactly. Enum.valueOf in onCreate throws
     * IllegalArgumentException on an unknown name and NullPointerException when the extra is
     * absent.
     */
    public enum LoginOperation {
        REGISTER,
        REMEMBER_PASSWORD,
        REGISTER_AUTOLOGIN
    }

    /**
     * Web view
     */
    public WebView webView;

    /**
     * Broadcaster object that comunicates the system and the webview
     */
    public HybridgeBroadcaster broadcaster;

    /**
     * String for the url to load in the webview
     */
    public String url;

    /**
     * Set just before an external browser is launched from the service-unavailable dialog;
     * onResume checks it, so returning to this screen closes it.
     */
    public boolean finishRequested;

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // The layout must be set before the toolbar builder and the findViewById calls below can
        // find their views.
        setContentView(R.layout.activity_login_in_app_web);

        // Loading url by operation type
        final LoginOperation operation = LoginOperation.valueOf(getIntent().getStringExtra(EXTRA_OPERATION));

        // Discard any current Autofill features were might be.
        if (Build.VERSION.SDK_INT >= 27) {
            // Excludes the whole window and all its descendant views from autofill.
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        // Config navigation bar
        ToolbarBuilder toolbarBuilder = new ToolbarBuilder();
        toolbarBuilder.setActivity(this);
        // Only the password recovery flow sets a title; the other operations keep the builder's
        // default.
        if (operation == LoginOperation.REMEMBER_PASSWORD) {
            toolbarBuilder.setTitleRes(R.string.login_recover_pass_inapp_navigation_bar_title);
        }

        toolbarBuilder.create().setUp();

        // Customize web view
        webView = (WebView) findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);

        // Settings web view
        WebSettings mWebSettings = webView.getSettings();
        // JavaScript must be on for the loaded pages to run their scripts, including those that
        // send Hybridge actions.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Enable cookies
        try {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        catch (Exception e) {
        }

        // Configure User Agent
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + " (Example TV BR 8.3.1.7723.0 4803010)");

        // Hybridge
        broadcaster = HybridgeBroadcaster.getInstance(webView);
        // Both clients are built from JsActionImplLogin.values(), so the web view client and the
        // chrome client recognise the same set of bridge actions.
        JsWebViewClient webClient = createWebViewClient();
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(createChromeClient());

        // Loading url by operation type
        switch (operation) {
            case REGISTER:
                // The registration and password recovery URLs come from the session object. The
                // autologin URL comes from the intent extra instead.
                url = app.aura.api.GvpSession.INSTANCE.getRegistrationUrl();
                break;
            case REGISTER_AUTOLOGIN:
                url = getIntent().getStringExtra(EXTRA_URL_TO_LOAD);
                break;
            case REMEMBER_PASSWORD:
                url = app.aura.api.GvpSession.INSTANCE.getRememberPasswordUrl();
                break;
            default:
                // All three enum constants are handled above, so this branch only keeps url
                // defined.
                url = null;
                break;
        }

        // A null URL, for example REGISTER_AUTOLOGIN started without the URL extra, leaves the web
        // view empty.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (broadcaster != null) {
            // While paused, the activity is not an observer, so bridge messages sent then never
            // reach update().
            broadcaster.deleteObserver(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // True only after the external register URL was launched, so coming back from the browser
        // closes this screen.
        if (finishRequested) {
            finishScreen();
        }

        if (broadcaster != null) {
            // Registered again on every resume, paired with the removal in onPause.
            broadcaster.addObserver(this);
        }
    }

    public final JsChromeClient createChromeClient() {
        return new JsChromeClient(JsActionImplLogin.values());
    }

    public final JsWebViewClient createWebViewClient() {
        return new JsWebViewClient(JsActionImplLogin.values());
    }

    @Override
    public void onSessionReady(GvpSession gvpSession) {
        // Resets the analytics session state and registers the push token before leaving the login
        // flow.
        AnalyticsTracker.resetPlaySessionId();
        AnalyticsTracker.loadEventCount(getApplicationContext());
        AppsFlyerTracker.initAppsFlyerUser(getApplication());
        NotificationRegisterDelegate.registerToken();

        // Start panic mode or home screen
        subscribeToLogin();
        // subscribeToLogin runs before startScreen, which clears the task and finishes this
        // activity.
        if (app.aura.api.GvpSession.INSTANCE.isPanicButtonActivated()) {
            startScreen(PanicModeActivity.class);
        } else {
            startScreen(HomeActivity.class);
        }
    }

    public final void subscribeToLogin() {
        // When the user loads, this logs the user in to Swrve, sends a LOGIN_OK event with the
        // user, and resets the external user flag. Errors are ignored.
        DependencyProvider.getCatalogRepository().addListener(new UserListener() {
            @Override
            public void onUserLoaded(User user) {
                SwrveIntegration.INSTANCE.onLogin(user);
                ScreenEventListener screenEventList = DependencyProvider.getPlaybackApi();
                TrackingEventBuilder trackingEventBuilder = new TrackingEventBuilder();
                trackingEventBuilder.setScreen(ScreenName.LOGIN_OK);
                trackingEventBuilder.setUserLogin(user);
                trackingEventBuilder.setUser(user);
                screenEventList.onScreenEvent(trackingEventBuilder.build());

                AppPreferences.resetExternalUserFlag();
            }

            @Override
            public void onError(GvpError error) {

            }
        });
    }

    @Override
    public void onSessionError(GvpError error) {
        // Every session error shows the generic autologin dialog, which finishes the screen on OK.
        // A LOGIN_KO event carrying the error is then sent.
        handleAutologinStatus(AutologinStatus.ERROR_UNKNOWN);
        ScreenEventListener screenEventList = DependencyProvider.getPlaybackApi();
        TrackingEventBuilder trackingEventBuilder = new TrackingEventBuilder();
        trackingEventBuilder.setScreen(ScreenName.LOGIN_KO);
        trackingEventBuilder.setUserLogin(error);
        screenEventList.onScreenEvent(trackingEventBuilder.build());
    }

    // ---------------------------------------------------------------------------------------------
    // Autologin API
    // ---------------------------------------------------------------------------------------------

    @Override
    public void update(Observable o, Object arg) {
        // The broadcaster must pass a JSONObject; any other argument type makes this cast throw
        // ClassCastException.
        final JSONObject data = (JSONObject) arg;

        String str = "[update] data:" + data.toString();

        // Handled on the UI thread because each branch touches views, starts dialogs or finishes
        // the activity.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    // Unknown action values are ignored. A missing key throws JSONException, which
                    // is caught below and drops the whole message.
                    String action = data.getString("action");

                    if (action.equals("register_close")) {

                        finishScreen();

                    } else if (action.equals("register_welcome")) {
                        String userName = data.getString("register_user_name");
                        showRegisterWelcome(userName);

                    } else if (action.equals("register_autologin")) {

                        AutologinStatus status = AutologinStatus.fromInt(data.getInt("status"));

                        if (status == AutologinStatus.OK) {

                            String token = data.getString("token");
                            long expiration = data.getLong("expiration");

                            // Autologin needs a token and an expiration above zero; otherwise the
                            // generic error dialog is shown.
                            if (token != null && expiration > 0) {
                                startAutologin(token, expiration);
                            } else {
                                handleAutologinStatus(AutologinStatus.ERROR_UNKNOWN);
                            }

                        } else if (status == AutologinStatus.REGISTRATION) {
                            // REGISTRATION reloads the URL chosen in onCreate, which restarts the
                            // web flow.
                            webView.loadUrl(url);
                        } else {
                            // Every other status is mapped to a dialog in handleAutologinStatus.
                            handleAutologinStatus(status);
                        }

                    }

                } catch (JSONException ex) {
                    String str = "[update] Problem with JSON object " + ex.getMessage();
                }

            }

        });

    }

    /**
     * Shows register welcome kind message
     *
     * @param userName Name of the user
     */
    public final void showRegisterWelcome(final String userName) {

        // Pins from GetDefaultPinsUseCase are each shown only when not null. showLabeledTextView
        // also skips empty ones. onDismiss shows the generic autologin error and onClose shows the
        // no-connection dialog.
        EventReporter listener = new EventReporter() {
            @Override
            public void onEvent(String parentalPin, String buyPin) {

                if (parentalPin != null) {
                    showLabeledTextView(R.id.text_parental_control_pin_register_welcome, R.string.login_register_inapp_parental_control_pin_message, parentalPin);
                }

                if (buyPin != null) {
                    showLabeledTextView(R.id.text_purchase_pin_register_welcome, R.string.login_register_inapp_purchase_pin_message, buyPin);
                }
            }

            @Override
            public void onDismiss() {
                handleAutologinStatus(AutologinStatus.ERROR_UNKNOWN);
            }

            @Override
            public void onClose() {
                DialogHelper.showNoConnectionError(LoginInAppWebActivity.this);
            }
        };

        // Attaching registers the listener. The title, button and visibility setup below does not
        // wait for the pins.
        GetDefaultPinsUseCase getDefaultPinsUseCase = new GetDefaultPinsUseCase();
        getDefaultPinsUseCase.attach(listener);

        ((TextView) findViewById(R.id.text_title_register_welcome)).setText(StringFormatter.format(getResources().getString(R.string.login_register_inapp_welcome_title), userName));

        // The begin button behaves exactly like pressing the system back button.
        findViewById(R.id.button_begin_register_welcome).setOnClickListener(v -> {

            // Simulate back behaviour
            onBackPressed();
        });

        // Show the welcome view instead of the web view
        findViewById(R.id.welcome).setVisibility(View.VISIBLE);
        // The welcome view replaces the web view; the web view is hidden, not destroyed.
        findViewById(R.id.webview).setVisibility(View.GONE);
    }

    public final void showLabeledTextView(@IdRes int textViewId, @StringRes int stringId, String message) {
        // A null or empty message leaves both the label and its container untouched. Any non-empty
        // pin makes the shared pin container visible.
        if (message != null && !message.isEmpty()) {
            TextView tv = (TextView) findViewById(textViewId);
            tv.setVisibility(View.VISIBLE);
            tv.setText(StringFormatter.format(getResources().getString(stringId), message));
            findViewById(R.id.linearlayout_pin_container).setVisibility(View.VISIBLE);
        }
    }

    public final void startAutologin(String accessToken, long expiration) {
        // The loading view is not hidden here; the session result either navigates away or shows a
        // dialog over it.
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
        // Passing this as the SessionListener routes the outcome to onSessionReady or
        // onSessionError.
        GvpSessionManager.signInAutoLogin(getApplicationContext(), this, new AccessToken(accessToken, expiration));
    }

    /**
     * Shows autologin error dialog
     *
     * @param status the returned autologin status
     */
    public final void handleAutologinStatus(AutologinStatus status) {

        // ERROR_UNKNOWN and any status not listed fall through to the generic message.
        switch (status) {

            case ERROR_USER_SUSPENDED:
                showErrorDialog(R.string.login_register_inapp_autologin_error_dialog_user_suspended);
                break;

            case ERROR_SERVICE_TV_NOT_AVAILABLE:
                showServiceUnavailableDialog();
                break;

            case ERROR_USER_TRYING_ROAMING:
                showErrorDialog(R.string.login_register_inapp_autologin_error_dialog_user_trying_to_roaming);
                break;

            case ERROR_UNKNOWN:
            default:
                showErrorDialog(R.string.login_register_inapp_autologin_error_dialog_generic);
                break;
        }
    }

    /**
     * Starts the given screen as a new task and closes this one
     *
     * @param activityClass screen to start
     */
    public void startScreen(Class<? extends Activity> activityClass) {
        String str = "[startActivity] " + activityClass;
        Intent intent = new Intent(getApplicationContext(), activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // NEW_TASK together with CLEAR_TASK starts the target as the root of a fresh task, which
        // removes this activity and everything below it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            startActivity(intent);
            // The activity finishes only if startActivity did not throw. Passing 0, 0 to
            // overridePendingTransition suppresses the closing animation. If the start fails, this
            // screen stays open.
            finish();
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            String message = "[startActivity] startActivity(intent) catch -> exception:" + e.getMessage();
            if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
                intent.getDataString();
            }
        }
    }

    /**
     * Shows the error dialog
     *
     * @param message string resource of the message to show
     */
    public void showErrorDialog(int message) {
        // Show dialog
        DialogHelper.showOkDialogWithListener(LoginInAppWebActivity.this, R.string.login_error_dialog_title, getResources().getString(message),
                R.string.dialog_button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Pressing OK on any error dialog closes the login web screen.
                        finishScreen();
                    }

                }, false);
    }

    public void showServiceUnavailableDialog() {
        // No dialog is shown while the activity is already finishing.
        if (!isFinishing()) {
            final String apiKey = app.aura.api.GvpSession.INSTANCE.getExternalAuthTvRegisterUrl();

            // Show dialog
            DialogHelper.showOkDialogWithListener(LoginInAppWebActivity.this, R.string.login_external_auth_dialog_title,
                    StringFormatter.format(getResources().getString(R.string.login_external_auth_dialog_message), ""), R.string.login_external_auth_dialog_button_ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Only a URL matching WEB_URL_PATTERN is launched. finishRequested is
                            // set first, so onResume closes the screen after the browser returns.
                            // Any other value finishes the screen at once.
                            if (DeviceUtils.WEB_URL_PATTERN.matcher(apiKey).matches()) {
                                finishRequested = true;
                                DeviceUtils.launchUrl(apiKey, LoginInAppWebActivity.this);

                            } else {
                                finishScreen();
                            }

                        }

                    }, false);
        }
    }

    /**
     * The single exit path used by the bridge action, the dialogs and onResume.
     */
    public final void finishScreen() {
        finish();
    }

    public class JsWebViewClient extends HybridgeWebViewClient {

        /**
         * Holds the simple class name of this client.
         */
        public final String tag = JsWebViewClient.class.getSimpleName();

        public JsWebViewClient(JsAction[] actions) {
            // Passes the login actions and an empty JSONObject to the Hybridge client.
            super(actions, new JSONObject());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String str = "error code:" + errorCode;
        }
    }

    public class JsChromeClient extends HybridgeWebChromeClient {
        public JsChromeClient(JsAction[] actions) {
            super(actions);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage != null) {
                String str = "[onConsoleMessage] " + consoleMessage.message() + " [" + consoleMessage.sourceId() + "]";
            }
            // Returning true for every message marks console messages as handled by this client.
            return true;
        }
    }
}
