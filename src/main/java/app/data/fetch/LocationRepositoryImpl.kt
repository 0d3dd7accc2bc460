/*
 * Supplies the postal code of the device's last known location, caching it between calls.
 * fetchString refreshes only when no fetch has succeeded yet or the last one is at least two hours
 * old. A refresh first obtains background location permission through the Koin-provided
 * PermissionRequester, then reads the fused provider's last location and reverse-geocodes it.
 * Callback APIs are bridged to coroutines with suspendCoroutine. The cached code,
 * permission-denial flag and fetch timestamp are shared mutable state on the instance.
 */
package app.data.fetch

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import app.core.settings.PermissionRequester
import app.lifecycle.ActivityLifecycleObserver
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import org.koin.core.KoinComponent
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class LocationRepositoryImpl : StringFetcher,KoinComponent {

    private val geocoderAux : Geocoder by lazy { Geocoder(getKoin().rootScope.get<Context>(Context::class, null, null)) }

    private val fusedLocationProviderClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(getKoin().rootScope.get<Context>(Context::class, null, null))
    }

    private var cp : String? = null
    /**
     * Set only when the location task succeeds, so a denied permission or a failed task leaves it
     * unchanged and the next call tries again.
     */
    private var timeSinceLastSessionFetch : Long = 0
    private var permissionDenied : Boolean = false

    @SuppressLint("MissingPermission")
    override suspend fun fetchString(): String? {
        // Example: 7,199 seconds after the last success the cached code is returned, while at
        // 7,200 seconds a refresh runs.
        if(isLocationInfoOutdated()) {
            val permissionGranted = requestLocationPermission()
            // A refresh that yields no code overwrites any earlier value with null.
            if(permissionGranted) cp = fetchLastKnownPostalCode()
        }
        return cp
    }

    private fun isLocationInfoOutdated() : Boolean {
        // Integer division truncates milliseconds, so 7,199,999 ms counts as 7,199 seconds.
        val timeElapsedSinceLastFetch = ((System.currentTimeMillis() - timeSinceLastSessionFetch) / 1000)
        // Refresh at most every two hours (in seconds)
        return (timeSinceLastSessionFetch == 0L || timeElapsedSinceLastFetch >= 7200 )
    }

    private suspend fun requestLocationPermission() : Boolean {
        // Every branch resumes the continuation, either directly or from the requester's callback.
        return suspendCoroutine { cont ->
            val permissionRequester = getKoin().rootScope.get<PermissionRequester>(PermissionRequester::class, null, null)

            if (permissionRequester.isBackgroundPermissionGranted()) {
                cont.resume(true)
            } else {
                // Once the user has declined, the prompt is not shown again while this instance
                // lives, and later calls return false unless the permission is granted elsewhere.
                if(permissionDenied) {
                    cont.resume(false)
                } else {
                    val activityObserver = getKoin().rootScope.get<ActivityLifecycleObserver>(ActivityLifecycleObserver::class, null, null)
                    // With no current activity the result is false without setting the denial
                    // flag, so a later call can still prompt.
                    activityObserver.currentActivity?.let { activity ->
                        getKoin().rootScope.get<PermissionRequester>(PermissionRequester::class, null, null)
                            .requestPermission(activity) { isGranted ->
                                permissionDenied = !isGranted
                                cont.resume(isGranted)
                            }
                    } ?: run { cont.resume(false) }
                }

            }
        }
    }

    private suspend fun fetchLastKnownPostalCode() : String? {
        return suspendCoroutine { cont ->
            fusedLocationProviderClient.getLastLocation()
                .addOnSuccessListener { location : Location? ->
                    // Got last known location. In some rare situations this can be null.
                    timeSinceLastSessionFetch = System.currentTimeMillis()
                    cont.resume(postalCodeFor(location))
                }
                .addOnFailureListener { err ->
                    cont.resume(null)
                }
        }
    }

    fun postalCodeFor(location : Location?) : String? {

        val address : List<Address>? = location?.let {
            try {
                // Requests up to four candidate addresses, and any geocoder exception yields null.
                geocoderAux.getFromLocation( it.latitude, it.longitude, 4 )
            } catch ( e : Exception ) {
                e.printStackTrace()
                null
            }
        }

        address?.let {
            // Picks the first address with a non-empty postal code, skipping entries that lack
            // one.
            return it.firstOrNull { !it.postalCode.isNullOrEmpty() }?.postalCode
        }
        return null
    }

    companion object {
        init {
            LocationRepositoryImpl::class.java.simpleName
        }
    }
}
