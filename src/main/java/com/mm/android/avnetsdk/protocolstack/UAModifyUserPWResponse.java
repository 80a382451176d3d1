package com.mm.android.avnetsdk.protocolstack;

/**
 * Answer to a password change (0xb5, [8] 10): the result code at [9] (0 done).
 */
public class UAModifyUserPWResponse implements IPDU {

	public int resultCode = -1;

	@Override
	public boolean Deserialize(byte[] data) {
		resultCode = data[9];
		return resultCode == 0;
	}

	@Override
	public byte[] Serialize() {
		return null;
	}
}
