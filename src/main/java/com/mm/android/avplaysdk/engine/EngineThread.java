/*
 * Body of the engine thread. It blocks on the shared queue, stops at an exit message, and for each
 * send request has the native engine push data from the player's PlayGroup index into its native
 * player.
 */
package com.mm.android.avplaysdk.engine;

import com.mm.android.avplaysdk.AVPlayer;
import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

import java.util.Iterator;

class EngineThread implements Runnable{
	
	final EngineModel engineModel;  
	
	EngineThread(EngineModel engineModel) {
		this.engineModel = engineModel;
	}

	private PlayGroup getPlayGroup(AVPlayer player) {
		synchronized (engineModel.m_listPlayGroup) {
			for (Iterator<PlayGroup> it_list = engineModel.m_listPlayGroup.iterator();it_list.hasNext();) {
				PlayGroup playGroup = it_list.next();
				if (playGroup.getPlayer() == player) {
					return playGroup;
				}
			}	
		}
		
		return null;
	}
	
	/**
	 * Drops every queued request from this player.
	 */
	private void removeEngineMsg(AVPlayer player) {
		synchronized (engineModel.m_msgBlockQueue) {
			for (EngineMessage msg : engineModel.m_msgBlockQueue) {
				if (msg.playerFrom == player) {
					engineModel.m_msgBlockQueue.remove(msg);
				}
			}	
		}
	}
	
	public void run() {
		while(!engineModel.m_bStop) {
			EngineMessage msg = null;
			try {
				msg = engineModel.m_msgBlockQueue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if (msg.eMsgType == MsgType.MSG_TYPE_EXIT) {
				break;
			} else {
				PlayGroup playGroup = getPlayGroup(msg.playerFrom);
				if (playGroup != null) {
					long index = playGroup.getDataSource().getIndexer().getIndexer();
					int nRet = DHPlayer.sendData(engineModel.m_nativeEngine, index, playGroup.getPlayer().getNativePlayer(), EngineModel.SEND_DATA_MIN_THRESHOLD);
					// Result 1 passes the index's remaining time to the data source, result 2
					// purges this player's pending requests, and other results do nothing.
					// Requests for a player with no group are dropped.
					if (1 == nRet) {
						int nTime = DHPlayer.getIndexRemainTime(index);
						playGroup.getDataSource().notifyInputData(nTime);
					} 
					
					if (2 == nRet) {
						removeEngineMsg(playGroup.getPlayer());
					}
				}
			}
		}
	}
	

}
