/*
 * Parses a user-permission list into per-type maps. The list is a text body after a 32-byte
 * header, made of "&&"-separated "value:name" segments. Monitor and Replay rights go into
 * m_mapIntAuth, keyed by zero-based channel; Account and the four config types go into
 * m_mapStrAuth, keyed by name. Any parse error makes Deserialize return false, and the maps keep
 * whatever earlier segments stored.
 */
package com.mm.android.avnetsdk.protocolstack;

import java.util.HashMap;
import java.util.Map;

public class UAAuthListResponse implements IPDU{
	public Map m_mapIntAuth;//按通道号的用户权限
	public Map m_mapStrAuth;//字符型用户权限
	
	private static final String AUTH_FLAG_MONITOR = "Monitor";
	private static final String AUTH_FLAG_REPLAY = "Replay";
	private static final String AUTH_FLAG_VIDEOCONF = "VideoConfig";
	private static final String AUTH_FLAG_ENCODECONF = "EncodeConf";
	private static final String AUTH_FLAG_RECORDCONF = "RecordConf";
	private static final String AUTH_FLAG_ALARMCONF = "AlarmConf";
	private static final String AUTH_FLAG_ACCOUNT = "Account";

	public UAAuthListResponse() {
		// Only the Monitor, Replay and Account inner maps exist from construction, so looking up a
		// config type that no segment matched returns null.
		m_mapIntAuth = new HashMap<AuthType, Map>();
		m_mapIntAuth.put(AuthType.MONITOR, new HashMap<>());
		m_mapIntAuth.put(AuthType.REPLAY, new HashMap<>());
		
		m_mapStrAuth = new HashMap<AuthType, Map>();
		m_mapStrAuth.put(AuthType.ACCOUNT, new HashMap<>());
	}

	@Override
	public boolean Deserialize(byte[] data) {
		int nBodyPos = 32;
		// Input shorter than 32 bytes gives a negative length, which makes the String constructor
		// throw, so Deserialize returns false.
		int nLen = data.length - nBodyPos;
		String strNotifyMsg;
		try {
			// Decoded with the platform default charset.
			strNotifyMsg = new String(data, nBodyPos, nLen);
			String[] strArr = strNotifyMsg.split("&&");
			for (String s : strArr) {
				int nValue;
				String[] strTmp;
				// Flags are tested in this order with contains(), so a segment naming several
				// flags lands only in the first match; segments matching none are ignored.
				if (s.contains(AUTH_FLAG_MONITOR)) {
					strTmp = s.split(":");
					if (s.contains("_")) {
						// Example: "1:Monitor_03" splits into "1" and "Monitor_03", and the suffix
						// 03 becomes channel key 2 with value 1. Without an underscore the value
						// is stored under key -1.
						String string = strTmp[1].split("_")[1];
						nValue = Integer.parseInt(string) - 1;
						((Map)m_mapIntAuth.get(AuthType.MONITOR)).put(nValue, Integer.parseInt(strTmp[0]));
					} else {
						((Map)m_mapIntAuth.get(AuthType.MONITOR)).put(-1, Integer.parseInt(strTmp[0]));
					}
				} else if (s.contains(AUTH_FLAG_REPLAY)) {
					strTmp = s.split(":");
					if (s.contains("_")) {
						String string = strTmp[1].split("_")[1];
						nValue = Integer.parseInt(string) - 1;
						((Map)m_mapIntAuth.get(AuthType.REPLAY)).put(nValue, Integer.parseInt(strTmp[0]));
					} else {
						((Map)m_mapIntAuth.get(AuthType.REPLAY)).put(-1, Integer.parseInt(strTmp[0]));
					}
				} else if (s.contains(AUTH_FLAG_ACCOUNT)) {
					// The text after the first colon becomes the key and the number before it the
					// value; a segment with no colon or a non-numeric value throws and ends the
					// parse.
					strTmp = s.split(":");
					((Map)m_mapStrAuth.get(AuthType.ACCOUNT)).put(strTmp[1], Integer.parseInt(strTmp[0]));
				} else if (s.contains(AUTH_FLAG_VIDEOCONF)) {
					// The map is created by the first matching segment and keeps every VideoConfig
					// entry. The same holds for the three branches below.
					m_mapStrAuth.putIfAbsent(AuthType.VIDEOCONF, new HashMap<>());
					
					strTmp = s.split(":");
					((Map)m_mapStrAuth.get(AuthType.VIDEOCONF)).put(strTmp[1], Integer.parseInt(strTmp[0]));
				} else if (s.contains(AUTH_FLAG_ENCODECONF)) {
					m_mapStrAuth.putIfAbsent(AuthType.ENCODECONF, new HashMap<>());
					
					strTmp = s.split(":");
					((Map)m_mapStrAuth.get(AuthType.ENCODECONF)).put(strTmp[1], Integer.parseInt(strTmp[0]));
				} else if (s.contains(AUTH_FLAG_RECORDCONF)) {
					m_mapStrAuth.putIfAbsent(AuthType.RECORDCONF, new HashMap<>());
					
					strTmp = s.split(":");
					((Map)m_mapStrAuth.get(AuthType.RECORDCONF)).put(strTmp[1], Integer.parseInt(strTmp[0]));
				} else if (s.contains(AUTH_FLAG_ALARMCONF)) {
					m_mapStrAuth.putIfAbsent(AuthType.ALARMCONF, new HashMap<>());
					
					strTmp = s.split(":");
					((Map)m_mapStrAuth.get(AuthType.ALARMCONF)).put(strTmp[1], Integer.parseInt(strTmp[0]));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	@Override
	public byte[] Serialize() {
		return null;
	}
}
