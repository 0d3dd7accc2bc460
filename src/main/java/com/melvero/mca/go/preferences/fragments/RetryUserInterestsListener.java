/*
 * Repeats the user interests request with the failed callback's fragment, session and instance
 * list, without signing in again or refetching available interests.
 */
package com.melvero.mca.go.preferences.fragments;

import android.content.DialogInterface;

/**
 *   Listener to retry user interests request.
 */
public class RetryUserInterestsListener implements DialogInterface.OnClickListener {

	public final UserInterestsCallback callback;

	public RetryUserInterestsListener(UserInterestsCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.fragment.loadUserInterests(callback.session, callback.interests);
	}
}
