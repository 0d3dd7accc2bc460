// Stand-in for Connect SDK's DiscoveryManager, which no registry serves: runs the discovery providers
// registered for each device service, and turns the services they find into devices, one per IP address.
package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.config.ServiceDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryManager implements DiscoveryProviderListener {
    public enum PairingLevel { OFF, ON }

    private static DiscoveryManager instance;

    private final Context context;
    private final List<DiscoveryProvider> discoveryProviders = new CopyOnWriteArrayList<>();
    private final Map<String, Class<? extends DeviceService>> deviceClasses = new ConcurrentHashMap<>();
    private final Map<String, ConnectableDevice> devices = new ConcurrentHashMap<>();
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private PairingLevel pairingLevel = PairingLevel.OFF;

    private DiscoveryManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new DiscoveryManager(context);
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) throw new Error("Call DiscoveryManager.init(Context) first");
        return instance;
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    public PairingLevel getPairingLevel() {
        return pairingLevel;
    }

    public List<DiscoveryProvider> getDiscoveryProviders() {
        return new ArrayList<>(discoveryProviders);
    }

    public void addListener(DiscoveryManagerListener listener) {
        // Only devices found later reach a new listener; the library first reports each device it
        // already knows as added.
        listeners.add(listener);
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    /** The service class tells its filter through a static discoveryFilter(); one provider of each class. */
    public void registerDeviceService(Class<? extends DeviceService> deviceClass, Class<? extends DiscoveryProvider> providerClass) {
        try {
            DiscoveryFilter filter = (DiscoveryFilter) deviceClass.getMethod("discoveryFilter").invoke(null);
            DiscoveryProvider provider = null;
            for (DiscoveryProvider existing : discoveryProviders) {
                if (existing.getClass() == providerClass) provider = existing;
            }
            if (provider == null) {
                provider = providerClass.getConstructor(Context.class).newInstance(context);
                provider.addListener(this);
                discoveryProviders.add(provider);
            }
            provider.addDeviceFilter(filter);
            deviceClasses.put(filter.getServiceId(), deviceClass);
        } catch (ReflectiveOperationException e) {
            // A failed reflective step throws here; the library logs the stack trace and carries
            // on.
            throw new IllegalArgumentException("Cannot register " + deviceClass, e);
        }
    }

    public void start() {
        for (DiscoveryProvider provider : discoveryProviders) provider.start();
    }

    public void stop() {
        for (DiscoveryProvider provider : discoveryProviders) provider.stop();
    }

    @Override
    public void onServiceAdded(DiscoveryProvider provider, ServiceDescription serviceDescription) {
        Class<? extends DeviceService> deviceClass = deviceClasses.get(serviceDescription.getServiceID());
        if (deviceClass == null) return;
        ConnectableDevice device = devices.get(serviceDescription.getIpAddress());
        boolean isNew = device == null;
        if (isNew) {
            device = new ConnectableDevice(serviceDescription);
            devices.put(serviceDescription.getIpAddress(), device);
        }
        try {
            device.addService(deviceClass.getConstructor(ServiceDescription.class).newInstance(serviceDescription));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (DiscoveryManagerListener listener : listeners) {
            if (isNew) listener.onDeviceAdded(this, device);
            else listener.onDeviceUpdated(this, device);
        }
    }

    @Override
    public void onServiceRemoved(DiscoveryProvider provider, ServiceDescription serviceDescription) {
        // Any removed service drops the whole device with all its services; the library removes
        // only that service, drops the device once none are left, and otherwise reports it
        // updated.
        ConnectableDevice device = devices.remove(serviceDescription.getIpAddress());
        if (device == null) return;
        for (DiscoveryManagerListener listener : listeners) listener.onDeviceRemoved(this, device);
    }
}
