/*
 * Login output: the result code plus device type, protocol version, video standard and channel
 * counts.
 */
package com.mm.android.avnetsdk.param;

/**
 * 登录输出参数
 */
public class AV_OUT_Login {
	public AV_Login_ErrorCode emErrorCode;
	public int nProtocolVersion;
	public String strDeviceType;
	public int nVideoStandard;
	public int nChannelCount;
	public int nDigitalChnNum;
	public int nAnalogChnNum;
}
