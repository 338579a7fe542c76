package com.milalix.youxt;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host: launches the manifest's launcher activity against the replacement
 * server (AppTestRunner) and reads commands from standard input:
 * screen | click ID [N] | text ID VALUE | back | wait [SECONDS] | shot FILE | start CLASS [KEY=VALUE ...] | quit
 * It follows each activity that the app starts and finishes.
 */
@RunWith(AppTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(AppHost.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The activities as the app stacks them, newest last, with the request code each was started with. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private String lastToast;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle(3);
        System.out.println("ready: " + top().getClass().getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "screen": dump(root(), ""); break;
                    case "click": click(w[1], w.length > 2 ? Integer.parseInt(w[2]) : -1); settle(1); break;
                    case "text": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "back": top().onBackPressed(); settle(1); break;
                    case "wait": settle(w.length > 1 ? Double.parseDouble(w[1]) : 2); break;
                    case "shot": shot(w[1]); break;
                    case "start": start(line.trim().split("\\s+")); settle(2); break;
                    case "quit": return;
                    case "": break;
                    default: System.out.println("commands: screen | click ID [N] | text ID VALUE | back | wait [S] | shot FILE | start CLASS [K=V ...] | quit");
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            if (stack.isEmpty()) {
                System.out.println("the app has closed");
                return;
            }
            System.out.println("on " + top().getClass().getSimpleName());
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void open(Intent intent, int requestCode) throws Exception {
        ComponentName c = intent.getComponent();
        if (c == null) {
            System.out.println("intent not handled here: " + intent);
            return;
        }
        Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (!stack.isEmpty()) stack.get(stack.size() - 1).stop();
        stack.add(controller);
        requestCodes.add(requestCode);
        System.out.println("started " + cls.getSimpleName());
    }

    private void start(String[] words) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String name = words[1].startsWith(".") ? app.getPackageName() + words[1] : words[1];
        Intent intent = new Intent().setClassName(app, name);
        for (int i = 2; i < words.length; i++) {
            String[] kv = words[i].split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        open(intent, -1);
    }

    /** Runs the main looper (advancing its clock) and the app's background work, and follows activities. */
    private void settle(double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            follow();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
        android.widget.Toast latest = ShadowToast.getLatestToast();
        String toast = latest == null ? null
                : latest.getView() != null ? text(latest.getView()) : ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
    }

    private void follow() throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        ShadowActivity.IntentForResult next;
        while ((next = shadowApp.getNextStartedActivityForResult()) != null) {
            open(next.intent, next.requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) continue;
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> controller = stack.remove(i);
            int requestCode = requestCodes.remove(i);
            if (!activity.isDestroyed()) {
                if (wasTop) controller.pause();
                controller.stop().destroy();
            }
            System.out.println("finished " + activity.getClass().getSimpleName());
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (requestCode >= 0) {
                    ShadowActivity finished = shadowOf(activity);
                    shadowOf(below.get()).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                below.restart().start().resume();
            }
        }
    }

    /** The window on top: a showing dialog or popup, else the top activity's. */
    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) return popup.getContentView();
        return top().getWindow().getDecorView();
    }

    private View find(String idName) {
        View view = findIn(root(), idName);
        if (view == null) view = findIn(top().getWindow().getDecorView(), idName);
        if (view == null) throw new IllegalArgumentException("no view " + idName);
        return view;
    }

    private static View findIn(View v, String idName) {
        if (idName.equals(idName(v)) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findIn(((ViewGroup) v).getChildAt(i), idName);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks a view, or the item N of a list or recycler view. */
    private void click(String idName, int item) {
        View view = find(idName);
        if (item < 0) {
            view.performClick();
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            View child = list.getChildAt(item - list.getFirstVisiblePosition());
            list.performItemClick(child, item, list.getItemIdAtPosition(item));
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).findViewHolderForAdapterPosition(item).itemView.performClick();
        } else {
            ((ViewGroup) view).getChildAt(item).performClick();
        }
    }

    /** The texts of a custom toast's view. */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder text = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return text.toString();
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) line.append(" #").append(id);
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) line.append(" '").append(text).append("'");
            else if (((TextView) v).getHint() != null) line.append(" [").append(((TextView) v).getHint()).append("]");
        }
        if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) line.append(" (checked)");
        if (v instanceof AdapterView) line.append(" items=").append(((AdapterView<?>) v).getCount());
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            line.append(" items=").append(((RecyclerView) v).getAdapter().getItemCount());
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    private void shot(String file) throws Exception {
        View view = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
