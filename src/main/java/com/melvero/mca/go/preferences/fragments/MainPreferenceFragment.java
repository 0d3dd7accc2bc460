/*
 * Builds the main settings screen from the preferences XML by giving each category and entry its
 * title and a click handler. Every click first sends a configuration screen event naming the
 * section. Most entries then delegate to the host activity through DialogCallback, while the PIN
 * and password entries start their presenters directly. The payment category is kept or removed
 * depending on the session's payments flag. The age rating summary is filled by a one-shot
 * UserListener registered with the catalog repository. That happens on resume and on PIN
 * completion, and a non-null ageRatingListener marks a load already in flight.
 */
package com.melvero.mca.go.preferences.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.app.AgeRating;
import com.melvero.mca.gvpclient.model.type.PinType;
import com.tid.enjoy.R;

import app.gvp.error.GvpError;
import analytics.ScreenEventListener;
import app.analytics.model2.SettingsSection;
import app.analytics.model.ScreenName;
import app.analytics.model.TrackingEventBuilder;
import app.aura.api.GvpSession;
import app.di.provider.DependencyProvider;
import app.pin.callback.PinDialogCallback;
import app.pin.purchase.ParentalPinPresenter;
import app.pin.purchase.PasswordPresenter;
import app.pin.purchase.PurchasePinController;
import app.ui.callback.DialogCallback;
import app.resume.listeners.UserListener;

import java.util.List;

/**
 * Each entry logs its settings section and then calls one DialogCallback method on the host
 * activity. The host must map them as follows: onConfirm is age rating, onInput is payment method
 * with the payments URL, onDismiss is devices, onError is interested areas, onClose is audio and
 * subtitles, onRetry is about, and onCancel is player quality.
 */
public class MainPreferenceFragment extends com.melvero.mca.go.preferences.fragments.BasePreferenceFragment implements PinDialogCallback {

    public static final String TAG = MainPreferenceFragment.class.getSimpleName();
    public DialogCallback listener;
    public UserListener ageRatingListener;

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must implement DialogCallback, or this cast throws. The field is assigned after
        // onCreate has set up the click handlers, which works because each handler reads listener
        // only when clicked.
        listener = (DialogCallback) getActivity();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MAIN is logged once on creation, and onHiddenChanged logs it again whenever the fragment
        // becomes visible.
        logScreen(SettingsSection.MAIN);

        addPreferencesFromResource (R.xml.preferences);

        Preference category = findPreference ("key_parental_control_category");
        category.setTitle (R.string.pref_category_parental_control);

        Preference preference = findPreference ("key_age_rating");
        preference.setTitle (R.string.pref_age_rating);
        preference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick (Preference arg0) {
                logScreen(SettingsSection.PARENTAL_CONTROL_AGE_RATING);
                listener.onConfirm();
                return false;
            }
        });

        preference = findPreference ("key_parental_pin");
        preference.setTitle (R.string.pref_parental_pin);
        preference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick (Preference arg0) {
                logScreen(SettingsSection.PARENTAL_CONTROL_CHANGE_PARENTAL_PIN);
                // The presenters get this fragment's PreferenceManager; a new presenter is created
                // for every click.
                new ParentalPinPresenter (getActivity(), getPreferenceManager()).loadParentalPinState();
                return false;
            }
        });

        category = findPreference ("key_purchase_pin_category");
        category.setTitle (R.string.pref_category_purchase_pin);

        preference = findPreference ("key_purchase_pin");
        preference.setTitle (R.string.pref_purchase_pin);
        preference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                logScreen(SettingsSection.CHANGE_PURCHASE_PIN);
                new PurchasePinController (getActivity(), getPreferenceManager()).promptPurchasePin();
                return false;
            }
        });

        category = findPreference ("key_password_category");
        category.setTitle (R.string.pref_category_password);

        preference = findPreference ("key_password");
        preference.setTitle (R.string.pref_password);
        preference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                logScreen(SettingsSection.CHANGE_PASSWORD);
                new PasswordPresenter (getActivity(), getPreferenceManager()).checkPasswordDelegation();
                return false;
            }
        });

        category = findPreference ("key_payment_method_category");

        // The payment method entries are shown only when GvpSession.isPaymentsEnabled() is
        // true. Otherwise the whole category and its children are removed from the screen.
        if (GvpSession.instance.isPaymentsEnabled()) {
            category.setTitle (R.string.pref_category_payment_method);

            preference = findPreference ("key_payment_method_summary");
            preference.setSummary (R.string.pref_category_payment_method_summary);

            preference = findPreference ("key_payment_method");
            preference.setTitle (R.string.pref_payment_method);
            preference.setOnPreferenceClickListener (new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    logScreen(SettingsSection.PAYMENT_METHODS);
                    // The payments URL is read from the session at click time rather than cached
                    // when the screen is built.
                    String paymentsUrl = GvpSession.instance.getPaymentsUrl();
                    listener.onInput(paymentsUrl);
                    return false;
                }
            });
        } else {
            // Removing the category from the screen takes its child entries with it, so their
            // titles and handlers are never set.
            getPreferenceScreen().removePreference (category);
        }

        category = findPreference ("key_devices_category");
        category.setTitle (R.string.pref_category_devices);

        preference = findPreference ("key_devices");
        preference.setTitle(R.string.pref_devices);
        preference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                logScreen(SettingsSection.MANAGE_DEVICES);
                listener.onDismiss();
                return false;
            }
        });

        category = findPreference ("key_interested_areas_category");
        category.setTitle (R.string.pref_category_interested_areas);

        preference = findPreference ("key_interested_areas");
        preference.setTitle(R.string.pref_interested_areas);
        preference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                logScreen(SettingsSection.INTERESTED_AREAS);
                listener.onError();
                return false;
            }
        });

        category = findPreference ("key_audio_and_subtitles_category");
        category.setTitle (R.string.pref_category_audio_and_subtitles_and_play);

        preference = findPreference("key_audio_and_subtitles");
        preference.setTitle(R.string.pref_audio_and_subtitles_play);
        preference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                logScreen(SettingsSection.CONFIGURE_AUDIO_AND_SUBTITLES);
                listener.onClose();
                return false;
            }
        });

        category = findPreference ("key_about_category");
        category.setTitle (R.string.pref_category_about);

        preference = findPreference("key_about");
        preference.setTitle(R.string.pref_about);
        preference.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                logScreen(SettingsSection.ABOUT);
                listener.onRetry();
                return false;
            }
        });

        category = findPreference ("key_player_category");
        category.setTitle (R.string.pref_category_player);

        preference = findPreference("key_player");
        preference.setTitle(R.string.pref_quality);
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                logScreen(SettingsSection.PLAYER_QUALITY);
                listener.onCancel();
                return false;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the transition to visible is logged; becoming hidden sends nothing.
        if (hidden == true) {
            return;
        }

        logScreen(SettingsSection.MAIN);
    }

    public final void logScreen (SettingsSection section) {
        ScreenEventListener analytics = DependencyProvider.getPlaybackApi();
        // A new event is built for every call, with screen CONFIGURATION, the current activity and
        // the section as content source.
        TrackingEventBuilder eventBuilder = new TrackingEventBuilder();

        eventBuilder.setScreen(ScreenName.CONFIGURATION);
        eventBuilder.setActivity(getActivity());
        eventBuilder.setContentSource(section);

        analytics.onScreenEvent(eventBuilder.build());
    }

    @Override
    public void onResume () {
        super.onResume();
        // A non-null field means a listener is still waiting for the user, so no second one is
        // registered.
        if (ageRatingListener == null) {
            registerAgeRatingListener();
        }
    }

    @Override
    public void onComplete () {
        if (ageRatingListener == null) {
            registerAgeRatingListener();
        }
    }

    // Shows the currently selected age rating as the summary of the age rating preference
    public final void registerAgeRatingListener () {
        final Preference preference = findPreference ("key_age_rating");
        // The suffix text is resolved once here, which requires the fragment to be attached when
        // registering.
        final String pref_age_rating_summary = getString(R.string.pref_age_rating_blocked);
        ageRatingListener = new UserListener () {
            @Override
            public void onUserLoaded(User user) {
                if (user != null) {
                    int selectedAgeRating;
                    List<AgeRating> ageRatings = GvpSession.instance.getAgeRatings();

                    // When parental control was never set up or is disabled, the last entry of the
                    // session's age ratings is treated as selected. For example, with ages [0, 7,
                    // 12, 18] the value 18 is used. The list must not be empty.
                    if (user.isFirstUse(PinType.PARENTALCONTROL) || !user.isEnabled(PinType.PARENTALCONTROL)) {
                        selectedAgeRating = ageRatings.get(ageRatings.size() - 1).age;
                    } else {
                        selectedAgeRating = user.minimumAgeRating;
                    }

                    // The loop does not stop at the first match, so if several entries share the
                    // age, the last one sets the summary. If none matches, the summary is left
                    // unchanged.
                    for (AgeRating ageRating : ageRatings) {
                        if (ageRating.age == selectedAgeRating) {
                            // Age 0 gets a fixed summary; any other age shows the rating title
                            // followed by a space and the blocked text.
                            if (ageRating.age == 0) {
                                preference.setSummary(R.string.pref_minimum_age_rating);
                            } else {
                                preference.setSummary(ageRating.title + " " + pref_age_rating_summary);
                            }
                        }
                    }
                }
                // The field is cleared after every load, including a null user, so a later
                // onResume or onComplete can register a fresh listener.
                clearAgeRatingListener();
            }

            @Override
            public void onError(GvpError error) {
                clearAgeRatingListener();
            }
        };

        // The result arrives through onUserLoaded or onError, and either callback clears the
        // field.
        DependencyProvider.getCatalogRepository().addListener(ageRatingListener);
    }

    public final void clearAgeRatingListener () {
        // Setting the field to null is what re-enables registration.
        ageRatingListener = null;
    }
}
