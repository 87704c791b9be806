package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.List;

/**
{
  "errCode": 0,
  "data": {           //处理结果
    "datas": [
              {
                 "userId":"",     // 用户id
    		 "userKind":"",     // 用户类型
    		 "bvEcompId":"",        //公司id
    		 "name":"",//名字
    		 "identityKind":"",         //用户身份
    		 "icon":"",    //用户头像
    		 "title":"",      //职位名称
    		 "companyName":"",         //公司名称
    		 "relation":"",   //人脉关系  1:当前人脉 ,2:二度人脉 ,0:陌生人,没有人脉关系（没有人脉窜连的人）
                        "degree":""           //人脉度数
              }
      ],
    "total": 359,        //总数
    "isHaveNext": 0      //0：没有下一页 1：有下一页
  },
  "description": "Success"
}        */

public class ContactsActivityResult extends ApiResponse{
    public Data data;

    @Override
    public String toString() {
        return "CollectPositionResult [data=" + (data == null ? "null==data" : data.toString()) + "]";
    }
    
    
    public static class Data{
        /**
         * Per the sample, relation is 1 for a current contact, 2 for second-degree and 0 for a
         * stranger; degree holds the contact degree.
         */
        public List<ConnectionBaseDto> datas;
        public int total;
        /**
         * 0 means no next page and 1 means a next page exists; total counts all pages, e.g. 359.
         */
        public int isHaveNext;

		@Override
		public String toString() {
			// Null-safe; only datas is printed.
			return "Data [" + " datas=" + (null == datas ? "null == datas" : datas.toString()) + "]";
		}

        
    }

}
