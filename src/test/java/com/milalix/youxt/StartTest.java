/*
 * Robolectric tests that drive the app from its manifest launcher intent through the splash, the
 * first-open guide, auto-login, the main screen's four tabs and the update dialog. launch() builds
 * the splash and runs the looper until the splash finishes. startNext() then takes the intent the
 * app queued and builds that activity from it. The preference flags written before launch() decide
 * the path: KEY_FIRSTOPEN leads to the guide, and KEY_LOGIN with saved credentials leads to
 * auto-login. MainStore's user is static and outlives each test, so it is cleared after each one.
 */
package com.milalix.youxt;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milalix.youxt.activity.AppGuideActivity;
import com.milalix.youxt.activity.CheckUpdateActivity;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.activity.SplashActivity;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.Constants;
import com.milalix.youxt.utils.SPUtil;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.milalix.youxt.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's splash, the first-open guide, auto-login with saved credentials, and the main screen's four
 * pages with their tabs; and the update check the main screen starts.
 */
@RunWith(AppTestRunner.class)
public class StartTest {

    /**
     * Runs after every test, pass or fail, so the next test starts as a guest even when this one
     * logged in.
     */
    @After
    public void logOut() {
        MainStore.instance().user = null;
    }

    /** Launches the manifest's launcher activity and lets the splash finish its requests. */
    static SplashActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest's launcher entry is the splash, so these tests begin where a tap
        // on the app icon would.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Each settle(5) advances the looper 500 ms, so this waits at most 5 s of looper time and
        // stops as soon as the splash finishes.
        for (int i = 0; i < 10 && !splash.isFinishing(); i++) settle(5);
        assertTrue("the splash goes on once its requests are answered", splash.isFinishing());
        return splash;
    }

    /** Builds the activity the app started last, which must be of the given class. */
    static <T extends Activity> T startNext(Class<T> expected) {
        // getNextStartedActivity removes the intent it returns from the queue, so each call gives
        // the next one, and null once the queue is empty.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the app's own intent keeps its extras, such as RESULT_LOGIN, for the
        // assertions that follow.
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        settle();
        return activity;
    }

    /**
     * Collects the text of every shown TextView depth-first; Buttons count too. Text inside a
     * hidden ancestor is left out because isShown() checks the whole parent chain.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void launchEndsOnMainWithHomeListFromServer() {
        // With the flag false the splash goes straight to the main screen. Left unset, as in the
        // guide test, it leads to AppGuideActivity.
        SPUtil.getInstance().putBoolean(Constants.KEY_FIRSTOPEN, false);
        SplashActivity splash = launch();
        // the seed's splash ad (adtype 1) was shown while the splash waited
        assertNotNull(((ImageView) splash.findViewById(R.id.iv_splash)).getDrawable());
        MainActivity main = startNext(MainActivity.class);
        UltimateRecyclerView list = (UltimateRecyclerView) main.findViewById(R.id.music_list);
        // the four recommended (non-VIP) packages of the seed, after the banner header
        assertEquals(4, list.mRecyclerView.getAdapter().getItemCount() - 1);
        assertTrue(texts(list).contains("经典儿歌动画"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.vp_ads).getVisibility());
        assertEquals(5, MainStore.instance().banners.size());
    }

    @Test
    public void firstOpenGoesThroughTheGuide() {
        launch();
        // The default true means a missing key would read as a first open, so only a stored false
        // passes this check.
        assertFalse(SPUtil.getInstance().getBoolean(Constants.KEY_FIRSTOPEN, true));
        AppGuideActivity guide = startNext(AppGuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(4);
        settle(2);
        guide.findViewById(R.id.btn_enter_app).performClick();
        assertTrue(guide.isFinishing());
        MainActivity main = startNext(MainActivity.class);
        // The default true makes the assertion fail unless the guide sends RESULT_LOGIN as false
        // explicitly.
        assertFalse(main.getIntent().getBooleanExtra(Constants.RESULT_LOGIN, true));
    }

    @Test
    public void eachTabOpensItsPage() {
        // Built directly, with no splash and no stored user, so every page shows its guest state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_tab);
        assertEquals(4, pager.getAdapter().getCount());

        // The radio buttons' child indices match the pager's page indices 1 to 3.
        tabs.getChildAt(1).performClick();
        settle(5);
        assertEquals(1, pager.getCurrentItem());
        // a guest's function grid under the style, age and scene grids
        assertEquals(7, ((GridView) main.findViewById(R.id.catagory_gv)).getCount());

        tabs.getChildAt(2).performClick();
        settle(5);
        assertEquals(2, pager.getCurrentItem());
        // a guest without local subscriptions sees the empty panel
        assertTrue(main.findViewById(R.id.sub_empty).isShown());

        tabs.getChildAt(3).performClick();
        settle(10);
        assertEquals(3, pager.getCurrentItem());
        // Searches only inside the pager's child at index 3, so an lv_list on another page cannot
        // be found first.
        ListView vipList = (ListView) ((ViewGroup) pager.getChildAt(3)).findViewById(R.id.lv_list);
        assertEquals(2, vipList.getAdapter().getCount());

        // swiping back selects the home tab again
        pager.setCurrentItem(0);
        settle(2);
        // Shows the sync also runs from pager to tabs.
        assertEquals(R.id.rb_main_home, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void savedCredentialsLogInAgainOnLaunch() {
        SPUtil sp = SPUtil.getInstance();
        sp.putBoolean(Constants.KEY_FIRSTOPEN, false);
        sp.putBoolean(Constants.KEY_LOGIN, true);
        sp.putString("userName", "13800000002");
        // Together with the phone number this is a login the server accepts. The rejected-login
        // test changes only this value.
        sp.putString("password", "e14fcd72fc01736928c70c08a0328de5");
        launch();
        MainActivity main = startNext(MainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra(Constants.RESULT_LOGIN, false));
        // The splash's auto-login filled MainStore's user before the main screen started.
        assertEquals("1002", MainStore.instance().user.userId);
    }

    /** The main screen asks the server for the latest version and offers it; downloading hands it to DownloadManager. */
    @Test
    public void theMainScreenOffersTheServersNewerVersion() throws Exception {
        SPUtil.getInstance().putBoolean(Constants.KEY_FIRSTOPEN, false);
        launch();
        startNext(MainActivity.class);
        Intent update = null;
        // Polls for the dialog's intent for up to ten settle(5) rounds, because the version
        // request returns on a background thread.
        for (int i = 0; i < 10 && (update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) settle(5);
        assertEquals(CheckUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(2, update.getIntExtra("versionCode", 0));
        // The default -1 means 0 must really come from the intent.
        assertEquals(0, update.getIntExtra("updateFlag", -1));

        CheckUpdateActivity dialog = Robolectric.buildActivity(CheckUpdateActivity.class, update).setup().get();
        assertEquals("最新版本1.1", ((TextView) dialog.findViewById(R.id.tv_update_desc)).getText().toString());
        dialog.findViewById(R.id.tv_download).performClick();
        assertTrue(dialog.isFinishing());
        DownloadManager downloads = (DownloadManager) dialog.getSystemService(Context.DOWNLOAD_SERVICE);
        // CheckUpdateActivity.downloadId holds the id of the request it enqueued, which lets the
        // shadow DownloadManager return that request's URI.
        assertEquals(Constants.HOST + "/media/app.apk",
                shadowOf(shadowOf(downloads).getRequest(CheckUpdateActivity.downloadId)).getUri().toString());
        // what DownloadManager fetches
        assertEquals(200, ((HttpURLConnection) new URL(Constants.HOST + "/media/app.apk").openConnection()).getResponseCode());
    }

    @Test
    public void aRejectedSavedLoginStillOpensTheAppAsGuest() {
        SPUtil sp = SPUtil.getInstance();
        sp.putBoolean(Constants.KEY_FIRSTOPEN, false);
        sp.putBoolean(Constants.KEY_LOGIN, true);
        sp.putString("userName", "13800000002");
        // A wrong saved password for the same number as the auto-login test.
        sp.putString("password", "0000");
        launch();
        MainActivity main = startNext(MainActivity.class);
        // The default true makes this fail unless the splash explicitly passes false after the
        // server refuses the login.
        assertFalse(main.getIntent().getBooleanExtra(Constants.RESULT_LOGIN, true));
        assertNull(MainStore.instance().user);
    }
}
