/*
 * Gives preference screens a shared look and keeps their content clear of the Send2TV mini player.
 * onViewCreated turns on nested scrolling for the list and registers an observer on the mini
 * player's visibility LiveData. Each time that observer fires, it sets the root view's bottom
 * padding to the player's measured height or to zero. The observer is registered with
 * observeForever, so onDestroyView must remove it. onActivityCreated applies the top padding, the
 * background and the list divider.
 */
package com.melvero.mca.go.preferences.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity;
import com.melvero.mca.go.send2tv.view.miniplayer.Send2TVMiniPlayerLayout;
import com.tid.enjoy.R;

import app.util.ViewUtilsKt;

public class BasePreferenceFragment extends PreferenceFragment {
	
	public Send2TVMiniPlayerLayout miniPlayerLayout;
	
	public Observer<Boolean> visibilityObserver;
	
	// Keeps the bottom padding in sync with the visibility of the Send2TV mini player
	public final void observeMiniPlayerVisibility () {
    	// The host must be a PayTVPreferenceActivity; any other activity makes this cast throw
    	// ClassCastException.
    	PayTVPreferenceActivity activity = (PayTVPreferenceActivity) getActivity();
    	if (activity != null) {
			visibilityObserver = new Observer<Boolean> () {
				@Override
				public void onChanged (@Nullable Boolean isVisible) {
					// The emitted value only gates on null; the padding itself comes from the
					// layout's current visibility and measured height.
					if (isVisible != null && getView() != null)
						ViewUtilsKt.setPaddingBottom (getView(), miniPlayerLayout.getVisibility() == View.VISIBLE ?
								miniPlayerLayout.getMeasuredHeight() : 0);
				}
			};
    		miniPlayerLayout = activity.findViewById(R.id.s2tv_miniplayer);
			// observeForever is not tied to a lifecycle, so the pairing removeObserver in
			// onDestroyView is what stops this observer outliving the view.
			miniPlayerLayout.isVisible().observeForever (visibilityObserver);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        View v = getView();
        if (v != null) {
        	// Padding is given in raw pixels, not density-independent units.
        	v.setPadding(0, 50, 0, 0);
        	v.setBackgroundResource(R.color.background_preferences);
        	
        	ListView list = (ListView) v.findViewById(android.R.id.list);
        	if (list != null) {
        		list.setDivider(getActivity().getResources().getDrawable(R.drawable.line_divider_preference));
        	}	
        }
    }

    @Override
    public void onDestroyView() {
        // The observer must be removed before the view goes away, because the LiveData would
        // otherwise keep calling it and holding this fragment.
        miniPlayerLayout.isVisible().removeObserver(visibilityObserver);
        visibilityObserver = null;
		super.onDestroyView();
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated (view, savedInstanceState);
		
		ListView list = (ListView) view.findViewById(android.R.id.list);
		if (list != null) {
			ViewCompat.setNestedScrollingEnabled (list, true);
		}
		observeMiniPlayerVisibility();
    }
	
	public void setPreferenceTitleColor (Preference preference, int colorId) {
		Spannable text = new SpannableString (preference.getTitle().toString());
		int color = getActivity().getResources().getColor (colorId);
		// The span runs from 0 to the full title length, so the whole title is recoloured. colorId
		// is a color resource resolved through the activity, so the fragment must be attached.
		text.setSpan (new ForegroundColorSpan (color), 0, text.length(), 0);
		preference.setTitle (text);
	}
}
