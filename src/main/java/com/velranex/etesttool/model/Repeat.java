package com.velranex.etesttool.model;

import java.io.Serializable;

/**
 * 复读成段的一句。列表的前两行只用 groupName / groupDec 和 dir（题组名和描述）。
 */
public class Repeat implements Serializable {

    public String groupName;
    public String groupDec;
    /**试卷文件夹，用来拼接图片路径*/
    public String dir;

    /**
     * Question rows only; isSelected starts false for every row.
     */
    public String id;
    public String title;
    /**当前正在作答的高亮行*/
    public boolean isSelected;
}
