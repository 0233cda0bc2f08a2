package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;

import java.util.List;

/**
 * Response to getSpecialExamListForPhoneV2: the part codes of the city.
 */
public class SpecialListResponse implements MResponse {

	public String status;
	/**
	 * Null when the reply has no specialList key; Gson leaves missing fields unset.
	 */
	public List<String> specialList;

}
