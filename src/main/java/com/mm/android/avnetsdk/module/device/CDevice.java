/*
 * Manages one device connection: a main TCP socket, sub sockets keyed by stream type, and one
 * operate queue shared by all of them. Each pushed command is first added to the queue and then
 * its serialized send PDU is written to a socket. A timed push waits on the command's wait event
 * and counts as success only if bSet is true after the wait. onDisConnect marks the device
 * unusable once, closes the sockets, notifies the listener and then the queue. clean closes
 * everything and nulls the queue and login data, after which pushes skip queuing.
 */
package com.mm.android.avnetsdk.module.device;

import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.CSequenceOperate;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.ConnectStatusListener;
import com.mm.android.avnetsdk.protocolstack.Afk_dvrdevice_info;
import com.mm.android.avnetsdk.protocolstack.IPDU;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CDevice implements AV_HANDLE {

	/**
	 * Created eagerly; the constructor links it to this device and the queue.
	 */
	private CTcpSocket m_mainTcpSocket = new CTcpSocket(); // 设备主链接
	/**
	 * Keys are Integer stream types, guarded by locking the map itself rather than this object.
	 */
	private Map m_subTcpSockets = new HashMap(); // 设备子链接

	private COperateData m_operateData = new COperateData(); // 指令等待队列

	private String m_strUsername = null; // 登陆用户名
	private String m_strPassword = null; // 登陆密码

	private String m_strDevIp = null; // 设备IP

	private int m_nPort = 0; // 设备端口

	private Afk_dvrdevice_info m_devInfo = null; // 设备信息

	private int m_chnNameProVer = 0; // 通道名称协议版本号


	private ConnectStatusListener m_connectStatusListener = null; // 设备断线通知回调
	/**
	 * Volatile so the unsynchronized isDisConnect sees writes made by onDisConnect and clean.
	 */
	private volatile boolean m_bDisConnect = false; // 标记设备是否可用
	private boolean m_bSupportSub = true; // 设备是否支持子链接

	/**
	 * Stays -1 until setInfo stores a record protocol value.
	 */
	private int m_nRecordProto = -1; //录像文件名规则

	public CDevice() {
		m_mainTcpSocket.setDevice(this);
		m_mainTcpSocket.setOperateData(m_operateData);
		m_bDisConnect = false;
	}

	/**
	 * 添加子链接
	 * @param enType 流类型
	 * @param tcpSocket 子链接对象
	 */
	public synchronized void addSubTcpSocket(int enType, CTcpSocket tcpSocket) {
		synchronized (m_subTcpSockets) {
			// An existing socket for the same type is replaced without being closed.
			m_subTcpSockets.put(Integer.valueOf(enType), tcpSocket);
		}

		// Sub links share the main link's queue; after clean this passes null.
		tcpSocket.setOperateData(getOperateData());
	}

	/**
	 * 清除所有的local变量
	 */
	public synchronized void clean() {
		// 关闭主链接和所有的子链接
		m_mainTcpSocket.close();
		cleanSubTcpSockets();

		// From here pushOperate and pushSubOperate still write but no longer queue, and
		// getOperateData returns null.
		m_operateData = null;
		m_strUsername = null;
		m_strPassword = null;
		m_strDevIp = null;
		m_devInfo = null;

		m_bDisConnect = true; // 标记设备不可用
	}

	/**
	 * 关闭所有子链接
	 */
	public void cleanSubTcpSockets() {
		synchronized (m_subTcpSockets) {
			CTcpSocket tcpSocket = null;
			for (Iterator it = m_subTcpSockets.values().iterator(); it
					.hasNext();) {
				tcpSocket = (CTcpSocket) it.next();
				tcpSocket.close();
			}

			// Entries are removed here, unlike onDisConnect, which closes sockets but keeps them.
			m_subTcpSockets.clear();
		}
	}

	/**
	 * 将从数据交由主链接处理
	 * 
	 * @param sendPDU 发送的数据
	 * @param recvPDU 接收的数据
	 * @param sequenceID 序列号
	 * @param timeout 超时时间
	 * @return 发送成功返回0，失败返回-1
	 */
	public synchronized int pushAsSequenceOperate(IPDU sendPDU, IPDU recvPDU,
			int sequenceID, int timeout) {
		CSequenceOperate operate = new CSequenceOperate();

		operate.setSequenceID(sequenceID);
		operate.setSendPDU(sendPDU);
		operate.setRecvPDU(recvPDU);

		return pushOperate(operate, timeout);
	}

	/**
	 * Same steps as pushAsSequenceOperate.
	 */
	public synchronized int flashLightAsSequenceOperate(IPDU sendPDU, IPDU recvPDU,
			int sequenceID, int timeout) {
		CSequenceOperate operate = new CSequenceOperate();

		operate.setSequenceID(sequenceID);
		operate.setSendPDU(sendPDU);
		operate.setRecvPDU(recvPDU);

		return pushOperate(operate, timeout);
	}

	/**
	 * 将命令同步发送，若在规定时间内没有返回，则判断为发送失败
	 * 
	 * @param operator
	 * @param timeout
	 *            超时时间
	 * @return
	 */
	public synchronized int pushOperate(COperate operator, int timeout) {
		int nRet = -1;

		// Zero means no waiting: the write result alone decides.
		if (timeout == 0) {
			if (pushOperate(operator) == 0) {
				nRet = 0;
			}
		} else {
			// The event is locked before pushing, so a notify, which must also hold this lock,
			// cannot run before wait releases it.
			synchronized (operator.getWaitEvent()) {
				if (pushOperate(operator) == 0) {
					try {
						// Wait can end by notify, timeout or spurious wakeup; only bSet decides,
						// e.g. timeout 3000 with no reply leaves bSet false and returns -1.
						operator.getWaitEvent().wait(timeout);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
						// Restores the interrupt flag that catching the exception cleared.
						Thread.currentThread().interrupt();
					}

					if (operator.getWaitEvent().bSet == true) {
						nRet = 0;
					}
				}
			}
		}

		return nRet;
	}

	public synchronized int pushOperate(COperate operator) {
		int nRet = 0;

		// Null after clean.
		if (null != m_operateData) {
			m_operateData.addOperate(operator);
		}

		if (null != m_mainTcpSocket) {
			// Written on channel 0; the write result is returned as is, and the timed overload
			// treats only 0 as success.
			nRet = m_mainTcpSocket.write(0, operator.getSendPDU().Serialize());
		}

		return nRet;
	}

	/**
	 * 将数据交由子链接处理
	 * 
	 * @param operator
	 *            设备操作命令对象
	 * @param enType
	 *            流类型
	 * @return 子链接的写入结果，没有对应子链接时返回0
	 */
	public synchronized int pushSubOperate(COperate operator, int enType) {
		int nRet = 0;

		if (m_operateData != null) {
			m_operateData.addOperate(operator);
		}

		synchronized (m_subTcpSockets) {
			// With no socket for this type the command stays queued and 0 is returned.
			if (m_subTcpSockets.containsKey(Integer.valueOf(enType))) {
				nRet = ((CTcpSocket) m_subTcpSockets.get(Integer.valueOf(enType)))
						.write(0, operator.getSendPDU().Serialize());
			}
		}

		return nRet;
	}

	/**
	 * 移除子链接数据
	 * @param nType
	 */
	public synchronized void removeSubTcpSocket(int nType) {
		synchronized (m_subTcpSockets) {
			if (m_subTcpSockets.containsKey(Integer.valueOf(nType))) {
				((CTcpSocket) m_subTcpSockets.get(Integer.valueOf(nType)))
						.close();
				// Closed before it is removed, so no open socket is dropped from the map.
				m_subTcpSockets.remove(Integer.valueOf(nType));
			}
		}
	}

	public int getChnCfgProVersion() {
		return m_chnNameProVer;
	}

	public Afk_dvrdevice_info getDevInfo() {
		return m_devInfo;
	}

	public String getDevIp() {
		return m_strDevIp;
	}

	public int getDevPort() {
		return m_nPort;
	}

	public int getInfo(Afk_dvrdevice_info.afk_device_info_type type) {

		int nResult = -1;
		// Only the record protocol type is stored; any other type returns -1.
		switch (type) {
		case dit_recordprotocol_type:
			nResult = m_nRecordProto;
			break;
		default:
			break;
		}

		return nResult;
	}

	public CTcpSocket getMainSocket() {
		return m_mainTcpSocket;
	}

	/**
	 * 获取指令等待队列
	 * @return
	 */
	public COperateData getOperateData() {
		return m_operateData;
	}

	/**
	 * 获取登陆密码
	 * @return
	 */
	public String getPassword() {
		return m_strPassword;
	}

	/**
	 * 获取子链接socket对象
	 * @param enType
	 * @return
	 */
	public synchronized CTcpSocket getSubTcpSocket(int enType) {
		synchronized (m_subTcpSockets) {
			if (m_subTcpSockets.containsKey(Integer.valueOf(enType))) {
				return (CTcpSocket) m_subTcpSockets.get(Integer
						.valueOf(enType));
			}
		}

		return null;
	}

	public boolean getSupportSub() {
		return m_bSupportSub;
	}

	public String getUsername() {
		return m_strUsername;
	}

	public void heartbeat() {
		if (null != m_mainTcpSocket) {
			m_mainTcpSocket.heartbeat();
		}
	}

	public boolean isDisConnect() {
		return m_bDisConnect;
	}

	/**
	 * 设备断线处理
	 */
	public void onDisConnect() {
		synchronized (this) {
			// Check and set under one lock, so teardown runs once; after clean the flag is already
			// true and this returns at once.
			if (m_bDisConnect) {
				return;
			}

			m_bDisConnect = true; // 标记设备不可用
		}
		// 关闭主链接和所有子链接
		m_mainTcpSocket.close();
		// Sockets are closed but stay in the map until cleanSubTcpSockets or removeSubTcpSocket.
		synchronized (m_subTcpSockets) {
			Iterator it = m_subTcpSockets.keySet().iterator();
			int enType = 0;

			while (it.hasNext()) {
				// The key is unboxed here and boxed again by get.
				enType = (Integer) it.next();
				((CTcpSocket) m_subTcpSockets.get(enType)).close();
			}
		}

		// 做通知断线
		if (m_connectStatusListener != null) {
			// Reports the device as not connected, with its last known address and port.
			m_connectStatusListener.onConnectStatus(this, false, m_strDevIp,
					m_nPort, null);
		}

		// The queue is told after the listener has been notified.
		if (m_operateData != null) {
			m_operateData.onDisConnect();
		}
	}

	public void setChnCfgProVersion(int nVersion) {
		m_chnNameProVer = nVersion;
	}

	/**
	 * 设置设备断线的通知回调
	 * @param connectStatusListener
	 */
	public void setConnectStatusListener(
			ConnectStatusListener connectStatusListener) {
		m_connectStatusListener = connectStatusListener;
	}

	public void setInfo(Afk_dvrdevice_info.afk_device_info_type type, int nInfo) {

		switch (type) {
		case dit_recordprotocol_type:
			m_nRecordProto = nInfo;
			break;
		// Other types are ignored.
		default:
			break;
		}
	}

	/**
	 * Unlike the constructor, the new socket is not given this device or the queue.
	 */
	public void setMainTcpSocket(CTcpSocket m_mainTcpSocket) {
		this.m_mainTcpSocket = m_mainTcpSocket;
	}

	/**
	 * 设置设备是否支持子链接
	 * @param bSupportSub
	 */
	public void setSupportSub(boolean bSupportSub) {
		m_bSupportSub = bSupportSub;
	}

	/**
	 * 更新设备基本信息
	 * @param devInfo
	 * @param strDevIp
	 * @param nPort
	 * @param strUserName
	 * @param strPassword
	 */
	public void updateDeviceInfo(Afk_dvrdevice_info devInfo, String strDevIp,
			int nPort, String strUserName, String strPassword) {
		// Not synchronized; these are plain field writes.
		m_devInfo = devInfo;
		m_strDevIp = strDevIp;
		m_nPort = nPort;
		m_strUsername = strUserName;
		m_strPassword = strPassword;
	}
}
