/*
 * Receives the interests the user already follows and hands them, with the instance list it was
 * built with, to the fragment to build the checkboxes. On failure it opens the retry dialog, whose
 * listener repeats this request from the same three fields.
 */
package com.melvero.mca.go.preferences.fragments;

import com.melvero.mca.gvpclient.model.Interest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;

import app.aura.profile.GvpSession;
import app.gvp.error.GvpError;

import java.util.List;

/**
 * Callback for user interests request.
 */
public class UserInterestsCallback extends GVPRequestListener<List<Interest>> {

	public final NotificationsPreferenceFragment fragment;
	public final List interests;
	public final GvpSession session;

	public UserInterestsCallback(NotificationsPreferenceFragment fragment, GvpSession session, List interests) {
		this.fragment = fragment;
		this.session = session;
		this.interests = interests;
	}

	@Override
	public void onGvpRequestSuccess(List<Interest> userInterests) {
		NotificationsPreferenceFragment.getLogTag();
		// A null or empty user list is accepted, and populateInterests then shows every box
		// unticked.
		fragment.populateInterests(interests, userInterests);
	}

	@Override
	public void onGvpRequestFailure(GvpError error) {
		NotificationsPreferenceFragment.getLogTag();
		fragment.showRetryDialog(new RetryUserInterestsListener(this));
	}
}
