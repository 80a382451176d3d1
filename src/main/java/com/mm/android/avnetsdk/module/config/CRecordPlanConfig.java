/*
 * Reads and writes a device's record plan, a Record whose RecordOption tables hold a grid of
 * TimeSection entries for 7 days of 6 sections, using whichever of three protocols the device
 * speaks. getConfig and setConfig ask ConfigUitl.getVersionType for that protocol and dispatch to
 * the f5, f6 or binary variant; a null version ends the call with false. The f5 and f6 variants
 * send a request tagged with a fresh SequenceHelper ID through device.pushAsSequenceOperate and
 * wait up to the configured network wait time for the matching reply. The binary variants go
 * through AVNetSDK.AV_GetDeviceConfig and AV_SetDeviceConfig and convert between the grid and a
 * CONFIG_WORKSHEET. Failures return false and, on most paths, leave an error code in CManager's
 * shared last-error slot for the caller to read.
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
import com.mm.android.avnetsdk.protocolstack.F5CommonResponse;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.F6ConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.F6ConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.avnetsdk.protocolstack.NewConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.RecordGetConfigResponse;
import com.mm.android.avnetsdk.protocolstack.RecordSetConfigRequest;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.classstruct.TIMESECTION;
import com.mm.android.avnetsdk.protocolstack.entity.config.Record;
import com.mm.android.avnetsdk.protocolstack.entity.config.RecordOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.TimeSection;
import com.mm.android.avnetsdk.protocolstack.json.RP_GetRecordPlanResponseF5;
import com.mm.android.avnetsdk.protocolstack.json.RP_SetRecordPlanRequestF5;
import com.mm.android.avnetsdk.protocolstack.json.TimeSctionMangerParaser;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

public class CRecordPlanConfig
{
    /**
     * Reads one channel's plan in binary form: it fetches the raw system config, parses it into a
     * worksheet, converts that into the 7x6 grid, and returns the grid in out.retBuffer as the
     * only table of a new Record.
     */
    private boolean getBinaryConfig(CDevice device, AV_IN_NewConfigEx in, AV_OUT_NewConfigEx out)
    {
        AV_IN_Config inConfig = new AV_IN_Config();
        AV_OUT_Config outConfig = new AV_OUT_Config();
        inConfig.type = E_ConfigType.SYS_CFG;
        inConfig.nNormalCfgType = 0x7D;
        inConfig.nNormalCfgSubType = 1;
        // The channel is sent one higher than the caller's index, so nChannelID 3 goes out as 4
        // and -1 goes out as 0; the byte cast keeps only the low 8 bits.
        inConfig.nExpandData = ((byte)(in.nChannelID + 1));
        boolean ret = AVNetSDK.AV_GetDeviceConfig(device, inConfig, outConfig);
        if(ret){
            Record recordPlan = new Record();
            recordPlan.tables = new RecordOption[1];
            recordPlan.tables[0] = new RecordOption();
            // This empty grid is replaced by the parser's result two lines down. The loops below
            // index [day][section] directly, so a parsed grid with fewer than 7 days or 6
            // sections, or with a null entry, throws.
            TimeSection[][] timeSectionBinary = new TimeSection[7][6];
            CONFIG_WORKSHEET sheet = NativeProtocolHelper.getWorkSheet((byte[]) outConfig.value);
            timeSectionBinary = TimeSctionMangerParaser.binaryToTimeSection(sheet);
            for (int day = 0; day < 7; day++)
            {
                for (int section = 0; section < 6; section++)
                {
                    // Runs on all 42 sections before the grid is returned. setBinaryConfig calls
                    // deserializeRecordTypeToBinary on every section before encoding, so the two
                    // calls stay paired.
                    timeSectionBinary[day][section].serializeRecordTypeToBinary();
                }
            }
            recordPlan.tables[0].stuTimeSect = timeSectionBinary;
            out.retBuffer = recordPlan;
        }else {
            // Any failure of the raw read is reported here as AV_NET_WAIT_TIMEOUT.
            CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
            return false;
        }
        return true;
    }

    /**
     * For nChannelID -1, sends one request per channel from 0 to channelcount-1, each with its own
     * sequence ID, and collects each reply's first table into a combined Record indexed by
     * channel. Any other channel gets a single request, and the reply's Record is returned as is.
     * The first failing channel ends the whole call, and out.retBuffer is then left unset.
     */
    private boolean getF5Config(CDevice device, AV_IN_NewConfigEx in, AV_OUT_NewConfigEx out)
    {
        NewConfigGetRequest configGetRequest_F5 = new NewConfigGetRequest();
        // The loop reuses the same request and response objects for every channel; each push
        // overwrites the response before its first table is copied into record.
        RP_GetRecordPlanResponseF5 responseF5 = new RP_GetRecordPlanResponseF5();
        if(in.nChannelID == -1){
            int channelCount = device.getDevInfo().channelcount;
            Record record = new Record();
            record.tables = new RecordOption[channelCount];
            for(int i=0;i<channelCount;i++){
                int seq = SequenceHelper.getNextID();
                configGetRequest_F5.m_cfgName = in.strCfgName;
                configGetRequest_F5.m_nChannel = i;
                configGetRequest_F5.m_nSequence = seq;
                // Blocks until the reply carrying seq arrives or nWaitTime runs out. Any nonzero
                // result means there is no usable reply, and it is mapped to AV_NET_WAIT_TIMEOUT.
                int ret = device.pushAsSequenceOperate(configGetRequest_F5, responseF5, seq, CManager.instance().getNetWorkParam().nWaitTime);
                if (ret != 0)
                {
                    CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                    return false;
                }
                else if (responseF5.mRetCode != 0)
                {
                    // Maps the device's return codes to SDK errors: 1 becomes -1, 2 becomes
                    // AV_Illegal_Param, 3 becomes AV_CAN_NOT_SET_NOW and 4 becomes
                    // AV_NO_PERMISSION.
                    switch (responseF5.mRetCode)
                    {
                        case 1:
                            CManager.instance().setLastError(-1);
                            return false;
                        case 2:
                            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                            return false;
                        case 3:
                            CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
                            return false;
                        case 4:
                            CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
                            return false;
                        // Other non-zero return codes are reported as -2.
                        default:
                            CManager.instance().setLastError(-2);
                            return false;
                    }
                }
                // Each single-channel reply carries its plan in table 0, so channel 2's reply
                // fills record.tables[2].
                record.tables[i] = responseF5.record.tables[0];
            }
            out.retBuffer = record;
        }else {
            int seq = SequenceHelper.getNextID();
            configGetRequest_F5.m_cfgName = in.strCfgName;
            configGetRequest_F5.m_nChannel = in.nChannelID;
            configGetRequest_F5.m_nSequence = seq;
            int ret = device.pushAsSequenceOperate(configGetRequest_F5, responseF5, seq, CManager.instance().getNetWorkParam().nWaitTime);
            if (ret != 0)
            {
                CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                return false;
            }
            else if (responseF5.mRetCode != 0)
            {
                // Uses the same code mapping as the all-channels branch; unlisted codes become -2.
                switch (responseF5.mRetCode)
                {
                    case 1:
                        CManager.instance().setLastError(-1);
                        return false;
                    case 2:
                        CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                        return false;
                    case 3:
                        CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
                        return false;
                    case 4:
                        CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
                        return false;
                    default:
                        CManager.instance().setLastError(-2);
                        return false;
                }
            }
            out.retBuffer = responseF5.record;
        }
        return true;
    }

    /**
     * @Fun getF6Config
     * @Description:获取录像配置
     * @Param: [device, in, out]
     * @Return: boolean
     */
    private boolean getF6Config(CDevice device, AV_IN_NewConfigEx in, AV_OUT_NewConfigEx out)
    {
        /** 下发获取命令 **/
        F6ConfigGetRequest f6ConfigGetRequest = new F6ConfigGetRequest();
        // On success this response's value is handed to the caller as is; nChannelID is forwarded
        // without the -1 special case that the F5 path has.
        RecordGetConfigResponse recordGetConfigResponse = new RecordGetConfigResponse();
        int nSerialNo = SequenceHelper.getNextID();
        f6ConfigGetRequest.mMethodName = in.strCfgName;
        f6ConfigGetRequest.mChannelID = in.nChannelID;
        f6ConfigGetRequest.mChannelID = in.nChannelID;
        f6ConfigGetRequest.m_nSequenceID = nSerialNo;
        f6ConfigGetRequest.m_session = device.getDevInfo().sessionId;
        int retNet = device.pushAsSequenceOperate(f6ConfigGetRequest, recordGetConfigResponse, nSerialNo, CManager.instance().getNetWorkParam().nWaitTime);
        if(retNet!=0){
            /** 下发获取命令失败 **/
            CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
            return false;
        }else{
            /** 下发获取命令成功 **/
            if(!recordGetConfigResponse.bOK){
                /** 获取录像配置请求失败 **/
                switch (recordGetConfigResponse.nRetCode)
                {
                    case 1:
                        CManager.instance().setLastError(-1);
                        break;
                    case 2:
                        CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                        break;
                    case 3:
                        CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
                        break;
                    case 4:
                        CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
                        break;
                    default:
                        CManager.instance().setLastError(-2);
                        break;
                }
                return false;
            }else{
                /** action：获取录像配置请求成功 **/
                out.retBuffer = recordGetConfigResponse.value;
                return true;
            }
        }
    }

    /**
     * Public read entry point. The version lookup caches its answer on the device info, so only
     * the first call per device queries the device. Any version other than f5 or f6 falls back to
     * the binary path. A null version returns false and leaves whatever error getVersionType set.
     */
    public boolean getConfig(CDevice device, AV_IN_NewConfigEx in, AV_OUT_NewConfigEx out)
    {
        config_version_type versionType = ConfigUitl.getVersionType(device);
        if(versionType == null){
            return false;
        }
        switch (versionType)
        {
            case f5:
                return this.getF5Config(device, in, out);
            case f6:
                return this.getF6Config(device, in, out);
            case binary:
                return this.getBinaryConfig(device, in, out);
            default:
                return this.getBinaryConfig(device, in, out);
        }
    }

    /**
     * Read-modify-write for one channel. It first fetches the current raw buffer, then encodes
     * table 0 of the caller's Record into a worksheet, writes that worksheet into the fetched
     * buffer, and sends the buffer back with the same type, subtype and channel byte.
     */
    private boolean setBinaryConfig(CDevice device, AV_IN_NewConfigEx in, AV_OUT_NewConfigEx out)
    {
        /*先获取buffer*/
        AV_IN_Config configIn = new AV_IN_Config();
        AV_OUT_Config configOut = new AV_OUT_Config();
        configIn.type = E_ConfigType.SYS_CFG;
        configIn.nNormalCfgType = 0x7D;
        configIn.nNormalCfgSubType = 1;
        configIn.nExpandData = (byte) (in.nChannelID + 1);
        boolean ret = AVNetSDK.AV_GetDeviceConfig(device, configIn, configOut);
        if(ret){
            byte[] getBuffer = (byte[]) configOut.value;
            /*然后设置录像配置*/
            AV_IN_Config configInSetting = new AV_IN_Config();
            AV_OUT_Config configOutSetting = new AV_OUT_Config();
            configInSetting.type = E_ConfigType.SYS_CFG;
            configInSetting.nNormalCfgType = 0x7D;
            configInSetting.nNormalCfgSubType = 1;
            configInSetting.nExpandData = (byte) (in.nChannelID + 1);
            // Attaches the fetched array itself; setWorkSheet below receives the same array
            // reference before AV_SetDeviceConfig sends it.
            configInSetting.setBuffer = getBuffer;
            CONFIG_WORKSHEET sheet = new CONFIG_WORKSHEET();
            for (int day = 0; day < 7; day++){
                for (int section = 0; section < 6; section++){
                    ((Record) in.setBuffer).tables[0].stuTimeSect[day][section].deserializeRecordTypeToBinary();
                }
            }
            // The empty worksheet built above is discarded; this result is what gets written into
            // the buffer.
            sheet = TimeSctionMangerParaser.timeSectionToBinary(((Record) in.setBuffer).tables[0].stuTimeSect, 0);
            TIMESECTION[] sections = new TIMESECTION[42];
            for (int day = 0; day < 7; day++){
                for (int num = 0; num < 6; num++){
                    // Flattens the grid day by day: day d, section n lands at index d*6+n, so day
                    // 2, section 3 goes to 15, and day 6, section 5 goes to 41, the last slot.
                    sections[day * 6 + num] = sheet.tsSchedule[day].timesection[num];
                }
            }
            NativeProtocolHelper.setWorkSheet(getBuffer, sheet, sections);
            // Returns the set call's result directly; no further error code is set here.
            boolean result = AVNetSDK.AV_SetDeviceConfig(device, configInSetting, configOutSetting);
            return result;
        }else {
            // If the initial read fails, nothing is sent, and the failure is reported as a
            // timeout.
            CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
            return false;
        }
    }

    /**
     * Writes the caller's Record to a single channel. nChannelID -1 returns false before any
     * request is sent. Success requires both a delivered reply and bOK.
     */
    private boolean setF5Config(CDevice device, AV_IN_NewConfigEx in, AV_OUT_NewConfigEx out)
    {
        Record record = (Record) in.setBuffer;
        // The request is built before the channel check, so in.setBuffer is cast to Record even
        // when channel -1 ends the call.
        RP_SetRecordPlanRequestF5 rP_SetRecordPlanRequestF5 = new RP_SetRecordPlanRequestF5(record);
        F5CommonResponse f5Response = new F5CommonResponse();
        if(in.nChannelID == -1){
            return false;
        }else {
            int seq = SequenceHelper.getNextID();
            rP_SetRecordPlanRequestF5.m_strCfgName = in.strCfgName;
            rP_SetRecordPlanRequestF5.m_nChannel = in.nChannelID;
            rP_SetRecordPlanRequestF5.m_nSequence = seq;
            int ret = device.pushAsSequenceOperate(rP_SetRecordPlanRequestF5, f5Response, seq, CManager.instance().getNetWorkParam().nWaitTime);
            if (ret != 0)
            {
                // A failed push on this path is reported as AV_Illegal_Param, while both getters
                // report AV_NET_WAIT_TIMEOUT.
                CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                return false;
            }
            else
            {
                // F5 set replies signal success through bOK and carry nRetCode only on failure.
                if (!f5Response.bOK)
                {
                    // Unlisted return codes are reported as -2
                    switch (f5Response.nRetCode)
                    {
                        case 1:
                            CManager.instance().setLastError(-1);
                            return false;
                        case 2:
                            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                            return false;
                        case 3:
                            CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
                            return false;
                        case 4:
                            CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
                            return false;
                        default:
                            CManager.instance().setLastError(-2);
                            return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Sends in.setBuffer, wrapped in a RecordSetConfigRequest, along with the method name,
     * channel, sequence ID and session ID. It succeeds when bOK is true, or when bOK is false but
     * nRetCode is 0. Codes 1 to 4 map as in the getters, and other codes become -2.
     */
    public boolean setF6Config(CDevice device, AV_IN_NewConfigEx in, AV_OUT_NewConfigEx out)
    {
        /** 下发设置命令 **/
        F6ConfigSetRequest f6ConfigSetRequest = new RecordSetConfigRequest((Record)in.setBuffer);
        F6CommonResponse f6CommonResponse = new F6CommonResponse();
        int nSerialNo = SequenceHelper.getNextID();
        f6ConfigSetRequest.mMethodName = in.strCfgName;
        f6ConfigSetRequest.mChannelID = in.nChannelID;
        f6ConfigSetRequest.m_nSequenceID = nSerialNo;
        f6ConfigSetRequest.m_session = device.getDevInfo().sessionId;
        int retNet = device.pushAsSequenceOperate(f6ConfigSetRequest, f6CommonResponse, nSerialNo, CManager.instance().getNetWorkParam().nWaitTime);
        if(retNet!=0){
            /** 下发设置命令失败 **/
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return false;
        }else{
            /** 下发设置命令成功 **/
            if(f6CommonResponse.bOK){
                /** action：设置录像配置请求成功 **/
                return true;
            }else{
                /** 设置录像配置请求失败 **/
                switch (f6CommonResponse.nRetCode)
                {
                    // A false bOK with return code 0 still counts as success.
                    case 0:
                        return true;
                    case 1:
                        CManager.instance().setLastError(-1);
                        break;
                    case 2:
                        CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                        break;
                    case 3:
                        CManager.instance().setLastError(AVNetSDK.AV_CAN_NOT_SET_NOW);
                        break;
                    case 4:
                        CManager.instance().setLastError(AVNetSDK.AV_NO_PERMISSION);
                        break;
                    default:
                        CManager.instance().setLastError(-2);
                        break;
                }
                return false;
            }
        }
    }

    /**
     * Public write entry point, with the same version lookup, null handling and binary fallback as
     * getConfig.
     */
    public boolean setConfig(CDevice device, AV_IN_NewConfigEx in, AV_OUT_NewConfigEx out)
    {
        config_version_type versionType = ConfigUitl.getVersionType(device);
        if(versionType == null){
            return false;
        }
        switch (versionType)
        {
            case f5:
                return this.setF5Config(device, in, out);
            case f6:
                return this.setF6Config(device, in, out);
            case binary:
                return this.setBinaryConfig(device, in, out);
            default:
                return this.setBinaryConfig(device, in, out);
        }
    }

}
