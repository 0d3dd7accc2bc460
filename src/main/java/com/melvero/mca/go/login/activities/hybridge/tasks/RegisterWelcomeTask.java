/*
 * doInBackground gets a JSON object from its params via prepareForBackgroundTask, sends it to
 * mHybridge.updateState and returns that object unchanged; when the update throws a
 * NullPointerException, the exception is caught and the input is returned all the same.
 */
package com.melvero.mca.go.login.activities.hybridge.tasks;

import android.app.Activity;

import mobile.go.client.core.hybridge.tasks.base.HybridgeTask;

import org.json.JSONObject;

public class RegisterWelcomeTask extends HybridgeTask
{
	public static final String TAG = RegisterWelcomeTask.class.getSimpleName();

	public RegisterWelcomeTask(Activity activity)
	{
		super(activity);
	}

	@Override
	public JSONObject doInBackground(Object... params)
	{
		JSONObject jsonIn = prepareForBackgroundTask(params);
		try
		{
			mHybridge.updateState(jsonIn);
		} catch (NullPointerException e)
		{
		    String sMsg = "Problem with JSON object " + e.getMessage();
		}
		return jsonIn;
	}
}
