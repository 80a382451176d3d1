package com.mm.android.avnetsdk.protocolstack;

/**
 * Switches one alarm output or sets a local alarm (0x24): [8] type, [9] alarm id, [10] control
 * flag. No answer.
 */
public class AlarmOutSendRequest implements IPDU {

	private int mType;
	private int mAlarmId;
	private int mControlflag;

	public void setType(int type) {
		mType = type;
	}

	public void setAlarmId(int alarmId) {
		mAlarmId = alarmId;
	}

	public void setControlflag(int controlflag) {
		mControlflag = controlflag;
	}

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		byte[] data = new byte[32];
		data[0] = 0x24;
		data[8] = (byte) mType;
		data[9] = (byte) mAlarmId;
		data[10] = (byte) mControlflag;
		return data;
	}
}
