package com.melvero.mca.go.send2tv

import android.app.Application
import backend.SetTopBox
import com.connectsdk.device.ConnectableDevice
import com.melvero.mca.go.send2tv.api.builder.graphene.configuration.STBConfiguration
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.data.discover.connectsdk.CustomSSDPClient
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.repository.discover.Discoverer
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** J24: the set-top box found on this machine is paired only when its TV account is the user's, and unpaired on request. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Send2TVPairingTest {

    private val box = SetTopBox("1001")

    @After
    fun tearDown() {
        box.stop()
        stopKoin()
        isKoinInitialized = false
    }

    @Test
    fun pairsOnlyTheBoxOfTheUsersAccount() {
        CustomSSDPClient.searchHost = "127.0.0.1"
        CustomSSDPClient.searchPort = box.ssdpPort()
        startKoin { androidContext(RuntimeEnvironment.getApplication()) }
        val send2TV = send2TV().fold({ throw it }, { it })
        val dial = GlobalContext.get().koin.get<Discoverer<ConnectableDevice>>(STBModule.NAMED_DISCOVERER_DIAL)
        dial.discover(GlobalScope)
        val deadline = System.currentTimeMillis() + 10000
        while (dial.mapDevices.isEmpty() && System.currentTimeMillis() < deadline) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val device = dial.mapDevices.keys.single()
        // The STB pairer as Send2TVPairerImpl picks it for an STB device (the Chromecast pairer needs a cast device).
        val pairer = GlobalContext.get().koin.get<Pairer<ConnectableDevice>>(STBModule.NAMED_PAIRER_GRAPHENE)
        val states = pairer.pairingState.test()

        configureAccount(send2TV, "2002")
        runBlocking { pairer.pair(device) }
        assertTrue(lastState(states) is NotPaired)

        configureAccount(send2TV, "1001")
        runBlocking { pairer.pair(device) }
        assertEquals(device, ((lastState(states) as Paired<*>).device as Pair<*, *>).first)

        runBlocking { pairer.unpair() }
        assertTrue(lastState(states) is NotPaired)
    }

    private fun configureAccount(send2TV: com.melvero.mca.go.send2tv.api.Send2TV, account: String) {
        send2TV.configurator().fold({ throw it }, { it })
            .configure(STBConfiguration().setAccountId(account).setDeviceName("phone").setPollingInterval(1, TimeUnit.SECONDS))
            .fold({ throw it }, { })
    }

    private fun lastState(states: io.reactivex.observers.TestObserver<PairingState<Pair<Send2TVDevice, ConnectableDevice>>>): PairingState<*> {
        Thread.sleep(500)
        return states.values().last()
    }
}
