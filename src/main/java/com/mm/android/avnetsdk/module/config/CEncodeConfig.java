/*
 * Reads and writes per-channel video encode settings on a connected device, and works out the
 * limits those settings may take, using one of three wire formats per device. getConfig, setConfig
 * and getConfigCaps ask ConfigUitl.getVersionType for the device's format and hand off to a
 * binary, F5 or F6 variant. Reads return a list of Encode objects through the out parameter, and
 * writes take that list from inConfig.setBuffer. Binary and F5 writes first fetch the device's
 * current data and overwrite only the requested channels. Binary and F5 limits are computed
 * locally from device queries cached on the device info, while F6 devices are asked directly; most
 * failures return false and record a code through CManager.instance().setLastError.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_IN_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_IN_SysInfo;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;
import com.mm.android.avnetsdk.param.CFG_MediaAbility;
import com.mm.android.avnetsdk.param.E_ConfigType;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info.config_version_type;
import com.mm.android.avnetsdk.protocolstack.F5CommonResponse;
import com.mm.android.avnetsdk.protocolstack.F6CommonResponse;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.avnetsdk.protocolstack.NewConfigGetRequest;
import com.mm.android.avnetsdk.protocolstack.NewConfigGetResponse;
import com.mm.android.avnetsdk.protocolstack.NewConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassDevDspCap;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassEncodeOption;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassPrevideoCapture;
import com.mm.android.avnetsdk.protocolstack.entity.config.Encode;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeCapOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeCapabilities;
import com.mm.android.avnetsdk.protocolstack.json.CM_ConfigSetRequest;
import com.mm.android.avnetsdk.protocolstack.json.CM_GetConfigEncodeResponse;
import com.mm.android.avnetsdk.protocolstack.json.CM_GetConfigRequest;
import com.mm.android.avnetsdk.protocolstack.json.EM_GetConfigCapsRequest;
import com.mm.android.avnetsdk.protocolstack.json.EM_GetConfigCapsResponse;
import com.mm.android.avnetsdk.protocolstack.json.EncodeManagerParser;
import com.mm.android.avnetsdk.protocolstack.json.LocalConfigCapUtil;
import com.mm.android.avnetsdk.utilty.ExtByte;
import com.mm.android.avnetsdk.utilty.SequenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The class has no fields, so each call works only through the device passed in, its cached device
 * info and the CManager singleton that also stores the last error.
 */
public class CEncodeConfig {
    
    /**
     * Fetches the whole binary encode block (normal config type 127, sub type 0) in one call and
     * parses it into one option per channel, so a single-channel read still transfers every
     * channel. With nChannelID -1 every channel becomes an Encode; otherwise only the requested
     * one does, wrapped in a one-item list.
     */
    private boolean getBinaryConfig(CDevice device,AV_IN_NewConfigEx inConfig,AV_OUT_NewConfigEx outConfig){
        AV_IN_Config inPut = new AV_IN_Config();
        AV_OUT_Config outPut = new AV_OUT_Config();
        inPut.type = E_ConfigType.NORMAL_CFG;
        inPut.nNormalCfgType = 127;
        inPut.nNormalCfgSubType = 0;
        
        boolean bResult = AVNetSDK.AV_GetDeviceConfig(device, inPut, outPut);
        if(!bResult){
            // A failed fetch is reported as a wait timeout here, whatever the underlying cause.
            CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
            return false;
        }
        try {
            List<Encode> configList = null;
            // PAL devices map to 0 and all others to 1, and this value is passed to every
            // conversion below.
            int sys_model = device.getDevInfo().ispal ? 0:1;
            
            // Parses channelcount entries from offset 0 of the returned bytes; if the value is not
            // a byte array the cast throws, and the catch below turns that into a false return.
            ClassEncodeOption[] binaryOptList = NativeProtocolHelper.getAssiOption((byte[])outPut.value,0,device.getDevInfo().channelcount);
        
            if(inConfig.nChannelID == -1){
                configList = EncodeManagerParser.binaryToEncodeList(binaryOptList,sys_model);
            }else{
                // Indexes past the parsed entries are refused as illegal parameters; with 4
                // channels, nChannelID 4 fails here while 3 is accepted.
                if(inConfig.nChannelID >= binaryOptList.length){
                    CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                    return false;
                }
                configList = new ArrayList<Encode>();
                
                Encode encode = EncodeManagerParser.binaryToEncode(binaryOptList[inConfig.nChannelID],sys_model);
                configList.add(encode);
            }
        
            // retBuffer is set only on success, so callers must check the return value before
            // reading it.
            outConfig.retBuffer = configList;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Sends one F5 get request per channel, each with a fresh sequence number from SequenceHelper,
     * and waits up to the configured network wait time for the matching reply. The same request
     * and response objects are reused for every channel, and each reply's mEncode is added to the
     * list before the next request goes out.
     */
    private boolean getF5Config(CDevice device,AV_IN_NewConfigEx inConfig,AV_OUT_NewConfigEx outConfig){
        NewConfigGetRequest request_get = new NewConfigGetRequest();
        NewConfigGetResponse response_get = new NewConfigGetResponse();
        
        List<Encode> configList = new ArrayList<Encode>();
        // Channel -1 means every channel from 0 to channelcount - 1; the first failing channel
        // aborts the whole read and the entries gathered so far are dropped.
        if(inConfig.nChannelID == -1){
            int channelCount = device.getDevInfo().channelcount;
            for(int channel=0;channel<channelCount;channel++){
                int nSequence = SequenceHelper.getNextID();
                request_get.m_cfgName = inConfig.strCfgName;
                request_get.m_nChannel = channel;
                request_get.m_nSequence = nSequence;
                
                // A non-zero return here is a transport failure and is reported as a timeout; a
                // zero return with a non-zero mRetCode is a refusal from the device, which is
                // mapped below.
                int getRetCode = device.pushAsSequenceOperate(request_get, response_get, nSequence,CManager.instance().getNetWorkParam().nWaitTime);
                if(getRetCode != 0){
                    CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                    return false;
                }else if(response_get.mRetCode != 0){
                    // Device codes map as follows: 1 to -1, 2 to illegal parameter, 3 to
                    // cannot-set-now, 4 to no permission, and any other code to -2. Every request
                    // path in this class uses this mapping for codes 1 to 4 and above.
                    switch(response_get.mRetCode){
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
                configList.add(response_get.mEncode);
            }
            outConfig.retBuffer = configList;
        }else{
            // A single channel goes through the same request flow once, and nChannelID is passed
            // to the device without a range check.
            int nSequence = SequenceHelper.getNextID();
            request_get.m_cfgName = inConfig.strCfgName;
            request_get.m_nChannel = inConfig.nChannelID;
            request_get.m_nSequence = nSequence;
            
            int getRetCode = device.pushAsSequenceOperate(request_get, response_get, nSequence,CManager.instance().getNetWorkParam().nWaitTime);
            
            if(getRetCode != 0){
                CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                return false;
            }else if(response_get.mRetCode != 0){
                switch(response_get.mRetCode){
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
            configList.add(response_get.mEncode);
            outConfig.retBuffer = configList;
        }
        
        return true;
    }
    
    /**
     * Sends one F6 request carrying the config name, the channel id (including -1) and the session
     * id from the device info. The reply's mEncodeList is handed to the caller as it stands.
     */
    private boolean getF6Config(CDevice device,AV_IN_NewConfigEx inConfig,AV_OUT_NewConfigEx outConfig){
        CM_GetConfigRequest request_get = new CM_GetConfigRequest();
        CM_GetConfigEncodeResponse response_get = new CM_GetConfigEncodeResponse();

        int nSequence = SequenceHelper.getNextID();
        request_get.mMethodName = inConfig.strCfgName;
        request_get.mChannelID = inConfig.nChannelID;

        request_get.m_nSequenceID = nSequence;
        
        request_get.m_session = device.getDevInfo().sessionId;
        
        int getRetCode = device.pushAsSequenceOperate(request_get, response_get, nSequence,CManager.instance().getNetWorkParam().nWaitTime);
        
        if(getRetCode != 0){
            CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
            return false;
        }else if(response_get.mRetCode != 0){
            switch(response_get.mRetCode){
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
        outConfig.retBuffer = response_get.mEncodeList;
        return true;
    }
    
    /**
     * Chooses the read path from the device's config format. A null format returns false without
     * touching the last error, and any format other than binary, F5 or F6 falls back to the binary
     * path.
     */
    public boolean getConfig(CDevice device,AV_IN_NewConfigEx inConfig,AV_OUT_NewConfigEx outConfig){
        // Devices whose type string contains NVR and that report exactly 128 channels are refused
        // at once, returning false with no last error set.
        if(device.getDevInfo().szDevType.contains("NVR") && device.getDevInfo().channelcount == 128)
            return false;
        
        boolean result = false;
        config_version_type type = ConfigUitl.getVersionType(device);
        if(type != null){
            switch(type){
            case binary:
                result = getBinaryConfig(device, inConfig, outConfig);
                break;
            case f5:
                result = getF5Config(device, inConfig, outConfig);
                break;
            case f6:
                result = getF6Config(device, inConfig, outConfig);
                break;
            default:
                result = getBinaryConfig(device, inConfig, outConfig);
                break;
            }
        }
        return result;
    }
    
    
    /**
     * Asks an F6 device to compute the limits. The request carries the channel, the stream type
     * and the caller's current encode list, and the reply's capability list is returned unchanged.
     */
    private boolean getRemoteConfigCaps(CDevice device,AV_IN_ConfigCaps inCaps,AV_OUT_ConfigCaps outCaps){
        EM_GetConfigCapsRequest request_get = new EM_GetConfigCapsRequest();
        EM_GetConfigCapsResponse response_get = new EM_GetConfigCapsResponse();
        
        int nSequence = SequenceHelper.getNextID();
        request_get.m_nSequenceID = nSequence;
        request_get.m_session = device.getDevInfo().sessionId;
        request_get.mChannelID = inCaps.channelId;
        request_get.mConfig = inCaps.encodeArray;
        request_get.mStreamType = inCaps.streamType;

        int getRetCode = device.pushAsSequenceOperate(request_get, response_get, nSequence, CManager.instance().getNetWorkParam().nWaitTime);
        
        if(getRetCode != 0){
            CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
            return false;
        }else if(response_get.mRetCode != 0){
            switch(response_get.mRetCode){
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
        outCaps.Capabilities = response_get.mCapabilities;
        return true;
    }
    
    /**
     * Computes encode limits locally for binary and F5 devices. The first part fills device-info
     * fields that still hold their unfetched markers (-1 or null) with device queries, so later
     * calls reuse the cached values. The second part converts the caller's encode list to binary
     * options and derives bit-rate, frame-rate, compression and resolution limits for one
     * channel's main and extra stream. Exactly one EncodeCapabilities entry is returned, whatever
     * the channel count.
     */
    private boolean getLocalConfigCaps(CDevice device,AV_IN_ConfigCaps inCaps,AV_OUT_ConfigCaps outCaps){
        // Channel -1 is rewritten to 0 in the caller's own input object, so the caller still sees
        // 0 after the method returns.
        if(inCaps.channelId == -1){
            inCaps.channelId = 0;
        }
        Afk_dvrdevice_info info = device.getDevInfo();
        boolean sys_model = info.ispal;
        String deviceType = info.szDevType;
        // If either mask is still -1, one query fills both: ExtByte.DINT reads the integers at
        // offsets 0 and 4 of the reply as the encode-mode and image-size masks.
        if(info.EncodeModeMask == -1 || info.ImageSizeMask == -1){
            AV_IN_Config inPut = new AV_IN_Config();
            AV_OUT_Config outPut = new AV_OUT_Config();
            inPut.type = E_ConfigType.MEDIA_CAPABILITY;
            CFG_MediaAbility query = new CFG_MediaAbility();
            query.nInfoType = (byte) 0xD2;
            query.nChannelID = 0;
            inPut.value = query;
            boolean bResult = AVNetSDK.AV_GetDeviceConfig(device, inPut, outPut);
            
            if(!bResult){
                CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                return false;
            }
            byte[] encodeMask = (byte[])outPut.value;
            info.EncodeModeMask = ExtByte.DINT(encodeMask, 0);
            info.ImageSizeMask = ExtByte.DINT(encodeMask, 4);
        }
        // Pre-capture data and the encode-capability value are cached in the same way. A failed
        // query leaves the field unset, so the next call tries again.
        if(info.mPreCapture == null){
            AV_IN_SysInfo inPut = new AV_IN_SysInfo();
            AV_OUT_SysInfo outPut = new AV_OUT_SysInfo();
            inPut.nType = 0x20;
            
            boolean bResult = AVNetSDK.AV_QuerrySystemInfo(device, inPut, outPut);
            
            if(!bResult){
                CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                return false;
            }
            info.mPreCapture = (ClassPrevideoCapture[])outPut.val;
        }
        if(info.mbEncodeCap == -1){
            AV_IN_SysInfo inPut = new AV_IN_SysInfo();
            AV_OUT_SysInfo outPut = new AV_OUT_SysInfo();
            inPut.nType = 0x04;
            
            boolean bResult = AVNetSDK.AV_QuerrySystemInfo(device, inPut, outPut);
            
            if(!bResult){
                CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                return false;
            }
            info.mbEncodeCap = (Integer)outPut.val;
        }
        // Only mExtraMap is checked here, but a successful parse also sets mMainMap. When the
        // query fails for other device types, an empty extra map is cached and mMainMap is left as
        // it was.
        if(info.mExtraMap == null){
            AV_IN_Config inPut = new AV_IN_Config();
            AV_OUT_Config outPut = new AV_OUT_Config();
            inPut.type = E_ConfigType.MEDIA_CAPABILITY;
            CFG_MediaAbility query = new CFG_MediaAbility();
            query.nInfoType = 0xD2;
            query.nChannelID = 0x102;
            inPut.value = query;
            boolean bResult = AVNetSDK.AV_GetDeviceConfig(device, inPut, outPut);
            
            if(!bResult){
                // For the two listed device types this query is required, and a failure aborts.
                // For every other type an empty map is cached, so the query is not repeated.
                if(deviceType.equals("DH_DVR_N51") || deviceType.equals("DH_DVR_N5")){
                    CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                    return false;
                }
                info.mExtraMap = new HashMap<Integer, Integer>();
            }else{
                try {
                    byte[] encodeMask = (byte[])outPut.value;
                    String val = new String(encodeMask,"utf-8");
                    
                    HashMap<Integer, Integer> dataMap = new HashMap<Integer, Integer>();
                    HashMap<Integer, Integer> mainMap = new HashMap<Integer, Integer>();
                    // The reply is read as UTF-8 text with one entry per CRLF-separated line. A
                    // line such as "MainResolution:3&25" is split at the colon and then at the
                    // ampersand, which stores key 3 with value 25. Lines containing
                    // ExtraResolution_1 fill the extra map the same way, and all other lines are
                    // ignored.
                    String[] transArray = val.split("\r\n");
                    for (int i = 0; i < transArray.length; i++) {
                        if(transArray[i].indexOf("ExtraResolution_1") !=-1){
                            int v1 = Integer.parseInt(transArray[i].split(":")[1].split("&")[0]);
                            int v2 = Integer.parseInt(transArray[i].split(":")[1].split("&")[1]);
                            dataMap.put(v1,v2);
                        }else if(transArray[i].contains("MainResolution")){
                            int v1 = Integer.parseInt(transArray[i].split(":")[1].split("&")[0]);
                            int v2 = Integer.parseInt(transArray[i].split(":")[1].split("&")[1]);
                            mainMap.put(v1,v2);
                        }
                    }
                    info.mExtraMap = dataMap;
                    info.mMainMap = mainMap;
                } catch (Exception e) {
                    e.printStackTrace();
                    CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                    return false;
                }
            }
        }
        // When the sub-stream mask array is null, a query runs whose reply getExtStream unpacks
        // into a 64-entry array. Its return value is stored as StreamCap.
        if(info.ImageSizeMask_Assi == null){
            AV_IN_Config inPut = new AV_IN_Config();
            AV_OUT_Config outPut = new AV_OUT_Config();
            inPut.type = E_ConfigType.MEDIA_CAPABILITY;
            CFG_MediaAbility query = new CFG_MediaAbility();
            query.nInfoType = (byte) 0xD2;
            query.nChannelID = 1;
            inPut.value = query;
            boolean bResult = AVNetSDK.AV_GetDeviceConfig(device, inPut, outPut);
            
            if(!bResult){
                CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                return false;
            }
            int[] dwDay = new int[64];
            int dwSum = NativeProtocolHelper.getExtStream((byte[])outPut.value, dwDay);
            
            // at least one sub-stream resolution mask must be set
            boolean haveMask = false;
            for(int i=0;i<dwDay.length;i++){
                if(dwDay[i] > 0){
                    haveMask = true;
                    break;
                }
            }
            // Nothing is cached when this check fails, so the next call runs the query again.
            if(!haveMask){
                CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                return false;
            }
            info.StreamCap = dwSum;
            info.ImageSizeMask_Assi = dwDay;
        }
        // Encode power and the supported channel count come from normal config type 16, sub type
        // 1, parsed from offset 0 of the reply.
        if(info.MaxEncodePower == -1 || info.MaxSupportChannel == -1){
            AV_IN_Config inPut = new AV_IN_Config();
            AV_OUT_Config outPut = new AV_OUT_Config();
            inPut.type = E_ConfigType.NORMAL_CFG;
            inPut.nNormalCfgType = 16;
            inPut.nNormalCfgSubType = 1;
            
            boolean bResult = AVNetSDK.AV_GetDeviceConfig(device, inPut, outPut);
            if(!bResult){
                CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                return false;
            }
            ClassDevDspCap dsp = NativeProtocolHelper.getDevDspCap((byte[])outPut.value, 0);
            
            info.MaxEncodePower = dsp.MaxEncodePower;
            info.MaxSupportChannel = dsp.MaxSupportChannel;
        }
        // From here on, the cached device info and the caller's encode list are combined, and none
        // of the calls below receives the device object.
        List<EncodeCapabilities> mList = new ArrayList<EncodeCapabilities>();
        
        EncodeCapabilities mCap = new EncodeCapabilities();

        List<Encode> configList = inCaps.encodeArray;
        // Every entry of inCaps.encodeArray is converted, not only the chosen channel, because
        // getMaxFrame receives the whole converted array. channelId must be below the list size,
        // or the lookups below throw.
        ClassEncodeOption[] binaryOptList = new ClassEncodeOption[configList.size()];
        for(int i=0;i<binaryOptList.length;i++){
            ClassEncodeOption option = EncodeManagerParser.encodeToBinary(configList.get(i));
            binaryOptList[i] = option;
        }
        
        ClassEncodeOption binaryOpt = binaryOptList[inCaps.channelId];
        // The encode-mode string combines the channel's binary main encode mode with the video
        // profile of its first main format entry.
        String mainEncodeMode = LocalConfigCapUtil.getEncodeModeStr(
        		binaryOpt.mainEncodeMode,configList.get(inCaps.channelId).mainFormat[0].VideoProfile);
        // GetImageBitRate returns two values, used as minimum and maximum bit rate. They are
        // computed from the image size, frame rate, I-frame interval, the PAL flag (0 for PAL) and
        // the encode-mode string.
        int[] mainBit = LocalConfigCapUtil.GetImageBitRate(binaryOpt.mainImageSize, 
                binaryOpt.mainFrames, binaryOpt.mainIFrameInterval, sys_model?0:1,mainEncodeMode);
        
        mCap.mainFormat[0] = new EncodeCapOption();
        mCap.mainFormat[0].BitRateMin = mainBit[0];
        mCap.mainFormat[0].BitRateMax = mainBit[1];

        // The three listed device types take their frame limit from the pre-capture data and the
        // parsed main resolution map. All other types derive it from encode power, supported
        // channel count, protocol version and the converted options of all channels.
        if(deviceType.equals("DH_DVR_N51") || deviceType.equals("DH_DVR_N5") || deviceType.equals("DHIPC")){
            mCap.mainFormat[0].FPSMax = LocalConfigCapUtil.getSpecialMaxFrame(deviceType, info.channelcount, 
                    info.mPreCapture,sys_model?0:1, binaryOpt.mainImageSize, binaryOpt.mainFrames, binaryOpt.ImageSize, false,info.mMainMap);
        }else{
            mCap.mainFormat[0].FPSMax = LocalConfigCapUtil.getMaxFrame(info.MaxEncodePower, info.MaxSupportChannel, 
                    sys_model?0:1, info.protocol_version, deviceType, info.mbEncodeCap, inCaps.channelId, binaryOptList, false, info.mPreCapture);
        }
        // Compression choices come only from the encode-mode mask, so the main and extra streams
        // receive lists built from the same mask.
        mCap.mainFormat[0].VideoCompressionTypes = LocalConfigCapUtil.getBaseEncode(info.EncodeModeMask);
        
        // Main resolutions depend on the image-size mask, the device type and the main resolution
        // map.
        mCap.mainFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getMainResolutionType(info.ImageSizeMask, deviceType, info.mMainMap);
        
        // The extra stream repeats the main-stream steps with the binary sub-stream fields
        // EncodeMode, ImageSize, Frames and IFrameInterval, and with the video profile of the
        // first extra format.
        String assiEncodeMode = LocalConfigCapUtil.getEncodeModeStr(
        		binaryOpt.EncodeMode, configList.get(inCaps.channelId).extraFormat[0].VideoProfile);
        
        int[] exBit = LocalConfigCapUtil.GetImageBitRate(binaryOpt.ImageSize, binaryOpt.Frames, 
                binaryOpt.IFrameInterval, sys_model?0:1,assiEncodeMode);
        
        mCap.extraFormat[0] = new EncodeCapOption();
        mCap.extraFormat[0].BitRateMin = exBit[0];
        mCap.extraFormat[0].BitRateMax = exBit[1];
        if(deviceType.equals("DH_DVR_N51") || deviceType.equals("DH_DVR_N5") || deviceType.equals("DHIPC")){
            // The special extra-stream frame limit still passes the main image size and frames
            // along with the sub-stream image size. It sets the flag to true and uses the extra
            // resolution map.
            mCap.extraFormat[0].FPSMax = LocalConfigCapUtil.getSpecialMaxFrame(deviceType, info.channelcount, 
                    info.mPreCapture,sys_model?0:1, binaryOpt.mainImageSize, binaryOpt.mainFrames, binaryOpt.ImageSize, true,info.mExtraMap);
        }else{
            mCap.extraFormat[0].FPSMax = LocalConfigCapUtil.getMaxFrame(info.MaxEncodePower, info.MaxSupportChannel, 
                    sys_model?0:1, info.protocol_version, deviceType, info.mbEncodeCap, inCaps.channelId, binaryOptList, true, info.mPreCapture);
        }
        mCap.extraFormat[0].VideoCompressionTypes = LocalConfigCapUtil.getBaseEncode(info.EncodeModeMask);
        // Sub-stream resolutions also take the chosen main image size and the encode-capability
        // value as inputs, besides the sub-stream masks and the extra map.
        mCap.extraFormat[0].VideoResolutionTypes = LocalConfigCapUtil.getSubResolutionType(info.ImageSizeMask_Assi, 
                binaryOpt.mainImageSize, info.mbEncodeCap, sys_model?0:1, deviceType, info.mExtraMap);
        
        mList.add(mCap);
        outCaps.Capabilities = mList;
        return true;
    }
    
    /**
     * Binary and F5 devices both get locally computed limits, while F6 devices are asked directly.
     * A null format, or any other format, returns false with no last error set, because the switch
     * has no default.
     */
    public boolean getConfigCaps(CDevice device,AV_IN_ConfigCaps inCaps,AV_OUT_ConfigCaps outCaps){
        boolean result = false;
        config_version_type type = ConfigUitl.getVersionType(device);
        if(type != null){
            switch(type){
            case f5:
            case binary:
                result = getLocalConfigCaps(device, inCaps, outCaps);
                break;
            case f6:
                result = getRemoteConfigCaps(device, inCaps, outCaps);
                break;
            }
        }
        return result;
    }
    
    /**
     * Rewrites the binary encode block by reading, modifying and writing it back. It fetches the
     * current block with the same type 127 request as the read path and replaces the chosen
     * channels from inConfig.setBuffer. The whole byte array is then written back, so channels
     * that were not replaced keep their device values.
     */
    private boolean setBinaryConfig(CDevice device,AV_IN_NewConfigEx inConfig,AV_OUT_NewConfigEx outConfig){
        AV_IN_Config inPut = new AV_IN_Config();
        AV_OUT_Config outPut = new AV_OUT_Config();
        inPut.type = E_ConfigType.NORMAL_CFG;
        inPut.nNormalCfgType = 127;
        inPut.nNormalCfgSubType = 0;
        boolean bResult = AVNetSDK.AV_GetDeviceConfig(device, inPut, outPut);
        
        if(!bResult){
            CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
            return false;
        }
        byte[] configArray = (byte[])outPut.value;
        // binaryOpts is parsed from the same array that is later modified and sent, so each list
        // index matches a channel position in the block.
        ClassEncodeOption[] binaryOpts = NativeProtocolHelper.getAssiOption((byte[])outPut.value,0,device.getDevInfo().channelcount);
        List<Encode> configList = (List<Encode>)inConfig.setBuffer;
        // With -1, setBuffer must hold at least as many Encode entries as there are parsed
        // channels, and entry i is written to channel i.
        if(inConfig.nChannelID == -1){
            for(int i=0;i<binaryOpts.length;i++){
                Encode enCode = configList.get(i);
                ClassEncodeOption option = EncodeManagerParser.encodeToBinary(enCode);
                binaryOpts[i] = option;
                // setAssiOption receives the updated option array and the index just replaced,
                // together with configArray, which is the array sent below.
                NativeProtocolHelper.setAssiOption(configArray, binaryOpts,i);
            }
        }else {
            // A single channel index at or past the parsed count is refused as an illegal
            // parameter before anything is written. In this branch setBuffer is indexed by the
            // channel id.
            if(inConfig.nChannelID >= binaryOpts.length){
                CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                return false;
            }
            Encode enCode = configList.get(inConfig.nChannelID);
            ClassEncodeOption option = EncodeManagerParser.encodeToBinary(enCode);
            binaryOpts[inConfig.nChannelID] = option;
            NativeProtocolHelper.setAssiOption(configArray, binaryOpts,inConfig.nChannelID);
        }
        AV_IN_Config inPut2 = new AV_IN_Config();
        AV_OUT_Config outPut2 = new AV_OUT_Config();
        inPut2.type = E_ConfigType.NORMAL_CFG;
        inPut2.nNormalCfgType = 127;
        inPut2.nNormalCfgSubType = 0;
        inPut2.setBuffer = configArray;
        // The result of AV_SetDeviceConfig is returned directly, and this method sets no last
        // error for it.
        return AVNetSDK.AV_SetDeviceConfig(device, inPut2, outPut2);
    }
    
    /**
     * Writes F5 settings channel by channel as JSON. Each channel's current JSON is fetched first,
     * encodeToF5Json writes the Encode's values into that object, and the merged text is sent with
     * a new sequence number. Keys that encodeToF5Json does not change therefore go back with the
     * values the device just returned.
     */
    private boolean setF5Config(CDevice device,AV_IN_NewConfigEx inConfig,AV_OUT_NewConfigEx outConfig){
        NewConfigSetRequest request_set = new NewConfigSetRequest();
        F5CommonResponse response_set = new F5CommonResponse();

        List<Encode> configList = (List<Encode>)inConfig.setBuffer;
        
        if(inConfig.nChannelID == -1){
            int count = configList.size();
            // The all-channel form requires exactly one Encode per channel; a 4-channel device
            // needs a list of 4. Any other list size fails as an illegal parameter before any
            // request is sent.
            if(count == device.getDevInfo().channelcount){
                for(int channel=0;channel<count;channel++){
                    NewConfigGetRequest request_get = new NewConfigGetRequest();
                    NewConfigGetResponse response_get = new NewConfigGetResponse();
                    
                    int nSequence = SequenceHelper.getNextID();
                    request_get.m_cfgName = inConfig.strCfgName;
                    request_get.m_nChannel = channel;
                    request_get.m_nSequence = nSequence;
                    
                    // Channels are handled in order and the first failure stops the loop. Channels
                    // written before it stay changed on the device, and later channels are not
                    // written.
                    int getRetCode = device.pushAsSequenceOperate(request_get, response_get, nSequence,CManager.instance().getNetWorkParam().nWaitTime);
                    if(getRetCode != 0){
                        CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                        return false;
                    }else if(response_get.mRetCode != 0){
                        switch(response_get.mRetCode){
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
                    JSONObject object = null;
                    try {
                        String mValue = new String(response_get.m_buffer,"utf-8");
                        object = new JSONObject(mValue);

                        Encode encode = configList.get(channel);

                        EncodeManagerParser.encodeToF5Json(encode, object);
                        int nSequence2 = SequenceHelper.getNextID();
                        request_set.m_nSequence = nSequence2;
                        request_set.m_buffer = object.toString().getBytes();
                        request_set.m_nChannel = channel;
                        request_set.m_strCfgName = inConfig.strCfgName;
                        
                        int setRetCode = device.pushAsSequenceOperate(request_set, response_set, nSequence2,CManager.instance().getNetWorkParam().nWaitTime);
                        
                        // For the write request, a transport failure is reported as an illegal
                        // parameter rather than a timeout. Device refusals are checked through bOK
                        // and mapped from nRetCode with the shared mapping.
                        if(setRetCode != 0){
                            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                            return false;
                        }else if(!response_set.bOK){
                            switch(response_set.nRetCode){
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
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return false;
                    }
                }
                return true;
            }else{
                CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                return false;
            }
        }else{
            // A single channel goes through the same fetch, merge and send steps once. nChannelID
            // is not checked against the channel count here.
            NewConfigGetRequest request_get = new NewConfigGetRequest();
            NewConfigGetResponse response_get = new NewConfigGetResponse();
            
            int nSequence = SequenceHelper.getNextID();
            request_get.m_cfgName = inConfig.strCfgName;
            request_get.m_nChannel = inConfig.nChannelID;
            request_get.m_nSequence = nSequence;
            int getRetCode = device.pushAsSequenceOperate(request_get, response_get, nSequence,CManager.instance().getNetWorkParam().nWaitTime);
            
            if(getRetCode != 0){
                CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
                return false;
            }else if(response_get.mRetCode != 0){
                switch(response_get.mRetCode){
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
            JSONObject object = null;
            try {
                int nSequence2 = SequenceHelper.getNextID();
                request_set.m_nSequence = nSequence2;
                String mValue = new String(response_get.m_buffer,"utf-8");
                object = new JSONObject(mValue);

                // a single-entry list may be passed for any channel
                Encode encode = configList.get(inConfig.nChannelID < configList.size() ? inConfig.nChannelID : 0);
                EncodeManagerParser.encodeToF5Json(encode, object);
                request_set.m_buffer = object.toString().getBytes();
                request_set.m_nChannel = inConfig.nChannelID;
                request_set.m_strCfgName = inConfig.strCfgName;

                int setRetCode = device.pushAsSequenceOperate(request_set, response_set, nSequence2,CManager.instance().getNetWorkParam().nWaitTime);
                
                if(setRetCode != 0){
                    CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
                    return false;
                }else if(!response_set.bOK){
                    switch(response_set.nRetCode){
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
                
            } catch (Exception e1) {
                e1.printStackTrace();
                return false;
            }
        }
    }
    
    /**
     * Sends the whole Encode list as one JSON table in a single F6 request, together with the
     * config name, channel id, sequence number and session id.
     */
    private boolean setF6Config(CDevice device,AV_IN_NewConfigEx inConfig,AV_OUT_NewConfigEx outConfig){
        CM_ConfigSetRequest request_set = new CM_ConfigSetRequest();
        F6CommonResponse response_set = new F6CommonResponse();

        int nSequence = SequenceHelper.getNextID();
        request_set.mMethodName = inConfig.strCfgName;
        request_set.mChannelID = inConfig.nChannelID;

        // On single-channel devices the channel id is always sent as -1, whatever the caller asked
        // for.
        if(device.getDevInfo().channelcount == 1){
            request_set.mChannelID = -1;
        }
        
        request_set.m_nSequenceID = nSequence;
        request_set.m_session = device.getDevInfo().sessionId;
        try {
            List<Encode> configList = (List<Encode>)inConfig.setBuffer;
            request_set.mTable = EncodeManagerParser.encodeToJSONArray(configList);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        
        int setRetCode = device.pushAsSequenceOperate(request_set, response_set, nSequence,CManager.instance().getNetWorkParam().nWaitTime);
        
        if(setRetCode != 0){
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return false;
        }else if(!response_set.bOK){
            // Unlike the other paths, a reply with bOK false but return code 0 counts as success
            // here.
            switch(response_set.nRetCode){
            case 0:
                return true;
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
    
    /**
     * Chooses the write path the same way getConfig does, except that a null format returns false
     * before any dispatch. Unlisted formats also fall back to the binary path.
     */
    public boolean setConfig(CDevice device,AV_IN_NewConfigEx inConfig,AV_OUT_NewConfigEx outConfig){
        config_version_type type = ConfigUitl.getVersionType(device);
        if(type == null){
            return false;
        }
        boolean result = false;
        switch(type){
        case binary:
            result = setBinaryConfig(device, inConfig, outConfig);
            break;
        case f5:
            result = setF5Config(device, inConfig, outConfig);
            break;
        case f6:
            result = setF6Config(device, inConfig, outConfig);
            break;
        default:
            result = setBinaryConfig(device, inConfig, outConfig);
            break;
        }
        return result;
    }
}
