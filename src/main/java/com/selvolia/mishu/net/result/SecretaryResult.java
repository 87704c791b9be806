/*
 * Paged list of SecretaryMessageDto entries in an inner data class; isHaveNext is an int flag for
 * a further page.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.SecretaryMessageDto;

import java.util.List;

public class SecretaryResult extends ApiResponse {
	
	public SecretaryResultData data;

	public class SecretaryResultData {
		public List<SecretaryMessageDto> datas;
		public int isHaveNext;
	}

}
