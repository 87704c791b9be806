package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class SummaryParam extends a_2{

	@c_2 public String selfIntro;

    /**
     * The only constructor; selfIntro is kept as given, null included.
     */
    public SummaryParam(String selfIntro) {
        this.selfIntro = selfIntro;
    }
}
