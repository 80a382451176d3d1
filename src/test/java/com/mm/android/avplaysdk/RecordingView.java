/*
 * Records the RGB of the first pixel of each picture the bound player decodes into a 64x48 RGBA
 * buffer on a render call, so a test can wait in awaitFrames until enough pictures have arrived.
 * The other view methods accept every call and change nothing.
 */
package com.mm.android.avplaysdk;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A play view that, on each render tick, takes the player's decoded picture and keeps its colour. */
public class RecordingView implements IPlayView {
    private volatile AVPlayer player;
    public final List<byte[]> colours = new CopyOnWriteArrayList<>();
    /**
     * 64 * 48 pixels at 4 bytes each is 12288 bytes, and the buffer is reused on every render
     * call.
     */
    private final byte[] rgba = new byte[64 * 48 * 4];

    public void render() {
        int[] info = new int[2];
        if (player != null && player.decodeOneVideoFrame(rgba, info, true) > 0) {
            // The three bytes are copied out because the next decode overwrites rgba.
            colours.add(new byte[] {rgba[0], rgba[1], rgba[2]});
        }
    }

    public void awaitFrames(int n) throws InterruptedException {
        // Polls every 50 ms at most 200 times, so it gives up after about 10 s, and then the
        // assertion fails and reports the count it saw.
        for (int i = 0; i < 200 && colours.size() < n; i++) {
            Thread.sleep(50);
        }
        assertTrue("frames seen: " + colours.size(), colours.size() >= n);
    }

    public void enableRender(boolean enable) { }
    public boolean getEnableRender() { return true; }
    public void setPlayer(AVPlayer p) { player = p; }
    public boolean start() { return true; }
    public boolean stop() { return true; }
    public void setFrameMode(boolean smooth) { }
}
