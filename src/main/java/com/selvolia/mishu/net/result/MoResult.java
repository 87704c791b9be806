/*
 * Response carrying a single boolean, isSentMo, inside a non-static data node.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class MoResult extends ApiResponse {
    public Data data;
    public class Data {
        public boolean isSentMo;//是否已发送mo短信
    }
}
