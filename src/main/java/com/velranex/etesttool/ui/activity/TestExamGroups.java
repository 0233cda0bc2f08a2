/*
 * Static helpers that work on an exam activity's shared state. Sections come from
 * mExamContent.group, and each section's timed events come from the mEventContent.times map,
 * looked up by the section's id. Titles come from type codes alone and do not read that state.
 */
package com.velranex.etesttool.ui.activity;

import com.velranex.etesttool.model.Group;
import com.velranex.etesttool.model.Time;

import java.util.List;

/**
 * 各地区试卷播放界面共用的题组处理：题型标题、跳到某个题组、整体作答的一行
 */
final class TestExamGroups {

    /**
     * Has no instances; only the static methods are used.
     */
    private TestExamGroups() {
    }

    /**
     * 本地区各题型编号的标题，按试卷中的顺序
     */
    static String[] titles(String... specialTypes) {
        String[] types = new String[specialTypes.length];
        for (int i = 0; i < specialTypes.length; i++) {
            // Output keeps the order of the arguments, so titles("1", "5") returns the title for 1
            // and then the title for 5.
            types[i] = TestInfoActivity.getTitleBySpecialType(specialTypes[i]);
        }
        return types;
    }

    /**
     * 从试卷第 index 个题组的第一个事件开始，超出范围时什么也不做
     */
    static void select(TestExamActivity exam, int index) {
        if (index < 0 || index >= exam.mExamContent.group.size()) {
            return;
        }
        // The map can lack this section's id, or hold an empty list for it; in either case no
        // playback starts.
        List<Time> times = exam.mEventContent.times.get(exam.mExamContent.group.get(index).id);
        if (times != null && !times.isEmpty()) {
            exam.startExamAtTime(times.get(0));
        }
    }

    /**
     * 情景问答类题组（groupType 6）里有整体作答（titleId 为 -1）的事件时，加上整体作答的一行
     */
    static void addWholeAnswerRows(TestExamActivity exam) throws Exception {
        for (int i = 0; i < exam.mExamContent.group.size(); i++) {
            Group group = exam.mExamContent.group.get(i);
            if (!"6".equals(group.groupType)) {
                continue;
            }
            List<Time> times = exam.mEventContent.times.get(group.id);
            if (times == null) {
                continue;
            }
            for (Time time : times) {
                if ("-1".equals(time.titleId)) {
                    // The break means a section is copied once, even if several of its events have
                    // titleId -1; i is the section's position in the paper.
                    exam.copyQuestions(group.questions, i);
                    break;
                }
            }
        }
    }
}
