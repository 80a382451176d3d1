/*
 * Queue entry for the engine thread, which defaults to an exit message with no player until the
 * sender sets its fields.
 */
package com.mm.android.avplaysdk.engine;

import com.mm.android.avplaysdk.AVPlayer;

class EngineMessage {
	
	final EngineModel engineModel;
	
	AVPlayer playerFrom;
	
	MsgType eMsgType;

	EngineMessage(EngineModel engineModel) {
		this.engineModel = engineModel;
		
		playerFrom = null;
		eMsgType = MsgType.MSG_TYPE_EXIT;
	}
}
