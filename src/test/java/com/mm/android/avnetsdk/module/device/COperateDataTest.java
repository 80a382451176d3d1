/*
 * Checks how CTcpSocket hands received bytes to the operations waiting in its COperateData, with
 * no network involved because onData is called directly. One test puts two packets in a single
 * read and expects the second to complete the operation whose sequence ID it carries. The other
 * expects an operation to be woken even when its PDU refuses to deserialize the reply.
 */
package com.mm.android.avnetsdk.module.device;

import static org.junit.Assert.assertTrue;

import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.CSequenceOperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.SessionResponse;

import org.junit.Test;

public class COperateDataTest {

    /**
     * The header is 32 bytes. Byte 0 holds the command, byte 4 the low byte of the body length,
     * and bytes 8 and 9 the key in little-endian order. For example, key 300 is stored as 0x2C,
     * 0x01.
     */
    private static byte[] packet(int cmd, int key, int bodyLen) {
        byte[] p = new byte[32 + bodyLen];
        p[0] = (byte) cmd;
        p[4] = (byte) bodyLen;
        p[8] = (byte) key;
        p[9] = (byte) (key >> 8);
        return p;
    }

    private static CTcpSocket socketWith(COperate op) {
        COperateData data = new COperateData();
        data.addOperate(op);
        CTcpSocket socket = new CTcpSocket();
        socket.setOperateData(data);
        return socket;
    }

    @Test
    public void sequenceReplySecondInOneReadCompletesItsOp() {
        CSequenceOperate op = new CSequenceOperate();
        op.setSequenceID(300);
        CTcpSocket socket = socketWith(op);
        byte[] first = packet(0xf6, 5, 8);
        // The first packet's key 5 matches no operation. Reaching key 300 requires stepping past
        // that packet's 32 + 8 bytes.
        byte[] second = packet(0xf6, 300, 4);
        byte[] read = new byte[first.length + second.length];
        System.arraycopy(first, 0, read, 0, first.length);
        System.arraycopy(second, 0, read, first.length, second.length);

        socket.onData(0, read, read.length);

        assertTrue(op.getWaitEvent().bSet);
    }

    @Test
    public void replyWhoseDeserializeFailsStillWakesItsWaiter() {
        COperate op = new COperate(OpType.EXT_Dahua_Device_Network_ControlConnection_Passive);
        IPDU refusing = new SessionResponse(); // returns false on every reply
        op.setRecvPDU(refusing);
        CTcpSocket socket = socketWith(op);
        byte[] body = "TransactionID:1\r\nParameterName:Dahua.Device.Network.ControlConnection.Passive\r\n\r\n".getBytes();
        // The body is copied in after the 32-byte header, and the key is left at 0.
        byte[] reply = packet(0xf4, 0, body.length);
        System.arraycopy(body, 0, reply, 32, body.length);

        socket.onData(0, reply, reply.length);

        assertTrue(op.getWaitEvent().bSet);
    }
}
