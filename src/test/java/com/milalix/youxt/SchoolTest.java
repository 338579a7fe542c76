/*
 * Runs the school features end to end as seeded users who log in by phone number: a teacher's
 * today-course list and its deletion, the plays recorded during school hours becoming that list,
 * editing school times, teacher recommendations, the kindergarten's own resources with their
 * filters, and the principal's web pages. Logging in, tapping, and opening Category tab entries
 * come from AccountTest's helpers; there tapCategoryItem returns the Intent the tap started, or
 * null. Each test depends on user state in MainStore and SPUtil, so the @Before hook logs out any
 * user left by an earlier test.
 */
package com.milalix.youxt;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milalix.youxt.actions.PlayHistoryActionCreator;
import com.milalix.youxt.actions.UserCenterActionCreater;
import com.milalix.youxt.activity.KindergartenResourceActivity;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.activity.MyRecommendListActivity;
import com.milalix.youxt.activity.TodayCourseActivity;
import com.milalix.youxt.activity.UploadCourseTimeActivity;
import com.milalix.youxt.activity.WebViewActivity;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.RecordService;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.stores.PlayHistoryStore;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.view.CustomToolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import static com.milalix.youxt.AccountTest.lastToast;
import static com.milalix.youxt.AccountTest.logIn;
import static com.milalix.youxt.AccountTest.openCategoryTab;
import static com.milalix.youxt.AccountTest.tap;
import static com.milalix.youxt.AccountTest.tapCategoryItem;
import static com.milalix.youxt.AccountTest.texts;
import static com.milalix.youxt.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's course and its upload, school times, teacher recommendations, kindergarten resources, the principal's pages. */
@RunWith(AppTestRunner.class)
public class SchoolTest {

    @Before
    public void guest() {
        // Logs out through the action creator, not by clearing the field, so state tied to the
        // user is reset too.
        if (MainStore.instance().user != null) {
            UserCenterActionCreater.getInstance().logout();
        }
    }

    /** Logs in, then opens a Category tab entry and the screen it starts. */
    private static <T extends android.app.Activity> T openFromCategory(String phone, String label, Class<T> screen) {
        // Every seeded account in these tests uses the password 123456.
        logIn(phone, "123456");
        MainActivity main = openCategoryTab();
        Intent next = tapCategoryItem(main, label);
        // Fails early if the entry opens a different screen than expected.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        settle();
        return activity;
    }

    private static long todayAt(int hour, int minute) {
        // Today's date at the given local time, with seconds and milliseconds zeroed; todayAt(16,
        // 30) is 16:30:00.000 today, the unit SPUtil stores the school times in.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void teacherSeesTheClassCoursesAndDeletesOne() {
        // 13800000002 is a teacher whose class has three courses.
        TodayCourseActivity today = openFromCategory("13800000002", "今日课程", TodayCourseActivity.class);
        View list = today.findViewById(R.id.rv_apps);
        assertHoldsExactly(texts(list, R.id.tv_app_name), "小星星", "三只小猪", "会跳舞的葡萄干");

        // The toolbar's right button switches the list into selection mode.
        tap(((CustomToolbar) today.findViewById(R.id.tool_bar)).getRightButton());
        settle(2);
        // In selection mode a tap on the row marks it rather than opening it.
        tapRow(list, R.id.tv_app_name, "小星星");
        tap(today.findViewById(R.id.bt_delete));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the deletion the dialog's confirm button started.
        settle();

        assertHoldsExactly(texts(list, R.id.tv_app_name), "三只小猪", "会跳舞的葡萄干");
        // The delete bar hides once the deletion is done.
        assertEquals(View.GONE, today.findViewById(R.id.ll_delete_bottom).getVisibility());

        // all the rest: the list empties and the empty hint shows
        tap(((CustomToolbar) today.findViewById(R.id.tool_bar)).getRightButton());
        // bt_all marks every remaining row before the delete.
        tap(today.findViewById(R.id.bt_all));
        tap(today.findViewById(R.id.bt_delete));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, ((RecyclerView) list).getAdapter().getItemCount());
        // With no rows left, the empty hint takes the list's place.
        assertEquals(View.VISIBLE, today.findViewById(R.id.ll_empty_container).getVisibility());
    }

    @Test
    public void parentWithoutClassIsToldToJoinOne() {
        // 13800000004 is a parent who has no class.
        logIn("13800000004", "123456");
        MainActivity main = openCategoryTab();
        Intent next = tapCategoryItem(main, "今日课程");

        assertEquals("请先加入班级", lastToast());
        // The tap shows a toast and starts no screen.
        assertEquals(null, next);
    }

    /** The texts are the expected ones in any order (the course list groups its rows by day). */
    private static void assertHoldsExactly(List<String> texts, String... expected) {
        // The counts are compared first, then membership, so the order of the texts is ignored;
        // the list's text is the failure message.
        assertEquals(texts.toString(), expected.length, texts.size());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(expected)));
    }

    private static void tapRow(View list, int id, String text) {
        // Only rows currently laid out as children of the list are searched.
        for (int i = 0; i < ((android.view.ViewGroup) list).getChildCount(); i++) {
            View row = ((android.view.ViewGroup) list).getChildAt(i);
            if (texts(row, id).contains(text)) {
                tap(row);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static ResourceData resource(String id, String name, String type) {
        // Carries only what the play history uses here: the id, name and type.
        ResourceData data = new ResourceData();
        data.resourceID = id;
        data.resourceName = name;
        data.type = type;
        return data;
    }

    @Test
    public void playsInsideTheSchoolHoursBecomeTheUploadedCourse() {
        logIn("13800000005", "123456");
        // the school times of the teacher's kindergarten came with the login
        assertEquals(todayAt(8, 0), SPUtil.getInstance().getLong("startTimeAM", 0L));
        assertEquals(todayAt(16, 30), SPUtil.getInstance().getLong("endTimePM", 0L));

        // the players record what is played
        PlayHistoryActionCreator.instance().addPlayHistory(resource("2201", "ABC Song", "mp3"));
        PlayHistoryActionCreator.instance().addPlayHistory(resource("1102", "两只老虎", "mp4"));
        // next start of the app: the login reloads the teacher's history
        UserCenterActionCreater.getInstance().logout();
        logIn("13800000005", "123456");

        // With all four school bounds set to midnight, no play falls inside school hours.
        SPUtil.getInstance().putLong("startTimeAM", todayAt(0, 0));
        SPUtil.getInstance().putLong("endTimeAM", todayAt(0, 0));
        SPUtil.getInstance().putLong("startTimePM", todayAt(0, 0));
        SPUtil.getInstance().putLong("endTimePM", todayAt(0, 0));
        // No play falls inside the times, so the list is the empty string.
        assertEquals("", PlayHistoryStore.instance().todayCourseList());
        // 23:59 plus 59000 ms is 23:59:59, so the morning window now spans the whole day and holds
        // both plays.
        SPUtil.getInstance().putLong("endTimeAM", todayAt(23, 59) + 59000);
        String played = PlayHistoryStore.instance().todayCourseList();
        // The list is the played resource ids joined by commas, in an order the test does not fix.
        assertHoldsExactly(Arrays.asList(played.split(",")), "1102", "2201");

        // RecordService.uploadTodayCourse has no caller in the app: the test sends the list as that caller would
        MyRetrofitManager.getYxtRetrofit().create(RecordService.class)
                .uploadTodayCourse(played, MainStore.instance().user.userId).toBlocking().first();
        // Built without an Intent, the screen fetches the uploaded list for the logged-in user.
        TodayCourseActivity today = Robolectric.buildActivity(TodayCourseActivity.class).setup().get();
        settle();
        assertTrue(texts(today.findViewById(R.id.rv_apps), R.id.tv_app_name).containsAll(Arrays.asList("ABC Song", "两只老虎")));
    }

    private static void pickTime(UploadCourseTimeActivity screen, int id, int hour, int minute) {
        // Tapping a time field opens a TimePickerDialog, which is then set and confirmed.
        tap(screen.findViewById(id));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle(1) lets the confirmed time reach the field's text.
        settle(1);
    }

    private static String shown(UploadCourseTimeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherChangesTheSchoolTimesAndTheServerKeepsThem() {
        logIn("13800000005", "123456");
        UploadCourseTimeActivity times = Robolectric.buildActivity(UploadCourseTimeActivity.class).setup().get();
        settle();
        // These are the times the server holds for this teacher's kindergarten.
        assertEquals("11:00", shown(times, R.id.tv_course_time_end_am));
        assertEquals("14:30", shown(times, R.id.tv_course_time_start_pm));

        pickTime(times, R.id.tv_course_time_end_am, 11, 45);
        tap(times.findViewById(R.id.tv_succse));
        settle();
        assertEquals("您设置上传时间成功", lastToast());
        // The time is also stored locally as today's date at 11:45.
        assertEquals(todayAt(11, 45), SPUtil.getInstance().getLong("endTimeAM", 0L));

        // A new screen shows the saved value, which proves the server kept it.
        UploadCourseTimeActivity again = Robolectric.buildActivity(UploadCourseTimeActivity.class).setup().get();
        settle();
        assertEquals("11:45", shown(again, R.id.tv_course_time_end_am));

        // 13:00 is earlier than the afternoon start of 14:30, so saving must be refused.
        pickTime(again, R.id.tv_course_time_end_pm, 13, 0);
        tap(again.findViewById(R.id.tv_succse));
        settle(2);
        assertEquals("下午下课时间必须大于上课时间", lastToast());
    }

    @Test
    public void parentSeesWhatTheClassTeachersRecommend() {
        // 13800000001 is a parent whose class teachers recommended two resources.
        MyRecommendListActivity list = openFromCategory("13800000001", "教师推荐", MyRecommendListActivity.class);

        assertEquals("教师推荐", ((CustomToolbar) list.findViewById(R.id.tool_bar)).getTitleTextView().getText().toString());
        assertEquals(Arrays.asList("小兔子乖乖", "彩虹是怎么来的"), texts(list.findViewById(R.id.urv_list), R.id.tv_name));
    }

    @Test
    public void teacherWithoutRecommendationsSeesTheEmptyHint() {
        // The same teacher 13800000005 has recommended nothing.
        MyRecommendListActivity list = openFromCategory("13800000005", "我的推荐", MyRecommendListActivity.class);

        assertEquals("我的推荐", ((CustomToolbar) list.findViewById(R.id.tool_bar)).getTitleTextView().getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
        assertEquals("您还没有推荐任何内容", ((TextView) list.findViewById(R.id.tv_empty_hint)).getText().toString());
    }

    @Test
    public void masterFiltersTheKindergartensOwnResources() {
        // 13800000003 is the principal, who sees the kindergarten's two resources.
        KindergartenResourceActivity garden = openFromCategory("13800000003", "园本资源", KindergartenResourceActivity.class);
        View list = garden.findViewById(R.id.urv_list);
        assertEquals(Arrays.asList("春天来了教案", "快乐数数"), texts(list, R.id.tv_name));

        tap(garden.findViewById(R.id.s_subject));
        // The subject dialog's second item is 语言, which leaves one resource.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        assertEquals("语言", ((TextView) garden.findViewById(R.id.s_subject)).getText().toString());
        assertEquals(Arrays.asList("春天来了教案"), texts(list, R.id.tv_name));

        tap(garden.findViewById(R.id.s_theme));
        settle();
        AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
        // The theme dialog offers three themes for the current class.
        assertEquals(3, themes.getListView().getAdapter().getCount());
        shadowOf(themes).clickOnItem(2);
        settle();
        assertEquals("我爱我家", ((TextView) garden.findViewById(R.id.s_theme)).getText().toString());
        // 我爱我家 matches no resource, so a toast explains why the list is empty.
        assertEquals("没有检索到符合该条件的资源", lastToast());
        assertEquals(0, texts(list, R.id.tv_name).size());

        // another class: the theme picked under the class before no longer filters
        tap(garden.findViewById(R.id.s_class));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        // The theme selector falls back to its 主题 label.
        assertEquals("主题", ((TextView) garden.findViewById(R.id.s_theme)).getText().toString());
        assertEquals(Arrays.asList("春天来了教案"), texts(list, R.id.tv_name));
    }

    @Test
    public void principalsPagesOpenOnTheServerWithTheKindergartensData() throws Exception {
        logIn("13800000003", "123456");
        MainActivity main = openCategoryTab();
        // Each principal entry opens a WebViewActivity, not a native screen.
        for (String label : new String[]{"课程总览", "使用统计", "教师管理"}) {
            Intent next = tapCategoryItem(main, label);
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            // what the page's WebView loads
            try (Scanner page = new Scanner(new URL(next.getStringExtra("url")).openStream(), "UTF-8")) {
                // The \A delimiter makes next() return the whole page as one token, which must
                // name the kindergarten and the entry.
                assertTrue(page.useDelimiter("\\A").next().contains("<h1>阳光幼儿园 " + label + "</h1>"));
            }
        }
    }
}
