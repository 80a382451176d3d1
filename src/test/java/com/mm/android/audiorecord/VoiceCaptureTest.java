/*
 * Robolectric tests of microphone capture and the G.711 encoders. captureOnePacket feeds
 * ShadowAudioRecord a repeating sample pattern, opens recording with AVPlaySDK at 8 kHz, 16-bit
 * mono, keeps the first packet delivered and closes recording. encode() runs samples through an
 * encoder directly, so packet payloads can be compared with its output. stop() closes recording
 * and clears the source after each test.
 */
package com.mm.android.audiorecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.AVPlaySDK.AUDIO_ENC_TYPE;
import com.mm.android.avplaysdk.AVPlaySDK.BIT_PERSAMPLE;
import com.mm.android.avplaysdk.AVPlaySDK.CHANNEL;
import com.mm.android.avplaysdk.AVPlaySDK.SAMPLE_PERSEC;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class VoiceCaptureTest {

    /** Microphone samples: 1000, -1000, 0, 32767 over and over, little-endian. */
    private static final short[] MIC = {1000, -1000, 0, 32767};

    @After
    public void stop() {
        AVPlaySDK.closeAudioRecord();
        ShadowAudioRecord.clearSource();
    }

    /**
     * Packs the samples as 16-bit little-endian PCM and requires the encoder to return one byte
     * per sample; for example 1000 becomes the bytes 0xE8, 0x03.
     */
    private static byte[] encode(AudioEncode enc, int... samples) {
        byte[] pcm = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            pcm[2 * i] = (byte) samples[i];
            pcm[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        byte[] out = new byte[samples.length];
        assertEquals(samples.length, enc.encode(pcm, 0, pcm.length, out, 0));
        return out;
    }

    private byte[] captureOnePacket(AUDIO_ENC_TYPE type) throws InterruptedException {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills as many whole 16-bit samples as fit, restarting the MIC pattern at the
                // start of every read. It reports an even byte count, so an odd size leaves its
                // last byte unused.
                for (int i = 0; i < size / 2; i++) {
                    short s = MIC[i % MIC.length];
                    data[offset + 2 * i] = (byte) s;
                    data[offset + 2 * i + 1] = (byte) (s >> 8);
                }
                return size - size % 2;
            }
        });
        byte[][] packet = new byte[1][];
        CountDownLatch got = new CountDownLatch(1);
        assertTrue(AVPlaySDK.openAudioRecord((data, offset, length) -> {
            // Only the first callback is kept and counted down; later packets arriving before
            // closeAudioRecord are ignored.
            if (packet[0] == null) {
                packet[0] = java.util.Arrays.copyOf(data, length);
                got.countDown();
            }
        }, SAMPLE_PERSEC.SAMPLE_PERSEC_8000, BIT_PERSAMPLE.BIT_PERSAMPLE_16, CHANNEL.CHANNEL_MONO, type));
        assertTrue(got.await(5, TimeUnit.SECONDS));
        AVPlaySDK.closeAudioRecord();
        return packet[0];
    }

    @Test
    public void capturedPcmIsSentAsALawAndULawPackets() throws Exception {
        byte[] alaw = captureOnePacket(AUDIO_ENC_TYPE.AET_G711A);
        // The payload starts at byte 8, and bytes 8 to 11 must be the encoded pattern. Bytes 6 and
        // 7, read little-endian, hold the payload length after that 8-byte header.
        assertEquals(14, alaw[4]);
        assertArrayEquals(encode(new G711AEncode(), 1000, -1000, 0, 32767), java.util.Arrays.copyOfRange(alaw, 8, 12));
        assertEquals(alaw.length - 8, (alaw[6] & 0xff) | (alaw[7] & 0xff) << 8);

        byte[] ulaw = captureOnePacket(AUDIO_ENC_TYPE.AET_G711U);
        assertEquals(10, ulaw[4]);
        assertArrayEquals(encode(new G711UEncode(), 1000, -1000, 0, 32767), java.util.Arrays.copyOfRange(ulaw, 8, 12));
    }

    @Test
    public void aLawKnownValues() {
        // Fixed expected bytes for edge inputs such as zero, -1, both 16-bit limits and small
        // values.
        assertArrayEquals(new byte[] {(byte) 0xD5, (byte) 0x55, (byte) 0xAA, (byte) 0x2A, (byte) 0xD4, (byte) 0xC5, (byte) 0xFA},
                encode(new G711AEncode(), 0, -1, 32767, -32768, 16, 256, 1000));
    }

    @Test
    public void uLawKnownValues() {
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0x7F, (byte) 0x80, (byte) 0x00, (byte) 0x80, (byte) 0xFB, (byte) 0xCE, (byte) 0x73},
                encode(new G711UEncode(), 0, -1, 32767, -32768, 32635, 30, 1000, -100));
    }
}
