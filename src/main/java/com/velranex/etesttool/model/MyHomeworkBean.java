/*
 * Gson fills this by field name; the times and the done flag stay strings exactly as received.
 */
package com.velranex.etesttool.model;

import java.io.Serializable;

/**
 * 作业列表的一项（getHomeworkList）。
 */
public class MyHomeworkBean implements Serializable {

    public String homeWorkId;
    public String examId;
    public String bookId;
    public String examName;
    public String startTime;
    public String endTime;
    /**"1" 已完成*/
    public String isDone;
}
