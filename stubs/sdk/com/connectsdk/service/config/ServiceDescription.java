// Stand-in for Connect SDK's ServiceDescription, which no registry serves: what discovery learnt of
// one service of a device.
package com.connectsdk.service.config;

import java.util.List;
import java.util.Map;

public class ServiceDescription implements Cloneable {
    private String UUID;
    private String ipAddress;
    private String friendlyName;
    private String modelName;
    private String modelNumber;
    private String modelDescription;
    private String manufacturer;
    private String serviceFilter;
    private String serviceID;
    private String applicationURL;
    private String locationXML;
    private String serviceURI;
    private int port;
    private long lastDetection;
    private List<String> serviceList;
    private Map<String, List<String>> responseHeaders;

    public String getUUID() { return UUID; }
    public void setUUID(String UUID) { this.UUID = UUID; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getFriendlyName() { return friendlyName; }
    public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public String getModelNumber() { return modelNumber; }
    public void setModelNumber(String modelNumber) { this.modelNumber = modelNumber; }
    public String getModelDescription() { return modelDescription; }
    public void setModelDescription(String modelDescription) { this.modelDescription = modelDescription; }
    public String getManufacturer() { return manufacturer; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public String getServiceFilter() { return serviceFilter; }
    public void setServiceFilter(String serviceFilter) { this.serviceFilter = serviceFilter; }
    public String getServiceID() { return serviceID; }
    public void setServiceID(String serviceID) { this.serviceID = serviceID; }
    public String getApplicationURL() { return applicationURL; }
    public void setApplicationURL(String applicationURL) { this.applicationURL = applicationURL; }
    public String getLocationXML() { return locationXML; }
    public void setLocationXML(String locationXML) { this.locationXML = locationXML; }
    public String getServiceURI() { return serviceURI; }
    public void setServiceURI(String serviceURI) { this.serviceURI = serviceURI; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public long getLastDetection() { return lastDetection; }
    public void setLastDetection(long lastDetection) { this.lastDetection = lastDetection; }
    public List<String> getServiceList() { return serviceList; }
    public void setServiceList(List<String> serviceList) { this.serviceList = serviceList; }
    public Map<String, List<String>> getResponseHeaders() { return responseHeaders; }
    public void setResponseHeaders(Map<String, List<String>> responseHeaders) { this.responseHeaders = responseHeaders; }

    @Override
    public ServiceDescription clone() {
        try {
            return (ServiceDescription) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
