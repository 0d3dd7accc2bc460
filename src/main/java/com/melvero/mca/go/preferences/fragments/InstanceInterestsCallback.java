/*
 * Takes the list of available interests and starts the fragment's second request, for the user's
 * own interests, passing the list along. On failure it opens the fragment's retry dialog, and the
 * retry listener reads this callback's public fragment and session to repeat the request.
 */
package com.melvero.mca.go.preferences.fragments;

import com.melvero.mca.gvpclient.model.Interest;
import com.melvero.mca.gvpclient.request.GVPRequestListener;

import app.aura.profile.GvpSession;
import app.gvp.error.GvpError;

import java.util.List;

/**
 * Callback for instance interests request.
 */
public class InstanceInterestsCallback extends GVPRequestListener<List<Interest>> {

	public final GvpSession session;
	public final NotificationsPreferenceFragment fragment;

	public InstanceInterestsCallback(NotificationsPreferenceFragment fragment, GvpSession session) {
		this.fragment = fragment;
		this.session = session;
	}

	@Override
	public void onGvpRequestSuccess(List<Interest> interestsList) {
		NotificationsPreferenceFragment.getLogTag();
		// If no interests are available, the chain stops here, so the screen gets no checkboxes
		// and no submit button.
		if (interestsList == null || interestsList.isEmpty()) {
			return;
		}
		fragment.loadUserInterests(session, interestsList);
	}

	@Override
	public void onGvpRequestFailure(GvpError error) {
		NotificationsPreferenceFragment.getLogTag();
		fragment.showRetryDialog(new RetryInstanceInterestsListener(this));
	}
}
