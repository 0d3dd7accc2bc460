// Stand-in for Connect SDK's DeviceService, which no registry serves: one service of a device, with
// its description, its capabilities and a connected flag.
package com.connectsdk.service;

import com.connectsdk.service.command.ServiceCommand;
import com.connectsdk.service.config.ServiceDescription;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceService {
    public enum PairingType { NONE, FIRST_SCREEN, PIN_CODE, MIXED }

    protected ServiceDescription serviceDescription;
    protected boolean connected;

    protected DeviceService(ServiceDescription serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public abstract String getServiceName();

    public abstract void sendCommand(ServiceCommand<?> command);

    /**
     * This stub builds a new, empty list on every call, so capabilities added to the returned list
     * are not kept; the public DeviceService keeps its own capability list and returns that.
     */
    public List<String> getCapabilities() {
        return new ArrayList<>();
    }

    public ServiceDescription getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(ServiceDescription serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
