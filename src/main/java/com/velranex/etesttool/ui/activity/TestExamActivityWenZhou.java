/*
 * Wenzhou exam player: passes type ids 10, 11, 12, 5, 6 and 7 to titles, gives select the chosen
 * index unchanged, and fills the answer rows.
 */
package com.velranex.etesttool.ui.activity;

/**
 * 温州试卷播放界面
 */
public class TestExamActivityWenZhou extends TestExamActivity {

    @Override
    protected String[] getGroupTypeTitles() {
        return TestExamGroups.titles("10", "11", "12", "5", "6", "7");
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
