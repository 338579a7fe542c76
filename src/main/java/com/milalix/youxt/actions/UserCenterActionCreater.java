/*
 * Builds and posts the user-account actions of an RxFlux flow. Each public method creates an
 * RxAction and does nothing while an equal action is still registered. Otherwise it runs any
 * Retrofit call on the IO scheduler and, back on the main thread, either posts the action with its
 * payload or posts an error for it. Stores receive the results through the shared Dispatcher taken
 * from EducationApplication. Login and registration also save the credentials through SPUtil,
 * while the course-time request only writes to SPUtil and posts nothing. Methods that read the
 * current user id need MainStore's user to be set before they are called.
 */
package com.milalix.youxt.actions;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.RegisterData;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.UserService;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.net.response.SchoolTimeResponse;
import com.milalix.youxt.net.response.UserInfoRepos;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.SPUtil;
import com.google.gson.JsonObject;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxActionCreator;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserCenterActionCreater extends RxActionCreator {

    public static final String ACTION_USERINFO = "ACTION_USERINFO";

    public static final String KEY_USER_INFO = "KEY_USER_INFO";

    public static final String ACTION_INPUT_USREINFO = "ACTION_INPUT_USREINFO";

    public static final String ACTION_VALIDATE_CODE = "ACTION_VALIDATE_CODE";

    public static final String ACTION_REGISTER_VALIDATECODE = "ACTION_REGISTER_VALIDATECODE";

    public static final String ACTION_RETREV_PASSWORD_VALIDATECODE = "ACTION_RETREV_PASSWORD_VALIDATECODE";

    public static final String ACTION_LOGIN = "ACTION_LOGIN";

    public static final String ACTION_REGISTER = "ACTION_REGISTER";

    /**
     * Action type that getUserInfoAction posts; the similarly named ACTION_USERINFO is not the one
     * that method uses.
     */
    public static final String ACTION_USER_INFO = "ACTION_USER_INFO";

    public static final String ACTION_LOGOUT = "ACTION_LOGOUT";

    public static final String ACTION_UPDATE_USERINFO = "ACTION_UPDATE_USERINFO";

    public static final String ACTION_UPDATE_PASSWORD = "ACTION_UPDATE_PASSWORD";

    public static final String KEY_MESSAGE = "KEY_MESSAGE";

    /**
     * Key under which login puts the whole login response, whether the login succeeded or not.
     */
    public static final String KEY_USER = "KEY_USER";
    public static final String ACTION_GET_COURSE_TIME = "ACTION_GET_COURSE_TIME";

    /**
     * Set only by getInstance; the public constructor can still create separate instances that do
     * not share this one.
     */
    private static UserCenterActionCreater instance = null;


    public UserCenterActionCreater(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        super(dispatcher, subscriptionManager);
    }

    /**
     * Returns the shared creator, building it on the first call from the dispatcher and
     * subscription manager of the application's RxFlux object.
     */
    public static UserCenterActionCreater getInstance() {
        if (instance == null) {
            synchronized (UserCenterActionCreater.class) {
                // The second null check, made while holding the class lock, stops two threads that
                // both saw null from each creating an instance.
                if (instance == null) {
                    instance = new UserCenterActionCreater(EducationApplication.getRxFlux().getDispatcher(),
                                          EducationApplication.getRxFlux().getSubscriptionManager());
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the profile of the user held by MainStore and posts ACTION_USER_INFO with only the
     * first entry of the returned data list, under KEY_USER_INFO. A failed request posts an error
     * for the same action instead. MainStore's user must be non-null before this is called.
     */
    public void getUserInfoAction() {
        final RxAction action = newRxAction(ACTION_USER_INFO);
        // While an equal action is still registered with the subscription manager, the call
        // returns without sending anything, so repeated calls do not stack requests.
        if (!hasRxAction(action)) {
            // The request runs on the IO scheduler and both callbacks run on the Android main
            // thread, so stores receive the action on the UI thread.
            Subscription subscription =
                    MyRetrofitManager.getYxtRetrofit().create(UserService.class)
                                                      .getUserInfo(MainStore.instance().user.userId)
                                                      .subscribeOn(Schedulers.io())
                                                      .observeOn(AndroidSchedulers.mainThread())
                                                      .subscribe(new Action1<UserInfoRepos>() {
                                                          @Override
                                                          public void call(UserInfoRepos userInfoRepos) {
                                                              action.getData()
                                                                    .put(KEY_USER_INFO,
                                                                            userInfoRepos
                                                                                    .getdata()
                                                                                    .get(0));
                                                              postRxAction(action);
                                                          }
                                                      }, new Action1<Throwable>() {
                                                          @Override
                                                          public void call(Throwable throwable) {
                                                              postError(action, throwable);
                                                          }
                                                      });
            // Registering the subscription is what lets the hasRxAction check above treat this
            // request as in flight.
            addRxAction(action, subscription);
        }
    }

    /**
     * Sends username and password as a JSON body to the login host's api/login path. ACTION_LOGIN
     * is posted with the raw response in both outcomes, so whoever handles it must check the state
     * field.
     */
    public void login(final String username, final String password) {
        final RxAction action = newRxAction(ACTION_LOGIN);
        if (!hasRxAction(action)) {
            JsonObject requestBody = new JsonObject();
            requestBody.addProperty("username", username);
            requestBody.addProperty("password", password);

            Subscription subscription =
                    MyRetrofitManager.getYxtRetrofit().create(UserService.class)
                                                      .login(MyRetrofitManager.LOGIN_HOST + "api/login", requestBody)
                                                      .subscribeOn(Schedulers.io())
                                                      .observeOn(AndroidSchedulers.mainThread())
                                                      .subscribe(new Action1<BaseResponse<User>>() {
                                                          @Override
                                                          public void call(BaseResponse<User> userInfoRepos) {
                                                              // State 1 counts as a successful login. Only then
                                                              // are the credentials and a true login flag written
                                                              // to SPUtil; on any other state the previously
                                                              // stored values stay as they were.
                                                              if (userInfoRepos.state == 1){//登录成功
                                                                  SPUtil spUtil=SPUtil.getInstance();
                                                                  spUtil.putString("password",password);
                                                                  spUtil.putString("userName",username);
                                                                  spUtil.putBoolean("login",true);
                                                              }
                                                              // The response goes out in both cases. For example,
                                                              // a response with state 0 still reaches stores under
                                                              // KEY_USER, just without the SPUtil writes.
                                                              action.getData()
                                                                    .put(KEY_USER,
                                                                            userInfoRepos);
                                                              postRxAction(action);
                                                          }
                                                      }, new Action1<Throwable>() {
                                                          @Override
                                                          public void call(Throwable throwable) {
                                                              // Transport and parsing failures arrive here and are
                                                              // posted as an error for ACTION_LOGIN rather than as
                                                              // a normal store change.
                                                              postError(action, throwable);
                                                          }
                                                      });
            addRxAction(action, subscription);
        }
    }

    /**
     * Sends a registration with the birthday converted to epoch milliseconds and passed as a
     * string. ACTION_REGISTER is posted only when the server answers with status "0"; any other
     * status posts an error.
     */
    public void register(final String userName, final String password,String nick,String birthday,String kindergartenname,int role) {
        // The timestamp defaults to the current time, so a birthday that the default-locale date
        // format cannot parse is sent as now. For example, an empty string throws a
        // ParseException, which is swallowed, and today's millisecond timestamp goes out.
        long time=new Date().getTime();
        try {
            time=DateFormat.getDateInstance().parse(birthday).getTime();
        } catch (ParseException e) {
        }
        final RxAction action = newRxAction(ACTION_REGISTER);
        if (!hasRxAction(action)) {

            Subscription subscription =
                    MyRetrofitManager.getYxtRetrofit().create(UserService.class)
                                                      .register("0",userName,password,nick,time+"",role,kindergartenname)
                                                      .subscribeOn(Schedulers.io())
                                                      .observeOn(AndroidSchedulers.mainThread())
                                                      .subscribe(new Action1<RegisterData>() {
                                                          @Override
                                                          public void call(RegisterData userInfoRepos) {
                                                              // Status "0" is treated as success: the credentials
                                                              // are saved and the action is posted without a
                                                              // payload. Unlike login, no login flag is set here.
                                                              if (userInfoRepos.registerStatus.equals("0")){
                                                                  SPUtil spUtil=SPUtil.getInstance();
                                                                  spUtil.putString("password",password);
                                                                  spUtil.putString("userName",userName);
                                                                  postRxAction(action);
                                                              }else {
                                                                  // Any other status becomes an error carrying a
                                                                  // registration-failed message, so listeners see it
                                                                  // through their error callback rather than as a
                                                                  // store change.
                                                                  postError(action,new Exception("注册失败"));
                                                              }

                                                          }
                                                      }, new Action1<Throwable>() {
                                                          @Override
                                                          public void call(Throwable throwable) {
                                                              postError(action, throwable);
                                                          }
                                                      });
            addRxAction(action, subscription);
        }
    }

    /**
     * Posts a bare ACTION_LOGOUT without any network call; clearing state is left to whatever
     * handles that action.
     */
    public void logout() {
        RxAction action = newRxAction(ACTION_LOGOUT);
        if (!hasRxAction(action)) {
            postRxAction(action);
        }
    }

    /**
     * Fetches the morning and afternoon start and end times for the current user and stores each
     * non-empty one in SPUtil as a long. The action is never posted, so no store or view is
     * notified of the result.
     */
    public void getCourseTime(){
        final RxAction action = newRxAction(ACTION_GET_COURSE_TIME);
        if (!hasRxAction(action)) {
            Subscription subscription =
                    MyRetrofitManager.getYxtRetrofit().create(UserService.class)
                                                      .getSchoolTime(MainStore.instance().user.userId)
                                                      .subscribeOn(Schedulers.io())
                                                      .observeOn(AndroidSchedulers.mainThread())
                                                      .subscribe(new Action1<SchoolTimeResponse>() {
                                                          @Override
                                                          public void call(SchoolTimeResponse data) {
                                                              // Each of the four fields is handled on its own. An
                                                              // empty or null value (StringUtils.isEmpty covers
                                                              // both) keeps whatever is already stored under its
                                                              // key, so a response with only startTime set updates
                                                              // startTimeAM alone.
                                                              if (!StringUtils.isEmpty(data.startTime)){
                                                                  // Each value must be a decimal long string; for
                                                                  // example, "1234" is stored as 1234L under
                                                                  // startTimeAM.
                                                                  Long timeStart=Long.parseLong(data.startTime);
                                                                  SPUtil.getInstance().putLong("startTimeAM",timeStart);
                                                              }
                                                              if (!StringUtils.isEmpty(data.endTime)){
                                                                  Long timeEnd=Long.parseLong(data.endTime);
                                                                  SPUtil.getInstance().putLong("endTimeAM",timeEnd);
                                                              }
                                                              if (!StringUtils.isEmpty(data.startTimepm)){
                                                                  Long timeStart=Long.parseLong(data.startTimepm);
                                                                  SPUtil.getInstance().putLong("startTimePM",timeStart);
                                                              }
                                                              if (!StringUtils.isEmpty(data.endTimepm)){
                                                                  Long timeEnd=Long.parseLong(data.endTimepm);
                                                                  SPUtil.getInstance().putLong("endTimePM",timeEnd);
                                                              }
                                                          }
                                                      }, new Action1<Throwable>() {
                                                          @Override
                                                          public void call(Throwable throwable) {
                                                              // failures are ignored; stored times stay unchanged
                                                          }
                                                      });
            // Registering the subscription lets hasRxAction block a second course-time request
            // while this one is tracked.
            addRxAction(action, subscription);
        }
    }

}
