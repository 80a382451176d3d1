/*
 * Rights query input: the right to check and the channel.
 */
package com.mm.android.avnetsdk.param;

import com.mm.android.avnetsdk.protocolstack.AuthType;

/**
 * 查询用户权限输入参数
 */
public class AV_IN_QueryUserInfo {
	public AuthType authTpe;
	public int nChanneID;
}
