/*
 * Turns close-system-dialogs broadcasts into listener callbacks: reason "homekey" calls
 * onHomePressed, and "recentapps" calls onHomeLongPressed. setOnHomePressedListener must be called
 * first, since it creates the receiver that startWatch registers and stopWatch unregisters.
 * isWatching keeps those two calls paired, so repeated starts or stops do nothing.
 */
package com.velranex.etesttool.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 描述: 监听 Home 键和最近任务键。系统在按下它们时发出 ACTION_CLOSE_SYSTEM_DIALOGS 广播，
 * 其 "reason" 附加值说明是哪个键。
 */
public class HomeWatcher {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerReceiver mReceiver;
    /**
     * True only between a startWatch that registered and the next stopWatch; it prevents a double
     * register and the unregister of a receiver that was never registered.
     */
    private boolean isWatching = false;

    public interface OnHomePressedListener {
        /** 按了 Home 键 */
        void onHomePressed();

        /** 长按 Home 键 / 最近任务键 */
        void onHomeLongPressed();
    }

    public HomeWatcher(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        mReceiver = new InnerReceiver();
    }

    /**
     * 开始监听 (注册广播)
     */
    public void startWatch() {
        // Without a listener set, mReceiver is null and nothing is registered.
        if (mReceiver != null && !isWatching) {
            mContext.registerReceiver(mReceiver, mFilter);
            isWatching = true;
        }
    }

    /**
     * 停止监听 (注销广播)
     */
    public void stopWatch() {
        if (mReceiver != null && isWatching) {
            mContext.unregisterReceiver(mReceiver);
            isWatching = false;
        }
    }

    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // A missing reason, a missing listener, or any other reason value produces no
                // callback.
                if (reason != null && mListener != null) {
                    if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                        mListener.onHomePressed();
                    } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                        mListener.onHomeLongPressed();
                    }
                }
            }
        }
    }
}
