/*
 * Plain holder for one parsed group; toString prints only the id, type and name and leaves out the
 * five item lists, so a logged group stays one short line.
 */
package com.velranex.etesttool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 题组。groupType: 1 选择题, 2 附件, 4 填空题, 5 复读成段, 6 课文朗读, 7 看话写话。
 * 解析时五个列表都会创建，只有与 groupType 对应的列表里有题目。
 */
public class Group implements Serializable {

    public String id;
    public String groupType;
    public String groupName;
    /**题组描述，文字或图片文件名*/
    public String groupDesc;
    /**"1" 表示选择题重新编号*/
    public String isRestart;

    public List<Choose> chooses;
    public List<Blank> blanks;
    public List<Repeat> repeats;
    public List<Question> questions;
    public List<HuaTi> huaTis;

    @Override
    public String toString() {
        return "Group [id=" + id + ", groupType=" + groupType + ", groupName=" + groupName + "]";
    }
}
