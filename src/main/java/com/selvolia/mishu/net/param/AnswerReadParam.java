/*
 * Holds a single talk id, which the only constructor requires.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class AnswerReadParam extends BaseParam {
    public AnswerReadParam(long talkId){
        this.talkId=talkId;
    }
    @ParamField
    public long talkId;
}
