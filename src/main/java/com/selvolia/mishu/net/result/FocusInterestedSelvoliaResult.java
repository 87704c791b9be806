package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.ConnectionDto;

import java.util.List;

public class FocusInterestedSelvoliaResult extends ApiResponse {
    /**
     * A bare list with no paging flag or total, unlike FocusSelvoliaResult.
     */
    public List<ConnectionDto> data;

}
