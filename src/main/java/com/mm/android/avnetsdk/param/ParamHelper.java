/*
 * Translates numeric result codes from device replies into the SDK's login and password-change
 * error enums.
 */
package com.mm.android.avnetsdk.param;

public class ParamHelper {
	/**
	 * Code 8 means success and 0 a wrong password; any code not listed, such as 2, falls back to
	 * AV_Login_Error.
	 */
	public static final AV_Login_ErrorCode loginErrorConvert(int result) {
		AV_Login_ErrorCode error = AV_Login_ErrorCode.AV_Login_Error;
		switch (result) {
		case 0:
			error = AV_Login_ErrorCode.AV_Login_Error_Password;
			break;
		case 1:
			error = AV_Login_ErrorCode.AV_Login_Error_UserName;
			break;
		case 3:
			error = AV_Login_ErrorCode.AV_Login_Error_ReLogin;
			break;
		case 4:
			error = AV_Login_ErrorCode.AV_Login_Error_Locked;
			break;
		case 5:
			error = AV_Login_ErrorCode.AV_Login_Error_Blacklist;
			break;
		case 6:
			error = AV_Login_ErrorCode.AV_Login_Error_DeviceBusy;
			break;
		case 7:
			error = AV_Login_ErrorCode.AV_Login_Error_Wrong_Version;
			break;
		case 8:
			error = AV_Login_ErrorCode.AV_Login_OK;
			break;
		case 9:
			error = AV_Login_ErrorCode.AV_Login_Error_Connect;
			break;
		}

		return error;
	}
	
	/**
	 * Code 0 means success; code 1 and any unlisted code, such as 12, give the generic
	 * AV_ModifyPW_Error. CUserInfoFuncMdl passes in the password-change reply's resultCode.
	 */
	public static final AV_ModifyPW_ErrorCode accountErrorConvert(int result) {
		AV_ModifyPW_ErrorCode error = AV_ModifyPW_ErrorCode.AV_ModifyPW_Error;
		switch (result) {
		case 0:
			error = AV_ModifyPW_ErrorCode.AV_ModifyPW_OK;
			break;
		case 1:
			error = AV_ModifyPW_ErrorCode.AV_ModifyPW_Error;
			break;
		case 8:
			error = AV_ModifyPW_ErrorCode.AV_ModifyPW_Error_Password;
			break;
		case 9:
			error = AV_ModifyPW_ErrorCode.AV_ModifyPW_Password_NotMatched;
			break;
		case 10:
			error = AV_ModifyPW_ErrorCode.AV_ModifyPW_NotAllowed_Modify;
			break;
		case 11:
			error = AV_ModifyPW_ErrorCode.AV_ModifyPW_Error_Numbers;
			break;
		case 13:
			error = AV_ModifyPW_ErrorCode.AV_ModifyPW_Error_Intension;
			break;

		}

		return error;
	}
}
