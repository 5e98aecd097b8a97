package com.weldavik.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.SignInScreens;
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

    /** What the phone has before the app starts: the stand-in server up, the overlay and install-time permissions granted. */
    public static void begin() throws Exception {
        StandInServer.start();
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi"); // the phone's status bar (Robolectric's has none)
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(systemUi, "systemUiForDefaultDisplay"), "setStatusBarBehavior",
                ReflectionHelpers.ClassParameter.from(Class.forName(systemUi.getName() + "$StatusBarBehavior"), ReflectionHelpers.getStaticField(systemUi, "STANDARD_STATUS_BAR")));
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's shared storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET", // granted on install
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE", "android.permission.WAKE_LOCK");
        bindable("com.zenmenix.player.audio.AudioService"); // the audio player's service
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName(); // the app's default process
        try {
            androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication());
        } catch (IllegalStateException notYet) { // the phone starts the manifest's startup provider, which starts WorkManager
            Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.weldavik.androidx-startup");
        }
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED); // online, on Wi-Fi
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        stack.clear();
        sent.clear();
        answered = null;
        outside = null;
    }

    /** The phone creates a bound service when the app binds to it; Robolectric only hands over a binder it was given. */
    private static void bindable(String name) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, name);
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(name);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(),
                Robolectric.buildService(type, intent).create().get().onBind(intent));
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
        stack.add(shown(Robolectric.buildActivity(type, intent).setup()));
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
            if (next != null && SignInScreens.isOutside(next)) {
                outside = next;
                outsideFrom = top();
            } else if (next != null && next.getComponent() != null) {
                ComponentName component = next.getComponent();
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
                stack.add(shown(Robolectric.buildActivity(type, next).setup()));
                quiet = 0;
            } else if (next != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                sent.add(next); // (a permission prompt is answered above)
            }
            while (stack.size() > 1 && top().isFinishing()) {
                returnResult(top(), stack.get(stack.size() - 2).get());
                stack.remove(stack.size() - 1).pause().stop().destroy();
                stack.get(stack.size() - 1).resume();
            }
            android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
            task.topActivity = top().getComponentName(); // the task list the system keeps: the screen on top
            shadowOf((android.app.ActivityManager) top().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
        }
        return top();
    }

    /** What the window manager tells an activity it shows: its window is visible and has the focus. */
    public static ActivityController<? extends Activity> shown(ActivityController<? extends Activity> activity) {
        Object root = activity.get().getWindow().getDecorView().getViewRootImpl();
        if (root != null) ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mWindowVisibility", View.VISIBLE);
        return activity.windowFocusChanged(true);
    }

    public static Activity top() { return stack.get(stack.size() - 1).get(); }

    /** The phone hands the result of a finished activity to the one that started it for a result. */
    private static void returnResult(Activity done, Activity caller) {
        try {
            shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: no result to hand back
        }
    }

    /** What the app asked other apps to show (share sheet, mail, photo picker, camera), oldest first. */
    public static final List<Intent> sent = new ArrayList<>();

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
            if (dialog.isShowing() && (dialog.getOwnerActivity() == top() || activityOf(dialog.getContext()) == top())) showing.add(dialog);
        }
        return showing;
    }

    /** The activity a dialog was made for (a plain Dialog has no owner, only its activity as context). */
    private static Activity activityOf(Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** An outside sign-in screen the app opened for a result (see SignInScreens), answered by pick:account or back. */
    private static Intent outside;
    private static Activity outsideFrom;

    /** tap:idName, type:idName=text, back, pick:account (on an outside sign-in screen) */
    public static void perform(String step) throws Exception {
        Activity activity = top();
        if (outside != null && (step.equals("back") || step.startsWith("pick:"))) {
            Intent request = outside;
            outside = null;
            SignInScreens.answer(outsideFrom, request, step.equals("back") ? null : step.substring(5));
        } else if (step.equals("back")) { // the Back key: the screen's key handling first, then its back action
            activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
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
        root.draw(canvas); // a first frame starts what fades in or settles as the screen is drawn (pictures, pagers)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        bitmap.eraseColor(0);
        root.draw(canvas); // the screen a second later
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
