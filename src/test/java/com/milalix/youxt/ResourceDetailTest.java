/*
 * Robolectric tests that reach a resource's detail screen the way a user does: openDetail builds
 * the hot-resource list, taps a row's picture and starts the detail from the intent that tap
 * recorded. Each test then taps views, calls settle so asynchronous replies and dispatched actions
 * land, and checks the outcome in views, toasts, the next started intent, the favourites table
 * read through its DAO, or the server queried through the app's own Retrofit service. The store
 * singletons outlive a single test, so the @Before step puts every test back to a logged-out guest
 * with an empty favourites table. Where one screen hands over to another, the test pauses or stops
 * the first, as a device would.
 */
package com.milalix.youxt;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milalix.youxt.actions.ResourceActionCreator;
import com.milalix.youxt.actions.UserCenterActionCreater;
import com.milalix.youxt.activity.CommentActivity;
import com.milalix.youxt.activity.HotResourceActivity;
import com.milalix.youxt.activity.LoginActivity;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.activity.MyFavsActivity;
import com.milalix.youxt.activity.PackageActivity;
import com.milalix.youxt.activity.ResourceDetailActivity;
import com.milalix.youxt.activity.ResourceFavDetailActivity;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.dao.ResourceLikeDao;
import com.milalix.youxt.dao.models.ResourceLike;
import com.milalix.youxt.download.CustomDaoHelper;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.ResourceService;
import com.milalix.youxt.stores.FavoriteStore;
import com.milalix.youxt.stores.MainStore;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.hardsoftstudio.rxflux.action.RxAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.milalix.youxt.ResourceBrowseTest.collect;
import static com.milalix.youxt.ResourceBrowseTest.lastToast;
import static com.milalix.youxt.ResourceBrowseTest.next;
import static com.milalix.youxt.ResourceBrowseTest.nextIntent;
import static com.milalix.youxt.ResourceBrowseTest.openCategoryTab;
import static com.milalix.youxt.ResourceBrowseTest.rows;
import static com.milalix.youxt.ResourceBrowseTest.tap;
import static com.milalix.youxt.ResourceBrowseTest.tapCategoryItem;
import static com.milalix.youxt.ResourceBrowseTest.title;
import static com.milalix.youxt.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A resource's detail (related items, comments, its package), commenting, a teacher's recommendation,
 * sharing, favourites and the favourites screens. Details are opened from the hot list, as a user does. Seed:
 * 小星星 (1101) has two comments and two related videos; 两只老虎 (1102) has none; 李老师 (1002) recommended 小兔子乖乖 (2101).
 */
@RunWith(AppTestRunner.class)
public class ResourceDetailTest {

    /**
     * Logout runs only when a user is present. Deleting the table alone would leave
     * FavoriteStore's cached list stale, so the store is reloaded right after; without this a
     * favourite saved in one test would show in the next.
     */
    @Before
    public void guestWithoutFavourites() {
        if (MainStore.instance().user != null) {
            UserCenterActionCreater.getInstance().logout();
        }
        CustomDaoHelper.getImpl().getmFavResourceDao().deleteAll();
        FavoriteStore.instance().updateFavResourcesList();
    }

    /**
     * Native graphics makes text measure as on a device, so the no-scroll check further down
     * depends on it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the host's own text metrics, so that the layout is the one users see
    public void detailShowsItsInfoRelatedItemsCommentsAndPackage() {
        ResourceDetailActivity detail = openDetail(0, "小星星").get();
        assertEquals("小星星", text(detail, R.id.tv_name));
        assertEquals("一闪一闪亮晶晶", text(detail, R.id.tv_description_content));
        // The size is a decimal figure plus a unit, for example "1.5MB" or "320KB"; the exact
        // number is not pinned.
        assertTrue(text(detail, R.id.tv_size).matches("[0-9.]+(KB|MB)"));
        // the hot list hands on no package: the detail asks the server for it
        assertEquals("经典儿歌动画", text(detail, R.id.tv_package));
        // The recommend icon is hidden for a guest; the teacher tests below expect it visible
        // after logging in.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_recommand).getVisibility());

        GridView related = (GridView) detail.findViewById(R.id.gv_relevant_resource);
        assertEquals(2, related.getCount());
        ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
        assertEquals(2, comments.getCount());
        // A last visible position of 1 means rows 0 and 1 are both on screen and neither is cut
        // off by the list's height.
        assertEquals("both comments are in view", 1, comments.getLastVisiblePosition());
        // Walks up from the related grid until it reaches the enclosing ScrollView, whatever the
        // layout nests between them.
        View info = related;
        while (!(info instanceof ScrollView)) {
            info = (View) info.getParent();
        }
        // The scroll view's single child being no taller than its viewport means nothing has to be
        // scrolled to see it.
        assertTrue("the intro and the first related row show without scrolling",
                ((ScrollView) info).getChildAt(0).getHeight() <= info.getHeight());
        assertEquals("画面很可爱。", text(row(comments, 0), R.id.tv_comment_content));
        assertEquals("朵朵妈妈", text(row(comments, 0), R.id.tv_comment_user));

        // Clicking position 0 of the grid opens the first related video, whose parcelable
        // "Resource" extra carries its name.
        related.performItemClick(related.getChildAt(0), 0, 0);
        assertEquals("两只老虎", next(ResourceDetailActivity.class).getIntent().<ResourceData>getParcelableExtra("Resource").resourceName);

        // The package label opens the package screen with that package's moduleId in the "Package"
        // extra.
        tap(detail.findViewById(R.id.tv_package));
        PackageActivity packageScreen = next(PackageActivity.class);
        assertEquals(101, packageScreen.getIntent().<ResourcePackageData>getParcelableExtra("Package").moduleId);
    }

    /** A detail without its size, and a related item without a picture, still show. */
    @Test
    public void aDetailWithoutSizeAndARelatedItemWithoutPictureStillShow() {
        ResourceDetailActivity detail = openDetail(0, "小星星").get();
        // A creator bound to the app's own dispatcher posts a detail action just as a server reply
        // would, so the open detail handles this hand-made reply.
        ResourceActionCreator creator = new ResourceActionCreator(EducationApplication.getRxFlux().getDispatcher(),
                EducationApplication.getRxFlux().getSubscriptionManager());
        // The reply sets no size field, which is why the size view ends up as an empty string.
        ResourceData reply = new ResourceData();
        reply.resourceDesc = "一闪一闪亮晶晶";
        // A single related entry, so the grid shrinks from the seeded two to one.
        reply.relationResourceIDs = "1102=两只老虎=";
        RxAction action = creator.newRxAction(ResourceActionCreator.ACTION_RESOURCE_DETAIL);
        action.getData().put(ResourceActionCreator.KEY_RESOURCE_DETAIL, reply);
        creator.postRxAction(action);
        // Lets the dispatched action reach the store and the screen before the views are read.
        settle();
        assertEquals("", text(detail, R.id.tv_size));
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_relevant_resource)).getCount());
    }

    @Test
    public void commentIsPostedAndShownWhenTheDetailComesBack() {
        // A logged-in user; a guest is turned away from commenting, as the next test shows.
        login("13800000001");
        ActivityController<ResourceDetailActivity> screen = openDetail(0, "两只老虎");
        ResourceDetailActivity detail = screen.get();
        assertEquals(0, ((ListView) detail.findViewById(R.id.lv_comment)).getCount());

        tap(detail.findViewById(R.id.tv_add_comment));
        // Pausing the detail before the comment screen opens lets the later resume act as a return
        // to it.
        screen.pause();
        // Robolectric only records the intent the tap started, so the comment screen is built from
        // that intent; it carries the resource id as "detailId".
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, nextIntent()).setup().get();
        assertEquals("1102", comment.getIntent().getStringExtra("detailId"));
        ((RatingBar) comment.findViewById(R.id.rb_score)).setRating(4);
        ((TextView) comment.findViewById(R.id.et_comment)).setText("老虎跑得真快");
        tap(comment.findViewById(R.id.bt_submit));
        settle();
        assertEquals("评论成功", lastToast());
        // A successful submit closes the comment screen.
        assertTrue(comment.isFinishing());

        // Resuming the detail and settling brings the new comment into its list, with the author
        // name of the logged-in account.
        screen.resume();
        settle();
        ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
        assertEquals(1, comments.getCount());
        assertEquals("老虎跑得真快", text(row(comments, 0), R.id.tv_comment_content));
        assertEquals("小明妈妈", text(row(comments, 0), R.id.tv_comment_user));
    }

    @Test
    public void guestIsSentToLoginAndAnEmptyCommentIsRefused() {
        // Opened as a guest, because the @Before step logged out.
        ResourceDetailActivity detail = openDetail(0, "拔萝卜").get();
        tap(detail.findViewById(R.id.tv_add_comment));
        assertEquals("请先登录", lastToast());
        // Besides the toast, the tap starts the login screen instead of the comment screen.
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());

        // A guest cannot reach the comment screen by tapping, so it is built directly with a
        // resource id.
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class,
                new Intent(detail, CommentActivity.class).putExtra("detailId", "1103")).setup().get();
        tap(comment.findViewById(R.id.bt_submit));
        // Submitting with no text is refused by the screen itself.
        settle(5);
        assertEquals("请输入评论内容", lastToast());
        // A refused submit keeps the screen open so the user can type.
        assertFalse(comment.isFinishing());
    }

    @Test
    public void teacherRecommendsAndTakesItBackThroughTheServer() throws Exception {
        // This account is the teacher, for whom the recommend icon is shown.
        login("13800000002");
        ResourceDetailActivity detail = openDetail(0, "小星星").get();
        ImageView icon = (ImageView) detail.findViewById(R.id.iv_recommand);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.mipmap.recommend_normal, imageOf(icon));

        // The first tap recommends; the icon switches to its selected image and the server then
        // reports the resource as recommended (1).
        tap(icon);
        settle(10);
        assertEquals("推荐成功", lastToast());
        assertEquals(R.mipmap.recommend_selected, imageOf(icon));
        assertEquals(1, recommended("1101"));

        // A second tap on the same icon withdraws the recommendation, back to 0 on the server.
        tap(icon);
        settle(10);
        assertEquals("取消推荐", lastToast());
        assertEquals(R.mipmap.recommend_normal, imageOf(icon));
        assertEquals(0, recommended("1101"));
    }

    /** A recommendation made earlier comes from the server and the first tap takes it back. */
    @Test
    public void earlierRecommendationIsShownAndTakenBack() throws Exception {
        // The seed already holds this teacher's recommendation of 2101, an audio item, hence tab
        // 1.
        login("13800000002");
        ResourceDetailActivity detail = openDetail(1, "小兔子乖乖").get();
        ImageView icon = (ImageView) detail.findViewById(R.id.iv_recommand);
        // The selected image before any tap shows the state was read from the server when the
        // detail opened.
        assertEquals(R.mipmap.recommend_selected, imageOf(icon));
        tap(icon);
        settle(10);
        assertEquals("取消推荐", lastToast());
        assertEquals(0, recommended("2101"));
    }

    @Test
    public void shareOffersTheResourceToOtherApps() {
        ResourceDetailActivity detail = openDetail(0, "小星星").get();
        // Sharing goes through a system chooser wrapping a plain ACTION_SEND.
        tap(detail.findViewById(R.id.iv_share));
        Intent chooser = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String content = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is the name, the description and the media URL, one per line; the local
        // server's port varies, so only the start and the end are checked.
        assertTrue(content, content.startsWith("小星星\n一闪一闪亮晶晶\nhttp://127.0.0.1:"));
        assertTrue(content, content.endsWith("/media/1101.mp4"));
    }

    @Test
    public void favouriteTogglesInTheDatabaseAndTheIcon() {
        // Favouriting works for a guest too; such rows are stored under owner "0".
        ResourceDetailActivity detail = openDetail(0, "小星星").get();
        ImageView fav = (ImageView) detail.findViewById(R.id.iv_fav);
        assertEquals(R.mipmap.fav_normal, imageOf(fav));

        tap(fav);
        settle(5);
        assertEquals("收藏成功", lastToast());
        assertEquals(R.mipmap.fav_selected, imageOf(fav));
        // The table is read directly, so the check does not rely on the store's cached list.
        List<ResourceLike> stored = favouritesOf("0");
        assertEquals(1, stored.size());
        assertEquals("1101", stored.get(0).getResourceId());
        assertEquals("mp4", stored.get(0).getType());

        // The second tap deletes the row again and restores the normal icon.
        tap(fav);
        settle(5);
        assertEquals("取消收藏", lastToast());
        assertEquals(R.mipmap.fav_normal, imageOf(fav));
        assertEquals(0, favouritesOf("0").size());
    }

    /** Favourites belong to who made them: a user who logs in does not see the guest's. */
    @Test
    public void favouritesAreKeptPerUser() {
        // The guest favourites the video before anyone logs in.
        tap(openDetail(0, "小星星").get().findViewById(R.id.iv_fav));
        settle(5);
        login("13800000001");
        // After login the store lists only the new user's favourites, which are none.
        assertEquals(0, FavoriteStore.instance().getmFavResourcesList().size());
        assertEquals(R.mipmap.fav_normal, imageOf((ImageView) openDetail(0, "小星星").get().findViewById(R.id.iv_fav)));

        // Logging out hands the list back to the guest, whose favourite is still stored.
        UserCenterActionCreater.getInstance().logout();
        settle(5);
        assertEquals("1101", FavoriteStore.instance().getmFavResourcesList().get(0).resourceID);
    }

    @Test
    public void favouritesScreensShowEachKindAndOpenTheirDetail() {
        // each detail is left (stopped, as on a device) before the next opens: a started one would take the next's detail
        ActivityController<ResourceDetailActivity> video = openDetail(0, "小星星");
        // Tapping the picture-less favourite icon stores the video; the audio item follows from
        // tab 1.
        tap(video.get().findViewById(R.id.iv_fav));
        video.pause().stop();
        ActivityController<ResourceDetailActivity> audio = openDetail(1, "小兔子乖乖");
        tap(audio.get().findViewById(R.id.iv_fav));
        audio.pause().stop();
        settle(5);
        // a fresh read of the app's own store from the database holds both
        FavoriteStore.instance().updateFavResourcesList();
        assertEquals(2, FavoriteStore.instance().getmFavResourcesList().size());

        // The favourites screen is reached from the category tab as a user would reach it.
        MainActivity main = openCategoryTab();
        tapCategoryItem(main, "我的收藏");
        MyFavsActivity favs = next(MyFavsActivity.class);
        assertEquals(View.GONE, favs.findViewById(R.id.ll_empty_container).getVisibility());
        List<String> titles = new ArrayList<>();
        collect(favs.findViewById(R.id.ll_containers), R.id.iv_header_title, titles);
        // One block per kind, videos first and then audios, each titled in its header.
        assertEquals(Arrays.asList("收藏的视频", "收藏的音频"), titles);
        List<String> items = new ArrayList<>();
        collect(favs.findViewById(R.id.ll_containers), R.id.text, items);
        assertEquals(Arrays.asList("小星星", "小兔子乖乖"), items);

        // the audio block's "more" opens the audio favourites
        View audioBlock = ((android.view.ViewGroup) favs.findViewById(R.id.ll_containers)).getChildAt(1);
        tap(audioBlock.findViewById(R.id.ll_indicator));
        ResourceFavDetailActivity audios = next(ResourceFavDetailActivity.class);
        assertEquals("音频收藏", title(audios));
        assertEquals(Arrays.asList("小兔子乖乖"), namesOf(rows(audios.getWindow().getDecorView(), R.id.music_list)));

        // its detail shows it as a favourite and the first tap takes it out of the list
        RecyclerView list = ((UltimateRecyclerView) audios.findViewById(R.id.music_list)).mRecyclerView;
        // Tapping a row's picture in the favourites list opens that resource's detail.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pic));
        ResourceDetailActivity detail = next(ResourceDetailActivity.class);
        ImageView fav = (ImageView) detail.findViewById(R.id.iv_fav);
        // The detail opened from favourites already shows the item as favourited.
        assertEquals(R.mipmap.fav_selected, imageOf(fav));
        tap(fav);
        settle(5);
        assertEquals("取消收藏", lastToast());
        // Only the video's row stays in the table.
        assertEquals(1, favouritesOf("0").size());
        // The audio favourites list, still open behind the detail, empties and shows its empty
        // view.
        assertEquals(View.VISIBLE, audios.findViewById(R.id.ll_empty_container).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens a resource's detail from the hot list's tab (0 video, 1 audio) by tapping its picture. */
    private static ActivityController<ResourceDetailActivity> openDetail(int tab, String name) {
        // A fresh hot list is built on each call, so a test may open several details in a row.
        HotResourceActivity hot = Robolectric.buildActivity(HotResourceActivity.class).setup().get();
        settle();
        // Tab 0 is selected on creation; only another tab needs a tap.
        if (tab > 0) {
            ((TabLayout) hot.findViewById(R.id.tl_tab)).getTabAt(tab).select();
            settle();
        }
        // The rows come from the list's adapter data, so the position found by name is the adapter
        // position tapped below.
        List<ResourceData> rows = rows(hot, R.id.urv_list);
        RecyclerView list = ((UltimateRecyclerView) hot.findViewById(R.id.urv_list)).mRecyclerView;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).resourceName.equals(name)) {
                tap(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_pic));
                // Robolectric records the started intent instead of launching it, so the detail is
                // built here from that exact intent.
                Intent intent = nextIntent();
                assertEquals(ResourceDetailActivity.class.getName(), intent.getComponent().getClassName());
                ActivityController<ResourceDetailActivity> screen = Robolectric.buildActivity(ResourceDetailActivity.class, intent).setup();
                settle();
                return screen;
            }
        }
        // Fails the test at once when the seed has no item of that name in the chosen tab.
        throw new AssertionError("no " + name + " in the hot list");
    }

    /** Logs in through the login screen (password 123456). */
    private static void login(String phone) {
        // Goes through the real login screen, so the stores are filled the same way as in the app.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_username)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        tap(login.findViewById(R.id.b_login));
        settle();
        // The phone check confirms the logged-in account is the requested one and not a leftover
        // user.
        assertNotNull(MainStore.instance().user);
        assertEquals(phone, MainStore.instance().user.phoneNumber);
    }

    /** The server's recommendation state of a resource for the logged-in user, asked through the app's service. */
    private static int recommended(String resourceId) {
        // Blocks on the first reply of the service call; per the tests' assertions isRecommend is
        // 1 when recommended and 0 when not.
        return MyRetrofitManager.getYxtRetrofit().create(ResourceService.class)
                .getResourceOperaStatus(MainStore.instance().user.userId, resourceId).toBlocking().first().isRecommend;
    }

    /** A fresh read of the favourites table. */
    private static List<ResourceLike> favouritesOf(String owner) {
        // Bypasses FavoriteStore and reads the table directly, filtered by owner; a guest's owner
        // is "0".
        return CustomDaoHelper.getImpl().getmFavResourceDao().queryBuilder()
                .where(ResourceLikeDao.Properties.Owner.eq(owner)).list();
    }

    /** A comment row as the list draws it. */
    private static View row(ListView list, int position) {
        // With a null convertView the adapter inflates a new row, so this works even for rows that
        // are not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static int imageOf(ImageView view) {
        // Robolectric's drawable shadow gives the resource id the drawable was loaded from, so the
        // tests can compare it against mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Keeps the rows' order, so the comparison checks order as well as names.
     */
    private static List<String> namesOf(List<ResourceData> rows) {
        List<String> names = new ArrayList<>();
        for (ResourceData r : rows) names.add(r.resourceName);
        return names;
    }

    /**
     * Reads a text view's current text from an activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same read for a view such as a list row, which has no activity of its own.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
