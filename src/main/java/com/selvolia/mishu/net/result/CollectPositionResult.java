package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.core.api.base.Required;
import com.selvolia.mishu.model.CollectPositionListItemVo;

import java.util.List;

/**
 * {
  "errCode": 0,
  "data": {
    "isHaveNext": 0,
    "total": 6,
    "jobForms": [
      {
        "salary": "",
        "vipRight": 0,
        "bvCompId": 601855401,
        "normalCount": 0,
        "id": 160210013810,
        "signText": "",
        "coverImg": "",
        "city": "上海",
        "welfareText": "双休、年终奖、五险一金",
        "positionId": 160210013810,
        "title": "Android",
        "jobCcUserId": 597837903,
        "status": 0,
        "degreeText": "本科",
        "createRegion": 1,
        "companyName": "",
        "vipJobKind": 0,
        "createTime": 1455084891000,
        "industryName": ""
        "salaryMax":500,
      	"salaryMin":200,
      	"lowSalaryStr":"2K",
        "highSalaryStr":"6K"
      }
    ]
  },
  "description": ""
}
 *
 */
public class CollectPositionResult extends ApiResponse{

    @Required
    public Data data;

    @Override
    public String toString() {
	// Null-safe: prints a marker instead of calling toString on a missing data.
	return "CollectPositionResult [data=" + (data == null ? "null==data" : data.toString()) + "]";
    }
    public static class Data{
        /**
         * 0 means no next page and 1 means more; total counts all pages, e.g. 6 in the sample.
         */
        public int isHaveNext;
        public int total;
        @Required
        public List<CollectPositionListItemVo> jobForms;
        @Override
        public String toString() {
    	return "Data [isHaveNext=" + isHaveNext + ", total=" + total + ", jobForms=" + (null == jobForms ? "null == jobForms" : (Object) jobForms.toArray()) + "]";
        }
    }

}
