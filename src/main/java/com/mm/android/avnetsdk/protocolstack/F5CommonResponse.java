package com.mm.android.avnetsdk.protocolstack;

/**
 * Answer to an F5 set: the return code at [12] (0 done).
 */
public class F5CommonResponse implements IPDU {
	public boolean bOK = false;
	public int nRetCode = 0;

	@Override
	public boolean Deserialize(byte[] buff) {
		nRetCode = buff[12];
		bOK = nRetCode == 0;
		return true;
	}

	@Override
	public byte[] Serialize() {
		return null;
	}
}
