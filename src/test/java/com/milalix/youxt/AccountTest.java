/*
 * Drives the account flows through the app's real screens under Robolectric. The tests build
 * activities, type into fields, tap buttons and run the looper with TestSupport.settle. They then
 * check toasts, started intents, result codes, the user held in MainStore and
 * EducationApplication, and the values saved through SPUtil. Shared static helpers cover logging
 * in, tapping, reading the latest toast, collecting texts by id and using the main screen's
 * category grid. SMS codes are read from what the test server prints to standard output while the
 * send button is tapped.
 */
package com.milalix.youxt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.milalix.youxt.actions.UserCenterActionCreater;
import com.milalix.youxt.activity.AvatarPickActivity;
import com.milalix.youxt.activity.BillActivity;
import com.milalix.youxt.activity.CheckUpdateActivity;
import com.milalix.youxt.activity.FindPassActivity;
import com.milalix.youxt.activity.LoginActivity;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.activity.RegistStepOneActivity;
import com.milalix.youxt.activity.RegisterAccountSeondSetepActivity;
import com.milalix.youxt.activity.ScanResultActivity;
import com.milalix.youxt.activity.TodayCourseActivity;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.SPUtil;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.milalix.youxt.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account (login, QR login, register, password reset, avatar, logout, profile, bills). */
@RunWith(AppTestRunner.class)
public class AccountTest {

    @Before
    public void guest() {
        // the tests of one class share the app's static stores: each starts as a guest
        if (MainStore.instance().user != null) {
            // Logging out through the action creator, rather than nulling the store, also clears
            // EducationApplication.user and the saved login flag, as the logout test asserts.
            UserCenterActionCreater.getInstance().logout();
        }
    }

    /** Types the account into the login screen and presses 登录. */
    static LoginActivity logIn(Intent intent, String phone, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Settling after the tap lets the login response arrive and the screen react before the
        // caller asserts anything.
        tap(login.findViewById(R.id.b_login));
        settle();
        return login;
    }

    static LoginActivity logIn(String phone, String password) {
        // A null intent builds the login screen as if it were opened directly, with no caller
        // waiting for a result.
        return logIn(null, phone, password);
    }

    /** A user's tap: ButterKnife's click listeners take the next tap only after the main looper ran. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast (the app's toasts carry a TextView). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null means no toast has been shown yet in this test.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /**
     * Gathers the text of every shown TextView with the given id, depth first. A list or grid
     * therefore yields one entry per laid-out row, in screen order.
     */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        // isShown also rejects views whose parents are hidden, so only what a user could see is
        // collected.
        if (view.getId() == id && view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** Taps an entry of the Category tab's function grid by its label; returns the screen it starts (or null). */
    static Intent tapCategoryItem(MainActivity main, String label) {
        GridView grid = (GridView) main.findViewById(R.id.catagory_gv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only children that are currently laid out are searched. A label that is not on
            // screen ends in the AssertionError, which lists the labels that were found.
            if (texts(grid.getChildAt(i), R.id.tv_catagory_name).contains(label)) {
                // Clearing first keeps activities that were started earlier out of the answer.
                shadowOf(main).clearNextStartedActivities();
                // The position adds the first visible position to the child index, so the click
                // reaches the right adapter row even after scrolling.
                grid.performItemClick(grid.getChildAt(i), grid.getFirstVisiblePosition() + i, i);
                settle(5);
                // Started intents are drained oldest first. The first one that is not the update
                // dialog is returned, and null means the tap started nothing else.
                for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
                    // the main screen's own update check may open its dialog screen meanwhile
                    if (!started.getComponent().getClassName().equals(CheckUpdateActivity.class.getName())) {
                        return started;
                    }
                }
                return null;
            }
        }
        throw new AssertionError("no " + label + " in " + texts(grid, R.id.tv_catagory_name));
    }

    static MainActivity openCategoryTab() {
        // Each call builds a fresh main screen and taps the category radio button so the grid is
        // on screen before it is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.rb_main_catagory));
        settle();
        return main;
    }

    @Test
    public void guestIsSentToLoginAndTheLoggedInTeacherReachesTodaysCourse() {
        MainActivity main = openCategoryTab();
        Intent toLogin = tapCategoryItem(main, "今日课程");
        // A guest's tap shows the login toast and starts the login screen instead of the course
        // screen.
        assertEquals("请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // Logging in through the redirect intent lets the login screen finish with RESULT_OK for
        // the screen that sent it.
        LoginActivity login = logIn(toLogin, "13800000002", "123456");

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("1002", MainStore.instance().user.userId);
        assertSame(MainStore.instance().user, EducationApplication.user);
        assertEquals("13800000002", SPUtil.getInstance().getString("userName", ""));
        // The saved password is the MD5 hex of the typed text, never the plain text.
        assertEquals(DigestUtils.md5Hex("123456"), SPUtil.getInstance().getString("password", ""));
        assertTrue(SPUtil.getInstance().getBoolean("login", false));
        // The extra settling gives the main screen time to rebuild its grid for the logged-in
        // role, which then shows an entry that guests never see.
        settle(2);
        assertTrue(texts(main.findViewById(R.id.catagory_gv), R.id.tv_catagory_name).contains("园本资源"));

        // The same tap now opens the course screen directly.
        assertEquals(TodayCourseActivity.class.getName(), tapCategoryItem(main, "今日课程").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordKeepsTheGuestOnTheLoginScreenWithTheServersMessage() {
        // A rejected login leaves the screen open, shows the server's message and stores nothing
        // about the user.
        LoginActivity login = logIn("13800000002", "654321");

        assertFalse(login.isFinishing());
        assertEquals("用户名或密码错误", lastToast());
        assertNull(MainStore.instance().user);
        assertNull(EducationApplication.user);
        assertFalse(SPUtil.getInstance().getBoolean("login", false));
    }

    @Test
    public void qrLoginSendsTheSavedAccountForTheScannedToken() {
        // Logging in first saves the account through SPUtil, and the scan screen sends that
        // account along with the scanned token.
        logIn("13800000001", "123456");

        ScanResultActivity scan = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent().putExtra("type", "qrLogin").putExtra("data", "pc-token-1")).setup().get();
        settle();

        assertEquals("扫码登录成功", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void qrLoginWithoutSavedAccountIsRefused() {
        // With no saved account, the scan screen refuses the token and stays open.
        ScanResultActivity scan = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent().putExtra("type", "qrLogin").putExtra("data", "pc-token-2")).setup().get();
        settle();

        assertEquals("扫码登录失败，请重新登录", lastToast());
        assertFalse(scan.isFinishing());
    }

    /** Taps the button and returns what the replacement server's SMS gateway printed meanwhile. */
    private static String printed(View button) {
        // System.out is swapped for a buffer only during the tap and restored in finally, so a tap
        // that throws still leaves the console in place.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(out, true));
        try {
            tap(button);
            settle();
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    /** The code the user reads in the SMS printed for the phone. */
    private static int codeSentTo(String phone, String printed) {
        // find scans all printed output, so other lines do not matter, and on a miss the failure
        // message is the whole output.
        Matcher m = Pattern.compile("sms to " + phone + ": code (\\d+)").matcher(printed);
        assertTrue(printed, m.find());
        return Integer.parseInt(m.group(1));
    }

    /** Register link -> step one with the phone typed. */
    private static RegistStepOneActivity openStepOne(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register link only records its started intent, so that intent is replayed into a new
        // controller to get the step-one screen.
        tap(login.findViewById(R.id.tv_regist));
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegistStepOneActivity one = Robolectric.buildActivity(RegistStepOneActivity.class, toRegister).setup().get();
        ((EditText) one.findViewById(R.id.et_user_account)).setText(phone);
        return one;
    }

    /** Register link -> step one (SMS code through Api 10003) -> step two (Api 10004) -> login screen. */
    private static RegisterAccountSeondSetepActivity registerStepOne(String phone) {
        RegistStepOneActivity one = openStepOne(phone);
        // The code is taken from the printed SMS for this exact phone, just as a user would read
        // it.
        int code = codeSentTo(phone, printed(one.findViewById(R.id.btn_get_validate_code)));
        assertEquals("验证码发送成功，请注意查收...", lastToast());
        ((EditText) one.findViewById(R.id.et_validate_code)).setText(String.valueOf(code + 1));
        tap(one.findViewById(R.id.btn_register_first_setep_submit_two));
        assertEquals("验证码不正确", lastToast());
        ((EditText) one.findViewById(R.id.et_validate_code)).setText(String.valueOf(code));
        tap(one.findViewById(R.id.btn_register_first_setep_submit_two));
        Intent next = shadowOf(one).getNextStartedActivity();
        // Step one hands the phone to step two as the register_username extra.
        assertEquals(phone, next.getStringExtra("register_username"));
        return Robolectric.buildActivity(RegisterAccountSeondSetepActivity.class, next).setup().get();
    }

    private static void completeRegistration(RegisterAccountSeondSetepActivity two, String password) {
        ((EditText) two.findViewById(R.id.et_psw)).setText(password);
        ((EditText) two.findViewById(R.id.et_repeat_password)).setText(password);
        ((EditText) two.findViewById(R.id.et_nickname)).setText("豆豆");
        // The password and its repeat match, so any refusal here would come from the server.
        tap(two.findViewById(R.id.login_btn));
        settle();
    }

    @Test
    public void newParentRegistersThroughTheOldRequestsAndThenLogsIn() {
        RegisterAccountSeondSetepActivity two = registerStepOne("13900000009");
        completeRegistration(two, "abc123");

        assertEquals("注册成功", lastToast());
        assertTrue(two.isFinishing());
        // After registering, the screen finishes and starts the login screen, and that intent is
        // used for the login that follows.
        Intent toLogin = shadowOf(two).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        assertTrue(logIn(toLogin, "13900000009", "abc123").isFinishing());
        // The nickname typed in step two comes back on the logged-in user.
        assertEquals("豆豆", MainStore.instance().user.nickName);
        assertEquals(7, MainStore.instance().user.roleID);
    }

    @Test
    public void registeringATakenPhoneIsRefused() {
        RegistStepOneActivity one = openStepOne("13800000002");
        // An already registered phone gets no SMS at all: nothing is printed, and the toast says
        // the account exists.
        assertEquals("", printed(one.findViewById(R.id.btn_get_validate_code)));
        assertEquals("账号已经注册...", lastToast());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeAndTheNewOneLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_forget));
        // The forget link's started intent is replayed into a new controller to open the reset
        // screen.
        FindPassActivity find = Robolectric.buildActivity(FindPassActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) find.findViewById(R.id.find_phone)).setText("13800000006");
        int code = codeSentTo("13800000006", printed(find.findViewById(R.id.find_get_code)));
        assertEquals("验证码已发送", lastToast());
        ((EditText) find.findViewById(R.id.find_code)).setText(String.valueOf(code + 1));
        tap(find.findViewById(R.id.goto_step_2));
        assertEquals("验证码不正确", lastToast());
        ((EditText) find.findViewById(R.id.find_code)).setText(String.valueOf(code));
        tap(find.findViewById(R.id.goto_step_2));
        // Displayed child 1 shows that the ViewFlipper moved on from the code step to the
        // new-password step.
        assertEquals(1, ((ViewFlipper) find.findViewById(R.id.vf_step_change)).getDisplayedChild());
        ((EditText) find.findViewById(R.id.find_pass0)).setText("newpass1");
        ((EditText) find.findViewById(R.id.find_pass1)).setText("newpass1");
        tap(find.findViewById(R.id.btn_submit));
        settle();

        assertEquals("密码已经重置，请重新登录", lastToast());
        assertTrue(find.isFinishing());
        // After the reset, the old password is refused and the new one logs in as the same user
        // id.
        assertFalse(logIn("13800000006", "123456").isFinishing());
        assertTrue(logIn("13800000006", "newpass1").isFinishing());
        assertEquals("1006", MainStore.instance().user.userId);
    }

    @Test
    public void avatarFromTheCameraIsCroppedAndUploaded() throws Exception {
        logIn("13800000001", "123456");
        AvatarPickActivity pick = Robolectric.buildActivity(AvatarPickActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(pick);

        tap(pick.findViewById(R.id.bt_take_photo));
        // The take-photo button asks for ACTION_IMAGE_CAPTURE with a result. The test
        // application's answer plays the camera app and returns its reply.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes the photo
        shadow.receiveResult(camera, Activity.RESULT_OK, TestEducationApplication.answer(camera));

        // A successful photo makes the screen request a 320 pixel crop, whose output file URI the
        // screen itself supplies in EXTRA_OUTPUT.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(320, crop.getIntExtra("outputX", 0));
        // the crop app writes the 320x320 square
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadow.receiveResult(crop, Activity.RESULT_OK, TestEducationApplication.answer(crop));
        // Settling lets the upload complete. The stored headImgPath then equals the cropped file's
        // path, and the screen closes.
        settle();

        assertEquals("修改成功", lastToast());
        assertEquals(cropped.getPath(), MainStore.instance().user.headImgPath);
        assertTrue(pick.isFinishing());
    }

    @Test
    public void logoutClearsBothHoldersAndTheCategoryMenuTurnsGuest() {
        logIn("13800000003", "123456");
        MainActivity main = openCategoryTab();
        assertTrue(texts(main.findViewById(R.id.catagory_gv), R.id.tv_catagory_name).contains("园本资源"));

        UserCenterActionCreater.getInstance().logout();
        // Five seconds give both the logout and the main screen's grid refresh time to run.
        settle(5);

        assertNull(MainStore.instance().user);
        assertNull(EducationApplication.user);
        // A default of true means the assertion passes only if login is stored as false, not
        // merely missing.
        assertFalse(SPUtil.getInstance().getBoolean("login", true));
        List<String> menu = texts(main.findViewById(R.id.catagory_gv), R.id.tv_catagory_name);
        assertFalse(menu.contains("园本资源"));
        assertTrue(menu.contains("教师推荐"));
    }

    @Test
    public void profileRefreshReplacesTheUserInBothHolders() {
        logIn("13800000001", "123456");
        // The nickname is changed locally so that the refresh can be seen to replace it.
        MainStore.instance().user.nickName = "旧昵称";

        UserCenterActionCreater.getInstance().getUserInfoAction();
        settle();

        assertEquals("小明妈妈", MainStore.instance().user.nickName);
        assertEquals("大一班", MainStore.instance().user.className);
        // assertSame shows that both holders point at the one refreshed user object.
        assertSame(MainStore.instance().user, EducationApplication.user);
    }

    @Test
    public void billsListThePurchasesOfTheUser() {
        logIn("13800000001", "123456");
        BillActivity bills = Robolectric.buildActivity(BillActivity.class).setup().get();
        settle();

        ListView list = bills.getListView();
        // The adapter count and the row texts show this user's two purchases in list order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("成语故事", "国学启蒙"), texts(list, R.id.tv_item_consume_desc));
        // The VIP button sets RESULT_OK and puts VIP true in the result intent.
        tap(bills.findViewById(R.id.b_vip));
        assertEquals(Activity.RESULT_OK, shadowOf(bills).getResultCode());
        assertTrue(shadowOf(bills).getResultIntent().getBooleanExtra("VIP", false));
    }

    @Test
    public void userWithoutPurchasesSeesTheEmptyBillView() {
        logIn("13800000004", "123456");
        BillActivity bills = Robolectric.buildActivity(BillActivity.class).setup().get();
        settle();

        // A user with no purchases gets an empty adapter and a visible empty view.
        assertEquals(0, bills.getListView().getAdapter().getCount());
        assertEquals(View.VISIBLE, bills.findViewById(R.id.l_empty_view).getVisibility());
    }
}
