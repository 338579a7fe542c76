/*
 * Holds session-wide state: the logged-in user plus the splash banners and activities, all as
 * public fields that views read directly. Login and logout rewrite the user here, in
 * EducationApplication.user and in SPUtil storage. They then reload the play history, download and
 * favourite stores and request the subscription list, so per-user data follows the account.
 * Register, validate code, home and start play keep no state here and are only passed on as
 * changes with ID.
 */
package com.milalix.youxt.stores;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.actions.SubscibePackageActionCreator;
import com.milalix.youxt.actions.UserCenterActionCreater;
import com.milalix.youxt.bean.AdvertisementData;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.utils.SeriaUtils;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.ArrayList;
import java.util.List;

public class MainStore extends RxStore{
    public static final String ID = "MainStore";
    private static volatile MainStore instance;
    /**
     * Null when nobody is logged in; isTeacher and isMaster treat null as neither role.
     */
    public User user;
    public EducationApplication application;
    public ArrayList<AdvertisementData> banners;
    public List<AdvertisementData> activities;

    private MainStore(Dispatcher dispatcher){
        super(dispatcher);
    }

    public static MainStore instance(){
        try {
            if (instance == null) {
                synchronized(MainStore.class) {
                    if (instance == null) {
                        instance = new MainStore(EducationApplication.getRxFlux().getDispatcher());
                    }
                }
            }
        } catch (Exception e) {	e.printStackTrace();}
        return instance;
    }

    public static boolean isTeacher(){
        // Compares roleID with 6, and isMaster below does the same with 8. Each call goes through
        // instance(), which builds the store if needed.
        return instance().user != null && instance().user.roleID == 6;
    }

    public static boolean isMaster(){
        return instance().user!= null && instance().user.roleID == 8;
    }

    @Override public void onRxAction(RxAction action) {
        switch (action.getType()){
            case "ACTION_USER_INFO":
                user = (User) action.get("KEY_USER_INFO");
                EducationApplication.user = user;
                SeriaUtils.writeUserInfo(user);
                postChange(new RxStoreChange(ID,action));
                break;
            case "ACTION_LOGIN":
                BaseResponse<User> result = (BaseResponse<User>) action.get("KEY_USER");
                // Only state 1 sets the user and reloads the other stores. The change is posted
                // either way, so observers must check the response themselves.
                if (result.state == 1){
                    user = result.data;
                    // The name comes from SPUtil's "userName" entry, defaulting to empty, and
                    // overwrites whatever the response carried.
                    user.userName = SPUtil.getInstance().getString("userName","");
                    // The older screens read the same user through EducationApplication.user and
                    // restore it from the file saved under "user_id".
                    EducationApplication.user = user;
                    SPUtil.getInstance().putString("user_id", user.userId);
                    SeriaUtils.writeUserInfo(user);
                    // Course time is requested only for role 6 or 8 with bindStatus 2. user is
                    // assigned above, so isTeacher and isMaster already see the new account.
                    if ((isTeacher() || isMaster()) && user.bindStatus == 2){
                        UserCenterActionCreater.getInstance().getCourseTime();
                    }
                    // These reloads run after user is set, because updatePlayHistoryList reads
                    // MainStore.instance().user to pick its owner.
                    PlayHistoryStore.instance().updatePlayHistoryList();
                    DownloadStore.instance().updateTaskList();
                    FavoriteStore.instance().updateFavResourcesList();
                    SubscibePackageActionCreator.getInstance().subscribeList();
                }
                postChange(new RxStoreChange(ID,action));
                break;
            case "ACTION_REGISTER":
                postChange(new RxStoreChange(ID,action));
                break;
            // Clearing user before the reloads makes the history fall back to owner "0".
            case "ACTION_LOGOUT":
                SPUtil.getInstance().putBoolean("login", false);
                instance().user = null;
                EducationApplication.user = null;
                SPUtil.getInstance().remove("user_id");
                PlayHistoryStore.instance().updatePlayHistoryList();
                DownloadStore.instance().updateTaskList();
                FavoriteStore.instance().updateFavResourcesList();
                SubscibePackageActionCreator.getInstance().subscribeList();
                postChange(new RxStoreChange(ID,action));
                break;
            case "ACTION_VALIDATE_CODE":
                postChange(new RxStoreChange(ID,action));
                break;
            case "ACTION_HOME":
                postChange(new RxStoreChange(ID,action));
                break;
            case "ACTION_SPLASH":
                // Both fields take the references from the action payload as they are, replacing
                // any earlier values.
                banners = (ArrayList<AdvertisementData>) action.get("KEY_BANNER");
                activities = (List<AdvertisementData>) action.get("KEY_ACT");
                postChange(new RxStoreChange(ID,action));
                break;
            case "ACTION_START_PLAY":
                postChange(new RxStoreChange(ID,action));
                break;

        }
    }
}
