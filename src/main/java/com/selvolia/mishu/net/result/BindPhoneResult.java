package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

/**
{
  "errCode": 0,
  "data": {
    "user_login": "",
    "email": "",
    "bind_status": "check",// normal 正常绑定  check 校验身份
  },
  "description": ""
}
 */
public class BindPhoneResult extends ApiResponse {
    public Data data;

    public class Data {
        public String user_login;
        /**
         * "normal" means a plain bind; "check" means identity must be verified.
         */
        public String bind_status;
    }
}
