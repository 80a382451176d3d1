package com.mm.android.avnetsdk.protocolstack;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel names (0xb8): [8] the protocol version, which the set sends back; version 1 sends
 * the names joined by "&&", any other 32-byte slots padded with zeros.
 */
public class ChannelNameGetResponse implements IPDU {

	public String[] m_strChnNames;
	public int m_nProVer;

	@Override
	public boolean Deserialize(byte[] data) {
		m_nProVer = data[8];
		String body = new String(data, 32, data.length - 32, StandardCharsets.UTF_8);
		if (m_nProVer == 1) {
			m_strChnNames = body.split("&&");
		} else {
			List<String> names = new ArrayList<String>();
			for (int pos = 32; pos + 32 <= data.length; pos += 32) {
				int len = 0;
				while (len < 32 && data[pos + len] != 0) {
					len++;
				}
				names.add(new String(data, pos, len, StandardCharsets.UTF_8));
			}
			m_strChnNames = names.toArray(new String[0]);
		}
		return true;
	}

	@Override
	public byte[] Serialize() {
		return null;
	}
}
