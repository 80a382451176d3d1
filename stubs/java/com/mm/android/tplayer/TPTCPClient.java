/*
 * Stand-in for the transport library's TCP client (native in the original), on java.net.Socket.
 * connect and write return 0 on success and -1 on failure; a receive thread hands the bytes to
 * the listener and keeps the tail it did not consume for the next read.
 */
package com.mm.android.tplayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TPTCPClient extends TPObject {

    /** Larger than any packet a recorder sends. */
    private static final int RECV_BUF_SIZE = 2 * 1024 * 1024;

    private ITPListener m_listener = null;
    private volatile Socket m_socket = null;
    private final Object m_writeLock = new Object();
    private byte[] m_keepLiveBuf = null;
    private volatile boolean m_bDetectDisconnect = true;

    public void setListener(ITPListener listener) {
        m_listener = listener;
    }

    public int connect(String ip, int port, int timeout) {
        close();
        Socket socket = new Socket();
        try {
            socket.setTcpNoDelay(true);
            socket.connect(new InetSocketAddress(ip, port), timeout);
        } catch (IOException | IllegalArgumentException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return -1;
        }
        m_socket = socket;
        Thread thread = new Thread(() -> receive(socket), "TPTCPClient-" + port);
        thread.setDaemon(true);
        thread.start();
        return 0;
    }

    private void receive(Socket socket) {
        byte[] buf = new byte[RECV_BUF_SIZE];
        int valid = 0;
        try {
            InputStream in = socket.getInputStream();
            while (true) {
                int n = in.read(buf, valid, buf.length - valid);
                if (n < 0) {
                    break;
                }
                valid += n;
                int rest = m_listener == null ? 0 : m_listener.onData(hashCode(), buf, valid);
                if (rest > 0 && rest < valid) {
                    System.arraycopy(buf, valid - rest, buf, 0, rest);
                }
                valid = Math.max(0, Math.min(rest, valid));
            }
        } catch (IOException e) {
            // the link is lost, or close() ended it
        }
        // a deliberate close() is silent, and so is a lost link when detection is off
        if (m_socket == socket) {
            m_socket = null;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            if (m_listener != null && m_bDetectDisconnect) {
                m_listener.onDisconnect(hashCode());
            }
        }
    }

    public int write(int flag, byte[] data) {
        Socket socket = m_socket;
        if (socket == null || data == null) {
            return -1;
        }
        synchronized (m_writeLock) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(data);
                out.flush();
                return 0;
            } catch (IOException e) {
                return -1;
            }
        }
    }

    public void close() {
        Socket socket = m_socket;
        m_socket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void heartbeat() {
        byte[] buf = m_keepLiveBuf;
        if (buf != null) {
            write(0, buf);
        }
    }

    public void setKeepLiveBuf(byte[] buf) {
        m_keepLiveBuf = buf;
    }

    public void setDetectDisconnect(boolean detect) {
        m_bDetectDisconnect = detect;
    }

    /** This client does not reconnect by itself; the SDK always turns it off. */
    public void setReconnectEnable(boolean enable) {
    }
}
