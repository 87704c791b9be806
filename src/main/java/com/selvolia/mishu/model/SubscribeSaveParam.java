package com.selvolia.mishu.model;

import com.calrero.swift.net.model.param.ApiParam;
import com.calrero.swift.net.model.param.FieldName;

/**
 * Carries the codes to save; the array may be null or empty.
 */
public class SubscribeSaveParam extends ApiParam {
    @FieldName
    public String[] subsribeCodes;
}
