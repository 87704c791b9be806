/*
 * Reply whose data holds just one int, canApplyJobCount.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

/**
{
  "errCode": 0,
  "data": {           //处理结果
    "canApplyJobCount":""
  },
  "description": ""
} 
 * 可申请职位数量
 */

public class CollectAvailableApplyResult extends ApiResponse{
    public Data data;
    
    
    public static class Data{
        public int canApplyJobCount;//可申请职位
    }

}
