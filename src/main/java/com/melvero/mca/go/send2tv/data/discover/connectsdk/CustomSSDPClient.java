package com.melvero.mca.go.send2tv.data.discover.connectsdk;

import com.connectsdk.discovery.provider.ssdp.SSDPClient;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;

/**
 * The SSDP sockets of CustomSSDPDiscoveryProvider: searches are sent from a unicast socket that also
 * receives the answers, and NOTIFY announcements arrive on the multicast group.
 */
public class CustomSSDPClient {
    /** Where searches are sent: the SSDP multicast group, or a set-top box on this machine when set. */
    public static String searchHost = SSDPClient.MULTICAST_ADDRESS;
    public static int searchPort = SSDPClient.PORT;

    private final DatagramSocket unicastSocket;
    private MulticastSocket multicastSocket;

    public CustomSSDPClient(InetAddress source) throws IOException {
        unicastSocket = new DatagramSocket();
        try {
            multicastSocket = new MulticastSocket(SSDPClient.PORT);
            multicastSocket.joinGroup(new InetSocketAddress(SSDPClient.MULTICAST_ADDRESS, SSDPClient.PORT),
                    NetworkInterface.getByInetAddress(source));
        } catch (IOException e) {
            // Without the group only announcements are missed: searches and their answers still work.
            if (multicastSocket != null) multicastSocket.close();
            multicastSocket = null;
        }
    }

    public void send(String message) throws IOException {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        unicastSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(searchHost), searchPort));
    }

    public DatagramPacket responseReceive() throws IOException {
        return receive(unicastSocket);
    }

    public DatagramPacket multicastReceive() throws IOException {
        if (multicastSocket == null) throw new IOException("Not in the SSDP multicast group");
        return receive(multicastSocket);
    }

    public boolean isConnected() {
        return !unicastSocket.isClosed();
    }

    public void close() {
        unicastSocket.close();
        if (multicastSocket != null) multicastSocket.close();
    }

    private static DatagramPacket receive(DatagramSocket socket) throws IOException {
        byte[] buffer = new byte[4096];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        return packet;
    }
}
