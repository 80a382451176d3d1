/*
 * Account operation input: the operation kind and its value object.
 */
package com.mm.android.avnetsdk.param;

/**
 * 用户操作输入参数
 */
public class AV_IN_OperateAccount {
	public E_AccountType accountTpe;
	public Object value;
}
