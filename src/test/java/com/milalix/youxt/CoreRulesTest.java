/*
 * Checks the core rules that other code depends on, running under the test runner that backs the
 * app with the replacement server. It covers the owner id for stored data, the phone, mail and
 * password validators, and whether a fresh install can write and read each DAO's table. The setup
 * logs out any user left from an earlier test, so each test starts as a guest with owner "0". The
 * table test writes one row through each DAO and reads it back, first for the greenDAO database
 * and then for the older SQLite helper.
 */
package com.milalix.youxt;

import android.content.Context;

import com.milalix.youxt.actions.UserCenterActionCreater;
import com.milalix.youxt.bean.Image;
import com.milalix.youxt.bean.Message;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.bean.SubcribeResource;
import com.milalix.youxt.dao.FavoriteDao;
import com.milalix.youxt.dao.ImageDao;
import com.milalix.youxt.dao.MessageDao;
import com.milalix.youxt.dao.ResourceDetailDao;
import com.milalix.youxt.dao.ResourceModelDao;
import com.milalix.youxt.dao.ResourceRecentUsedDao;
import com.milalix.youxt.dao.ResourceRecordDao;
import com.milalix.youxt.dao.SubscribeModelDao;
import com.milalix.youxt.dao.models.DownloadTask;
import com.milalix.youxt.dao.models.PlayHistory;
import com.milalix.youxt.dao.models.ResourceLike;
import com.milalix.youxt.download.CustomDaoHelper;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.milalix.youxt.AccountTest.logIn;
import static com.milalix.youxt.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the app's core that the jobs rest on. */
@RunWith(AppTestRunner.class)
public class CoreRulesTest {

    /**
     * MainStore's user lives on between tests in the same JVM, so without this logout a test could
     * begin logged in.
     */
    @Before
    public void guest() {
        if (MainStore.instance().user != null) {
            UserCenterActionCreater.getInstance().logout();
        }
    }

    @Test
    public void dataOwnerIsZeroForGuestsAndTheUserIdOnceLoggedIn() {
        assertEquals("0", CommonUtil.getUserID());
        // Logging in with this phone switches the owner id from the guest's "0" to that user's id.
        logIn("13800000001", "123456");
        assertEquals("1001", CommonUtil.getUserID());
        UserCenterActionCreater.getInstance().logout();
        // The owner is read only after settle(2), so the logout has had time to take effect before
        // the check.
        settle(2);
        assertEquals("0", CommonUtil.getUserID());
    }

    @Test
    public void phoneMailAndPasswordRules() {
        // Both accepted numbers have 11 digits and begin with 1.
        for (String phone : Arrays.asList("13800000001", "19912345678")) {
            assertTrue(phone, CommonUtil.isMobileNO(phone));
        }
        // The rejected numbers have 10 or 12 digits, a second digit of 2, a first digit of 2, a
        // letter, or are empty or null.
        for (String phone : Arrays.asList("1380000000", "138000000012", "12800000001", "23800000001", "1380000000a", "", null)) {
            assertFalse(phone, CommonUtil.isMobileNO(phone));
        }
        for (String mail : Arrays.asList("li@example.com", "wang.fang+1@mail.example.cn")) {
            assertTrue(mail, CommonUtil.checkEmail(mail));
        }
        // The rejected addresses have no dot after the @, no @, two @s or a space, or are empty or
        // null.
        for (String mail : Arrays.asList("li@example", "li.example.com", "li@@example.com", "li @example.com", "", null)) {
            assertFalse(mail, CommonUtil.checkEmail(mail));
        }
        // 密码由6-16数字或字母组成
        for (String password : Arrays.asList("abc123", "ABCdef1234567890")) {
            // "abc123" has 6 characters and "ABCdef1234567890" has 16, so both ends of the length
            // range are accepted.
            assertTrue(password, CommonUtil.validatePassWord(password));
        }
        // "abc12" (5) and "ABCdef12345678901" (17) fall just outside the range, and the space,
        // underscore and Chinese characters are not digits or letters.
        for (String password : Arrays.asList("abc12", "ABCdef12345678901", "abc 123", "abc_123", "密码abc123", "", null)) {
            assertFalse(password, CommonUtil.validatePassWord(password));
        }
    }

    /**
     * Each resource gets the name "资源" plus its id, so every DAO's read-back can be told apart by
     * name.
     */
    private static ResourceDetail detail(String id) {
        ResourceDetail detail = new ResourceDetail();
        detail.id = id;
        detail.name = "资源" + id;
        detail.type = "mp3";
        return detail;
    }

    @Test
    public void aFreshInstallHasEveryTableTheDaosWriteAndRead() {
        Context context = RuntimeEnvironment.getApplication();

        // greenDAO database "youxt"
        CustomDaoHelper daos = CustomDaoHelper.getImpl();
        daos.getmDownloadTaskDao().insert(new DownloadTask(7, "1101", "", "小星星", "u", "1K", "/p", "mp4", "0"));
        // unique() reads the single stored task, so this check relies on the table holding only
        // this row.
        assertEquals("小星星", daos.getmDownloadTaskDao().queryBuilder().unique().getName());
        PlayHistory played = new PlayHistory();
        played.setResourceId("2101");
        played.setOwner("0");
        played.setPlayDate(1L);
        daos.getmPlayHistoryDao().insert(played);
        assertEquals("2101", daos.getmPlayHistoryDao().loadAll().get(0).getResourceId());
        ResourceLike liked = new ResourceLike();
        liked.setResourceId("1202");
        liked.setOwner("0");
        daos.getmFavResourceDao().insert(liked);
        // load("1202") finds the like by its resource id, which therefore serves as the row's key.
        assertEquals("0", daos.getmFavResourceDao().load("1202").getOwner());

        // SQLite database "youxt1" (DBHelper) of the older DAOs
        new FavoriteDao(context).addRecord(detail("1"), "0", 101);
        assertEquals("资源1", new FavoriteDao(context).getAllResourceDetailsList("0").get(0).name);
        new ResourceRecordDao(context).addRecord(detail("2"), "0", 101, 1L, ResourceRecordDao.STATE_OPEN);
        assertEquals("资源2", new ResourceRecordDao(context).getAllResourceDetailsList("0").get(0).name);
        new ResourceRecentUsedDao(context).addRecord(detail("3"), "0", 101, 1L, ResourceRecordDao.STATE_OPEN);
        assertEquals("资源3", new ResourceRecentUsedDao(context).getAllResourceDetailsList("0").get(0).name);
        // The same key "101_1" is used to write the list and to read it back.
        new ResourceDetailDao(context).insertList(Arrays.asList(detail("4")), "101_1");
        assertEquals("资源4", new ResourceDetailDao(context).getResourceDetailList("101_1").get(0).name);
        Message message = new Message();
        message.setTitle("欢迎使用");
        message.setUserId("0");
        new MessageDao(context).addMessage(message);
        assertEquals("欢迎使用", new MessageDao(context).getAllResourceDetailsList("0").get(0).getTitle());
        Image image = new Image();
        image.id = "img1";
        image.localPath = "/sdcard/img1.png";
        ImageDao images = new ImageDao(context);
        // The row goes in as content values built from the Image, and is then found again by its
        // id.
        images.insert(null, images.getContentValues(image));
        assertEquals("/sdcard/img1.png", new ImageDao(context).findImageById("img1").localPath);
        ResourceModel model = new ResourceModel();
        model.id = "101";
        model.name = "经典儿歌动画";
        new ResourceModelDao(context).insertList(Arrays.asList(model));
        assertEquals("经典儿歌动画", new ResourceModelDao(context).getContentList().get(0).name);
        SubcribeResource subscribed = new SubcribeResource();
        subscribed.setModuleId("201");
        subscribed.setModuleName("睡前故事");
        new SubscribeModelDao(context).insert(subscribed);
        // isExist looks the subscription up by its module id, "201".
        assertTrue(new SubscribeModelDao(context).isExist("201"));
    }
}
