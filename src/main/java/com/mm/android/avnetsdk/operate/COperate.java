package com.mm.android.avnetsdk.operate;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.utilty.Event;

/**
 * One request to a device: the PDU sent, the PDU that reads the reply, and the event its sender
 * waits on.
 */
public class COperate {

	private OpType m_opType;
	private IPDU m_sendPDU = null;
	private IPDU m_recvPDU = null;
	private byte[] m_recvBuf = null;
	private final Event m_waitEvent = new Event(false);

	public COperate() {
		this(OpType.NULL);
	}

	public COperate(OpType opType) {
		m_opType = opType;
	}

	public OpType getOpType() {
		return m_opType;
	}

	public void setSendPDU(IPDU sendPDU) {
		m_sendPDU = sendPDU;
	}

	public void setRecvPDU(IPDU recvPDU) {
		m_recvPDU = recvPDU;
	}

	public void setSRPDU(IPDU sendPDU, IPDU recvPDU) {
		m_sendPDU = sendPDU;
		m_recvPDU = recvPDU;
	}

	public IPDU getSendPDU() {
		return m_sendPDU;
	}

	public IPDU getRecvPDU() {
		return m_recvPDU;
	}

	public Event getWaitEvent() {
		return m_waitEvent;
	}

	/**
	 * @param buf one whole packet, header included
	 */
	public void setRecvBuf(byte[] buf, int len) {
		m_recvBuf = buf;
	}

	/**
	 * Reads the reply and wakes the sender. The sender is woken whatever Deserialize returns: several
	 * replies return false on success, and a refusal is an answer too.
	 */
	public void process() {
		if (m_recvPDU != null && m_recvBuf != null) {
			m_recvPDU.Deserialize(m_recvBuf);
		}
		synchronized (m_waitEvent) {
			m_waitEvent.setEvent();
			m_waitEvent.notifyAll();
		}
	}
}
