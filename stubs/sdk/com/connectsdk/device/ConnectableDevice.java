// Stand-in for Connect SDK's ConnectableDevice, which no registry serves: a device found at one IP
// address with its services; connecting connects each service and then reports the device ready;
// a disconnection is reported later, on the main thread.
package com.connectsdk.device;

import com.connectsdk.core.Util;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.config.ServiceDescription;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice {
    private final String id = UUID.randomUUID().toString();
    private final Map<String, DeviceService> services = new ConcurrentHashMap<>();
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();
    private ServiceDescription serviceDescription;
    private DeviceService.PairingType pairingType;

    public ConnectableDevice(ServiceDescription serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public String getId() { return id; }
    public String getIpAddress() { return serviceDescription.getIpAddress(); }
    public String getFriendlyName() { return serviceDescription.getFriendlyName(); }
    public String getModelName() { return serviceDescription.getModelName(); }
    public ServiceDescription getServiceDescription() { return serviceDescription; }
    public void setServiceDescription(ServiceDescription serviceDescription) { this.serviceDescription = serviceDescription; }
    public DeviceService.PairingType getPairingType() { return pairingType; }
    public void setPairingType(DeviceService.PairingType pairingType) { this.pairingType = pairingType; }

    public void addService(DeviceService service) {
        services.put(service.getServiceName(), service);
    }

    public DeviceService getServiceByName(String name) {
        return services.get(name);
    }

    public boolean hasCapability(String capability) {
        for (DeviceService service : services.values()) {
            if (service.getCapabilities().contains(capability)) return true;
        }
        return false;
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        for (DeviceService service : services.values()) {
            if (!service.isConnected()) return false;
        }
        return !services.isEmpty();
    }

    /**
     * Calls connect on each service, even connected ones, and reports the device ready at once;
     * the library connects only the unconnected services and reports ready once all have
     * connected.
     */
    public void connect() {
        for (DeviceService service : services.values()) service.connect();
        for (ConnectableDeviceListener listener : listeners) listener.onDeviceReady(this);
    }

    public void disconnect() {
        for (DeviceService service : services.values()) service.disconnect();
        Util.runOnUI(() -> {
            for (ConnectableDeviceListener listener : listeners) listener.onDeviceDisconnected(this);
        });
    }
}
