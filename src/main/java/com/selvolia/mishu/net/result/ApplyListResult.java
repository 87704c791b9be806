package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ApplyListForm;

import java.util.List;

/**
{
  "errCode": 0,
  "data": {           //处理结果
    "datas": [
      {
        "bizType": 0,
        "bizDetailId": "",
        "status": "",
        "hrUserId": "",
        "ecompName": "",
        "jobTitle": "",
        "jobUrl": "",
        "readStatus": "",
        "createTime": "",
        "resumeUrl": "",
        "bizDetailCode": "",
        "resId": ""
        "salary":"",
        "location":"",
        "comName":""
      }
    ],
    "total": 359,        //总数
    "isHaveNext": 0      //是否有下一页 0/1  0:没有 1:有
  },
  "description": ""
}        */

public class ApplyListResult extends ApiResponse{
    /**
     * Paged list of applications, shaped like the sample above.
     */
    public Data data;
    
    
    public static class Data{
        public List<ApplyListForm> datas;
        /**
         * Count across all pages, e.g. 359 in the sample.
         */
        public int total;
        /**
         * 0 means no next page; 1 means another page exists.
         */
        public int isHaveNext;
    }
}
