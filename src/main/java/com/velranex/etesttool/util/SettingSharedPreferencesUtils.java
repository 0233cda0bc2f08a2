/*
 * Keeps one boolean, whether the privacy policy was agreed, in the "setting_info" preferences
 * file. It reads false until setIsPrivacyAgree has stored a value.
 */
package com.velranex.etesttool.util;

import android.content.SharedPreferences;

/**
 * 应用设置：是否已同意隐私政策。
 */
public class SettingSharedPreferencesUtils {

    private static final String SP_NAME = "setting_info";

    private static final String IS_PRIVACY_AGREE = "is_privacy_agree";

    private static SharedPreferences getSp() {
        return MySharedPreferences.getInstance().getSharedPreferences(SP_NAME);
    }

    public static void setIsPrivacyAgree(boolean isAgree) {
        // apply makes the new value visible to reads at once; the write to disk happens later in
        // the background.
        getSp().edit().putBoolean(IS_PRIVACY_AGREE, isAgree).apply();
    }

    /**
     * 是否已同意隐私政策，未选择过时为 false
     */
    public static boolean isPrivacyAgree() {
        return getSp().getBoolean(IS_PRIVACY_AGREE, false);
    }
}
