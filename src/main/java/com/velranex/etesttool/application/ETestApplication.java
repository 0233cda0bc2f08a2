/*
 * Sets up process-wide services at startup: it starts xUtils with debug output off and gives the
 * shared-preferences singleton the application context. It also offers lookups of the app's own
 * version code and name. getMac resolves the Wi-Fi MAC address once and caches it, and substitutes
 * HttpConstants.MAC when the address is missing or does not look like a MAC.
 */
package com.velranex.etesttool.application;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velranex.etesttool.constant.HttpConstants;
import com.velranex.etesttool.util.MyLog;
import com.velranex.etesttool.util.MySharedPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.x;

public class ETestApplication extends Application {
    private String mac;
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(false);
        // Initialized here so later callers of MySharedPreferences.getInstance() find it ready,
        // whichever screen starts first.
        MySharedPreferences.getInstance().init(this);
    }

    /**
     * Returns 0 if the package info cannot be read.
     */
    public int getAppVersionCode() {
        int version = 0;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            MyLog.e("app", "AppVersionCode:" + version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns an empty string if the package info cannot be read.
     */
    public String getAppVersionName() {
        String vName = "";
        try {
            vName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vName;
    }

    /**
     * The result is cached in the mac field. If an exception in checkMac leaves the field null,
     * the lookup is tried again on the next call.
     */
    public String getMac() {
        if (mac == null)
            checkMac();
        return mac;
    }

    private void checkMac() {
        try {
            //获取wifi服务
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null)
                mac = wifiInfo.getMacAddress();
            // Null, empty or blank addresses are replaced by the HttpConstants.MAC fallback.
            if (mac == null || mac.trim().length() <= 0) {
                mac = HttpConstants.MAC;
            } else {
                // Requires at least one run of two word characters followed by a colon; for
                // example, "02:00:00:aa:bb:cc" matches, while "unknown" does not and falls back.
                Pattern p_mac = Pattern.compile("(\\w{2}:)+", Pattern.CASE_INSENSITIVE);
                Matcher m_mac = p_mac.matcher(mac);
                if (!m_mac.find())
                    mac = HttpConstants.MAC;
            }
        } catch (Exception e) {
        }
    }
}
