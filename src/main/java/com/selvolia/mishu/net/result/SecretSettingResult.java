/*
 * Response model whose payload is one RenmaiSecretSettingModel, with no further fields.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.RenmaiSecretSettingModel;

public class SecretSettingResult extends ApiResponse {
    public RenmaiSecretSettingModel data;
}
