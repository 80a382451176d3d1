/*
 * Runs one shared engine. start creates the native engine and an EngineThread that consumes
 * EngineMessages from a blocking queue. Players request data with notifySendData, and the thread
 * matches each request to a PlayGroup in the shared list. stop queues an exit message, waits for
 * the thread and destroys the native engine. The queue and the group list are each guarded by
 * locking on the collection itself.
 */
package com.mm.android.avplaysdk.engine;

import com.mm.android.avplaysdk.AVPlayer;
import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class EngineModel {
	
	private static volatile EngineModel m_engineModel = null;
	
	private static byte[] m_engineLock = new byte[0];
	
	/**
	 * Passed to every native sendData call. It is public and mutable, so a change affects all
	 * later sends.
	 */
	public static int SEND_DATA_MIN_THRESHOLD = 500;
	
	long m_nativeEngine = 0;
	
	// Stopped until start succeeds, so a stop before that does nothing
	boolean m_bStop = true;
	
	private Thread m_engineThread = null;
	
	BlockingQueue<EngineMessage> m_msgBlockQueue = null;
	
	LinkedList<PlayGroup>  m_listPlayGroup = null;
	
	private boolean m_bInitialize = false;
	
	private byte[] m_initLock = new byte[0];
	
	private EngineModel() {
		m_msgBlockQueue = new LinkedBlockingQueue<EngineMessage>();
		m_listPlayGroup = new LinkedList<PlayGroup>();
	}
	
	/**
	 * Double-checked locking, where the volatile field lets other threads see a fully built
	 * instance.
	 */
	public static EngineModel instance() {
		if(m_engineModel == null) {
			synchronized (m_engineLock) {
				if (m_engineModel == null) {
					m_engineModel = new EngineModel();
				}
			}
		}
		
		return m_engineModel;
	}
	
	private void notifyStop() {
		synchronized (m_msgBlockQueue) {
			EngineMessage msg = new EngineMessage(this);
			msg.playerFrom = null;
			msg.eMsgType = MsgType.MSG_TYPE_EXIT;
			m_msgBlockQueue.add(msg);
		}
	}
	
	private void removeAllPlayGroup() {
		synchronized (m_listPlayGroup) {
			m_listPlayGroup.clear();
		}
	}
	
	public void addPlayGroup(PlayGroup playGroup) {
		synchronized (m_listPlayGroup) {
			m_listPlayGroup.add(playGroup);
		}
	}
	
	/**
	 * A request is queued only if none from the same player is pending, so repeated calls before
	 * the thread catches up yield one send.
	 */
	public void notifySendData(AVPlayer player) {
		synchronized (m_msgBlockQueue) {
			boolean isExist = false;
			for (EngineMessage msg : m_msgBlockQueue) {
				if (msg.playerFrom == player) {
					isExist = true;
					break;
				}
			}
			
			if (!isExist) {
				EngineMessage msg = new EngineMessage(this);
				msg.playerFrom = player;
				msg.eMsgType = MsgType.MSG_TYPE_SEND_DATA;
				m_msgBlockQueue.add(msg);
			}
		}
	}
	
	public void removePlayGroup(PlayGroup playGroup) {
		synchronized (m_listPlayGroup) {
			m_listPlayGroup.remove(playGroup);
		}
	}
	
	/**
	 * While initialized, a call returns true without creating a second engine or thread. It
	 * returns false only when native creation gives 0.
	 */
	public boolean start(long callbackBufSize) {
		boolean nRet = true;
		
		synchronized (m_initLock) {
			if (m_bInitialize) {
				return nRet;
			} 
		}
		
		m_nativeEngine = DHPlayer.createEngine(callbackBufSize);
		
		if ( 0 == m_nativeEngine) {
			nRet = false;
		} else {
			m_bStop = false;
			
			m_engineThread = new Thread(new EngineThread(this));
			m_engineThread.start();
			
			synchronized (m_initLock) {
				m_bInitialize = true;
			}
			
		}
		
		return nRet;
	}
	
	/**
	 * The exit message wakes the thread blocked on take, and join waits for it to leave the loop.
	 * Groups are cleared and initialization is reset only when native destroy succeeds.
	 */
	public boolean stop() {
		boolean nRet = false;
		
		if (!m_bStop) {
			m_bStop = true;
			
			notifyStop();
			try {
				m_engineThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (DHPlayer.destroyEngine(m_nativeEngine)) { 
				m_nativeEngine = 0;
				removeAllPlayGroup();
				synchronized (m_initLock) {
					m_bInitialize = false;
				}
				
				nRet = true;
			}
		}
		
		return nRet;
	}
}
