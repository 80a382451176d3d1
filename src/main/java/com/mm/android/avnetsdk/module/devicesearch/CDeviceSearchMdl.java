/*
 * Finds devices on the local network over multicast and changes the network settings of devices it
 * finds. StartSearchLanDevice sends one search request and leaves the replies to onData, which
 * passes each device notice to the stored listener while m_isSearching is set. ModifyLanDevice
 * sends its requests through the waiting form of pushMuticastOperate. That form parks the
 * operation in m_operators under the device MAC until onData matches a config-change notice by
 * that MAC, fills the operation's response and wakes the waiting thread. The multicast client gets
 * this object as its listener only in StartSearchLanDevice.
 */
package com.mm.android.avnetsdk.module.devicesearch;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.CFuncMdl;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.OpType;
import com.mm.android.avnetsdk.param.AV_IN_ModifyLanDevice;
import com.mm.android.avnetsdk.param.AV_IN_SearchLanDevice;
import com.mm.android.avnetsdk.param.AV_OUT_ModifyLanDevice;
import com.mm.android.avnetsdk.param.AV_OUT_SearchLanDevice;
import com.mm.android.avnetsdk.param.SearchLanDeviceListener;
import com.mm.android.avnetsdk.protocolstack.MulticastDeviceModifyFirstRequest;
import com.mm.android.avnetsdk.protocolstack.MulticastDeviceModifyFirstResponse;
import com.mm.android.avnetsdk.protocolstack.MulticastDeviceModifySecondRequest;
import com.mm.android.avnetsdk.protocolstack.MulticastDeviceModifySecondResponse;
import com.mm.android.avnetsdk.protocolstack.MulticastDeviceSearchRequest;
import com.mm.android.avnetsdk.protocolstack.MulticastDeviceSearchResponse;
import com.mm.android.tplayer.MulticastClient;
import com.mm.android.tplayer.MulticastListener;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备搜索模块
 */
public class CDeviceSearchMdl extends CFuncMdl implements MulticastListener {

	/**
	 * 设备搜索回调接口实例
	 */
	private SearchLanDeviceListener m_searchLanDevListener = null;

	/**
	 * 组播客户端实例
	 */
	private MulticastClient m_muticastClient = new MulticastClient();

	/**
	 * 是否在搜索的标志
	 */
	private boolean m_isSearching = false;

	/**
	 * 记录等待回应的操作对象 key:mac , value:operate, 等待回应的mac值, 操作对象, 收到回应之前不对外回应 用于Modify等操作
	 */
	private Map m_operators = new ConcurrentHashMap();

	/**
	 * 修改不在同一个子网设备的网络参数
	 * 
	 * @param in
	 * @param result
	 * @return
	 */
	public boolean ModifyLanDevice(AV_IN_ModifyLanDevice in, AV_OUT_ModifyLanDevice result) {
		boolean bret = false;

		// The device may accept the first request outright; if it reports false, its reply carries
		// encryption, random and realm values, and the second request sends these back with the
		// same device settings.
		MulticastDeviceModifyFirstResponse cfgResp = new MulticastDeviceModifyFirstResponse();
		MulticastDeviceModifyFirstRequest cfgReq = new MulticastDeviceModifyFirstRequest();
		cfgReq.lanDev = in.lanDevice;
		COperate cfgOp = new COperate(OpType.NULL);
		cfgOp.setSRPDU(cfgReq, cfgResp);
		// Each step waits twice the configured network wait, in milliseconds as Object.wait takes
		// it, so nWaitTime 3000 allows 6000 ms per step and up to 12000 ms overall.
		if (pushMuticastOperate(cfgOp, CManager.instance().getNetWorkParam().nWaitTime * 2, in.lanDevice.MAC) < 0) {
			CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
			return false;
		}

		if (cfgResp.result) {
			bret = true;
		}else{
			MulticastDeviceModifySecondResponse cfgResp2 = new MulticastDeviceModifySecondResponse();
			MulticastDeviceModifySecondRequest cfgReq2 = new MulticastDeviceModifySecondRequest();
			cfgReq2.lanDev = in.lanDevice;
			cfgReq2.encryption = cfgResp.encryption;
			cfgReq2.random = cfgResp.random;
			cfgReq2.realm = cfgResp.realm;
			COperate cfgOp2 = new COperate(OpType.NULL);
			cfgOp2.setSRPDU(cfgReq2, cfgResp2);
			if (pushMuticastOperate(cfgOp2, CManager.instance().getNetWorkParam().nWaitTime * 2, in.lanDevice.MAC) < 0) {
				CManager.instance().setLastError(AVNetSDK.AV_NET_WAIT_TIMEOUT);
				return false;
			}

			// A false result from the second step returns false without setting a last error,
			// unlike the timeout paths.
			if (cfgResp2.result) {
				bret = true;
			}
		}
		
		return bret;

	}

	/**
	 * 搜索局域网内设备
	 * 
	 * @param in
	 * @param result
	 * @return
	 */
	public synchronized boolean StartSearchLanDevice(AV_IN_SearchLanDevice in, AV_OUT_SearchLanDevice result) {
		boolean bret = true;
		// 参数检查
		if (in == null || in.searchDeviceListener == null) {
			CManager.instance().setLastError(AVNetSDK.AV_Illegal_Param);
			return false;
		}

		m_isSearching = true;
		// 注册组播回调接口
		m_muticastClient.setListener(this);
		// A later call replaces the listener, so device notices from then on go to the new one.
		m_searchLanDevListener = in.searchDeviceListener;

		// 发送局域网内设备搜索命令
		MulticastDeviceSearchRequest searchReq = new MulticastDeviceSearchRequest();
		COperate searchOp = new COperate(OpType.NULL);
		searchOp.setSRPDU(searchReq, null);
		// Sent without waiting, because each device answers with its own notice that onData
		// reports separately.
		pushMuticastOperate(searchOp);

		return bret;
	}
	
	public synchronized Object StopSearchLanDevice(){
		// The listener stays set; onData drops device notices while the flag is clear.
		m_isSearching = false;
		return null;
	}

	@Override
	public synchronized int onData(byte[] response, int len) {
		
		int ret = 0;
		
		// Packets have a 32-byte header whose little-endian int at offset 16 is the body length.
		// For a 132-byte packet, a length above 100 is rejected.
		if (response == null || response.length < 32) {
			return -1;
		}
		
		ByteBuffer buf = ByteBuffer.wrap(response);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		int  leng = buf.getInt(16);
		if (leng < 0 || leng > response.length - 32) {
			return -1;
		}
		
		String respstring = null;
		try {
			respstring = new String(response, 32, leng, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return ret;
		}
		
		// The body text picks the handler; a body of any other kind returns -1.
		if (respstring.contains("client.notifyDevInfo")) {
			
			if (!m_isSearching) {
				return -1;
			}
			
		    MulticastDeviceSearchResponse searchResp = new MulticastDeviceSearchResponse();
		    if (!searchResp.Deserialize(response)) {
		    	ret = -1;
		    }else {
		    	m_searchLanDevListener.onFindDevice(0, searchResp.lanDevice);
		    	ret = 0;
		    }
			
		}else if (respstring.contains("client.notifyCfgChange")) {

			JSONObject json;
			try {
				json = new JSONObject(respstring);
				String mac = json.getString("mac");
				if (mac == null) {
					return -1;
				}

				synchronized (m_operators) {

					// A notice for a MAC with no pending operation, for example after a timeout
					// removed it, is dropped.
					if (!m_operators.containsKey(mac)) {
						return -1;
					}

					COperate cop = (COperate) m_operators.get(mac);
					// The response is filled before the event is set, so a waiter that sees bSet
					// true reads complete data.
					cop.getRecvPDU().Deserialize(response);

					synchronized (cop.getWaitEvent()) {
						// bSet lets the waiter tell a reply from a timeout, since wait() returns
						// the same way for both.
						cop.getWaitEvent().setEvent();
						cop.getWaitEvent().notify();
					}

				}
				
				ret = 0;
			} catch (JSONException e) {
				e.printStackTrace();
				ret = -1;
				return ret;
			}

		}else {
			ret = -1;
			return ret;
		}
		
		return ret;
	}



	// 需要上层调用
	// 说明： 1. 如果超时属性设置为0,则不进行等待
	// 2.如果不为0,则进行超时等待

	public int pushMuticastOperate(COperate op) {

		m_muticastClient.send(op.getSendPDU().Serialize());
		return 0;
	}

	public int pushMuticastOperate(COperate op, int nWaitTime, String mac) {
		int nRet = -1;

		// 不需等待时间
		if (nWaitTime == 0) {
			if (pushMuticastOperate(op) == 0) {
				nRet = 0;
			}
		}
		// 需等待时间大于0则进行等待
		else {
			// The operation is registered before the send, so a quick reply finds it. The wait-event
			// lock is held from the send until wait(), so onData cannot notify before this thread waits.
			synchronized (op.getWaitEvent()) {
				m_operators.put(mac, op);

				if (pushMuticastOperate(op) == 0) {

					try {
						op.getWaitEvent().wait(nWaitTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// A timeout or an interrupt leaves bSet false, and the method returns -1.
					if (op.getWaitEvent().bSet) {
						nRet = 0;
					}

				}
				// The entry is removed whether or not a reply came.
				m_operators.remove(mac);
			}
		}
		return nRet;
	}

}
