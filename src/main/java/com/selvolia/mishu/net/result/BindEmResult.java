/*
 * Reply for binding with one user: that user's id, relation, identity and user kind, chat code,
 * icon, name, company ids and name, emId and ccMsg.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

/**
{
  "errCode": 0,
  "data": {           //处理结果
    "userId":"",
    "bvEcompId":"",
    "identityKind":"",
    "chatCode":"",
    "relation": "",
    "icon":"",
    "name":"",
    "emId":"",
    "ecompName":"",
    ""ccMsg":"",
    "userKind":""
  },
  "description": ""
}        */

public class BindEmResult extends ApiResponse{
    public Data data;
    
    
    public static class Data{
        /**
         * Compared with BindChatResult.Data this adds userId and drops pwd; BindsChatResult.Data
         * repeats exactly this field set.
         */
        public int userId;
        public int relation;
        public long bvEcompId;
        public long ecompId;
        public int identityKind;
        public String emId;
        public int chatCode;
        public String icon;
        public String name;
        public int userKind;
        public String ccMsg;
        public String ecompName;
        
    }
}
