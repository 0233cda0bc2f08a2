package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;

/**
 * Response to getExamMD5ForPhone: the MD5 of the paper zip.
 */
public class GetMD5Response implements MResponse {

	public String status;
	/**
	 * Gson matches the field name exactly, so this stays uppercase as in the JSON.
	 */
	public String MD5;

}
