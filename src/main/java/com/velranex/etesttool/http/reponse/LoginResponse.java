package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;

/**
 * Response to examPcLogin and examFreeAppLogin. The guest login fills only status, remark, userId
 * and token.
 */
public class LoginResponse implements MResponse {

	public String status;
	public String remark;
	public String userId;
	/**
	 * The guest login leaves userName, classId and className null.
	 */
	public String token;
	public String userName;
	public String classId;
	public String className;

}
