// Stand-in for Connect SDK's SSDPPacket, which no registry serves: an SSDP datagram's start line and
// its headers (names upper-cased).
package com.connectsdk.discovery.provider.ssdp;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SSDPPacket {
    private final DatagramPacket datagramPacket;
    private final Map<String, String> data = new HashMap<>();
    private String type;

    public SSDPPacket(DatagramPacket datagramPacket) {
        this.datagramPacket = datagramPacket;
        String text = new String(datagramPacket.getData(), datagramPacket.getOffset(), datagramPacket.getLength(), StandardCharsets.UTF_8);
        for (String line : text.split("\r?\n")) {
            if (line.isEmpty()) continue;
            int colon = line.indexOf(':');
            if (type == null) type = line.trim();
            else if (colon > 0) data.put(line.substring(0, colon).trim().toUpperCase(), line.substring(colon + 1).trim());
        }
    }

    public DatagramPacket getDatagramPacket() {
        return datagramPacket;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getType() {
        return type;
    }
}
