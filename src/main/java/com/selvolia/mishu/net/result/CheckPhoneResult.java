package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

/** { "errCode": 0, "data": { "userLoginType": 1,//用户登录账户类型 , //取值范围 , // 0:手机 , // 1:邮箱 , //
 * 其他未知 "email": "" }, "description": "" } */
public class CheckPhoneResult extends ApiResponse {
    public Data data;

    public class Data {
        /**
         * Kept as a string: "0" for phone, "1" for email, anything else unknown.
         */
        public String userLoginType;
        public String email;
    }

}
