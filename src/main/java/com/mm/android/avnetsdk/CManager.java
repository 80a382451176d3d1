/*
 * Acts as the process-wide hub of the SDK: one lazily created instance owns every feature module,
 * the network parameters and a per-thread last-error store. startup brings up the native player
 * layer and the native encryption layer, then starts a background thread that calls the device
 * module's heartbeat every two seconds. cleanup tears the player layer down, signals that thread
 * and waits for it. Feature code reaches the modules and the wait time through instance(), and
 * reports failures with setLastError so that the calling thread can read each one once with
 * getLastError.
 */
package com.mm.android.avnetsdk;

import com.mm.android.avnetsdk.module.alarmSubscibe.CAlarmSubscibeFuncMdl;
import com.mm.android.avnetsdk.module.capturePicture.CCaptureFuncMdl;
import com.mm.android.avnetsdk.module.config.CConfigFuncMdl;
import com.mm.android.avnetsdk.module.control.CControlFuncMdl;
import com.mm.android.avnetsdk.module.device.CDeviceFuncMdl;
import com.mm.android.avnetsdk.module.devicesearch.CDeviceSearchMdl;
import com.mm.android.avnetsdk.module.iocontrol.CIOControlFuncMdl;
import com.mm.android.avnetsdk.module.playback.CPlayBackFuncMdl;
import com.mm.android.avnetsdk.module.push.CPushFuncMdl;
import com.mm.android.avnetsdk.module.realplay.CRealPlayFuncMdl;
import com.mm.android.avnetsdk.module.sysOperation.CsysOperationFuncMdl;
import com.mm.android.avnetsdk.module.sysinfo.CSysInfoMdl;
import com.mm.android.avnetsdk.module.talk.CTalkFuncMdl;
import com.mm.android.avnetsdk.module.userinfo.CUserInfoFuncMdl;
import com.mm.android.avnetsdk.param.AV_IN_NetParam;
import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.tplayer.TPObject;

import java.util.HashMap;

/**
 * Runnable is implemented so that the instance itself is the body of the heartbeat thread.
 */
public class CManager implements Runnable {
    
    //AVNetSDK Init标识
    private boolean m_bInit = false;
    /**
     * Keys are boxed Long thread ids and values are boxed Integer codes, and an entry is removed
     * when it is read, so each error is reported only once.
     */
    private HashMap m_lastErrorMap = new HashMap(); //Map中存储每个线程的LastError的键值对<ThreadId, errno>，从而支持跨线程
    
    /**
     * Declared volatile so that the heartbeat loop sees the exit flag written by cleanup on
     * another thread.
     */
    private volatile boolean m_bExit = false;
    /**
     * Created on the first startup and set back to null after cleanup joins it, so a later startup
     * builds a fresh Thread instead of restarting a finished one.
     */
    private Thread m_driveThread = null;
    
    private static CManager m_instance = null; //唯一实例
    public static CManager instance(){
        if (m_instance == null)
            m_instance = new CManager();
        return m_instance;
    }
    
    private AV_IN_NetParam m_netParam = new AV_IN_NetParam();
    /**
     * Stores the caller's object itself, not a copy, and always returns 0. Module code reads its
     * nWaitTime as the response timeout, for example in alarm capability queries.
     */
    public int setNetWorkParam(AV_IN_NetParam param){
        m_netParam = param;              
        return 0;
    }
    public AV_IN_NetParam getNetWorkParam(){
        return m_netParam;
    }   
    
    //SDK功能界面
    private CRealPlayFuncMdl m_realplayMdl = new CRealPlayFuncMdl();
    private CPlayBackFuncMdl m_playbackMdl = new CPlayBackFuncMdl();
    private CTalkFuncMdl m_talkMdl = new CTalkFuncMdl();
    private CDeviceFuncMdl m_deviceMdl = new CDeviceFuncMdl();
    private CConfigFuncMdl m_configMdl = new CConfigFuncMdl();
    private CControlFuncMdl m_ctrlMdl = new CControlFuncMdl();
    private CPushFuncMdl m_pushMdl = new CPushFuncMdl();
    private CSysInfoMdl m_sysInfoMdl = new CSysInfoMdl();
    private CUserInfoFuncMdl m_userInfoMdl = new CUserInfoFuncMdl();
    private CIOControlFuncMdl m_ioConMdl = new CIOControlFuncMdl();
    private CAlarmSubscibeFuncMdl m_alarmMdl = new CAlarmSubscibeFuncMdl();
    private CCaptureFuncMdl m_captureMdl = new CCaptureFuncMdl();
    private LogicControler logicControler = new LogicControler();
    private CDeviceSearchMdl m_deviceSearchMdl = new CDeviceSearchMdl();
    private CsysOperationFuncMdl m_sysCsysOperationFuncMdl = new CsysOperationFuncMdl();
    
    
    /**
     * Returns true only on the call that performs initialization. A second call while already
     * initialized returns false with no side effects, and so does a failure in either native step,
     * which leaves the SDK uninitialized.
     */
    public boolean startup(){
        if (!m_bInit){
            //startup
            if (TPObject.startup(1) < 0){
                return false ;
            }
            
            //encryption init
            if (NativeProtocolHelper.DahuaEncryptInit() < 0)
                return false;
            
            //start heartbeat thread
            m_bExit = false;
            if (m_driveThread == null)
                m_driveThread = new Thread(this);
            m_driveThread.start();            
            
            m_bInit = true;
            return true;
        }
        
        return false;
    }
    
    /**
     * Does nothing unless startup succeeded. It blocks until the heartbeat thread finishes its
     * current sleep and heartbeat, which can take about two seconds plus one heartbeat round.
     */
    public void cleanup(){
        if (m_bInit){                      
            TPObject.cleanup();
            
            m_bExit = true;
            try {
                m_driveThread.join();
                m_driveThread = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }        
            
            m_bInit = false;
        }        
    }
    
    public boolean getInit(){
        return m_bInit;
    }
    
    @Override
    public void run() {
        // The flag is tested only between rounds, so after cleanup sets it, one more sleep and
        // heartbeat still run before the loop ends.
        while (!m_bExit) {
            try {
                Thread.sleep(2 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            m_deviceMdl.allHeartBeat();
        }
    }    
    
    //set SDK last error of the current thread
    public synchronized void setLastError(int errCode){
        // A later code from the same thread replaces an earlier one that has not been read.
        m_lastErrorMap.put(new Long(Thread.currentThread().getId()), new Integer(errCode));
    }
    
    /**
     * Reads and clears the calling thread's code, and returns 0 when none is stored. For example,
     * if thread 7 calls setLastError(5), its next getLastError returns 5 and the one after that
     * returns 0. The lookup works because the long id is boxed to a Long that equals the stored
     * key.
     */
    public synchronized int getLastError(){
        int nError = 0;
        if (m_lastErrorMap.containsKey(Thread.currentThread().getId())){
            nError = (Integer) m_lastErrorMap.get(Thread.currentThread().getId());
            m_lastErrorMap.remove(new Long(Thread.currentThread().getId()));        
        } 
        return nError;
    }
    
    public CRealPlayFuncMdl getRealplayMdl(){
        return m_realplayMdl;
    }
    
    public CPlayBackFuncMdl getPlaybackMdl(){
        return m_playbackMdl;
    }
    public CTalkFuncMdl getTalkMdl(){
        return m_talkMdl;
    }   
    public CDeviceFuncMdl getDeviceMdl(){
        return m_deviceMdl;
    }
    public CConfigFuncMdl getConfigMdl(){
        return m_configMdl;
    }    
    public CControlFuncMdl getCtrlMdl(){
        return m_ctrlMdl;
    }    
    public CPushFuncMdl getPushMdl(){
        return m_pushMdl;
    }
    public CSysInfoMdl getSysInfoMdl(){
        return m_sysInfoMdl;
    }    
    public CUserInfoFuncMdl getUserInfoMdl(){
        return m_userInfoMdl;
    }    
    public CIOControlFuncMdl getIOCtrMdl(){
        return m_ioConMdl;
    }
    public CAlarmSubscibeFuncMdl getAlarmMdl(){
        return m_alarmMdl;
    }
    public CCaptureFuncMdl getCaptureMdl(){
        return m_captureMdl;
    }
    public LogicControler getLogicControler() {
        return logicControler;
    }
    /**
     * Replaces the controller that getLogicControler hands to later callers.
     */
    public void setLogicControler(LogicControler logicControler) {
        this.logicControler = logicControler;
    }
    public CDeviceSearchMdl getDeviceSearchMdl(){
        return m_deviceSearchMdl;
    }
    public CsysOperationFuncMdl getSysCsysOperationFuncMdl(){
    	return m_sysCsysOperationFuncMdl;
    }
}
