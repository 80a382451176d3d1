/*
 * Parses one discovery reply into a LanDevice. Deserialize checks for the 32-byte header, reads
 * the little-endian body length at offset 16 and decodes that many bytes as UTF-8 JSON. It accepts
 * only messages whose method is client.notifyDevInfo. Optional fields are copied only when
 * present, but params, deviceInfo, IPv4Address and IPv6Address are required; a JSON error leaves
 * the result false. Serialize returns null.
 */
package com.mm.android.avnetsdk.protocolstack;

import com.mm.android.avnetsdk.param.LanDevice;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class MulticastDeviceSearchResponse implements IPDU {
	private final static String KEY_NAME_MAC = "mac";

	private final static String KEY_NAME_MachineName = "MachineName";

	private final static String KEY_NAME_DeviceClass = "DeviceClass";

	private final static String KEY_NAME_DeviceType = "DeviceType";

	private final static String KEY_NAME_UUID = "Uuid";

	private final static String KEY_NAME_SerialNo = "SerialNo";

	private final static String KEY_NAME_IPv4Address = "IPv4Address";

	private final static String KEY_NAME_IPv6Address = "IPv6Address";

	private final static String KEY_NAME_Port = "Port";

	private final static String KEY_NAME_DhcpEnable = "DhcpEnable";

	private final static String KEY_NAME_IPAddress = "IPAddress";

	private final static String KEY_NAME_SubnetMask = "SubnetMask";

	private final static String KEY_NAME_DefaultGateway = "DefaultGateway";

	/**
	 * Replaced by a fresh LanDevice on each call that passes the header and decoding checks, so
	 * after a failed parse it may hold partial data.
	 */
	public LanDevice lanDevice;

	@Override
	public boolean Deserialize(byte[] buffer) {
		boolean bRet = false;
		// The 32-byte header must be present before offset 16 can be read.
		if (buffer == null || buffer.length < 32)
			return false;
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		// Example: bytes 16..19 of 2A 00 00 00 give a length of 42, so the buffer needs at least
		// 74 bytes.
		int jsonLength = bb.getInt(16);
		// A negative length, or one that runs past the end of the buffer, is rejected before the
		// string is built.
		if (jsonLength < 0 || buffer.length - 32 < jsonLength)
			return false;
		String jsonDocument = null;

		try {
			jsonDocument = new String(buffer, 32, jsonLength, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return bRet;
		}

		lanDevice = new LanDevice();
		try {
			JSONObject jo = new JSONObject(jsonDocument);
			// getString throws when the key is missing, so a message without a method ends in the
			// catch and returns false.
			String method = jo.getString("method");
			if (method != null) {
				// Any other method leaves bRet false and returns an empty LanDevice.
				if (method.equals("client.notifyDevInfo")) {
					// A top-level mac is read first; a mac inside deviceInfo, read later,
					// overrides it.
					if (jo.has(KEY_NAME_MAC))
						lanDevice.MAC = jo.getString(KEY_NAME_MAC);
					JSONObject jo_params = jo.getJSONObject("params");
					JSONObject jo_deviceInfo = jo_params.getJSONObject("deviceInfo");
					if (jo_deviceInfo.has(KEY_NAME_MachineName))
						lanDevice.machineName = jo_deviceInfo.getString(KEY_NAME_MachineName);
					if (jo_deviceInfo.has(KEY_NAME_DeviceClass))
						lanDevice.deviceClass = jo_deviceInfo.getString(KEY_NAME_DeviceClass);
					if (jo_deviceInfo.has(KEY_NAME_DeviceType))
						lanDevice.deviceType = jo_deviceInfo.getString(KEY_NAME_DeviceType);
					if (jo_deviceInfo.has(KEY_NAME_SerialNo))
						lanDevice.serialNo = jo_deviceInfo.getString(KEY_NAME_SerialNo);
					if (jo_deviceInfo.has(KEY_NAME_UUID))
						lanDevice.uuid = jo_deviceInfo.getString(KEY_NAME_UUID);
					if (jo_deviceInfo.has(KEY_NAME_MAC))
						lanDevice.MAC = jo_deviceInfo.getString(KEY_NAME_MAC);
					if (jo_deviceInfo.has(KEY_NAME_Port))
						lanDevice.port = Integer.parseInt(jo_deviceInfo.getString(KEY_NAME_Port));

					JSONObject jo_IPV4 = jo_deviceInfo.getJSONObject(KEY_NAME_IPv4Address);
					// NetWorkInfo is an inner class, so it is created through the owning LanDevice
					// instance.
					lanDevice.IPV4 = lanDevice.new NetWorkInfo();

					if (jo_IPV4.has(KEY_NAME_DhcpEnable))
						lanDevice.IPV4.DHCPEnable = jo_IPV4.getBoolean(KEY_NAME_DhcpEnable);
					if (jo_IPV4.has(KEY_NAME_IPAddress))
						lanDevice.IPV4.IPAddress = jo_IPV4.getString(KEY_NAME_IPAddress);
					if (jo_IPV4.has(KEY_NAME_SubnetMask))
						lanDevice.IPV4.subnetMask = jo_IPV4.getString(KEY_NAME_SubnetMask);
					if (jo_IPV4.has(KEY_NAME_DefaultGateway))
						lanDevice.IPV4.gateway = jo_IPV4.getString(KEY_NAME_DefaultGateway);

					JSONObject jo_IPV6 = jo_deviceInfo.getJSONObject(KEY_NAME_IPv6Address);
					// For IPv6 only DHCP, address and gateway are read; no subnet mask is taken.
					lanDevice.IPV6 = lanDevice.new NetWorkInfo();
					if (jo_IPV6.has(KEY_NAME_DhcpEnable))
						lanDevice.IPV6.DHCPEnable = jo_IPV6.getBoolean(KEY_NAME_DhcpEnable);
					if (jo_IPV6.has(KEY_NAME_IPAddress))
						lanDevice.IPV6.IPAddress = jo_IPV6.getString(KEY_NAME_IPAddress);
					if (jo_IPV6.has(KEY_NAME_DefaultGateway))
						lanDevice.IPV6.gateway = jo_IPV6.getString(KEY_NAME_DefaultGateway);
					// Success is set only after every required object has been found.
					bRet = true;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bRet;
	}

	@Override
	public byte[] Serialize() {
		return null;
	}

}
