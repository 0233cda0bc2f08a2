package com.velranex.etesttool.http.reponse;

import com.velranex.etesttool.http.MResponse;
import com.velranex.etesttool.model.MyHomeworkBean;

import java.util.List;

/**
 * Response to getHomeworkList: the homework of the user's class.
 */
public class HomeworkListResponse implements MResponse {

	public String status;
	/**
	 * Null when the reply has no homeworkList key; Gson leaves missing fields unset.
	 */
	public List<MyHomeworkBean> homeworkList;

}
