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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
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
 * screen opens, then prints the visible texts of the screen it ends on and draws it to a PNG. Given steps (see perform),
 * it performs them in order as the user would, printing and drawing the screen after each, with the toasts, the intents
 * sent to other apps and the overlay windows since the step before. It also does what the phone's engines do and
 * Robolectric's don't: a page from the stand-in server or given as data finishes loading, and media play as long as
 * their files say.
 * Run by build/start.sh, which passes start.activity, start.extras (key=value;...), start.steps (step;step...).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartProgram.PlayingVideoView.class)
public class StartProgram {
    /** The activity on screen, and all activities started so far (the back stack, oldest first). */
    public static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        begin();
        engines = true;
        ShadowMediaPlayer.setMediaInfoProvider(source -> media(ReflectionHelpers.getField(source, "dataSource")));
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
        engines = false;
        printed = ShadowToast.shownToastCount();
        told = 0;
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
        create(intent);
        return settle();
    }

    private static void create(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.add(shown(Robolectric.buildActivity(type, intent).setup()));
    }

    /**
     * Lets handlers, timers and background work run (simulated seconds), following each activity started. In the start
     * program time passes only while the app has something due within the next seconds (two Backs come close together);
     * after a touch (a tap, a link followed) or as a video begins, 1.5 s at most: the user looks at the screen then, and it is
     * drawn a second later (a control bar that hides 3 s after the touch shows).
     */
    public static Activity settle() throws Exception {
        return settle(false);
    }

    private static Activity settle(boolean touched) throws Exception {
        long look = engines && touched ? touchedAt + LOOK_AFTER_MS : Long.MAX_VALUE;
        for (int quiet = 0; quiet < 10; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (engines && phoneEngines()) look = Math.min(look, android.os.SystemClock.uptimeMillis() + LOOK_AFTER_MS); // a video is looked at as it begins
            long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis(), now = android.os.SystemClock.uptimeMillis();
            long passing = Math.min(1000, look - now);
            if (passing > 0 && (!engines || due != 0 && due - now <= 10000)) shadowOf(Looper.getMainLooper()).idleFor(passing, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : dialogs()) unpadded(dialog);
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

    /** A dialog's window without the status bar's inset, which only Robolectric gives it (it lays every window out from the top). */
    private static void unpadded(Dialog dialog) {
        View decor = dialog.getWindow().getDecorView();
        if (dialog.getWindow().getAttributes().height == ViewGroup.LayoutParams.MATCH_PARENT || !unpadded.add(decor)) return;
        decor.setOnApplyWindowInsetsListener((view, insets) -> view.onApplyWindowInsets(new android.view.WindowInsets.Builder(insets)
                .setInsets(android.view.WindowInsets.Type.statusBars(), android.graphics.Insets.NONE).build()));
        decor.requestApplyInsets();
    }

    private static final java.util.Set<View> unpadded = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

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

    /**
     * tap:id or tap:"text" (a finger on it), type:id=text, back, pick:account (on an outside sign-in screen), row:list=n,
     * swipe:id=left|right|up|down, scroll:list, pull:id, wait:seconds, longtap:id, push:json, picture:file, launch,
     * code:id=address, js:interface.method(args), link:url; README says what each does.
     */
    public static void perform(String step) throws Exception {
        Activity activity = top();
        String arg = step.substring(step.indexOf(':') + 1), id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.substring(arg.indexOf('=') + 1);
        if (outside != null && (step.equals("back") || step.startsWith("pick:"))) {
            Intent request = outside;
            outside = null;
            SignInScreens.answer(outsideFrom, request, step.equals("back") ? null : step.substring(5));
        } else if (step.equals("back")) { // the Back key, to the dialog on top or the screen: its key handling, then its back action
            List<Dialog> shown = dialogs();
            for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
                android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
                if (shown.isEmpty()) activity.dispatchKeyEvent(key);
                else shown.get(shown.size() - 1).dispatchKeyEvent(key);
            }
        } else if (step.equals("launch")) { // the home screen's icon: the app's task again, or its launcher activity anew
            while (!stack.isEmpty() && top().isFinishing()) stack.remove(stack.size() - 1).pause().stop().destroy();
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop().restart().start().resume();
            else { // the splash screen is looked at as it shows, before its countdown ends
                create(launcherIntent());
                for (int i = 0; i < 40; i++, Thread.sleep(100)) shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                return;
            }
        } else if (step.matches("tap:\\d+,\\d+")) { // a point of the screen, as the PNG shows it
            tap(Float.parseFloat(arg.split(",")[0]), Float.parseFloat(arg.split(",")[1]));
        } else if (step.startsWith("tap:\"")) {
            if (!tapOn(arg.substring(1, arg.length() - 1))) System.out.println("   (nothing shows " + arg + ")");
        } else if (step.startsWith("wait:")) {
            run((long) (Double.parseDouble(arg) * 1000));
        } else if (step.startsWith("push:")) { // the push service's stand-in shows the notification; the user taps it
            android.app.Application app = RuntimeEnvironment.getApplication();
            int shown = cn.jpush.android.api.JPushDelivery.deliverNotification(app, app.getString(app.getApplicationInfo().labelRes), "", arg);
            shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(shown).contentIntent.send();
        } else if (step.startsWith("picture:")) { // the camera or picker the app opened answers with the picture
            answerPicture(new File(arg));
        } else if (step.startsWith("js:")) {
            callScript(activity, arg);
        } else if (step.startsWith("link:")) {
            link(arg);
        } else {
            View view = null;
            int viewId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            for (View root : windows()) {
                for (View found : all(root, View.class)) if (found.getId() == viewId && (view == null || reach(found) > reach(view))) view = found;
            }
            if (view == null) throw new IllegalArgumentException("no view " + id + " on " + activity.getClass().getSimpleName());
            if (!view.isShown() || !view.isEnabled()) {
                System.out.println("   (not done: " + id + " is " + (view.isShown() ? "disabled" : "hidden") + ")");
            } else if (step.startsWith("type:")) {
                ((EditText) view).setText(value);
            } else if (step.startsWith("code:")) { // the user reads the newest code sent to the address
                ((EditText) view).setText(code(value));
            } else if (step.startsWith("longtap:")) {
                view.performLongClick();
            } else if (step.startsWith("row:")) {
                row(view, Integer.parseInt(value));
            } else if (step.startsWith("swipe:")) { // a fling across most of the view
                float dx = value.equals("left") ? -0.8f : value.equals("right") ? 0.8f : 0, dy = value.equals("up") ? -0.8f : value.equals("down") ? 0.8f : 0;
                move(view, view.getWidth() * (0.5f - dx / 2), view.getHeight() * (0.5f - dy / 2), view.getWidth() * dx, view.getHeight() * dy, 10);
            } else if (step.startsWith("scroll:")) { // flings up until the list is at its end
                View list = list(view);
                for (int i = 0; i < 30 && list.canScrollVertically(1); i++) move(list, list.getWidth() / 2f, list.getHeight() * 0.8f, 0, -list.getHeight() * 0.6f, 10);
                move(list, list.getWidth() / 2f, list.getHeight() * 0.8f, 0, -list.getHeight() * 0.3f, 10); // and once more at the end
            } else if (step.startsWith("pull:")) { // a slow pull down from the top
                move(view, view.getWidth() / 2f, view.getHeight() * 0.2f, 0, view.getHeight() * 0.5f, 40);
            } else {
                press(view);
            }
        }
        settle(step.startsWith("tap:") || step.startsWith("row:") || step.startsWith("link:")); // a touch is looked at right after
    }

    /** Taps the visible view showing the text (a link inside a text: the link), in the topmost window that shows it. */
    public static boolean tapOn(String text) throws Exception {
        for (int pass = 0; pass < 2; pass++) for (View root : windows()) { // on the screen, else anywhere shown (scrolled away)
            for (View view : all(root, TextView.class)) {
                CharSequence shown = ((TextView) view).getText();
                if (pass == 0 ? !onScreen(view) : !view.isShown()) continue;
                if (shown.toString().trim().equals(text)) return press(view);
                if (!(shown instanceof android.text.Spanned)) continue;
                android.text.Spanned spans = (android.text.Spanned) shown;
                for (android.text.style.ClickableSpan link : spans.getSpans(0, spans.length(), android.text.style.ClickableSpan.class)) {
                    if (spans.subSequence(spans.getSpanStart(link), spans.getSpanEnd(link)).toString().trim().equals(text)) {
                        touchedAt = android.os.SystemClock.uptimeMillis();
                        link.onClick(view);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Whether the view is shown and some of it is on the screen (not a pager's page beside it). */
    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** How well a finger reaches the view: 2 on the screen, 1 shown but elsewhere (scrolled away), 0 hidden. */
    private static int reach(View view) {
        return onScreen(view) ? 2 : view.isShown() ? 1 : 0;
    }

    /** A finger on the middle of the visible part of the view (scrolled into view): whatever takes touches there gets it. */
    public static boolean press(View view) {
        if (view.getRootView().isLayoutRequested()) shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS); // as last drawn
        android.graphics.Rect shown = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        if (view.isShown() && !view.getGlobalVisibleRect(new android.graphics.Rect())) view.requestRectangleOnScreen(shown, true);
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) return false;
        int[] at = place(view.getRootView());
        return tap(at[0] + shown.exactCenterX(), at[1] + shown.exactCenterY());
    }

    /** A finger down and up at (x, y) of the screen, in the topmost window there or the modal one above it; the frames after it drawn. */
    public static boolean tap(float x, float y) {
        for (View root : windows()) {
            int[] at = place(root);
            boolean modal = (((android.view.WindowManager.LayoutParams) root.getLayoutParams()).flags & (android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0; // (a dialog: a touch outside it may close it)
            if (!modal && (x < at[0] || y < at[1] || x >= at[0] + root.getWidth() || y >= at[1] + root.getHeight())) continue;
            long down = android.os.SystemClock.uptimeMillis();
            touchedAt = down;
            touch(root, down, down, android.view.MotionEvent.ACTION_DOWN, x - at[0], y - at[1]);
            touch(root, down, down + 50, android.view.MotionEvent.ACTION_UP, x - at[0], y - at[1]);
            frames(root);
            return true;
        }
        return false;
    }

    /** Where the window's corner is on the screen (as the PNG shows it): where its gravity and x, y put it, moved inside the screen. */
    public static int[] place(View root) {
        android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
        android.graphics.Rect at = new android.graphics.Rect(), screen = new android.graphics.Rect(0, 0, top().getWindow().getDecorView().getWidth(), top().getWindow().getDecorView().getHeight());
        android.view.Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), screen, params.x, params.y, at, root.getLayoutDirection());
        if ((params.flags & android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) android.view.Gravity.applyDisplay(params.gravity, screen, at);
        return new int[]{at.left, at.top};
    }

    /** Row n (from 1, after the list's headers) of the list or recycler view in the view, scrolled a third down the list and tapped. */
    private static void row(View view, int n) throws Exception {
        View list = list(view);
        int at = n - 1 + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
        if (list instanceof android.widget.AbsListView) ((android.widget.AbsListView) list).setSelectionFromTop(at, list.getHeight() / 3); // (a bar may slide in at the top)
        else ((androidx.recyclerview.widget.RecyclerView) list).scrollToPosition(at);
        frames(list.getRootView());
        settle(); // what the rows show loads before the finger comes
        View row = list instanceof android.widget.AbsListView ? ((android.widget.AbsListView) list).getChildAt(at - ((android.widget.AbsListView) list).getFirstVisiblePosition())
                : ((androidx.recyclerview.widget.RecyclerView) list).getLayoutManager().findViewByPosition(at);
        System.out.println("   (row " + n + " of " + list.getClass().getSimpleName() + (row == null ? ": none" : ": " + String.join(" / ", texts(row))) + ")");
        if (row != null) press(row);
    }

    /** The list or recycler view that the view is or holds (a pull-to-refresh list holds one). */
    private static View list(View view) {
        for (View list : all(view, View.class)) {
            if (list instanceof android.widget.AbsListView || list instanceof androidx.recyclerview.widget.RecyclerView) return list;
        }
        return view;
    }

    /** The camera writes the picture to the place the app named, or the picker hands the picture back. */
    private static void answerPicture(File picture) throws Exception {
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent request = sent.get(i);
            if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
                android.net.Uri to = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
                Object paths = ReflectionHelpers.callStaticMethod(androidx.core.content.FileProvider.class, "getPathStrategy",
                        ReflectionHelpers.ClassParameter.from(Context.class, top()), ReflectionHelpers.ClassParameter.from(String.class, to.getAuthority()));
                File file = ReflectionHelpers.callInstanceMethod(paths, "getFileForUri", ReflectionHelpers.ClassParameter.from(android.net.Uri.class, to));
                java.nio.file.Files.copy(picture.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING); // the provider's file
                shadowOf(top()).receiveResult(request, Activity.RESULT_OK, null);
                return;
            } else if (Intent.ACTION_PICK.equals(request.getAction()) || Intent.ACTION_GET_CONTENT.equals(request.getAction())) {
                shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse(picture.getAbsolutePath())));
                return;
            }
        }
        System.out.println("   (no camera or picture picker open)");
    }

    /** What the shown page's script calls: interface.method('arg', ...) on the object the screen added to its WebView. */
    private static void callScript(Activity activity, String call) throws Exception {
        String name = call.substring(0, call.indexOf('.')), method = call.substring(call.indexOf('.') + 1, call.indexOf('('));
        List<Object> args = new ArrayList<>(); // 'text' or "text", each
        java.util.regex.Matcher quoted = java.util.regex.Pattern.compile("'([^']*)'|\"([^\"]*)\"").matcher(call.substring(call.indexOf('(')));
        while (quoted.find()) args.add(quoted.group(1) != null ? quoted.group(1) : quoted.group(2));
        for (View web : all(activity.getWindow().getDecorView(), android.webkit.WebView.class)) {
            Object bridge = shadowOf((android.webkit.WebView) web).getJavascriptInterface(name);
            for (java.lang.reflect.Method m : bridge == null ? new java.lang.reflect.Method[0] : bridge.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.size()) {
                    m.setAccessible(true);
                    m.invoke(bridge, args.toArray());
                    return;
                }
            }
        }
        System.out.println("   (no page offers " + name + "." + method + ")");
    }

    /** A tap on a link to the url in the shown page: its WebViewClient may take it, else the WebView loads it. */
    private static void link(String url) {
        android.webkit.WebView web = null;
        for (View root : windows()) for (View found : all(root, android.webkit.WebView.class)) if (found.isShown()) web = (android.webkit.WebView) found;
        if (web == null) throw new IllegalArgumentException("no page shows on " + top().getClass().getSimpleName());
        android.webkit.WebResourceRequest tap = (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(android.webkit.WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{android.webkit.WebResourceRequest.class}, (proxy, m, args) -> m.getName().equals("getUrl") ? android.net.Uri.parse(url)
                        : m.getName().equals("getMethod") ? "GET" : m.getName().equals("getRequestHeaders") ? new java.util.HashMap<String, String>() : !m.getName().equals("isRedirect"));
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        touchedAt = android.os.SystemClock.uptimeMillis();
        if (client == null || !client.shouldOverrideUrlLoading(web, tap)) web.loadUrl(url);
    }

    /**
     * The phone's engines: the web engine tells the screen's WebViewClient that a page from the stand-in server, or one
     * given as data, started and finished loading; the window makes a SurfaceView's surface; the media player prepares a VideoView's
     * video, with the length read from the file. Whether a video began.
     */
    private static boolean phoneEngines() {
        boolean began = false;
        for (View view : all(top().getWindow().getDecorView(), View.class)) {
            Object was = done.get(view);
            if (view instanceof android.webkit.WebView && shadowOf((android.webkit.WebView) view).getWebViewClient() != null) {
                org.robolectric.shadows.ShadowWebView page = shadowOf((android.webkit.WebView) view);
                org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = page.getLastLoadDataWithBaseURL();
                List<Object> now = java.util.Arrays.asList(page.getLastLoadedUrl(), data); // a new load of an address or of data
                boolean asData = data != null && (was == null || ((List<?>) was).get(1) != data);
                String url = asData ? (data.baseUrl == null || data.baseUrl.isEmpty() ? "about:blank" : data.baseUrl) : page.getLastLoadedUrl();
                done.put(view, now);
                if (!now.equals(was) && (asData || url != null && url.matches("https?://[^/]*\\.example([:/].*)?"))) {
                    page.getWebViewClient().onPageStarted((android.webkit.WebView) view, url, null);
                    page.getWebViewClient().onPageFinished((android.webkit.WebView) view, url);
                }
            } else if (view instanceof android.widget.VideoView && shadowOf((android.widget.VideoView) view).getOnPreparedListener() != null) {
                String url = shadowOf((android.widget.VideoView) view).getVideoPath();
                ShadowMediaPlayer.MediaInfo video = url == null || url.equals(was) ? null : media(url);
                done.put(view, url);
                if (video == null) continue;
                shadowOf((android.widget.VideoView) view).setDuration(video.duration);
                shadowOf((android.widget.VideoView) view).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
                began = true;
            } else if (view instanceof android.view.SurfaceView && !(view instanceof android.widget.VideoView) && done.put(view, "made") == null) {
                for (android.view.SurfaceHolder.Callback made : shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) made.surfaceCreated(((android.view.SurfaceView) view).getHolder());
            }
        }
        return began;
    }

    /** What the phone's media player finds in a file or at an address: the length in the MP4's 'mvhd' box, else nothing it plays. */
    private static ShadowMediaPlayer.MediaInfo media(String source) {
        try (java.io.InputStream in = source.matches("https?:.*") ? new java.net.URL(source).openStream() : new java.io.FileInputStream(source.replaceFirst("^file://", ""))) {
            byte[] b = in.readAllBytes();
            for (int i = 4; i + 36 <= b.length; i++) {
                if (b[i] != 'm' || b[i + 1] != 'v' || b[i + 2] != 'h' || b[i + 3] != 'd') continue;
                java.nio.ByteBuffer box = java.nio.ByteBuffer.wrap(b, i + (b[i + 4] == 1 ? 24 : 16), 12); // version 1: 64-bit times
                long scale = box.getInt() & 0xffffffffL, length = b[i + 4] == 1 ? box.getLong() : box.getInt() & 0xffffffffL;
                return new ShadowMediaPlayer.MediaInfo((int) (length * 1000 / scale), 500);
            }
        } catch (java.io.IOException e) {
            // not there: nothing to play
        }
        return null;
    }

    /** The phone's player behind a VideoView: while it plays, its place moves with the clock; at the end it stops and tells the app. */
    @Implements(android.widget.VideoView.class)
    public static class PlayingVideoView extends ShadowVideoView {
        private final android.os.Handler clock = new android.os.Handler(Looper.getMainLooper());
        private final Runnable end = () -> {
            pause();
            if (getOnCompletionListener() != null) getOnCompletionListener().onCompletion(new android.media.MediaPlayer());
        };
        /** When it last began to play on from the place held (the shadow's position). */
        private long since;

        @Implementation protected void start() { hold(); super.start(); play(); }
        @Implementation protected void pause() { hold(); super.pause(); }
        @Implementation protected void suspend() { hold(); super.suspend(); }
        @Implementation protected void stopPlayback() { hold(); super.stopPlayback(); }
        @Implementation protected void seekTo(int ms) { hold(); super.seekTo(ms); play(); }
        @Override public void setDuration(int ms) { hold(); super.setDuration(ms); play(); } // prepared: the length is known

        @Implementation
        protected int getCurrentPosition() {
            if (!isPlaying() || getDuration() <= 0) return super.getCurrentPosition();
            return (int) Math.min(getDuration(), super.getCurrentPosition() + android.os.SystemClock.uptimeMillis() - since);
        }

        private void hold() {
            super.seekTo(getCurrentPosition());
            clock.removeCallbacks(end);
        }

        private void play() {
            since = android.os.SystemClock.uptimeMillis();
            if (isPlaying() && getDuration() > 0) clock.postDelayed(end, getDuration() - super.getCurrentPosition());
        }
    }

    /** When the finger last came down, or a link was followed. */
    private static long touchedAt;
    /** How long after a touch, or a video's beginning, the user looks at the screen (its texts; it is drawn a second later). */
    private static final long LOOK_AFTER_MS = 1500;
    private static final java.util.Map<View, Object> done = new java.util.WeakHashMap<>();
    /** Whether the phone's engines run (the start program), beyond what Robolectric does; the tests do these themselves. */
    private static boolean engines;

    /** The messages the stand-in server's mailbox holds for an e-mail address or "+area number", oldest first. */
    public static String[] mailbox(String address) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://mailbox.example/"
                + java.net.URLEncoder.encode(address, "UTF-8").replace("+", "%20")).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("\n");
        }
    }

    /** The 6-digit code in the newest message to the address; "captcha": what the captcha picture the app fetched last shows. */
    public static String code(String address) throws Exception {
        List<StandInServer.Request> log = StandInServer.start().log;
        for (int i = log.size() - 1; i >= 0 && address.equals("captcha"); i--) {
            if (log.get(i).path.endsWith("/getVerificationCode.jsp")) address = "captcha/" + log.get(i).param("imageKey");
        }
        String[] messages = mailbox(address);
        return messages[messages.length - 1].replaceAll(".*?(\\d{6}).*", "$1");
    }

    /** Lets the phone run for ms of its time, a fifth of a second at a time, the player's thread keeping pace with the clock. */
    public static void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 200) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            for (Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().startsWith("ExoPlayer:Playback")) shadowOf(looper).idle();
            }
            Thread.sleep(engines ? 100 : 2); // the start: what loads from the server has time to come
        }
    }

    /** A finger put down at the middle of the view, moved by dx, dy in ten steps over 200 ms, and lifted; then the phone runs on. */
    public static void drag(View view, float dx, float dy) throws Exception {
        move(view, view.getWidth() / 2f, view.getHeight() / 2f, dx, dy, 10);
        settle();
    }

    /** A finger put down at (x, y) in the view, moved by dx, dy in steps of 20 ms, and lifted; the frames after it drawn. */
    private static void move(View view, float x, float y, float dx, float dy, int steps) {
        float[] at = inWindow(view);
        x += at[0];
        y += at[1];
        View root = view.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        touch(root, down, down, android.view.MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= steps && (dx != 0 || dy != 0); step++) {
            android.os.SystemClock.sleep(20);
            touch(root, down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x + dx * step / steps, y + dy * step / steps);
        }
        touch(root, down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x + dx, y + dy);
        frames(root);
    }

    /** Where the view's corner is in its window, as touches see it (a window below the status bar starts lower). */
    public static float[] inWindow(View view) {
        int[] at = new int[2], window = new int[2];
        view.getLocationInWindow(at);
        view.getRootView().getLocationInWindow(window);
        return new float[]{at[0] - window[0], at[1] - window[1]};
    }

    public static void touch(View root, long down, long time, int action, float x, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, time, action, x, y, 0);
        if (root == top().getWindow().getDecorView()) top().dispatchTouchEvent(event);
        else root.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Bitmap screen;

    /** The phone draws the screen every 16 ms: what scrolls or flings after the finger is lifted moves on. */
    public static void frames(View root) {
        if (screen == null || screen.getWidth() != root.getWidth() || screen.getHeight() != root.getHeight()) {
            screen = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(screen);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            root.draw(canvas);
        }
    }

    /** The windows on screen, topmost first: the overlay windows (the mini player), the popups, the dialogs, the screen on top. */
    public static List<View> windows() {
        List<View> roots = overlays(), popups = shown(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        for (int i = popups.size() - 1; i >= 0; i--) roots.add(popups.get(i));
        List<Dialog> shown = dialogs();
        for (int i = shown.size() - 1; i >= 0; i--) roots.add(shown.get(i).getWindow().getDecorView());
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The app's shown overlay windows (the floating mini player), as the window manager holds them. */
    public static List<View> overlays() {
        return shown(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    }

    /** The shown windows of the type that the window manager holds, oldest first (popups: those of the screen on top). */
    private static List<View> shown(int type) {
        List<View> shown = new ArrayList<>();
        android.view.WindowManager manager = (android.view.WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(manager)).getViews()) {
            android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof android.view.WindowManager.LayoutParams && view.isShown() && ((android.view.WindowManager.LayoutParams) params).type == type
                    && (type != android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL || activityOf(view.getContext()) == top())) shown.add(view);
        }
        return shown;
    }

    /** The views of the type in the tree, in layout order. */
    public static List<View> all(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The visible texts of the screen on top, in layout order. */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        List<View> windows = windows(), overlays = overlays();
        for (int i = windows.size() - 1; i >= 0; i--) if (!overlays.contains(windows.get(i))) collect(windows.get(i), texts);
        return texts;
    }

    /** The visible texts of a window's views, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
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

    /** The toasts and the sent intents printed so far. */
    private static int printed, told;

    private static void show(String label) throws Exception {
        Activity activity = top();
        System.out.println("== " + label + ": " + (activity.isFinishing() ? "the home screen (the app has closed its screens)" : activity.getClass().getName()));
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; printed < toasts.size(); printed++) System.out.println("   [toast] " + ReflectionHelpers.getField(shadowOf(toasts.get(printed)), "text"));
        for (; told < sent.size(); told++) {
            Intent intent = sent.get(told), inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("   [sent] " + (inner != null ? inner : intent).toUri(0));
        }
        if (activity.isFinishing()) return;
        for (String text : texts()) System.out.println("   " + text);
        for (View overlay : overlays()) for (String text : texts(overlay)) System.out.println("   [overlay] " + text);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas); // a first frame starts what fades in or settles as the screen is drawn (pictures, pagers)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        bitmap.eraseColor(0);
        root.draw(canvas); // the screen a second later
        List<View> windows = windows();
        for (int i = windows.size() - 2; i >= 0; i--) { // the dialogs, popups and overlays where they show
            int[] at = place(windows.get(i));
            canvas.save();
            canvas.translate(at[0], at[1]);
            windows.get(i).draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("start.out", "target/start"), label.replaceAll("[^A-Za-z0-9]+", "_") + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("   (drawn to " + png.getAbsolutePath() + ")");
    }
}
