/*
 * Reply describing a chat binding with another party: relation, identity and user kind, chat code,
 * icon, name, company ids and name, plus emId, pwd and ccMsg.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

/**
{
  "errCode": 0,
  "data": {           //处理结果
    "bvEcompId":"",
    "identityKind":"",
    "chatCode":"",
    "relation": "",
    "icon":"",
    "name":"",
    "emId":"",
    "pwd":"",
    "ecompName":"",
    ""ccMsg":"",
    "userKind":""
  },
  "description": ""
}        */

public class BindChatResult extends ApiResponse{
    public Data data;
    
    
    public static class Data{
        public int relation;
        public long bvEcompId;
        public long ecompId;
        public int identityKind;
        /**
         * Same fields as BindEmResult.Data except that this one has pwd and lacks userId, so a
         * change meant for both must be made in each.
         */
        public String emId;
        public int chatCode;
        public String icon;
        public String name;
        public String pwd;;
        public int userKind;
        public String ccMsg;
        public String ecompName;
        
    }
}
