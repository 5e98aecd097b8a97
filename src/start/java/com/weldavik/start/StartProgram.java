package com.weldavik.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part: creates the Application from the manifest (Robolectric does), starts the launcher activity with
 * the launcher intent, or the activity and extras given, lets handlers and timers run, follows each activity that the
 * screen opens, then prints the visible texts of the screen it ends on and draws it to a PNG. Given steps (tap:id,
 * type:id=text, back), it performs them in order, printing and drawing the screen after each.
 * Run by build/start.sh, which passes start.activity, start.extras (key=value;...), start.steps (step;step...).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    /** The activity on screen, and all activities started so far (the back stack, oldest first). */
    public static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        begin();
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = launcherIntent();
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name.contains(".") ? name : "com.weldavik.activity." + name);
            for (String extra : System.getProperty("start.extras", "").split(";")) {
                if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        open(intent);
        show("start");
        int n = 0;
        for (String step : System.getProperty("start.steps", "").split(";")) {
            if (step.isEmpty()) continue;
            perform(step);
            show("step" + (++n) + " " + step);
        }
    }

    /** What the phone has before the app starts: the stand-in server up, the overlay permission granted. */
    public static void begin() throws Exception {
        StandInServer.start();
        ShadowSettings.setCanDrawOverlays(true);
        stack.clear();
        answered = null;
    }

    /** The launcher intent, as the home screen sends it. */
    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).getComponentInfo().getComponentName());
    }

    /** Starts the activity of the intent and follows the screens it opens until nothing more happens. */
    public static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
        return settle();
    }

    /** Lets handlers, timers and background work run (simulated seconds), following each activity started. */
    public static Activity settle() throws Exception {
        for (int quiet = 0; quiet < 10; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            answerPermissionRequest();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ComponentName component = next.getComponent();
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
                stack.add(Robolectric.buildActivity(type, next).setup());
                quiet = 0;
            }
            while (stack.size() > 1 && top().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(stack.size() - 1).resume();
            }
        }
        return top();
    }

    public static Activity top() { return stack.get(stack.size() - 1).get(); }

    /** The user answers "allow" to a runtime permission prompt of the screen on top. */
    private static void answerPermissionRequest() {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null || request == answered) return;
        answered = request;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static ShadowActivity.PermissionsRequest answered;

    /** The dialogs showing over the screen on top, oldest first. */
    public static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getOwnerActivity() == top()) showing.add(dialog);
        }
        return showing;
    }

    /** tap:idName, type:idName=text, back */
    public static void perform(String step) throws Exception {
        Activity activity = top();
        if (step.equals("back")) {
            activity.onBackPressed();
        } else {
            String arg = step.substring(step.indexOf(':') + 1);
            String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            int viewId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            View view = null;
            List<Dialog> dialogs = dialogs();
            for (int i = dialogs.size() - 1; i >= 0 && view == null; i--) view = dialogs.get(i).findViewById(viewId);
            if (view == null) view = activity.findViewById(viewId);
            if (view == null) throw new IllegalArgumentException("no view " + id + " on " + activity.getClass().getSimpleName());
            if (step.startsWith("type:")) ((EditText) view).setText(arg.substring(arg.indexOf('=') + 1));
            else view.performClick();
        }
        settle();
    }

    /** The visible texts of the screen on top, in layout order. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(top().getWindow().getDecorView(), texts);
        for (Dialog dialog : dialogs()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static void show(String label) throws Exception {
        Activity activity = top();
        System.out.println("== " + label + ": " + activity.getClass().getName());
        for (String text : texts()) System.out.println("   " + text);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View window = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("start.out", "target/start"), label.replaceAll("[^A-Za-z0-9]+", "_") + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("   (drawn to " + png.getAbsolutePath() + ")");
    }
}
