package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class AnswerReadParam extends a_2 {
    /**
     * This is the only constructor, so talkId is always set by the caller.
     */
    public AnswerReadParam(long talkId){
        this.talkId=talkId;
    }
    @c_2
    public long talkId;
}
