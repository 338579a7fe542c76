/*
 * Holds public static String keys whose values mostly repeat their field names, grouped into
 * blocks by blank lines. The fields are not final, so any code can reassign one, and every later
 * reader sees the new value. They are also not compile-time constants, so they cannot serve as
 * switch case labels.
 */
package com.milalix.youxt.utils;

public class UmengCustomEventConstants {

    /**
     * Each value is the exact key string, so renaming a field leaves callers' strings unchanged,
     * but editing a value changes what every caller passes.
     */
    public static String login = "login";
    public static String logout = "logout";
    public static String registerCommit = "registerCommit";

    public static String getValidateCode = "getValidateCode";

    public static String listOperationView = "listOperationView";
    public static String listOperationOpen = "listOperationOpen";
    public static String syncScreen = "syncScreen";

    public static String resourceDetailBuy = "resourceDetailBuy";
    public static String resourceDetailDownload = "resourceDetailDownload";
    public static String resourceDetailOpen = "resourceDetailOpen";
    public static String resourceDetailWriteComment = "resourceDetailWriteComment";

    public static String commitComment = "commitComment";

    public static String searchCommit = "searchCommit";
    public static String titleSearch = "titleSearch";

    public static String rechargeCommit = "rechargeCommit";

    public static String checkUpdateApp = "checkUpdateApp";

    /**
     * The field name starts with a capital letter and the value keeps that case; string comparison
     * is case-sensitive.
     */
    public static String NotificationSwitch = "NotificationSwitch";
    public static String onlyWifiDownload = "onlyWifiDownload";
    public static String wifidisplayForceLandscape = "wifidisplayForceLandscape";

    public static String uploadTodayCourse = "uploadTodayCourse";
    public static String saveStartClassTime = "saveStartClassTime";

    public static String shareAppButton = "shareAppButton";

    public static String subScriptionFunction = "subScriptionFunction";
    public static String subScriptionResourcePackage = "subScriptionResourcePackage";
    public static String clickResourcePackageADEvents = "clickResourcePackageADEvents";
    public static String hidenResourcePackageAD = "hidenResourcePackageAD";

    public static String resourceModelClick = "resourceModelClick";
    public static String resourceModelDelete = "resourceModelDelete";

    /**
     * As with hidenResourcePackageAD above, the value repeats the field name letter for letter, so
     * any edit to the string changes the key.
     */
    public static String rechargeableCardRcharging = "rechargeableCardRcharging";
    public static String preferentialRecharging = "preferentialRecharging";
    public static String clearSearchHistory = "clearSearchHistory";

    public static String consumeRecordBuy = "consumeRecordBuy";
    public static String consumeRecordRecharge = "consumeRecordRecharge";

    public static String gartenSelfOne = "gartenSelfOne";
    public static String gartenSelfTwo = "gartenSelfTwo";
    public static String gartenSelfThree = "gartenSelfThree";

    public static String registerParent = "registerParent";
    public static String registerTeacher = "registerTeacher";
    /**
     * Unlike most fields here, these two values differ from their names: registerMail holds
     * registerByMail and registerPhone holds registerByPhone, so search by value when tracing
     * them.
     */
    public static String registerMail = "registerByMail";
    public static String registerPhone = "registerByPhone";

    public static String mainLogin = "mainLogin";
    public static String mainRegister = "mainRegister";
    public static String mainGold = "mainGold";
    public static String addFunction = "addFunction";
    public static String addContent = "addContent";

    public static String recommendResource = "recommendResource";
    public static String newResource = "newResource";
    public static String preferentialResource = "preferentialResource";
    public static String freeResource = "freeResource";


    /**
     * Last block of keys; the class declares no methods or constructors of its own.
     */
    public static String backToOtherApp = "backToOtherApp";
    public static String startGridEdit = "startGridEdit";
}
