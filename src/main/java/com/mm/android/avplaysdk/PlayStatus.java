/*
 * Playback states, of which only PS_PLAY lets the render timer draw.
 */
package com.mm.android.avplaysdk;

enum PlayStatus{
	PS_INIT,
	PS_PLAY,
	PS_PAUSE,
	PS_STOP
}
