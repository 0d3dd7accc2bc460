package com.melvero.mca.go.send2tv.data.discover.connectsdk

import android.app.Application
import android.os.Looper
import backend.SetTopBox
import com.connectsdk.device.ConnectableDevice
import com.connectsdk.discovery.DiscoveryManager
import com.connectsdk.discovery.DiscoveryManagerListener
import com.connectsdk.service.DIALService
import com.connectsdk.service.command.ServiceCommandError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J24 (discovery): the set-top box on this machine is found over SSDP and described with its Graphene DIAL app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomSSDPDiscoveryProviderTest {

    @Test
    fun findsTheSetTopBoxOnThisMachine() {
        val box = SetTopBox("1001")
        CustomSSDPClient.searchHost = "127.0.0.1"
        CustomSSDPClient.searchPort = box.ssdpPort()
        // Joined as ConnectSDKDiscoverer joins it: the Graphene app, DIAL found by the custom provider.
        DiscoveryManager.init(RuntimeEnvironment.getApplication())
        val manager = DiscoveryManager.getInstance()
        DIALService.registerApp("Graphene")
        manager.registerDeviceService(DIALService::class.java, CustomSSDPDiscoveryProvider::class.java)
        val found = mutableListOf<ConnectableDevice>()
        manager.addListener(object : DiscoveryManagerListener {
            override fun onDeviceAdded(manager: DiscoveryManager, device: ConnectableDevice) { found.add(device) }
            override fun onDeviceUpdated(manager: DiscoveryManager, device: ConnectableDevice) {}
            override fun onDeviceRemoved(manager: DiscoveryManager, device: ConnectableDevice) {}
            override fun onDiscoveryFailed(manager: DiscoveryManager, error: ServiceCommandError) {}
        })
        try {
            manager.start()
            val deadline = System.currentTimeMillis() + 10000
            while (found.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            val device = found.single()
            assertEquals("Set-top box", device.friendlyName)
            assertTrue(device.hasCapability("Launcher.Graphene"))
            assertEquals(box.applicationUrl(), (device.getServiceByName("DIAL") as DIALService).serviceDescription.applicationURL)
        } finally {
            manager.stop()
            box.stop()
        }
    }
}
