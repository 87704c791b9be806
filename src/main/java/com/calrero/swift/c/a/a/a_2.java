package com.calrero.swift.c.a.a;

import com.calrero.swift.net.request.param.BaseParam;

/** BaseParam under its shrunk name, which most param classes extend. */
public class a_2 extends BaseParam {
}
