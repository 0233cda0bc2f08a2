package com.velranex.etesttool.model;

import java.io.Serializable;

/**
 * 成绩记录。既是成绩列表接口的一项（examName, startTime, isMock, score, totalScore），
 * 也是本地保存的未上传记录（ScoreRecordDBManage）。
 */
public class ScoreRecord implements Serializable {

    /**本地数据库的 id*/
    public long _id;
    /**
     * Ids are longs here, unlike the string ids in the other model classes.
     */
    public long scoreId;
    public long examId;
    public String examName;
    public String startTime;
    /**"0" 练习模式，其他为模拟考试*/
    public String isMock;
    public String score;
    public String totalScore;
    /**本地 zip 包路径*/
    public String zipPath;
    public String zipName;
    public long zipSize;
}
