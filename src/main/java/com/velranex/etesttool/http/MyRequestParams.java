/*
 * Gathers what every request sends: the fixed domain, app id and version from HttpConstants, the
 * device mac from the application, and the command with its body. The update-check factory builds
 * the same object and then replaces only version.
 */
package com.velranex.etesttool.http;

import android.content.Context;

import com.velranex.etesttool.application.ETestApplication;
import com.velranex.etesttool.constant.HttpConstants;

import java.util.List;

/**
 * 请求参数，由 Gson 转成 JSON 后 Base64 编码放进 msg 参数（见 RequestUrlUtil）。
 * 字段名就是 JSON 的键名，所以这里只放要发送的字段，不保存 Context。
 */
public class MyRequestParams {

    public String domain;
    public String appId;
    public String version;
    public String mac;
    /**接口指令名*/
    public String cmd;
    /**按位置读取的参数*/
    public List<String> body;

    public MyRequestParams(Context context, String cmd, List<String> body) {
        this.domain = HttpConstants.DOMAIN;
        this.appId = HttpConstants.APPID;
        this.version = HttpConstants.APP_VERSION_CODE;
        // The application context must be an ETestApplication, otherwise the cast throws
        // ClassCastException.
        this.mac = ((ETestApplication) context.getApplicationContext()).getMac();
        this.cmd = cmd;
        this.body = body;
    }

    /**
     * 检查更新用的参数：version 为已安装应用的 versionCode。
     */
    public static MyRequestParams getUpdateRequestParams(Context context, String cmd, List<String> body) {
        MyRequestParams params = new MyRequestParams(context, cmd, body);
        params.version = String.valueOf(((ETestApplication) context.getApplicationContext()).getAppVersionCode());
        return params;
    }
}
