package com.velranex.etesttool.model;

import java.io.Serializable;

/**
 * 看话写话的一题（附件题只用前两行）。列表的前两行只用 groupName / groupDec 和 dir。
 */
public class HuaTi implements Serializable {

    /**
     * Header rows fill these three; later rows use only title.
     */
    public String groupName;
    public String groupDec;
    /**试卷文件夹，用来拼接图片路径*/
    public String dir;

    /**题目文字或图片文件名*/
    public String title;
}
