/*
 * Reply with a user count, an introduction list of AddressBookDto and a tag list of
 * CompanyFriendTag.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.AddressBookDto;
import com.selvolia.mishu.model.CompanyFriendTag;

import java.io.Serializable;
import java.util.List;

public class CpConnectionResult extends ApiResponse implements Serializable {

	public Data data;
	
	
	/**
	 * Non-static inner class, so serializing a Data also writes its enclosing CpConnectionResult.
	 */
	public class Data implements Serializable{
		public int userCnt;
		public List<AddressBookDto> introduceList;
		public List<CompanyFriendTag>tagList;	
	}
}
