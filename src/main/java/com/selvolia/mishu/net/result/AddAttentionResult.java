/*
 * Holds the reply to adding attention to another user, as in the sample JSON: that user's id and
 * the resulting relationKind.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

/**
{
    "errCode":0,
    "data":{
        "otherId":2938828,
        "relationKind":0
    },
    "description":"Success"
} */

public class AddAttentionResult extends ApiResponse {
    public Data data;

    public class Data {
        public int otherId;
        public int relationKind;
        
    }
}
