/*
 * The start's host program: does what the Android system and a person do for the app under
 * Robolectric, and no more. It grants the permissions a user grants, gives the phone an id, points
 * the two URL settings at the web stand-in, starts the activities and services the app asks for,
 * and takes typed lines on standard input as a person's actions:
 *   screen | tap <view id or text> | type <view id> <text> | swipe left|right | rotate
 *   date <y> <m> <d> | time <h> <m> | back | push <text> | wait <seconds> | quit
 * Run by stubs/run, which starts the recorder and web stand-ins first.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs as a single JUnit test under Robolectric. Native graphics mode lets screen() draw the real
 * view tree into a bitmap, and main runs the test and exits with 0 only when it passes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /**
     * The activity on screen. launch and nextActivity replace it, and find, screen and every
     * command of session act on it.
     */
    private static ActivityController<? extends Activity> current;

    /** The permissions a user grants, a phone id, and the two web addresses. */
    public static void prepare(String webBase) {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted up front, so the app's runtime permission checks pass
        // without any dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // webBase is joined directly to paths that begin with a slash, so a trailing slash in
        // webBase gives a double slash.
        app.getSharedPreferences("com.jalvirix.jlseguridad", Context.MODE_PRIVATE).edit()
                .putString("logonUrl", webBase + "/apps/jadda.php")
                .putString("resolverUrl", webBase + "/apps/resDvr.php").commit();
    }

    /** Runs the main looper, then each service the app started, until nothing is left to do. */
    public static void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Idling first runs the work already posted to the main thread, including any calls that
        // start services, before the queue is drained.
        ShadowLooper.idleMainLooper();
        Intent intent;
        // A service can start further services or post main-thread work, so the loop repeats until
        // no started service is left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            // Building and creating the service runs its onCreate, but onStartCommand is never
            // called.
            android.app.Service service = (android.app.Service) Robolectric.buildService(cls.asSubclass(android.app.Service.class), intent).create().get();
            // IntentService would run onHandleIntent on its own worker thread; a reflective call
            // runs it here, synchronously. If the started service is not an IntentService, invoke
            // throws IllegalArgumentException.
            Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
            // The handler may post to the main thread, so the looper is idled after each service.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Starts the activity the app asked for last, finishing the one shown. */
    public static Activity nextActivity() throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each request is started only
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return current == null ? null : current.get();
        }
        // Only an activity that is finishing gets torn down. Otherwise it stays alive, like one on
        // the back stack, but current no longer reaches it.
        if (current != null && current.get().isFinishing()) {
            current.pause().stop().destroy();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the new activity through create, start, resume and visible, so it can be
        // drawn and tapped at once.
        current = Robolectric.buildActivity(cls, intent).setup();
        return current.get();
    }

    public static Activity launch(Class<? extends Activity> cls) {
        current = Robolectric.buildActivity(cls).setup();
        return current.get();
    }

    /** Waits until the app asks for another activity (its background work may take seconds). */
    public static Activity awaitActivity(int seconds) throws Exception {
        // Tries ten times a second; for example, 5 seconds gives 50 rounds of settle plus a 100 ms
        // sleep, so the real wait is somewhat longer.
        for (int i = 0; i < seconds * 10; i++) {
            settle();
            // peek leaves the intent queued so that nextActivity can take it.
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                return nextActivity();
            }
            Thread.sleep(100);
        }
        // On timeout the shown activity is returned unchanged.
        return current == null ? null : current.get();
    }

    public static void push(String text) throws Exception {
        // The action matches the one GCMBaseIntentService treats as a message, and setPackage
        // keeps the broadcast inside the app.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("message", text);
        // Delivering the broadcast runs the receiver, which starts the intent service; settle then
        // handles that service.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle();
    }

    public static void swipe(Activity activity, boolean towardsLeft) {
        long t = SystemClock.uptimeMillis();
        // A left swipe goes from x 600 to 100, and a right one from 100 to 600, at y 300 over 100
        // ms, with a move at the midpoint, 350.
        float from = towardsLeft ? 600 : 100, to = towardsLeft ? 100 : 600;
        // The events go straight to the activity's onTouchEvent and not through the view tree, so
        // only the activity's own touch handling sees them.
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 300, 0));
    }

    /** Answers the open date or time picker. */
    public static void pick(int... values) {
        // With no dialog open this gives null, and the button lookup below throws, which session
        // prints as failed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The month is typed as 1 to 12 and DatePickerDialog counts from 0, so a typed 3 becomes
        // 2.
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).updateDate(values[0], values[1] - 1, values[2]);
        } else if (dialog instanceof TimePickerDialog) {
            ((TimePickerDialog) dialog).updateTime(values[0], values[1]);
        }
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the picker's listener, which the click only posted.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Tries the text as a resource id name first; getIdentifier gives 0 for an unknown name.
     * Otherwise the first visible view, in tree order, whose text contains the string or whose
     * content description equals it wins. Because the text match is a substring match, "OK" also
     * matches an earlier "LOOKING OK".
     */
    static View find(View root, String what) {
        Activity activity = current.get();
        // Ids are resolved against the current activity, whatever root is passed.
        int id = activity.getResources().getIdentifier(what, "id", activity.getPackageName());
        if (id != 0 && root.findViewById(id) != null) {
            return root.findViewById(id);
        }
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(what)) {
                return v;
            }
            if (what.equals(String.valueOf(v.getContentDescription()))) {
                return v;
            }
        }
        return null;
    }

    /**
     * Depth-first in pre-order. An INVISIBLE or GONE view is skipped together with its whole
     * subtree.
     */
    private static void collect(View v, List<View> all) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), all);
            }
        }
    }

    private static void screen(int n) throws Exception {
        Activity activity = current.get();
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            // Covers every TextView subclass, including buttons and edit fields, that has text or
            // a hint.
            if (v instanceof TextView && (((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null)) {
                System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText()
                        + (((TextView) v).getHint() != null ? " [" + ((TextView) v).getHint() + "]" : ""));
            } else if (v instanceof ListView) {
                ListView list = (ListView) v;
                // Items come from the adapter, so rows that are scrolled out of view are listed
                // too.
                for (int i = 0; i < list.getCount(); i++) {
                    System.out.println("  item " + i + ": " + list.getItemAtPosition(i));
                }
            } else if (v.getContentDescription() != null) {
                System.out.println("  " + v.getClass().getSimpleName() + ": " + v.getContentDescription());
            }
        }
        // createBitmap rejects a zero size, which the decor view has before layout, so each side
        // is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the counter keeps successive shots
        // apart. If target does not exist, opening the file throws and the command is reported as
        // failed.
        String file = "target/screen-" + n + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    @Test
    public void session() throws Exception {
        // When the web.base property is missing, both URLs begin with "null".
        prepare(System.getProperty("web.base"));
        launch(Class.forName("com.jalvirix.jlseguridad.Splash_creen").asSubclass(Activity.class));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("ready: screen, tap, type, swipe, rotate, date, time, back, push, wait, quit");
        String line;
        int shots = 0;
        while ((line = in.readLine()) != null) {
            // A limit of 3 parts keeps everything after the second word in w[2], so "type id some
            // text" keeps its spaces. The date command splits w[2] again for month and day, and an
            // empty line gives w[0] as "", which is reported as unknown.
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                case "screen":
                    screen(++shots);
                    break;
                case "tap": {
                    // The rest of the line after "tap" is the target. A bare "tap" is 3 characters
                    // long, so substring(4) throws and the command fails.
                    String what = line.trim().substring(4).trim();
                    View v = find(current.get().getWindow().getDecorView(), what);
                    // When a view found by the name "devices" is a ListView, an item whose text
                    // contains the target is clicked instead of any matched view. The loop does
                    // not stop, so the last matching item wins.
                    View list = find(current.get().getWindow().getDecorView(), "devices");
                    int item = -1;
                    for (int i = 0; list instanceof ListView && i < ((ListView) list).getCount(); i++) {
                        if (String.valueOf(((ListView) list).getItemAtPosition(i)).contains(what)) {
                            item = i;
                        }
                    }
                    if (item >= 0) {
                        ((ListView) list).performItemClick(null, item, item);
                    } else if (v != null) {
                        v.performClick();
                    } else {
                        System.out.println("no view " + what);
                    }
                    break;
                }
                case "type":
                    ((EditText) find(current.get().getWindow().getDecorView(), w[1])).setText(w.length > 2 ? w[2] : "");
                    break;
                case "swipe":
                    // Any word other than "left" swipes right.
                    swipe(current.get(), "left".equals(w[1]));
                    break;
                case "rotate":
                    // Flips the orientation qualifier, then recreate rebuilds the activity with
                    // the new configuration through the saved-state lifecycle.
                    RuntimeEnvironment.setQualifiers(current.get().getResources().getConfiguration().orientation
                            == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? "+port" : "+land");
                    current.recreate();
                    break;
                case "date":
                    pick(Integer.parseInt(w[1]), Integer.parseInt(w[2].split("\\s+")[0]), Integer.parseInt(w[2].split("\\s+")[1]));
                    break;
                case "time":
                    pick(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    break;
                case "back":
                    current.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    break;
                case "push":
                    push(line.trim().substring(4).trim());
                    // Lists every active notification, not only those from this push.
                    for (android.app.Notification n : shadowOf((android.app.NotificationManager) RuntimeEnvironment
                            .getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                        System.out.println("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                    }
                    break;
                case "wait":
                    // The seconds may be fractional: "wait 1.5" runs 15 rounds of settle with a
                    // 100 ms sleep after each.
                    for (int i = 0; i < Double.parseDouble(w[1]) * 10; i++) {
                        settle();
                        Thread.sleep(100);
                    }
                    break;
                case "quit":
                    // Returning ends the test as passed; the end of standard input does the same.
                    return;
                default:
                    System.out.println("unknown: " + line);
                }
                // After each command the pending work runs, and any activity the app asked for is
                // started, so "ok" names what is now shown.
                settle();
                Activity shown = nextActivity();
                System.out.println("ok (" + (shown == null ? "-" : shown.getClass().getSimpleName()) + ")");
            } catch (Exception | AssertionError e) {
                System.out.println("failed: " + e);
            }
        }
    }

    public static void main(String[] args) {
        // The exit code is 0 only when the session test passes, so a thrown error gives 1.
        System.exit(JUnitCore.runClasses(AppHost.class).wasSuccessful() ? 0 : 1);
    }
}
