/*
 * Shenzhen exam player: passes type ids 5, 6 and 76 to titles, gives select the chosen index
 * unchanged, and fills the answer rows.
 */
package com.velranex.etesttool.ui.activity;

/**
 * 深圳试卷播放界面
 */
public class TestExamActivityShenZhen extends TestExamActivity {

    @Override
    protected String[] getGroupTypeTitles() {
        return TestExamGroups.titles("5", "6", "76");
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
