// Stand-in for Connect SDK's DiscoveryProvider interface, which no registry serves.
package com.connectsdk.discovery;

import java.util.List;

public interface DiscoveryProvider {
    void start();

    void stop();

    void restart();

    void reset();

    void rescan();

    void addListener(DiscoveryProviderListener listener);

    void removeListener(DiscoveryProviderListener listener);

    void addDeviceFilter(DiscoveryFilter filter);

    void removeDeviceFilter(DiscoveryFilter filter);

    void setFilters(List<DiscoveryFilter> filters);

    boolean isEmpty();
}
