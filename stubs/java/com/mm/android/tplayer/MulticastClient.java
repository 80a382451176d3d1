/*
 * Stand-in for the transport library's multicast client (native in the original), on a UDP
 * socket. It sends to the group given by the system properties tplayer.multicast.address and
 * tplayer.multicast.port (239.255.255.251:37810 by default), so a run can point it at 127.0.0.1.
 * The socket opens on the first send; a receive thread hands each answer to the listener.
 */
package com.mm.android.tplayer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class MulticastClient {

    private MulticastListener m_listener = null;
    private DatagramSocket m_socket = null;

    public void setListener(MulticastListener listener) {
        m_listener = listener;
    }

    public synchronized int send(byte[] data) {
        try {
            if (m_socket == null) {
                m_socket = new DatagramSocket();
                DatagramSocket socket = m_socket;
                Thread thread = new Thread(() -> receive(socket), "MulticastClient");
                thread.setDaemon(true);
                thread.start();
            }
            InetAddress group = InetAddress.getByName(System.getProperty("tplayer.multicast.address", "239.255.255.251"));
            int port = Integer.getInteger("tplayer.multicast.port", 37810);
            m_socket.send(new DatagramPacket(data, data.length, group, port));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private void receive(DatagramSocket socket) {
        byte[] buf = new byte[64 * 1024];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            MulticastListener listener = m_listener;
            if (listener != null) {
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(buf, 0, data, 0, data.length);
                listener.onData(data, data.length);
            }
        }
    }
}
