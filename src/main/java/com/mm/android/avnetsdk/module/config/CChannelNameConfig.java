/*
 * Reads and writes a device's channel names through COperate operations pushed to the device.
 * getConfig returns the names in pOutBuffer.value and stores the reply's protocol version on the
 * device. setConfig validates the names and sends them along with the version last stored, so it
 * depends on an earlier get having recorded that version. delConfig is not supported and always
 * returns false.
 */
package com.mm.android.avnetsdk.module.config;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.protocolstack.ChannelNameGetRequest;
import com.mm.android.avnetsdk.protocolstack.ChannelNameGetResponse;
import com.mm.android.avnetsdk.protocolstack.ChannelNameSetRequest;

public class CChannelNameConfig implements IConfig {

    public CChannelNameConfig() {
    }

    @Override
    public boolean getConfig(CDevice device, AV_IN_Config pInBuffer, AV_OUT_Config pOutBuffer) {
        ChannelNameGetRequest pSrPdu = new ChannelNameGetRequest();
        ChannelNameGetResponse pRsPdu = new ChannelNameGetResponse();
        COperate operate = new COperate(OpType.REQ_CFG_GET_CHANNEL_NAME);
        operate.setSRPDU(pSrPdu, pRsPdu);
        // Waits up to the network wait time for the reply. A non-zero result returns false without
        // recording a last error.
        int ret = device.pushOperate(operate, CManager.instance()
                .getNetWorkParam().nWaitTime);
        if (ret != 0) {
            return false;
        } else {
            pOutBuffer.value = pRsPdu.m_strChnNames;
            // This version is stored for later use as the version field of the set request.
            device.setChnCfgProVersion(pRsPdu.m_nProVer);
            return true;
        }
    }

    @Override
    public boolean setConfig(CDevice device, AV_IN_Config pInBuffer, AV_OUT_Config pOutBuffer) {
        // A null value also ends up here, because instanceof is false for null.
        if (!(pInBuffer.value instanceof String[])) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return false;
        }

        String[] setChlnames = (String[]) pInBuffer.value;

        // Exactly one name per channel is required; sending fewer or more is rejected.
        if (setChlnames.length != device.getDevInfo().channelcount) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return false;
        }

        int cfgVersion = device.getChnCfgProVersion();
        ChannelNameSetRequest pSrPdu = new ChannelNameSetRequest(setChlnames,cfgVersion);
        pSrPdu.mChannelNames = setChlnames;
        pSrPdu.mType = cfgVersion;

        // The set is pushed with only a send PDU and no wait time, and success means pushOperate
        // returned 0.
        COperate operate = new COperate();
        operate.setSendPDU(pSrPdu);
        return device.pushOperate(operate) == 0;
    }

    @Override
    public boolean delConfig(CDevice device, AV_IN_Config pInBuffer, AV_OUT_Config pOutBuffer) {
        return false;
    }

}
