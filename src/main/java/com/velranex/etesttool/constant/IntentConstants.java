/*
 * Holds the key strings under which screens put and read Intent extras, such as exam content, exam
 * name, score id and start time. Each key is a distinct string, so extras placed in the same
 * Intent do not overwrite one another.
 */
package com.velranex.etesttool.constant;

public class IntentConstants {
    public static final String INTENT_EXAM_CONTENT = "intent_exam_content";
    public static final String INTENT_EXAM = "intent_exam";
    public static final String INTENT_SPECIAL_TYPE = "intent_special_type";
    public static final String INTENT_EVENT_CONTENT = "intent_event_content";  //赛事
    public static final String INTENT_EXAM_SPEED = "intent_exam_speed";
    /**
     * Key for the flag that marks an exam as a mock run.
     */
    public static final String INTENT_EXAM_IS_MOCK = "intent_exam_is_mock";
    public static final String INTENT_WEB_URL = "intent_web_url";
    public static final String INTENT_WEB_TITLE = "intent_web_title";
    public static final String INTENT_EXAM_NAME = "intent_exam_name";
    public static final String INTENT_EXAM_SCOREID = "intent_exam_scoreid";
    public static final String INTENT_EXAM_STARTTIME = "intent_exam_startTime";
}
