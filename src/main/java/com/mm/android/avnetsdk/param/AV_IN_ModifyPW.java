/*
 * Password change input: the old password, the new one and its repeat.
 */
package com.mm.android.avnetsdk.param;

/**
 * 修改密码输入参数
 */
public class AV_IN_ModifyPW {
	public String oldPassword;
	public String newPassword;
	public String checkPassword;
}
