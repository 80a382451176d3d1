/*
 * Stand-in for the native decoder, indexer and engine (DHPlayer), which can't be had. It takes the
 * stand-in recorder's frame format (stubs/README.md): a 16-byte header "FRM1", type 'V' or 'A',
 * channel, two spare bytes, a sequence number and the payload length (little-endian ints), then
 * for video width, height (2 bytes each) and one RGB colour, for audio 8 kHz mono 16-bit PCM.
 * A player plays its queued frames on its own thread at 25 frames a second until its view first
 * calls decodeOneVideoFrame; from then on each call plays the next picture (and the sound before
 * it) and returns it as RGBA, so the render timer's pause and speed set the pace. It reports no
 * video size (there is no GL thread here).
 */
package com.mm.android.avplaysdk.nativeplayer;

import com.mm.android.avplaysdk.indexer.IIndexListener;
import com.mm.android.avplaysdk.indexer.IndexInfo;
import com.mm.android.avplaysdk.render.IRenderListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class DHPlayer {

    public static final int HEADER = 16;
    private static final int FRAME_MS = 40;
    private static final int PLAYER_QUEUE = 25;
    private static final int INDEX_QUEUE = 25;

    private static final AtomicLong s_nextHandle = new AtomicLong(1);
    private static final Map<Long, Player> s_players = new HashMap<>();
    private static final Map<Long, Index> s_indexes = new HashMap<>();

    /** One demuxed frame: its raw bytes, where it started in the input, and its parsed fields. */
    static final class Frame {
        byte[] raw;
        long pos;
        char type;
        int seq;

        int width() { return (raw[HEADER] & 0xff) | (raw[HEADER + 1] & 0xff) << 8; }
        int height() { return (raw[HEADER + 2] & 0xff) | (raw[HEADER + 3] & 0xff) << 8; }
    }

    /** Splits a byte stream into frames; bytes before a header are skipped. */
    static final class Demuxer {
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        private long consumed = 0;

        synchronized java.util.List<Frame> feed(byte[] data, int off, int len) {
            pending.write(data, off, len);
            byte[] buf = pending.toByteArray();
            java.util.List<Frame> frames = new java.util.ArrayList<>();
            int p = 0;
            while (buf.length - p >= HEADER) {
                if (buf[p] != 'F' || buf[p + 1] != 'R' || buf[p + 2] != 'M' || buf[p + 3] != '1') {
                    p++;
                    continue;
                }
                int payload = readInt(buf, p + 12);
                if (payload < 0 || buf.length - p < HEADER + payload) {
                    break;
                }
                Frame f = new Frame();
                f.raw = java.util.Arrays.copyOfRange(buf, p, p + HEADER + payload);
                f.pos = consumed + p;
                f.type = (char) buf[p + 4];
                f.seq = readInt(buf, p + 8);
                frames.add(f);
                p += HEADER + payload;
            }
            pending.reset();
            pending.write(buf, p, buf.length - p);
            consumed += p;
            return frames;
        }

        /** Drops a partly received frame. */
        synchronized void clear() {
            consumed += pending.size();
            pending.reset();
        }
    }

    static final class Player {
        final long handle = s_nextHandle.getAndIncrement();
        final ArrayDeque<Frame> queue = new ArrayDeque<>();
        final Demuxer demuxer = new Demuxer();
        volatile IRenderListener listener;
        volatile boolean playing, sound, soundInfoSent, recording, pulled;
        Frame current;
        Thread thread;

        void push(java.util.List<Frame> frames) {
            synchronized (queue) {
                for (Frame f : frames) {
                    queue.add(f);
                }
            }
        }

        /** Plays the next queued frame, if any, and reports what is left. @return the frame */
        Frame step() {
            Frame f;
            synchronized (queue) {
                f = queue.poll();
            }
            IRenderListener l = listener;
            if (f != null && l != null) {
                if (f.type == 'V') {
                    synchronized (this) {
                        current = f;
                    }
                    l.onPlayPosition(f.seq);
                } else if (f.type == 'A' && sound) {
                    if (!soundInfoSent) {
                        l.onAudioInfo(1, 16, 8000);
                        soundInfoSent = true;
                    }
                    l.onAudioData(f.raw, HEADER, f.raw.length - HEADER);
                }
            }
            int queued;
            synchronized (queue) {
                queued = queue.size();
            }
            if (l != null) {
                l.onListInfo(queued);
            }
            return f;
        }

        void run() {
            while (playing) {
                Frame f = pulled ? null : step();
                if (f == null || f.type == 'V') {
                    try {
                        Thread.sleep(FRAME_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    static final class Index {
        final ArrayDeque<Frame> queue = new ArrayDeque<>();
        final Demuxer demuxer = new Demuxer();
        volatile IIndexListener listener;
    }

    static int readInt(byte[] b, int p) {
        return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8 | (b[p + 2] & 0xff) << 16 | (b[p + 3] & 0xff) << 24;
    }

    private static Player player(long handle) {
        synchronized (s_players) {
            return s_players.get(handle);
        }
    }

    private static Index index(long handle) {
        synchronized (s_indexes) {
            return s_indexes.get(handle);
        }
    }

    public static int startup(String license) {
        return 0;
    }

    public static boolean cleanup() {
        return true;
    }

    public static long createPlayer(int port, int bufLen, boolean block) {
        Player p = new Player();
        synchronized (s_players) {
            s_players.put(p.handle, p);
        }
        return p.handle;
    }

    public static void destroyPlayer(long handle) {
        stop(handle);
        synchronized (s_players) {
            s_players.remove(handle);
        }
    }

    public static void setRenderListener(long handle, IRenderListener listener) {
        Player p = player(handle);
        if (p != null) {
            p.listener = listener;
        }
    }

    public static boolean play(long handle, int bufTime) {
        Player p = player(handle);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            p.playing = true;
            p.thread = new Thread(p::run, "DHPlayer-" + handle);
            p.thread.setDaemon(true);
            p.thread.start();
        }
        return true;
    }

    public static void stop(long handle) {
        Player p = player(handle);
        if (p != null && p.playing) {
            p.playing = false;
            p.thread.interrupt();
        }
    }

    /** Takes stream data; a live stream keeps its newest frames. @return len */
    public static int inputData(long handle, byte[] data, int off, int len) {
        Player p = player(handle);
        if (p == null) {
            return -1;
        }
        IRenderListener l = p.listener;
        if (p.recording && l != null) {
            l.onFrameData(data, off, len);
        }
        p.push(p.demuxer.feed(data, off, len));
        synchronized (p.queue) {
            while (p.queue.size() > PLAYER_QUEUE * 4) {
                p.queue.poll();
            }
        }
        return len;
    }

    /**
     * Plays the queued frames up to the next picture and fills rgba with it; the player's own
     * clock stops from the first call.
     * @return its size in bytes, 0 when no picture is queued
     */
    public static int decodeOneVideoFrame(long handle, byte[] rgba, int[] info, boolean render) {
        Player p = player(handle);
        if (p == null) {
            return 0;
        }
        p.pulled = true;
        Frame f;
        do {
            f = p.step();
        } while (f != null && f.type != 'V');
        if (f == null) {
            return 0;
        }
        int w = f.width(), h = f.height();
        if (info != null && info.length >= 2) {
            info[0] = w;
            info[1] = h;
        }
        if (rgba != null && rgba.length >= w * h * 4) {
            for (int i = 0; i < w * h; i++) {
                rgba[i * 4] = f.raw[HEADER + 4];
                rgba[i * 4 + 1] = f.raw[HEADER + 5];
                rgba[i * 4 + 2] = f.raw[HEADER + 6];
                rgba[i * 4 + 3] = (byte) 0xff;
            }
        }
        return w * h * 4;
    }

    public static boolean playSound(long handle) {
        Player p = player(handle);
        if (p == null) {
            return false;
        }
        p.sound = true;
        p.soundInfoSent = false;
        return true;
    }

    public static boolean stopSound(long handle) {
        Player p = player(handle);
        if (p == null) {
            return false;
        }
        p.sound = false;
        return true;
    }

    public static void setScaleImage(long handle, boolean enable) {
    }

    /** Writes the last played picture as a PNG file. */
    public static boolean snapPicture(long handle, String file, int quality) {
        Player p = player(handle);
        if (p == null) {
            return false;
        }
        Frame f;
        synchronized (p) {
            f = p.current;
        }
        if (f == null) {
            return false;
        }
        int w = f.width(), h = f.height();
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(f.raw, HEADER + 4, 3);
                    }
                }
            }
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0});
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
                out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                chunk(out, "IHDR", ihdr.toByteArray());
                chunk(out, "IDAT", raw.toByteArray());
                chunk(out, "IEND", new byte[0]);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    public static void startRecord(long handle) {
        Player p = player(handle);
        if (p != null) {
            p.recording = true;
        }
    }

    public static void stopRecord(long handle) {
        Player p = player(handle);
        if (p != null) {
            p.recording = false;
        }
    }

    public static long createEngine(long bufSize) {
        return 1;
    }

    public static boolean destroyEngine(long engine) {
        return true;
    }

    public static long createIndex() {
        long handle = s_nextHandle.getAndIncrement();
        synchronized (s_indexes) {
            s_indexes.put(handle, new Index());
        }
        return handle;
    }

    public static void destroyIndex(long handle) {
        synchronized (s_indexes) {
            s_indexes.remove(handle);
        }
    }

    public static void setIndexListener(long handle, IIndexListener listener) {
        Index i = index(handle);
        if (i != null) {
            i.listener = listener;
        }
    }

    /**
     * Queues stream data in an index. An index with a listener only reports each picture's time and
     * position. @return false when the queue is full (nothing is taken)
     */
    public static boolean inputStream(long handle, byte[] data, int off, int len) {
        Index i = index(handle);
        if (i == null) {
            return false;
        }
        IIndexListener l = i.listener;
        if (l == null) {
            synchronized (i.queue) {
                if (i.queue.size() >= INDEX_QUEUE) {
                    return false;
                }
            }
        }
        for (Frame f : i.demuxer.feed(data, off, len)) {
            if (l != null) {
                if (f.type == 'V') {
                    IndexInfo info = new IndexInfo();
                    info.nDateTime = f.seq;
                    info.nFilePos = f.pos;
                    l.onAddOneIndex(info);
                }
            } else {
                synchronized (i.queue) {
                    i.queue.add(f);
                }
            }
        }
        return true;
    }

    /**
     * Moves at least one frame, and up to threshold bytes, from an index to a player.
     * @return 1 when the player had room (even with nothing to move), 2 when it is full
     */
    public static int sendData(long engine, long index, long player, int threshold) {
        Index i = index(index);
        Player p = player(player);
        if (i == null || p == null) {
            return 0;
        }
        synchronized (p.queue) {
            if (p.queue.size() >= PLAYER_QUEUE) {
                return 2;
            }
        }
        java.util.List<Frame> moved = new java.util.ArrayList<>();
        int bytes = 0;
        synchronized (i.queue) {
            while (!i.queue.isEmpty() && (moved.isEmpty() || bytes + i.queue.peek().raw.length <= threshold)) {
                Frame f = i.queue.poll();
                bytes += f.raw.length;
                moved.add(f);
            }
        }
        p.push(moved);
        return 1;
    }

    /** @return the play time, in ms, of the pictures an index holds */
    public static int getIndexRemainTime(long index) {
        Index i = index(index);
        if (i == null) {
            return 0;
        }
        int n = 0;
        synchronized (i.queue) {
            for (Frame f : i.queue) {
                if (f.type == 'V') {
                    n++;
                }
            }
        }
        return n * FRAME_MS;
    }

    public static void clearIndexList(long index) {
        Index i = index(index);
        if (i != null) {
            synchronized (i.queue) {
                i.queue.clear();
            }
            i.demuxer.clear();
        }
    }

    public static void clearPlayList(long player) {
        Player p = player(player);
        if (p != null) {
            synchronized (p.queue) {
                p.queue.clear();
            }
        }
    }
}
