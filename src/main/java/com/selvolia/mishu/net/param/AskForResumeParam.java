/*
 * Holds a user id and a job id, both set directly after the empty constructor.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 向求职者要简历
 */
public class AskForResumeParam extends BaseParam {
   public AskForResumeParam(){
   }
//     自己的userid
   @ParamField public long userId;
   @ParamField public long jobId;
}
