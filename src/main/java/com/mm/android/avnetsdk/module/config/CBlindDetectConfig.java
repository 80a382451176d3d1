/*
 * Reads and writes a device's blind-detect (cover alarm) configuration in one of three wire
 * formats, chosen from the device's config version: binary, f5 or f6. The public getConfig and
 * setConfig pick the format and dispatch to a private worker. The binary path works on two raw
 * system-config blobs, a cover-event blob and an alarm worksheet blob, and converts between them
 * and a BlindDetect object. The f5 and f6 paths send request PDUs tagged with a fresh sequence ID
 * through CDevice.pushAsSequenceOperate and wait up to the network wait time. Failures are
 * reported by returning false, usually after recording a code with
 * CManager.instance().setLastError.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfigEx;
import com.mm.android.avnetsdk.param.E_ConfigType;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info.config_version_type;
import com.mm.android.avnetsdk.protocolstack.BlindDetectGetConfigResponse;
import com.mm.android.avnetsdk.protocolstack.BlindDetectSetConfigRequest;
import com.mm.android.avnetsdk.protocolstack.F5CommonResponse;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.F6ConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.F6ConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.avnetsdk.protocolstack.NewConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_BLINDDETECT;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.classstruct.TIMESECTION;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetectOption;
import com.mm.android.avnetsdk.protocolstack.json.BD_GetBlindDetectResponseF5;
import com.mm.android.avnetsdk.protocolstack.json.BD_SetBlindDetectResquestF5;
import com.mm.android.avnetsdk.protocolstack.json.BlindDetectMangerParaser;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

public class CBlindDetectConfig
{
	/**
	 * Both device reads must succeed before anything is decoded; a failure in either one is
	 * recorded as AV_NET_WAIT_TIMEOUT, whatever the cause. The channel goes out as nChannelID+1
	 * cast to a byte, so channel 0 is sent as 1 and -1 is sent as 0.
	 */
	private boolean getBinaryConfig(CDevice device,AV_IN_NewConfigEx pInBuffer,AV_OUT_NewConfigEx pOutBuffer)
	{
		boolean ret = false;
		AV_IN_Config pInBufferCover=new AV_IN_Config();
		AV_OUT_Config pOutBufferCover=new AV_OUT_Config();
		pInBufferCover.type= E_ConfigType.SYS_CFG;
		pInBufferCover.nNormalCfgType=124;
		pInBufferCover.nNormalCfgSubType=5;
		pInBufferCover.nExpandData= (byte) (pInBuffer.nChannelID +1);
		if(!AVNetSDK.AV_GetDeviceConfig(device,pInBufferCover,pOutBufferCover))
		{
			//获取遮挡报警配置
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return ret;
		}
		AV_IN_Config pInBufferWorksheet=new AV_IN_Config();
		AV_OUT_Config pOutBufferWorksheet=new AV_OUT_Config();
		pInBufferWorksheet.type= E_ConfigType.SYS_CFG;
		pInBufferWorksheet.nNormalCfgType=125;
		pInBufferWorksheet.nNormalCfgSubType=5;
		pInBufferWorksheet.nExpandData= (byte) (pInBuffer.nChannelID +1);
		if(!AVNetSDK.AV_GetDeviceConfig(device,pInBufferWorksheet,pOutBufferWorksheet))
		{
			//获取报警布防时间段配置
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return ret;
		}
		BlindDetect blindDetect = new BlindDetect();
		// The cover blob is decoded for the requested channel, using the device's channel count,
		// and the worksheet blob is decoded on its own; the parser then merges both into one
		// BlindDetect. This replaces the empty object created on the line above.
		blindDetect = BlindDetectMangerParaser.binaryToBlindDetect(NativeProtocolHelper.getCoverEvent((byte[]) pOutBufferCover.value,device.getDevInfo().channelcount,pInBuffer.nChannelID),NativeProtocolHelper.getWorkSheet((byte[])pOutBufferWorksheet.value),device.getDevInfo().channelcount);
		// The caller receives the merged BlindDetect through retBuffer as a plain object and must
		// cast it.
		pOutBuffer.retBuffer=blindDetect;
		return true;
	}

	/**
	 * A channel ID of -1 means all channels: one request is sent per channel, in order from 0 to
	 * channelcount-1. The first transport error or non-zero return code stops the method, and
	 * outBuffer is left unset. Any other ID sends a single request.
	 */
	private boolean getF5Config(CDevice device, AV_IN_NewConfigEx inBuffer, AV_OUT_NewConfigEx outBuffer)
	{
		boolean ret = false;
		// The same request and response objects are reused for every channel in the loop, so each
		// response is read before the next request is pushed.
		NewConfigGetRequest pSrPdu=new NewConfigGetRequest();
		BD_GetBlindDetectResponseF5 pRsPdu=new BD_GetBlindDetectResponseF5();
		if(inBuffer.nChannelID==-1)
		{
			int channelCount=device.getDevInfo().channelcount;
			BlindDetect allBlindDetect=new BlindDetect();
			allBlindDetect.tables=new BlindDetectOption[channelCount];
			for(int i=0;i<channelCount;i++)
			{
				// Each round trip gets its own sequence ID so the device layer can match the reply
				// to this request.
				int sequenceID = SequenceHelper.getNextID();
				pSrPdu.m_cfgName=inBuffer.strCfgName;
				pSrPdu.m_nChannel=i;
				pSrPdu.m_nSequence=sequenceID;
				int result=device.pushAsSequenceOperate(pSrPdu,pRsPdu,sequenceID,CManager.instance().getNetWorkParam().nWaitTime);
				if (result != 0) {
					CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
					return ret;
				} else {
					if (pRsPdu.mRetCode != 0) {
						// Device return codes map as follows: 1 to -1, 2 to AV_Illegal_Param, 3 to
						// AV_CAN_NOT_SET_NOW, 4 to AV_NO_PERMISSION, and any other value to -2.
						switch (pRsPdu.mRetCode) {
							case 1:
								CManager.instance().setLastError(-1);
								return ret;
							case 2:
								CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
								return ret;
							case 3:
								CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
								return ret;
							case 4:
								CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
								return ret;
							default:
								CManager.instance().setLastError(-2);
								return ret;
						}
					}
				}
				// Only the first table of each per-channel reply is kept. For a 4-channel device,
				// four round trips fill allBlindDetect.tables[0] to tables[3].
				allBlindDetect.tables[i]=pRsPdu.mBlindDetect.tables[0];

			}
			outBuffer.retBuffer=allBlindDetect;
		}
		else {
			int sequenceID = SequenceHelper.getNextID();
			pSrPdu.m_cfgName = inBuffer.strCfgName;
			pSrPdu.m_nChannel = inBuffer.nChannelID;
			pSrPdu.m_nSequence = sequenceID;
			int result = device.pushAsSequenceOperate(pSrPdu, pRsPdu, sequenceID, CManager.instance().getNetWorkParam().nWaitTime);
			if (result != 0) {
				CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				return ret;
			} else {
				if (pRsPdu.mRetCode != 0) {
					switch (pRsPdu.mRetCode) {
						case 1:
							CManager.instance().setLastError(-1);
							return ret;
						case 2:
							CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
							return ret;
						case 3:
							CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
							return ret;
						case 4:
							CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
							return ret;
						default:
							CManager.instance().setLastError(-2);
							return ret;
					}
				}
			}
			// For a single channel, the reply's whole BlindDetect is returned unchanged.
			outBuffer.retBuffer = pRsPdu.mBlindDetect;
		}
		return true;
	}


	/**
	 * Sends exactly one request, carrying the device session ID and the channel ID as given (-1
	 * included), so no per-channel loop happens here. On success, the reply's value is returned
	 * through retBuffer.
	 */
	private boolean getF6Config(CDevice device, AV_IN_NewConfigEx inBuffer, AV_OUT_NewConfigEx outBuffer)
	{
		boolean ret = false;
		F6ConfigGetRequest pSrPdu=new F6ConfigGetRequest();
		BlindDetectGetConfigResponse pRsPdu=new BlindDetectGetConfigResponse();
		int sequenceID = SequenceHelper.getNextID();
		pSrPdu.mMethodName=inBuffer.strCfgName;
		pSrPdu.mChannelID=inBuffer.nChannelID;
		pSrPdu.m_nSequenceID=sequenceID;
		pSrPdu.m_session=device.getDevInfo().sessionId;
		int result=device.pushAsSequenceOperate(pSrPdu,pRsPdu,sequenceID,CManager.instance().getNetWorkParam().nWaitTime);
		if (result != 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
		}
		 else if(!pRsPdu.bOK)
		 {
			 // Uses the same code mapping as the f5 path, but breaks out to the shared return
			 // instead of returning from each case.
			 switch(pRsPdu.nRetCode)
			 {
				 case 1:
					 CManager.instance().setLastError(-1);break;
				 case 2:
					 CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);break;
				 case 3:
					 CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);break;
				 case 4:
					 CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);break;
				 default:
					 CManager.instance().setLastError(-2);break;
			 }
		 }
		else {
			outBuffer.retBuffer=pRsPdu.value;
			ret=true;
		}
		 return ret;
	 }

	/**
	 * A null version type returns false without recording a last error. Any version other than f5
	 * or f6 is handled as binary.
	 */
	public boolean getConfig(CDevice device, AV_IN_NewConfigEx inBuffer, AV_OUT_NewConfigEx outBuffer)
	{
		boolean ret = false;
		config_version_type type= ConfigUitl.getVersionType(device);
		if(type==null)
		{
			return ret;
		}
		else {
			switch (type)
			{
				case binary:ret=getBinaryConfig(device,inBuffer,outBuffer);break;
				case f5:ret=getF5Config(device,inBuffer,outBuffer);break;
				case f6:ret=getF6Config(device, inBuffer, outBuffer);break;
				default:ret=getBinaryConfig(device,inBuffer,outBuffer);
			}

		}
		return ret;
	}

	/**
	 * Works as read, patch, write. The current cover and worksheet blobs are fetched first and
	 * then patched in place, so any bytes the patch helpers leave alone go back to the device
	 * exactly as they were read.
	 */
	private boolean setBinaryConfig(CDevice device, AV_IN_NewConfigEx pInBuffer,AV_OUT_NewConfigEx pOutBuffer)
	{
		AV_IN_Config pInBufferCover=new AV_IN_Config();
		AV_OUT_Config pOutBufferCover=new AV_OUT_Config();
		pInBufferCover.type= E_ConfigType.SYS_CFG;
		pInBufferCover.nNormalCfgType=124;
		pInBufferCover.nNormalCfgSubType=5;
		pInBufferCover.nExpandData= (byte) (pInBuffer.nChannelID +1);
		if(!AVNetSDK.AV_GetDeviceConfig(device,pInBufferCover,pOutBufferCover))
		{
			//获取遮挡报警配置
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		AV_IN_Config pInBufferWorksheet=new AV_IN_Config();
		AV_OUT_Config pOutBufferWorksheet=new AV_OUT_Config();
		pInBufferWorksheet.type= E_ConfigType.SYS_CFG;
		pInBufferWorksheet.nNormalCfgType=125;
		pInBufferWorksheet.nNormalCfgSubType=5;
		pInBufferWorksheet.nExpandData= (byte) (pInBuffer.nChannelID +1);
		if(!AVNetSDK.AV_GetDeviceConfig(device,pInBufferWorksheet,pOutBufferWorksheet))
		{
			//获取报警布防时间段配置
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		byte[] coverEvent= (byte[]) pOutBufferCover.value;
		// The write descriptors repeat the type, subtype and channel byte used for the reads, so
		// each patched blob goes back to the same slot it came from.
		AV_IN_Config pInBufferCoverSet=new AV_IN_Config();
		AV_OUT_Config pOutBufferCoverSet=new AV_OUT_Config();
		pInBufferCoverSet.type= E_ConfigType.SYS_CFG;
		pInBufferCoverSet.nNormalCfgType=124;
		pInBufferCoverSet.nNormalCfgSubType=5;
		pInBufferCoverSet.nExpandData= (byte) (pInBuffer.nChannelID +1);
		byte[] workSheet=(byte[]) pOutBufferWorksheet.value;
		AV_IN_Config pInBufferWorksheetSet=new AV_IN_Config();
		AV_OUT_Config pOutBufferWorksheetSet=new AV_OUT_Config();
		pInBufferWorksheetSet.type= E_ConfigType.SYS_CFG;
		pInBufferWorksheetSet.nNormalCfgType=125;
		pInBufferWorksheetSet.nNormalCfgSubType=5;
		pInBufferWorksheetSet.nExpandData= (byte) (pInBuffer.nChannelID +1);

		CONFIG_WORKSHEET schedule=new CONFIG_WORKSHEET();
		CONFIG_BLINDDETECT setEvent=new CONFIG_BLINDDETECT();

		// This call fills the schedule worksheet passed in. The event
		// struct comes back as the return value.
		setEvent=BlindDetectMangerParaser.blindDetectToBinary((BlindDetect)pInBuffer.setBuffer,schedule,device.getDevInfo().channelcount);

		// the device buffers are updated in place
		NativeProtocolHelper.setCoverEvent(coverEvent,setEvent,device.getDevInfo().channelcount,pInBuffer.nChannelID);
		pInBufferCoverSet.setBuffer=coverEvent;
		// Flattens the schedule's 7 days × 6 intervals into 42 entries at index day*6+interval.
		// For example, day 2, interval 3 lands at index 15.
		TIMESECTION[] timeSectionBuffer=new TIMESECTION[7*6];
		for(int iDay=0;iDay<7;iDay++)
		{
			for(int iInterval=0;iInterval<6;iInterval++)
			{
				timeSectionBuffer[iDay*6+iInterval]=schedule.tsSchedule[iDay].timesection[iInterval];
			}
		}
		NativeProtocolHelper.setWorkSheet(workSheet,schedule,timeSectionBuffer);
		pInBufferWorksheetSet.setBuffer=workSheet;

		// The cover blob is written first, and the worksheet is sent only if that write succeeds.
		// If the worksheet write then fails, the cover change is already on the device and no last
		// error is recorded here.
		boolean Ret=AVNetSDK.AV_SetDeviceConfig(device, pInBufferCoverSet, pOutBufferCoverSet);
		if(!Ret)
		{
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}
		else {
			Ret=AVNetSDK.AV_SetDeviceConfig(device, pInBufferWorksheetSet, pOutBufferWorksheetSet);
			return Ret;
		}

	}


	/**
	 * For channel -1, the table count must equal the device's channel count, and one request is
	 * sent per channel. A failure stops the loop, but channels already written keep their new
	 * values. A transport failure is recorded here as AV_Illegal_Param.
	 */
	private boolean setF5Config(CDevice device, AV_IN_NewConfigEx pInBuffer,AV_OUT_NewConfigEx pOutBuffer)
	{
		boolean Ret =false;
		BlindDetect blindDetecMangerResponseF5= (BlindDetect) pInBuffer.setBuffer;

		if(pInBuffer.nChannelID==-1)
		{

			int length=blindDetecMangerResponseF5.tables.length;
			if(length!=device.getDevInfo().channelcount)
			{
				CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
				return Ret;
			}
			else {
				for(int i=0;i<length;i++)
				{
					// This ID is fetched and discarded; the request uses the next one. Each
					// channel therefore uses two sequence IDs.
					SequenceHelper.getNextID();
					BlindDetectOption singleTable=blindDetecMangerResponseF5.tables[i];
					// Each request is built from that channel's table, together with the device's
					// channel count, alarm output count and the channel index.
					BD_SetBlindDetectResquestF5 pSrPdu=new BD_SetBlindDetectResquestF5(singleTable,device.getDevInfo().channelcount, device.getDevInfo().alarmoutputcount,i);
					F5CommonResponse pRsPdu=new F5CommonResponse();
					pSrPdu.m_nSequence=SequenceHelper.getNextID();
					pSrPdu.m_nChannel=i;
					pSrPdu.m_strCfgName=pInBuffer.strCfgName;
					int result=device.pushAsSequenceOperate(pSrPdu,pRsPdu,pSrPdu.m_nSequence,CManager.instance().getNetWorkParam().nWaitTime);
					if(result!=0)
					{
						CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
						return Ret;
					}
					else {
						if(!pRsPdu.bOK)
						{
							switch(pRsPdu.nRetCode)
							{
								case 1:
									CManager.instance().setLastError(-1);return Ret;
								case 2:
									CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);return Ret;
								case 3:
									CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);return Ret;
								case 4:
									CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);return Ret;
								default:
									CManager.instance().setLastError(-2);
									return Ret;
							}
						}
					}
				}
			}
		}
		else{//单个通道操作
			BlindDetectOption singleTable=new BlindDetectOption();

			int length=blindDetecMangerResponseF5.tables.length;
			// Accepts either a single table or one table per channel. On an 8-channel device,
			// channel 3 with 8 tables uses tables[3], with 1 table uses tables[0], and with 2
			// tables fails as AV_Illegal_Param.
			if(length==1)
			{
				singleTable=blindDetecMangerResponseF5.tables[0];
			}
			else if(length==device.getDevInfo().channelcount)
			{
				singleTable=blindDetecMangerResponseF5.tables[pInBuffer.nChannelID];
			}
			else {
				CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
				return Ret;
			}
			// As in the all-channels branch, one sequence ID is drawn and dropped before the one
			// the request uses.
			SequenceHelper.getNextID();

			BD_SetBlindDetectResquestF5 pSrPdu=new BD_SetBlindDetectResquestF5(singleTable,device.getDevInfo().channelcount, device.getDevInfo().alarmoutputcount,pInBuffer.nChannelID);
			F5CommonResponse pRsPdu=new F5CommonResponse();
			pSrPdu.m_nSequence=SequenceHelper.getNextID();
			pSrPdu.m_nChannel=pInBuffer.nChannelID;
			pSrPdu.m_strCfgName=pInBuffer.strCfgName;
			int result=device.pushAsSequenceOperate(pSrPdu,pRsPdu,pSrPdu.m_nSequence,CManager.instance().getNetWorkParam().nWaitTime);
			if(result!=0)
			{
				CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
				return Ret;
			}
			else {
				if(! pRsPdu.bOK)
				{

					switch(pRsPdu.nRetCode)
					{
						case 1:
							CManager.instance().setLastError(-1);return Ret;
						case 2:
							CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);return Ret;
						case 3:
							CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);return Ret;
						case 4:
							CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);return Ret;
						default:
							CManager.instance().setLastError(-2);
							return Ret;
					}
				}
			}
		}
		return true;
	}


	/**
	 * Dispatches the same way as getConfig: a null version type returns false without recording a
	 * last error, and unknown versions fall back to the binary writer.
	 */
	public boolean setConfig(CDevice device, AV_IN_NewConfigEx pInBuffer,AV_OUT_NewConfigEx pOutBuffer)
	{
		boolean ret = false;
		config_version_type type= ConfigUitl.getVersionType(device);
		if(type==null)
		{
			return ret;
		}
		else {
			switch (type)
			{
				case binary:ret=setBinaryConfig(device,pInBuffer,pOutBuffer);break;
				case f5:ret=setF5Config(device, pInBuffer, pOutBuffer);break;
				case f6:ret=setF6Config(device,pInBuffer,pOutBuffer);break;
				default:ret=setBinaryConfig(device,pInBuffer,pOutBuffer);
			}

		}
		return ret;

	}

	 /**
	  * Sends the whole BlindDetect from setBuffer in one request with the session ID. A transport
	  * failure is recorded as AV_Illegal_Param.
	  */
	 public boolean setF6Config(CDevice device, AV_IN_NewConfigEx pInBuffer,AV_OUT_NewConfigEx pOutBuffer)
	{
		boolean ret = false;
		F6ConfigSetRequest pSrPdu=new BlindDetectSetConfigRequest((BlindDetect) pInBuffer.setBuffer);
		F6CommonResponse pRsPdu=new F6CommonResponse();
		int sequenceID = SequenceHelper.getNextID();
		pSrPdu.mMethodName=pInBuffer.strCfgName;
		pSrPdu.mChannelID=pInBuffer.nChannelID;
		pSrPdu.m_nSequenceID=sequenceID;
		pSrPdu.m_session=device.getDevInfo().sessionId;//通讯用sessionID
		int result=device.pushAsSequenceOperate(pSrPdu,pRsPdu,sequenceID,CManager.instance().getNetWorkParam().nWaitTime);
		if(result!=0)
		{
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return ret;
		}
		else {
			if(pRsPdu.bOK)
			{
				ret=true;
			}
			else {
				switch(pRsPdu.nRetCode)
				{
					// A reply that is not bOK but carries return code 0 still counts as success.
					case 0:
						ret=true;break;
					case 1:
						CManager.instance().setLastError(-1);break;

					case 2:
						CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);break;
					case 3:
						CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);break;
					case 4:
						CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);break;
					default:
						CManager.instance().setLastError(-2);break;
				}
			}
		}
		return ret;

	}

}
