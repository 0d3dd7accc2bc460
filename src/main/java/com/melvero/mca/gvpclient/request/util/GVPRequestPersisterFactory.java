/*
 * Chooses the cache persister that RoboSpice uses for each class. For a GVPRequest subclass it
 * creates a throwaway instance only to call getType, then builds a persister that stores
 * GVPResponse data, parses with that Type and matches on the request class. A null type or a
 * thrown Exception falls through to a plain persister keyed on clazz itself.
 */
package com.melvero.mca.gvpclient.request.util;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.file.InFileObjectPersister;
import com.octo.android.robospice.persistence.file.InFileObjectPersisterFactory;
import com.melvero.mca.gvpclient.request.GVPRequest;
import com.melvero.mca.gvpclient.request.GVPResponse;

import java.io.File;
import java.lang.reflect.Type;

public class GVPRequestPersisterFactory extends InFileObjectPersisterFactory  
{
	
	public GVPRequestPersisterFactory(Application application, File cacheFolder) throws CacheCreationException
	{
		super(application, cacheFolder);
		setAsyncSaveEnabled(false);
	}
	
	public final <T> T instantiate(Class<T> clazz) 
	{
		try
		{
			// newInstance needs an accessible no-argument constructor; any failure becomes an
			// AssertionError, which is an Error, so the catch of Exception below does not absorb
			// it.
			return clazz.newInstance();
		}
		catch (Exception e) 
		{
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> InFileObjectPersister<T> createInFileObjectPersister(Class<T> clazz, File cacheFolder) throws CacheCreationException
	{
		if (GVPRequest.class.isAssignableFrom(clazz)) 
		{
			try 
			{
				GVPRequest<?> request = (GVPRequest<?>) instantiate(clazz);  
				final Type type = request.getType();
				
				if (type != null) 
				{
					// The handled class is GVPResponse while persisterClass is the request class,
					// so canHandleClass matches the request class.
					return new GVPRequestPersister<T>(getApplication(), (Class<T>) GVPResponse.class, cacheFolder, type, clazz);
				}
			}
			catch (Exception e) 
			{	
			}
		} 
		else if (GVPResponse.class.equals(clazz))
		{
			// GVPResponse itself, like any other class, gets a persister whose read Type, handled
			// class and matched class are all clazz.
			return new GVPRequestPersister<T>(getApplication(), clazz, cacheFolder);
		}
		
		return new GVPRequestPersister<T>(getApplication(), clazz, cacheFolder);
	}
}
