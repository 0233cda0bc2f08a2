/*
 * Weifang player with the same four type titles, but select gets the first group of the chosen
 * type instead of the raw index.
 */
package com.velranex.etesttool.ui.activity;

/**
 * 潍坊新题库试卷播放界面
 */
public class TestExamActivityWeiFangNew extends TestExamActivity {

    /**
     * 新题库十个题组里各题型的第一个题组：听后选择三节（1-3），听后记录并转述五组（4-8），听后复述（9），听后朗读（10）
     */
    private static final int[] FIRST_GROUPS = {0, 3, 8, 9};

    @Override
    protected String[] getGroupTypeTitles() {
        return TestExamGroups.titles("1", "7", "50", "51");
    }

    @Override
    protected void selectGroup(int groupType) {
        // Example: type index 1 maps to group index 3, which is group 4 in one-based counting. Any
        // index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        TestExamGroups.select(this, FIRST_GROUPS[groupType]);
    }

    @Override
    protected void setGroups() throws Exception {
        TestExamGroups.addWholeAnswerRows(this);
    }
}
