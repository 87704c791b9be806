/*
 * Response model whose payload is a single UserCard.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.UserCard;

public class PublishPositionResult extends ApiResponse {
    public UserCard data;
}
