/*
 * Tests of the VIP flow, each starting from a freshly built main screen on its VIP tab. They
 * follow a package list into package screens, resource details, player and audio playback, the
 * price screen and the teacher-access screen. login() signs in through the real login screen.
 * next() and nextIntent() pop intents from the application's started-activity queue, skipping the
 * update dialog that every main screen starts. They then build the expected activity from its
 * intent, so extras pass along as the app set them. Two static user fields carry login state, and
 * both are cleared before each test.
 */
package com.milalix.youxt;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.activity.BindKindergartenActivity;
import com.milalix.youxt.activity.CheckUpdateActivity;
import com.milalix.youxt.activity.InviteActivity;
import com.milalix.youxt.activity.LoginActivity;
import com.milalix.youxt.activity.MainActivity;
import com.milalix.youxt.activity.TeacherLimitActivity;
import com.milalix.youxt.activity.VIPPackageActivity;
import com.milalix.youxt.activity.VIPPriceActivity;
import com.milalix.youxt.activity.VIPResourceDetailActivity;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.VIPService;
import com.milalix.youxt.net.response.ResultResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.video.PlayerVideoViewActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.milalix.youxt.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The VIP tab's packages and their resources, buying up to the payment stand-in's unpaid answer, and a
 * teacher's way to access (bind a class, invite, or buy). Seed: 国学启蒙 (401, video, teachers' package, free for
 * 彩虹幼儿园's teachers, 三字经（一） is a preview) and 成语故事 (402, audio, bought by user 1001).
 */
@RunWith(AppTestRunner.class)
public class VipTest {

    /**
     * Clears both static user fields so a login from an earlier test cannot change which buttons
     * or labels appear.
     */
    @Before
    public void guest() {
        MainStore.instance().user = null;
        EducationApplication.user = null;
    }

    @Test
    public void vipTabListsPackagesAndOpensResourceDetail() {
        ListView packages = vipTab();
        assertEquals(2, packages.getCount());
        assertEquals("国学启蒙", ((ResourcePackageData) packages.getItemAtPosition(0)).moduleName);
        // Clicks the first visible row with position 0 and id 0, as a tap would report it.
        packages.performItemClick(packages.getChildAt(0), 0, 0);

        VIPPackageActivity packageScreen = next(VIPPackageActivity.class);
        assertEquals("国学启蒙(视频)", text(packageScreen, R.id.toolbar_title));
        RecyclerView resources = ((UltimateRecyclerView) packageScreen.findViewById(R.id.lv_list)).mRecyclerView;
        // One header row plus the package's two resources.
        assertEquals(1 + 2, resources.getAdapter().getItemCount());
        // Position 1 is the first resource after the header: the preview shows 试看, while the
        // locked one at position 2 offers 购买 to a guest.
        assertEquals("试看", text(row(resources, 1), R.id.tv_download));
        assertEquals("购买", text(row(resources, 2), R.id.tv_download));
        // Tapping the row opens the detail screen, while the detail's own tv_download at the end
        // goes to the player.
        row(resources, 1).findViewById(R.id.rl_vip).performClick();

        VIPResourceDetailActivity detail = next(VIPResourceDetailActivity.class);
        assertEquals("三字经（一）", text(detail, R.id.tv_name));
        assertEquals("国学启蒙", text(detail, R.id.tv_package));
        assertEquals("人之初性本善", text(detail, R.id.tv_description_content));
        detail.findViewById(R.id.tv_download).performClick();
        // Only the player's class is checked; the player activity is not built.
        assertEquals(PlayerVideoViewActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** A bought package plays; a locked resource of another offers the purchase. */
    @Test
    public void boughtPackagePlaysAndLockedResourceOffersPurchase() {
        login("13800000001");
        ListView packages = vipTab();
        // The second package, opened as a logged-in buyer.
        packages.performItemClick(packages.getChildAt(1), 1, 1);
        RecyclerView bought = ((UltimateRecyclerView) next(VIPPackageActivity.class).findViewById(R.id.lv_list)).mRecyclerView;
        assertEquals("播放", text(row(bought, 1), R.id.tv_download));
        assertEquals("播放", text(row(bought, 2), R.id.tv_download));
        row(bought, 1).findViewById(R.id.tv_download).performClick();
        // Playing audio starts no activity; the track goes to AudioControllerDelegate, checked
        // after the looper has run.
        settle(5);
        assertEquals(null, nextIntent());
        assertEquals("守株待兔", AudioControllerDelegate.getInstance().getCurrentAudioInfo().resourceName);

        // The same package list is reused; the earlier main screen is still alive.
        packages.performItemClick(packages.getChildAt(0), 0, 0);
        RecyclerView locked = ((UltimateRecyclerView) next(VIPPackageActivity.class).findViewById(R.id.lv_list)).mRecyclerView;
        row(locked, 2).findViewById(R.id.tv_download).performClick();
        // The price screen receives the package as a Parcelable extra under "Package". The
        // explicit type argument lets moduleId be read without a cast.
        assertEquals(401, next(VIPPriceActivity.class).getIntent().<ResourcePackageData>getParcelableExtra("Package").moduleId);
    }

    @Test
    public void purchaseCreatesOrderThatStaysUnpaid() throws Exception {
        login("13800000006");
        buyButton(vipTab(), 1).performClick();
        VIPPriceActivity price = next(VIPPriceActivity.class);
        ListView periods = (ListView) price.findViewById(R.id.lv_period);
        assertEquals(5, periods.getCount());
        // getView with a null convertView inflates a fresh row for index 2, the one-month period
        // at ￥15.0元, and the same view is passed to performItemClick.
        View month = periods.getAdapter().getView(2, null, periods);
        assertEquals("1个月", text(month, R.id.tv_period));
        assertEquals("￥15.0元", text(month, R.id.tv_price));
        periods.performItemClick(month, 2, 2);
        price.findViewById(R.id.b_commit).performClick();
        // Commit creates the order and then pays through PayTask. With no test status set, PayTask
        // answers 6001, which gives the 支付失败 toast and closes the screen.
        settle();

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(price.isFinishing());
        // orderCode is private, so reflection reads the code the server returned for the new
        // order.
        Field orderCode = VIPPriceActivity.class.getDeclaredField("orderCode");
        orderCode.setAccessible(true);
        // execute() calls the service synchronously on the test thread and asks the server
        // directly whether order 1006's payment arrived.
        ResultResponse order = MyRetrofitManager.getNormalRetrofit().create(VIPService.class)
                .pollingAliOrder("1006", (String) orderCode.get(price)).execute().body();
        assertEquals(0, order.data.getStatus());
        assertEquals("订单未支付", order.data.message);
    }

    @Test
    public void guestPurchaseAsksForLogin() {
        buyButton(vipTab(), 1).performClick();
        VIPPriceActivity price = next(VIPPriceActivity.class);
        price.findViewById(R.id.b_commit).performClick();
        // A guest's commit goes to the login screen instead of creating an order.
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** A bound teacher without free access: step one done, step two invites to the own class, or buy. */
    @Test
    public void teacherWithoutAccessInvitesOrBuys() {
        login("13800000002");
        buyButton(vipTab(), 0).performClick();
        TeacherLimitActivity limit = next(TeacherLimitActivity.class);
        // b_one hidden and the step-one mark shown mean this teacher has already bound a class.
        assertEquals(View.GONE, limit.findViewById(R.id.b_one).getVisibility());
        assertEquals(View.VISIBLE, limit.findViewById(R.id.iv_step_one).getVisibility());

        limit.findViewById(R.id.b_two).performClick();
        Intent invite = nextIntent();
        assertEquals(InviteActivity.class.getName(), invite.getComponent().getClassName());
        // The invite extras come from the teacher's own bound class.
        assertEquals("2001", invite.getStringExtra("classID"));
        assertEquals("大一班", invite.getStringExtra("className"));
        assertEquals("阳光幼儿园", invite.getStringExtra("kindergartenName"));

        TextView buy = (TextView) limit.findViewById(R.id.tv_buy);
        ((Spanned) buy.getText()).getSpans(0, buy.length(), ClickableSpan.class)[0].onClick(buy);
        assertEquals(401, next(VIPPriceActivity.class).getIntent().<ResourcePackageData>getParcelableExtra("Package").moduleId);
    }

    /** A master without a class must bind first: step two only tells so. */
    @Test
    public void unboundMasterBindsFirst() {
        login("13800000003");
        buyButton(vipTab(), 0).performClick();
        TeacherLimitActivity limit = next(TeacherLimitActivity.class);
        limit.findViewById(R.id.b_two).performClick();
        // With no class bound, step two only shows this alert and starts nothing.
        assertEquals("请完成步骤一绑定幼儿园和班级的操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, nextIntent());

        limit.findViewById(R.id.b_one).performClick();
        assertEquals(BindKindergartenActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** Teachers of a kindergarten that has the package for free open it and play. */
    @Test
    public void teacherOfFreeKindergartenPlays() {
        login("13800000005");
        buyButton(vipTab(), 0).performClick();
        RecyclerView resources = ((UltimateRecyclerView) next(VIPPackageActivity.class).findViewById(R.id.lv_list)).mRecyclerView;
        // Position 2 is the non-preview resource; for a guest it shows 购买, for this teacher 播放.
        assertEquals("播放", text(row(resources, 2), R.id.tv_download));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in through the login screen (password 123456). */
    static void login(String phone) {
        // Every seeded account used here takes the password 123456.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_username)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.b_login).performClick();
        settle();
        // A successful login finishes the screen and fills MainStore's user. The check on
        // phoneNumber proves which account logged in.
        assertTrue(login.isFinishing());
        assertEquals(phone, MainStore.instance().user.phoneNumber);
    }

    /** The main screen on its VIP tab: the package list. */
    private static ListView vipTab() {
        // A new main screen on each call; each one also queues its own update check, which
        // nextIntent() later skips.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_vip).performClick();
        settle();
        return (ListView) main.findViewById(R.id.lv_list);
    }

    private static View buyButton(ListView packages, int position) {
        // getChildAt counts visible rows, which equals the adapter position only while the list
        // sits at its top.
        return packages.getChildAt(position).findViewById(R.id.bt_item_vip_package_buy);
    }

    /** The next activity the app started, leaving out the main screen's own update check. */
    static Intent nextIntent() {
        Intent intent;
        // Drains update-dialog intents from the queue, so they are gone for good once passed over.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent().getClassName().equals(CheckUpdateActivity.class.getName()));
        return intent;
    }

    /** Starts the activity the app started last, as the app started it, and lets it load. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static View row(RecyclerView list, int position) {
        // Returns the row only for holders already laid out; next() runs the looper so that layout
        // has happened.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
