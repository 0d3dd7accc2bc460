/*
 * Lets the user choose a minimum age rating protected by the parental PIN. onCreateView lists the
 * session's age ratings, disables save, and loads the user. Once the user arrives, a
 * trusted-device session is obtained, the current rating is preselected, and the save button is
 * wired. On save, a user without an enabled parental PIN goes through new PIN, then confirm, then
 * EnablePinRequest, then SetMinimumAgeRatingRequest. A user with one goes through enter PIN, then
 * CheckPinRequest, then SetMinimumAgeRatingRequest. Request failures show a generic error and
 * reload the user, which rebuilds the selection from server state.
 */
package com.melvero.mca.go.preferences.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvero.mca.go.common.widgets.preferences.PinDialogPreference;
import com.melvero.mca.gvpclient.model.User;
import com.melvero.mca.gvpclient.model.app.AgeRating;
import com.melvero.mca.gvpclient.model.type.PinType;
import com.melvero.mca.gvpclient.request.GVPRequestListener;
import com.melvero.mca.gvpclient.request.uniapi.registration.SetMinimumAgeRatingRequest;
import com.melvero.mca.gvpclient.request.uniapi.user.CheckPinRequest;
import com.melvero.mca.gvpclient.request.uniapi.user.EnablePinRequest;
import com.tid.enjoy.R;

import app.ui.dialog.alert.DialogHelper;
import app.aura.api.GvpSession;
import app.settings.agerating.AgeRatingAdapter;
import app.settings.listeners.StringListener;
import app.di.provider.DependencyProvider;
import app.resume.listeners.UserListener;
import app.util.ResetPinNavigator;
import app.util.StringFormatter;
import app.aura.profile.GvpSessionManager;
import app.aura.profile.SessionListener;
import app.gvp.error.GvpError;

import java.util.List;

public class AgeRatingPreferenceFragment extends BasePreferenceFragment implements AgeRatingAdapter.OnRatingSelectedListener {

	public static final String TAG = AgeRatingPreferenceFragment.class.getSimpleName();
	
    /**
     * Enabled only by onRatingSelected, and disabled again on every save click.
     */
    public Button saveButton;
    public TextView summaryView;

    /**
     * Holds the current selection, which the save handler reads when clicked.
     */
    public AgeRatingAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_age_rating_preference, container, false);

        // Config Ages
        List<AgeRating> ageRatings = GvpSession.instance.getAgeRatings();
        adapter = new AgeRatingAdapter(getActivity(), ageRatings, this);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.age_rating_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        saveButton = (Button) rootView.findViewById(R.id.age_rating_save_button);
        // Save stays off until the user picks a rating. Until the session is ready, the button has
        // no click listener at all, so an enabled button does nothing before then.
        saveButton.setEnabled(false);
        
        // Show the button label in upper case
        final String text = (String) saveButton.getText();
        saveButton.setText(text.toUpperCase());
        
        summaryView = (TextView) rootView.findViewById(R.id.age_rating_summary);
        
        // Starts the asynchronous chain of user, then session, then selection and save wiring.
        loadCurrentUser();
        
        return rootView;
    }

    /**
     * Adds a new user listener on each call. It runs at view creation and again after failed
     * requests so the selection reflects the server state.
     */
    public void loadCurrentUser() {
    	
        DependencyProvider.getCatalogRepository().addListener(new UserListener() {
            @Override
            public void onUserLoaded(final User user) {
            	requestPinForUser(user);
            }
            @Override
            public void onError(GvpError error) {
                DialogHelper.showGenericError(getActivity());
            }
        });
    }

    /**
     * The adapter calls this when the user taps a rating. It updates the summary and makes save
     * available.
     */
    @Override
    public void onRatingSelected(AgeRating rating) {
        showAgeRatingSummary(rating);
        saveButton.setEnabled(true);
    }

    /**
     * Null leaves the summary unchanged. Age 0 shows the generic minimum text. Any other age
     * formats the rating title into the summary template.
     */
    public final void showAgeRatingSummary(final AgeRating selectedRating) {

        if (selectedRating == null) { return; }

        if (selectedRating.age == 0) {
            summaryView.setText(R.string.pref_minimum_age_rating);
        } else {
            String messageText = getActivity().getResources().getString(R.string.pref_age_rating_summary_text);
            String text = StringFormatter.format(messageText, selectedRating.title);
            summaryView.setText(text);
        }
    }

    /**
     * Asks for no PIN here: it signs in as a trusted device and, once the session is ready, shows
     * the selection.
     */
    public final void requestPinForUser(final User user) {

        GvpSessionManager.signInTrustedDevice(getActivity(), new SessionListener() {

            @Override
            public void onSessionReady(app.aura.profile.GvpSession session) {
            	showAgeRatingSelection(session, user);
            }

            @Override
            public void onSessionError(GvpError error) {
                DialogHelper.showGenericError(getActivity());
            }
        });
    }

    public void showAgeRatingSelection(final app.aura.profile.GvpSession session, final User user) {
    	AgeRating ar;
        // When the parental PIN is unused or disabled, the last list entry is preselected. For
        // example, with ratings aged 0, 12 and 18 in that order, 18 is chosen. The list must not
        // be empty, or get(-1) throws.
        if (user.isFirstUse(PinType.PARENTALCONTROL) || !user.isEnabled(PinType.PARENTALCONTROL)) {
            List<AgeRating> ageRatings = GvpSession.instance.getAgeRatings();
            ar = ageRatings.get(ageRatings.size() - 1);
            adapter.selectByAge(ar.age);
            showAgeRatingSummary(ar);
        } else {
            // Otherwise the user's stored minimum age is preselected, and its rating is looked up
            // for the summary.
            adapter.selectByAge(user.minimumAgeRating);
            ar = GvpSession.instance.findAgeRatingByAge(user.minimumAgeRating);
            showAgeRatingSummary(ar);
        }

        // The listener is replaced each time this runs, so it always captures the newest session
        // and user.
        saveButton.setOnClickListener(
        		view -> {
		            // Disabled so repeated taps cannot start a second flow. Only a new selection
		            // enables it again, including after a cancel or an error.
		            saveButton.setEnabled(false);
	                final AgeRating selectedRating = adapter.getSelectedRating();
	                String message = "[showAgeRatingDialog.onPositiveClick]: " + selectedRating;
	                // This is the same test as above, applied to the captured user, and it decides
	                // between creating a PIN and entering the existing one.
	                if (user.isFirstUse(PinType.PARENTALCONTROL) || !user.isEnabled(PinType.PARENTALCONTROL)) {
	                    showNewPinDialog(session, user, selectedRating, R.string.pref_new_parental_pin_message);
	                } else {
	                    showEnterPinDialog(session, selectedRating, R.string.pref_parental_pin_message);
	                }
        		}
        );
        
    }

    /**
     * The entered PIN goes to the confirm dialog. Cancelling does nothing, and save stays
     * disabled.
     */
    public final void showNewPinDialog(final app.aura.profile.GvpSession session, final User user,
            final AgeRating selectedRating, int message) {

        PinDialogPreference pinDialogPreference = new PinDialogPreference(getActivity());
        pinDialogPreference.bindPreferenceManager(getPreferenceManager());
        pinDialogPreference.setTitle(R.string.pref_parental_pin);
        pinDialogPreference.setMessageResId(message);
        pinDialogPreference.setHintResId2(R.string.pref_new_parental_pin_hint);
        pinDialogPreference.setPositiveEnabled(!user.isFirstUse(PinType.PARENTALCONTROL));
        pinDialogPreference.setListener(new StringListener() {

            @Override
            public void onValueChanged(String strPIN) {
                showConfirmPinDialog(session, user, selectedRating, strPIN);
            }

            @Override
            public void onCancelled() {
            }

        }, R.string.pref_pin_submit_button, R.string.pref_pin_cancel_button);

        pinDialogPreference.configureDialog(true, false);

    }

    /**
     * A match enables the PIN and then saves the rating. A mismatch, such as "1234" against
     * "1243", reopens the new-PIN dialog with the mismatch message.
     */
    public final void showConfirmPinDialog(final app.aura.profile.GvpSession session, final User user,
            final AgeRating selectedRating, final String strPIN) {

        PinDialogPreference pinDialogPreference = new PinDialogPreference(getActivity());
        pinDialogPreference.bindPreferenceManager(getPreferenceManager());
        pinDialogPreference.setTitle(R.string.pref_parental_pin);
        pinDialogPreference.setMessageResId(R.string.pref_confirm_new_parental_pin_message);
        pinDialogPreference.setSummaryResId(R.string.reset_pin_call_center_message_remember);
        pinDialogPreference.setHintResId(R.string.pref_reset_parental_pin_text);
        pinDialogPreference.setHintResId2(R.string.pref_confirm_new_parental_pin_hint);
        pinDialogPreference.setListener(new StringListener() {

            @Override
            public void onValueChanged(String confirmPin) {
                if (strPIN.equals(confirmPin)) {
                    enableParentalPin(session, selectedRating, strPIN);
                } else {
                    showNewPinDialog(session, user, selectedRating,
                            R.string.pref_parental_pin_message_match_pin_error);
                }
            }

            @Override
            public void onCancelled() {
            }

        }, R.string.pref_pin_submit_button, R.string.pref_pin_cancel_button);

        pinDialogPreference.configureDialog(true, false);
    }

    public final void showEnterPinDialog(final app.aura.profile.GvpSession session,
            final AgeRating selectedRating, int message) {

        // Returns when the fragment is detached, since the dialog needs an activity. This path is
        // reached again from asynchronous request callbacks.
        if (getActivity() == null) { return; }

        PinDialogPreference pinDialogPreference = new PinDialogPreference(getActivity());
        pinDialogPreference.bindPreferenceManager(getPreferenceManager());
        pinDialogPreference.setTitle(R.string.pref_parental_pin);
        pinDialogPreference.setSummaryResId(R.string.reset_pin_call_center_message_remember);
        pinDialogPreference.setHintResId(R.string.pref_reset_parental_pin_text);
        pinDialogPreference.setMessageResId(message);
        pinDialogPreference.setHintResId2(R.string.pref_parental_pin_hint);
        // Reset opens the parental PIN reset activity instead of submitting.
        pinDialogPreference.setResetListener(() -> ResetPinNavigator.startResetPinActivity(getActivity(), PinType.PARENTALCONTROL));
        pinDialogPreference.setListener(new StringListener() {

            @Override
            public void onValueChanged(String strPIN) {
                checkPinAndSave(session, selectedRating, strPIN);
            }

            @Override
            public void onCancelled() {
            }

        }, R.string.pref_pin_submit_button, R.string.pref_pin_cancel_button);
        pinDialogPreference.configureDialog(true, false);
    }

    /**
     * A true result marks the parental PIN as required in the repository and then saves the rating
     * with the same PIN. A false result shows only an error. A request failure shows an error and
     * reloads the user.
     */
    public final void enableParentalPin(final app.aura.profile.GvpSession session,
            final AgeRating selectedRating, final String strPIN) {

        EnablePinRequest enablePinRequest = new EnablePinRequest(session, PinType.PARENTALCONTROL, strPIN);
        GvpSessionManager.executeRequest(enablePinRequest, new GVPRequestListener<Boolean>() {
            @Override
            public void onGvpRequestSuccess(Boolean result) {
            	String message = "[enableParentalPin.onGvpRequestSuccess]: " + result;
                if (result) {
                    DependencyProvider.getCatalogRepository().setPinRequired(result,  PinType.PARENTALCONTROL);
                    setMinimumAgeRating(session, selectedRating, strPIN);
                } else {
                    DialogHelper.showGenericError(getActivity());
                }
            }
            @Override
            public void onGvpRequestFailure(GvpError gvpError) {
                DialogHelper.showGenericError(getActivity());
                loadCurrentUser();
            }
        });
    }

    /**
     * A false result and a request failure both reopen the enter dialog with the check-error
     * message. This repeats until the PIN is accepted or the user cancels.
     */
    public final void checkPinAndSave(final app.aura.profile.GvpSession session, final AgeRating selectedRating, final String strPIN) {

        CheckPinRequest checkPinRequest = new CheckPinRequest(session, PinType.PARENTALCONTROL, strPIN);
        GvpSessionManager.executeRequest(checkPinRequest, new GVPRequestListener<Boolean>() {
            @Override
            public void onGvpRequestSuccess(Boolean result) {
                if (result) {
                    setMinimumAgeRating(session, selectedRating, strPIN);
                } else {
                    showEnterPinDialog(session, selectedRating, R.string.pref_parental_pin_message_check_pin_error);
                }
            }
            @Override
            public void onGvpRequestFailure(GvpError gvpError) {
                showEnterPinDialog(session, selectedRating, R.string.pref_parental_pin_message_check_pin_error);
            }
        });
    }

    /**
     * On a true result, the chosen age is stored as the repository's session state. A false result
     * shows nothing. A failure shows an error and reloads the user. Save stays disabled afterwards
     * until the next selection.
     */
    public final void setMinimumAgeRating(final app.aura.profile.GvpSession session, final AgeRating selectedRating, String strPIN) {

        SetMinimumAgeRatingRequest request = new SetMinimumAgeRatingRequest(session, selectedRating.age, strPIN);
        GvpSessionManager.executeRequest(request, new GVPRequestListener<Boolean>() {

            @Override
            public void onGvpRequestSuccess(Boolean result) {
            	String message = "[setMinimunAgeRating.onGvpRequestSuccess]: " + result;
                if(result){
                    DependencyProvider.getCatalogRepository().setSessionState(selectedRating.age);
                } 
            }
            @Override
            public void onGvpRequestFailure(GvpError gvpError) {
                DialogHelper.showGenericError(getActivity());
                loadCurrentUser();
            }
        });
    }
}
