package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.AV_Time;
import com.mm.android.avnetsdk.param.RecordFileInfo;
import com.mm.android.avnetsdk.utilty.ExtByte;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to a record search (0xb6): the body holds 24 bytes a recording: start year (2 bytes),
 * month, day, hour, minute, second; the same for the end; drive number, record type, start
 * cluster (4 bytes), hint and 3 spare bytes.
 */
public class SearchRecordResponse implements IPDU {

	public static final int ENTRY_SIZE = 24;

	public List<RecordFileInfo> m_records = new ArrayList<RecordFileInfo>();

	@Override
	public boolean Deserialize(byte[] data) {
		m_records.clear();
		for (int pos = 32; pos + ENTRY_SIZE <= data.length; pos += ENTRY_SIZE) {
			RecordFileInfo info = new RecordFileInfo();
			info.startTime = readTime(data, pos);
			info.endTime = readTime(data, pos + 7);
			info.nDriveNo = data[pos + 14] & 0xff;
			info.RecType = data[pos + 15] & 0xff;
			info.nStartCluster = ExtByte.DINT(data, pos + 16);
			info.HInt = data[pos + 20] & 0xff;
			m_records.add(info);
		}
		return true;
	}

	private static AV_Time readTime(byte[] data, int pos) {
		int year = (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8;
		return new AV_Time(year, data[pos + 2], data[pos + 3], data[pos + 4], data[pos + 5], data[pos + 6], 0);
	}

	@Override
	public byte[] Serialize() {
		return null;
	}
}
