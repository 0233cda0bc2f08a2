package com.velranex.etesttool.ui.activity;

import com.velranex.etesttool.model.Group;
import com.velranex.etesttool.model.Time;

import java.util.List;

/**
 * 威海试卷播放界面
 */
public class TestExamActivityWeiHai extends TestExamActivity {

    /**
     * 本地区试卷的题型编号，按试卷中的顺序
     */
    private static final String[] SPECIAL_TYPES = {"5", "6", "7"};

    @Override
    protected String[] setGroupTypes() {
        String[] types = new String[SPECIAL_TYPES.length];
        for (int i = 0; i < SPECIAL_TYPES.length; i++) {
            types[i] = TestInfoActivity.getTitleBySpecialType(SPECIAL_TYPES[i]);
        }
        return types;
    }

    /**
     * 从试卷第 groupType 个题组的第一个事件开始
     */
    @Override
    protected void selectGroup(int groupType) {
        if (groupType < 0 || groupType >= mExamContent.group.size()) {
            return;
        }
        List<Time> times = mEventContent.times.get(mExamContent.group.get(groupType).id);
        if (times != null && !times.isEmpty()) {
            startExamAtTime(times.get(0));
        }
    }

    /**
     * 情景问答类题组（groupType 6）里有整体作答（titleId 为 -1）的事件时，加上整体作答的一行
     */
    @Override
    protected void setGroups() throws Exception {
        for (int i = 0; i < mExamContent.group.size(); i++) {
            Group group = mExamContent.group.get(i);
            if (!"6".equals(group.groupType)) {
                continue;
            }
            List<Time> times = mEventContent.times.get(group.id);
            if (times == null) {
                continue;
            }
            for (Time time : times) {
                if ("-1".equals(time.titleId)) {
                    copyQuestions(group.questions, i);
                    break;
                }
            }
        }
    }
}
