package com.mm.android.avnetsdk.operate;

/**
 * A request whose reply carries its sequence id (F4, F5 and F6 packets).
 */
public class CSequenceOperate extends COperate {

	private int m_nSequenceID = 0;

	public CSequenceOperate() {
		super(OpType.F4_F5_F6_SEQUENCE);
	}

	public void setSequenceID(int sequenceID) {
		m_nSequenceID = sequenceID;
	}

	public int getSequenceID() {
		return m_nSequenceID;
	}
}
