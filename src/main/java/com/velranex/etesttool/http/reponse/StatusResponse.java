package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;

/**
 * Response carrying only a status, e.g. the exam progress and quit notices.
 */
public class StatusResponse implements MResponse {

	/**
	 * Only status is read; Gson ignores any other keys in the reply.
	 */
	public String status;

}
