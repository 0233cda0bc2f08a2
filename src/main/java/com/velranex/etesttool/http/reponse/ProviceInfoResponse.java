/*
 * Gson fills status and provinceList by field name; each Provice holds an id and a display name.
 */
package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;

import java.util.List;

/**
 * Response to getProvinceList.
 */
public class ProviceInfoResponse implements MResponse {

	public String status;
	public List<Provice> provinceList;

	public static class Provice {
		public String provinceId;
		public String provinceName;
	}

}
