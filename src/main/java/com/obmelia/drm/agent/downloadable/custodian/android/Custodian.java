package com.obmelia.drm.agent.downloadable.custodian.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementHandoffDelegate;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementOptions;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.EntitlementRequest;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.InstallEntitlementAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.PayloadType;
import com.obmelia.drm.agent.downloadable.custodian.android.entitlement.ProvisioningAsyncCallback;
import com.obmelia.drm.agent.downloadable.custodian.android.exceptions.CustodianException;

import dalvik.system.DexClassLoader;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Entry point of the Custodian SDK.<br>
 * <br>
 * Provides initialization and release, creation of the content player and download manager, entitlement request
 * generation and response installation, device provisioning, time trust checks and logging settings.
 * The implementations are loaded by reflection from the internal package.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Custodian {

	/**
	 * Data holder class to contain all necessary configuration to be used during Custodian SDK initialization.
	 */
	public static class Initialization {
		/**
		 * Left null unless set; getClassLoader then falls back to the loader that defined the
		 * Initialization class.
		 */
		public ClassLoader							_classLoader;
		public Map<PKIType, byte[]>				_pkiData;
		public Context								_context;
		public byte[]								_runtimeActivationData;
		public boolean								_enableWidevinePrivacyMode;
		public byte[]								_widevineServiceCertificate;
		/**
		 * Built by toList: never empty, the required technology comes first and duplicates are
		 * removed.
		 */
		public List<DRMTechnology>					_enabledDRMTechnologies;

		/**
		 * Stays NONE unless setDefaultLogLevel is called. That setter rejects null.
		 */
		public LogLevel							_defaultLogLevel	= LogLevel.NONE;
		public LogCallback							_logCallback;

		/**
		 * Constructor to initialize with a {@link Context}, runtime activation data, PKI data, and enabled {@link DRMTechnology}.<br>
		 * <br>
		 * The application context of the given {@link Context} is kept.
		 * <br>
		 * @param context {@link Context} of your app.
		 * @param runtimeActivationData Runtime activation data.
		 * @param pkiData PKI data; must not be empty and no entry may be empty.
		 * @param enabledDRMTechnology DRM technology that should be used.
		 * @param additionalEnabledDRMTechnologies Further DRM technologies that should be used.
		 */
		public Initialization( Context context, byte[] runtimeActivationData, Map<PKIType, byte[]> pkiData, DRMTechnology enabledDRMTechnology, DRMTechnology... additionalEnabledDRMTechnologies ) {
			// Delegating first means the context and activation data are checked, and _pkiData is
			// set to an empty map, before pkiData is checked and replaces it.
			this( context, runtimeActivationData, enabledDRMTechnology, additionalEnabledDRMTechnologies );
			DEFENSE( "pkiData", pkiData );
			// An empty map is rejected. Only the four-argument constructor leaves _pkiData empty.
			DEFENSE_HAS_LENGTH( "pkiData", pkiData.size() );
			for ( Entry<PKIType, byte[]> entry : pkiData.entrySet() ) {
				// The key's string form is appended so the error names the offending entry:
				// "pkiData#", then the key, then " is empty".
				String name = "pkiData#" + entry.getKey();
				DEFENSE( name, entry.getValue() );
				DEFENSE_HAS_LENGTH( name, entry.getValue().length );
			}
			// The caller's map is stored by reference, not copied.
			_pkiData = pkiData;
		}

		public Initialization( Context context, byte[] runtimeActivationData, DRMTechnology enabledDRMTechnology, DRMTechnology... additionalEnabledDRMTechnologies ) {
			DEFENSE( "context", context );
			DEFENSE( "runtimeActivationData", runtimeActivationData );
			// Zero-length data fails here with INVALID_ARGUMENT before any prefix byte is read.
			DEFENSE_HAS_LENGTH( "runtimeActivationData", runtimeActivationData.length );
			// Runtime activation data must start with "INSI".
			if ( runtimeActivationData[0] != 'I' || runtimeActivationData[1] != 'N' || runtimeActivationData[2] != 'S' || runtimeActivationData[3] != 'I' ) {
				// A prefix mismatch is reported as DATA_PARSING_ERROR rather than
				// INVALID_ARGUMENT.
				throw new CustodianException( "Provided runtime activation data is not valid", CustodianError.DATA_PARSING_ERROR );
			}
			DEFENSE( "enabledDRMTechnology", enabledDRMTechnology );
			// The required technology is checked for null because it heads the list. The extra
			// technologies may be null or an empty array.
			_enabledDRMTechnologies = toList( enabledDRMTechnology, additionalEnabledDRMTechnologies );
			// The application context is kept whenever it is a different object, so a short-lived
			// context such as an Activity is not held by the static CUSTODIAN_INITIALIZATION.
			Context actualContex = context != context.getApplicationContext() ? context.getApplicationContext() : context;
			// A null application context is reported as INVALID_ARGUMENT under the name
			// actualContext.
			DEFENSE( "actualContext", actualContex );
			_context = actualContex;
			_runtimeActivationData = runtimeActivationData;
			// Default for initialization without PKI data. The five-argument constructor
			// overwrites it after its checks.
			_pkiData = Collections.emptyMap();
		}

		/**
		 * The insertion-ordered set drops duplicates and keeps first-seen order, so (A, B, A, C)
		 * gives [A, B, C]. A null or empty varargs array gives a one-element list.
		 */
		private List<DRMTechnology> toList( DRMTechnology enabledDRMTechnology, DRMTechnology[] additionalEnabledDRMTechnologies ) {
			Set<DRMTechnology> set = new LinkedHashSet<DRMTechnology>();
			set.add( enabledDRMTechnology );
			if ( additionalEnabledDRMTechnologies != null && additionalEnabledDRMTechnologies.length > 0 ) {
				for ( int index = 0; index < additionalEnabledDRMTechnologies.length; ++index ) {
					set.add( additionalEnabledDRMTechnologies[index] );
				}
			}
			// A new ArrayList is returned so the set itself is not exposed.
			return new ArrayList<DRMTechnology>( set );
		}

		public ClassLoader getClassLoader() {
			return _classLoader;
		}

		public Context getContext() {
			return _context;
		}

		public LogLevel getDefaultLogLevel() {
			return _defaultLogLevel;
		}

		public List<DRMTechnology> getEnabledDRMTechnologies() {
			return _enabledDRMTechnologies;
		}

		public LogCallback getLogCallback() {
			return _logCallback;
		}

		public Map<PKIType, byte[]> getPkiData() {
			return _pkiData;
		}

		public byte[] getRuntimeActivationData() {
			return _runtimeActivationData;
		}

		public byte[] getWidevineServiceCertificate() {
			return _widevineServiceCertificate;
		}

		public boolean isEnableWidevinePrivacyMode() {
			return _enableWidevinePrivacyMode;
		}

		/**
		 * Like the other setters below, a null argument is rejected with INVALID_ARGUMENT.
		 */
		public void setClassLoader( ClassLoader classLoader ) {
			DEFENSE( "classLoader", classLoader );
			_classLoader = classLoader;
		}

		public void setDefaultLogLevel( LogLevel logLevel ) {
			DEFENSE( "defaultLogLevel", logLevel );
			_defaultLogLevel = logLevel;
		}

		public void setEnableWidevinePrivacyMode( boolean enableWidevinePrivacyMode ) {
			_enableWidevinePrivacyMode = enableWidevinePrivacyMode;
		}

		public void setLogCallback( LogCallback logCallback ) {
			DEFENSE( "logCallback", logCallback );
			_logCallback = logCallback;
		}

		/**
		 * Both a null and a zero-length certificate are rejected.
		 */
		public void setWidevineServiceCertificate( byte[] widevineServiceCertificate ) {
			DEFENSE( "widevineServiceCertificate", widevineServiceCertificate );
			DEFENSE_HAS_LENGTH( "widevineServiceCertificate", widevineServiceCertificate.length );
			_widevineServiceCertificate = widevineServiceCertificate;
		}

	}

	public static interface CustodianComponent {
		// JUST A MARKER INTERFACE.
	}

	/**
	 * Set to true only after the delegate's initializeCustodian returns normally. releaseCustodian
	 * clears it even when release fails. Most entry points throw INVALID_STATE while it is false.
	 */
	public final static AtomicBoolean	CUSTODIAN_INITIALIZED		= new AtomicBoolean( false );
	/**
	 * Holds the Initialization from the last successful initializeCustodian. It is null before
	 * that and after release, and it is handed to every delegate constructor.
	 */
	public static Initialization		CUSTODIAN_INITIALIZATION	= null;

	/**
	 * Throws a {@link CustodianException} if the value is {@code null}.
	 * <br>
	 * @param name Name of the argument to be used when producing the error message.
	 * @param value Value of the argument to be checked.
	 */
	public final static void DEFENSE( String name , Object value ) {
		if ( value == null ) {
			throw new CustodianException( "Null value for " + name , CustodianError.INVALID_ARGUMENT );
		}
	}

	/**
	 * Throws a {@link CustodianException} if the length is not positive.
	 * <br>
	 * @param name Name of the argument to be used when producing the error message.
	 * @param length Length of the argument to be checked.
	 */
	public final static void DEFENSE_HAS_LENGTH( String name , int length ) {
		// Zero and negative lengths both fail. Callers check for null first because they read the
		// length from the value.
		if ( length <= 0 ) {
			throw new CustodianException( name + " is empty" , CustodianError.INVALID_ARGUMENT );
		}
	}

	/**
	 * Returns a new instance of {@link CustodianDownloadManager}.
	 * <br>
	 * @return An instance of the {@link CustodianDownloadManager}.
	 * @throws CustodianException If Custodian has not been initialized yet or the instance could not be created.
	 */
	@SuppressWarnings( "unchecked" )
	public final static CustodianDownloadManager createCustodianDownloadManagerInstance() {
		// Checked before any reflection, so an uninitialized call never loads the implementation
		// classes.
		if ( !CUSTODIAN_INITIALIZED.get() ) {
			throw new CustodianException( "Custodian has not been initialized yet", CustodianError.INVALID_STATE );
		}

		try {
			// getConstructor finds only public constructors, so the implementation must publicly
			// accept exactly the context delegate type.
			Class<? extends CustodianDownloadManager> downloadManagerClass = (Class<? extends CustodianDownloadManager>) loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.CustodianDownloadManagerImpl" );
			Class<?> contextDelegateClass = loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.CustodianContextDelegate" );
			// getDeclaredConstructor also finds non-public constructors. A new delegate is built
			// from the stored Initialization on every call.
			Constructor<?> contextDelegateConstructor = contextDelegateClass.getDeclaredConstructor( Custodian.Initialization.class );
			Object contextDelegate = contextDelegateConstructor.newInstance( CUSTODIAN_INITIALIZATION );
			Constructor<? extends CustodianDownloadManager> downloadManagerConstructor = downloadManagerClass.getConstructor( new Class<?>[] { contextDelegateClass } );
			CustodianDownloadManager downloadManager = downloadManagerConstructor.newInstance( contextDelegate );
			return downloadManager;
		}
		catch ( InvocationTargetException ex ) {
			// Exceptions thrown inside the implementation arrive wrapped. A CustodianException is
			// unwrapped so the caller sees its original error code; any other cause is wrapped
			// with INVALID_STATE.
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error creating CustodianDownloadManager instance: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			// Rethrown as is, so a CustodianException from loadClass or getClassLoader keeps its
			// error code instead of being rewrapped by the generic catch below.
			throw ex;
		}
		catch ( Exception ex ) {
			// Reached when reflection fails, for example a missing constructor, or a
			// ClassNotFoundException rethrown unchecked by loadClass. Errors are not caught here
			// and propagate unchanged.
			throw new CustodianException( "Error creating CustodianDownloadManager instance: " + ex.getMessage(), CustodianError.INVALID_STATE, ex );
		}

	}

	/**
	 * Returns a new instance of {@link CustodianPlayer}.
	 * <br>
	 * @return An instance of the {@link CustodianPlayer}.
	 * @throws CustodianException If Custodian has not been initialized yet or the instance could not be created.
	 */
	@SuppressWarnings( "unchecked" )
	public final static CustodianPlayer createCustodianPlayerInstance() {
		// Same sequence as createCustodianDownloadManagerInstance, with CustodianPlayerImpl as the
		// implementation.
		if ( !CUSTODIAN_INITIALIZED.get() ) {
			throw new CustodianException( "Custodian has not been initialized yet", CustodianError.INVALID_STATE );
		}

		try {
			Class<? extends CustodianPlayer> playerClass = (Class<? extends CustodianPlayer>) loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.CustodianPlayerImpl" );
			Class<?> contextDelegateClass = loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.CustodianContextDelegate" );
			Constructor<?> contextDelegateConstructor = contextDelegateClass.getDeclaredConstructor( Custodian.Initialization.class );
			Object contextDelegate = contextDelegateConstructor.newInstance( CUSTODIAN_INITIALIZATION );
			Constructor<? extends CustodianPlayer> playerConstructor = playerClass.getConstructor( new Class<?>[] { contextDelegateClass } );
			CustodianPlayer player = playerConstructor.newInstance( contextDelegate );
			return player;
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error creating CustodianPlayer instance: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error creating CustodianPlayer instance: " + ex.getMessage(), CustodianError.INVALID_STATE, ex );
		}

	}

	/**
	 * Ensures asynchronously that the device is provisioned.
	 * <br>
	 * @param callback An asynchronous callback that will be notified when the provisioning is done.
	 * @return A future representing the scheduled task.
	 * @throws CustodianException If Custodian has not been initialized yet or the operation could not be started.
	 */
	@SuppressWarnings( "unchecked" )
	public static Future<ProvisioningAsyncCallback> ensureDeviceProvisioned( final ProvisioningAsyncCallback callback ) {
		if ( !CUSTODIAN_INITIALIZED.get() ) {
			throw new CustodianException( "Custodian has not been initialized yet", CustodianError.INVALID_STATE );
		}

		try {
			// Built on StaticCustodianContextDelegate. Like most operations here, the method runs
			// on a fresh delegate instance made from the stored Initialization.
			Class<?> contextDelegateClass = loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.StaticCustodianContextDelegate" );
			Constructor<?> constructor = contextDelegateClass.getDeclaredConstructor( Custodian.Initialization.class );
			Object context = constructor.newInstance( CUSTODIAN_INITIALIZATION );
			Method method = contextDelegateClass.getMethod( "ensureDeviceProvisioned", new Class<?>[] { ProvisioningAsyncCallback.class } );
			// The callback is passed through without a null check, and the future comes straight
			// from the delegate.
			Future<ProvisioningAsyncCallback> result = (Future<ProvisioningAsyncCallback>) method.invoke( context, callback );
			return result;
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error installing entitlement response: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error installing entitlement response: " + ex.getMessage(), CustodianError.INVALID_STATE, ex );
		}

	}

	/**
	 * Generates an entitlement request.
	 * <br>
	 * @param payloadType Entitlement payload type of the request.
	 * @param uuid Data identifying the content that is being handled.
	 * @param options Entitlement options to be used during entitlement request generation.
	 * @return The generated entitlement request.
	 * @see PayloadType
	 */
	@SuppressWarnings( "unchecked" )
	public static EntitlementRequest generateEntitlementRequest( PayloadType payloadType, byte[] uuid, EntitlementOptions options ) {
		if ( !CUSTODIAN_INITIALIZED.get() ) {
			throw new CustodianException( "Custodian has not been initialized yet", CustodianError.INVALID_STATE );
		}

		try {
			Class<?> contextDelegateClass = loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.StaticCustodianContextDelegate" );
			Constructor<?> constructor = contextDelegateClass.getDeclaredConstructor( Custodian.Initialization.class );
			Object context = constructor.newInstance( CUSTODIAN_INITIALIZATION );
			Method method = contextDelegateClass.getMethod( "generateEntitlementRequest", new Class<?>[] { PayloadType.class, byte[].class, EntitlementOptions.class } );
			// Arguments are passed through unchecked. Validation, if any, happens in the delegate.
			EntitlementRequest result = (EntitlementRequest) method.invoke( context, payloadType, uuid, options );
			return result;
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				// Failures other than a CustodianException are reported as INVALID_ARGUMENT, not
				// INVALID_STATE.
				throw new CustodianException( "Error generating entitlement request: " + ex.getMessage(), CustodianError.INVALID_ARGUMENT, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error generating entitlement request: " + ex.getMessage(), CustodianError.INVALID_ARGUMENT, ex );
		}

	}

	public static boolean hasDexFile( Custodian.Initialization initialization ) {
		return false;
	}

	public static String getDexFileLocation( Context context ) {
		AssetManager assetManager = context.getAssets();

		try {
			assetManager.openFd( "inside.xed" );
		}
		catch ( IOException ex ) {
			throw new CustodianException( "Unable to load DEX file", CustodianError.DRM_INITIALIZATION_FAILED );
		}

		return null;
	}

	/**
	 * Returns null below API 21.
	 */
	public static String getCodeCacheDir( Custodian.Initialization initialization ) {
		String result = null;
		// getCodeCacheDir exists only from API 21. It is kept in a separate method annotated for
		// that level and reached only behind this check.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
			result = getCodeCacheDirV21( initialization );
		}
		return result;
	}

	@TargetApi ( Build.VERSION_CODES.LOLLIPOP )
	public static String getCodeCacheDirV21( Custodian.Initialization initialization ) {
		return initialization.getContext().getCodeCacheDir().getAbsolutePath();
	}

	/**
	 * Resolution order: the loader set in Initialization, else the loader of the Initialization
	 * class. With no Initialization, Custodian's own loader is used. The thread context loader is
	 * the last fallback, and INVALID_STATE is thrown if all of them are null.
	 */
	public static ClassLoader getClassLoader( Custodian.Initialization initialization ) {
		ClassLoader classLoader;
		// Callers pass null for the static-only lookups and when setLogCallback runs before
		// initialization.
		if ( initialization != null ) {
			classLoader = initialization.getClassLoader() != null ? initialization.getClassLoader() : initialization.getClass().getClassLoader();
		}
		else {
			classLoader = Custodian.class.getClassLoader();
		}
		if ( classLoader == null ) {
			classLoader = Thread.currentThread().getContextClassLoader();
		}
		if ( classLoader == null ) {
			throw new CustodianException( "Could not obtain class loader", CustodianError.INVALID_STATE );
		}
		ClassLoader result = classLoader;
		if ( hasDexFile( initialization ) ) {
			String dexFile = getDexFileLocation( initialization.getContext() );
			String codeCacheDir = getCodeCacheDir( initialization );
			result = new DexClassLoader( dexFile, codeCacheDir, null, classLoader );
		}
		return result;
	}

	@SuppressWarnings( "rawtypes" )
	public static Class loadClass( Custodian.Initialization initialization, String className ) {
		try {
			ClassLoader classLoader = getClassLoader( initialization );
			return classLoader.loadClass( className );
		}
		catch ( Throwable ex ) {
			// Any failure is rethrown without wrapping, including the checked
			// ClassNotFoundException. The callers' catch blocks map it to a CustodianException.
			throw sneakyThrow( ex );
		}
	}

	// Rethrows the given throwable unchanged without declaring checked exceptions.
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException sneakyThrow( Throwable thrown ) throws T {
		// The cast is unchecked and erased, so it never fails at run time. The RuntimeException
		// return type only lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}

	/**
	 * Returns the expiration date of the content protection library.
	 * <br>
	 * @return {@link Date} representing the Custodian expiration date, or {@code null} if there is no expiration date.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	public static final Date getExpirationDate() {
		if ( !CUSTODIAN_INITIALIZED.get() ) {
			throw new CustodianException( "Custodian has not been initialized yet", CustodianError.INVALID_STATE );
		}

		try {
			// Loaded with a null Initialization, so any class loader set at initialization is
			// ignored. The method is static and invoked without an instance.
			Class delegateClass = Custodian.loadClass( null, "com.obmelia.drm.agent.downloadable.custodian.android.internal.StaticCustodianContextDelegate" );
			java.lang.reflect.Method getRadExpirationDateMethod = delegateClass.getMethod( "getRadExpirationDate" );
			Long expirationDateTimestamp = (Long) getRadExpirationDateMethod.invoke( null );
			// A timestamp of zero means no expiration and yields null. Any other value is taken as
			// milliseconds since the epoch.
			Date expirationDate = expirationDateTimestamp != 0 ? new Date( expirationDateTimestamp ) : null;
			return expirationDate;
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error creating CustodianPlayer instance: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error creating CustodianPlayer instance: " + ex.getMessage(), CustodianError.INVALID_STATE, ex );
		}

	}

	/**
	 * Returns a list of supported DRM technologies.
	 * <br>
	 * @param context {@link Context} to be used.
	 * @return A list of supported {@link DRMTechnology}.
	 * @throws CustodianException if an error occurs while trying to produce supported DRM technologies.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	public static List<DRMTechnology> getSupportedDRMTechnologies( Context context ) {
		// No initialization check, so this can run before initializeCustodian. The context is
		// passed through without a null check.
		try {
			Class delegateClass = Custodian.loadClass( null, "com.obmelia.drm.agent.downloadable.custodian.android.internal.StaticCustodianContextDelegate" );
			Method getSupportedDRMTechnologiesMethod = delegateClass.getMethod( "getSupportedDRMTechnologies", new Class[] { Context.class } );
			List<DRMTechnology> supportedDRMTechnologies = (List<DRMTechnology>) getSupportedDRMTechnologiesMethod.invoke( null, context );
			return supportedDRMTechnologies;
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error retrieving supported DRM technologies: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error retrieving supported DRM technologies: " + ex.getMessage(), CustodianError.GENERAL_DRM_ERROR, ex );
		}

	}

	/**
	 * Returns a unique device ID.
	 * <br>
	 * @return Unique string associated with the device running the app.
	 */
	@SuppressWarnings( "unchecked" )
	public static String getUniqueDeviceID() {
		if ( !CUSTODIAN_INITIALIZED.get() ) {
			throw new CustodianException( "Custodian has not been initialized yet", CustodianError.INVALID_STATE );
		}

		try {
			// Uses the instance-based CustodianContextDelegate rather than the static delegate
			// used for provisioning and entitlements.
			Class<?> contextDelegateClass = Custodian.loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.CustodianContextDelegate" );
			Constructor<?> constructor = contextDelegateClass.getDeclaredConstructor( Custodian.Initialization.class );
			Object context = constructor.newInstance( CUSTODIAN_INITIALIZATION );
			Method method = contextDelegateClass.getMethod( "getUniqueDeviceID" );
			String result = (String) method.invoke( context );
			return result;
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error occurred while getting the unique device id: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error occurred while getting the unique device id: " + ex.getMessage(), CustodianError.GENERAL_DRM_ERROR, ex );
		}

	}

	/**
	 * Returns the version of the Custodian SDK.
	 * <br>
	 * @return A string that represents the Custodian SDK version.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	public static String getVersionString() {
		try {
			// No initialization check. The version method is static and invoked without an
			// instance.
			Class delegateClass = Custodian.loadClass( null, "com.obmelia.drm.agent.downloadable.custodian.android.internal.StaticCustodianContextDelegate" );
			Method getVersionStringMethod = delegateClass.getMethod( "getVersionString" );
			String result = (String) getVersionStringMethod.invoke( null );
			return result;
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error retrieving Custodian version string: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error retrieving Custodian version string: " + ex.getMessage(), CustodianError.GENERAL_DRM_ERROR, ex );
		}

	}

	/**
	 * Custodian initialization method, which must be called before the other Custodian methods
	 * that require initialization.
	 * <br>
	 * @param initialization Instance of {@link Custodian.Initialization} containing the data required for Custodian initialization.
	 * @throws CustodianException If Custodian has already been initialized or the initialization fails.
	 */
	@SuppressWarnings( "unchecked" )
	public final static void initializeCustodian( Custodian.Initialization initialization ) {
		// Null is rejected before the state check, with INVALID_ARGUMENT.
		DEFENSE( "initialization", initialization );

		// A second call while initialized fails with INVALID_STATE; releaseCustodian must run
		// first.
		if ( CUSTODIAN_INITIALIZED.get() ) {
			throw new CustodianException( "Custodian player is already initialized", CustodianError.INVALID_STATE );
		}

		try {
			// Uses the loader from the given Initialization, because CUSTODIAN_INITIALIZATION is
			// still null at this point.
			Class<?> contextDelegateClass = loadClass( initialization, "com.obmelia.drm.agent.downloadable.custodian.android.internal.CustodianContextDelegate" );
			Method initializeCustodianMethod = contextDelegateClass.getMethod( "initializeCustodian", Custodian.Initialization.class );
			// Invoked as a static method; no delegate instance is built here.
			initializeCustodianMethod.invoke( null, initialization );

			// Reached only if the delegate returned normally. A failed initialization leaves the
			// flag false, so the call can be repeated.
			CUSTODIAN_INITIALIZED.set( true );
			CUSTODIAN_INITIALIZATION = initialization;
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error initializing Custodian: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error initializing Custodian: " + ex.getMessage(), CustodianError.INVALID_STATE, ex );
		}

	}

	/**
	 * Installs asynchronously the response to a request generated by {@link Custodian#generateEntitlementRequest(PayloadType, byte[], EntitlementOptions)}.
	 * <br>
	 * @param entitlementResponse Response coming from the server.
	 * @param payloadType Entitlement payload type to be installed.
	 * @param entitlementOptions Entitlement options to be used.
	 * @param handoffDelegate The handoff delegate to be used.
	 * @param callback An asynchronous callback that will be notified when the installation is done.
	 * @return A future representing the scheduled task.
	 * @see PayloadType
	 */
	@SuppressWarnings( "unchecked" )
	public static Future<InstallEntitlementAsyncCallback.InstallEntitlementAsyncResult> installEntitlementResponseAsync( byte[] entitlementResponse, PayloadType payloadType, EntitlementOptions entitlementOptions, EntitlementHandoffDelegate handoffDelegate, InstallEntitlementAsyncCallback callback ) {
		if ( !CUSTODIAN_INITIALIZED.get() ) {
			throw new CustodianException( "Custodian has not been initialized yet", CustodianError.INVALID_STATE );
		}

		try {
			Class<?> contextDelegateClass = loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.StaticCustodianContextDelegate" );
			Constructor<?> constructor = contextDelegateClass.getDeclaredConstructor( Custodian.Initialization.class );
			Object context = constructor.newInstance( CUSTODIAN_INITIALIZATION );
			Class<?>[] parameterTypes = new Class<?>[] { byte[].class, PayloadType.class, EntitlementOptions.class, EntitlementHandoffDelegate.class, InstallEntitlementAsyncCallback.class };
			Method method = contextDelegateClass.getMethod( "installEntitlementResponseAsync", parameterTypes );
			// All five arguments are passed through unchecked to the delegate.
			Future<InstallEntitlementAsyncCallback.InstallEntitlementAsyncResult> result = (Future<InstallEntitlementAsyncCallback.InstallEntitlementAsyncResult>) method.invoke( context, entitlementResponse, payloadType, entitlementOptions, handoffDelegate, callback );
			return result;
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				// Failures other than a CustodianException are reported as INVALID_ARGUMENT.
				throw new CustodianException( "Error installing entitlement response: " + ex.getMessage(), CustodianError.INVALID_ARGUMENT, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error installing entitlement response: " + ex.getMessage(), CustodianError.INVALID_ARGUMENT, ex );
		}

	}

	/**
	 * <b>Returns whether Custodian has already been initialized.</b>
	 * <br>
	 * @return {@code true} if {@link Custodian#initializeCustodian(Custodian.Initialization)} has succeeded and Custodian has not been released; {@code false} otherwise.
	 */
	public final static boolean isInitialized() {
		return CUSTODIAN_INITIALIZED.get();
	}

	/**
	 * Returns the time trust state of the device.
	 * <br>
	 * @return {@code true} time is trusted, {@code false} otherwise.
	 */
	@SuppressWarnings( "unchecked" )
	public static boolean isTimeTrusted() {
		if ( !CUSTODIAN_INITIALIZED.get() ) {
			throw new CustodianException( "Custodian has not been initialized yet", CustodianError.INVALID_STATE );
		}

		try {
			Class<?> contextDelegateClass = loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.StaticCustodianContextDelegate" );
			Constructor<?> constructor = contextDelegateClass.getDeclaredConstructor( Custodian.Initialization.class );
			Object context = constructor.newInstance( CUSTODIAN_INITIALIZATION );
			Method method = contextDelegateClass.getMethod( "isTimeTrusted" );
			// The delegate's Boolean result is unboxed into the primitive return value.
			boolean result = (Boolean) method.invoke( context );
			return result;
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error occurred while checking if time is trusted: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error occurred while checking if time is trusted: " + ex.getMessage(), CustodianError.GENERAL_DRM_ERROR, ex );
		}

	}

	/**
	 * Performs a device integrity check asynchronously.
	 * <br>
	 * @param contextCallChain {@link Context} to be used for the check.
	 * @param callback {@link DeviceIntegrityCheckAsyncCallback} to be notified when the check is done.
	 * @return A future representing the scheduled task.
	 */
	@SuppressWarnings( "unchecked" )
	public static Future<DeviceIntegrityCheckResult> performDeviceIntegrityCheckAsync( Context contextCallChain, DeviceIntegrityCheckAsyncCallback callback ) {
		if ( !CUSTODIAN_INITIALIZED.get() ) {
			throw new CustodianException( "Custodian has not been initialized yet", CustodianError.INVALID_STATE );
		}
		// The state check comes first, so an uninitialized call reports INVALID_STATE even when
		// the context is null. The callback is not checked here.
		Custodian.DEFENSE( "context", contextCallChain );

		try {
			Class<?> contextDelegateClass = loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.StaticCustodianContextDelegate" );
			Constructor<?> constructor = contextDelegateClass.getDeclaredConstructor( Custodian.Initialization.class );
			Object context = constructor.newInstance( CUSTODIAN_INITIALIZATION );
			Class<?>[] parameterTypes = new Class<?>[] { Context.class, DeviceIntegrityCheckAsyncCallback.class };
			Method method = contextDelegateClass.getMethod( "performDeviceIntegrityCheckAsync", parameterTypes );
			Future<DeviceIntegrityCheckResult> result = (Future<DeviceIntegrityCheckResult>) method.invoke( context, contextCallChain, callback );
			return result;
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error occurred while performing integrity check: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error occurred while performing integrity check: " + ex.getMessage(), CustodianError.GENERAL_DRM_ERROR, ex );
		}

	}

	/**
	 * Releases Custodian. The initialized state is cleared even if the release fails, so that
	 * {@link Custodian#initializeCustodian(Custodian.Initialization)} can be called again.
	 * <br>
	 * @throws CustodianException If Custodian has not been initialized yet or the release fails.
	 */
	@SuppressWarnings( "unchecked" )
	public static void releaseCustodian() {
		if ( !CUSTODIAN_INITIALIZED.get() ) {
			throw new CustodianException( "Custodian has not been initialized yet", CustodianError.INVALID_STATE );
		}

		try {
			Class<?> contextDelegateClass = loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.CustodianContextDelegate" );
			Method releaseCustodianMethod = contextDelegateClass.getMethod( "releaseCustodian" );
			// Invoked as a static method; no delegate instance is created for release.
			releaseCustodianMethod.invoke( null );
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error releasing Custodian instance: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error releasing Custodian instance: " + ex.getMessage(), CustodianError.GENERAL_DRM_ERROR, ex );
		}
		finally {
			// Runs on success and failure alike. A failed release still leaves Custodian
			// uninitialized, so initializeCustodian can be called again.
			CUSTODIAN_INITIALIZED.set( false );
			// Cleared after the flag, so later calls fail the flag check before they would read
			// this field.
			CUSTODIAN_INITIALIZATION = null;
		}

	}

	/**
	 * Resets the Custodian license stores.
	 * <br>
	 * @throws CustodianException If Custodian has not been initialized yet or the reset fails.
	 */
	public final static void resetLicenseStore() {
		if ( !CUSTODIAN_INITIALIZED.get() ) {
			throw new CustodianException( "Custodian has not been initialized yet", CustodianError.INVALID_STATE );
		}

		try {
			// Like the entitlement calls, this runs on a fresh StaticCustodianContextDelegate
			// built from the stored Initialization.
			Class<?> contextDelegateClass = loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.StaticCustodianContextDelegate" );
			Constructor<?> constructor = contextDelegateClass.getDeclaredConstructor( Custodian.Initialization.class );
			Object context = constructor.newInstance( CUSTODIAN_INITIALIZATION );
			Method method = contextDelegateClass.getMethod( "resetLicenseStore" );
			method.invoke( context );
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error resetting Custodian license stores: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error resetting Custodian license stores: " + ex.getMessage(), CustodianError.GENERAL_DRM_ERROR, ex );
		}
	}

	/**
	 * Sets the log callback to be invoked for each log line.
	 * <br>
	 * @param logCallback The custom log callback which is called for every log line.
	 * @throws CustodianException If the callback is {@code null} or could not be set.
	 */
	@SuppressWarnings( "unchecked" )
	public static void setLogCallback( LogCallback logCallback ) {
		// No initialization check. Before initializeCustodian, CUSTODIAN_INITIALIZATION is null
		// and the delegate class is resolved through Custodian's own class loader.
		DEFENSE( "logCallback", logCallback );

		try {
			Class<?> contextDelegateClass = loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.CustodianContextDelegate" );
			Method setLogCallbackMethod = contextDelegateClass.getMethod( "setLogCallback", LogCallback.class );
			// Invoked as a static method, so the callback is set without a delegate instance.
			setLogCallbackMethod.invoke( null, logCallback );
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error occurred while setting the log callback: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error occurred while setting the log callback: " + ex.getMessage(), CustodianError.GENERAL_DRM_ERROR, ex );
		}

	}

	/**
	 * Sets the log level to be used for logging.
	 * <br>
	 * @param logLevel The new log level to be set for logging.
	 * @throws CustodianException If Custodian has not been initialized yet or the level is {@code null}.
	 */
	@SuppressWarnings( "unchecked" )
	public static void setLogLevel( LogLevel logLevel ) {
		if ( !CUSTODIAN_INITIALIZED.get() ) {
			throw new CustodianException( "Custodian has not been initialized yet", CustodianError.INVALID_STATE );
		}
		// The state check precedes this null check, so an uninitialized call reports INVALID_STATE
		// even for a null level.
		DEFENSE( "logLevel", logLevel );

		try {
			Class<?> contextDelegateClass = loadClass( CUSTODIAN_INITIALIZATION , "com.obmelia.drm.agent.downloadable.custodian.android.internal.CustodianContextDelegate" );
			Method setLogLevelMethod = contextDelegateClass.getMethod( "setLogLevel", LogLevel.class );
			// Invoked as a static method, like setLogCallback.
			setLogLevelMethod.invoke( null, logLevel );
		}
		catch ( InvocationTargetException ex ) {
			if ( ex.getTargetException() instanceof CustodianException ) {
				throw (CustodianException) ex.getTargetException();
			}
			else {
				throw new CustodianException( "Error occurred while setting the log level: " + ex.getMessage(), CustodianError.INVALID_STATE, ex.getTargetException() );
			}
		}
		catch ( CustodianException ex ) {
			throw ex;
		}
		catch ( Exception ex ) {
			throw new CustodianException( "Error occurred while setting the log level: " + ex.getMessage(), CustodianError.GENERAL_DRM_ERROR, ex );
		}

	}

}
