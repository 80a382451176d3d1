/*
 * Output holding the result code of an account operation.
 */
package com.mm.android.avnetsdk.param;

/**
 * 用户操作输出参数
 */
public class AV_OUT_OperateAccount {
	public AV_ModifyPW_ErrorCode errorCode;
}
