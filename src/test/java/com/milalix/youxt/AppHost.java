/*
 * Lets a person drive the app by typing commands under Robolectric. main runs the single test
 * through JUnitCore, and run starts the launcher activity, then handles one command per line and
 * prints the top activity's name after each. Activities live in a local stack that runs parallel
 * to their request codes. open pushes a newly started screen. follow, called on every settle step,
 * opens activities the app started, removes finished ones, hands back their results and resumes
 * the one beneath. Commands find views by resource entry name inside root, the top window.
 */
package com.milalix.youxt;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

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
 * screen | click ID [N [ID]] | text ID VALUE | menu [ID] | scroll ID | back | wait [SECONDS] | shot FILE |
 * start CLASS [KEY=VALUE ...] | quit
 * It follows each activity that the app starts and finishes, and answers the camera, album and crop apps' requests
 * (TestEducationApplication.answer).
 */
@RunWith(AppTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) {
        // Running through JUnitCore lets the Robolectric runner prepare the app before run starts.
        // Failures are printed because nothing else reports them.
        org.junit.runner.Result result = JUnitCore.runClasses(AppHost.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        // The process exit status is 0 only when run completed without failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The activities as the app stacks them, newest last, with the request code each was started with. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Runs parallel to stack, so index i holds the request code of stack entry i, with -1 when no
     * result is expected.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * The number of toasts already reported, so settle prints each new latest toast only once.
     */
    private int toastsShown;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // -1 marks the launcher activity as not started for a result.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle(3);
        System.out.println("ready: " + top().getClass().getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            // At most three words are split off, so the value of text and the item arguments of
            // click keep their spaces. For example, "text et_name a b" gives "text", "et_name" and
            // "a b".
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "screen": dump(root(), ""); break;
                    // The third word is split again into an item number and an optional inner id.
                    // For example, "click list 2 tv_name" clicks tv_name inside item 2.
                    case "click": click(w[1], w.length > 2 ? w[2].split("\\s+") : new String[0]); settle(1); break;
                    case "text": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "menu": menu(w.length > 1 ? w[1] : null); settle(1); break;
                    case "scroll": scroll(w[1]); settle(1); break;
                    case "back": top().onBackPressed(); settle(1); break;
                    case "wait": settle(w.length > 1 ? Double.parseDouble(w[1]) : 2); break;
                    case "shot": shot(w[1]); break;
                    // start splits the whole line again, because its extras can run past three
                    // words.
                    case "start": start(line.trim().split("\\s+")); settle(2); break;
                    case "quit": return;
                    case "": break;
                    default: System.out.println("commands: screen | click ID [N [ID]] | text ID VALUE | menu [ID] | scroll ID | back | wait [S] | shot FILE | start CLASS [K=V ...] | quit");
                }
            } catch (Exception e) {
                // A command that throws is reported and the loop carries on with the next line.
                System.out.println("error: " + e);
            }
            // Once back or a finish has emptied the stack, the host stops as the app would.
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
        // An intent without a component is implicit, as for the camera, album or crop apps, so it
        // is answered rather than opened as a screen.
        if (c == null) {
            Intent result = TestEducationApplication.answer(intent);
            if (result == null) {
                System.out.println("intent not handled here: " + describe(intent));
            } else if (requestCode >= 0) {
                System.out.println("answered " + intent.getAction());
                shadowOf(top()).callOnActivityResult(requestCode, Activity.RESULT_OK, result);
            }
            return;
        }
        Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
        // Pausing before the new screen is built and stopping after it resumes matches Android's
        // order, where the old screen pauses, the new one comes up, and then the old one stops.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (!stack.isEmpty()) stack.get(stack.size() - 1).stop();
        stack.add(controller);
        // Both lists are appended together so their indices stay aligned.
        requestCodes.add(requestCode);
        System.out.println("started " + cls.getSimpleName());
    }

    /** The intent with its extras (and the extras of an intent it carries, as a chooser's). */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        if (extras == null) return text.toString();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // Nested intents are described recursively in brackets, so a chooser shows its target
            // intent and extras.
            text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
        }
        return text.toString();
    }

    private void start(String[] words) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A leading dot is expanded with the package name, so ".activity.LoginActivity" names the
        // app's own class.
        String name = words[1].startsWith(".") ? app.getPackageName() + words[1] : words[1];
        Intent intent = new Intent().setClassName(app, name);
        for (int i = 2; i < words.length; i++) {
            String[] kv = words[i].split("=", 2);
            // Every extra is put as a string, and a KEY with no equals sign gets an empty value.
            intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        open(intent, -1);
    }

    /** Runs the main looper (advancing its clock) and the app's background work, and follows activities. */
    private void settle(double seconds) throws Exception {
        // Wall time bounds the loop, but each pass moves the looper clock 100 ms and sleeps at
        // least 20 ms. settle(1) makes at most about 50 passes, so the app's clock can run several
        // seconds ahead of real time.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            follow();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end && !stack.isEmpty());
        // Only a toast shown since the last report is printed. A toast with a custom view prints
        // the texts of that view, and any other prints its plain text.
        if (ShadowToast.shownToastCount() == toastsShown) return;
        toastsShown = ShadowToast.shownToastCount();
        android.widget.Toast latest = ShadowToast.getLatestToast();
        System.out.println("toast: " + (latest.getView() != null ? text(latest.getView()) : ShadowToast.getTextOfLatestToast()));
    }

    private void follow() throws Exception {
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        ShadowActivity.IntentForResult next;
        // Activities started since the last pass are opened in order, and an implicit one is
        // answered instead.
        while ((next = shadowApp.getNextStartedActivityForResult()) != null) {
            open(next.intent, next.requestCode);
        }
        // Walking from the top down means a removal never shifts entries that are still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) continue;
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> controller = stack.remove(i);
            int requestCode = requestCodes.remove(i);
            // An activity that is finishing but not yet destroyed is taken through the rest of its
            // lifecycle here. Only a former top was resumed, so only it needs a pause first.
            if (!activity.isDestroyed()) {
                if (wasTop) controller.pause();
                controller.stop().destroy();
            }
            System.out.println("finished " + activity.getClass().getSimpleName());
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                // The finished activity's result code and intent go to the activity below only
                // when it was started for a result.
                if (requestCode >= 0) {
                    ShadowActivity finished = shadowOf(activity);
                    shadowOf(below.get()).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                // restart, start and resume bring the new top back to the foreground, as Android
                // does after the screen above it goes away.
                below.restart().start().resume();
            }
        }
    }

    /** The window on top: a showing dialog or popup of the top activity, else the top activity's. */
    private View root() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            // Dialogs are checked newest first, and a dialog that belongs to another activity is
            // skipped by resolving its context.
            if (dialog.isShowing() && activityOf(dialog.getContext()) == top()) return dialog.getWindow().getDecorView();
        }
        // Only the most recent popup is considered, and only while it is showing over the top
        // activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && activityOf(popup.getContentView().getContext()) == top()) {
            return popup.getContentView();
        }
        return top().getWindow().getDecorView();
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        // Dialog and themed contexts wrap the activity, so base contexts are unwrapped until an
        // Activity or a non-wrapper turns up. The result is null when none is found.
        return context instanceof Activity ? (Activity) context : null;
    }

    private View find(String idName) {
        View view = findIn(root(), idName);
        // Falling back to the activity's own window lets ids behind an open dialog or popup still
        // be found.
        if (view == null) view = findIn(top().getWindow().getDecorView(), idName);
        if (view == null) throw new IllegalArgumentException("no view " + idName);
        return view;
    }

    private static View findIn(View v, String idName) {
        // The search is depth first, the first match wins, and only shown views match, so a hidden
        // view with the same id is skipped.
        if (idName.equals(idName(v)) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findIn(((ViewGroup) v).getChildAt(i), idName);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks a view, or item N of a list, recycler view (an UltimateRecyclerView's inner list) or tab row (TabLayout,
     * TabPageIndicator), or the view with the given id name inside that item.
     */
    private void click(String idName, String[] item) {
        View view = list(find(idName));
        if (item.length == 0) {
            view.performClick();
            return;
        }
        int n = Integer.parseInt(item[0]);
        View child;
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // getChildAt takes the index among laid-out children, so N is an adapter position that
            // must be on screen. With the first visible position at 3, N=5 is child 2.
            child = list.getChildAt(n - list.getFirstVisiblePosition());
            if (item.length == 1) {
                // With no inner id, performItemClick is used so that the list's item listener
                // fires.
                list.performItemClick(child, n, list.getItemIdAtPosition(n));
                return;
            }
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(n);
            // The idle lets the recycler lay out the holder it scrolled to before that holder is
            // looked up.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            child = ((RecyclerView) view).findViewHolderForAdapterPosition(n).itemView;
        } else if (view instanceof HorizontalScrollView) {
            // A tab row's strip is the scroll view's single child, and its Nth child is tab N.
            child = ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(n);
        } else {
            child = ((ViewGroup) view).getChildAt(n);
        }
        View target = item.length > 1 ? findIn(child, item[1]) : child;
        if (target == null) throw new IllegalArgumentException("no view " + item[1] + " in item " + n);
        target.performClick();
    }

    /** An UltimateRecyclerView's inner list, else the view itself. */
    private static View list(View view) {
        // The inner mRecyclerView is the real list, so item clicks and scrolls reach its adapter.
        return view instanceof UltimateRecyclerView ? ((UltimateRecyclerView) view).mRecyclerView : view;
    }

    /** Scrolls a list to its last item, as a user's swipe does (a paging list then loads more). */
    private void scroll(String idName) {
        View view = list(find(idName));
        // Both branches target count minus one, which is the last item.
        if (view instanceof AdapterView) {
            ((AdapterView<?>) view).setSelection(((AdapterView<?>) view).getCount() - 1);
        } else {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
        }
    }

    /** The top screen's toolbar menu (its overflow ⋮ included): prints its items, or picks the one with that id name. */
    private void menu(String idName) {
        ActionMenuView menuView = menuView(top().getWindow().getDecorView());
        if (menuView == null) throw new IllegalArgumentException("no toolbar menu here");
        Menu menu = menuView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Menu items are shown and matched by resource entry name, the same way as view ids.
            String id = top().getResources().getResourceEntryName(menu.getItem(i).getItemId());
            if (idName == null) System.out.println("MenuItem #" + id + " '" + menu.getItem(i).getTitle() + "'");
            else if (id.equals(idName)) {
                // performIdentifierAction runs the item as a tap on it would, and the loop stops
                // at the first match.
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                return;
            }
        }
        if (idName != null) throw new IllegalArgumentException("no menu item " + idName);
    }

    private static ActionMenuView menuView(View v) {
        // Only a shown ActionMenuView counts, so a hidden toolbar's menu is passed over.
        if (v instanceof ActionMenuView && v.isShown()) return (ActionMenuView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ActionMenuView found = menuView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of a custom toast's view. */
    private static String text(View v) {
        // A TextView returns its text, while a group joins its children's texts in order with no
        // separator.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder text = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return text.toString();
    }

    private static String idName(View v) {
        // A view without an id, or one whose id has no resource name, gives null and can never be
        // matched by a command.
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static void dump(View v, String indent) {
        // Views that are not visible are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) line.append(" #").append(id);
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            // A TextView prints its text, or its hint in brackets when the text is empty.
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
        // Math.max(1, ...) keeps createBitmap from rejecting a view that is not laid out yet,
        // which then yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
