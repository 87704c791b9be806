/*
 * Reply with label facets for contacts: data lists ConnectionFacetDto entries, each a value, count
 * and level in the sample, plus total and isHaveNext.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ConnectionFacetDto;

import java.util.List;

/** "data":{
 * "datas": [
 * {"facetValue":"java","facetCount":1,"facetLevel":1},{"facetValue":"java 开发工
 * 程师","facetCount":1,"facetLevel":1},{"facetValue":"java","facetCount":1,"facetLevel":1},
 * {"facetValue":"java 开发工
 * 程师","facetCount":1,"facetLevel":1},{"facetValue":"java","facetCount":1,"facetLevel":1},
 * {"facetValue":"java 开发工 程师","facetCount":1,"facetLevel":1}
 * ],
 * "total": 6
 * },
 * "description":"Success"
 * } */

public class ContactsLebalResult extends ApiResponse {
	public Data data;

	@Override
	public String toString() {
		// The prefix reads CollectPositionResult, so logs from this class appear under that name;
		// a null data prints null==data instead of throwing.
		return "CollectPositionResult [data=" + (data == null ? "null==data" : data.toString()) + "]";
	}

	public static class Data {
		public List<ConnectionFacetDto> datas;
		public int total;
		public int isHaveNext;

		@Override
		public String toString() {
			// isHaveNext and datas are printed; total is not.
			return "Data [ isHaveNext=" + isHaveNext + ",datas=" + (null == datas ? "null == datas" : datas.toString()) + "]";
		}
	}
}
