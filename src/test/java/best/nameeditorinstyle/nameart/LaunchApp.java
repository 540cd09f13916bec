/*
 * Keeps two stacks in step: the activities as a device would stack them and, at the same depths,
 * the requests that started them. settle drives the main looper in 10 ms steps and after each step
 * inspects the front activity: it pushes any activity of this package that the front one started,
 * records an outside pick request, or pops a finishing activity and hands its result to the one
 * beneath. run starts the launcher activity, settles, and then applies each action to whichever
 * activity is in front at that moment, settling 50 ms after each.
 */
package best.nameeditorinstyle.nameart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import best.nameeditorinstyle.nameart.crop.CropImage11Test;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Not a test: starts the app. Launches the manifest's launcher activity and runs the main looper
 * as time passes. When the activity in front starts one of the app's activities, that one is built
 * from the intent and put in front; when it finishes, the one below comes back and gets its result,
 * as on a device. Runs the actions in -Dapp.actions (comma separated): click:ID (in the front
 * activity, else in its dialog), wait:MS, grant:PERMISSION, pick:IMAGE_FILE (answers the photo picker the front activity opened),
 * type:TEXT (into the focused field, as on the soft keyboard), back, shot:FILE.png (under target/app-run/), dump. Left out of the normal run:
 * mvn -q test -Dtest=LaunchApp -Dapp.actions=wait:5000,dump,shot:home.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    /**
     * The head is the front activity; the bottom one is never popped.
     */
    private final Deque<Activity> stack = new ArrayDeque<>();
    /**
     * Parallel to stack; each entry's requestCode decides whether the activity below gets a result
     * when that activity finishes.
     */
    private final Deque<ShadowActivity.IntentForResult> starts = new ArrayDeque<>();
    /**
     * The last ACTION_PICK that left the app; pick: answers it, so a picker must have been opened
     * before a pick action runs.
     */
    private ShadowActivity.IntentForResult pickRequest;
    /**
     * Set by type: and cleared by the next back, which then goes to the field instead of the
     * activity.
     */
    private boolean keyboardUp;

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // On a device the public Pictures folder lies under external storage, where FileProvider's
        // external-path looks; Robolectric puts it elsewhere unless told.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // requestCode -1 marks a plain start, the value settle skips when handing back results.
        start(new ShadowActivity.IntentForResult(launch, -1, null));
        settle(300);
        for (String action : System.getProperty("app.actions", "wait:5000,dump,shot:launch.png").split(",")) {
            action = action.trim();
            // The text after the first colon. Actions without a colon, such as back or dump, get
            // the whole action here and do not use it.
            String arg = action.substring(action.indexOf(':') + 1);
            Activity front = stack.peek();
            if (action.startsWith("click:")) {
                // The name is looked up as an id resource of this package, so click:X finds
                // R.id.X.
                int id = ctx.getResources().getIdentifier(arg, "id", ctx.getPackageName());
                View v = front.findViewById(id);
                if (v == null) {
                    // Not in the activity: a dialog in front of it, such as a confirm
                    v = ShadowDialog.getLatestDialog().findViewById(id);
                }
                System.out.println("[app] click " + arg + " -> " + v.performClick());
            } else if (action.startsWith("wait:")) {
                settle(Long.parseLong(arg));
            } else if (action.startsWith("grant:")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(arg);
            } else if (action.startsWith("pick:")) {
                // The picker is outside the app: a stand-in media store answers its _data column.
                Robolectric.setupContentProvider(CropImage11Test.PickedImages.class, "picker");
                Intent picked = new Intent().setData(Uri.parse("content://picker" + new File(arg).getAbsolutePath()));
                // Delivered against the intent the activity started, as the picker's own result
                // would be.
                shadowOf(front).receiveResult(pickRequest.intent, Activity.RESULT_OK, picked);
            } else if (action.startsWith("type:")) {
                ((TextView) focused(front.getWindow().getDecorView())).setText(arg);
                keyboardUp = true;
            } else if (action.equals("back")) {
                if (keyboardUp) {
                    // The soft keyboard takes the back press; the focused field sees it first.
                    View decor = front.getWindow().getDecorView();
                    decor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    decor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    keyboardUp = false;
                } else {
                    front.onBackPressed();
                }
            } else if (action.startsWith("shot:")) {
                File out = new File("target/app-run", arg);
                out.getParentFile().mkdirs();
                View root = front.getWindow().getDecorView();
                // Drawn at the decor view's laid-out size, which follows the configured 360x640 dp
                // screen at xhdpi, two pixels per dp.
                Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bm));
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                System.out.println("[app] screenshot " + out.getAbsolutePath());
            } else if (action.equals("dump")) {
                dump(front.getWindow().getDecorView(), "");
            }
            // Gives each action's effects, such as a started or finished activity, time to be
            // picked up before the next action.
            settle(50);
        }
    }

    private void start(ShadowActivity.IntentForResult start) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(start.intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume with the intent that
        // started it.
        stack.push(Robolectric.buildActivity(cls, start.intent).setup().get());
        starts.push(start);
        System.out.println("[app] front: " + cls.getSimpleName());
    }

    /** Runs the main looper for millis of app time, following the activity in front. */
    private void settle(long millis) throws Exception {
        // millis is app time in 10 ms steps: wait:300 is 30 steps, and a value not divisible by 10
        // rounds up, 305 giving 31.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // A short real-time pause on each step, so work on other threads can move along while
            // the looper's clock jumps ahead.
            Thread.sleep(2);
            Activity front = stack.peek();
            // Each call takes one recorded start, so at most one start or finish is handled per
            // step and a burst is spread over the following steps.
            ShadowActivity.IntentForResult next = shadowOf(front).getNextStartedActivityForResult();
            if (next != null) {
                // Only an explicit intent to this package becomes a new front activity; anything
                // else, whether implicit or for another app, is logged and left alone.
                if (next.intent.getComponent() != null && next.intent.getComponent().getPackageName().equals(front.getPackageName())) {
                    start(next);
                } else {
                    pickRequest = Intent.ACTION_PICK.equals(next.intent.getAction()) ? next : pickRequest;
                    System.out.println("[app] leaves the app: " + next.intent);
                }
            } else if (front.isFinishing() && stack.size() > 1) {
                stack.pop();
                ShadowActivity.IntentForResult finished = starts.pop();
                System.out.println("[app] front: " + stack.peek().getClass().getSimpleName());
                // Only a start made for a result, with requestCode 0 or more, passes the finished
                // activity's code and data back; front here is still the popped activity.
                if (finished.requestCode >= 0) {
                    shadowOf(stack.peek()).receiveResult(finished.intent, shadowOf(front).getResultCode(), shadowOf(front).getResultIntent());
                }
            }
        }
    }

    /**
     * Depth-first, children before their parent; returns the first focused view found, or null.
     */
    private static View focused(View v) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = focused(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return v.isFocused() ? v : null;
    }

    private static void dump(View v, String indent) {
        String id = "";
        // Views without an id report -1, so only assigned ids are named.
        if (v.getId() > 0) {
            try {
                id = " id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String shown = v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println("[app] " + indent + v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight() + shown);
        // Children of a gone group are left out, since none of them is shown.
        if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
