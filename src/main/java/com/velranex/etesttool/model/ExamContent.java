package com.velranex.etesttool.model;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷内容，由 exam.xml 解析得到（XmlParseUtils.parseExam）。
 * examDir 和 homeWorkId 不在 xml 里，解析后由 DownLoadUtils 填入。
 */
public class ExamContent implements Serializable {

    public String examId;
    /**试卷名称*/
    public String examName;
    /**0.mp3 的字节数，空串表示不校验*/
    public String mp3Size;
    /**本地试卷文件夹，以 "/" 结尾*/
    public String examDir;
    public String homeWorkId;
    /**题组，按 xml 中的顺序*/
    public List<Group> group;

    @Override
    public String toString() {
        // examDir, homeWorkId and the group contents are left out; Group.toString prints only id,
        // type and name.
        return "ExamContent [examId=" + examId + ", examName=" + examName + ", mp3Size=" + mp3Size
                + ", group=" + group + "]";
    }
}
