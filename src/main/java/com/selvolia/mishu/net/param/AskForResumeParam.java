package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 向求职者要简历
 */
public class AskForResumeParam extends a_2 {
   public AskForResumeParam(){
   }
//     自己的userid
   @c_2 public long userId;
   /**
    * jobId has no constructor argument and must be set after construction.
    */
   @c_2 public long jobId;
}
