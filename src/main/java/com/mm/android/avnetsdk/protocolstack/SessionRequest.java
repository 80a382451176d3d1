/*
 * Serializes a text AddObject request with the transaction id given to the constructor and
 * ConnectProtocol fixed at 0. The body sits behind a 32-byte header that carries its length at
 * offset 4.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.utilty.ExtByte;

public class SessionRequest implements IPDU {
	
	private int mSequence;
	
	public SessionRequest(int sequence) {
		mSequence = sequence;
	}

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		String temp = String.format("TransactionID:%d\r\n" +
                "Method:AddObject\r\n" +
                "ParameterName:Dahua.Device.Network.ControlConnection.Passive\r\n" +
                "ConnectProtocol:%d\r\n\r\n", mSequence, 0);

		// The char count serves as the byte count because the formatted text holds only ASCII
		// characters.
		int length = temp.length();
		byte[] send = new byte[32 + length];
		send[0] = (byte) 0xf4;
		System.arraycopy(temp.getBytes(), 0, send, 32, temp.length());
		
		ExtByte.DWORD(send, 4, length);
		
		return send;
	}

}
