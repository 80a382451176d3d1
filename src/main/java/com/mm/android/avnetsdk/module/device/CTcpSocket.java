/*
 * A TCP client that registers itself as its own listener, splits the received byte stream into
 * packets and feeds each one to the device's COperateData. Every packet is a 32-byte header whose
 * little-endian int at offset 4 gives the body length. Before normal dispatch, dealSpecialPacket
 * checks each packet for registration replies. It stores result bytes in m_registerAck and signals
 * m_registerEvent so a thread waiting for registration can continue. A dropped connection is
 * passed to the owning CDevice.
 */
package com.mm.android.avnetsdk.module.device;

import android.util.Log;

import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.utilty.Event;
import com.mm.android.avnetsdk.utilty.ParseVersionSix;
import com.mm.android.tplayer.ITPListener;
import com.mm.android.tplayer.TPTCPClient;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CTcpSocket extends TPTCPClient implements ITPListener {
    private COperateData m_operateData = null;
    /**
     * Signalled when a 0xf1 packet shorter than 64 bytes or a sub-channel acknowledgement arrives;
     * waiters block on its monitor.
     */
    public Event m_registerEvent = new Event(false);
    /**
     * Registration result bytes filled by dealSpecialPacket: byte 9 is copied from a 32-byte 0xb0
     * reply, and byte 8 is 0 when the acknowledgement's FaultCode is OK and 1 otherwise.
     */
    public byte[] m_registerAck = new byte[64];
    public int m_nRegisterLen = 0;

    public int m_connectID = 0;
    public CDevice m_device = null;

    public CTcpSocket() {
        super();
        // Registering itself as listener makes TPTCPClient deliver data, disconnects and send acks
        // to the overrides below.
        super.setListener(this);
    }

    /**
     * Tries up to retryCount connections with the configured connect timeout, sleeping
     * retryInterval milliseconds after each failure, and returns the socket on the first success.
     * After retryCount failures it returns null. The same socket object is reused for every
     * attempt.
     */
    static public CTcpSocket connectWithRetry(String ip, int port, int retryCount, int retryInterval) {
        int nNum = retryCount;
        boolean bRet = true;
        
        CTcpSocket socket = new CTcpSocket();
        while (nNum > 0) {
            bRet = (socket.connect(ip, port, CManager.instance().getNetWorkParam().nConnTime) >= 0);

            if (bRet) {
                return socket;
            }
            nNum--;
            try {
                Thread.sleep(retryInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return (nNum == 0) ? null : socket;
    }

    public int getConnectID() {
        return m_connectID;
    }

    public CDevice getDevice() {
        return m_device;
    }

    /**
     * 处理注册相关的特殊包
     */
    private void dealSpecialPacket(byte[] recvBuf, int pos, int packetLen) {
        if (((byte) 0xb0 == recvBuf[pos]) && (32 == packetLen)) {
            m_registerAck[9] = recvBuf[pos + 9];
        }
        else if (((byte) 0xf1 == recvBuf[pos]) && (packetLen < 64)) {
            synchronized (m_registerEvent) {
                m_registerEvent.setEvent();
                m_registerEvent.notify();
            }
        }
        else if ((byte) 0xf4 == recvBuf[pos] && (packetLen > 32)) {
            String strHead = null;
            try {
                strHead = new String(recvBuf, pos, packetLen, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
            /* 请求子通道确认 */
            int i = strHead.indexOf("Dahua.Device.Network.ControlConnection.AckSubChannel");
            if (-1 != i) {
                // Parse results are stored per socket under this.hashCode(), so the FaultCode is
                // read back with the same key.
                ParseVersionSix.getInstance().Parse(this.hashCode(), strHead);
                String resultToString = (String) ParseVersionSix.getInstance().getKeyValue(this.hashCode()).get("FaultCode");
                if ((null != resultToString) && resultToString.equals("OK")) {
                    m_registerAck[8] = 0;
                }
                else {
                    m_registerAck[8] = 1;
                }
                synchronized (m_registerEvent) {
                    m_registerEvent.setEvent();
                    m_registerEvent.notify();
                }
            }
        }
    }

    /**
     * 数据处理
     */
    @Override
    public int onData(int handle, byte[] recvBuf, int dataLen) {
        int lenAssemble = dataLen; // 当前缓存长度
        int readCount = 0; // 已拆包长度

        ByteBuffer byteBuffer = ByteBuffer.wrap(recvBuf);
        
        // Each pass needs at least a full header, and the body length at offset 4 of the current
        // packet decides how many bytes the packet spans. E.g. with 100 bytes buffered and a first
        // body length of 20, 52 bytes are dispatched, leaving 48. If the next header asks for a
        // 40-byte body, the loop stops and 48 is returned.
        while (lenAssemble >= 32) {
            ((Buffer) byteBuffer).position(readCount);

            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            int packetToBytes = byteBuffer.getInt(readCount + 4);
            int packetLen = packetToBytes + 32; // 包大小
            
            // A negative length, a sum that overflows below 32, or a packet larger than the whole
            // buffer can never complete, so parsing stops and 0 is returned.
            if (packetToBytes < 0 || packetLen < 32 || packetLen > recvBuf.length) {
                Log.d("channel", "totalLen " + packetLen);
                return 0; 
            }

            if (lenAssemble < packetLen) {
                break;
            }

            // Registration checks run before normal dispatch, so the waiting thread is signalled
            // even when no operation matches the packet.
            dealSpecialPacket(recvBuf, readCount, packetLen);

            /*
             * op类型处理
             */
            if (m_operateData != null) {
                m_operateData.processPacket(recvBuf, readCount, packetLen);
            }
            
            lenAssemble -= packetLen;
            readCount += packetLen;
        } // while end

        // The result is the count of trailing bytes that do not yet form a whole packet.
        return lenAssemble;
    }

    @Override
    public int onDisconnect(int handle) {
        if (m_device != null) {
            m_device.onDisConnect();
        }
        return 0;
    }

    @Override
    public int onReconnect(int handle) {
        return 0;
    }

    @Override
    public int onSendDataAck(int handle, int sendLen) {
        return 0;
    }

    public void setConnectID(int connectID) {
        this.m_connectID = connectID;
    }

    public void setDevice(CDevice device) {
        this.m_device = device;
    }

    /**
     * @param operateData
     *            要设置的 operateData
     */
    public void setOperateData(COperateData operateData) {
        this.m_operateData = operateData;
    }
}
