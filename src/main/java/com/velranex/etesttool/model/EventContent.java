/*
 * Serializable holder pairing an exam id with an insertion-ordered map from string keys to lists
 * of Time entries, plus an int end time.
 */
package com.velranex.etesttool.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class EventContent implements Serializable{

    private static final long serialVersionUID = -6778901288147395095L;

    public EventContent() {
    }

    public EventContent(String examId, LinkedHashMap<String, List<Time>> times) {
        this.examId = examId;
        this.times = times;
    }

    public String examId;

    public int endTime;

    public LinkedHashMap<String, List<Time>> times;

    @Override
    public String toString() {

        // endTime is not included in this text.
        return "EventContent [examId=" + examId + ", times=" + times +  "]";
    }

}
