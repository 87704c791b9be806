/*
 * Reply whose data field is a single ApplyWant model object.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ApplyWant;

/**
 * 求知申投递数据封装
 */
public class ApplyWantResult  extends ApiResponse {
    
    public ApplyWant data;
}
