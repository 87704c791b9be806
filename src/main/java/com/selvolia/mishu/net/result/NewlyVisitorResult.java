/*
 * Response whose data node holds a list of VistorDto entries, with no paging flag.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.VistorDto;

import java.util.List;

public class NewlyVisitorResult extends ApiResponse {
    public Data data;

    public static class Data {
        public List<VistorDto> vistors;
    }
}
