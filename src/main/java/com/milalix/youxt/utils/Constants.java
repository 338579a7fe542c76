/*
 * Holds app-wide values that other code reads by name: string keys such as login and user_id,
 * module ids, network timeouts, request and response keys, the server root with the endpoints
 * built from it, local storage folders, and database table and column names. Fields are set once
 * when the class initializes, in declaration order, while compile-time constants such as the int
 * ids are inlined wherever they are used. HOST is the only field not declared final, and
 * everything derived from it is computed at that same initialization, so those values do not
 * follow later changes to HOST.
 */
package com.milalix.youxt.utils;

import android.os.Environment;
import android.provider.BaseColumns;

public class Constants {
    public static final String KEY_LOGIN = "login";
    public static final String KEY_USERID = "user_id";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_FIRSTOPEN = "first_open";

    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Resource types are the strings "1" to "4", not numbers, so they must be compared with equals
     * against a String value.
     */
    public static final String resource_type_subject = "1";
    public static final String resource_type_class = "2";
    public static final String resource_type_garden = "3";
    public static final String resource_type_photo = "4";

    public static final String serialModelNofityFileName = "serialModelNofity.info";

    /**
     * MODELID_TODAYCOURSE is declared further down but is a compile-time constant, so it is
     * inlined here instead of read as 0; the result is "upload_photo_-101".
     */
    public static final String serialFileName_upload_photo = "upload_photo" + "_" + Constants.MODELID_TODAYCOURSE;

    public static final String umeng_device_token = "umeng_device_token";
    /**
     * Module ids mix types: MODELID_MYRESOURCE is the int -201 while MODELID_FREERESOURCE is the
     * string "-304", so each id must be compared in its own type.
     */
    public static final int MODELID_TODAYCOURSE = -101;

    public static final int MODELID_MYRESOURCE = -201;

    public static final int MODELID_RECOMMENDRESOURCE = -301;
    public static final int MODELID_NEWRESOURCE = -302;
    public static final int MODELID_PREFERENTIALRESOURCE = -303;
    public static final String MODELID_FREERESOURCE = "-304";
    public static final String MODELID_DOWNLOADEDRESOURCE = "-1001";
    public static final String MODELID_DOWNLOADMANAGER = "-903";
    public static final String MODELID_RECENTUSED = "-401";

    public static final String MODELID_MYFILE = "-601";
    public static final int MODELID_MYFAVORITE = -501;
    public static final int MODELID_RECOMMEND = -701;
    public static final String MODELID_RESOURCESEARCH = "-902";
    public static final int MODELID_GARTENSELFRESOURCE = -901;
    public static final String MODELID_MAIN = "-100";
    public static final String MODELID_BBS = "-1301";
    public static final int MODELID_CLASSIFICATIONRESOURCE = -801;

    /**
     * The positive ids from here down are also held as strings.
     */
    public static final String MODELID_CATEGORY = "-1101";
    public static final String MODELID_SCENE_ZLS = "525";
    public static final String MODELID_AGE_24 = "540";
    public static final String MODELID_AGE_46 = "541";
    public static final String MODELID_AGE_02 = "591";
    public static final String MODELID_SCENE_XXX = "526";
    public static final String MODELID_CATEGORY_ZSJX = "537";
    public static final String MODELID_CATEGORY_YYQM = "536";
    public static final String MODELID_CATEGORY_HYY = "534";
    public static final String MODELID_CATEGORY_THYY = "535";
    public static final String MODELID_CATEGORY_GXWH = "532";
    public static final String MODELID_CATEGORY_EGTY = "531";
    public static final String MODELID_CATEGORY_KPYAQ = "589";
    public static final String MODELID_CATEGORY_XGHXG = "590";

    public static final String MODELID_SCENE_CF = "522";
    public static final String MODELID_SCENE_SQ = "523";
    public static final String MODELID_SCENE_QC = "524";
    public static final String MODELID_CATEGORY_CGS = "593";
    public static final String MODELID_SCENE_HHZ = "592";

    public static final String MODELID_KINDERGARTEN_MANAGE = "-1202";
    public static final String MODELID_TEACHER_MANAGE = "-1201";
    public static final String MODELID_USAGE_STATISTIC = "-1203";
    public static final String MODELID_LESSONES_OVERVIEW = "-1204";

    public static final String MODELID_VIP = "-1401";

    /**
     * All three timeouts share the same value, 30000.
     */
    public static final int CONNECTION_TIMEOUT = 30000;//连接超时
    public static final int SOCKET_TIMETOUT_GET = 30000;// 读取超时
    public static final int SOCKET_TIMETOUT_POST = 30000;//读取超时

    public static final String PARAMES = "parames";
    public static final String URL = "url";
    public static final String METHOD = "method";
    public static final String HANDLER = "handler";

    public static final String MODELID = "modelid";
    public static final String WIDGETID = "kindergartenID";
    // 是否开启日志
    public static final boolean DEBUG = true;
    // 网络错误提示
    public static final String NETERROR = "网络错误";
    // web根地址；系统属性youxt.server（如 http://127.0.0.1:PORT）给出时指向它
    public static String HOST = System.getProperty("youxt.server", "http://www.app-host.example");
    // 网络请求连接
    public static final String downloadResource = HOST + "/rest/android/course/downloadResource" + "?";
    /**
     * Endpoints are plain concatenations with HOST taken at class initialization. The download
     * ones end in "?" so callers append query parameters directly; for example, with the property
     * unset, downLoadAppWall is the default root plus "/rest/android/appWall/downloadApp?".
     */
    public static final String downLoadAppWall = HOST + "/rest/android/appWall/downloadApp" + "?";

    /**
     * Unlike the download endpoints, the upload endpoints carry no trailing "?".
     */
    public static final String uploadTodayCourse = HOST + "/myFileAction_uploadResourceByClient.action";

    // 上传头像
    public static final String uploadUserIcon = HOST + "/userAction_uploadProfile.action";

    public static final String HANDLER_PACKAGE_PATH = "com.milalix.youxt.net.handler";
    // 网络请求返回参数
    public static final String RESULT_LOGIN = "login_result";
    public static final String APIS = "apis";
    public static final String API = "api";
    public static final String APIFILENAME = "apis.xml";

    public static final String INSTALL = "install";

    // 本地文件夹，均以"/"结尾
    public static final String FOLDER_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/youxt/";
    /**
     * Each folder path ends in "/", so a file name can be appended without a separator. The root
     * comes from the external storage directory, read once at class initialization, and every
     * subfolder shares that value.
     */
    public static final String FOLDER_IMAGE = FOLDER_ROOT + "image/";
    public static final String FOLDER_RESOURCE = FOLDER_ROOT + "resource/";
    public static final String FOLDER_APPWALL = FOLDER_ROOT + "appwall/";

    // DB config
    public static final String DB_NAME = "youxt1";

    // 每页请求个数
    public static final int pageSize = 20;
    /**
     * The id column reuses the platform's standard "_id" name from BaseColumns; the others are
     * literal column names of the resourcemodel table.
     */
    public static final String TABLE_RESOURCEMODEL_ID = BaseColumns._ID;
    public static final String TABLE_RESOURCEMODEL_USER_ID = "user_id";
    public static final String TABLE_RESOURCEMODEL = "resourcemodel";
    public static final String TABLE_RESOURCEMODEL_IMAGEID = "modelimageid";
    public static final String TABLE_RESOURCEMODEL_UPDATE = "updatenumber";
    public static final String TABLE_RESOURCEMODEL_NAME = "modelname";
    public static final String TABLE_RESOURCEMODEL_TYPE = "type";
    public static final String TABLE_RESOURCEMODEL_MODULEFLAG = "modelflag";
    public static final String TABLE_RESOURCEMODEL_POSITION = "position";
    public static final String TABLE_RESOURCEMODEL_ISORDER = "isorder";

    public static final String TABLE_RESOURCEMODEL_IDTYPE = "resourcemodel_idtype";

    // 课程显示时间、班级名称
    public static final String startTimeAM = "startTimeAM";
    public static final String endTimeAM = "endTimeAM";
    public static final String startTimePM = "startTimePM";
    public static final String endTimePM = "endTimePM";
    public static final String unBindClassName = "未绑定班级";

    public static final int APIID_ResourcePackageNotify = 10066;

}
