/*
 * Robolectric tests that drive the app's activities end to end against a recorder and a web
 * service listening on the local machine. start() brings both up for each test and points AppHost
 * at the web service, and stop() shuts them down. Tests act through views, activity methods and
 * AppHost helpers, then poll recorder.log for the lines the recorder writes, such as live,
 * download, PTZ and logout events.
 */
package com.jalvirix.jlseguridad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;
import standin.RecorderStandIn;
import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private RecorderStandIn recorder;
    private WebStandIn web;

    @Before
    public void start() throws Exception {
        // Recorder accepting admin/secret with 4 channels; this file always reads its port back
        // with getPort() rather than assuming it.
        recorder = new RecorderStandIn(0, "admin", "secret", 4, 0x33, null).start();
        web = new WebStandIn(0).address("dvr-7", "127.0.0.1").start();
        AppHost.prepare(web.url(""));
    }

    @After
    public void stop() throws Exception {
        recorder.stop();
        web.stop();
    }

    /**
     * Polls up to 100 times, letting AppHost.settle() run pending work and sleeping 50 ms each
     * round, about 5 s in all; the failure message shows the whole log.
     */
    private static void waitFor(List<String> log, String line) throws Exception {
        for (int i = 0; i < 100 && !log.contains(line); i++) {
            AppHost.settle();
            Thread.sleep(50);
        }
        assertTrue(log + " lacks " + line, log.contains(line));
    }

    /**
     * Selects the dvr-7 device on the application and launches Viewer, returning once the recorder
     * has started live view on channel 0.
     */
    private Viewer openViewer() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.setSelectedDevice(new DeviceConfig("Casa", "dvr-7", "127.0.0.1", String.valueOf(recorder.getPort()), "admin", "secret"));
        Viewer viewer = (Viewer) AppHost.launch(Viewer.class);
        waitFor(recorder.log, "live start channel 0");
        return viewer;
    }

    @Test
    public void splashRegistersPostsTheLogonOnceAndOpensEquipos() throws Exception {
        AppHost.launch(Splash_creen.class);
        assertTrue(AppHost.awaitActivity(15) instanceof Equipos);

        // Exactly one logon form must have been posted; field e is checked only for its prefix.
        assertEquals(1, web.logons.size());
        Map<String, String> form = web.logons.get(0);
        assertEquals("356938035643809", form.get("c"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Key), form.get("d"));
        assertTrue(form.get("e").startsWith("stub-"));
        assertEquals("A", form.get("f"));

        // A second splash launch must reach Equipos without posting another logon.
        AppHost.launch(Splash_creen.class);
        assertTrue(AppHost.awaitActivity(15) instanceof Equipos);
        assertEquals(1, web.logons.size());
    }

    /**
     * Fills the add-device form with the given name, address and port plus a fixed device id and
     * credentials, then presses add.
     */
    private static void fill(Activity a, String name, String ip, String port) {
        ((EditText) a.findViewById(R.id.name)).setText(name);
        ((EditText) a.findViewById(R.id.devid)).setText("dvr-7");
        ((EditText) a.findViewById(R.id.ip)).setText(ip);
        ((EditText) a.findViewById(R.id.port)).setText(port);
        ((EditText) a.findViewById(R.id.user)).setText("admin");
        ((EditText) a.findViewById(R.id.password)).setText("secret");
        a.findViewById(R.id.add).performClick();
    }

    @Test
    public void addedRecorderOpensInViewerLiveOnItsFirstCamera() throws Exception {
        Equipos equipos = (Equipos) AppHost.launch(Equipos.class);
        fill(equipos, "Casa", "127.0.0.1", String.valueOf(recorder.getPort()));
        ListView list = equipos.findViewById(R.id.devices);
        assertEquals(1, list.getCount());

        list.performItemClick(null, 0, 0);
        Activity viewer = AppHost.nextActivity();

        assertTrue(viewer instanceof Viewer);
        waitFor(recorder.log, "live start channel 0");
        // Channel 0 is shown as CAM: 1, so titles number cameras from one.
        assertTrue(viewer.getTitle().toString().contains("CAM: 1"));
        assertTrue(viewer.getTitle().toString().contains(viewer.getString(R.string.RealPlay)));
    }

    @Test
    public void recorderWithoutNameIpOrPortIsRefused() {
        Equipos equipos = (Equipos) AppHost.launch(Equipos.class);
        // An empty port alone is enough for the device to be refused with the MissingFields toast.
        fill(equipos, "Casa", "127.0.0.1", "");
        assertEquals(0, ((ListView) equipos.findViewById(R.id.devices)).getCount());
        assertEquals(equipos.getString(R.string.MissingFields), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsAndSwipeChangeTheCamera() throws Exception {
        Viewer viewer = openViewer();
        // Right moves from channel 0 to 1, stopping 0. The forward swipe then moves to 2, and left
        // stops 2, leaving channel 1, which is titled CAM: 2.
        viewer.onClickRight(null);
        waitFor(recorder.log, "live start channel 1");
        assertTrue(recorder.log.contains("live stop channel 0"));
        AppHost.swipe(viewer, true);
        waitFor(recorder.log, "live start channel 2");
        viewer.onClickLeft(null);
        waitFor(recorder.log, "live stop channel 2");
        assertTrue(viewer.getTitle().toString().contains("CAM: 2"));
    }

    @Test
    public void playDateAndTimePlayTheRecordingAndPlayReturnsToLive() throws Exception {
        Viewer viewer = openViewer();
        // The first bPlay click leaves live view, stopping channel 0 and making the application
        // inactive.
        viewer.findViewById(R.id.bPlay).performClick();
        waitFor(recorder.log, "live stop channel 0");
        assertFalse(((MyApp) viewer.getApplication()).isActive());

        viewer.onClickDate(null);
        AppHost.pick(2013, 5, 10);
        viewer.onClickTime(null);
        AppHost.pick(12, 30);
        // 12:30 is 45000 s into the day. The expected download therefore runs from 45010 s, 10 s
        // later, to 45180 s, 3 minutes after 12:30.
        waitFor(recorder.log, "download start channel 0 from 45010 s to 45180 s");

        // The second click ends the download and makes the application active again.
        viewer.findViewById(R.id.bPlay).performClick();
        waitFor(recorder.log, "download stop channel 0");
        assertTrue(((MyApp) viewer.getApplication()).isActive());
    }

    @Test
    public void recordingPickedJustBeforeTheYearEndsEndsInTheNewYear() throws Exception {
        Viewer viewer = openViewer();
        viewer.findViewById(R.id.bPlay).performClick();
        viewer.onClickDate(null);
        AppHost.pick(2013, 12, 31);
        viewer.onClickTime(null);
        AppHost.pick(23, 58);
        // 23:58 is 86280 s, and 86280 + 180 = 86460 wraps past 86400 to 60 s. The end therefore
        // falls on the next day, 2014-1-1.
        waitFor(recorder.log, "download start channel 0 from 86290 s to 60 s");
        waitFor(recorder.log, "download end date 2014-1-1");
    }

    @Test
    public void viewerLogsInAtTheStoredAddressWhenTheResolverDoesNotKnowTheRecorder() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        app.setSelectedDevice(new DeviceConfig("Casa", "dvr-9", "127.0.0.1", String.valueOf(recorder.getPort()), "admin", "secret"));
        AppHost.launch(Viewer.class);
        waitFor(recorder.log, "live start channel 0");
    }

    @Test
    @Config(qualifiers = "land")
    public void ptzButtonsInLandscapeReachTheRecorder() throws Exception {
        Viewer viewer = openViewer();
        // One click must produce both a start and a stop for direction 0 at speed 4.
        viewer.findViewById(R.id.ptzup).performClick();
        waitFor(recorder.log, "ptz channel 0 direction 0 speed 4 start");
        waitFor(recorder.log, "ptz channel 0 direction 0 speed 4 stop");
        viewer.findViewById(R.id.ptzo).performClick();
        waitFor(recorder.log, "ptz channel 0 direction 5 speed 4 stop");
    }

    @Test
    public void backLogsOutAndShowsEquipos() throws Exception {
        Viewer viewer = openViewer();
        // Only a back key-down is sent; it must log out of the recorder and bring up Equipos.
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(recorder.log, "logout");
        assertTrue(AppHost.nextActivity() instanceof Equipos);
    }

    @Test
    public void pushMessageShowsANotification() throws Exception {
        // The pushed text must become exactly one notification carrying that text and a small
        // icon.
        AppHost.push("Alarma: movimiento en CAM 2");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Alarma: movimiento en CAM 2",
                shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence("android.text").toString());
        assertNotNull(shadowOf(manager).getAllNotifications().get(0).getSmallIcon());
    }
}
