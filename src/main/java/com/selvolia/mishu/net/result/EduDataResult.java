/*
 * Reply whose data holds edulevellist, a list of EduResultChild name-code pairs.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class EduDataResult extends ApiResponse{

    public EduData data;
    
    public class EduData{
        public List<EduResultChild> edulevellist;
    }
}
