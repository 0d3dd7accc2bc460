// Stand-in for Connect SDK's DIALService, which no registry serves: the DIAL service of a device,
// found by its SSDP search target; each registered app gives a "Launcher.<app>" capability, and
// commands are plain HTTP requests answered with the response body.
package com.connectsdk.service;

import com.connectsdk.core.Util;
import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommand;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DIALService extends DeviceService {
    public static final String ID = "DIAL";
    private static final List<String> registeredApps = new CopyOnWriteArrayList<>();

    public DIALService(ServiceDescription serviceDescription) {
        super(serviceDescription);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "urn:dial-multiscreen-org:service:dial:1");
    }

    public static void registerApp(String appId) {
        if (!registeredApps.contains(appId)) registeredApps.add(appId);
    }

    @Override
    public String getServiceName() {
        return ID;
    }

    @Override
    public List<String> getCapabilities() {
        List<String> capabilities = new ArrayList<>();
        // Every registered app becomes a capability without asking the device; the library probes
        // each app's URL and lists only the apps the device answers for.
        for (String app : registeredApps) capabilities.add("Launcher." + app);
        return capabilities;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void sendCommand(final ServiceCommand<?> command) {
        Util.runInBackground(() -> {
            ResponseListener<Object> listener = (ResponseListener<Object>) command.getResponseListener();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(command.getTarget()).openConnection();
                connection.setRequestMethod(command.getHttpMethod());
                if (command.getPayload() != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(command.getPayload().toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                    in.close();
                }
                // Listeners are called on this background thread; the library posts results to the
                // main thread.
                if (listener == null) return;
                if (code < 400) listener.onSuccess(body.toString("UTF-8"));
                else listener.onError(new ServiceCommandError(code, body.toString("UTF-8")));
            } catch (Exception e) {
                if (listener != null) listener.onError(new ServiceCommandError(0, String.valueOf(e)));
            }
        }, false);
    }
}
