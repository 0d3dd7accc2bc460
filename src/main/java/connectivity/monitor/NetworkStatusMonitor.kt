package connectivity.monitor

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.lifecycle.MutableLiveData
import app.common.ConnectionType
import app.common.NetworkUtils
import app.di.modules.NetworkLiveDataModule
import app.di.modules.ServiceLocator
import app.util.Logger2
import arrow.core.Option
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.koin.core.KoinComponent
import org.koin.core.inject
import kotlin.coroutines.CoroutineContext

/**
 * Here several behaviours are done. On one hand using the [NetworkStatus] it determines if we are connected or not
 * and on the other we determinate the type of connection, or no connection.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class NetworkStatusMonitor(private val context: Context) : ConnectivityManager.NetworkCallback(),
                                                           KoinComponent,
                                                           CoroutineScope,
                                                           Logger2 {

    private val scope = CoroutineScope(Dispatchers.Default)

    private val logger: Logger2 = ServiceLocator.getPlaybackService()

    private val tag: String = javaClass.simpleName

    private val statusLiveData: Lazy<MutableLiveData<NetworkStatus>> =
        inject(NetworkLiveDataModule.networkLiveDataQualifier)

    private val typeLiveData: Lazy<MutableLiveData<ConnectionType>> =
        inject(NetworkLiveDataModule.networkUpdateTypeLiveDataQualifier)

    private val connectivityManager: Lazy<ConnectivityManager> = inject()

    /**
     * Null until the first callback, so the first onAvailable always counts as a change.
     */
    private var lastConnected: Boolean? = null

    private var job: Job? = null

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onAvailable(network: Network) {
        val nc = connectivityManager.value.getNetworkCapabilities(network)
        debug(tag, "[onAvailable] ${nc?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)}")
        var jobEnded = false

        job?.let {
            // jobEnded is set only when a stored job exists and has not completed; it selects
            // the branch below.
            if (!it.isCompleted) {
                log(tag, "[onAvailable] Cancelling job...")
                job?.let { current -> current.cancel("Retrieve Connection") }
                jobEnded = true
            }
        }

        val type = NetworkUtils.getConnectionType(nc)
        // Checks the device as a whole, not only the network passed in.
        val connected = isConnected(context)
        debug(tag, "[onAvailable] isConnected=$connected connected=$lastConnected")

        // Null capabilities count as having no internet.
        var hasInternetCapability = nc?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

        val connectionChanged = connected != lastConnected

        // Connected is posted only on a real change when no pending job was interrupted.
        if (hasInternetCapability && connectionChanged && !jobEnded) {
            sendStatus(NetworkStatus.Connected)
            sendTypeStatus(type)
            lastConnected = connected
        } else if (hasInternetCapability && connectionChanged && jobEnded) {
            debug(tag, "[onAvailable] It doesn´t change the connection status")
        } else if (hasInternetCapability) {
            // Connection unchanged, but the type may differ, for example Wi-Fi to cellular.
            sendTypeStatus(type)
        } else {
            // Without internet capability the state is always reset to disconnected.
            sendStatus(NetworkStatus.Disconnected)
            sendTypeStatus(type)
            lastConnected = false
        }
    }

    /**
     * The lost event is sent after a delay. The [job] is kept so that [onAvailable] can cancel it
     * if the network comes back in the meantime.
     */
    override fun onLost(network: Network) {
        debug(tag, "[onLost] [$network]")
        startTimingAndSendEvent(2000)
    }

    private fun startTimingAndSendEvent(time: Long) {
        // Replaces the stored job reference, so only the newest job can be cancelled in
        // onAvailable.
        job = launch {
            debug(tag, "[startTimingAndSendEvent] $time")
            delay(time)
            val connected = isConnected(context)
            // Disconnected is posted only if connectivity is still missing when the check runs.
            if (!connected) {
                debug(tag, "[startTimingAndSendEvent.launch] $connected")
                sendStatus(NetworkStatus.Disconnected)
                sendTypeStatus(ConnectionType.NO_CONNECTED_TYPE)
                lastConnected = false
            } else {
                log(tag, "[startTimingAndSendEvent.launch] it´s still connected so don´t send lost event")
            }
        }
    }

    private fun sendStatus(networkStatus: NetworkStatus) {
        debug(tag, "[sendStatus] $networkStatus")
        // postValue allows calls off the main thread; rapid posts may collapse to the last value.
        statusLiveData.value.postValue(networkStatus)
    }

    private fun sendTypeStatus(connectionType: ConnectionType) {
        debug(tag, "[sendTypeStatus] update to $connectionType")
        typeLiveData.value.postValue(connectionType)
    }

    /**
     * Returns if the device has internet capabilities or not.

     * @param context the context of the application
     * @return true if the device can connect with internet and false otherwise
     */
    fun isConnected(context: Context): Boolean {
        val connected = NetworkUtils.isInternetConnected(context)
        log(tag, "[isConnected] $connected")
        return connected
    }

    override fun log(subTAG: String, message: String) {
        logger.log(subTAG, message)
    }

    override fun debug(subtag: String, message: String) {
        logger.debug(subtag, message)
    }

    override fun warning(subtag: String, message: String) {
        logger.warning(subtag, message)
    }

    override fun error(subtag: String, message: String, throwable: Option<Throwable>) {
        logger.error(subtag, message, throwable)
    }

}
