/*
 * Answers permission queries and changes the logged-in user's password on a connected device by
 * sending protocol requests and blocking on their replies. Each request is a send/receive PDU pair
 * wrapped in a COperate and handed to pushOperate with the configured wait time. Any non-zero
 * return is reported as AV_NET_WAIT_TIMEOUT. hasPermission picks a name-keyed check for account
 * and config rights, or a channel-keyed check for monitor and replay. Both checks fetch the
 * device's auth list and then its user account map. operateUser only handles password changes,
 * which first query ACCOUNT rights through AVNetSDK.AV_QuerryUserInfo before the change request is
 * sent.
 */
package com.mm.android.avnetsdk.module.userinfo;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_ModifyPW;
import com.mm.android.avnetsdk.param.AV_IN_OperateAccount;
import com.mm.android.avnetsdk.param.AV_IN_QueryUserInfo;
import com.mm.android.avnetsdk.param.AV_ModifyPW_ErrorCode;
import com.mm.android.avnetsdk.param.AV_OUT_OperateAccount;
import com.mm.android.avnetsdk.param.AV_OUT_QueryUserInfo;
import com.mm.android.avnetsdk.param.E_AccountType;
import com.mm.android.avnetsdk.param.ParamHelper;
import com.mm.android.avnetsdk.protocolstack.AuthType;
import com.mm.android.avnetsdk.protocolstack.UAAuthListResponse;
import com.mm.android.avnetsdk.protocolstack.UAModifyUserPWRequest;
import com.mm.android.avnetsdk.protocolstack.UAModifyUserPWResponse;
import com.mm.android.avnetsdk.protocolstack.UARequest;
import com.mm.android.avnetsdk.protocolstack.UAUserAccountResponse;

import java.util.List;
import java.util.Map;

public class CUserInfoFuncMdl extends CFuncMdl {
	/**
	 * Names looked up in the name-keyed auth map to find the value a user must hold for each
	 * account or config right.
	 */
	private static final String AUTH_NAME_ACCOUNT = "Account";
	private static final String AUTH_NAME_VIDEOCONF = "VideoConfig";
	private static final String AUTH_NAME_ENCODECONF = "EncodeConf";
	private static final String AUTH_NAME_RECORDCONF = "RecordConf";
	private static final String AUTH_NAME_ALARMCONF = "AlarmConf";
	
	/**
	 * Requests the auth list and returns its integer-keyed map, used for per-channel checks; null
	 * means the request failed and the last error is already set.
	 */
	private Map getAuthMap(CDevice deviceObj) {
		UARequest sendPDU = new UARequest((byte) 1);
		UAAuthListResponse recvPDU = new UAAuthListResponse();

		COperate operate = new COperate(OpType.REQ_UA_AUTH_LIST);
		operate.setSendPDU(sendPDU);
		operate.setRecvPDU(recvPDU);

		int ret = pushOperate(deviceObj, operate,
				CManager.instance().getNetWorkParam().nWaitTime); // 加入操作请求，阻塞等待
		if (ret != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return null;
		}

		return recvPDU.m_mapIntAuth;
	}
	
	/**
	 * Sends the same auth-list request as getAuthMap but returns the name-keyed map from the
	 * reply.
	 */
	private Map getStrAuthMap(CDevice deviceObj) {
		UARequest sendPDU = new UARequest((byte) 1);
		UAAuthListResponse recvPDU = new UAAuthListResponse();

		COperate operate = new COperate(OpType.REQ_UA_AUTH_LIST);
		operate.setSendPDU(sendPDU);
		operate.setRecvPDU(recvPDU);

		int ret = pushOperate(deviceObj, operate,
				CManager.instance().getNetWorkParam().nWaitTime); // 加入操作请求，阻塞等待
		if (ret != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return null;
		}

		return recvPDU.m_mapStrAuth;
	}
	
	/**
	 * Fetches the device's accounts as a map from user name to the list of auth values that user
	 * holds; null on failure.
	 */
	private Map getUserAccountInfo(CDevice deviceObj) {
		UARequest sendPDU = new UARequest((byte) 9);
		UAUserAccountResponse recvPDU = new UAUserAccountResponse();

		COperate operate = new COperate(OpType.REQ_UA_USER_ACCOUNT);
		operate.setSRPDU(sendPDU, recvPDU);

		int ret = pushOperate(deviceObj, operate, CManager.instance().getNetWorkParam().nWaitTime);
		if (ret != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return null;
		}

		return recvPDU.mMapAllUser;
	}
	
	// 返回 0：有权限，-1：无权限，-2：查询失败
	private int hasAuth(CDevice deviceObj, AuthType authType, String userName, String authName) {
		// Only a failed auth-list fetch gives -2. A missing authType entry or auth name, a failed
		// account fetch or an unknown user all give -1, which callers read as no permission.
		int result = -1;
		Map authMap = getStrAuthMap(deviceObj);
		if(authMap == null) {
			result = -2;
		} else if(authMap.containsKey(authType)) {
			Map currMap = (Map) authMap.get(authType);
			if(currMap == null) {
				result = -1;
			} else {
				Map userAccountMap = getUserAccountInfo(deviceObj);
				if(userAccountMap == null) {
					result = -1;
				} else {
					// The user's list is matched against the Integer the auth name maps to; if the
					// name has no entry, account is null and only a list holding null would grant
					// it.
					List userAllowChannList = (List) userAccountMap.get(userName);
					if(userAllowChannList == null) {
						result = -1;
					} else {
						Integer account = (Integer) currMap.get(authName);
						if(userAllowChannList.contains(account)) {
							result = 0;
						} else {
							result = -1;
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * A user passes with either the all-channel value or the value for channelID in their list. A
	 * failed account fetch gives -2 here, where hasAuth gives -1.
	 */
	private int hasChannelAuth(CDevice deviceObj, int channelID, AuthType authType, String userName) {
		int result = -1;
		Map authMap = getAuthMap(deviceObj);
		if(authMap == null) {
			result = -2;
		} else if(authMap.containsKey(authType)) {
			Map currMap = (Map) authMap.get(authType);
			if(currMap == null) {
				result = -1;
			} else {
				// 键 -1 表示所有通道的权限
				int account = -1;
				if(currMap.containsKey(-1)) {
					account = (Integer) currMap.get(-1);
				}
				Map userAccountMap = getUserAccountInfo(deviceObj);
				if(userAccountMap == null) {
					result = -2;
				} else {
					List userAllowChannList = (List) userAccountMap.get(userName);
					if(userAllowChannList == null) {
						result = -1;
					} else if(userAllowChannList.contains(account)) {
						result = 0;
					} else if(currMap.containsKey(channelID) && userAllowChannList.contains(((Integer)currMap.get(channelID)).intValue())) {
						result = 0;
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Returns true with out.bHasPermission filled when the check produced an answer, and false
	 * when the device is disconnected, a fetch failed with -2, or the auth type is none of the
	 * seven handled.
	 */
	public boolean hasPermission(AV_HANDLE handle, AV_IN_QueryUserInfo in, AV_OUT_QueryUserInfo out) {
		if(handle == null || !(handle instanceof CDevice) || in == null || out == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		CDevice deviceObj = (CDevice) handle;
		if(deviceObj.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return false;
		}
		
		int result = -2;
		switch(in.authTpe) {
		case ACCOUNT:
			// Each case checks the user the device was logged in with, never a name from the
			// input.
			result = hasAuth(deviceObj, in.authTpe, deviceObj.getUsername(), AUTH_NAME_ACCOUNT);
			break;
		case VIDEOCONF:
			result = hasAuth(deviceObj, in.authTpe, deviceObj.getUsername(), AUTH_NAME_VIDEOCONF);
			break;
		case ENCODECONF:
			result = hasAuth(deviceObj, in.authTpe, deviceObj.getUsername(), AUTH_NAME_ENCODECONF);
			break;
		case RECORDCONF:
			result = hasAuth(deviceObj, in.authTpe, deviceObj.getUsername(), AUTH_NAME_RECORDCONF);
			break;
		case ALARMCONF:
			result = hasAuth(deviceObj, in.authTpe, deviceObj.getUsername(), AUTH_NAME_ALARMCONF);
			break;
		case MONITOR:
			result = hasChannelAuth(deviceObj,in.nChanneID, in.authTpe, deviceObj.getUsername());
			break;
		case REPLAY:
			result = hasChannelAuth(deviceObj, in.nChanneID, in.authTpe, deviceObj.getUsername());
			break;
		default:
			result = -2;
			break;
		}
		// -1 is a valid no-permission answer, so only -2 makes the call fail.
		if(result != -2) {
			out.bHasPermission = (result == 0);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false only when a request could not be completed; a refusal or a device error comes
	 * back as true with out.errorCode set.
	 */
	private boolean modifyUserPW(CDevice deviceObj, AV_IN_ModifyPW account, AV_OUT_OperateAccount out) {
		//校验权限
		AV_IN_QueryUserInfo in = new AV_IN_QueryUserInfo();
		in.authTpe = AuthType.ACCOUNT;
		AV_OUT_QueryUserInfo result = new AV_OUT_QueryUserInfo();
		// Any false result from the permission query is recorded as a wait timeout.
		boolean bRet = AVNetSDK.AV_QuerryUserInfo(deviceObj, in, result);
		if(!bRet) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		
		if(!result.bHasPermission) {
			out.errorCode = AV_ModifyPW_ErrorCode.AV_ModifyPW_noPremission;
			return true;
		}
		
		UAModifyUserPWRequest sendPDU = new UAModifyUserPWRequest(10);
		// The account name comes from the login, so only the logged-in user's password can be
		// changed.
		sendPDU.accountName = deviceObj.getUsername();
		sendPDU.oldPassword = account.oldPassword;
		sendPDU.newPassword = account.newPassword;
		sendPDU.checkPassword = account.checkPassword;
		
		UAModifyUserPWResponse recvPDU = new UAModifyUserPWResponse();
		
		COperate operate = new COperate(OpType.REQ_UA_USER_MODIFYPW);
		operate.setSRPDU(sendPDU, recvPDU);

		int ret = pushOperate(deviceObj, operate, CManager.instance().getNetWorkParam().nWaitTime);
		if (ret != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		
		// Unknown device codes become AV_ModifyPW_Error through accountErrorConvert.
		out.errorCode = ParamHelper.accountErrorConvert(recvPDU.resultCode);
		
		return true;
	}
	
	/**
	 * Only MODIFY_PASSWORD with an AV_IN_ModifyPW value is handled; any other operation returns
	 * false without setting a last error.
	 */
	public boolean operateUser(AV_HANDLE handle, AV_IN_OperateAccount in, AV_OUT_OperateAccount out) {
		if(handle == null || !(handle instanceof CDevice) || in == null || out == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		CDevice deviceObj = (CDevice) handle;
		if(deviceObj.isDisConnect()) {
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return false;
		}
		
		boolean result = false;
		
		if(in.accountTpe == E_AccountType.MODIFY_PASSWORD && in.value != null && in.value instanceof AV_IN_ModifyPW) {
			result = modifyUserPW(deviceObj, (AV_IN_ModifyPW) in.value, out);
		} 
		
		return result;
	}
}
