/*
 * Keeps the user's area, id, name, class and guest flag in the "user_info" preferences file
 * through MySharedPreferences. String values go through getString and putString, which default to
 * "" and write with apply. The four area keys are public so callers can pass them to getAearaInfo
 * and setAearaInfo. The class id saved here decides whether MyHomeworkFragment shows the homework
 * list or the join-class panel.
 */
package com.velranex.etesttool.util;

import android.content.SharedPreferences;

/**
 * 用户信息：所选地区、用户id、姓名、班级、是否游客。字符串未保存时返回 ""。
 */
public class UserSharedPreferencesUtils {

    private static final String SP_NAME = "user_info";

    /**地区信息的 key*/
    public static final String PROVICE_ID = "provice_id";
    public static final String PROVICE_NAME = "provice_name";
    public static final String CITY_ID = "city_id";
    public static final String CITY_NAME = "city_name";

    private static final String USER_ID = "user_id";
    private static final String USER_NAME = "user_name";
    private static final String CLASS_ID = "class_id";
    private static final String CLASS_NAME = "class_name";
    private static final String IS_YOUKE = "is_youke";

    private static SharedPreferences getSp() {
        return MySharedPreferences.getInstance().getSharedPreferences(SP_NAME);
    }

    /**
     * A missing key reads as "".
     */
    private static String getString(String key) {
        return getSp().getString(key, "");
    }

    private static void putString(String key, String value) {
        // apply writes to disk in the background, while later reads see the value at once.
        getSp().edit().putString(key, value).apply();
    }

    /**
     * 取地区信息
     *
     * @param key PROVICE_ID、PROVICE_NAME、CITY_ID 或 CITY_NAME
     */
    public static String getAearaInfo(String key) {
        // The key is passed straight through, so any other key in this file would be read as well.
        return getString(key);
    }

    /**
     * 保存地区信息
     *
     * @param value 值
     * @param key   PROVICE_ID、PROVICE_NAME、CITY_ID 或 CITY_NAME
     */
    public static void setAearaInfo(String value, String key) {
        // The order is value then key, the reverse of putString.
        putString(key, value);
    }

    /**
     * 清除保存的省市
     */
    public static void clearAreaInfo() {
        // Removes just the four area keys in one edit. The id, name, class and guest flag stay.
        getSp().edit()
                .remove(PROVICE_ID)
                .remove(PROVICE_NAME)
                .remove(CITY_ID)
                .remove(CITY_NAME)
                .apply();
    }

    public static String getUserId() {
        return getString(USER_ID);
    }

    public static void setUserId(String userId) {
        putString(USER_ID, userId);
    }

    public static String getUserName() {
        return getString(USER_NAME);
    }

    public static void setUserName(String userName) {
        putString(USER_NAME, userName);
    }

    public static String getClassId() {
        // An empty result means no class is saved, and MyHomeworkFragment then shows the join
        // panel.
        return getString(CLASS_ID);
    }

    public static void setClassId(String classId) {
        // Passing null removes the key, so later reads give "" again.
        putString(CLASS_ID, classId);
    }

    public static String getClassName() {
        return getString(CLASS_NAME);
    }

    public static void setClassName(String className) {
        putString(CLASS_NAME, className);
    }

    /**
     * 是否是游客登录
     */
    public static boolean isYouke() {
        // false when it has never been set.
        return getSp().getBoolean(IS_YOUKE, false);
    }

    public static void setYouke(boolean isYouke) {
        getSp().edit().putBoolean(IS_YOUKE, isYouke).apply();
    }
}
