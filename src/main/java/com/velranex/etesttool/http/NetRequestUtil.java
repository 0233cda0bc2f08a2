/*
 * Wraps the xUtils HTTP client behind one shared instance that runs GET, cached GET, POST,
 * multipart upload and file download requests. Each request method copies the string map into
 * query or body parameters and starts the call. For string replies it parses the text with Gson
 * into the caller's MResponse subclass, and it forwards success, error or cancellation to a
 * listener together with the caller's tag. Every returned Cancelable is also appended to
 * cancelableList. initCancelableList files that list in map under a tag and swaps in a new one,
 * and release cancels the requests filed under a tag.
 */
package com.velranex.etesttool.http;

import android.util.Log;

import com.google.gson.Gson;
import com.velranex.etesttool.util.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetRequestUtil {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile NetRequestUtil instance;
    public final Gson gson = new Gson();
    /**
     * Gathers each Cancelable made since the last initCancelableList call; that call moves this
     * list object into map.
     */
    private List<Callback.Cancelable> cancelableList = new ArrayList<>();//只存储一个层面的
    private Map<String, List<Callback.Cancelable>> map = new HashMap<>();//使用map存储

    /**
     * The outer null test skips locking once the instance exists; the inner test stops two threads
     * that both saw null from each creating one.
     */
    public static NetRequestUtil getInstance() {
        if (instance == null) {
            synchronized (NetRequestUtil.class) {
                if (instance == null) {
                    instance = new NetRequestUtil();
                }
            }
        }
        return instance;
    }


    /**
     * Query values are appended to the URL, and a null or empty map sends the URL unchanged. The
     * connect timeout of 60000 ms is 60 seconds. A cancellation reaches onFailed as a
     * CancelledException, the same path as an error.
     */
    public Callback.Cancelable get(String url, Map<String, String> maps, final String tag, final Class<? extends MResponse> clazz, final NetResponseListener listener) {
        MyLog.e("http", tag + "--url==" + url);
        RequestParams params = new RequestParams(url);
        if (maps != null && !maps.isEmpty())
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        params.setConnectTimeout(60000);

        Callback.Cancelable cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.e("http", "tag==" + tag + "\tresult==" + result);
                // Gson fills a new instance of clazz from the JSON text, so the listener receives
                // the caller's own subclass typed as MResponse.
                MResponse mResponse = gson.fromJson(result, clazz);
                listener.onSuccess(mResponse, tag);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLog.e("http", "tag==" + tag + "\terror==" + (ex != null ? ex.getMessage() : "null"));
                listener.onFailed(tag, ex, "");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                MyLog.e("http", "tag==" + tag + "\tonCancelled==");
                listener.onFailed(tag, cex, "");
            }

            @Override
            public void onFinished() {
                MyLog.e("http", "tag==" + tag + "\tonFinished==");
            }
        });
        cancelableList.add(cancelable);
        return cancelable;
    }

    /**
     * Uses the same parameters as get, but the reply is cached for 1000 * 60 = 60000 ms. Within
     * that window onCache hands the stored body to the listener; after it the request goes to the
     * network. No connect timeout is set here.
     */
    public Callback.Cancelable getCache(String url, Map<String, String> maps, final String tag, final Class<? extends MResponse> clazz, final NetResponseListener listener) {
        MyLog.e("http", tag + "--url==" + url);
        RequestParams params = new RequestParams(url);
        if (maps != null && !maps.isEmpty())
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        params.setCacheMaxAge(1000 * 60);
        Callback.Cancelable cancelable = x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) { // 得到缓存数据, 缓存过期后不会进入这个方法.
                MResponse mResponse = gson.fromJson(result, clazz);
                listener.onSuccess(mResponse, tag);
                // true: 信任缓存数据, 不在发起网络请求; false不信任缓存数据.
                return true;
            }

            @Override
            public void onSuccess(String result) {
                // 注意: 如果服务返回304 或 onCache 选择了信任缓存, 这里将不会被调用.
                if (result != null) {
                    // When the body is null the listener gets neither a success nor a failure call
                    // for this request.
                    MResponse mResponse = gson.fromJson(result, clazz);
                    listener.onSuccess(mResponse, tag);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onFailed(tag, ex, "");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                MyLog.e("http", "tag==" + tag + "\tonCancelled==");
                listener.onFailed(tag, cex, "");
            }

            @Override
            public void onFinished() {
            }
        });
        cancelableList.add(cancelable);
        return cancelable;
    }

    /**
     * Values go into the request body instead of the URL, and timeout and cache settings are left
     * at the client's defaults.
     */
    public Callback.Cancelable post(String url, Map<String, String> maps, final String tag, final Class<? extends MResponse> clazz, final NetResponseListener listener) {
        MyLog.e("http", tag + "--url==" + url);
        RequestParams params = new RequestParams(url);
        if (maps != null && !maps.isEmpty())
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }

        Callback.Cancelable cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MResponse mResponse = gson.fromJson(result, clazz);
                listener.onSuccess(mResponse, tag);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onFailed(tag, ex, "");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                MyLog.e("http", "tag==" + tag + "\tonCancelled==");
                listener.onFailed(tag, cex, "");
            }

            @Override
            public void onFinished() {
            }
        });
        cancelableList.add(cancelable);
        return cancelable;
    }

    /**
     * Used by all five request methods; upload and download take sub-interfaces that add progress
     * reporting.
     */
    public interface NetResponseListener {
        void onSuccess(MResponse mResponse, String tag);

        /**
         * @param tag          请求标志
         * @param throwable    如果是CancelledException则是取消 <br/>
         *                     其他根据情况
         * @param responseCode 附加信息，目前总为空
         */
        void onFailed(String tag, Throwable throwable, String responseCode);
    }

//-----------------------------------------------------------

    /**
     * @param file file为null则不上传文件
     */
    public Callback.Cancelable upLoadFile(String url, Map<String, String> maps, Map<String, File> file, final String tag, final Class<? extends MResponse> clazz, final NetUpLoadFileListener listener) {
        MyLog.e("http", "upload--" + tag + "--url==" + url);
        RequestParams params = new RequestParams(url);
        if (maps != null && !maps.isEmpty())
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        // File entries go through the same body-parameter call as text fields, with the map key
        // used as the form field name.
        if (file != null && !file.isEmpty()) {
            for (Map.Entry<String, File> entry : file.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        // Caching is off (max age 0) and retries are off (count 0), so a failed upload is reported
        // once rather than sent again. cancelFast lets cancel() stop the transfer at once, and the
        // connect timeout is 60 seconds.
        params.setCacheMaxAge(0);
        params.setConnectTimeout(1000 * 60);
        params.setMaxRetryCount(0);
        params.setCancelFast(true);
        params.setMultipart(true);//这个必须有！！！！
        Callback.Cancelable cancelable = x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("http", "upload success: " + result);
                MResponse mResponse = gson.fromJson(result, clazz);
                listener.onSuccess(mResponse, tag);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("http", "upload error: " + (ex != null ? ex.toString() : ""));
                listener.onFailed(tag, ex, "");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyLog.e("http", "tag==" + tag + "\tonCancelled==");
                listener.onFailed(tag, cex, "");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
            }

            // xUtils reports progress in both directions through this one callback, so
            // isDownloading is inverted to make the listener's flag true while sending; download
            // keeps the flag as is. Only current is passed on, so the listener cannot work out a
            // percentage from this call alone.
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.e("http", "uploading: " + current + "***" + total);
                listener.onLoading(current, !isDownloading, tag);
            }
        });
        cancelableList.add(cancelable);
        return cancelable;
    }

    /**
     * Adds upload progress to the base listener; onSuccess and onFailed are inherited.
     */
    public interface NetUpLoadFileListener extends NetResponseListener {

        void onLoading(long current, boolean isUploading, String tag);
    }

//----------------------------------------------------------

    /**
     * 文件下载
     */
    public Callback.Cancelable downLoadFile(String url, String filepath, final String tag, final NetDownLoadFileListener listener) {
        MyLog.e("http", "download--" + tag + "--url==" + url);
        RequestParams params = new RequestParams(url);
        params.setAutoRename(true);//根据响应头自动重命名文件
        params.setSaveFilePath(filepath);//设置下载保存路径
        // Downloads use a 30-second connect timeout, half that of get and upload.
        params.setConnectTimeout(1000 * 30);
        // The result is the saved File rather than text, so nothing goes through Gson, and the
        // File overload of onSuccess is called.
        Callback.Cancelable cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                listener.onSuccess(result, tag);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onFailed(tag, ex, "");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyLog.e("http", "tag==" + tag + "\tonCancelled==");
                listener.onFailed(tag, cex, "");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                listener.onLoading(current, isDownloading, tag);

            }
        });
        cancelableList.add(cancelable);
        return cancelable;
    }

    /**
     * Adds a second onSuccess that takes the saved File; implementers must still provide the
     * inherited MResponse version, which downLoadFile does not call.
     */
    public interface NetDownLoadFileListener extends NetResponseListener {

        void onSuccess(File result, String tag);

        void onLoading(long current, boolean isDownLoading, String tag);

    }

    //----------------------------------------------------

    public void initCancelableList(String tag, List<Callback.Cancelable> list) {
        // Order matters: the current list is filed under tag before it is replaced, so tag owns
        // the requests made before this call and later ones go into list. Example: two get calls,
        // then initCancelableList("a", l), leave both under "a", and a third get lands in l.
        // Reusing a tag overwrites its earlier entry.
        map.put(tag, cancelableList);
        cancelableList = list;
    }

    /**
     * Returns null when nothing has been filed under tag.
     */
    public List<Callback.Cancelable> getCancelableList(String tag) {
        return map.get(tag);
    }

    /**
     * Cancels each request filed under tag and empties that list. The map entry stays, so
     * getCancelableList(tag) then returns an empty list. An unknown tag does nothing.
     */
    public void release(String tag) {
        List<Callback.Cancelable> list = map.get(tag);
        if (list != null) {
            for (Callback.Cancelable c : list) {
                c.cancel();
            }
            list.clear();
        }
    }
}
