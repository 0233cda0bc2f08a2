package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;

/**
 * Response to getTokenInfoForPhone: result "0" carries the latest token issued to the user.
 */
public class GetTokenResonponse implements MResponse {

	/**
	 * Named result here, unlike status in the other replies; "0" means a token is present.
	 */
	public String result;
	public String token;

}
