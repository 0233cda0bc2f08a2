package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;

/**
 * Response to joinClass. status: 0 ok, 1 system error, 2 no such class, 3 name not on the roster.
 * isFree "2" means the class is closed.
 */
public class MyResponse implements MResponse {

	/**
	 * An int, unlike the string status elsewhere; a missing value reads 0, the same as ok.
	 */
	public int status;
	public String isFree;
	public String className;

}
