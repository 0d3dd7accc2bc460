/*
 * Starts the application's services at launch: Koin dependency injection, the Stetho debug bridge,
 * Glide's view tag, system observers, a global RxJava error handler and an ANR watchdog.
 * initDependencies must run before registerVolumeObserver and registerBackgroundObserver, because
 * both fetch their observers from the global Koin container through getKoinInstance. RxJava errors
 * that cannot be delivered are unwrapped and then either ignored or handed to the thread's
 * uncaught-exception handler. The ANR watchdog postpones short stalls and sends longer ones to the
 * log, and in release builds also to Crashlytics.
 */
package com.melvero.mca.go.utils

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.bumptech.glide.request.target.ViewTarget
import com.facebook.stetho.Stetho
import com.github.anrwatchdog.ANRWatchDog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import analytics2.AnalyticsTracker
import app.di.modules.AppModule
import app.di.modules.AppModule2
import app.di.modules.AudioModule
import app.di.modules.BffRepositoryModule
import app.di.modules.ComponentModule
import app.di.modules.CoreModule
import app.di.modules.CoroutineModule
import app.di.modules.FeatureOverrideModule
import app.di.modules.ModuleProvider
import app.di.modules.NetworkLiveDataModule
import app.di.modules.QuadezoRepositoryModule
import app.di.modules.RepositoryModule
import app.di.modules.RxModule
import app.di.modules.Send2TVModule
import app.di.modules.SettingsModule
import app.di.modules.ToolbarModule
import app.di.modules.UserProperties
import app.di.modules.VodDetailModule
import app.lifecycle.ActivityLifecycleObserver
import app.aura.profile.InitGuard
import com.melvero.mca.go.application.PayTVApplication
import com.melvero.mca.go.send2tv.listeners.play.VolumeObserver
import com.tid.enjoy.BuildConfig
import com.tid.enjoy.R
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import java.net.SocketException
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/**
 * Bootstrap code of PayTVApplication, organized in smaller functions
 * to keep the main class manageable.
 */
val applicationModules: List<ModuleProvider> = listOf(BffRepositoryModule, UserProperties, AudioModule, VodDetailModule,
        ToolbarModule, AppModule, SettingsModule, AppModule2, CoreModule, ComponentModule, RepositoryModule,
        RxModule, NetworkLiveDataModule, Send2TVModule, CoroutineModule, FeatureOverrideModule, QuadezoRepositoryModule)

/**
 * Starts the global Koin container for this Context. InitGuard.ensureInitialized runs after the
 * Android context is bound but before any module is loaded. Modules are loaded in the order of
 * applicationModules.
 */
fun Context.initDependencies() {
    startKoin {
        androidContext(this@initDependencies)  // bind the Android context
        InitGuard.ensureInitialized()
        modules(applicationModules.map { it.module() })
    }
}

/**
 * Requires PayTVApplication.instance to be set already. Called on it as a Context, so that the
 * Application's own initDependencies (the I18n one) doesn't hide this Koin start.
 */
fun initAppServices() {
    (PayTVApplication.instance as Context).initDependencies()
}

/**
 * Reads the globally started Koin instance, so it only works after initDependencies has run.
 */
private fun getKoinInstance() = GlobalContext.get().koin

fun initStetho() {
    Stetho.initializeWithDefaults(PayTVApplication.instance)
}

fun initGlide() {
    // Glide keeps its request tag under this view id
    ViewTarget.setTagId(R.id.glide_tag)
}

/**
 * The true flag notifies for descendant URIs as well, so the injected VolumeObserver sees any
 * change under Settings.System, not only volume keys.
 */
fun Application.registerVolumeObserver() {
    contentResolver.registerContentObserver(android.provider.Settings.System.CONTENT_URI, true,
            getKoinInstance().get<VolumeObserver>())
}

/**
 * ProcessLifecycleOwner sends ON_STOP when the app as a whole leaves the foreground, not when a
 * single activity stops, so the analytics event fires once per trip to the background.
 */
fun Application.registerBackgroundObserver() {
    ProcessLifecycleOwner.get().lifecycle
            .addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                fun onMoveToBackground() {
                    AnalyticsTracker.sendTopAppEventToGTM(this@registerBackgroundObserver)
                }
            })
    registerActivityLifecycleCallbacks(getKoinInstance().get<ActivityLifecycleObserver>())
}

/**
 * An UndeliverableException is unwrapped one level. If its cause is null, the value matches no
 * branch and is ignored. For example, a SocketException is ignored, while an IllegalStateException
 * is passed to the current thread's uncaught-exception handler, which usually ends the process.
 */
fun initRxErrorHandler() {
    RxJavaPlugins.setErrorHandler { error ->
        var original: Throwable? = error
        if (original is UndeliverableException) {
            original = original.cause
        }

        when (original) {
        // Normal if there's no network connectivity.
            is IOException, is SocketException, is InterruptedException -> Unit

        // Probably a bug somewhere in the code.
            is NullPointerException, is IllegalArgumentException, is IllegalStateException ->
                Thread.currentThread().uncaughtExceptionHandler
                        .uncaughtException(Thread.currentThread(), original)

        // Unknown type of error, ignored.
            else -> Unit
        }
    }
}

fun startAnrWatchDog() {
    Log.i(PayTVApplication.simpleName, "[initANRWatchDog] DEBUG == ${BuildConfig.DEBUG}")
    // Checks the main thread every 4000 ms. The interceptor returns how many more milliseconds to
    // wait before reporting. On a first hit at 4000 ms it returns 1000, so reporting is deferred
    // by 1000 ms. Once the stall reaches 5000 ms, the result is 0 or less and the ANR goes to the
    // listener.
    ANRWatchDog(4000)
            .setANRInterceptor { currentTimeout ->
                // ANRs shorter than 5 seconds are postponed for the remaining time
                val anrEstimation: Long = 5000 - currentTimeout
                if (anrEstimation > 0) {
                    handleAnrWarning(currentTimeout, anrEstimation)
                }
                anrEstimation
            }
            // Only ANRs that were not postponed reach the listener
            .setANRListener { handleAnrError(it) }
            .setReportMainThreadOnly()
            .start()
}

fun logAnrWarning(currentTimeout: Long, anrEstimation: Long) {
    Log.i(PayTVApplication.simpleName, "[sendAnrWarning] Intercepted ANR that is too short ($currentTimeout ms), postponing for $anrEstimation ms.")
}

fun handleAnrWarning(currentTimeout: Long, anrEstimation: Long) {
    logAnrWarning(currentTimeout, anrEstimation)
}

/**
 * Always logged. Sent to Crashlytics only when the build type name contains the lowercase text
 * release, so "release" matches and "debug" does not.
 */
fun sendAnrError(anr: Throwable) {
    val msg = "[sendAnrError] $anr ${anr.cause} ${anr.message} ${anr.stackTraceString}"
    Log.e(PayTVApplication.simpleName, msg)
    if (BuildConfig.BUILD_TYPE.contains("release")) {
        FirebaseCrashlytics.getInstance().recordException(anr)
    }
}

fun handleAnrError(anr: Throwable) {
    sendAnrError(anr)
}

/**
 * Formats the full stack trace, including causes, through Android's Log helper.
 */
val Throwable.stackTraceString: String
    get() = Log.getStackTraceString(this)
