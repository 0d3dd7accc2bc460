/*
 * Extends the JSON file cache so that every cache file is written and read through UrlCipher
 * streams keyed by a seed. getSeed takes the current session's access token and otherwise falls
 * back to the default device id, which is looked up once and kept in the static cachedSeed shared
 * by all instances. The seed is worked out again on every open, so a file written under one token
 * is read with the seed current at that moment; if parsing then fails, the parent
 * readCacheDataFromFile deletes the file.
 */
package com.melvero.mca.gvpclient.request.util;

import app.aura.profile.GvpConfiguration;
import app.aura.profile.GvpSession;
import app.aura.profile.GvpSessionManager;
import app.gvp.util.UrlCipher;

import com.octo.android.robospice.persistence.exception.CacheCreationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.NoSuchPaddingException;

public class GVPCipherRequestPersister<T> extends GVPRequestPersister<T>
{
	public final static String instanceId = UUID.randomUUID().toString();

	public static String cachedSeed = null;
	public final String getSeed()
	{
		GvpSession gvpSession = GvpSessionManager.getSession();
		String seed;
		
		// No session, no access token object or a null token string each select the device-id
		// fallback.
		if (gvpSession == null || gvpSession.getAccessToken() == null  || gvpSession.getAccessToken().token == null)
		{
			if (cachedSeed == null)
			{
				cachedSeed = GvpConfiguration.getDefaultDeviceId(getApplication().getApplicationContext());
			}
			seed = cachedSeed;
		}
		else
		{
			seed = gvpSession.getAccessToken().token;
		}
		
		return seed;
	}

	@Override
	public InputStream openInputStream(File cacheFile) throws FileNotFoundException, UnsupportedEncodingException,
		InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		return UrlCipher.wrapInputStream(getSeed(), new FileInputStream(cacheFile));
	}

	@Override
	public OutputStream openOutputStream(Object cacheKey) throws FileNotFoundException, UnsupportedEncodingException,
		InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		// The prefix from getCacheFileFor is this class's simple name, so these files never share
		// a name with those of a plain GVPRequestPersister.
		return UrlCipher.wrapOutputStream(getSeed(), new FileOutputStream(getCacheFileFor(cacheKey)));
	}

	@Override
	public String toString()
	{
		// Printing the persister calls getSeed, so it does the session lookup and may fill
		// cachedSeed.
		return super.toString() + " [, seed=" + getSeed() + "]";
	}

	protected GVPCipherRequestPersister() throws CacheCreationException
	{
		super(null, null, null);
	}	
}
