package com.mm.android.avplaysdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilePlaybackTest {

    /** A 64x48 picture in the decoder stand-in's format, green = 5 * seq, padded to 416 bytes. */
    private static byte[] frame(int seq) {
        byte[] f = new byte[416];
        f[0] = 'F';
        f[1] = 'R';
        f[2] = 'M';
        f[3] = '1';
        f[4] = 'V';
        f[8] = (byte) seq;
        f[12] = (byte) (400 & 0xff);
        f[13] = (byte) (400 >> 8);
        f[16] = 64;
        f[18] = 48;
        f[21] = (byte) (seq * 5);
        return f;
    }

    private static int seqOf(byte[] colour) {
        return (colour[1] & 0xff) / 5;
    }

    private static int awaitSeq(RecordingView view, int from, int lo, int hi) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (int k = from; k < view.colours.size(); k++) {
                int seq = seqOf(view.colours.get(k));
                if (seq >= lo && seq <= hi) {
                    return k;
                }
            }
            Thread.sleep(50);
        }
        StringBuilder seen = new StringBuilder();
        for (byte[] c : view.colours) {
            seen.append(seqOf(c)).append(' ');
        }
        throw new AssertionError("no frame " + lo + ".." + hi + " after " + from + ": " + seen);
    }

    @Test
    public void fileOpensPlaysInOrderSeeksAndStops() throws Exception {
        File file = File.createTempFile("play", ".dav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int seq = 0; seq < 50; seq++) {
                out.write(frame(seq));
            }
        }
        IPlayHandle h = AVPlaySDK.openFile(file.getPath(), false);
        assertNotNull(h);
        RecordingView view = new RecordingView();
        assertTrue(AVPlaySDK.play(h, view, new IPlayListener() {
            public int onLostFrame(IPlayHandle p) { return 0; }
            public int onNotSupportStream(IPlayHandle p) { return 0; }
            public int onPlayPosition(IPlayHandle p, int start, int end, int pos) { return 0; }
            public int onPlayStatus(PlayEvent e) { return 0; }
            public int onSolutionChanged(IPlayHandle p, int w, int ht) { return 0; }
        }));

        int last = awaitSeq(view, 0, 49, 49);
        for (int k = 1; k <= last; k++) {
            int step = seqOf(view.colours.get(k)) - seqOf(view.colours.get(k - 1));
            assertTrue("frames " + k + " step " + step, step >= 0 && step <= 6);
        }
        assertTrue(AVPlaySDK.setPlayPos(h, 10));
        awaitSeq(view, last + 1, 10, 45);

        assertTrue(AVPlaySDK.stop(h));
        AVPlaySDK.closeFile(h);
    }
}
