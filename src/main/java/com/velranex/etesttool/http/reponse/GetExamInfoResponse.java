package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;

import java.util.List;

/**
 * Response to getListenExamPartForPhoneV2: the paper's parts with their points, and the user's
 * last score (empty when never practised).
 */
public class GetExamInfoResponse implements MResponse {

	public String status;
	/**
	 * Can be empty instead of a number, so check it before parsing any score.
	 */
	public String lastScore;
	public List<PartListBean> specialList;

	public static class PartListBean {
		public String partName;
		/**分值，按 float 解析*/
		public String score;
	}

}
