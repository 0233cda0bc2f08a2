package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;

/**
 * Response to getExamUrlForPhone: the paper zip's address and its backup address.
 */
public class GetExamUrlResponse implements MResponse {

	public String status;
	public String examUrl;
	/**
	 * A second address for the same zip as examUrl.
	 */
	public String examUrlBackup;

}
