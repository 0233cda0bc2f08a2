package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.model.ScoreRecord;

import java.util.List;

/**
 * Response to getListenExamScoreListeForPhone: the user's uploaded scores.
 */
public class ScoreListResponse implements MResponse {

	public String status;
	/**
	 * Null when the reply has no scoreList key; Gson leaves missing fields unset.
	 */
	public List<ScoreRecord> scoreList;

}
