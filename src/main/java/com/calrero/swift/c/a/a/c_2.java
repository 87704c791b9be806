package com.calrero.swift.c.a.a;

import com.calrero.swift.net.request.param.ParamField;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** ParamField under its shrunk name. */
@ParamField
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface c_2 {
}
