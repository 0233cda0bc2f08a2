/*
 * Lazily created singleton that holds the application Context and hands out private
 * SharedPreferences files by name. init must run before getSharedPreferences, because context
 * stays null until then and the call would throw NullPointerException.
 */
package com.velranex.etesttool.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置的入口。Application 启动时 init 一次，之后各个 *SharedPreferencesUtils 通过它取各自的文件。
 */
public class MySharedPreferences {

    private static MySharedPreferences instance;

    private Context context;

    private MySharedPreferences() {
    }

    public static synchronized MySharedPreferences getInstance() {
        if (instance == null) {
            instance = new MySharedPreferences();
        }
        return instance;
    }

    /**
     * 保存 Application 的 Context，之后所有的读写都用它
     */
    public void init(Context context) {
        // The application Context is kept instead of the one passed in, so an Activity given here
        // is not held by this singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * 按文件名取偏好设置
     *
     * @param name 偏好设置文件名
     */
    public SharedPreferences getSharedPreferences(String name) {
        // MODE_PRIVATE limits the file to this app. Repeated calls with the same name share one
        // file.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
