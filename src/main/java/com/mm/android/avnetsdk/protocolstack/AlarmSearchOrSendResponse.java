package com.mm.android.avnetsdk.protocolstack;

/**
 * Answer to an alarm query (0xe3): [8] the request type, [12] the channel count, [13] 1 when the
 * outputs' trigger modes can be set; the body holds one byte a channel: the state for types 0
 * and 1, the device's trigger mode for type 5.
 */
public class AlarmSearchOrSendResponse implements IPDU {

	public static class AlarmInfo {
		public int count;
		public int[] state;
		public boolean bSupportTriggerMode;
	}

	public static class AlarmTrriger {
		public byte[] trriger_mode;
		public int channel_count;
	}

	public int mAlarmOutChannelCount = 0;
	public AlarmInfo mAlarmInfo = null;
	public AlarmTrriger mAlarmTrriger = null;

	@Override
	public boolean Deserialize(byte[] data) {
		int count = Math.min(data[12] & 0xff, data.length - 32);
		if (data[8] == 5) {
			mAlarmTrriger = new AlarmTrriger();
			mAlarmTrriger.trriger_mode = new byte[count];
			for (int i = 0; i < count; i++) {
				// device modes 2, 0, 1 are the caller's 0, 1, 2
				switch (data[32 + i]) {
				case 2:
					mAlarmTrriger.trriger_mode[i] = 0;
					break;
				case 0:
					mAlarmTrriger.trriger_mode[i] = 1;
					break;
				default:
					mAlarmTrriger.trriger_mode[i] = 2;
					break;
				}
			}
			mAlarmTrriger.channel_count = mAlarmOutChannelCount;
		} else {
			mAlarmInfo = new AlarmInfo();
			mAlarmInfo.count = count;
			mAlarmInfo.state = new int[count];
			for (int i = 0; i < count; i++) {
				mAlarmInfo.state[i] = data[32 + i] & 0xff;
			}
			mAlarmInfo.bSupportTriggerMode = data[13] == 1;
		}
		return true;
	}

	@Override
	public byte[] Serialize() {
		return null;
	}
}
