package com.calrero.swift.net.request.param;

/** Base of the request parameters: its {@link ParamField} fields are the request's form fields. */
public class BaseParam {
}
