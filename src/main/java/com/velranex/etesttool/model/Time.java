package com.velranex.etesttool.model;

import java.io.Serializable;

/**
 * event.xml 中的一个时间节点。start / end 为 0.mp3 中的整秒数。
 * eventType: 1 录音, 2 切换题组, 3 不在时间轴上, 4 高亮题目。flag "1" 表示倍速生效。
 */
public class Time implements Serializable {

    public String groupId;
    public String titleId;
    public String titleType;
    public String eventType;
    /**
     * Strings holding whole seconds; parse before comparing, since "10" sorts before "9" as text.
     */
    public String start;
    public String end;
    public String flag;
    /**0 未触发, 1 已触发（播放时使用，不在 xml 中）*/
    public int stat;

    @Override
    public String toString() {
        return "Time [groupId=" + groupId + ", titleId=" + titleId + ", eventType=" + eventType
                + ", start=" + start + ", end=" + end + "]";
    }
}
