/*
 * Builds a discovery setConfig frame carrying a device's MAC, IPv4 settings, port and user name,
 * with an empty password, as JSON behind a 32-byte header. It is send-only, and Deserialize
 * returns false.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.LanDevice;
import com.mm.android.avnetsdk.utilty.ExtByte;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastDeviceModifyFirstRequest implements IPDU {

	/**
	 * Must be set, with IPV4 filled in, before Serialize is called; nothing here checks it.
	 */
	public LanDevice lanDev;

	@Override
	public boolean Deserialize(byte[] buffer) {
		return false;
	}

	@Override
	public byte[] Serialize() {
		byte[] paramData = null;
		try {
			JSONObject jo = new JSONObject();
			jo.put("method", "DHDiscover.setConfig");
			jo.put("mac", lanDev.MAC);
			JSONObject jo_params = new JSONObject();
			JSONObject jo_deviceConfig = new JSONObject();
			JSONObject jo_ipV4Address = new JSONObject();
			jo_ipV4Address.put("DefaultGateway", lanDev.IPV4.gateway);
			jo_ipV4Address.put("DhcpEnable", lanDev.IPV4.DHCPEnable);
			jo_ipV4Address.put("IPAddress", lanDev.IPV4.IPAddress);
			jo_ipV4Address.put("SubnetMask", lanDev.IPV4.subnetMask);
			jo_deviceConfig.put("IPv4Address", jo_ipV4Address);
			jo_deviceConfig.put("Port", lanDev.port);
			jo_params.put("deviceConfig", jo_deviceConfig);
			jo_params.put("userName", lanDev.username);
			// This request sends the password empty, while MulticastDeviceModifySecondRequest
			// fills the same key with a derived password.
			jo_params.put("password", "");
			jo.put("params", jo_params);
			
			paramData = jo.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		byte[] buffer = new byte[32 + paramData.length];
		
		// Header layout: type byte 0x20 at offset 0, four ASCII marker bytes at 4..7, and the body
		// length written twice, at 16 and 24. The JSON body starts at offset 32.
		buffer[0] = 0x20;
		buffer[4] = 'D';
		buffer[5] = 'H';
		buffer[6] = 'I';
		buffer[7] = 'P';
		ExtByte.DWORD(buffer, 16, paramData.length);
		ExtByte.DWORD(buffer, 24, paramData.length);
		System.arraycopy(paramData, 0, buffer, 32, paramData.length);
		return buffer;
	}

}
