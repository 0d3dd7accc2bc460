/*
 * Caches request results as JSON files for RoboSpice and parses them with a separately held Type,
 * so generic responses can be read back. Loading goes through getCacheFileFor,
 * isCachedAndNotExpired and readCacheDataFromFile, which uses openInputStream and JsonMapper.
 * Saving goes through saveDataToCacheAndReturnData, which skips error responses, and then saveData
 * with openOutputStream and a JSON generator. The two open methods return plain file streams, and
 * a subclass overrides them to change the bytes in both directions.
 */
package com.melvero.mca.gvpclient.request.util;

import android.app.Application;

import com.fasterxml.jackson.core.JsonGenerator;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.octo.android.robospice.persistence.file.InFileObjectPersister;
import com.melvero.mca.gvpclient.request.GVPResponse;

import app.json.JsonMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class GVPRequestPersister<T> extends InFileObjectPersister<T>
{
	/**
	 * This is the Type given to JsonMapper on read; it can be more specific than the handled
	 * class, such as a full generic response type.
	 */
	public Type responseType = null;
	/**
	 * This class must match exactly for canHandleClass; it can differ from the handled class, as
	 * when the factory pairs a request class with GVPResponse data.
	 */
	public Class<?> persisterClass;
	public final static String persisterName = "GVPRequestPersister";
	
	@Override
	public boolean canHandleClass(Class<?> clazz)
	{		
		// equals is used, so a subclass of persisterClass is not accepted.
		return clazz.equals(persisterClass);
	}

	public GVPRequestPersister(Application application, Class<T> clazz, File cacheFolder, final Type type,  final Class<?> persisterClass) throws CacheCreationException
	{
		super(application, clazz, cacheFolder);


		responseType = type;
		this.persisterClass = persisterClass;
	}
	
	public GVPRequestPersister(Application application, Class<T> clazz, File cacheFolder) throws CacheCreationException
	{
		// With no separate type given, clazz serves as the read Type and as the matched class.
		this(application, clazz, cacheFolder, clazz, clazz);
	}

	@Override
	public boolean isCachedAndNotExpired(File cacheFile, long maxTimeInCacheMillisec) 
	{		
		boolean result = false;
		
		if (cacheFile.exists()) 
		{   
			result = true;
			
			// 0 means the cached data never expires
			if (maxTimeInCacheMillisec != 0) 
			{   
				// Example: a file last modified 5000 ms ago is fresh under a 10000 ms limit (5000
				// <= 10000) and expired under a 3000 ms limit.
				long deltaTSLastModified = System.currentTimeMillis() - cacheFile.lastModified();
				result = deltaTSLastModified <= maxTimeInCacheMillisec;
			}
		}
		
		return result;
	}
	
	@Override
	public T loadDataFromCache(Object cacheKey, long maxTimeInCacheMillisec) throws CacheLoadingException 
	{
		final File cacheFile = getCacheFileFor(cacheKey);

		// Diagnostic messages are built but not emitted
		String message = "[loadDataFromCache] " + cacheKey + " " + maxTimeInCacheMillisec + " " + cacheFile + " " + this;
		
		final T result;
		
		if (isCachedAndNotExpired(cacheFile, maxTimeInCacheMillisec))
		{
			result = readCacheDataFromFile(cacheFile);
		} 
		else 
		{
			// A missing or expired file yields null, which here stands for a miss.
			result = null;
		}
		
		message = "[loadDataFromCache.result] " + cacheKey + " " + result;
		
		return result;
	}

	
	
	@SuppressWarnings("unchecked")
	@Override
	public T readCacheDataFromFile(File cacheFile) throws CacheLoadingException
	{
		try 
		{
			// Diagnostic messages are built but not emitted
			String message = "[Persister.readCacheDataFromFile] CACHE HIT!! " + this.toString();

			// The file is opened twice: readStreamText uses up and closes the first stream to
			// build this text, so parsing needs a fresh stream from the start.
			message = " [Persister.readCacheDataFromFile.read]  FILE Content [" + readStreamText(openInputStream(cacheFile)) + "] ";
			
			// The cast to T is unchecked; the object's real class is whatever JsonMapper builds
			// from responseType.
			final T t = (T) JsonMapper.fromJsonStream(openInputStream(cacheFile), responseType);
			
			message = "[Persister.readCacheDataFromFile.read]  file " + cacheFile + " with response: " + t;
			
			return t;
		} 
		catch (FileNotFoundException e) 
		{
			String message = "[Persister.readCacheDataFromFile]  " + this;
			// A file that disappears between the existence check and opening counts as a miss, not
			// an error.
			return null;
		} 
		catch (Exception exception) 
		{
			String message = "[Persister.readCacheDataFromFile]  " + this;
			
			// Any other failure, in parsing or in setting up the stream, removes the file so the
			// next load misses instead of failing again; the cause is then rethrown, wrapped.
			cacheFile.delete();
			throw new CacheLoadingException(exception);
		}
	}
	
    
	public final void saveData(final T data, final Object cacheKey)
		throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	{
	    // OutputStreamWriter without a charset uses the platform default encoding.
	    JsonGenerator generator = JsonMapper.createGenerator(new OutputStreamWriter(openOutputStream(cacheKey)));

	    // When JsonMapper gives no generator, nothing is written.
	    if (generator != null)
	    {
    		generator.writeObject(data);
            
    		generator.flush();
            generator.close();
	    }
	}

	
	@Override
	public T saveDataToCacheAndReturnData(final T data, final Object cacheKey) throws CacheSavingException
	{
		if (data instanceof GVPResponse)
		{
			final GVPResponse<?> response = ((GVPResponse<?>) data);

			// A GVPResponse with null content or any non-zero statusCode, for example 3, is
			// returned unsaved; only successful responses and data of other types reach the file.
			if (response.getContent() == null || response.statusCode != 0)
			{
				return data; // error responses are not cached
			}
		}

		// Diagnostic messages are built but not emitted
		String message = "[Persister.saveDataToCacheAndReturnData]   cacheKey=" + cacheKey + this + " " + data;

		try
		{

			// In async mode the data is returned before the write finishes, and failures inside
			// the thread are swallowed instead of becoming CacheSavingException.
			if (isAsyncSaveEnabled())
			{
				new Thread()
				{ 
					@Override
					public void run()
					{
						try
						{
							saveData(data, cacheKey);
						}
						catch (final Exception e)
						{
							// Inside run, this refers to the Thread, not to the persister.
							String threadMessage = "[Persister.saveDataToCacheAndReturnData] isAsyncSaveEnabled ->  " + this + " " + e;
						}
					}
				}.start();
			}
			else
			{
				saveData(data, cacheKey);
			}

		}
		catch (Exception e)
		{
			message = "[Persister.saveDataToCacheAndReturnData]  " + this + " " + e;

			// Failures from a synchronous saveData arrive here and are wrapped as
			// CacheSavingException.
			throw new CacheSavingException(e);
		}
		return data;
	}

	@Override
	public String toString()
	{
		// identityHashCode tells apart instances that share the same classes and type.
		return "[" + System.identityHashCode(this) + " ,persisterClazz=" + persisterClass + " , type=" + responseType + ", class=" + getHandledClass() + "]";
	}
		
	public File getCacheFileFor(final Object cacheKey)
	{
		// cacheKey must be non-null; the name is the class prefix followed by toKey of the key's
		// string, for example "GVPRequestPersister_" plus that value for this class.
		final String key = getFilePrefix() + toKey(cacheKey.toString());
		return new File(getCacheFolder(), key);
	}

	public OutputStream openOutputStream(final Object cacheKey)
		throws FileNotFoundException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		// This is a plain file stream; the cipher exceptions are declared so that an override can
		// wrap it.
		return (new FileOutputStream(getCacheFileFor(cacheKey)));
	}

	public final String getFilePrefix()
	{
		// getClass is final in Object, so super.getClass() still returns the runtime class, and a
		// subclass instance gets its own simple name as prefix.
		return super.getClass().getSimpleName() + "_";
	}

	public InputStream openInputStream(final File cacheFile)
		throws FileNotFoundException, UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		// This is a plain file stream, open to the same kind of wrapping as openOutputStream.
		return (new FileInputStream(cacheFile));
	}
		
	/**
	 * The text is read line by line with "\n" added after each line, so lines "a" and "b" come
	 * back as "a\nb\n" whatever the original endings were, with a final newline even if the file
	 * had none.
	 */
	public static String readStreamText(InputStream is) throws IOException 
	{
	    
		BufferedReader bis = new BufferedReader(new InputStreamReader(is));
	    final StringBuilder sbuilder = new StringBuilder();

	    String line;
	    
	    while ((line = bis.readLine())!=null)
	    {
	    	sbuilder.append(line).append("\n");
	    }
	    
	    bis.close();
	    return sbuilder.toString();
	}
	
}
