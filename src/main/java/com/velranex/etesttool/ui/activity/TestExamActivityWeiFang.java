/*
 * Weifang exam player: passes type ids 1, 7, 50 and 51 to titles, gives select the chosen index
 * unchanged, and fills the answer rows.
 */
package com.velranex.etesttool.ui.activity;

/**
 * 潍坊原题库试卷播放界面
 */
public class TestExamActivityWeiFang extends TestExamActivity {

    @Override
    protected String[] getGroupTypeTitles() {
        return TestExamGroups.titles("1", "7", "50", "51");
    }

    @Override
    protected void selectGroup(int groupType) {
        TestExamGroups.select(this, groupType);
    }

    @Override
    protected void setGroups() throws Exception {
        TestExamGroups.addWholeAnswerRows(this);
    }
}
