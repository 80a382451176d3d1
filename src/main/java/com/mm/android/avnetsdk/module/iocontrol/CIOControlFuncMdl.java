/*
 * Sets and reads the alarm input, local alarm and alarm output states of a connected device. For
 * types 1, 2 and 5, IOControl sends one request per caller entry without waiting for replies. For
 * type 7 it first uses QueryIOControlState to confirm that alarm channels exist and to read the
 * current output modes, merges the caller's modes into them and sends them all in one request.
 * QueryIOControlState maps the caller's type to a request type, waits up to the configured network
 * wait for the reply and copies per-channel states or trigger modes into the result. For type 7 it
 * first calls itself with type 2 to check the channel count and trigger-mode support.
 */
package com.mm.android.avnetsdk.module.iocontrol;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_IOControl;
import com.mm.android.avnetsdk.param.AV_IN_QueryIOControlState;
import com.mm.android.avnetsdk.param.AV_OUT_QueryIOControlState;
import com.mm.android.avnetsdk.protocolstack.AlarmOutSendRequest;
import com.mm.android.avnetsdk.protocolstack.AlarmSearchOrSendRequest;
import com.mm.android.avnetsdk.protocolstack.AlarmSearchOrSendResponse;

import java.util.Iterator;
import java.util.Map;

/**
 * IO控制模块
 * 
 *
 */
public class CIOControlFuncMdl extends CFuncMdl {
	
	
	/**
	 * IO设置
	 * 
	 * @param hAVHandle
	 * @param in
	 * @return
	 */
	public boolean IOControl(AV_HANDLE hAVHandle, AV_IN_IOControl in){

		//参数检查
		if(in == null || hAVHandle == null){
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		
		// The handle must be a CDevice; any other AV_HANDLE throws ClassCastException here.
		CDevice device = (CDevice) hAVHandle;
		
		//设备连接状态校验
		if(device.isDisConnect()){
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return false;
		}
		
		// bRet stays -1 when nothing is sent, so an empty state map or an unlisted type returns
		// false.
		int bRet = -1;
		int pdulen = in.states.size();
		switch(in.emType){
			case 1://报警输入
			case 2://本地报警
			case 5://报警输出
				{
					// Up to 20 entries are accepted; with 21 or more, no request is sent and the
					// method returns false.
					if(pdulen >= 21){
						break;
					}
					
					Iterator iter = in.states.entrySet().iterator();
					while(iter.hasNext()){
						Map.Entry<Integer, Integer> entry = (Map.Entry<Integer, Integer>)iter.next();	
						AlarmOutSendRequest alarmOutSendRequest = new AlarmOutSendRequest();
						
						alarmOutSendRequest.setType(in.emType);
						alarmOutSendRequest.setAlarmId(Integer.valueOf(entry.getKey()));
						alarmOutSendRequest.setControlflag(Integer.valueOf(entry.getValue()));

						COperate cop = new COperate(OpType.NULL);
						cop.setSendPDU(alarmOutSendRequest);
						

						// Each entry is a separate send with no wait. Only the last send's result
						// reaches bRet, so an earlier failed send does not change the outcome.
						bRet = device.pushOperate(cop);
					}
				break;
				}
			case 7://输出触发
				{
					AV_IN_QueryIOControlState querystate = new AV_IN_QueryIOControlState();
					querystate.emType = 2;
					AV_OUT_QueryIOControlState queryresult = new AV_OUT_QueryIOControlState();
					// Type 2 is the local-alarm query; it must succeed and report at least one
					// channel before any output mode is sent.
					if (!QueryIOControlState(hAVHandle, querystate, queryresult)
							|| queryresult.maxAlarmChannelCout <= 0) {
						CManager.instance().setLastError(AVNetSDK.AV_ALARM_OUT_NULL);
						return false;
					}
					
					AlarmSearchOrSendRequest alarmSendReq = new AlarmSearchOrSendRequest();
					alarmSendReq.setType(6);
					
					// One mode per alarm output, indexed by channel key; an output the caller leaves
					// out keeps the mode the recorder reports for it.
					AV_IN_QueryIOControlState currentstate = new AV_IN_QueryIOControlState();
					currentstate.emType = 7;
					AV_OUT_QueryIOControlState currentresult = new AV_OUT_QueryIOControlState();
					// The return is not checked, so if this read fails, outputs without a reported
					// mode are sent as 0, the array's default.
					QueryIOControlState(hAVHandle, currentstate, currentresult);
					byte[] modes = new byte[device.getDevInfo().alarmoutputcount];
					for (Object key : currentresult.modes.keySet()) {
						// The array is sized from the device info, and reported keys at or beyond
						// that size are skipped.
						if ((Integer) key < modes.length) {
							modes[(Integer) key] = ((Integer) currentresult.modes.get(key)).byteValue();
						}
					}
					Iterator iter = in.states.entrySet().iterator();
					while(iter.hasNext()){
						Map.Entry<Integer, Integer> entry = (Map.Entry<Integer, Integer>) iter.next();
						int channelId = entry.getKey();
						int controlflag = entry.getValue();
						// Caller keys must be below alarmoutputcount, or this throws
						// ArrayIndexOutOfBoundsException. Example: four outputs reporting {0:1,
						// 1:0, 2:2, 3:0} and caller states {2:1} give modes [1, 0, 1, 0].
						modes[channelId] = (byte) controlflag;
					}
					
					alarmSendReq.setMode(modes);
					
					COperate cop = new COperate(OpType.NULL);
					cop.setSendPDU(alarmSendReq);
					bRet = device.pushOperate(cop);
				}
				break;
			default:
				break;
			}
		
		if(bRet < 0){
			return false;
		}
		else{
			return true;
		}
	}

	/**
	 * IO的报警状态查询
	 * 
	 * @param hAVHandle
	 * @param in
	 * @param result
	 * @return
	 */
	public boolean QueryIOControlState(AV_HANDLE hAVHandle, AV_IN_QueryIOControlState in, AV_OUT_QueryIOControlState result){
		//参数检查
		if(in == null || hAVHandle == null){
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}
		
		CDevice device = (CDevice) hAVHandle;
		//设备连接状态校验
		if(device.isDisConnect()){
			CManager.instance().setLastError(AVNetSDK.AV_DEV_DISCONNECT);
			return false;
		}
		
		// This is read before the type switch, so type 7 can refuse to query when the device info
		// reports no alarm outputs.
		int alarmoutputcount = device.getDevInfo().alarmoutputcount;
		int bRet = -1;
		AlarmSearchOrSendRequest alarmReq = new AlarmSearchOrSendRequest();
		AlarmSearchOrSendResponse alarmResp = new AlarmSearchOrSendResponse();
		// Caller types 1, 2 and 7 map to request types 0, 1 and 5. Any other type sends the
		// request without setting a type here and copies nothing into result, yet returns true if
		// the send succeeds.
		switch (in.emType){
			case 1:// 报警输入
				alarmReq.setType(0);
				break;
			case 2:// 本地报警
				alarmReq.setType(1);
				break;
			case 7:// 输出触发
				{
					AV_IN_QueryIOControlState querystate = new AV_IN_QueryIOControlState();
					querystate.emType = 2;
					AV_OUT_QueryIOControlState queryresult = new AV_OUT_QueryIOControlState();
					
					// The recursion stops here because the inner call uses type 2. Any error the
					// inner call set is overwritten with AV_NET_WAIT_TIMEOUT.
					if(!QueryIOControlState(hAVHandle, querystate, queryresult)){
						CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
						return false;
					}
					
					if (queryresult.maxAlarmChannelCout <= 0 || alarmoutputcount <= 0) {
						CManager.instance().setLastError(AVNetSDK.AV_ALARM_OUT_NULL);
						return false;
					}
					
					if(!queryresult.bSupportTriggerMode){
						CManager.instance().setLastError(AVNetSDK.AV_ALARM_NOT_SUPPORT);
						return false;
					}
					
					alarmReq.setType(5);
					
					// The response object gets the channel count found by the type 2 query before
					// it is attached to the operation.
					alarmResp.mAlarmOutChannelCount = queryresult.maxAlarmChannelCout;
			}
			break;
		default:
			break;
		}
	
		COperate cop = new COperate(OpType.REQ_ALARM_SEARCH);
		cop.setSRPDU(alarmReq, alarmResp);

		//发送请求并且等待回应,超时时间为默认超时时间
		bRet = device.pushOperate(cop, CManager.instance().getNetWorkParam().nWaitTime);
		
		if(bRet >= 0){
			
			switch (in.emType) {
			case 1://报警输入
			case 2://本地报警
				if (alarmResp == null || alarmResp.mAlarmInfo == null) {
					result.maxAlarmChannelCout = 0;
					result.bSupportTriggerMode = false;
				} else{	
					// The reported count, not the array length, sets how many states are copied,
					// with channel i stored under key i; keys already in result.modes beyond that
					// range stay.
					int channelNum = alarmResp.mAlarmInfo.count;
					for(int i = 0; i < channelNum; i++){
						result.modes.put(i, Integer.valueOf(alarmResp.mAlarmInfo.state[i]));
					}
					result.maxAlarmChannelCout = channelNum;
					result.bSupportTriggerMode = alarmResp.mAlarmInfo.bSupportTriggerMode;
				}
				break;
			case 7:// 输出触发
				int triggerModeCount = 0;
				if (alarmResp == null || alarmResp.mAlarmTrriger == null 
						|| alarmResp.mAlarmTrriger.trriger_mode == null) {
					result.maxAlarmChannelCout = 0;
				} else {
					triggerModeCount = alarmResp.mAlarmTrriger.trriger_mode.length;
					for(int i = 0; i < triggerModeCount; i++){
						result.modes.put(i, Integer.valueOf(alarmResp.mAlarmTrriger.trriger_mode[i]));
					}
					// The channel count comes from channel_count, which is read separately from
					// the number of trigger modes just copied.
					result.maxAlarmChannelCout = alarmResp.mAlarmTrriger.channel_count;
				}
				break;
		}
	}
	
		if(bRet < 0){
			return false;
		}
		else{
			return true;
		}
	}
}
