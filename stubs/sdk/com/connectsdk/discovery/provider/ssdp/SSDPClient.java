// Stand-in for Connect SDK's SSDPClient, which no registry serves: only the M-SEARCH message is called.
package com.connectsdk.discovery.provider.ssdp;

public class SSDPClient {
    public static final String MULTICAST_ADDRESS = "239.255.255.250";
    public static final int PORT = 1900;

    public static String getSSDPSearchMessage(String searchTarget) {
        return "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + MULTICAST_ADDRESS + ":" + PORT + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "ST: " + searchTarget + "\r\n"
                + "MX: 5\r\n\r\n";
    }
}
