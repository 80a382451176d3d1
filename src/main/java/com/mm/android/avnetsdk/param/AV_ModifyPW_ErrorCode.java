/*
 * AV_ModifyPW_OK marks success; every other constant names one reason a password change was
 * refused or failed.
 */
package com.mm.android.avnetsdk.param;

/**
 * Why a password change failed.
 */
public enum AV_ModifyPW_ErrorCode {
	AV_ModifyPW_OK, AV_ModifyPW_Error, AV_ModifyPW_Error_Password, AV_ModifyPW_Password_NotMatched,
	AV_ModifyPW_NotAllowed_Modify, AV_ModifyPW_Error_Numbers, AV_ModifyPW_Error_Intension, AV_ModifyPW_noPremission
}
