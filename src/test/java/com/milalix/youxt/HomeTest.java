/*
 * Drives the home, package, subscription, add-resource, message, hot-activity and web-page screens
 * through Robolectric against the test server, checking visible text, started intents and stored
 * subscriptions. Most tests start with launchToMain, as a guest or with a saved login, then find
 * home rows, open a package through its "more" link, click the subscribe button and re-read the
 * Subscribe tab. Each screen step is followed by settle so that posted work and server replies
 * land before the asserts. The MainStore user and the guest subscription table persist between
 * tests, so cleanUp clears both after every test.
 */
package com.milalix.youxt;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milalix.youxt.activity.AddResourceActivity;
import com.milalix.youxt.activity.HotActivitiesActivity;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.activity.MessageActivity;
import com.milalix.youxt.activity.PackageActivity;
import com.milalix.youxt.activity.ResourcePackageIntroActivity;
import com.milalix.youxt.activity.VIPPackageActivity;
import com.milalix.youxt.activity.WebViewActivity;
import com.milalix.youxt.bean.AdvertisementData;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.bean.SubcribeResource;
import com.milalix.youxt.dao.SubscribeModelDao;
import com.milalix.youxt.fragment.AddPodcastingModelFragment;
import com.milalix.youxt.fragment.TabWebviewFragment;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.stores.SubscribeStore;
import com.milalix.youxt.utils.Constants;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.view.CustomToolbar;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.milalix.youxt.StartTest.launch;
import static com.milalix.youxt.StartTest.startNext;
import static com.milalix.youxt.StartTest.texts;
import static com.milalix.youxt.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page, package detail, subscriptions, finding packages to subscribe, messages, hot activities and the
 * web page screen, through the screens against the replacement server.
 */
@RunWith(AppTestRunner.class)
public class HomeTest {

    /**
     * The toast text expected when a guest who already holds twenty packages tries to subscribe to
     * another.
     */
    private static final String LIMIT = "最多订阅20个资源包,请先取消旧的再订新的吧";

    @After
    public void cleanUp() {
        // MainStore is a shared instance, so a logged-in user from one test would otherwise carry
        // into the next.
        MainStore.instance().user = null;
        // the guest's local subscriptions outlive one test (the database helper is a singleton)
        SubscribeModelDao dao = new SubscribeModelDao(RuntimeEnvironment.getApplication());
        // Deletes every stored row. The limit test depends on this, because it inserts exactly
        // twenty rows into a table it expects to be empty.
        dao.deleteList(dao.getContentList());
    }

    /** From the launcher to the main screen; logged in with the saved phone number when one is given. */
    private static MainActivity launchToMain(String phone) {
        // With a null phone nothing login-related is written, so the app starts as a guest.
        SPUtil sp = SPUtil.getInstance();
        // Clears the first-open flag so the launch does not take the first-open path.
        sp.putBoolean(Constants.KEY_FIRSTOPEN, false);
        if (phone != null) {
            // The login flag, user name and password are written together; the password value is
            // stored exactly as given.
            sp.putBoolean(Constants.KEY_LOGIN, true);
            sp.putString("userName", phone);
            sp.putString("password", "e14fcd72fc01736928c70c08a0328de5");
        }
        // StartTest.launch runs the launcher, and startNext then takes the activity it started,
        // which must be MainActivity.
        launch();
        return startNext(MainActivity.class);
    }

    private static Intent nextStarted() {
        // Robolectric removes the intent it returns from the application's queue, so successive
        // calls yield successive starts. The assert gives a clear message instead of a later null
        // dereference.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next;
    }

    /** The home list's row of the package at adapter position (the banner header is position 0). */
    private static View homeRow(MainActivity main, int position) {
        // The home list is the RecyclerView wrapped inside the UltimateRecyclerView.
        RecyclerView list = ((UltimateRecyclerView) main.findViewById(R.id.music_list)).mRecyclerView;
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the row is scrolled into view and given two settles first.
        list.scrollToPosition(position);
        settle(2);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the package of a home row through its "more" link. */
    private static PackageActivity openPackage(MainActivity main, int position) {
        // The row's "more" link starts the package screen, which startNext then builds.
        homeRow(main, position).findViewById(R.id.tv_more).performClick();
        return startNext(PackageActivity.class);
    }

    private static TextView subscribeButton(PackageActivity activity) {
        return (TextView) activity.findViewById(R.id.b_order_or_cancel);
    }

    /** Shows the Subscribe tab (which reloads the subscriptions) and returns its grid. */
    private static GridView subscribeTab(MainActivity main) {
        // Clicking an already checked RadioButton does not change the selection. Switching to tab
        // 0 first makes the click on tab 2 a real change, so the Subscribe tab reloads even when
        // it is already showing.
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_main_tab);
        tabs.getChildAt(0).performClick();
        settle(2);
        tabs.getChildAt(2).performClick();
        settle();
        return (GridView) main.findViewById(R.id.rv_list);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // performItemClick needs the child view, and getChildAt counts only visible rows. So
        // position 5 with first visible position 3 uses child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    private static List<String> guestSubscriptionIds() {
        List<String> ids = new ArrayList<>();
        // Reads the moduleId of every row in the guest's local subscription table.
        for (SubcribeResource r : new SubscribeModelDao(RuntimeEnvironment.getApplication()).getContentList()) ids.add(r.moduleId);
        return ids;
    }

    @Test
    public void homeShowsPackagesAndEachBannerOpensByItsOpentype() {
        MainActivity main = launchToMain(null);
        List<String> row = texts(homeRow(main, 1));
        assertTrue(row.contains("经典儿歌动画"));
        assertTrue(row.contains("小星星"));

        ViewPager ads = (ViewPager) main.findViewById(R.id.vp_ads);
        // Walks every banner the store holds and checks the intent its page starts.
        List<AdvertisementData> banners = MainStore.instance().banners;
        List<Integer> opentypes = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            AdvertisementData banner = banners.get(i);
            // Passing false jumps straight to the page without a smooth scroll, so one settle is
            // enough before its view is looked up.
            ads.setCurrentItem(i, false);
            settle(1);
            View page = null;
            // ViewPager children are not ordered by adapter position, so the page is found by its
            // tag being this very banner object.
            for (int c = 0; c < ads.getChildCount(); c++) {
                if (ads.getChildAt(c).getTag() == banner) page = ads.getChildAt(c);
            }
            page.performClick();
            Intent next = nextStarted();
            opentypes.add(banner.opentype);
            // Opentype 1 opens the in-app web screen with the URL as an extra, and 2 hands the URL
            // to an external ACTION_VIEW. Opentype 3 opens package 101 and 4 opens VIP package
            // 401. Any other opentype is only recorded.
            switch (banner.opentype) {
                case 1:
                    assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
                    assertEquals(banner.acturl, next.getStringExtra(TabWebviewFragment.INTENT_DATA_URL));
                    break;
                case 2:
                    assertEquals(Intent.ACTION_VIEW, next.getAction());
                    assertEquals(banner.acturl, next.getDataString());
                    break;
                case 3:
                    assertEquals(PackageActivity.class.getName(), next.getComponent().getClassName());
                    assertEquals(101, ((ResourcePackageData) next.getParcelableExtra("Package")).moduleId);
                    break;
                case 4:
                    assertEquals(VIPPackageActivity.class.getName(), next.getComponent().getClassName());
                    assertEquals(401, ((ResourcePackageData) next.getParcelableExtra("Package")).moduleId);
                    break;
            }
        }
        // Requires the seeded banners to cover all four opentypes at least once.
        assertTrue(opentypes.containsAll(Arrays.asList(1, 2, 3, 4)));
    }

    @Test
    public void packageDetailListsItsResourcesAndOpensItsIntro() {
        MainActivity main = launchToMain(null);
        // Position 2 is the second package, because position 0 is the banner header.
        PackageActivity pkg = openPackage(main, 2);
        // The expected title includes the leading spaces the toolbar shows.
        assertEquals("     科普小实验(视频)", ((CustomToolbar) pkg.findViewById(R.id.tool_bar)).getTitle().toString());
        UltimateRecyclerView list = (UltimateRecyclerView) pkg.findViewById(R.id.lv_list);
        // its two videos; reaching the end asks for the next page, which is empty and appends nothing
        list.mRecyclerView.scrollBy(0, 2000);
        settle();
        // The adapter holds one item more than the resources, so a count of 3 minus 1 gives the
        // two videos.
        assertEquals(2, list.mRecyclerView.getAdapter().getItemCount() - 1);
        assertTrue(texts(list).contains("彩虹是怎么来的"));

        TextView intro = (TextView) pkg.findViewById(R.id.tv_intro_txt);
        // The shortened intro ends with the expand marker; clicking it opens the full intro
        // screen.
        assertTrue(intro.getText().toString().endsWith("...（展开）"));
        intro.performClick();
        ResourcePackageIntroActivity full = startNext(ResourcePackageIntroActivity.class);
        assertEquals("科普小实验", ((TextView) full.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) full.findViewById(R.id.tv_intro)).getText().toString().endsWith("边玩边学科学。"));
    }

    @Test
    public void scrollingAPackagesListBringsItsSecondPage() {
        PackageActivity pkg = openPackage(launchToMain(null), 3);
        UltimateRecyclerView list = (UltimateRecyclerView) pkg.findViewById(R.id.lv_list);
        // The first page holds 20 resources.
        assertEquals(20, ResourceBrowseTest.rows(pkg, R.id.lv_list).size());
        // Scrolling to the last adapter position loads more, and the second page adds 3 rows, so
        // 20 + 3 = 23 and index 22 is the last one.
        list.mRecyclerView.scrollToPosition(list.mRecyclerView.getAdapter().getItemCount() - 1);
        settle();
        List<ResourceData> rows = ResourceBrowseTest.rows(pkg, R.id.lv_list);
        assertEquals(23, rows.size());
        assertEquals("晚安月亮", rows.get(22).resourceName);
    }

    @Test
    public void subscribedPackagesShowInTheSubscribeTabAndOpen() {
        // Logs in with the saved phone of a user who has subscriptions, so the tab loads them from
        // the server.
        MainActivity main = launchToMain("13800000001");
        GridView grid = subscribeTab(main);
        // user 1001's two packages and the add tile, which the store's list does not hold
        assertEquals(3, grid.getCount());
        assertEquals(2, SubscribeStore.instance().vipList.size());
        List<String> shown = texts(grid);
        assertTrue(shown.contains("经典儿歌动画"));
        assertTrue(shown.contains("睡前故事"));

        // An already subscribed package opens with its button offering to unsubscribe.
        clickItem(grid, 0);
        PackageActivity pkg = startNext(PackageActivity.class);
        assertEquals("取消订阅", subscribeButton(pkg).getText().toString());

        // Position 2 is the add tile after the two packages, and it starts the add-resource
        // screen.
        clickItem(grid, 2);
        assertEquals(AddResourceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void subscribingAndUnsubscribingStoresTheSetOnTheServer() {
        // This user starts with no subscriptions. The grid is empty, with no add tile either, and
        // the empty view is shown instead.
        MainActivity main = launchToMain("13800000004");
        assertTrue(subscribeTab(main).getCount() == 0 && main.findViewById(R.id.sub_empty).isShown());

        PackageActivity pkg = openPackage(main, 2);
        assertEquals("订阅", subscribeButton(pkg).getText().toString());
        // For a logged-in user the click changes the set on the server; the button text flips once
        // the reply has settled.
        subscribeButton(pkg).performClick();
        settle();
        assertEquals("取消订阅", subscribeButton(pkg).getText().toString());
        // the tab reloads the set from the server
        GridView grid = subscribeTab(main);
        // One package plus the add tile makes 2.
        assertEquals(2, grid.getCount());
        assertTrue(texts(grid).contains("科普小实验"));

        subscribeButton(pkg).performClick();
        settle();
        assertEquals("订阅", subscribeButton(pkg).getText().toString());
        // After unsubscribing, the grid is empty again, add tile included.
        assertEquals(0, subscribeTab(main).getCount());
    }

    @Test
    public void aGuestsSubscriptionsAreKeptOnTheDevice() {
        MainActivity main = launchToMain(null);
        // As a guest, subscribing writes to the local table rather than the server; ids are stored
        // as strings.
        PackageActivity pkg = openPackage(main, 1);
        subscribeButton(pkg).performClick();
        settle(2);
        assertEquals("取消订阅", subscribeButton(pkg).getText().toString());
        assertEquals(Collections.singletonList("101"), guestSubscriptionIds());
        assertTrue(texts(subscribeTab(main)).contains("经典儿歌动画"));

        subscribeButton(pkg).performClick();
        settle(2);
        assertEquals("订阅", subscribeButton(pkg).getText().toString());
        assertTrue(guestSubscriptionIds().isEmpty());
    }

    @Test
    public void aSubscriptionOverTheLimitOfTwentyIsRefused() {
        List<SubcribeResource> held = new ArrayList<>();
        // Twenty local rows with ids 900 to 919 are inserted before launch, filling the guest up
        // to the limit.
        for (int i = 0; i < 20; i++) {
            SubcribeResource r = new SubcribeResource();
            r.moduleId = String.valueOf(900 + i);
            r.setModuleName("资源包" + i);
            held.add(r);
        }
        new SubscribeModelDao(RuntimeEnvironment.getApplication()).insertList(held);
        MainActivity main = launchToMain(null);
        // Twenty packages plus the add tile make 21.
        assertEquals(21, subscribeTab(main).getCount());

        PackageActivity pkg = openPackage(main, 1);
        subscribeButton(pkg).performClick();
        settle(2);
        // The app's toast carries its text in its own TextView, so the text is read from the view.
        assertEquals(LIMIT, ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals("订阅", subscribeButton(pkg).getText().toString());
        // The refused subscription leaves the table at twenty rows.
        assertEquals(20, guestSubscriptionIds().size());
    }

    @Test
    public void addResourceFindsPackagesByCategoryAndPodcasts() {
        MainActivity main = launchToMain(null);
        subscribeTab(main);
        main.findViewById(R.id.sub_add).performClick();
        AddResourceActivity add = startNext(AddResourceActivity.class);
        // The activity's first fragment holds the video section, and that fragment's first child
        // holds the category list.
        Fragment video = add.getSupportFragmentManager().getFragments().get(0);
        Fragment types = video.getChildFragmentManager().getFragments().get(0);
        ListView packages = (ListView) types.getView().findViewById(R.id.lv_list);
        // every free video package under 类型
        assertEquals(2, packages.getAdapter().getCount());
        // and the list has the room to show them
        assertEquals(1, packages.getLastVisiblePosition());

        // Choosing the first category tab narrows the list to one package.
        clickItem((GridView) types.getView().findViewById(R.id.gv_tab), 0);
        settle();
        assertEquals(1, packages.getAdapter().getCount());
        // getView with a null convertView builds a fresh row that can be read outside the layout.
        View row = packages.getAdapter().getView(0, null, packages);
        assertEquals("经典儿歌动画", ((TextView) row.findViewById(R.id.tv_item_package_name)).getText().toString());
        assertEquals("(3)", ((TextView) row.findViewById(R.id.tv_item_package_count)).getText().toString());

        // The row's order icon subscribes the guest, storing id 101 locally.
        row.findViewById(R.id.iv_item_package_order).performClick();
        settle(2);
        assertEquals(Collections.singletonList("101"), guestSubscriptionIds());

        clickItem(packages, 0);
        assertEquals(101, ((ResourcePackageData) startNext(PackageActivity.class).getIntent().getParcelableExtra("Package")).moduleId);

        AddPodcastingModelFragment podcasts = null;
        // The podcast fragment is found by its type among the activity's fragments; if several
        // match, the last one is kept.
        for (Fragment f : add.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddPodcastingModelFragment) podcasts = (AddPodcastingModelFragment) f;
        }
        assertEquals(1, podcasts.getListAdapter().getCount());
        assertEquals("宝贝电台", ((ResourcePackageData) podcasts.getListAdapter().getItem(0)).name);
    }

    @Test
    public void messagesListTheServersMessagesNewestFirst() {
        // The message screen is built directly; settling lets the server's three messages load.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        settle();
        ListView list = (ListView) messages.findViewById(R.id.lv_message);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(list.isShown());
        // The first visible row holds the newest message.
        assertTrue(texts(list.getChildAt(0)).contains("亲子运动会"));
    }

    @Test
    public void hotActivitiesFromTheSplashOpenTheirPage() {
        // Going through the launch first lets the splash load the activity data that the
        // hot-activities screen then shows.
        SPUtil.getInstance().putBoolean(Constants.KEY_FIRSTOPEN, false);
        launch();
        HotActivitiesActivity hot = Robolectric.buildActivity(HotActivitiesActivity.class).setup().get();
        settle(2);
        RecyclerView list = (RecyclerView) hot.findViewById(R.id.rl_hot_activities);
        // the one running activity (the ended one is no longer served)
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the picture opens the in-app web screen at the activity's page on the test
        // server.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hot_activity_pic).performClick();
        Intent next = nextStarted();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The URL is the youxt.server property plus the activity's path, passed under the "url"
        // extra.
        assertEquals(System.getProperty("youxt.server") + "/web/act/9003", next.getStringExtra("url"));
    }

    @Test
    public void hotActivitiesWithoutSplashDataShowTheEmptyHint() {
        // With no activity data in the store, the screen shows its empty hint and container.
        MainStore.instance().activities = null;
        HotActivitiesActivity hot = Robolectric.buildActivity(HotActivitiesActivity.class).setup().get();
        assertEquals("目前没有进行中的活动", ((TextView) hot.findViewById(R.id.tv_empty_hint)).getText().toString());
        assertTrue(hot.findViewById(R.id.ll_empty_container).isShown());
    }

    @Test
    public void webPageLoadsItsUrlAndBackWalksItsHistoryFirst() {
        String url = System.getProperty("youxt.server") + "/web/act/9001";
        // The title and URL go in through the same extras that the banner test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(TabWebviewFragment.INTENT_DATA_TITLE, "亲子运动会")
                .putExtra(TabWebviewFragment.INTENT_DATA_URL, url);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        settle(2);
        assertEquals("亲子运动会", ((CustomToolbar) web.findViewById(R.id.tool_bar)).getTitle().toString());
        WebView view = (WebView) web.findViewById(R.id.wv_content);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // Robolectric's WebView does not navigate: the test records the page and a link followed from it
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).pushEntryToHistory(url + "/more");
        // The first back press steps the WebView back to the first page and leaves the activity
        // open.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertEquals(url, view.getUrl());
        // With no history left, back finishes the activity.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
