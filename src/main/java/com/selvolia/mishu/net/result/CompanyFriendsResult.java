/*
 * Reply listing a company's contacts, as in the sample: relationNum and relationList, each entry a
 * user id and an icon.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.io.Serializable;
import java.util.List;

/**
{
  "errCode": 0,
  "data": {           //处理结果
            "relationList":[             //人脉头像列表
                {
                    "userId":"",        //人脉头像的用户id
                    "icon":"",         // 人脉的头像地址
                },
            ],
            "relationNum":"",         //一度人脉的数量
   },
   "description": ""
}        */

public class CompanyFriendsResult extends ApiResponse implements Serializable{
    public Data data;
    
    
    /**
     * Data and UserInfoInDetailDto are non-static inner classes; since all three types are
     * Serializable, serializing a Data also writes the enclosing CompanyFriendsResult through its
     * hidden outer reference.
     */
    public class Data implements Serializable{
        public List<UserInfoInDetailDto> relationList;
        public int relationNum;
    }
    
    public class UserInfoInDetailDto implements Serializable{
        public int userId;
        public String icon;
    }
}
