/*
 * Reply with one page of ConnectionJobDto entries plus total and isHaveNext, with toString methods
 * that print a marker for null parts.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ConnectionJobDto;

import java.util.List;

public class ConnectionJobResult extends ApiResponse {
	public Data data;

	@Override
	public String toString() {
		// The label reads CollectPositionResult, so log lines from this class show that name.
		return "CollectPositionResult [data=" + (data == null ? "null==data" : data.toString()) + "]";
	}

	public static class Data {
		public int isHaveNext;
		public int total;
		public List<ConnectionJobDto> datas;

		@Override
		public String toString() {
			// Only datas is printed; total and isHaveNext are left out.
			return "Data [" + " datas=" + (null == datas ? "null == datas" : datas.toString()) + "]";
		}
	}

}
