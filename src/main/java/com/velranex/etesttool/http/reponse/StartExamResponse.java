/*
 * Holds the remark, score id and status strings of an exam-start network response.
 */
package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;

public class StartExamResponse implements MResponse {

	public String remark;
	public String scoreId;
	public String status;

}
