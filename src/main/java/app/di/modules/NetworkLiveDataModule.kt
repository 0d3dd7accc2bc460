/*
 * Registers Koin singletons for shared network state: two LiveData holders told apart by string
 * qualifiers, plus the system connectivity service.
 */
package app.di.modules

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import app.common.ConnectionType
import connectivity.monitor.NetworkStatus
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * [NetworkLiveDataModule] provides MutableLiveData instances for network status, plus
 * [ConnectivityManager] instance.
 */
internal object NetworkLiveDataModule : ModuleProvider {

    /**
     * Injection points must use this exact qualifier to get the NetworkStatus holder.
     */
    @JvmField
    val networkLiveDataQualifier: StringQualifier = named("NAMED_NETWORK_LIVEDATA")
    @JvmField
    val networkUpdateTypeLiveDataQualifier: StringQualifier = named("NAMED_NETWORK_UPDATE_TYPE_LIVEDATA")

    override fun module(): Module = module {

        // Being single, every injection with this qualifier shares one instance, so a posted value
        // reaches all observers.
        single(qualifier = networkLiveDataQualifier) { MutableLiveData<NetworkStatus>() }

        single(qualifier = networkUpdateTypeLiveDataQualifier) { MutableLiveData<ConnectionType>() }

        single {
            // Resolves a Context that must already be registered in Koin.
            get<Context>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }

    }

}
