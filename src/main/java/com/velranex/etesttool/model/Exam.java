/*
 * Serializable record of one exam as received from the network. It carries display data, the event
 * and exam content objects, download and backup addresses, the local folder and the package
 * checksum, all as public fields with no behaviour of their own.
 */
package com.velranex.etesttool.model;

import java.io.Serializable;

/**
 * 描述: 测试的实体类，从接口得到的
 */
public class Exam implements Serializable{
    public String examId;

    /**试卷显示名字*/
    public String examName;
    /**SpecilType为R表示朗读，SpecilType为QA表示听力*/
    public String specilType;
    public String examVideoUrl;
    public EventContent eventContent;
    public ExamContent examContent;
    public String zipPath;
    public String bookId;
    public String homeWorkId;
    public String examUrl;
    /**本地的纯文件夹路径，不包括考试文件名*/
    public String examDir;
    public String examType="2";
    public String isFree;
    /**
     * Alternate download address; the two flags below track whether it is in use and whether it
     * has already been tried.
     */
    public String examUrlBackup;
    /**当前是否正在使用备份路径标志位*/
    public int isBackUp=0;
    /**备份路径是否已经被使用过*/
    public int isBackupUsed=0;
    /**下载考试包的md5值*/
    public String md5;
    public String errorcase="";

}
