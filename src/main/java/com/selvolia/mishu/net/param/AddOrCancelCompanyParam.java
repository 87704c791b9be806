package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class AddOrCancelCompanyParam extends a_2 {
   public AddOrCancelCompanyParam() {
   }
   /**
    * ecompId is a boxed Long, so it stays null until set. The long ecompId in CompanyFriendsParam
    * starts at 0 instead.
    */
   @c_2 public Long ecompId;
   @c_2 public String userKind;
}
