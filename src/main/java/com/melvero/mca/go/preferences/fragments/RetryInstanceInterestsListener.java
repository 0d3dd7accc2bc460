/*
 * Repeats the instance interests request with the failed callback's fragment and session, so a
 * retry skips sign-in and reuses that session.
 */
package com.melvero.mca.go.preferences.fragments;

import android.content.DialogInterface;

/**
 * Retry listener for failed instance interest requests.
 */
public class RetryInstanceInterestsListener implements DialogInterface.OnClickListener {

	public final InstanceInterestsCallback callback;

	public RetryInstanceInterestsListener(InstanceInterestsCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		callback.fragment.loadInstanceInterests(callback.session);
	}
}
