/*
 * Finds devices on the local network over SSDP and reports them to DiscoveryProviderListener
 * instances. start opens a client bound to the device's IP address and schedules a timer that,
 * every 10 seconds, drops services unseen for 60 seconds and sends M-SEARCH messages for each
 * registered filter. It also starts two threads that read unicast responses and multicast
 * notifications. Each packet that matches a filter is keyed by the uuid in its USN header. A
 * byebye packet removes the service; other packets trigger one background fetch of the LOCATION
 * description, after which the service is announced on the UI thread once per matching service id.
 */
package com.melvero.mca.go.send2tv.data.discover.connectsdk;

import android.content.Context;
import android.util.Log;

import com.connectsdk.core.Util;
import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.discovery.DiscoveryProvider;
import com.connectsdk.discovery.DiscoveryProviderListener;
import com.connectsdk.discovery.provider.ssdp.SSDPClient;
import com.connectsdk.discovery.provider.ssdp.SSDPDevice;
import com.connectsdk.discovery.provider.ssdp.SSDPPacket;
import com.connectsdk.service.config.ServiceDescription;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CustomSSDPDiscoveryProvider implements DiscoveryProvider {
    public Context context;

    /**
     * Services whose description fetch has finished, keyed by uuid; each entry's last detection
     * time drives expiry in sendSearch.
     */
    public ConcurrentHashMap<String, ServiceDescription> foundServices;
    /**
     * Uuids whose description fetch is still running. While a uuid is here, handleSSDPPacket
     * starts no second fetch for it.
     */
    public ConcurrentHashMap<String, ServiceDescription> discoveredServices;
    public CustomSSDPClient ssdpClient;

    /**
     * Copy-on-write, so the UI-thread iteration in the notify methods is not disturbed by
     * listeners being added or removed at the same time.
     */
    public CopyOnWriteArrayList<DiscoveryProviderListener> serviceListeners;
    /**
     * setFilters replaces this list with the caller's list as given.
     */
    public List<DiscoveryFilter> serviceFilters;

    /**
     * Takes the text after "uuid:" up to "::" or the end of the USN, e.g. "uuid:1234::urn:x" gives
     * "1234" and "uuid:1234" gives "1234".
     */
    public Pattern uuidReg;
    public Thread responseThread;
    public Thread notifyThread;

    public Timer scanTimer;

    /**
     * Guards start against a second run; stop clears it so restart can start again.
     */
    public boolean isRunning;

    public CustomSSDPDiscoveryProvider(Context context) {
        foundServices = new ConcurrentHashMap<String, ServiceDescription>();
        discoveredServices = new ConcurrentHashMap<String, ServiceDescription>();

        isRunning = false;

        this.context = context;
        uuidReg = Pattern.compile("(?<=uuid:)(.+?)(?=(::)|$)");

        serviceListeners = new CopyOnWriteArrayList<DiscoveryProviderListener>();
        serviceFilters = new CopyOnWriteArrayList<DiscoveryFilter>();
    }

    @Override
    public synchronized void start() {
        // A call while running does nothing, so timers and threads are never doubled.
        if (isRunning) return;
        isRunning = true;

        // This can leave ssdpClient null, for example when there is no IP address. Then both
        // reader loops exit at once and every send is skipped.
        openSocket();

        scanTimer = new Timer();
        // The first run comes after 100 ms, then one every 10 000 ms.
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendSearch();
            }
        }, 100, 1000 * 10);

        responseThread = new Thread(mResponseHandler);
        notifyThread = new Thread(mRespNotifyHandler);

        // Each start is caught separately, so a failure in one thread does not stop the other.
        try {
            responseThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            notifyThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        // The timer is cancelled before the client is closed, so no new search is queued. The
        // reader loops check ssdpClient on each pass and end once it is null.
        isRunning = false;

        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }

        if (responseThread != null) {
            responseThread.interrupt();
            responseThread = null;
        }

        if (notifyThread != null) {
            notifyThread.interrupt();
            notifyThread = null;
        }

        if (ssdpClient != null) {
            ssdpClient.close();
            ssdpClient = null;
        }
    }

    @Override
    public void restart() {
        stop();
        start();
    }

    @Override
    public void reset() {
        // Both maps are cleared without notifying listeners, so services found earlier get no
        // onServiceRemoved call.
        stop();
        foundServices.clear();
        discoveredServices.clear();
    }

    @Override
    public void rescan() {
        // Each filter gets its own Timer that sends the same message three times, at 0, 1000 and
        // 2000 ms. ssdpClient is checked when each send fires, so sends after stop are skipped.
        for (DiscoveryFilter filter : serviceFilters) {
            final String message = SSDPClient
                    .getSSDPSearchMessage(filter.getServiceFilter());

            Timer sendTimer = new Timer();

            for (int i = 0; i < 3; i++) {
                sendTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        try {
                            if (ssdpClient != null) ssdpClient.send(message);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000 * i);
            }
        }
    }

    @Override
    public void addListener(DiscoveryProviderListener listener) {
        serviceListeners.add(listener);
    }

    @Override
    public void removeListener(DiscoveryProviderListener listener) {
        serviceListeners.remove(listener);
    }

    @Override
    public void addDeviceFilter(DiscoveryFilter filter) {
        // Filters without SSDP filter info are logged and rejected. Every filter added here
        // therefore has a value that isSearchingForFilter and serviceIdsForFilter can call equals
        // on.
        if (filter.getServiceFilter() == null) {
            Log.e(Util.T, "This device filter does not have ssdp filter info");
            return;
        }

        serviceFilters.add(filter);
    }

    @Override
    public void removeDeviceFilter(DiscoveryFilter filter) {
        serviceFilters.remove(filter);
    }

    @Override
    public boolean isEmpty() {
        // Depends only on registered filters, not on whether any service was found.
        return serviceFilters.size() == 0;
    }

    @Override
    public void setFilters(List<DiscoveryFilter> filters) {
        this.serviceFilters = filters;
    }

    private void openSocket() {
        // An existing connected client is reused rather than replaced.
        if (ssdpClient != null && ssdpClient.isConnected()) {
            return;
        }

        try {
            InetAddress source = Util.getIpAddress(context);

            if (source == null) {
                return;
            }

            ssdpClient = createSocket(source);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private CustomSSDPClient createSocket(InetAddress source) throws IOException {
        return new CustomSSDPClient(source);
    }

    private void sendSearch() {
        List<String> keysToRemove = new ArrayList<String>();
        // Expiry example: if now is 1 000 000 ms, the threshold is 940 000, so a service last seen
        // at 930 000 is dropped.
        long expiringThreshold = new Date().getTime() - 60000;

        Set<String> keys = ((AbstractMap<String, ServiceDescription>) foundServices).keySet();
        for (String key : keys) {
            ServiceDescription service = foundServices.get(key);
            if (service == null || service.getLastDetection() < expiringThreshold) {
                keysToRemove.add(key);
            }
        }

        // Expired keys are gathered first, then each one is reported as lost and removed.
        for (String key : keysToRemove) {
            ServiceDescription foundService = foundServices.get(key);
            // The entry may have gone between the two passes, for example through a byebye on a
            // reader thread, so nothing is reported for it.
            if (foundService != null) {
                notifyListenersOfLostService(foundService);
            }
            foundServices.remove(key);
        }

        // After expiry, fresh searches go out, so services still present are detected again.
        rescan();
    }

    public Runnable mResponseHandler = new Runnable() {

        @Override
        public void run() {
            // Any IOException or RuntimeException ends this loop, and responses go unread until
            // start runs again.
            while (ssdpClient != null) {
                try {
                    DatagramPacket datagramPacket = ssdpClient.responseReceive();
                    handleSSDPPacket(new SSDPPacket(datagramPacket));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

    };

    /**
     * Same loop as mResponseHandler, but for multicast announcements.
     */
    public Runnable mRespNotifyHandler = new Runnable() {

        @Override
        public void run() {
            while (ssdpClient != null) {
                try {
                    DatagramPacket datagramPacket = ssdpClient.multicastReceive();
                    handleSSDPPacket(new SSDPPacket(datagramPacket));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

    };

    private void handleSSDPPacket(SSDPPacket ssdpPacket) {
        if (ssdpPacket == null) {
            return;
        } else if (ssdpPacket.getData().size() == 0) {
            return;
        } else if (ssdpPacket.getType() == null) {
            return;
        }

        // NOTIFY packets name their service type in the NT header; search responses use ST.
        String serviceFilter = (String) ssdpPacket.getData().get(
                ssdpPacket.getType().equals("NOTIFY * HTTP/1.1") ? "NT" : "ST");

        if (serviceFilter == null) {
            return;
        }

        // Search requests from other clients are ignored
        if ("M-SEARCH * HTTP/1.1".equals(ssdpPacket.getType())) {
            return;
        }

        // Packets for service types with no registered filter are dropped.
        if (!isSearchingForFilter(serviceFilter)) {
            return;
        }

        String usn = (String) ssdpPacket.getData().get("USN");
        if (usn == null || usn.length() == 0) {
            return;
        }

        // The uuid becomes the key in both maps, so announcements for several service types from
        // one device share an entry.
        Matcher uuidMatcher = uuidReg.matcher(usn);

        String uuid;
        if (uuidMatcher.find()) {
            uuid = uuidMatcher.group();
        } else {
            return;
        }

        // Only fully described services are removed and reported; a uuid whose fetch is still
        // running is left alone.
        if ("ssdp:byebye".equals(ssdpPacket.getData().get("NTS"))) {
            // bye bye
            ServiceDescription foundService = foundServices.get(uuid);

            if (foundService != null) {
                foundServices.remove(uuid);
                notifyListenersOfLostService(foundService);
            }
        } else {
            String locationHeader = (String) ssdpPacket.getData().get(
                    "LOCATION");

            if (locationHeader == null || locationHeader.length() == 0) {
                return;
            }

            ServiceDescription service = foundServices.get(uuid);
            // A fetch starts only when the uuid is in neither map. Repeat packets for a known
            // service just refresh its detection time.
            boolean shouldGetLocationData = service == null && discoveredServices.get(uuid) == null;

            if (shouldGetLocationData) {
                service = new ServiceDescription();
                service.setUUID(uuid);
                service.setServiceFilter(serviceFilter);
                service.setIpAddress(ssdpPacket.getDatagramPacket().getAddress().getHostAddress());
                // This is the initial port; getLocationData overwrites it with the port from the
                // device description.
                service.setPort(3001);
                discoveredServices.put(uuid, service);
                getLocationData(locationHeader, uuid, serviceFilter);
            }

            // For a new uuid, this stamps the entry held in discoveredServices. That same object
            // is later put into foundServices, so the timestamp carries over.
            if (service != null) {
                service.setLastDetection(new Date().getTime());
            }
        }
    }

    public void getLocationData(String location, String uuid, String serviceFilter) {
        try {
            // MalformedURLException is an IOException, so a LOCATION that cannot be parsed as a
            // URL is only logged.
            getLocationData(new URL(location), uuid, serviceFilter);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void getLocationData(final URL location, final String uuid, final String serviceFilter) {
        Util.runInBackground(new Runnable() {

            @Override
            public void run() {
                SSDPDevice ssdpDevice = null;
                try {
                    // Any I/O or XML parse failure leaves ssdpDevice null, so no listener is told
                    // about the device.
                    ssdpDevice = new SSDPDevice(location, serviceFilter);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                }

                if (ssdpDevice != null) {
                    ssdpDevice.UUID = uuid;
                    if (containsServicesWithFilter(ssdpDevice, serviceFilter)) {
                        // This is null if reset cleared discoveredServices while the fetch was
                        // running; the result is then discarded.
                        ServiceDescription description = (ServiceDescription) discoveredServices.get(uuid);

                        if (null != description) {
                            description.setServiceFilter(serviceFilter);
                            description.setFriendlyName(ssdpDevice.friendlyName);
                            description.setModelName(ssdpDevice.modelName);
                            description.setModelNumber(ssdpDevice.modelNumber);
                            description.setModelDescription(ssdpDevice.modelDescription);
                            description.setManufacturer(ssdpDevice.manufacturer);
                            description.setApplicationURL(ssdpDevice.applicationURL);
                            description.setServiceList(ssdpDevice.serviceList);
                            description.setResponseHeaders(ssdpDevice.headers);
                            description.setLocationXML(ssdpDevice.locationXML);
                            description.setServiceURI(ssdpDevice.serviceURI);
                            description.setPort(ssdpDevice.port);

                            // The entry goes into foundServices before it leaves
                            // discoveredServices, so a packet arriving in between finds the uuid
                            // in one map and starts no duplicate fetch.
                            foundServices.put(uuid, description);
                            notifyListenersOfNewService(description);
                        }
                    }
                }

                // Removed whatever the outcome, so a later packet can retry a fetch that failed.
                discoveredServices.remove(uuid);
            }
        }, true);
    }

    public boolean containsServicesWithFilter(SSDPDevice device, String filter) {
        // Returns true for any device, so every parsed description is accepted.
        return true;
    }

    public boolean isSearchingForFilter(String searchFilter) {
        boolean isSearching = false;

        for (DiscoveryFilter filter : serviceFilters) {
            // Stops at the first filter whose service filter matches.
            if (filter.getServiceFilter().equals(searchFilter)) {
                isSearching = true;
                break;
            }
        }

        return isSearching;
    }

    /**
     * Collects one id per filter with a matching service filter and a non-null service id, keeping
     * duplicates. With no match the list is empty and no listener is notified.
     */
    public List<String> serviceIdsForFilter(String serviceFilter) {
        List<String> serviceIds = new ArrayList<String>();

        for (DiscoveryFilter filter : serviceFilters) {
            if (filter.getServiceFilter().equals(serviceFilter)) {
                String serviceId = filter.getServiceId();
                if (serviceId != null) {
                    serviceIds.add(filter.getServiceId());
                }
            }
        }

        return serviceIds;
    }

    private void notifyListenersOfNewService(final ServiceDescription service) {
        List<String> serviceIds = this.serviceIdsForFilter(service
                .getServiceFilter());

        for (final String serviceId : serviceIds) {
            // A clone is made for each id and the id is set on the clone, not on the description
            // kept in foundServices.
            final ServiceDescription foundService = service.clone();
            foundService.setServiceID(serviceId);

            // Callbacks are posted to the UI thread, so they run after this method returns.
            Util.runOnUI(new Runnable() {

                @Override
                public void run() {
                    Iterator<DiscoveryProviderListener> iterator = serviceListeners
                            .iterator();
                    while (iterator.hasNext()) {
                        DiscoveryProviderListener listener = iterator.next();
                        listener.onServiceAdded(CustomSSDPDiscoveryProvider.this,
                                foundService);
                    }
                }

            });
        }
    }

    /**
     * Mirrors notifyListenersOfNewService but calls onServiceRemoved.
     */
    private void notifyListenersOfLostService(final ServiceDescription service) {
        List<String> serviceIds = this.serviceIdsForFilter(service
                .getServiceFilter());

        for (final String serviceId : serviceIds) {
            final ServiceDescription lostService = service.clone();
            lostService.setServiceID(serviceId);

            Util.runOnUI(new Runnable() {

                @Override
                public void run() {
                    Iterator<DiscoveryProviderListener> iterator = serviceListeners
                            .iterator();
                    while (iterator.hasNext()) {
                        DiscoveryProviderListener listener = iterator.next();
                        listener.onServiceRemoved(CustomSSDPDiscoveryProvider.this,
                                lostService);
                    }
                }

            });
        }
    }
}
