/*
 * Timer tick that draws one frame on the player's view while it is playing and not in frame mode,
 * reading the player's fields without locking.
 */
package com.mm.android.avplaysdk;

import java.util.TimerTask;

class RenderTimerTask extends TimerTask {
	
	final AVPlayer player;
    
    RenderTimerTask(AVPlayer player) {
		super();
		this.player = player;
	}

    public void run() {
    	if (player.m_ePlayStatus == PlayStatus.PS_PLAY ) {
    		if(player.m_byFrame==false){
    			player.m_playView.render();
    		}
    	}
    }
}
