package com.melvero.mca.gvpclient.request.util;

import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.melvero.mca.gvpclient.throwables.GVPServerResponseException;

import app.aura.profile.GvpSessionManager;

/**
 * <p>
 * Política de reintento por defecto para RoboSpice.
 * No reintenta tras un error de respuesta del servidor.
 * </p>
 */
public class GVPNormalRetryPolicy extends DefaultRetryPolicy
{
	/**
	 * Once set, the retry count stays zero for the life of this policy, because nothing clears it.
	 */
	public boolean serverErrorSeen = false;
	
    public GVPNormalRetryPolicy() 
    {
    	// The default is three retries with a 10,000 ms step.
    	this(3, 10000);
    }
    
	public GVPNormalRetryPolicy(int retryCount) 
	{
    	this(retryCount, 10000);
    }

    /**
     * @param retryCount
     *            : number of retry before reaching failure.
     * @param backOffTimeStepMillis
     *            : number of milliseconds to wait between the 2 last tries
     */
    public GVPNormalRetryPolicy(int retryCount, long backOffTimeStepMillis) 
    {
        // A multiplier of 1 keeps the wait the same between tries.
        super(retryCount, backOffTimeStepMillis, 1f);
    }
    
	@Override
	public int getRetryCount() 
	{
		if (!GvpSessionManager.isSpiceStarted() || serverErrorSeen) 
		{
			return 0;
		} 
		else 
		{
			return super.getRetryCount();
		}
	}

	@Override
	public void retry(SpiceException e) 
	{
		// A network failure caused by a server response error stops further retries without the
		// default back-off. Any other error takes the default path.
		if (e instanceof NetworkException && e.getCause() != null && e.getCause() instanceof GVPServerResponseException)  
		{
			serverErrorSeen = true;
		}
		else
		{
			super.retry(e);
		}
	}
}
