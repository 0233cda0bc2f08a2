/*
 * Sorts the current connection into one of three codes, using ConnectivityManager's active
 * NetworkInfo.
 */
package com.velranex.etesttool.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

    /**无网络*/
    private static final int NETWORK_NONE = -1;
    /**移动网络*/
    private static final int NETWORK_MOBILE = 0;
    /**WIFI*/
    private static final int NETWORK_WIFI = 1;

    /**
     * 当前网络状态
     *
     * @return -1 无网络，0 移动网络（及其他），1 WIFI
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected yet, counts as none (-1).
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Every connected type other than Wi-Fi, such as Ethernet or Bluetooth, is reported as
        // mobile (0).
        return NETWORK_MOBILE;
    }
}
