/*
 * Stand-in for a recorder (DVR/NVR), which can't be had: a TCP server on 127.0.0.1 that speaks the
 * frames the SDK sends (32-byte header, body length at [4..7]) as stubs/README.md lists them. It
 * logs a user in (protocol 4, no MAC unless told), answers system info and media ability, streams
 * simple frames per channel (the decoder stand-in's format), answers a record search with one
 * recording covering the range asked and streams it, logs PTZ commands, keeps configuration
 * tables (as an F6, F5 or binary-configuration recorder, the start option), alarm states and a
 * password (a second account, guest/guest, has live and playback rights only), and answers LAN
 * searches and address changes over UDP.
 * Run: java standin.RecorderStandIn <port> <user> <password> <channels> <deviceTypeCode> [mac] [f6|f5|binary]
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecorderStandIn {

    private final String user;
    private volatile String password;
    private final int channels;
    private final int deviceType;
    private final String mac;
    private final ServerSocket server;
    /** What the recorder was asked, in order; also printed on standard output. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** Non-zero: the return code every configManager.setConfig gets (a refused set). */
    public volatile int setConfigCode = 0;
    /** Return code for every F5 configuration get; 0 answers the table. */
    public volatile int getConfigCode = 0;
    /** Configuration tables by name (and channel for per-channel tables), binary blocks by "block type/sub/expand". */
    public final Map<String, Object> configs = new ConcurrentHashMap<>();
    /** How configuration is spoken: "f6" (JSON, protocol framework V3_1), "f5" (0xf5 JSON) or "binary" (0xa3/0xc2 blocks). */
    private final String configMode;
    /** Alarm inputs (request type 0), local alarms (1) and outputs, with the outputs' trigger modes. */
    private final byte[] alarmIn = new byte[4];
    private final byte[] localAlarm = new byte[2];
    private final byte[] alarmOut = new byte[2];
    private final byte[] triggerModes = new byte[2];
    /**
     * LAN search answers always carry this fixed MAC, not the mac option given at start, where a
     * real recorder reports its own hardware address.
     */
    private static final String SEARCH_MAC = "00:11:22:33:44:55";
    private volatile String lanAddress = "127.0.0.1";
    private DatagramSocket udp;

    public RecorderStandIn(int port, String user, String password, int channels, int deviceType, String mac)
            throws IOException {
        this(port, user, password, channels, deviceType, mac, "f6");
    }

    public RecorderStandIn(int port, String user, String password, int channels, int deviceType, String mac,
            String configMode) throws IOException {
        this.configMode = configMode;
        this.user = user;
        this.password = password;
        this.channels = channels;
        this.deviceType = deviceType;
        this.mac = mac;
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public RecorderStandIn start() {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread c = new Thread(() -> new Link(s).run(), "recorder-link");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "recorder-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() throws IOException {
        server.close();
        if (udp != null) {
            udp.close();
        }
    }

    /** Answers LAN searches and address changes on a UDP port of 127.0.0.1. @return the port */
    public int startSearchAnswers() throws IOException {
        udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            byte[] buf = new byte[64 * 1024];
            while (!udp.isClosed()) {
                try {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    udp.receive(in);
                    JSONObject request = new JSONObject(new String(buf, 32, getInt(buf, 16), StandardCharsets.UTF_8));
                    JSONObject answer = new JSONObject().put("mac", SEARCH_MAC);
                    if ("DHDiscover.search".equals(request.getString("method"))) {
                        JSONObject ip = new JSONObject().put("IPAddress", lanAddress).put("SubnetMask", "255.0.0.0")
                                .put("DefaultGateway", "127.0.0.1").put("DhcpEnable", false);
                        answer.put("method", "client.notifyDevInfo").put("params", new JSONObject().put("deviceInfo",
                                new JSONObject().put("MachineName", "recorder").put("DeviceType", deviceType)
                                        .put("Port", String.valueOf(getPort())).put("IPv4Address", ip)
                                        .put("IPv6Address", new JSONObject())));
                    } else if ("DHDiscover.setConfig".equals(request.getString("method"))
                            && SEARCH_MAC.equals(request.optString("mac"))) {
                        lanAddress = request.getJSONObject("params").getJSONObject("deviceConfig")
                                .getJSONObject("IPv4Address").getString("IPAddress");
                        note("address changed to " + lanAddress);
                        answer.put("method", "client.notifyCfgChange").put("params", new JSONObject().put("result", true));
                    } else {
                        continue;
                    }
                    byte[] json = answer.toString().getBytes(StandardCharsets.UTF_8);
                    byte[] p = packet(0x20, json);
                    putInt(p, 16, json.length);
                    udp.send(new DatagramPacket(p, p.length, in.getSocketAddress()));
                } catch (IOException | JSONException | RuntimeException e) {
                    if (udp.isClosed()) {
                        return;
                    }
                }
            }
        }, "recorder-search");
        t.setDaemon(true);
        t.start();
        return udp.getLocalPort();
    }

    private void note(String line) {
        log.add(line);
        System.out.println("recorder: " + line);
    }

    /** A video frame in the decoder stand-in's format: 64x48, one colour per channel and time. */
    static byte[] videoFrame(int channel, int seq) {
        byte[] f = frame('V', channel, seq, 7);
        f[16] = 64;
        f[18] = 48;
        f[20] = (byte) (40 + channel * 50);
        f[21] = (byte) (seq * 5);
        f[22] = (byte) 128;
        return f;
    }

    /** 20 ms of 8 kHz 16-bit PCM: a quiet square wave. */
    static byte[] audioFrame(int channel, int seq) {
        byte[] f = frame('A', channel, seq, 320);
        for (int i = 0; i < 160; i++) {
            f[16 + 2 * i + 1] = (byte) ((i / 10) % 2 == 0 ? 0x08 : -0x08);
        }
        return f;
    }

    private static byte[] frame(char type, int channel, int seq, int payload) {
        byte[] f = new byte[16 + payload];
        f[0] = 'F';
        f[1] = 'R';
        f[2] = 'M';
        f[3] = '1';
        f[4] = (byte) type;
        f[5] = (byte) channel;
        putInt(f, 8, seq);
        putInt(f, 12, payload);
        return f;
    }

    static void putInt(byte[] b, int p, int v) {
        b[p] = (byte) v;
        b[p + 1] = (byte) (v >> 8);
        b[p + 2] = (byte) (v >> 16);
        b[p + 3] = (byte) (v >> 24);
    }

    static int getInt(byte[] b, int p) {
        return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8 | (b[p + 2] & 0xff) << 16 | (b[p + 3] & 0xff) << 24;
    }

    static byte[] packet(int cmd, byte[] body) {
        byte[] p = new byte[32 + body.length];
        p[0] = (byte) cmd;
        putInt(p, 4, body.length);
        System.arraycopy(body, 0, p, 32, body.length);
        return p;
    }

    /** One TCP connection from the SDK. */
    private String[] channelNames() {
        Object set = configs.get("ChannelName");
        if (set != null) {
            return set.toString().split("&&");
        }
        String[] names = new String[channels];
        for (int i = 0; i < channels; i++) {
            names[i] = "CAM " + (i + 1);
        }
        return names;
    }

    private class Link {
        private final Socket socket;
        private OutputStream out;
        private final boolean[] live = new boolean[256];
        private volatile Download download = null;

        Link(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(byte[] packet) throws IOException {
            out.write(packet);
            out.flush();
        }

        void run() {
            try {
                out = socket.getOutputStream();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                Thread streamer = new Thread(this::stream, "recorder-stream");
                streamer.setDaemon(true);
                streamer.start();
                byte[] hdr = new byte[32];
                while (true) {
                    in.readFully(hdr);
                    byte[] body = new byte[getInt(hdr, 4)];
                    in.readFully(body);
                    handle(hdr, body);
                }
            } catch (IOException e) {
                // the link closed: streams end with it
            } finally {
                download = null;
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        void handle(byte[] h, byte[] body) throws IOException {
            switch (h[0] & 0xff) {
            case 0xa0:
                login(body);
                break;
            case 0xa1: // heartbeat
                break;
            case 0x0a:
                note("logout");
                socket.close();
                break;
            case 0xa4:
                sysInfo(h[8] & 0xff);
                break;
            case 0x82: { // media ability: type 0xd2 channel 0 the codec and size masks, else sub stream caps
                byte[] b = new byte[4 + 4 * channels];
                if (getInt(h, 8) == 0xffffffd2 && getInt(h, 12) == 0) {
                    putInt(b, 0, 1 << 7 | 1 << 5); // H.264, MJPG
                    putInt(b, 4, 1 << 0 | 1 << 3); // D1, CIF
                } else {
                    putInt(b, 0, 0x2);
                    for (int i = 0; i < channels; i++) {
                        putInt(b, 4 + 4 * i, 0x8);
                    }
                }
                send(packet(0x83, b));
                break;
            }
            case 0xa3:
                send(packet(0xb3, block(h)));
                break;
            case 0xc2:
                configs.put(blockKey(h), body);
                note("binary config set " + blockKey(h));
                send(packet(0xc1, new byte[0]));
                break;
            case 0xf5:
                configF5(h, body);
                break;
            case 0x11:
                for (int ch = 0; ch < Math.min(16, channels); ch++) {
                    if (h[8 + ch] == 1 && !live[ch]) {
                        live[ch] = true;
                        note("live start channel " + ch);
                    } else if (h[8 + ch] == 0 && live[ch]) {
                        live[ch] = false;
                        note("live stop channel " + ch);
                    }
                }
                break;
            case 0x12:
                note("ptz channel " + h[8] + " direction " + h[9] + " speed " + h[10] + (h[11] == 1 ? " stop" : " start"));
                break;
            case 0xa5: { // record search: one recording covering the range asked
                byte[] b = new byte[24];
                System.arraycopy(h, 9, b, 0, 7);
                System.arraycopy(body, 0, b, 7, 7);
                b[15] = 0;
                send(packet(0xb6, b));
                break;
            }
            case 0xcb:
                startDownload(h);
                break;
            case 0xf6:
                config(h, body);
                break;
            case 0x23:
                alarmQuery(h);
                break;
            case 0x24: { // one alarm state: type 1 inputs, 2 local alarms, 5 outputs
                byte[] states = h[8] == 1 ? alarmIn : h[8] == 2 ? localAlarm : alarmOut;
                states[h[9]] = h[10];
                note("alarm type " + h[8] + " id " + h[9] + " set " + h[10]);
                break;
            }
            case 0xa6:
                userAccounts(h, body);
                break;
            case 0xa8: { // channel names, "&&" form (version 1)
                byte[] r = packet(0xb8, String.join("&&", channelNames()).getBytes(StandardCharsets.UTF_8));
                r[8] = 1;
                send(r);
                break;
            }
            case 0xc6:
                configs.put("ChannelName", new String(body, StandardCharsets.UTF_8));
                note("channel names set");
                break;
            case 0xcc:
                if (download != null) {
                    download.paused = h[1] == 0;
                }
                break;
            case 0xc9:
                note("download stop channel " + (h[8] - 1));
                download = null;
                break;
            default:
                break;
            }
        }

        void login(byte[] body) throws IOException {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int sep = text.indexOf("&&");
            int end = text.indexOf('\0');
            String u = sep < 0 ? "" : text.substring(0, sep);
            String p = sep < 0 || end < sep ? "" : text.substring(sep + 2, end);
            byte[] r = packet(0xb0, mac == null ? new byte[0] : ("Mac:" + mac + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!u.equals(user) && !u.equals("guest")) {
                r[8] = 1;
                r[9] = 1;
            } else if (!p.equals(u.equals("guest") ? "guest" : password)) {
                r[8] = 1;
                r[9] = 0;
            } else {
                r[3] = 0x40;
                r[10] = (byte) channels;
                r[12] = (byte) deviceType;
                // Every accepted login, whether the user or guest, gets the same fixed session id
                // here, where a real recorder issues its own id for each login.
                putInt(r, 16, 0x1234);
                r[29] = (byte) channels;
            }
            note("login " + u + (r[8] == 0 ? " accepted" : " refused"));
            send(r);
        }

        /**
         * F6 JSON: configManager.getConfig, setConfig and deleteConfig on the tables it keeps (a
         * table a channel, asked for one channel or all as an array), encode.getConfigCaps and
         * alarm.getAlarmCaps.
         */
        void config(byte[] h, byte[] body) throws IOException {
            int code = 0;
            JSONObject answer = new JSONObject();
            try {
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                JSONObject params = request.optJSONObject("params");
                String method = request.getString("method");
                String name = params == null ? "" : params.optString("name");
                String key = params != null && params.has("channel") ? name + "#" + params.getInt("channel") : name;
                note(method + " " + key);
                answer.put("id", request.opt("id")).put("session", request.opt("session"));
                if ("configManager.setConfig".equals(method) && setConfigCode != 0) {
                    code = setConfigCode;
                } else if ("configManager.setConfig".equals(method)) {
                    Object table = params.get("table");
                    // a one-channel set may come as a one-element array (Encode's does): the channel's table is kept
                    if (key.contains("#") && table instanceof JSONArray && ((JSONArray) table).length() == 1) {
                        table = ((JSONArray) table).get(0);
                    }
                    if (!key.contains("#") && table instanceof JSONArray && defaultTable(name, 0) != null) {
                        for (int ch = 0; ch < ((JSONArray) table).length(); ch++) {
                            configs.put(name + "#" + ch, ((JSONArray) table).get(ch));
                        }
                    } else if (table instanceof JSONObject && configs.get(key) instanceof JSONObject) {
                        JSONObject merged = (JSONObject) configs.get(key);
                        for (java.util.Iterator<String> it = ((JSONObject) table).keys(); it.hasNext();) {
                            String k = it.next();
                            merged.put(k, ((JSONObject) table).get(k));
                        }
                    } else {
                        configs.put(key, table);
                    }
                    answer.put("result", true);
                } else if ("configManager.getConfig".equals(method)) {
                    Object table = table(name, key);
                    if (table != null) {
                        answer.put("result", true).put("params", new JSONObject().put("table", table));
                    } else {
                        code = 1;
                        answer.put("result", false);
                    }
                } else if ("configManager.deleteConfig".equals(method)) {
                    int dot = name.indexOf('.');
                    Object table = configs.get(dot < 0 ? name : name.substring(0, dot) + "#-1");
                    if (dot < 0) {
                        configs.remove(name);
                    } else if (table instanceof JSONObject) {
                        ((JSONObject) table).remove(name.substring(dot + 1));
                    }
                    answer.put("result", true);
                } else if ("encode.getConfigCaps".equals(method)) {
                    JSONObject cap = new JSONObject().put("Video", new JSONObject()
                            .put("CompressionTypes", new JSONArray().put("H.264").put("MJPG"))
                            .put("ResolutionTypes", new JSONArray().put("D1").put("CIF"))
                            .put("BitRateOptions", new JSONArray().put(64).put(4096)).put("FPSMax", 25));
                    JSONArray three = new JSONArray().put(cap).put(cap).put(cap);
                    answer.put("params", new JSONObject().put("caps",
                            new JSONObject().put("MainFormat", three).put("ExtraFormat", three)));
                } else if ("alarm.getAlarmCaps".equals(method)) {
                    answer.put("params", new JSONObject().put("caps", new JSONObject()
                            .put("AlarmInChannels", alarmIn.length).put("AlarmOutChannels", alarmOut.length)));
                } else {
                    code = 1;
                }
            } catch (JSONException e) {
                code = 2;
            }
            byte[] json = answer.toString().getBytes(StandardCharsets.UTF_8);
            byte[] r = packet(0xf6, json);
            System.arraycopy(h, 8, r, 8, 4);
            r[12] = (byte) code;
            putInt(r, 16, json.length);
            System.arraycopy(h, 24, r, 24, 4);
            send(r);
        }

        /** A kept table, made from the defaults the first time; all channels' tables when no channel is asked. */
        Object table(String name, String key) throws JSONException {
            if (!configs.containsKey(key)) {
                if (key.contains("#")) {
                    Object made = defaultTable(name, Integer.parseInt(key.substring(key.indexOf('#') + 1)));
                    if (made != null) {
                        configs.put(key, made);
                    }
                } else if (defaultTable(name, 0) != null) {
                    JSONArray all = new JSONArray();
                    for (int ch = 0; ch < channels; ch++) {
                        all.put(table(name, name + "#" + ch));
                    }
                    return all;
                } else if ("DDNS".equals(name)) {
                    configs.put(key, new JSONArray().put(new JSONObject().put("Enable", false).put("Protocol", "Dyndns DDNS")
                            .put("Address", "members.dyndns.example").put("Port", 80).put("UserName", "")
                            .put("Password", "").put("HostName", "").put("KeepAlive", 10)));
                }
            }
            return configs.get(key);
        }

        /** A week of time sections: each day's first section all day with this mask, the others off. */
        JSONArray week(int mask) {
            JSONArray week = new JSONArray();
            for (int d = 0; d < 7; d++) {
                JSONArray day = new JSONArray().put(mask + " 00:00:00-24:00:00");
                for (int s = 1; s < 6; s++) {
                    day.put("0 00:00:00-00:00:00");
                }
                week.put(day);
            }
            return week;
        }

        /** An encode table: three copies of the format for main, extra and snapshot streams each. */
        JSONObject formats(JSONObject f) throws JSONException {
            JSONArray three = new JSONArray().put(f).put(new JSONObject(f.toString())).put(new JSONObject(f.toString()));
            return new JSONObject().put("MainFormat", three).put("ExtraFormat", new JSONArray(three.toString()))
                    .put("SnapFormat", new JSONArray(three.toString()));
        }

        /** The table a channel starts with, or null for a name kept as a whole. */
        Object defaultTable(String name, int channel) throws JSONException {
            JSONArray week = week(1);
            switch (name) {
            case "Encode":
                return formats(new JSONObject().put("AudioEnable", true).put("VideoEnable", true)
                        .put("Audio", new JSONObject().put("Compression", "G.711A").put("Frequency", 8000).put("Depth", 16))
                        .put("Video", new JSONObject().put("Compression", "H.264").put("Width", 704).put("Height", 576)
                                .put("BitRateControl", "CBR").put("BitRate", 1024).put("FPS", 25).put("GOP", 50)
                                .put("Quality", 4).put("Pack", "DHAV").put("Profile", "Main")));
            case "BlindDetect": {
                JSONObject eh = new JSONObject();
                for (String k : new String[] {"AlarmOut", "AlarmOutLatch", "Dejitter", "ExAlarmOut", "Matrix", "Record",
                        "RecordLatch", "Snapshot", "Tour"}) {
                    eh.put(k, k.endsWith("Latch") ? 10 : 0);
                }
                for (String k : new String[] {"AlarmOutEnable", "BeepEnable", "ExAlarmOutEnable", "PtzLinkEnable",
                        "RecordEnable", "SnapshotEnable", "TipEnable", "TourEnable", "VoiceEnable"}) {
                    eh.put(k, false);
                }
                for (String k : new String[] {"AlarmOutChannels", "ExAlarmOutChannels", "MatrixChannels",
                        "RecordChannels", "SnapshotChannels", "TourChannels"}) {
                    eh.put(k, new JSONArray());
                }
                eh.put("PtzLink", new JSONArray()).put("TimeSection", week);
                return new JSONObject().put("Enable", false).put("Level", 3).put("Region", "0").put("EventHandler", eh);
            }
            case "Record":
                return new JSONObject().put("PreRecord", 5).put("Redundancy", false).put("SnapShot", false)
                        .put("Stream", 0).put("TimeSection", week);
            case "FlashLight":
                return new JSONObject().put("Enable", false).put("Brightness", 50).put("Mode", "Auto");
            default:
                return null;
            }
        }

        /**
         * F5 JSON (0xf5): {"Request":{"Channel":ch+1,"Name":...,"OperateType":"GetConfig"|"SetConfig"}}, a set
         * with the table under the name; a get is answered with {name: table}, the return code at [12].
         */
        void configF5(byte[] h, byte[] body) throws IOException {
            int code = 0;
            JSONObject answer = new JSONObject();
            try {
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                JSONObject head = request.getJSONObject("Request");
                String name = head.getString("Name");
                String key = name + "#" + (head.getInt("Channel") - 1);
                note("F5 " + head.getString("OperateType") + " " + key);
                if ("SetConfig".equals(head.getString("OperateType"))) {
                    code = setConfigCode;
                    if (code == 0) {
                        configs.put(key, request.get(name));
                    }
                } else if (getConfigCode != 0) {
                    code = getConfigCode;
                } else {
                    Object table = configs.containsKey(key) ? configs.get(key) : defaultF5Table(name);
                    if (table == null) {
                        code = 1;
                    } else {
                        configs.put(key, table);
                        answer.put(name, table);
                    }
                }
            } catch (JSONException e) {
                code = 2;
            }
            byte[] r = packet(0xf5, answer.toString().getBytes(StandardCharsets.UTF_8));
            System.arraycopy(h, 8, r, 8, 4);
            r[12] = (byte) code;
            send(r);
        }

        /** The F5 table a channel starts with (switches as 0/1, record types as the binary mask), or null. */
        Object defaultF5Table(String name) throws JSONException {
            switch (name) {
            case "Encode":
                return formats(new JSONObject().put("AudioEn", 1).put("VideoEn", 1).put("Video", new JSONObject()
                        .put("Compression", "H.264").put("Width", 704).put("Height", 576).put("FPS", 25)
                        .put("BitRateControl", "CBR").put("Quality", 4).put("BitRate", 1024).put("GOP", 50)));
            case "BlindDetect": {
                JSONObject eh = new JSONObject().put("TimeSection", week(1));
                for (String k : new String[] {"Record", "AlarmOut", "PtzLink", "Tour", "Snapshot", "Matrix"}) {
                    eh.put(k, new JSONArray());
                }
                return new JSONObject().put("En", 0).put("Level", 3).put("EventHandler", eh);
            }
            case "Record":
                return new JSONObject().put("PreRec", 5).put("RedundancyEn", 0).put("Stream", 0).put("TimeSection", week(4));
            default:
                return null;
            }
        }

        /** The blind-detect events (0x7c) are one block for all channels; the others are kept a channel ([10]). */
        String blockKey(byte[] h) {
            return "block " + (h[8] & 0xff) + "/" + h[9] + "/" + ((h[8] & 0xff) == 0x7c ? 0 : h[10]);
        }

        /** A kept binary block, made the first time it is asked for; empty for one it does not keep. */
        byte[] block(byte[] h) {
            byte[] b = (byte[]) configs.get(blockKey(h));
            if (b == null) {
                b = defaultBlock(h[8] & 0xff, h[9]);
                configs.put(blockKey(h), b);
            }
            note("binary config get " + blockKey(h));
            return b;
        }

        /** The blocks in NativeProtocolHelper's layouts (stubs/README.md). */
        byte[] defaultBlock(int type, int sub) {
            switch (type) {
            case 0x7f: { // encode, 34 bytes a channel: sub stream CIF 256 kbit/s, main stream D1 1024, H.264 25 fps
                byte[] b = new byte[34 * channels];
                for (int ch = 0; ch < channels; ch++) {
                    for (int main = 0; main < 2; main++) {
                        int p = ch * 34 + main * 17;
                        byte[] stream = {0, 1, 0, 7, 25, (byte) (main == 1 ? 0 : 3), 4, 1, 1};
                        System.arraycopy(stream, 0, b, p, stream.length);
                        putInt(b, p + 9, 50);
                        putInt(b, p + 13, main == 1 ? 1024 : 256);
                    }
                }
                return b;
            }
            case 0x7c: { // blind-detect events, 20 bytes a channel: off, level 3
                byte[] b = new byte[20 * channels];
                for (int ch = 0; ch < channels; ch++) {
                    b[ch * 20 + 1] = 3;
                }
                return b;
            }
            case 0x7d: { // worksheet: each day's first section all day (record sub type 1: regular, mask bit 2)
                byte[] b = new byte[4 + 42 * 10];
                for (int d = 0; d < 7; d++) {
                    int p = 4 + d * 6 * 10;
                    putInt(b, p, sub == 1 ? 4 : 1);
                    b[p + 7] = 23;
                    b[p + 8] = 59;
                    b[p + 9] = 59;
                }
                return b;
            }
            case 0x8c: // DDNS: entries "::", fields "&&": id, enable, protocol, address, port, host, user, password, alias, keep-alive
                return "1&&0&&Dyndns DDNS&&members.dyndns.example&&80&&&&&&&&&&10".getBytes(StandardCharsets.ISO_8859_1);
            case 0x10: { // DSP caps: encode power (pixels a second) for D1 at 25 fps on both streams of every channel, channels
                byte[] b = new byte[8];
                putInt(b, 0, channels * 2 * 704 * 576 * 25);
                putInt(b, 4, channels);
                return b;
            }
            default:
                return new byte[0];
            }
        }

        /** 0x23: type 0 inputs, 1 local alarms, 5 the outputs' trigger modes, 6 sets those modes. */
        void alarmQuery(byte[] h) throws IOException {
            if (h[8] == 6) {
                System.arraycopy(h, 12, triggerModes, 0, triggerModes.length);
                note("trigger modes set");
                return;
            }
            byte[] states = h[8] == 0 ? alarmIn : h[8] == 1 ? localAlarm : triggerModes;
            byte[] r = packet(0xe3, states);
            r[8] = h[8];
            r[12] = (byte) states.length;
            r[13] = 1;
            send(r);
        }

        /** 0xa6: [8] 1 the rights list, 9 the accounts, 10 a password change. */
        void userAccounts(byte[] h, byte[] body) throws IOException {
            byte[] r;
            if (h[8] == 1) {
                r = packet(0xb5, "1:Monitor&&2:Replay&&3:Account&&4:VideoConfig&&5:EncodeConf&&6:RecordConf&&7:AlarmConf&&8:RecordConfLocal"
                        .getBytes(StandardCharsets.ISO_8859_1));
            } else if (h[8] == 9) {
                r = packet(0xb5, ("1:" + user + ":x:admin:1,2,3,4,5,6,7,8&&2:guest:x:user:1,2").getBytes(StandardCharsets.ISO_8859_1));
            } else {
                String[] change = new String(body, StandardCharsets.ISO_8859_1).split(":", -1);
                r = packet(0xb5, new byte[0]);
                if (!change[1].equals(password)) {
                    r[9] = 8;
                } else if (!change[2].equals(change[3])) {
                    r[9] = 9;
                } else {
                    password = change[2];
                    note("password changed for " + change[0]);
                }
            }
            r[8] = h[8];
            send(r);
        }

        void sysInfo(int type) throws IOException {
            byte[] b;
            switch (type) {
            case 1: // alarm inputs and outputs
                b = new byte[8];
                putInt(b, 0, 4);
                putInt(b, 4, 2);
                break;
            case 26: // function list: F6 says its protocol framework, F5 only "Json", binary neither; no MAC checks
                b = (configMode.equals("f6") ? "ProtocolFramework:x:V3_1&&" : configMode.equals("f5") ? "Json:x:1&&" : "")
                        .concat("Encode:x:1&&").getBytes(StandardCharsets.ISO_8859_1);
                break;
            default:
                b = new byte[4];
                break;
            }
            byte[] r = packet(0xb4, b);
            r[8] = (byte) type;
            send(r);
        }

        void startDownload(byte[] h) {
            int seconds = timeOfDay(h[13], h[14], h[15]);
            int packed = getInt(h, 28);
            int endSeconds = timeOfDay(packed >> 12 & 0x1f, packed >> 6 & 0x3f, packed & 0x3f);
            Download d = new Download();
            d.channel = h[8] - 1;
            d.seq = seconds * 25;
            d.lastSeq = endSeconds * 25;
            note("download start channel " + d.channel + " from " + seconds + " s to " + endSeconds + " s");
            note("download end date " + ((packed >>> 26) + 2000) + "-" + (packed >> 22 & 0x0f) + "-" + (packed >> 17 & 0x1f));
            download = d;
        }

        int timeOfDay(int hour, int minute, int second) {
            return hour * 3600 + minute * 60 + second;
        }

        /** Sends live frames every 40 ms and the download as fast as it is not paused. */
        void stream() {
            int seq = 0;
            try {
                while (!socket.isClosed()) {
                    for (int ch = 0; ch < channels; ch++) {
                        if (live[ch]) {
                            byte[] f = videoFrame(ch, seq);
                            if (seq % 5 == 0) {
                                byte[] a = audioFrame(ch, seq);
                                byte[] both = new byte[f.length + a.length];
                                System.arraycopy(f, 0, both, 0, f.length);
                                System.arraycopy(a, 0, both, f.length, a.length);
                                f = both;
                            }
                            byte[] p = packet(0xbc, f);
                            p[8] = (byte) ch;
                            send(p);
                        }
                    }
                    for (int i = 0; i < 4; i++) {
                        Download d = download;
                        if (d != null && !d.paused) {
                            byte[] p = packet(0xbb, d.seq <= d.lastSeq ? videoFrame(d.channel, d.seq++) : new byte[0]);
                            p[8] = (byte) (d.channel + 1);
                            send(p);
                            if (getInt(p, 4) == 0) {
                                note("download end channel " + d.channel);
                                download = null;
                            }
                        }
                    }
                    seq++;
                    Thread.sleep(40);
                }
            } catch (IOException | InterruptedException e) {
                // link closed
            }
        }
    }

    private static class Download {
        int channel;
        int seq;
        int lastSeq;
        volatile boolean paused;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        String mac = null;
        String mode = "f6";
        for (int i = 5; i < args.length; i++) {
            if (args[i].matches("f6|f5|binary")) {
                mode = args[i];
            } else {
                mac = args[i];
            }
        }
        RecorderStandIn r = new RecorderStandIn(Integer.parseInt(args[0]), args[1], args[2], Integer.parseInt(args[3]),
                Integer.decode(args[4]), mac, mode).start();
        System.out.println("recorder stand-in on 127.0.0.1:" + r.getPort());
        Thread.sleep(Long.MAX_VALUE);
    }
}
