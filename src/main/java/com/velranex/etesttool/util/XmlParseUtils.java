/*
 * Reads the two XML files of an exam package into model objects with an Android XmlPullParser: the
 * exam file becomes an ExamContent holding groups and their items, and the event file becomes an
 * EventContent holding time records keyed by group id. Both methods walk the document one event at
 * a time and act only on start tags, ignoring end tags and unknown elements; option text is the
 * only content read. parseExam keeps the current group and choose in locals, so each item joins
 * the group started most recently before it, and each option joins the most recent choose. Each
 * method opens its file itself, closes it in finally, and lets parse and I/O exceptions reach the
 * caller.
 */
package com.velranex.etesttool.util;

import android.util.Xml;

import com.velranex.etesttool.model.Blank;
import com.velranex.etesttool.model.Choose;
import com.velranex.etesttool.model.EventContent;
import com.velranex.etesttool.model.ExamContent;
import com.velranex.etesttool.model.Group;
import com.velranex.etesttool.model.HuaTi;
import com.velranex.etesttool.model.Question;
import com.velranex.etesttool.model.Repeat;
import com.velranex.etesttool.model.Time;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 解析试卷包里的 exam.xml（题目）和 event.xml（时间节点）。
 * xml 的属性名就是实体类的字段名。
 */
public class XmlParseUtils {

    /**
     * 解析 exam.xml：
     * &lt;exam examId examName mp3Size&gt; 下面是 &lt;group id groupType groupName groupDesc isRestart&gt;，
     * 题组里是 choose（带 option 子节点）、blank、repeat、question、huati。
     *
     * @param path exam.xml 的完整路径
     */
    public static ExamContent parseExam(String path) throws Exception {
        InputStream in = new FileInputStream(path);
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The stream is decoded as UTF-8.
            parser.setInput(in, "UTF-8");
            ExamContent content = null;
            Group group = null;
            Choose choose = null;
            int eventType = parser.getEventType();
            // Parsing starts on START_DOCUMENT; each pass handles the current event and then
            // advances with next(), so the loop ends once END_DOCUMENT is reached.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("exam".equals(name)) {
                        // The result is created only by the exam tag; if the file has none,
                        // content stays null and null is returned.
                        content = new ExamContent();
                        // getAttributeValue returns null for an attribute the tag lacks, and that
                        // null is stored in the field as is.
                        content.examId = parser.getAttributeValue(null, "examId");
                        content.examName = parser.getAttributeValue(null, "examName");
                        content.mp3Size = parser.getAttributeValue(null, "mp3Size");
                        content.group = new ArrayList<>();
                    } else if ("group".equals(name)) {
                        group = new Group();
                        group.id = parser.getAttributeValue(null, "id");
                        group.groupType = parser.getAttributeValue(null, "groupType");
                        group.groupName = parser.getAttributeValue(null, "groupName");
                        group.groupDesc = parser.getAttributeValue(null, "groupDesc");
                        group.isRestart = parser.getAttributeValue(null, "isRestart");
                        group.chooses = new ArrayList<>();
                        group.blanks = new ArrayList<>();
                        group.repeats = new ArrayList<>();
                        group.questions = new ArrayList<>();
                        group.huaTis = new ArrayList<>();
                        // The group joins the exam's list as soon as its start tag is read, so
                        // later item tags fill it through the same reference.
                        content.group.add(group);
                    } else if ("choose".equals(name)) {
                        choose = new Choose();
                        choose.id = parser.getAttributeValue(null, "id");
                        choose.title = parser.getAttributeValue(null, "title");
                        choose.options = new ArrayList<>();
                        // The choose is likewise added before its options are read; options attach
                        // to it as they follow.
                        group.chooses.add(choose);
                    } else if ("option".equals(name)) {
                        // nextText 停在 option 的结束标签上
                        choose.options.add(parser.nextText());
                    } else if ("blank".equals(name)) {
                        Blank blank = new Blank();
                        blank.id = parser.getAttributeValue(null, "id");
                        blank.title = parser.getAttributeValue(null, "title");
                        group.blanks.add(blank);
                    } else if ("repeat".equals(name)) {
                        Repeat repeat = new Repeat();
                        repeat.id = parser.getAttributeValue(null, "id");
                        repeat.title = parser.getAttributeValue(null, "title");
                        group.repeats.add(repeat);
                    } else if ("question".equals(name)) {
                        Question question = new Question();
                        question.id = parser.getAttributeValue(null, "id");
                        question.title = parser.getAttributeValue(null, "title");
                        group.questions.add(question);
                    } else if ("huati".equals(name)) {
                        // Only the title is read for huati; no id attribute is taken.
                        HuaTi huaTi = new HuaTi();
                        huaTi.title = parser.getAttributeValue(null, "title");
                        group.huaTis.add(huaTi);
                    }
                }
                // After an option, next() moves past the end tag where nextText left the parser,
                // so the option's text never comes back as an event of its own.
                eventType = parser.next();
            }
            return content;
        } finally {
            in.close();
        }
    }

    /**
     * 解析 event.xml：&lt;event examId&gt; 下面是
     * &lt;time groupId titleId titleType eventType start end flag/&gt;。
     * 按 groupId 分组，组的顺序为第一次出现的顺序，组内保持 xml 中的顺序。
     *
     * @param path event.xml 的完整路径
     */
    public static EventContent parseEvent(String path) throws Exception {
        InputStream in = new FileInputStream(path);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String examId = null;
            // times also marks whether an event root was seen: it stays null until then.
            LinkedHashMap<String, List<Time>> times = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("event".equals(name)) {
                        examId = parser.getAttributeValue(null, "examId");
                        times = new LinkedHashMap<>();
                    } else if ("time".equals(name)) {
                        Time time = new Time();
                        time.groupId = parser.getAttributeValue(null, "groupId");
                        time.titleId = parser.getAttributeValue(null, "titleId");
                        time.titleType = parser.getAttributeValue(null, "titleType");
                        time.eventType = parser.getAttributeValue(null, "eventType");
                        time.start = parser.getAttributeValue(null, "start");
                        time.end = parser.getAttributeValue(null, "end");
                        time.flag = parser.getAttributeValue(null, "flag");
                        // A LinkedHashMap keeps keys in insertion order, so groups appear in order
                        // of first use. Example: times with groupId A, B, A give {A: [first,
                        // third], B: [second]}. A time without groupId is filed under the null
                        // key, which LinkedHashMap allows.
                        List<Time> list = times.get(time.groupId);
                        if (list == null) {
                            list = new ArrayList<>();
                            times.put(time.groupId, list);
                        }
                        list.add(time);
                    }
                }
                eventType = parser.next();
            }
            // A file with no event tag yields null rather than an empty EventContent; examId alone
            // may still be null if the event tag lacks it.
            if (times == null) {
                return null;
            }
            return new EventContent(examId, times);
        } finally {
            in.close();
        }
    }
}
