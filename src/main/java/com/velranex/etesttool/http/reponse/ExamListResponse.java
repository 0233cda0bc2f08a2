package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.model.Exam;

import java.util.List;

/**
 * Response to getExamListForPhoneV2: mock papers (type "0") or special papers of one part.
 */
public class ExamListResponse implements MResponse {

	public String status;
	/**
	 * Null when the reply has no examList key; Gson leaves missing fields unset.
	 */
	public List<Exam> examList;

}
