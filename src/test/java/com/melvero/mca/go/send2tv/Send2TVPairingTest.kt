/*
 * Tests pairing with, and control of, a set-top box run on this machine for account 1001. Setup
 * points the SSDP search at that box, starts Koin, builds Send2TV, and waits until the DIAL
 * discoverer has found exactly one device. It then takes the Graphene pairer and subscribes a
 * TestObserver to its pairing states. Each test first configures an account, because whether the
 * pair call succeeds depends on that account. lastState reads the newest recorded state after a
 * fixed pause, and teardown stops the box and Koin so the next test sets up from scratch.
 */
package com.melvero.mca.go.send2tv

import android.app.Application
import app.testing.settle
import backend.SetTopBox
import com.connectsdk.device.ConnectableDevice
import com.melvero.mca.go.send2tv.api.Send2TV
import com.melvero.mca.go.send2tv.api.builder.graphene.configuration.STBConfiguration
import com.melvero.mca.go.send2tv.api.builder.graphene.launcher.LaunchLive
import com.melvero.mca.go.send2tv.api.discover.Send2TVDevice
import com.melvero.mca.go.send2tv.api.pair.NotPaired
import com.melvero.mca.go.send2tv.api.pair.Paired
import com.melvero.mca.go.send2tv.api.pair.PairingState
import com.melvero.mca.go.send2tv.data.discover.connectsdk.CustomSSDPClient
import com.melvero.mca.go.send2tv.di.STBModule
import com.melvero.mca.go.send2tv.repository.discover.Discoverer
import com.melvero.mca.go.send2tv.repository.pair.Pairer
import io.reactivex.observers.TestObserver
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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

/** J24 and J25 through send2TV() against the set-top box stand-in on this machine (TV account 1001). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Send2TVPairingTest {

    /**
     * The box belongs to account 1001, so pairing succeeds only while the configured account is
     * "1001".
     */
    private val box = SetTopBox("1001")
    private lateinit var send2TV: Send2TV
    private lateinit var device: Send2TVDevice
    // The STB pairer as Send2TVPairerImpl picks it for an STB device (the Chromecast pairer needs a cast device).
    private lateinit var pairer: Pairer<ConnectableDevice>
    /**
     * Holds every state emitted since setup, in order, so values().last() is always the newest
     * one.
     */
    private lateinit var states: TestObserver<PairingState<Pair<Send2TVDevice, ConnectableDevice>>>

    @Before
    fun discoverTheBox() {
        CustomSSDPClient.searchHost = "127.0.0.1"
        CustomSSDPClient.searchPort = box.ssdpPort()
        // Koin has to be running before send2TV() and the GlobalContext lookups below resolve
        // anything.
        startKoin { androidContext(RuntimeEnvironment.getApplication()) }
        // fold rethrows the error side, so a failed build fails setup instead of leaving send2TV
        // unset.
        send2TV = send2TV().fold({ throw it }, { it })
        val dial = GlobalContext.get().koin.get<Discoverer<ConnectableDevice>>(STBModule.NAMED_DISCOVERER_DIAL)
        dial.discover(GlobalScope)
        // After this wait, single() fails if discovery mapped more than one device.
        settle { dial.mapDevices.isNotEmpty() }
        device = dial.mapDevices.keys.single()
        // The NAMED_PAIRER_GRAPHENE qualifier selects the STB pairer rather than the one for cast
        // devices.
        pairer = GlobalContext.get().koin.get(STBModule.NAMED_PAIRER_GRAPHENE)
        // Subscribing here, before any pair call, means no pairing state is missed.
        states = pairer.pairingState.test()
    }

    @After
    fun tearDown() {
        // The box is stopped before Koin, while the objects still polling it are alive.
        box.stop()
        stopKoin()
        isKoinInitialized = false
    }

    @Test
    fun pairsOnlyTheBoxOfTheUsersAccount() {
        // Account 2002 does not own box 1001, so the pair call below has to end in NotPaired.
        configureAccount("2002")
        runBlocking { pairer.pair(device) }
        assertTrue(lastState() is NotPaired)

        configureAccount("1001")
        runBlocking { pairer.pair(device) }
        // A Paired state carries a Pair of (Send2TVDevice, ConnectableDevice); its first element
        // must be the discovered device.
        assertEquals(device, ((lastState() as Paired<*>).device as Pair<*, *>).first)

        runBlocking { pairer.unpair() }
        assertTrue(lastState() is NotPaired)
    }

    @Test
    fun controlsTheBoxUntilFiveStatePollsFail() {
        configureAccount("1001")
        runBlocking { pairer.pair(device) }

        // The launcher hands the command over on the main thread, so it runs off it while the main looper idles.
        val commands = GlobalScope.async {
            // Launching live channel "LCH5" from position 0 shows up on the box as contentMode
            // "LIVE" and currentContent "LCH5". setVolume(20) shows up as volume "20".
            send2TV.launcher().fold({ throw it }, { it }).launch(LaunchLive().setChannelId("LCH5").setStart(0))
            send2TV.player().fold({ throw it }, { it }).setVolume(20)
        }
        settle { commands.isCompleted }
        assertEquals("LIVE", box.get("contentMode"))
        assertEquals("LCH5", box.get("currentContent"))
        assertEquals("20", box.get("volume"))

        // With the box stopped, its state polls (one per second, as configureAccount sets) stop
        // being answered, and the pairer is expected to fall back to NotPaired.
        box.stop()
        settle { states.values().last() is NotPaired }
        assertTrue(states.values().last() is NotPaired)
    }

    private fun configureAccount(account: String) {
        // The configurator's success value is discarded. Only a failure matters here, and fold
        // rethrows it.
        send2TV.configurator().fold({ throw it }, { it })
            .configure(STBConfiguration().setAccountId(account).setDeviceName("phone").setPollingInterval(1, TimeUnit.SECONDS))
            .fold({ throw it }, { })
    }

    private fun lastState(): PairingState<*> {
        // The 500 ms pause gives the pairer time to emit. If no state was emitted at all, last()
        // throws NoSuchElementException.
        Thread.sleep(500)
        return states.values().last()
    }
}
