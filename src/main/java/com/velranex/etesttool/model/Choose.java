package com.velranex.etesttool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 选择题。列表的前两行只用 groupName / groupDec 和 dir（题组名和描述）。
 */
public class Choose implements Serializable {

    /**
     * Header rows fill these; question rows after them use id, title, options and check.
     */
    public String groupName;
    public String groupDec;
    /**试卷文件夹，用来拼接图片路径*/
    public String dir;

    public String id;
    public String title;
    /**选项文字，按 xml 中 option 的顺序*/
    public List<String> options;
    /**用户选中的选项，未作答为空*/
    public String check;
}
