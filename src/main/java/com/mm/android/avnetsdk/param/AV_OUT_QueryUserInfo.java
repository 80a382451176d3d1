/*
 * Output telling whether the user holds the queried right.
 */
package com.mm.android.avnetsdk.param;

/**
 * 查询用户权限输出参数
 */
public class AV_OUT_QueryUserInfo {
	public boolean bHasPermission;
}
