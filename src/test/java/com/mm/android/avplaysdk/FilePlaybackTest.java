/*
 * Plays a generated file through AVPlaySDK from start to finish. The test writes 500 frames, opens
 * and plays them with a listener that records every reported position, and then checks pause,
 * resume, speed, seeks and stop only by watching that list. positions is filled from the player's
 * callbacks and read by polling helpers, so every check allows for delay. The second test checks
 * that a PlayFileIndex with no entries accepts a seek yet returns no entry.
 */
package com.mm.android.avplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.android.avplaysdk.indexer.PlayFileIndex;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilePlaybackTest {

    /**
     * Callbacks add to the list while the test thread reads it, which is why a
     * CopyOnWriteArrayList is used.
     */
    private final List<Integer> positions = new CopyOnWriteArrayList<>();

    /** A 64x48 picture in the decoder stand-in's format, padded to 416 bytes. */
    private static byte[] frame(int seq) {
        byte[] f = new byte[416];
        f[0] = 'F';
        f[1] = 'R';
        f[2] = 'M';
        f[3] = '1';
        f[4] = 'V';
        // The frame number is stored little-endian in bytes 8 and 9, so 300 becomes 0x2C, 0x01.
        f[8] = (byte) seq;
        f[9] = (byte) (seq >> 8);
        f[12] = (byte) (400 & 0xff);
        f[13] = (byte) (400 >> 8);
        f[16] = 64;
        f[18] = 48;
        // The low byte of the frame number goes into the picture data. The pause check compares
        // the view's last colour with the last reported position through this byte.
        f[21] = (byte) seq;
        return f;
    }

    /** @return the index of the first position from {@code from} on that lies in lo..hi */
    private int awaitPosition(int from, int lo, int hi) throws InterruptedException {
        // Gives up after 200 rounds of 50 ms, about 10 s, and reports the whole list in the error.
        for (int i = 0; i < 200; i++) {
            for (int k = from; k < positions.size(); k++) {
                if (positions.get(k) >= lo && positions.get(k) <= hi) {
                    return k;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no position " + lo + ".." + hi + " after " + from + ": " + positions);
    }

    private void assertFollowOn(int from, int count) throws InterruptedException {
        while (positions.size() < from + count) {
            Thread.sleep(20);
        }
        // Each position must be exactly one more than the one before it, so playback advanced
        // frame by frame without skipping.
        for (int k = from + 1; k < from + count; k++) {
            assertEquals("position " + k + " of " + positions, positions.get(k - 1) + 1, (int) positions.get(k));
        }
    }

    private int countOneSecond() throws InterruptedException {
        int before = positions.size();
        Thread.sleep(1000);
        return positions.size() - before;
    }

    @Test
    public void fileOpensPlaysPausesChangesSpeedSeeksAndStops() throws Exception {
        File file = File.createTempFile("play", ".dav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int seq = 0; seq < 500; seq++) {
                out.write(frame(seq));
            }
        }
        IPlayHandle h = AVPlaySDK.openFile(file.getPath(), false);
        assertNotNull(h);
        RecordingView view = new RecordingView();
        assertTrue(AVPlaySDK.play(h, view, new IPlayListener() {
            public int onLostFrame(IPlayHandle p) { return 0; }
            public int onNotSupportStream(IPlayHandle p) { return 0; }
            public int onPlayPosition(IPlayHandle p, int start, int end, int pos) { positions.add(pos); return 0; }
            public int onPlayStatus(PlayEvent e) { return 0; }
            public int onSolutionChanged(IPlayHandle p, int w, int ht) { return 0; }
        }));
        // Waits for frame 20 and then requires every position from the first one to it to run in
        // sequence.
        assertFollowOn(0, awaitPosition(0, 20, 20) + 1);

        assertTrue(AVPlaySDK.pause(h, true));
        // The 200 ms lets callbacks already under way arrive before the paused count is taken. The
        // further 1.5 s must then add nothing.
        Thread.sleep(200);
        int paused = positions.size();
        Thread.sleep(1500);
        assertEquals(paused, positions.size());
        assertEquals((byte) (int) positions.get(paused - 1), view.colours.get(view.colours.size() - 1)[1]);
        assertTrue(AVPlaySDK.pause(h, false));
        // After resuming, the next two positions must follow on from the last one reported before
        // the pause.
        assertFollowOn(paused - 1, 3);

        double normal = countOneSecond();
        assertTrue(AVPlaySDK.setPlaySpeed(h, 1));
        double fast = countOneSecond();
        // The speed is put back to 0 between the fast and slow measurements. The frames counted
        // per second must be 1.5 to 2.6 times normal at speed 1 and 0.3 to 0.7 times normal at
        // speed -1.
        assertTrue(AVPlaySDK.setPlaySpeed(h, 0));
        assertTrue(AVPlaySDK.setPlaySpeed(h, -1));
        double slow = countOneSecond();
        assertTrue(AVPlaySDK.setPlaySpeed(h, 0));
        assertTrue("fast " + fast + " normal " + normal, fast / normal > 1.5 && fast / normal < 2.6);
        assertTrue("slow " + slow + " normal " + normal, slow / normal > 0.3 && slow / normal < 0.7);

        int seek = positions.size();
        // Only positions reported after the seek are searched. 285 to 305 is accepted around 300
        // because the reported frame can land a little before or after the target, and the next
        // five positions must then run in sequence.
        assertTrue(AVPlaySDK.setPlayPos(h, 300));
        assertFollowOn(awaitPosition(seek, 285, 305), 5);
        seek = positions.size();
        assertTrue(AVPlaySDK.setPlayPos(h, 60));
        assertFollowOn(awaitPosition(seek, 45, 65), 5);

        assertTrue(AVPlaySDK.stop(h));
        AVPlaySDK.closeFile(h);
        // Stop and close are done, so no position may arrive in the following 300 ms.
        int stopped = positions.size();
        Thread.sleep(300);
        assertEquals(stopped, positions.size());
    }

    @Test
    public void seekBeforeTheIndexHoldsAnEntryGivesNoEntry() {
        PlayFileIndex index = new PlayFileIndex("none.dav");
        // The seek is accepted on an index that holds no entries, yet getOneIndex has nothing to
        // return.
        assertTrue(index.setPlayPos(100));
        assertNull(index.getOneIndex());
        index.destroy();
    }
}
