/*
 * Tracks Wi-Fi connectivity by registering itself for connectivity broadcasts when constructed,
 * using the Context from the Koin root scope. Each broadcast recomputes the Wi-Fi state, stores it
 * in isConnected and emits it on a BehaviorSubject, so late subscribers get the latest value.
 * Until the first broadcast, isConnected is false and nothing has been emitted.
 */
package com.melvero.mca.go.send2tv.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import org.koin.core.KoinComponent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ConnectivityReceiver : BroadcastReceiver(),KoinComponent {

    private val subjectObservable: BehaviorSubject<Boolean> = BehaviorSubject.create<Boolean>()
    val connectivityObservable: Observable<Boolean> = subjectObservable

    var isConnected: Boolean = false

    init {
        (getKoin().rootScope.get<Context>(Context::class, null, null) as Context).registerReceiver(
            this,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            isConnected = isConnected(it)
            subjectObservable.onNext(isConnected(it))
        }
    }

    private fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        // Only the Wi-Fi network counts, and a null NetworkInfo gives false.
        return info != null && info.isConnected
    }
}
