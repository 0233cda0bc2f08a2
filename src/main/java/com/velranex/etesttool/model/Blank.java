package com.velranex.etesttool.model;

import java.io.Serializable;

/**
 * 填空题。列表的前两行只用 groupName / groupDec 和 dir（题组名和描述）。
 */
public class Blank implements Serializable {

    public String groupName;
    public String groupDec;
    /**试卷文件夹，用来拼接图片路径*/
    public String dir;

    public String id;
    public String title;
    /**用户填写的答案*/
    public String info;
}
