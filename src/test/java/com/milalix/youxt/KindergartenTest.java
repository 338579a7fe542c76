/*
 * Tests the kindergarten and class screens against the test server's seeded data. Each test logs
 * in through the real login screen, builds a screen, acts on it and settles. It then checks lists,
 * toasts, started intents, or server state read back through KindergartenService blocking calls.
 * The user is reset in both holders before each test. Helpers drive the region picker dialogs,
 * build the invite and scan screens, and build the next started activity after checking its class.
 */
package com.milalix.youxt;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.youxt.activity.BindKindergartenActivity;
import com.milalix.youxt.activity.CreateKindergartenActivity;
import com.milalix.youxt.activity.CreateKindergartenClassActivity;
import com.milalix.youxt.activity.InviteActivity;
import com.milalix.youxt.activity.KindergartenClassDetailActivity;
import com.milalix.youxt.activity.KindergartenDetailActivity;
import com.milalix.youxt.activity.LoginActivity;
import com.milalix.youxt.activity.MyFileResourceActivity;
import com.milalix.youxt.activity.ScanResultActivity;
import com.milalix.youxt.bean.Kindergarten;
import com.milalix.youxt.bean.KindergartenClass;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.net.KindergartenService;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.response.ClassDetailResponse;
import com.milalix.youxt.stores.MainStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.milalix.youxt.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Kindergartens and classes: find a kindergarten by region or name, its
 * classes, a new class, a class's members and their removal, joining a class, a class by its code, a new
 * kindergarten, and a teacher's uploads. Seed: 阳光幼儿园 (3001: 大一班 2001 with teacher 1002 and parents 1001,
 * 1006; 中一班 2002, empty) in 北京/朝阳区, 彩虹幼儿园 (3002: 小一班 2003 with teacher 1005) in 北京/海淀区;
 * 1003 is 阳光幼儿园's master without a class, 1004 a parent without one. Each test changes only its own data.
 */
@RunWith(AppTestRunner.class)
public class KindergartenTest {

    @Before
    public void guest() {
        // The user is kept in two places, MainStore and EducationApplication, and both are
        // cleared.
        MainStore.instance().user = null;
        EducationApplication.user = null;
    }

    @Test
    public void bindKindergartenPicksRegionAndOpensKindergarten() {
        // User 1003 is the kindergarten's master and has no class.
        login("13800000003");
        BindKindergartenActivity bind = Robolectric.buildActivity(BindKindergartenActivity.class).setup().get();
        ListView kindergartens = (ListView) bind.findViewById(R.id.lv_kindergarten);
        pick(bind, R.id.ll_province_layout, "北京市");
        assertEquals(2, kindergartens.getCount());
        View sunshine = kindergartens.getAdapter().getView(0, null, kindergartens);
        assertEquals("阳光幼儿园", text(sunshine, R.id.tv_kindergarten_name));
        // The kindergarten this user belongs to is labelled as bound.
        assertEquals("已绑定", text(sunshine, R.id.tv_binder_switch));
        pick(bind, R.id.ll_city_layout, "北京城区");
        pick(bind, R.id.ll_county_layout, "海淀区");
        // Narrowing to the county leaves only the kindergarten there.
        assertEquals(1, kindergartens.getCount());

        // The row click passes the kindergarten's id and name as string extras.
        kindergartens.performItemClick(null, 0, 0);
        Intent detail = nextIntent();
        assertEquals(KindergartenDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3002", detail.getStringExtra("id"));
        assertEquals("彩虹幼儿园", detail.getStringExtra("name"));
    }

    /** Search by a class's name; nothing typed, nothing found; a city before its province. */
    @Test
    public void bindKindergartenSearchAndItsChecks() {
        login("13800000003");
        BindKindergartenActivity bind = Robolectric.buildActivity(BindKindergartenActivity.class).setup().get();
        ListView kindergartens = (ListView) bind.findViewById(R.id.lv_kindergarten);
        // With nothing typed, only a prompt toast is shown.
        bind.findViewById(R.id.bt_search).performClick();
        assertEquals("请输入幼儿园或班级名称", toast());

        // Searching by a class name finds the kindergarten that holds the class.
        search(bind, "中一班");
        assertEquals(1, kindergartens.getCount());
        assertEquals("阳光幼儿园", ((Kindergarten) kindergartens.getItemAtPosition(0)).kindergartenName);
        search(bind, "没有这个名字");
        assertEquals(0, kindergartens.getCount());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.tv_empty).getVisibility());

        // The city picker refuses to open before a province is chosen.
        bind.findViewById(R.id.ll_city_layout).performClick();
        assertEquals("请选择省", toast());
    }

    /** From a kindergarten's class list: a new class, and then its detail with its creator in it. */
    @Test
    public void kindergartenDetailCreatesClassAndShowsIt() {
        login("13800000003");
        KindergartenDetailActivity kindergarten = Robolectric.buildActivity(KindergartenDetailActivity.class,
                new Intent().putExtra("id", "3001").putExtra("name", "阳光幼儿园")).setup().get();
        settle();
        ListView classes = (ListView) kindergarten.findViewById(R.id.lv_kindergarten);
        // The two seeded classes plus one more adapter item.
        assertEquals(2 + 1, classes.getCount());
        assertEquals("大一班", text(classes.getAdapter().getView(0, null, classes), R.id.tv_kindergarten_name));
        kindergarten.findViewById(R.id.tv_create_class).performClick();

        // The screen was started for a result; its intent is captured and reused to build the
        // create screen.
        ShadowActivity.IntentForResult create = shadowOf(kindergarten).getNextStartedActivityForResult();
        assertEquals("3001", create.intent.getStringExtra("kindergartenID"));
        CreateKindergartenClassActivity createClass = Robolectric.buildActivity(CreateKindergartenClassActivity.class, create.intent).setup().get();
        assertEquals("阳光幼儿园", text(createClass, R.id.tv_title));
        createClass.findViewById(R.id.bt_submit).performClick();
        // This rejection is a plain toast, so it is read with getTextOfLatestToast.
        assertEquals("请输入正确的班级名称", ShadowToast.getTextOfLatestToast());
        ((TextView) createClass.findViewById(R.id.et_name)).setText("大二班");
        createClass.findViewById(R.id.bt_submit).performClick();
        settle();
        assertTrue(createClass.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(createClass).getResultCode());
        // Creating a class changes the logged-in user's bindStatus to 2.
        assertEquals(2, MainStore.instance().user.bindStatus);

        // Robolectric matches the result to the request by its intent. The kindergarten screen
        // then opens the new class's detail.
        shadowOf(kindergarten).receiveResult(create.intent, Activity.RESULT_OK, null);
        KindergartenClassDetailActivity classDetail = next(KindergartenClassDetailActivity.class);
        assertEquals("阳光幼儿园  大二班  共1人", text(classDetail, R.id.tv_class_info));
        ListView teachers = (ListView) classDetail.findViewById(R.id.lv_teacher);
        assertEquals("张华", text(teachers.getAdapter().getView(0, null, teachers), R.id.tv_name));
    }

    /** A class's teacher removes a parent: gone from the list and from the class on the server. */
    @Test
    public void classDetailRemovesMember() {
        login("13800000002");
        // The screen is built with no intent, so the class to show is set on the KindergartenClass
        // instance's kindergartenID field.
        KindergartenClass.getInstance().kindergartenID = "2001";
        KindergartenClassDetailActivity classDetail = Robolectric.buildActivity(KindergartenClassDetailActivity.class).setup().get();
        settle();
        ListView parents = (ListView) classDetail.findViewById(R.id.lv_parent);
        assertEquals(2, parents.getCount());
        // Position 1 is the second parent.
        View duoduo = parents.getAdapter().getView(1, null, parents);
        assertEquals("朵朵(朵朵妈妈)", text(duoduo, R.id.tv_name));
        duoduo.findViewById(R.id.iv_remove).performClick();
        settle();

        assertEquals("成功", toast());
        assertEquals(1, parents.getAdapter().getCount());
        // The class had a teacher and two parents; removing one parent leaves 2 on the server.
        assertEquals(2, classUsers("2001").count);
    }

    @Test
    public void inviteJoinsClass() {
        // User 1004 is a parent without a class.
        login("13800000004");
        InviteActivity invite = invite("2002");
        assertEquals("中一班", text(invite, R.id.tv_class_name));
        assertEquals("2002", text(invite, R.id.tv_class_code));
        invite.findViewById(R.id.bt_invite).performClick();
        settle();

        assertEquals("加入成功", toast());
        List<String> members = new ArrayList<>();
        for (User user : classUsers("2002").userList) members.add(user.userId);
        assertTrue(members.contains("1004"));
    }

    @Test
    public void inviteToUnknownClassFails() {
        login("13800000004");
        // No class has code 9999.
        invite("9999").findViewById(R.id.bt_invite).performClick();
        settle();
        assertEquals("班级不存在", toast());
    }

    /** A scanned class code opens that class. */
    @Test
    public void scannedClassCodeOpensClass() {
        login("13800000001");
        scan("2003");
        KindergartenClassDetailActivity classDetail = next(KindergartenClassDetailActivity.class);
        assertEquals("彩虹幼儿园  小一班  共1人", text(classDetail, R.id.tv_class_info));
        ListView teachers = (ListView) classDetail.findViewById(R.id.lv_teacher);
        assertEquals("王敏", text(teachers.getAdapter().getView(0, null, teachers), R.id.tv_name));
    }

    @Test
    public void scannedUnknownCodeOpensNothing() {
        login("13800000001");
        scan("9999");
        assertEquals("没有这个班级", toast());
        // A null intent means nothing was started.
        assertNull(nextIntent());
    }

    /** Name, address and region are needed; the new kindergarten is then listed in its county. */
    @Test
    public void createKindergartenInPickedRegion() {
        login("13800000006");
        CreateKindergartenActivity create = Robolectric.buildActivity(CreateKindergartenActivity.class).setup().get();
        create.findViewById(R.id.tv_bind_commit).performClick();
        assertEquals("请输入幼儿园的名字", toast());
        ((TextView) create.findViewById(R.id.et_kindergarte_name)).setText("星星幼儿园");
        ((TextView) create.findViewById(R.id.et_address)).setText("漕溪路9号");
        create.findViewById(R.id.tv_bind_commit).performClick();
        assertEquals("请检查省市县", toast());

        pick(create, R.id.ll_province_layout, "上海市");
        pick(create, R.id.ll_city_layout, "上海城区");
        pick(create, R.id.ll_county_layout, "徐汇区");
        create.findViewById(R.id.tv_bind_commit).performClick();
        settle();
        assertEquals("创建成功", toast());
        assertTrue(create.isFinishing());

        List<String> names = new ArrayList<>();
        // Queries the picked county directly as user 1006 and expects two kindergartens, one of
        // them the new one.
        for (Kindergarten k : service().getKindergartenBindStatusLists("31", "3101", "310104", "1006").toBlocking().first().data) {
            names.add(k.kindergartenName);
        }
        assertEquals(2, names.size());
        assertTrue(names.contains("星星幼儿园"));
    }

    /** My uploads (module -601): a teacher's own files; guests are sent away. */
    @Test
    public void myUploadsListOwnFiles() {
        // Without a login, the screen shows a toast and finishes.
        MyFileResourceActivity guest = Robolectric.buildActivity(MyFileResourceActivity.class).setup().get();
        assertEquals("登录后才能查看我的上传哦~", toast());
        assertTrue(guest.isFinishing());

        login("13800000002");
        MyFileResourceActivity uploads = Robolectric.buildActivity(MyFileResourceActivity.class).setup().get();
        settle();
        assertEquals("我的上传", text(uploads, R.id.tv_title));
        ListView files = (ListView) uploads.findViewById(R.id.lv_myrescourse);
        assertEquals(2, files.getCount());
        assertEquals("春天来了教案", ((ResourceDetail) files.getItemAtPosition(0)).name);
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in through the login screen (password 123456). */
    private static void login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_username)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.b_login).performClick();
        settle();
        // Confirms the login reached MainStore.
        assertEquals(phone, MainStore.instance().user.phoneNumber);
    }

    /** Opens a region picker and picks the named region. */
    private static void pick(Activity screen, int layout, String region) {
        // Clicking the layout opens a list dialog; the region is matched by its item's toString,
        // and a missing name fails the test.
        screen.findViewById(layout).performClick();
        settle();
        ListView regions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < regions.getCount(); i++) {
            if (region.equals(regions.getItemAtPosition(i).toString())) {
                regions.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no region " + region);
    }

    private static void search(BindKindergartenActivity bind, String text) {
        ((TextView) bind.findViewById(R.id.et_search)).setText(text);
        bind.findViewById(R.id.bt_search).performClick();
        settle();
    }

    /** The invitation screen as TeacherLimitActivity opens it. */
    private static InviteActivity invite(String classID) {
        return Robolectric.buildActivity(InviteActivity.class, new Intent().putExtra("classID", classID)
                .putExtra("className", "中一班").putExtra("kindergartenName", "阳光幼儿园")).setup().get();
    }

    /** The scan screen with a scanned class code (any type other than "qrLogin"). */
    private static void scan(String code) {
        // Any type other than "qrLogin" makes the data a class code.
        Robolectric.buildActivity(ScanResultActivity.class, new Intent().putExtra("type", "class").putExtra("data", code)).setup();
        settle();
    }

    private static KindergartenService service() {
        return MyRetrofitManager.getYxtRetrofit().create(KindergartenService.class);
    }

    private static ClassDetailResponse classUsers(String classId) {
        // Reads the first entry of the server's reply for the class, asked as the logged-in user.
        return service().getClassUsers(classId, MainStore.instance().user.userId).toBlocking().first().data.get(0);
    }

    private static Intent nextIntent() {
        // Returns null when nothing was started, and consumes the intent otherwise.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent that was started.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The latest toast's text: the app's own toasts carry it in their view. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Uses the text in the toast's view when that view is a TextView, and otherwise the
        // toast's own text.
        return toast != null && toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
