/*
 * AV_Login_OK marks success; every other constant names one failure cause, from wrong credentials
 * to connection timeout.
 */
package com.mm.android.avnetsdk.param;

/**
 * Why a login failed.
 */
public enum AV_Login_ErrorCode {
	AV_Login_OK, AV_Login_Error, AV_Login_Error_Password, AV_Login_Error_UserName, AV_Login_Error_ReLogin,
	AV_Login_Error_Locked, AV_Login_Error_Blacklist, AV_Login_Error_DeviceBusy, AV_Login_Error_Wrong_Version,
	AV_Login_Error_Connect, AV_Login_Error_Timeout
}
