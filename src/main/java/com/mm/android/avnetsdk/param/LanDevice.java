/*
 * Holds the description of a device found on the local network, with Base64 helpers for its
 * credentials and a readable dump of its fields. Network details sit in two NetWorkInfo objects,
 * one for IPv4 and one for IPv6.
 */
package com.mm.android.avnetsdk.param;

import com.mm.android.avnetsdk.utilty.Base64;

/**
 * 局域网设备实体类
 * 
 */
public class LanDevice {

	/* 设备名称 */
	public String machineName;

	/* 设备类型 */
	public String deviceClass;

	/* 设备型号 */
	public String deviceType;

	/* 序列号 */
	public String serialNo;

	/* 硬件版本 */
	public String hardwareID;

	/* 网络接口版本 */
	public String version;

	/* 网络状态 */
	public String online;

	/* 设备ID */
	public String uuid;

	/* 设备物理地址 */
	public String MAC;

	/* 分辨率 */
	public String definition;

	/* 音频输入通道数 */
	public String audioInputChannels;

	/* 视频输入通道数 */
	public String videoInputChannels;

	public String machineAddress;

	public String machineGroup;

	/* 生产厂商标识 */
	public String manufacturer;

	/* 端口号 */
	public int port;

	public String vendor;

	/* 中心管理者 */
	public boolean centralizationManager;

	/* 被中心管理 */
	public String managedCMS;

	/* IPV4地址信息 */
	public NetWorkInfo IPV4;

	/* IPV6地址信息 */
	public NetWorkInfo IPV6;

	/* 用户名 */
	public String username;

	/* 密码 */
	public String password;

	/*
	 * 用户名base64编码
	 */
	public String getEncryptedUsername() {
		// Base64 is a reversible encoding, not encryption, so the result can be turned back into
		// the plain user name.
		return Base64.encode(username);
	}

	/*
	 * 密码base64编码
	 */
	public String getEncryptedPasswrod() {
		// Uses the same reversible encoding for the password, so anyone holding the string can
		// decode it.
		return Base64.encode(password);
	}

	/**
	 * IPV4 is printed in the header before the bracket and IPV6 last; username and password are
	 * left out, and a null NetWorkInfo prints as null.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("LanDevice (");
		result.append(IPV4).append(")[");
		result.append("machineName=").append(machineName);
		result.append(", deviceClass=").append(deviceClass);
		result.append(", deviceType=").append(deviceType);
		result.append(", serialNo=").append(serialNo);
		result.append(", hardwareID=").append(hardwareID);
		result.append(", version=").append(version);
		result.append(", online=").append(online);
		result.append(", uuid=").append(uuid);
		result.append(", MAC=").append(MAC);
		result.append(", definition=").append(definition);
		result.append(", audioInputChannels=").append(audioInputChannels);
		result.append(", videoInputChannels=").append(videoInputChannels);
		result.append(", machineAddress=").append(machineAddress);
		result.append(", machineGroup=").append(machineGroup);
		result.append(", manufacturer=").append(manufacturer);
		result.append(", port=").append(port);
		result.append(", vendor=").append(vendor);
		result.append(", centralizationManager=").append(centralizationManager);
		result.append(", managedCMS=").append(managedCMS);
		result.append(", IPV6=").append(IPV6).append("]");
		return result.toString();
	}

	/**
	 * A non-static inner class, so an instance must be created from a LanDevice, as in device.new
	 * NetWorkInfo().
	 */
	public class NetWorkInfo {

		/* 是静态IP还是动态IP */
		public boolean DHCPEnable;

		/* IP地址 */
		public String IPAddress;

		/* 子网掩码 */
		public String subnetMask;

		/* 网关 */
		public String gateway;

		@Override
		public String toString() {
			StringBuffer result = new StringBuffer();
			result.append("NetWorkInfo [");
			result.append("DHCPEnable=").append(DHCPEnable);
			result.append(", IPAddress=").append(IPAddress);
			result.append(", subnetMask=").append(subnetMask);
			result.append(", gateway=").append(gateway).append("]");
			return result.toString();
		}
	}
}
