package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;

/**
 * Response to getAppClientVersionInfo. status "0" with lastVersion (0: none) and the app file's
 * url, or "4" when there is nothing newer.
 */
public class CheckUpdateResponse implements MResponse {

	public String status;
	/**
	 * Stays 0 when the reply has no lastVersion, because Gson leaves primitives unset.
	 */
	public int lastVersion;
	public String url;

}
