/*
 * Keeps the list of logged-in devices and runs login and logout for them. login opens the main
 * socket with retries and exchanges a login request and response through pushOperate. It then runs
 * the CheckPirate MAC check, sets up the heartbeat and reads capabilities. For protocol version 5
 * it opens one sub-connection per connection ID through createOneSubConnect, and only then adds
 * the device to the shared list. logout sends a logout request, cleans the device and removes it
 * from the list. Every list access, including the allHeartBeat walk, synchronizes on the list
 * itself.
 */
package com.mm.android.avnetsdk.module.device;

import android.util.Log;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_IN_SysInfo;
import com.mm.android.avnetsdk.param.AV_Login_ErrorCode;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.param.AV_OUT_SysInfo;
import com.mm.android.avnetsdk.param.Afk_connect_param_t;
import com.mm.android.avnetsdk.param.CFG_MediaAbility;
import com.mm.android.avnetsdk.param.E_ConfigType;
import com.mm.android.avnetsdk.param.ParamHelper;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;
import com.mm.android.avnetsdk.protocolstack.HeartBeatRequest;
import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.LoginRequest;
import com.mm.android.avnetsdk.protocolstack.LoginResponse;
import com.mm.android.avnetsdk.protocolstack.LogoutRequest;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.avnetsdk.protocolstack.SubConnRegRequest;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassDevATTR;
import com.mm.android.avnetsdk.utilty.CheckMac;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CDeviceFuncMdl extends CFuncMdl
{
    /**
     * Raw list of CDevice objects, filled only after a login has fully succeeded; it is also the
     * lock object, so add, remove, contains and the heartbeat loop never interleave.
     */
    private List m_allDevice;
    
    public CDeviceFuncMdl()
    {
        this.m_allDevice = new LinkedList();
    }
    
    /**
     * Lookup uses equals on the stored CDevice objects; logout passes the CDevice it cast from the
     * handle.
     */
    public boolean containDevice(AV_HANDLE handle)
    {
        synchronized (this.m_allDevice)
        {
            return this.m_allDevice.contains(handle);
        }
    }
    
    public void addDeviceToList(CDevice device)
    {
        synchronized (this.m_allDevice)
        {
            this.m_allDevice.add(device);
        }
    }
    
    public void removeDeviceFromList(CDevice device)
    {
        // Removing a device that is not in the list leaves the list unchanged.
        synchronized (this.m_allDevice)
        {
            if (this.m_allDevice.contains(device))
            {
                this.m_allDevice.remove(device);
            }
        }
    }
    
    /**
     * Holds the list lock for the whole loop, so a login or logout on another thread waits until
     * every registered device has had heartbeat called; a slow heartbeat delays them.
     */
    public void allHeartBeat()
    {
        synchronized (this.m_allDevice)
        {
            for (CDevice dev : (List<CDevice>)m_allDevice)
            {
                dev.heartbeat();
            }
        }
    }
    
    /**
     * The config has the form "entries&&name". The entries are separated by "::", and each entry
     * is comma-separated with the name in field 0 and the MAC in field 3. For example,
     * "eth0,a,b,00:11:aa:bb:cc:dd&&eth0" gives "0011AABBCCDD". A matching entry must have at least
     * four fields. Null or no match gives null.
     */
    private String getMacParser(String config)
    {
        if (config == null)
            return null;
        // Only the part after the first "&&" is used as the name to match; text after a second
        // "&&" is ignored.
        String[] part = config.split("&&");
        if (part.length > 1)
        {
            String macManagement = part[1];
            if (part[0] != null)
            {
                String[] macWhole = part[0].split("::");
                for (int index = 0; index < macWhole.length; index++)
                {
                    String[] mac = macWhole[index].split(",");
                    if (macManagement.equals(mac[0]))
                    {
                        // Colons are stripped before upper-casing, so "aa:bb" and "AA:BB" give the
                        // same result.
                        return mac[3].replaceAll(":", "").toUpperCase(Locale.US);
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Returns null on a null handle (with AV_Illegal_Param set), on a failed query, or when no MAC
     * is parsed. Returns the marker "noCheck" when the query works but the device reports no
     * success, and CheckPirate lets that case pass.
     */
    private String GetDevConfig_EthernetCfg(AV_HANDLE loginhandle)
    {
        String macManagement = null;
        if (loginhandle == null)
        {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return null;
        }
        AV_IN_SysInfo inparam = new AV_IN_SysInfo();
        AV_OUT_SysInfo outparam = new AV_OUT_SysInfo();
        inparam.nType = 26;
        String c = "deviceFun";
        inparam.value = c;
        boolean f = AVNetSDK.AV_QuerrySystemInfo(loginhandle, inparam, outparam);
        if (!f)
        {
            return null;
        }
        if (!outparam.success)
        {
            return "noCheck";
        }
        // The query result is used only for its keys; the map's values are never read.
        HashMap config = (HashMap)outparam.val;
        boolean multiNet = false;
        boolean defultQuery = false;
        if (config.containsKey("DEFAULTQUERY"))
        {
            defultQuery = true;
        }
        if (config.containsKey("DAHUA.MULTINET"))
        {
            multiNet = true;
        }
        // When both keys are present the second query runs after this one. If it succeeds, its
        // parse replaces this value even when that parse is null; if it fails, this value is kept.
        if (multiNet)
        {
            // 获取多网卡配置并解析出MAC
            AV_IN_Config config_in = new AV_IN_Config();
            AV_OUT_Config config_out = new AV_OUT_Config();
            config_in.type = E_ConfigType.NORMAL_CFG;
            config_in.nNormalCfgType = 39;
            config_in.nNormalCfgSubType = 0;
            
            boolean result = AVNetSDK.AV_GetDeviceConfig(loginhandle, config_in, config_out);
            if (result)
            {
                try
                {
                    // The config bytes are decoded as UTF-8, which every Java runtime supports, so
                    // the caught exception does not occur in practice and would leave the value
                    // unchanged.
                    String macWhole = new String((byte[])config_out.value, "utf-8");
                    macManagement = getMacParser(macWhole);
                }
                catch (UnsupportedEncodingException e2)
                {
                    e2.printStackTrace();
                }
            }
        }
        if (defultQuery)
        {
            // 获取默认查询网卡配置并解析出MAC，结果覆盖上面的值
            AV_IN_Config config_in = new AV_IN_Config();
            AV_OUT_Config config_out = new AV_OUT_Config();
            config_in.type = E_ConfigType.NORMAL_CFG;
            config_in.nNormalCfgType = 39;
            config_in.nNormalCfgSubType = 1;
            boolean result = AVNetSDK.AV_GetDeviceConfig(loginhandle, config_in, config_out);
            if (result)
            {
                try
                {
                    String macWhole = new String((byte[])config_out.value, "utf-8");
                    macManagement = getMacParser(macWhole);
                }
                catch (UnsupportedEncodingException e2)
                {
                    e2.printStackTrace();
                }
            }
        }
        
        return macManagement;
    }
    
    /**
     * Returns 0 to let the login go on and -2 to reject it. It also returns 0 when
     * isSkipCheckPirate is set, when no MAC is found, or when the device reports "noCheck". The
     * MAC from the login response is preferred. Only when that MAC is absent is the device queried
     * through GetDevConfig_EthernetCfg, which needs the connection that has just logged in.
     */
    private int CheckPirate(CDevice loginhandle, Afk_dvrdevice_info devInfo, String random)
    {
        String mac = null;
        boolean f = false;
        if (CManager.instance().getLogicControler().isSkipCheckPirate)
            return 0;
        if (devInfo.strMac == null)
        {
            mac = GetDevConfig_EthernetCfg(loginhandle);
        }
        else
        {
            mac = devInfo.strMac.replaceAll(":", "").toUpperCase(Locale.US);
        }
        if ((mac == null) || mac.equals("noCheck"))
        {
            return 0;
        }
        // Writes the colon-free upper-case MAC back into the device info that login later hands to
        // updateDeviceInfo.
        devInfo.strMac = mac;
        // Without a back random from the device, only the MAC is validated natively. With one, the
        // MAC, the login random and the back random are checked together. Either native call
        // passes only when it returns 1.
        if (devInfo.strBackRandom == null)
        {
            f = NativeProtocolHelper.DahuaMacValidate(mac) == 1;
        }
        else
        {
            f = NativeProtocolHelper.DahuaAuthorizationCheck(mac, random, devInfo.strBackRandom) == 1;
        }
        // A failed native check rejects the login only if CheckMac.CheckMacValid also refuses the
        // MAC; otherwise the result is still 0.
        if (!f)
        {
            if (!CheckMac.CheckMacValid(mac))
                return -2;
            else
                return 0;
        }
        return 0;
    }
    
    /**
     * Returns the new CDevice as the handle on success, or null with param.emErrorCode set. Every
     * failure from the login exchange on calls device.clean(). The device joins the shared list
     * only at the very end, so heartbeats and logout never see a half-built device.
     */
    public AV_HANDLE login(AV_IN_Login pLoginParam, AV_OUT_Login param)
    {
        if (pLoginParam == null)
        {
            param.emErrorCode = AV_Login_ErrorCode.AV_Login_Error;
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return null;
        }
        
        CDevice device = new CDevice();
        device.setConnectStatusListener(pLoginParam.connStatusListener);
        // implement connect here
        int nRet = 0;
        // Tries the main connection up to nConntryNum times, and nRet keeps the last attempt's
        // result. With nConntryNum of 3, failures on attempts 1 and 2 and a success on attempt 3
        // end the loop with nRet 0.
        for (int connIndex = 0; connIndex < CManager.instance().getNetWorkParam().nConntryNum;)
        {
            Log.d("Conn", "Connect start to connect " + (connIndex + 1) + ":" + CManager.instance().getNetWorkParam().nConntryNum);
            nRet = device.getMainSocket().connect(pLoginParam.strDevIP,
                    pLoginParam.nDevPort,
                    CManager.instance().getNetWorkParam().nConnTime);
            if (nRet == 0)
            {
                connIndex++;
                Log.d("Conn", "Main Connect success " + connIndex + ":" + CManager.instance().getNetWorkParam().nConntryNum);
                break;
            }
            Log.d("Conn", "Main Connect failed " + (connIndex + 1) + ":" + CManager.instance().getNetWorkParam().nConntryNum);
            connIndex++;
        }
        
        if (nRet != 0)
        {
            param.emErrorCode = AV_Login_ErrorCode.AV_Login_Error_Connect;
            return null;
        }
        
        // implement login operation
        LoginRequest loginRequest = new LoginRequest();
        // The current time in milliseconds is the login random; CheckPirate needs the same string
        // to check the device's back random.
        String m_random = String.valueOf(System.currentTimeMillis());
        loginRequest.m_strOEM = CManager.instance().getLogicControler().oemString;
        loginRequest.setUsername(pLoginParam.strUsername);
        loginRequest.setPassword(pLoginParam.strPassword);
        loginRequest.setRandom(m_random);
        COperate operate = new COperate(OpType.REQ_LOGIN);
        operate.setSendPDU(loginRequest);
        operate.setRecvPDU(new LoginResponse());
        // Any nonzero result from pushOperate within nWaitTime is reported as a timeout.
        int nOperRet = pushOperate(device, operate, CManager.instance().getNetWorkParam().nWaitTime);
        if (nOperRet != 0)
        {
            param.emErrorCode = AV_Login_ErrorCode.AV_Login_Error_Timeout;
            device.clean();
            return null;
        }
        LoginResponse loginResponse = (LoginResponse)operate.getRecvPDU();
        if (!loginResponse.isLoginSuccess())
        {
            param.emErrorCode = ParamHelper.loginErrorConvert(loginResponse.getM_resultCode());
            device.clean();
            return null;
        }
        Afk_dvrdevice_info dvrdeviceInfo = loginResponse.getM_stuDevInfo();
        
        // A nonzero result aborts the login and cleans the device; -2 becomes an error code
        // through loginErrorConvert with 7.
        nRet = CheckPirate(device, dvrdeviceInfo, m_random);
        if (nRet != 0)
        {
            if (nRet == (-1))
                param.emErrorCode = AV_Login_ErrorCode.AV_Login_Error_Timeout;
            else if (nRet == (-2))
                param.emErrorCode = ParamHelper.loginErrorConvert(7);
            device.clean();
            return null;
        }
        
        // From here the main socket sends this serialised heartbeat as its keep-alive and detects
        // disconnects without reconnecting by itself.
        IPDU pdu = new HeartBeatRequest();
        byte[] bReq = pdu.Serialize();
        device.getMainSocket().setKeepLiveBuf(bReq);
        device.getMainSocket().setDetectDisconnect(true);
        device.getMainSocket().setReconnectEnable(false);
        
        AV_IN_SysInfo pSysParamIn = new AV_IN_SysInfo();
        AV_OUT_SysInfo pSysParamOut = new AV_OUT_SysInfo();
        pSysParamIn.nType = 1; // 获取设备能力
        // A failed capability query is not fatal; the alarm counts then stay as the login response
        // gave them.
        boolean funResult = AVNetSDK.AV_QuerrySystemInfo(device, pSysParamIn, pSysParamOut);
        if (funResult)
        {
            ClassDevATTR dva = (ClassDevATTR)pSysParamOut.val;
            if (null != dva)
            {
                dvrdeviceInfo.alarminputcount = dva.iAlarmInCaps;
                dvrdeviceInfo.alarmoutputcount = dva.iAlarmOutCaps;
            }
        }
        
        device.updateDeviceInfo(dvrdeviceInfo,
                pLoginParam.strDevIP,
                pLoginParam.nDevPort,
                pLoginParam.strUsername,
                pLoginParam.strPassword);
        param.nProtocolVersion = dvrdeviceInfo.protocol_version;
        param.strDeviceType = dvrdeviceInfo.szDevType;
        // PAL maps to 0 and any other standard to 1.
        param.nVideoStandard = dvrdeviceInfo.ispal ? 0 : 1;
        param.nChannelCount = dvrdeviceInfo.channelcount;
        // Digital channels are the total minus the analog ones; 16 channels with 4 analog give 12.
        param.nDigitalChnNum = dvrdeviceInfo.channelcount - dvrdeviceInfo.AnalogChnNum;
        
        AV_IN_Config config_in = new AV_IN_Config();
        AV_OUT_Config config_out = new AV_OUT_Config();
        CFG_MediaAbility mediaAbility = new CFG_MediaAbility();
        config_in.type = E_ConfigType.MEDIA_CAPABILITY;
        mediaAbility.nInfoType = (byte) 0xD2;
        mediaAbility.nChannelID = 1;
        config_in.value = mediaAbility;
        
        // Sub-stream support is switched off only when the read succeeds and bit 0x2 of the
        // returned length is clear. A value of 1 disables it while 3 keeps it, and a failed read
        // leaves the device's default.
        boolean result = AVNetSDK.AV_GetDeviceConfig(device, config_in, config_out);
        if (result)
        {
            int[] pbExteriorStreamInfo = new int[64];
            int nInfoLen = NativeProtocolHelper.getExtStream((byte[])config_out.value,
                    pbExteriorStreamInfo);
            if ((nInfoLen & 0x2) == 0)
            {
                device.setSupportSub(false);
                Log.d("sql", "do not support assi");
            }
        }
        // Sub-connections are opened only for protocol version 5, and only when nSpecCap is
        // neither 2 nor 6.
        if (dvrdeviceInfo.protocol_version >= 5 && dvrdeviceInfo.protocol_version < 6
                && 2 != pLoginParam.nSpecCap
                && 6 != pLoginParam.nSpecCap)
        {
            int m_isQuickConfig = loginResponse.getM_isQuickConfig();
            int m_resultCode = loginResponse.getM_resultCode();
            
            boolean isbreak = false;
            int nBegin = 0;
            // nBegin picks the connection IDs to register. Normally these run from 0 through
            // channelcount, but for nSpecCap 3 or 4, or a quick-config login, only channelcount
            // itself is used. So a 4-channel device opens IDs 0 to 4, or just 4.
            if ((3 == pLoginParam.nSpecCap)
                    || (4 == pLoginParam.nSpecCap)
                    || (m_isQuickConfig == 1))
            {
                nBegin = dvrdeviceInfo.channelcount;
            }
            // A result code of 8 makes each pre-version-6 sub-connection wait for its registration
            // answer instead of only sending it.
            if (m_resultCode == 8)
            {
                isbreak = true;
            }
            
            Log.d("Conn", "SubConn start");
            Afk_connect_param_t connParam = new Afk_connect_param_t();
            connParam.strSevIp = device.getDevIp();
            connParam.nSevPort = device.getDevPort();
            // The first sub-connection that fails aborts the whole login with a connect error and
            // cleans the device.
            for (int connID = nBegin; connID < dvrdeviceInfo.channelcount + 1; connID++)
            {
                boolean bConnRet = createOneSubConnect(device, connParam, connID, isbreak);
                if (!bConnRet)
                {
                    Log.d("Conn", "SubConn NG");
                    param.emErrorCode = AV_Login_ErrorCode.AV_Login_Error_Connect;
                    
                    device.clean();
                    return null;
                }
            }
        }
        addDeviceToList(device);
        
        return device;
    }
    
    public void logout(AV_HANDLE loginhandle)
    {
        if (loginhandle == null)
        {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return;
        }
        // Handles come from login, which returns CDevice objects, so the cast holds for them.
        CDevice device = (CDevice)loginhandle;
        if (device == null || device.getDevInfo() == null)
        {
            return;
        }
        // A device that is not in the list gets AV_DEV_HAVE_LOGOUT and no request, so a second
        // logout on the same handle is reported instead of repeated.
        if (!containDevice(device))
        {
            CManager.instance().setLastError(AVNetSDK.AV_DEV_HAVE_LOGOUT);
            return;
        }
        else
        {
            LogoutRequest logoutRequest = new LogoutRequest();
            logoutRequest.setSessionId(device.getDevInfo().sessionId);
            COperate operate = new COperate();
            operate.setSendPDU(logoutRequest);
            device.pushOperate(operate);
            device.clean();
            removeDeviceFromList(device);
        }
    }
    
    /**
     * Opens one extra TCP connection and registers it under ConnID with the session from the
     * device's login info. Returns false on a connect, disconnect or registration failure, closing
     * any socket it opened; on success it hands the socket to the device with addSubTcpSocket.
     */
    public boolean createOneSubConnect(CDevice device,
            Afk_connect_param_t connParam,
            int ConnID,
            boolean isbreak)
    {
        CTcpSocket socket = null;
        socket = CTcpSocket.connectWithRetry(connParam.strSevIp,
                connParam.nSevPort,
                CManager.instance().getNetWorkParam().nConntryNum,
                CManager.instance().getNetWorkParam().nConnSpanTime);
        
        if (socket == null)
        {
            return false;
        }
        // A device that dropped during the connect retries gets no sub-socket.
        if (device == null || device.isDisConnect())
        {
            socket.close();
            return false;
        }
        
        SubConnRegRequest scReq = new SubConnRegRequest();
        scReq.m_nConnectID = ConnID;
        scReq.m_nProtocolVersion = device.getDevInfo().protocol_version;
        scReq.m_nChannelCount = device.getDevInfo().channelcount;
        scReq.m_sessionID = device.getDevInfo().sessionId;
        byte[] bPacket = scReq.Serialize();
        // Protocol version 6 or above always waits up to 3 seconds and needs both the event flag
        // set and byte 8 of the acknowledgement to be zero. Older versions wait up to 5 seconds
        // only when isbreak is set; otherwise they send and move on.
        if (device.getDevInfo().protocol_version >= 6)
        {
            socket.setDetectDisconnect(false);
            // Writing inside the event's lock means the answer's notify cannot land before wait
            // starts, as long as the notifying side takes the same lock.
            synchronized (socket.m_registerEvent)
            {
                try
                {
                    socket.write(0, bPacket);
                    socket.m_registerEvent.wait(3 * 1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // bSet is checked after wait returns because wait also returns on timeout or
            // interrupt, and neither one proves that an answer arrived.
            if (!socket.m_registerEvent.bSet || socket.m_registerAck[8] != 0)
            {
                socket.close();
                return false;
            }
        }
        else
        {
            socket.setDetectDisconnect(false);
            if (isbreak)
            {
                synchronized (socket.m_registerEvent)
                {
                    socket.write(0, bPacket);
                    try
                    {
                        socket.m_registerEvent.wait(5 * 1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (!socket.m_registerEvent.bSet)
                {
                    socket.close();
                    return false;
                }
            }
            else
            {
                socket.write(0, bPacket);
            }
        }
        device.addSubTcpSocket(ConnID, socket);
        return true;
    }
}
