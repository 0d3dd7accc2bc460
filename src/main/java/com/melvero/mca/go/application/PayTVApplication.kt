/*
 * Sets up the Android process once at start. It stores the running object in a static slot,
 * configures the internationalization manager, and then calls the other init helpers, a job
 * creator and the observer registrations in a fixed order. getContext wraps the stored object, so
 * it has something to wrap only after onCreate has run. On termination the Koin container is
 * stopped before the framework callback.
 */
package com.melvero.mca.go.application

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import app.i18n.I18nManager
import e.g.app.resources.ResourcesContextWrapper
import app.http.OkHttpUrlFetcher
import app.scheduling.DefaultSchedulerProvider
import app.swrve.SwrveIntegration
import app.util.AppInitializer
import com.melvero.mca.go.utils.initAppServices
import com.melvero.mca.go.utils.initGlide
import com.melvero.mca.go.utils.initRxErrorHandler
import com.melvero.mca.go.utils.initStetho
import com.melvero.mca.go.utils.network.NetworkSchedulerService
import com.melvero.mca.go.utils.registerBackgroundObserver
import com.melvero.mca.go.utils.registerVolumeObserver
import com.melvero.mca.go.utils.startAnrWatchDog
import org.koin.core.KoinComponent
import org.koin.core.context.stopKoin

class PayTVApplication : Application(), KoinComponent {

    companion object {
        var instance: PayTVApplication? = null
            private set

        val simpleName: String = PayTVApplication::class.java.simpleName

        /**
         * Builds a new ResourcesContextWrapper on each call around whatever instance holds, and
         * instance stays null until onCreate assigns it.
         */
        fun getContext(): Context = ResourcesContextWrapper(instance)

    }

    fun initDependencies() {
        // Gives the internationalization manager the default shared preferences, a scheduler
        // provider and an HTTP fetcher; onCreate calls this before any other setup step.
        I18nManager.init(
                PreferenceManager.getDefaultSharedPreferences(this),
                DefaultSchedulerProvider(),
                OkHttpUrlFetcher()
        )
    }

    override fun onCreate() {
        super.onCreate()

        // This is assigned first, so any later step that reaches instance or getContext finds this
        // object rather than null.
        instance = this

        initDependencies()

        initAppServices()

        SwrveIntegration.initSwrve()

        initGlide()

        initRxErrorHandler()

        AppInitializer.initialize(this)

        initStetho()

        NetworkSchedulerService.JobCreator.createNewJob()

        registerVolumeObserver()

        registerBackgroundObserver()

        startAnrWatchDog()
    }

    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }
}
