/*
 * Stores phone, activation code and token as strings in the "login_info" preferences file, taken
 * from MySharedPreferences. Getters fall back to "". Setters use apply, so later reads see the new
 * value at once while the disk write happens in the background.
 */
package com.velranex.etesttool.util;

import android.content.SharedPreferences;

/**
 * 登录信息：手机号、激活码、token。未保存时返回 ""。
 */
public class LoginSharedPreferencesUtils {

    private static final String SP_NAME = "login_info";

    private static final String LOGIN_PHONE = "login_phone";
    private static final String LOGIN_CODE = "login_code";
    private static final String LOGIN_TOKEN = "login_token";

    /**
     * Looked up on every call instead of cached. It works as long as MySharedPreferences.init has
     * run before the first call.
     */
    private static SharedPreferences getSp() {
        return MySharedPreferences.getInstance().getSharedPreferences(SP_NAME);
    }

    public static String getLoginPhone() {
        return getSp().getString(LOGIN_PHONE, "");
    }

    public static void setLoginPhone(String phone) {
        getSp().edit().putString(LOGIN_PHONE, phone).apply();
    }

    /**
     * 激活码
     */
    public static String getLoginCode() {
        return getSp().getString(LOGIN_CODE, "");
    }

    public static void setLoginCode(String code) {
        getSp().edit().putString(LOGIN_CODE, code).apply();
    }

    public static String getLoginToken() {
        return getSp().getString(LOGIN_TOKEN, "");
    }

    public static void setLoginToken(String token) {
        getSp().edit().putString(LOGIN_TOKEN, token).apply();
    }

    /**
     * 退出登录时清空登录信息
     */
    public static void clear() {
        // Clears only "login_info"; the user and setting files keep their keys.
        getSp().edit().clear().apply();
    }
}
