/*
 * Reply whose data is a plain list of label strings, such as the two in the sample.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

/** 
 * "errCode":0,
 * "data":["java","Android"]},
 * "description":"Success" */
public class ChoiceLabelResult extends ApiResponse {
    public List<String> data;
}
