/*
 * Weihai exam player: passes type ids 5, 6 and 7 to titles, gives select the chosen index
 * unchanged, and fills the answer rows.
 */
package com.velranex.etesttool.ui.activity;

/**
 * 威海试卷播放界面
 */
public class TestExamActivityWeiHai extends TestExamActivity {

    @Override
    protected String[] getGroupTypeTitles() {
        return TestExamGroups.titles("5", "6", "7");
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
