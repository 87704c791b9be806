/*
 * List form of the binding reply: data holds one Data per user, each with the same fields as
 * BindEmResult.Data.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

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

public class BindsChatResult extends ApiResponse{
    /**
     * Each list entry describes one user; the field set is duplicated from BindEmResult.Data, not
     * shared, so edits to one leave the other unchanged.
     */
    public List<Data> data;
    
    
    public static class Data{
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
