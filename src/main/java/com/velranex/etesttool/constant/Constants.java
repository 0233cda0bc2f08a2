package com.velranex.etesttool.constant;

import android.os.Environment;

/**
 * 应用在外部存储上的文件夹。每个路径都以 "/" 结尾，调用处直接在后面拼接文件名或子目录。
 */
public class Constants {

    /**应用根目录，清除缓存时整个删除*/
    public static final String DIR_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/etesttool/";
    /**试卷下载目录*/
    public static final String DIR_DOWNLOAD_EXAM = DIR_ROOT + "exam/";
    /**新版本安装包下载目录*/
    public static final String DIR_DOWNLOAD_UPDATE = DIR_ROOT + "update/";
    /**试音录音目录*/
    public static final String DIR_RECORD_EXAM = DIR_ROOT + "record/";

}
