/*
 * Builds the binary record-search request from the values stored by setParam, which must run
 * before Serialize. The 32-byte header carries channel, start time, record type, sub-type and
 * continue flag. A time-bounded search also appends the end time as a 7-byte body.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.AV_Time;
import com.mm.android.avnetsdk.utilty.ExtByte;

public class SearchRecordRequest implements IPDU {
	private boolean m_newRecordProtocol;
	private AV_Time m_startTime;
	private AV_Time m_endTime;
	private int m_nChannelID;
	private int m_nRecordType;
	private int m_nSubType = 0;
	private int m_continueFind = 0;
	private boolean m_bSearchByTime;

	public SearchRecordRequest() {

	}

	@Override
	public boolean Deserialize(byte[] data) {
		return false;
	}

	@Override
	public byte[] Serialize() {

		// searching by time appends the 7-byte end time after the header
		int count = m_bSearchByTime ? 7 : 0;
		byte[] recordData = new byte[32 + count];
		recordData[0] = (byte) 0xa5;
		// Channel ids are sent one-based, so channel 0 becomes 1, while 255 passes through as
		// 0xff.
		recordData[8] = m_nChannelID == 255 ? (byte) 0xff
				: (byte) (m_nChannelID + 1);

		// The year takes two bytes at offsets 9 and 10, followed by one byte each for month
		// through second at 11 to 15.
		ExtByte.SHORT(recordData, 9, m_startTime.nYear);
		recordData[11] = (byte) m_startTime.nMonth;
		recordData[12] = (byte) m_startTime.nDay;
		recordData[13] = (byte) m_startTime.nHour;
		recordData[14] = (byte) m_startTime.nMinute;
		recordData[15] = (byte) m_startTime.nSecond;
		recordData[16] = (byte) m_nRecordType;
		recordData[17] = (byte) m_nSubType;
		recordData[19] = (byte) m_continueFind;

		// Type 0x09 replaces the record-type byte with 0x00 or 0x06 depending on the protocol
		// flag, and in both cases sets byte 25 to 0x10.
		if (m_nRecordType == 0x09) {
			if (m_newRecordProtocol) {
				recordData[16] = 0x00;
				recordData[25] = 0x10;
			} else {
				recordData[16] = 0x06;
				recordData[25] = 0x10;
			}
		}

		// Without a time search, offset 4 stays zero and m_endTime is never read, so it may be
		// null.
		if (m_bSearchByTime) {
			ExtByte.DWORD(recordData, 4, recordData.length - 32);
			ExtByte.SHORT(recordData, 32, m_endTime.nYear);
			recordData[34] = (byte) m_endTime.nMonth;
			recordData[35] = (byte) m_endTime.nDay;
			recordData[36] = (byte) m_endTime.nHour;
			recordData[37] = (byte) m_endTime.nMinute;
			recordData[38] = (byte) m_endTime.nSecond;
			// Overrides byte 16 again, including any value set by the 0x09 branch above.
			recordData[16] = 0x06;
		}
		return recordData;
	}

	public void setParam(AV_Time nStartTime, AV_Time nEndTime, int nChannelId,
			int nRecordFileType, int nSubType, int nContinueFind,
			boolean bSearchByTime, boolean newRecordProtocol) {
		m_startTime = nStartTime;
		m_endTime = nEndTime;
		m_nChannelID = nChannelId;
		m_nRecordType = nRecordFileType;
		m_nSubType = nSubType;
		m_continueFind = nContinueFind;
		m_bSearchByTime = bSearchByTime;
		m_newRecordProtocol = newRecordProtocol;
	}
	
	
}
