/*
 * Robolectric tests that call AVNetSDK and the realplay module directly against a recorder
 * listening locally, with no UI. Each test logs in with login(), acts on the returned device
 * handle, checks the results and the recorder's log, then logs out; stopRecorder() shuts the
 * recorder down afterwards. The tests cover login outcomes, live view with recording and snapshot,
 * stop semantics, PTZ and playback by time.
 */
package com.mm.android.avnetsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_IN_PTZ;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_IN_StartRecord;
import com.mm.android.avnetsdk.param.AV_Login_ErrorCode;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.param.AV_OUT_PTZ;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_StartRecord;
import com.mm.android.avnetsdk.param.AV_PlayPosInfo;
import com.mm.android.avnetsdk.param.AV_Time;
import com.mm.android.avnetsdk.param.IAV_PlayerEventListener;
import com.mm.android.avplaysdk.PlayEvent;
import com.mm.android.avplaysdk.RecordingView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.RecorderStandIn;

@RunWith(RobolectricTestRunner.class)
public class RecorderSdkTest {

    private RecorderStandIn recorder;

    @Before
    public void startRecorder() throws Exception {
        // The four channels here match the nChannelCount the login test expects; the MAC-reporting
        // test passes a MAC string where this passes null.
        recorder = new RecorderStandIn(0, "admin", "secret", 4, 0x41, null).start();
    }

    @After
    public void stopRecorder() throws Exception {
        recorder.stop();
    }

    private AV_HANDLE login(RecorderStandIn r, String password, AV_OUT_Login out) {
        AV_IN_Login in = new AV_IN_Login();
        in.strDevIP = "127.0.0.1";
        in.nDevPort = r.getPort();
        in.strUsername = "admin";
        in.strPassword = password;
        return AVNetSDK.AV_Login(in, out);
    }

    /**
     * Polls every 50 ms up to 100 times, about 5 s, and fails with the whole log in the message.
     */
    private static void waitFor(List<String> log, String line) throws InterruptedException {
        for (int i = 0; i < 100 && !log.contains(line); i++) {
            Thread.sleep(50);
        }
        assertTrue(log + " lacks " + line, log.contains(line));
    }

    @Test
    public void loginReportsTheRecorderAndLogoutClosesTheLink() throws Exception {
        AV_OUT_Login out = new AV_OUT_Login();
        AV_HANDLE device = login(recorder, "secret", out);

        assertNotNull(device);
        assertEquals(4, out.nChannelCount);
        assertEquals("DH_NVR_SERIAL", out.strDeviceType);
        AVNetSDK.AV_Logout(device);
        waitFor(recorder.log, "logout");
        // Logout must leave the returned handle, a CDevice, marked disconnected.
        assertTrue(((CDevice) device).isDisConnect());
    }

    @Test
    public void wrongPasswordIsRefused() {
        AV_OUT_Login out = new AV_OUT_Login();
        assertNull(login(recorder, "wrong", out));
        assertEquals(AV_Login_ErrorCode.AV_Login_Error_Password, out.emErrorCode);
    }

    @Test
    public void recorderReportingAMacFailsTheAntiPiracyCheck() throws Exception {
        RecorderStandIn withMac = new RecorderStandIn(0, "admin", "secret", 4, 0x41, "00:11:22:33:44:55").start();
        try {
            AV_OUT_Login out = new AV_OUT_Login();
            // A recorder that reports a MAC address is refused with AV_Login_Error_Wrong_Version,
            // even with the right password.
            assertNull(login(withMac, "secret", out));
            assertEquals(AV_Login_ErrorCode.AV_Login_Error_Wrong_Version, out.emErrorCode);
        } finally {
            withMac.stop();
        }
    }

    @Test
    public void liveViewDeliversTheChannelsFramesAndRecordsThem() throws Exception {
        AV_HANDLE device = login(recorder, "secret", new AV_OUT_Login());
        AV_IN_RealPlay in = new AV_IN_RealPlay();
        in.nChannelID = 2;
        RecordingView view = new RecordingView();
        in.playView = view;
        AV_HANDLE play = AVNetSDK.AV_RealPlay(device, in, new AV_OUT_RealPlay());
        assertNotNull(play);
        waitFor(recorder.log, "live start channel 2");
        File dir = Files.createTempDirectory("rec").toFile();
        AV_IN_StartRecord rec = new AV_IN_StartRecord();
        // The new directory does not exist yet, so starting the recording must create it; the
        // length check after stopping proves data was written.
        rec.filePath = dir.getPath() + "/new/live.dav";
        assertTrue(CManager.instance().getRealplayMdl().startRecord(play, rec, new AV_OUT_StartRecord()));

        view.awaitFrames(5);
        // The first colour byte of the first frame is expected to be 40 + 2 * 50 = 140 for channel
        // 2.
        assertEquals(40 + 2 * 50, view.colours.get(0)[0] & 0xff);
        String snap = dir.getPath() + "/snap.png";
        assertTrue(CManager.instance().getRealplayMdl().snapPicture(play, snap, 100));
        assertTrue(AVNetSDK.AV_StopRealPlay(play));
        waitFor(recorder.log, "live stop channel 2");

        assertTrue(new File(dir, "new/live.dav").length() > 0);
        // 0x89 is the first byte of the PNG signature, so the snapshot must be a PNG file.
        assertEquals((byte) 0x89, Files.readAllBytes(new File(snap).toPath())[0]);
        AVNetSDK.AV_Logout(device);
    }

    @Test
    public void liveStreamWithoutAViewStopsOnceAndRecordingNeedsAHandle() throws Exception {
        AV_HANDLE device = login(recorder, "secret", new AV_OUT_Login());
        AV_IN_RealPlay in = new AV_IN_RealPlay();
        in.nChannelID = 1;
        AV_HANDLE play = AVNetSDK.AV_RealPlay(device, in, new AV_OUT_RealPlay());
        waitFor(recorder.log, "live start channel 1");
        // Live play works without a play view. The first stop succeeds, and a second stop of the
        // same handle returns false.
        assertTrue(AVNetSDK.AV_StopRealPlay(play));
        assertFalse(AVNetSDK.AV_StopRealPlay(play));

        // A null play handle makes startRecord fail and sets the last error to AV_Illegal_Param.
        assertFalse(CManager.instance().getRealplayMdl().startRecord(null, new AV_IN_StartRecord(), new AV_OUT_StartRecord()));
        assertEquals(AVNetSDK.AV_Illegal_Param, AVNetSDK.AV_GetLastError());
        AVNetSDK.AV_Logout(device);
    }

    @Test
    public void ptzStartAndStopReachTheRecorder() throws Exception {
        AV_HANDLE device = login(recorder, "secret", new AV_OUT_Login());
        AV_IN_PTZ ptz = new AV_IN_PTZ();
        ptz.nChannelID = 1;
        // nType 0 and nParam2 4 appear in the log as direction 0 and speed 4; setting bStop turns
        // the same request into the stop.
        ptz.nType = 0;
        ptz.nParam2 = 4;
        assertTrue(AVNetSDK.AV_ControlPTZ(device, ptz, new AV_OUT_PTZ()));
        ptz.bStop = true;
        assertTrue(AVNetSDK.AV_ControlPTZ(device, ptz, new AV_OUT_PTZ()));

        waitFor(recorder.log, "ptz channel 1 direction 0 speed 4 start");
        waitFor(recorder.log, "ptz channel 1 direction 0 speed 4 stop");
        AVNetSDK.AV_Logout(device);
    }

    @Test
    public void playbackByTimePlaysTheRecordingToItsEnd() throws Exception {
        AV_HANDLE device = login(recorder, "secret", new AV_OUT_Login());
        AV_IN_PlayBackByTime in = new AV_IN_PlayBackByTime();
        // A three-second window, 12:00:10 to 12:00:13, so playback reaches its end well within the
        // 20 s wait.
        in.stuStartTime = new AV_Time(2013, 5, 10, 12, 0, 10, 0);
        in.stuEndTime = new AV_Time(2013, 5, 10, 12, 0, 13, 0);
        in.nChannelID = 3;
        RecordingView view = new RecordingView();
        in.playView = view;
        CountDownLatch finished = new CountDownLatch(1);
        in.playerEventListener = new IAV_PlayerEventListener() {
            public void onPlayEvent(AV_HANDLE h, PlayEvent e) { }
            public void onNotSupportedEncode(AV_HANDLE h) { }
            public void onResolutionChange(AV_HANDLE h, int w, int ht) { }
            public void onFrameRateChange(AV_HANDLE h, int r) { }
            public void onFrameLost(AV_HANDLE h) { }
            public int onPlayPos(AV_HANDLE h, AV_PlayPosInfo p, Object o) { return 0; }
            public void playBackFinish(AV_HANDLE h) { finished.countDown(); }
            public void onRecordInfo(Object d, AV_Time b, AV_Time e, List l) { }
        };
        AV_HANDLE play = AVNetSDK.AV_PlayBackByTime(device, in, new AV_OUT_PlayBackByTime());
        assertNotNull(play);

        view.awaitFrames(5);
        // For channel 3 the expected first colour byte is 40 + 3 * 50 = 190.
        assertEquals(40 + 3 * 50, view.colours.get(0)[0] & 0xff);
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        // Stopping still succeeds after playBackFinish and must end the download on channel 3.
        assertTrue(AVNetSDK.AV_StopPlayBack(play));
        waitFor(recorder.log, "download stop channel 3");
        AVNetSDK.AV_Logout(device);
    }
}
