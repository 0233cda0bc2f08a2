/*
 * Holds the fixed strings and numbers for server communication. Web URLs are built by appending
 * paths to the H5URL base, and each ACTION_ value is a fixed operation identifier. It also holds
 * constant request values and integer codes. getCityId reads the stored area info for the city id
 * rather than returning a constant.
 */
package com.velranex.etesttool.constant;

import android.content.Context;

import com.velranex.etesttool.util.UserSharedPreferencesUtils;

public class HttpConstants {
    public final static String DOMAIN = "exampc";

    public final static String H5URL = "https://exam.learning-portal.example/";
    public final static String NEWURL = "webinterface/webcall.action?";
    /**
     * WEBURL4 and WEBURL4_2 hold the same path. NEWURL is that path with a trailing "?", ready for
     * a query string.
     */
    public final static String WEBURL4 = "webinterface/webcall.action";
    public final static String WEBURL4_2 = "webinterface/webcall.action";
    public final static String WEBURLNEW = "https://store.learning-portal.example/webinterface/webcall.action";
    /**
     * Resolves to H5URL followed by "webinterface/webcall.action".
     */
    public final static String SCHOOLURL = H5URL + WEBURL4;
    public final static String UPDATEURL = "https://store.learning-portal.example/estore/webinterface/webcall.action";
    /**
     * Upload endpoint on the same host as H5URL.
     */
    public final static String UPLOADURL = H5URL + "portal_examscore/SimplUploadFileServlet";


    /**
     * The service agreement and privacy pages are both served under H5URL.
     */
    public final static String WEB_URL_AGREEMENT = H5URL + "gotoServiceAgreement.action";
    public final static String WEB_URL_PRIVACY = H5URL + "gotoPrivacyPolicy.action";

    public static String getCityId(Context cxt) {
        // The value comes from the area info saved in user preferences under the CITY_ID key.
        return UserSharedPreferencesUtils.getAearaInfo(UserSharedPreferencesUtils.CITY_ID);
    }


    public final static String SEED = "";
    public static final String APP_VERSION_CODE = "101";
    public final static String HTTP_VERSION_CODE = "";
    /**
     * Fallback address that ETestApplication.getMac returns when the device's Wi-Fi MAC is
     * unavailable or fails its format check.
     */
    public final static String MAC = "78:6a:89:0a:27:a5";
    public final static String STUID = "";
    public static final String EXAM_KIND = "2";
    public static final String SCHOOLID = "";
    public static final String APPID = "42";


    public static final String ACTION_LOGIN_FREE = "examFreeAppLogin";
    public static final String ACTION_LOGIN = "examPcLogin";

    public static final String ACTION_GET_TOKEN = "getTokenInfoForPhone";
    public static final String ACTION_GET_CAPTCHA = "sendSmsVerifyCodeForPhone";
    public static final String ACTION_GET_EXAM_LIST = "getExamListForPhoneV2";
    public static final String ACTION_GET_SPECIAL_LIST = "getSpecialExamListForPhoneV2";
    public static final String ACTION_GET_EXAM_INFO = "getListenExamPartForPhoneV2";
    public static final String ACTION_GET_SCORE_LIST = "getListenExamScoreListeForPhone";

    public static final String ACTION_REPORT_START_EXAM = "startExamHomeWorkForPhone";
    public static final String ACTION_REPORT_LISTEN_EXAM = "listenExamScoreProgressNoticeForPhone";
    public static final String ACTION_REPORT_QUIT_EXAM = "quitListenExamScoreNoticeForPhone";

    public static final String ACTION_GET_HOMEWORKS = "getHomeworkList";
    public static final String ACTION_JOIN_CLASS = "joinClass";

    public static final String ACTION_GET_PROVICE = "getProvinceList";
    public static final String ACTION_GET_CITY = "getCityList";
    public static final String ACTION_CHECK_UPDATE = "getAppClientVersionInfo";
    public static final String ACTION_GET_EXAM_MD5 = "getExamMD5ForPhone";
    public static final String ACTION_GET_EXAM_URL = "getExamUrlForPhone";
    public static final String ACTION_GET_EXAM_STREAM = "getExamZipStreamForPhone";

    /**
     * Three consecutive codes, 1000 to 1002, for the class-joining steps; they must stay distinct
     * from one another.
     */
    public static final int JOIN_CLASS = 1000;
    public static final int JOIN_CLASS_SUCUSS = 1001;
    public static final int JOIN_CLASS_COMPLETE = 1002;

}
