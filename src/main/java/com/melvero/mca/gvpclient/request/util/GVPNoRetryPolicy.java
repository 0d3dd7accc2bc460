package com.melvero.mca.gvpclient.request.util;

import com.octo.android.robospice.retry.DefaultRetryPolicy;

import app.aura.profile.GvpSessionManager;

/**
 * <p>
 * Politica de No recargas para RoboSpice.
 * No realiza ningún reintento.
 * </p>
 */
public final class GVPNoRetryPolicy extends DefaultRetryPolicy 
{
	public GVPNoRetryPolicy() 
	{
		// Zero retries with a 500 ms step and a flat multiplier; the spice check below also yields
		// zero.
		super(0, 500, 1f);
	}

	@Override
	public int getRetryCount() 
	{
		if (!GvpSessionManager.isSpiceStarted()) 
		{
			return 0;
		} 
		else 
		{
			return super.getRetryCount();
		}
	}
}
