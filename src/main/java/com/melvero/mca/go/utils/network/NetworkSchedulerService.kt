/*
 * Listens for connectivity changes on internet-capable Wi-Fi or cellular networks by registering a
 * NetworkStatusMonitor callback when a scheduled job runs. The companion JobCreator schedules that
 * job under an ID kept in AppPreferences. Before scheduling, it cancels any earlier job with the
 * same ID. Each run first unregisters the single lazily created callback and then registers it
 * again, so at most one registration of it is active.
 */
package com.melvero.mca.go.utils.network

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkRequest
import android.util.Log
import app.config.env.AppPreferences
import connectivity.monitor.NetworkStatusMonitor
import connectivity.monitor.isJobScheduled
import app.aura.profile.GvpConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.get
import org.koin.core.inject

/**
 * Detects network changes
 */
class NetworkSchedulerService : JobService(), KoinComponent {

    /**
     * Koin injected variables
     */
    private val connectivityManager by inject<ConnectivityManager>()

    /**
     * Instance for the network callback
     */
    private val networkCallback: NetworkStatusMonitor by lazy { NetworkStatusMonitor(this) }

    /**
     * Returning true tells the system the job is still running after this returns. The coroutine
     * then calls jobFinished with reschedule set to false once the callback is registered.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        GlobalScope.launch(Dispatchers.Default) {
            // unregister the callback to avoid it to be registered more than once
            unregisterCallback()

            try {
                // register callback for the given jobService within the OS
                connectivityManager.registerNetworkCallback(
                        NetworkRequest.Builder()
                                .addCapability(NET_CAPABILITY_INTERNET)
                                .addTransportType(TRANSPORT_WIFI)
                                .addTransportType(TRANSPORT_CELLULAR)
                                .build(),
                        networkCallback)

                jobFinished(params, false)
            } catch (e: Exception) {
                // silent
            }
        }

        return true
    }

    /**
     * Returning true asks the system to reschedule the job after it has been stopped.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        // unregister callback as the service is stopping
        unregisterCallback()
        return true
    }

    /**
     * Unregistering a callback that is not registered throws, so this also works on the first run.
     */
    private fun unregisterCallback() {
        try {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            // silent
        }
    }

    /**
     * Open so that the companion object can inherit it, which makes
     * NetworkSchedulerService.createNewJob() callable directly.
     */
    open class JobScheduling : KoinComponent {
        /**
         * Obtains the stored job ID, creating one from the server time if missing
         */
        private val jobId
            get() = AppPreferences.getNetworkJobId().let {
                // -1 means no ID has been stored yet. The server time in seconds, cast to Int,
                // becomes the ID and is saved so that later reads return the same value.
                if (it == -1) {
                    GvpConfiguration.getServerTimeSeconds().toInt()
                            .apply { AppPreferences.setNetworkJobId(this) }
                } else {
                    it
                }
            }

        fun createNewJob() {
            val scheduler = get<JobScheduler>()

            Log.e(TAG, "[initNetworkService] pendingJobs: ${scheduler.allPendingJobs.size}")

            // Cancel existing if needed
            val jobId = jobId
            if (scheduler.isJobScheduled(jobId)) {
                Log.e(TAG, "[initNetworkService] cancel jobId: $jobId")
                scheduler.cancel(jobId)
            }

            // Clears all of this app's jobs when 100 or more are pending, keeping the count under
            // the platform's per-app limit before a new one is added.
            if (scheduler.allPendingJobs.size >= 100) {
                Log.e(TAG, "[initNetworkService] cancelAll")
                scheduler.cancelAll()
            }

            scheduler.schedule(JobInfo
                    .Builder(jobId, ComponentName(get<Context>(), NetworkSchedulerService::class.java))
                    .apply {
                        // The job runs no sooner than one second after scheduling. No network
                        // constraint is set, so it does not wait for connectivity.
                        setMinimumLatency(1000)
                    }
                    .build())

            Log.e(TAG, "[createNewJob] id: $jobId, pendingJobs: ${scheduler.allPendingJobs.size}")
        }
    }

    // Static elements
    companion object JobCreator : JobScheduling() {
        /**
         * Log tag used by createNewJob.
         */
        val TAG = NetworkSchedulerService::class.simpleName
    }

}
