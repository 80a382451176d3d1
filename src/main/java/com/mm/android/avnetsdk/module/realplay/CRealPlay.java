/*
 * Runs one live-view stream for a single device channel and is itself the handle given back to
 * callers. startRealPlay sets up the session and any sub connection, asks the device for the
 * channel and a forced I-frame, and opens a player when a view is supplied. The device then feeds
 * packets into onData, which either writes them to the player or passes them to the caller's data
 * listener, and also copies them to an optional recording file. m_playerState, under m_stateLock,
 * gates that delivery. stopRealPlay sends the matching stop request, deregisters the object and
 * closes the player. The recording stream is guarded by the object monitor shared by onData,
 * startRecord and stopRecord.
 */
package com.mm.android.avnetsdk.module.realplay;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.module.playback.PlayerState;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_StartRecord;
import com.mm.android.avnetsdk.param.Afk_connect_param_t;
import com.mm.android.avnetsdk.protocolstack.ForceIframeRequest;
import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.MediaRequest;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IPlayHandle;
import com.mm.android.avplaysdk.IPlayListener;
import com.mm.android.avplaysdk.PlayEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class CRealPlay implements AV_HANDLE, IPlayListener {
    private CDevice m_device = null;
    private int m_nChannelID = -1;
    /**
     * Stays -1 unless the device uses protocol version 6 or later, where it receives the
     * sub-connection id used by the media requests and removed again on stop.
     */
    private int m_nConnectID = -1;
    private AV_IN_RealPlay m_realplayInParam = null;
    private IPlayHandle m_hPlayHandle = null;
    private PlayerState m_playerState = PlayerState.Stop;
    // Guards m_playerState, which is reassigned and so can't be locked itself
    private final Object m_stateLock = new Object();
    /**
     * Open only while recording; it is read and replaced only under the object monitor.
     */
    private FileOutputStream m_output = null;

    /**
     * Registers with the device's operate data at once; stopRealPlay is where it is removed again.
     */
    public CRealPlay(CDevice dev, int nChannelID) {
        m_device = dev;
        m_nChannelID = nChannelID;
        m_device.getOperateData().addRealplay(this);
    }

    /**
     * Creates directories one segment at a time: the part before the first '/' is made under file,
     * and the rest is passed down with that directory as parent. A leading '/' starts at the root.
     * A segment with no '/' after it is the last directory.
     */
    private boolean createFilePath(File file, String strPath) {
        int indexOfParent = strPath.indexOf("/");

        // For "/sdcard/rec" with file null, the leading '/' is dropped, the parent becomes the
        // root and the first segment is "sdcard", so "rec" is handled by the recursive call.
        if (0 == indexOfParent) {
            indexOfParent++;
            strPath = strPath.substring(indexOfParent, strPath.length());
            indexOfParent = strPath.indexOf("/");
            if (null == file) {
                file = new File("/");
            }
        }
        if (-1 == indexOfParent) {
            indexOfParent = strPath.length();
        }

        // 获取第一项路径
        String dirPath = strPath.substring(0, indexOfParent);

        // 拼接出文件目录
        File dirFile = null;
        if (null == file) {
            dirFile = new File(dirPath);
        } else {
            dirFile = new File(file.getPath() + "/" + dirPath);
        }

        if (!dirFile.exists() && !dirFile.mkdir()) {
            return false;
        }

        // Recursion stops when nothing follows the separator, so a trailing '/' as in "a/" ends
        // without making an empty directory.
        if (indexOfParent < (strPath.length() - 1)) {
            indexOfParent++;
            return createFilePath(dirFile, strPath.substring(indexOfParent, strPath.length()));
        }
        return true;
    }

    public boolean closeAudio() {
        if (m_hPlayHandle != null)
            return AVPlaySDK.closeAudio(m_hPlayHandle);

        return false;
    }

    /**
     * Chooses among three MediaRequest forms, picked by protocol version and channel count;
     * isStart selects action 1 or 0 for the target channel.
     */
    public IPDU createMediaRequestPDU(CDevice dev, AV_IN_RealPlay realplayInfo, boolean isStart) {
        int version = dev.getDevInfo().protocol_version;
        int nChannelCount = dev.getDevInfo().channelcount;
        IPDU pdu = null;
        if (version < 6) {
            if (nChannelCount <= 16) {
                // With 4 channels and a start of channel 2 with sub type 1, actions become
                // [2,2,1,2] and data_types [0,0,1,0].
                byte[] actions = new byte[nChannelCount];
                byte[] data_types = new byte[nChannelCount];
                Arrays.fill(actions, (byte) 0);
                Arrays.fill(data_types, (byte) 0);
                for (int i = 0; i < nChannelCount; i++) {
                    actions[i] = 2;
                    if (realplayInfo.nChannelID == i) {
                        actions[i] = (byte) (isStart ? 1 : 0);
                        data_types[i] = (byte) realplayInfo.nSubType;
                    }
                }

                pdu = new MediaRequest(0, actions, data_types, 0, 0);
            } else {
                pdu = new MediaRequest(1, realplayInfo.nChannelID, isStart ? 1 : 0, realplayInfo.nChannelID,
                        realplayInfo.nSubType);
            }
        } else {
            // This form uses m_nConnectID, so it is only meaningful after startRealPlay has set it
            // for version 6 and later.
            pdu = new MediaRequest(2, realplayInfo.nChannelID, isStart ? 1 : 0, m_nConnectID, realplayInfo.nSubType);
        }

        return pdu;
    }

    public void enableImageScale(boolean enable) {
        AVPlaySDK.EnableImageScale(m_hPlayHandle, enable);
    }

    public void enableRender(boolean enable) {
        AVPlaySDK.enableRender(m_hPlayHandle, enable);
    }

    /**
     * get the channel id
     */
    public int getChannelID() {
        return m_nChannelID;
    }

    public AV_IN_RealPlay getRealplayInParam() {
        return m_realplayInParam;
    }

    /**
     * Returns the data listener's result only in the no-view case; otherwise it returns 0.
     */
    public int onData(byte[] buf, int len) {
        int ret = 0;
        synchronized (this) {
            if (null != m_output) {
                try {
                    // The first 32 bytes are skipped both when recording and when feeding the
                    // player, so len must exceed 32 for anything to be written.
                    m_output.write(buf, 32, len - 32);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A write failure is reported as SDCardFull and stops recording, but only when
                    // a player event listener is set.
                    if (null != m_realplayInParam && null != m_realplayInParam.playerEventListener) {
                        PlayEvent playEvent = new PlayEvent();
                        playEvent.SDCardFull = true;
                        m_realplayInParam.playerEventListener.onPlayEvent(this, playEvent);
                        stopRecord();
                    }
                }
            }
        }

        // Without a view, the whole buffer, including its first 32 bytes, goes to the data
        // listener, and only while the state is not Stop.
        if (null == m_realplayInParam.playView) {
            synchronized (m_stateLock) {
                if (m_playerState == PlayerState.Stop) {
                    return ret;
                }
            }
            if (null != m_realplayInParam.dataListener)
                ret = m_realplayInParam.dataListener.onData(this, buf, 0, len, null,
                        this.m_realplayInParam.objUserParam);

        } else {
            // inputData runs under m_stateLock so stopRealPlay cannot close the handle in the
            // middle of a write.
            synchronized (m_stateLock) {
                if (m_playerState != PlayerState.Stop) {
                    int size = len - 32;
                    if (size > 0) {
                        AVPlaySDK.inputData(m_hPlayHandle, buf, 32, len - 32);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Tells the network listener, if one is set, that the connection dropped.
     */
    public void onDisConnect() {
        if (null != m_realplayInParam && null != m_realplayInParam.netWorkListener) {
            m_realplayInParam.netWorkListener.onConnectStatus(this, false, m_device, null);
        }
    }

    /**
     * The player callbacks below forward to the caller's player event listener when one is set,
     * and each returns 0.
     */
    @Override
    public int onLostFrame(IPlayHandle cameraHandle) {
        if (null != m_realplayInParam && null != m_realplayInParam.playerEventListener) {
            m_realplayInParam.playerEventListener.onFrameLost(this);
        }

        return 0;
    }

    @Override
    public int onNotSupportStream(IPlayHandle cameraHandle) {
        if (null != m_realplayInParam && null != m_realplayInParam.playerEventListener) {
            m_realplayInParam.playerEventListener.onNotSupportedEncode(this);
        }

        return 0;
    }

    @Override
    public int onPlayPosition(IPlayHandle cameraHandle, int nStart, int nEnd, int nPos) {
        return 0;
    }

    @Override
    public int onPlayStatus(PlayEvent event) {
        return 0;
    }

    @Override
    public int onSolutionChanged(IPlayHandle cameraHandle, int width, int height) {
        if (null != m_realplayInParam && null != m_realplayInParam.playerEventListener) {
            m_realplayInParam.playerEventListener.onResolutionChange(this, width, height);
        }

        return 0;
    }

    /**
     * Audio is only available when a player exists, which means a view was supplied at start;
     * otherwise the result is false.
     */
    public boolean openAudio() {
        if (m_hPlayHandle != null)
            return AVPlaySDK.openAudio(m_hPlayHandle);

        return false;
    }

    public boolean snapPicture(String strFileName, int nSnapshotFormat) {
        return AVPlaySDK.snapPicture(m_hPlayHandle, strFileName, nSnapshotFormat);
    }

    /**
     * Steps run in order: session setup, channel range check, sub connection, media request,
     * I-frame request and player. Any failure returns false, and the state becomes Playing only
     * after all of them succeed.
     */
    public boolean startRealPlay(AV_IN_RealPlay realplayInfo, AV_OUT_RealPlay output) {
        boolean ret = false;

        m_realplayInParam = realplayInfo;
        Afk_connect_param_t connInfo = new Afk_connect_param_t();
        connInfo.nConnType = 0;
        connInfo.nInterfaceType = 1;
        if (!CManager.instance().getConfigMdl().SetupSession(m_device, m_realplayInParam.nChannelID, connInfo)) {
            return ret;
        }

        int nChannelID = realplayInfo.nChannelID;
        // The valid range is 0 to channelcount-1; for example, channel 4 on a 4-channel device is
        // rejected.
        if ((nChannelID >= m_device.getDevInfo().channelcount) || (nChannelID < 0)) {
            CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
            return ret;
        }

        // Version 5 quick-config devices get a sub connection only when they are not
        // auto-registered and the channel has no sub socket yet.
        if (5 == m_device.getDevInfo().protocol_version) {
            if (1 == m_device.getDevInfo().IsQuickConfig) {
                if (!m_device.getDevInfo().bAutoRegister && null == m_device.getSubTcpSocket(nChannelID)) {
                    boolean bNeedRedirectIFrame = false;
                    if (8 == m_device.getMainSocket().m_registerAck[9]) {
                        bNeedRedirectIFrame = true;
                    }
                    if (!CManager.instance().getDeviceMdl().createOneSubConnect(m_device, connInfo, nChannelID,
                            bNeedRedirectIFrame)) {
                        return ret;
                    }
                }
            }
        } else if (m_device.getDevInfo().protocol_version >= 6) {
            // Version 6 and later always open a sub connection, whose id is kept for the media
            // requests and for removal on stop.
            if (!CManager.instance().getDeviceMdl().createOneSubConnect(m_device, connInfo, connInfo.nConnectID, true)) {
                return ret;
            }
            m_realplayInParam = realplayInfo;
            m_nConnectID = connInfo.nConnectID;
        }

        // This changes the caller's input object, forcing sub type 0 when the device lacks sub
        // streams.
        if (!m_device.getSupportSub()) {
            realplayInfo.nSubType = 0;
        }

        IPDU pdu = this.createMediaRequestPDU(m_device, realplayInfo, true);
        COperate operate = new COperate();
        operate.setSendPDU(pdu);
        // The I-frame request is sent only after the media request is queued, and its own result
        // is ignored.
        if (m_device.pushOperate(operate) >= 0) {
            IPDU pduIframe = new ForceIframeRequest(realplayInfo.nChannelID);
            COperate iframeoperate = new COperate();
            iframeoperate.setSendPDU(pduIframe);
            m_device.pushOperate(iframeoperate);

            if (null != m_realplayInParam.playView) {
                // A player is opened only when there is a view to render into; without one, data
                // goes to the data listener instead.
                m_hPlayHandle = AVPlaySDK.openStream(null, 500, AVPlaySDK.AV_STREAM_MODE_REAL_TIME, false, null);
                if (m_hPlayHandle == null) {
                    return ret;
                }

                if (!AVPlaySDK.play(m_hPlayHandle, m_realplayInParam.playView, this)) {
                    AVPlaySDK.closeStream(m_hPlayHandle);
                    m_hPlayHandle = null;
                    return ret;
                }
            }

            // Setting Playing last means onData drops any packets that arrive before the player is
            // ready.
            synchronized (m_stateLock) {
                m_playerState = PlayerState.Playing;
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Recording needs an open player, so it fails in no-view mode; any earlier recording is closed
     * first, a call that re-enters the same monitor.
     */
    public synchronized boolean startRecord(AV_IN_StartRecord input, AV_OUT_StartRecord output) {
        boolean ret = false;
        if (m_hPlayHandle != null) {
            try {
                stopRecord();

                String strFullName = input.filePath;
                int nIndex = strFullName.lastIndexOf('/');
                // The directory part is everything before the last '/'; a plain name has none.
                String strPath = strFullName.substring(0, Math.max(nIndex, 0));
                // For "/sdcard/rec/a.dav", the directories "/sdcard/rec" are created first; a
                // plain "a.dav" creates none.
                if (nIndex > 0 && !createFilePath(null, strPath)) {
                    return ret;
                }

                m_output = new FileOutputStream(strFullName);
                ret = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Recording is stopped even when playback is already stopped, and in that case the result is
     * false.
     */
    public boolean stopRealPlay() {
        boolean ret = false;
        this.stopRecord();

        synchronized (m_stateLock) {
            if (PlayerState.Stop == m_playerState) {
                return ret;
            }
        }

        // This sends the same request form used to start, but with the stop action.
        IPDU pdu = this.createMediaRequestPDU(m_device, m_realplayInParam, false);
        COperate operate = new COperate();
        operate.setSendPDU(pdu);

        m_device.pushOperate(operate);

        // This undoes the registration done in the constructor, and version 6 and later also drop
        // their sub connection.
        m_device.getOperateData().removeRealplay(this);
        if (m_device.getDevInfo().protocol_version >= 6) {
            m_device.removeSubTcpSocket(m_nConnectID);
        }

        if (null != m_realplayInParam.playView) {
            // Closing the player under m_stateLock keeps it from racing an inputData call in
            // onData.
            synchronized (m_stateLock) {
                AVPlaySDK.stop(m_hPlayHandle);
                AVPlaySDK.closeStream(m_hPlayHandle);

                m_hPlayHandle = null;
                m_playerState = PlayerState.Stop;
            }
        } else {
            synchronized (m_stateLock) {
                m_playerState = PlayerState.Stop;
            }
        }

        ret = true;
        return ret;
    }

    /**
     * stop to record
     */
    public synchronized boolean stopRecord() {
        boolean ret = false;

        // Returns true only when an open recording stream was actually closed; it does nothing
        // without a player.
        if (m_hPlayHandle != null) {
            if (null != m_output) {
                try {
                    m_output.close();
                    m_output = null;
                    ret = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }
}
