package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;

/**
 * Response to the score zip upload; status "0" means the upload was accepted.
 */
public class UploadResponse implements MResponse {

	/**
	 * Any value other than "0", including null, is not an accepted upload.
	 */
	public String status;

}
