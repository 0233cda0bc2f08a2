/*
 * Builds GET URLs whose single msg query parameter holds a request object. The object is turned
 * into JSON, each double quote is swapped for a single quote, and the result is encoded.
 */
package com.velranex.etesttool.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velranex.etesttool.constant.HttpConstants;

import java.util.List;

public class RequestUrlUtil {
    /**
     * 得到带参数的GET URL
     *
     * @param context   上下文
     * @param serverURL 需要请求的servlet地址
     * @param cmd       需要发送的指令名称
     * @param body      需要发送的数据
     * @return 得到的GET URL
     */
    public static String getGetRequestURL(Context context, String serverURL, String cmd, List<String> body) {
        MyRequestParams requestParams = new MyRequestParams(context, cmd, body);
        String base64str = getBase64StringByParams(requestParams);
        // An empty or null serverURL falls back to getRequestURL, whose result is used as is.
        // Otherwise a ? is added only if missing, so "host/path" and "host/path?" both give
        // "host/path?msg=...".
        if (TextUtils.isEmpty(serverURL)) {
            serverURL = getRequestURL(context, cmd);
        } else {
            if (!serverURL.endsWith("?")) {
                serverURL += "?";
            }
        }
        return serverURL + "msg=" + base64str;
    }

    public static String getBase64StringByParams(MyRequestParams requestParams) {
        String base64str = "";
        try {
            Gson gson = new Gson();
            String json = gson.toJson(requestParams);
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            String reStr = json.replaceAll("\"", "'");
            base64str = new String(Base64.encode(reStr.getBytes()));
        } catch (Exception e) {
            // Any failure leaves base64str empty, so getGetRequestURL then builds a URL ending in
            // msg= with no value.
            e.printStackTrace();
        }
        return base64str;
    }


    /**
     * Returns the fixed base address followed by HttpConstants.NEWURL; neither context nor cmd is
     * read.
     */
    public static String getRequestURL(Context context, String cmd) {
        String serverUrl = "https://exam.service.example/";

        if (serverUrl == null) {
            serverUrl = "https://store.service.example/webinterface/webcall.action?";
        } else {
            serverUrl = serverUrl + HttpConstants.NEWURL;
        }
        return serverUrl;
    }
}
