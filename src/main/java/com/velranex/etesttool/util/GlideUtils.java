/*
 * Thin wrappers over Glide. Callers get a RequestManager tied to an Activity or to any Context,
 * then load a path or a File into an ImageView with it. One variant skips both Glide caches.
 */
package com.velranex.etesttool.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * 描述: Glide 图片加载 (试卷图片都在本地试卷目录里)
 */
public class GlideUtils {

    /**
     * 跟随 Activity 生命周期的 RequestManager
     */
    public static RequestManager getRequestManager(Activity activity) {
        // Requests made through this manager follow the activity's lifecycle.
        return Glide.with(activity);
    }

    /**
     * 按 Context 取 RequestManager (适配器里用)
     */
    public static RequestManager getRequestManagerBycxt(Context context) {
        return Glide.with(context);
    }

    /**
     * 加载图片, 加载失败时不显示错误图
     *
     * @param url 图片路径, 本地文件的绝对路径或网址
     */
    public static void loadImageWhitoutError(RequestManager manager, String url, ImageView imageView) {
        // No placeholder or error drawable is set on the request.
        manager.load(url).into(imageView);
    }

    /**
     * 加载本地图片文件, 不用内存缓存和磁盘缓存 (同名文件换了内容也显示新的)
     */
    public static void loadImageNoCache(RequestManager manager, File file, ImageView imageView) {
        // Skipping both the memory and disk caches decodes the file again on every load, so a
        // changed file under the same name always shows its new content.
        manager.load(file)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }
}
