/*
 * Response model that carries a nested Data holder with a list of ConnectionBaseDto colleagues;
 * both toString methods print marker text for null members instead of failing.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.net.model.result.FillWorkInfoResponse;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.List;

public class AddVFriendResult extends FillWorkInfoResponse
{
	/**
	 * Null when the response carries no data; toString then prints its marker text.
	 */
	public Data data;
	
	@Override
	public String toString()
	{
		return "CollectPositionResult [data="
				+ (data == null ? "null==data" : data.toString()) + "]";
	}

	public static class Data
	{
		public List<ConnectionBaseDto> colleagues;
		
		@Override
		public String toString()
		{
			return "Data [ colleagues=" + (colleagues == null ? "null == colleagues" : (Object[])colleagues.toArray()) + "]";
		}
	}
}
