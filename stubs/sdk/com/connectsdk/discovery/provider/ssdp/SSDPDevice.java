// Stand-in for Connect SDK's SSDPDevice, which no registry serves: fetches a UPnP device description
// over HTTP and reads its device fields and the DIAL Application-URL header.
package com.connectsdk.discovery.provider.ssdp;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SSDPDevice {
    public String UUID;
    public String friendlyName;
    public String modelName;
    public String modelNumber;
    public String modelDescription;
    public String manufacturer;
    public String applicationURL;
    public String locationXML;
    public String serviceURI;
    public int port;
    public List<String> serviceList = new ArrayList<>();
    public Map<String, List<String>> headers;

    public SSDPDevice(URL location, String serviceFilter) throws IOException, ParserConfigurationException, SAXException {
        HttpURLConnection connection = (HttpURLConnection) location.openConnection();
        try (InputStream in = connection.getInputStream()) {
            headers = connection.getHeaderFields();
            applicationURL = connection.getHeaderField("Application-URL");
            byte[] bytes = new byte[0];
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                byte[] joined = new byte[bytes.length + n];
                System.arraycopy(bytes, 0, joined, 0, bytes.length);
                System.arraycopy(buffer, 0, joined, bytes.length, n);
                bytes = joined;
            }
            locationXML = new String(bytes, StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
        port = location.getPort() == -1 ? location.getDefaultPort() : location.getPort();
        serviceURI = location.getProtocol() + "://" + location.getHost() + ":" + port;
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(locationXML)));
        friendlyName = text(document, "friendlyName");
        modelName = text(document, "modelName");
        modelNumber = text(document, "modelNumber");
        modelDescription = text(document, "modelDescription");
        manufacturer = text(document, "manufacturer");
        NodeList serviceTypes = document.getElementsByTagName("serviceType");
        for (int i = 0; i < serviceTypes.getLength(); i++) serviceList.add(serviceTypes.item(i).getTextContent());
        // The search target is added to the list even when the description declares no such
        // serviceType; the library lists only the services the description declares.
        if (serviceFilter != null && !serviceList.contains(serviceFilter)) serviceList.add(serviceFilter);
    }

    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
