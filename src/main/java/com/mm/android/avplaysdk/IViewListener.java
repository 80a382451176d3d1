package com.mm.android.avplaysdk;

import android.view.SurfaceView;

/**
 * Messages of a play view; 1 means the view could not allocate its picture buffer.
 */
public interface IViewListener {
	void onViewMessage(int nMsg, SurfaceView view, int nIndex);
}
