/*
 * Shows a settings screen built from preference fragments in a single content container. onCreate
 * puts the main fragment in place with a replace that is not on the back stack. Each
 * DialogCallback method then adds a second-level screen on top of it and pushes a back stack
 * entry. Back presses pop those entries one at a time, refresh the main fragment once the stack is
 * empty, and restore the toolbar title from each entry's bread crumb title. fragmentManager2 is
 * set in onCreate, and every helper depends on it.
 */
package com.melvero.mca.go.preferences.activities;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import com.melvero.mca.go.common.activities.BaseActivity;
import com.melvero.mca.go.preferences.fragments.AboutPreferenceFragment;
import com.melvero.mca.go.preferences.fragments.AgeRatingPreferenceFragment;
import com.melvero.mca.go.preferences.fragments.AudioSubtitlesPreferenceFragment;
import com.melvero.mca.go.preferences.fragments.DevicesPreferenceFragment;
import com.melvero.mca.go.preferences.fragments.MainPreferenceFragment;
import com.melvero.mca.go.preferences.fragments.NotificationsPreferenceFragment;
import com.melvero.mca.go.preferences.fragments.QualityPreferenceFragment;
import com.tid.enjoy.R;

import app.drawer.analytics.BrowseScreen;
import app.aura.api.GvpSession;
import e.g.a.b.d0.landing.LegalTermsDialogFragment;
import app.ui.callback.DialogCallback;
import app.pin.callback.PinDialogCallback;

public class PayTVPreferenceActivity extends BaseActivity implements DialogCallback {
	public static final String TAG = PayTVPreferenceActivity.class.getSimpleName();

	/**
	 * Holds the framework fragment manager. It is null until onCreate assigns it, so no helper may
	 * run before onCreate.
	 */
	public FragmentManager fragmentManager2;
	/**
	 * True while only the main fragment is shown. showPreferenceScreen clears it, and
	 * onBackPressed sets it again once the back stack is empty. hasDrawerLock reports its value.
	 */
	public boolean atRootLevel = true;
	
	/**
	 * Second-level screens are stacked with add(), so several fragments share the container id,
	 * and the lookup yields the one the manager finds first for that id.
	 */
	public final Fragment getCurrentFragment2() {
		Fragment fragment = fragmentManager2.findFragmentById(R.id.content_fragment);
		String message = "[getCurrentFragment] " + fragment;
		return fragment;
	}
	
	/**
	 * The main fragment is never put on the back stack, so an empty stack means only the main
	 * screen is showing.
	 */
	public final boolean isBackStackEmpty() {
		return (fragmentManager2.getBackStackEntryCount() == 0);
	}	
	
	public final void showMainPreferences() {
		FragmentTransaction transaction = openFragment(new MainPreferenceFragment(), 
				BrowseScreen.PREFERENCES.getLevel(), getCurrentDrawerTitle(), BrowseScreen.PREFERENCES.name(), false);
		// The transaction is run at once so the main fragment exists under its PREFERENCES tag
		// before onCreate returns. refreshMainPreferences looks it up by that tag later.
		transaction.commit();
		fragmentManager2.executePendingTransactions();
	}
	
	/**
	 * Uses the bread crumb title that openFragment stored on the top back stack entry, and falls
	 * back to the drawer title at root. For example, after popping back to the Quality screen, its
	 * formatted title is restored.
	 */
	public final void updateTitle() {
		
		String title;
		
		if (isBackStackEmpty()) {
			
			title = getCurrentDrawerTitle();
			
		} else {
		
			FragmentManager.BackStackEntry backStackEntryAt = fragmentManager2.getBackStackEntryAt(fragmentManager2.getBackStackEntryCount() - 1);
			
			if (backStackEntryAt != null) {
				// openFragment always stores a non-null crumb title, using "" in place of null, so
				// there is always a value to convert here.
				title = backStackEntryAt.getBreadCrumbTitle().toString();
			} else {
				title = getCurrentDrawerTitle();
			}
		}
		
		updateToolbarForTitle(title);
	}
	
	public final void refreshMainPreferences() {
		
		// Finds the main fragment by the tag showMainPreferences gave it and casts it to
		// PinDialogCallback. When nothing has that tag, no call is made.
		Fragment currentFragment = fragmentManager2.findFragmentByTag(BrowseScreen.PREFERENCES.name());
		final PinDialogCallback callback = (PinDialogCallback) currentFragment;
		
		if (callback != null) {
			callback.onComplete();
		}
	}
	
	@Override public boolean hasDrawerLock() {
		return atRootLevel;
	}
	
	@Override
	public void onInput(String url) {
		String message = "[showPaymentMethodManagement]: " + "url: " + url;
		// Opens the URL with ACTION_VIEW, so any app that handles the link may display it.
		startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
	}

	/**
	 * Each dialog callback opens one fixed second-level screen with its title resource, and the
	 * callback names do not describe the screens. For example, onConfirm opens the age rating
	 * screen.
	 */
	@Override	public void onConfirm() 			{ showPreferenceScreen(new AgeRatingPreferenceFragment(),  		R.string.pref_age_rating_title); }
	@Override	public void onCancel() 				{ showPreferenceScreen(new QualityPreferenceFragment(),  		R.string.pref_quality); }
	@Override	public void onDismiss() 			{ showPreferenceScreen(new DevicesPreferenceFragment(), 		R.string.pref_devices); }
	@Override	public void onError() 				{ showPreferenceScreen(new NotificationsPreferenceFragment(), 	R.string.pref_interested_areas_title); }
	
	/**
	 * Shows the legal terms dialog through the support fragment manager, not fragmentManager2,
	 * passing the session base URL. The About screen's privacy policy click arrives here.
	 */
	@Override 	public void onSkip() 				{ LegalTermsDialogFragment.Companion.show(this.getSupportFragmentManager(), GvpSession.instance.getBaseUrl()); }
	@Override 	public void onRetry() 				{ showPreferenceScreen(new AboutPreferenceFragment(), 			R.string.pref_category_about); }
	@Override 	public void onClose() 				{ showPreferenceScreen(new AudioSubtitlesPreferenceFragment(),  R.string.pref_category_audio_and_subtitles_and_play); }
	
	@Override
	public void onBackPressed() {
		String message = "[onBackPressed] " + this;
		 
		if (!atRootLevel) {
			
			// The pop runs immediately so the back stack count and the container's fragment are
			// already updated for the checks that follow.
			fragmentManager2.popBackStackImmediate();
			// Tells the fragment that is now on top that it is visible again. This mirrors the
			// hidden=true call openFragment makes before stacking a new screen.
			notifyOnHiddenChanged2(false);
			
        	// If there are no more backstack-entries
        	// Change the root flag and only at this point then refresh all MAIN preferences
			if (isBackStackEmpty()) { 	
				atRootLevel = true;
				refreshMainPreferences();
			}
			
			updateTitle();
			
		} else {
			
			// At root the back press leaves the activity through the default handling.
			super.onBackPressed();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Exclude this screen and its descendants from autofill
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}
		
		updateToolbarForTitle(getCurrentDrawerTitle()); 
		
		// This must come before showMainPreferences, which uses the manager.
		fragmentManager2 = getFragmentManager();
		
		showMainPreferences();
	}

    /**
     * Fragments are stacked with add() and never hidden, so the framework does not call
     * onHiddenChanged. This method delivers it by hand.
     */
    public final void notifyOnHiddenChanged2(boolean hidden) {
    	Fragment currentFragment = getCurrentFragment2();
		if (currentFragment != null) {
			String message = "[notifyOnHiddenChanged] currentFragment[" + currentFragment + "] isHidden[" + hidden + "]";
    		currentFragment.onHiddenChanged(hidden);
		}
	}
	
	/**
	 * Opens a second-level screen on the back stack. The title resource must be non-empty, because
	 * substring(0, 1) throws on an empty string.
	 */
	public final void showPreferenceScreen(PreferenceFragment fragmento, int titleResId) {
		atRootLevel = false; 
		BrowseScreen screen = BrowseScreen.PREFERENCES_SECOND_LEVEL;
		String title = getString(titleResId);
		// Capitalize the first letter only
		title = "" + title.substring(0, 1).toUpperCase() + title.substring(1).toLowerCase();
		FragmentTransaction transaction = openFragment(fragmento, screen.getLevel(), title, screen.name(), true); 
		transaction.commit();
		fragmentManager2.executePendingTransactions();
	}
	
	@SuppressLint("ResourceType")
	public final FragmentTransaction openFragment(Fragment fragment, long level, String title, String tag, boolean addToBackStack) {
		setHomeButtonVisible(true);
		setToolbarVisible(true);
		
		FragmentTransaction transaction = fragmentManager2.beginTransaction();

		if (!addToBackStack) { 
			transaction.setCustomAnimations(
					R.anim.fade_in_fragment,  R.anim.fade_out_fragment,
					R.anim.fade_in_fragment,  R.anim.fade_out_fragment);
		}
		
		// The bread crumb title is read back when updating the title after popping the back stack
		transaction.setBreadCrumbTitle(title != null ? title : ""); 
		transaction.setBreadCrumbShortTitle(String.valueOf(level)); 

		// This runs before the commit, so it reaches the fragment being covered, not the new one.
		notifyOnHiddenChanged2(true); 
		
		if (addToBackStack) {
			transaction.addToBackStack(tag);
			transaction.add(R.id.content_fragment, fragment, tag);
		} else {
			// The replace removes whatever the container held, which gives the root screen a fresh
			// start.
			transaction.replace(R.id.content_fragment, fragment, tag);
		}

		updateToolbarForTitle(title);
		
		return transaction;
	}
}
