package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * There is no explicit constructor. All Strings start null and openSearch2Company starts false.
 */
public class CommitWorkGuideParam extends a_2 {
   @c_2 public String compName;
   @c_2 public String industryCode;
   @c_2 public String workAreaCode;
   @c_2 public String position;
   @c_2 public String workStartYear;
   @c_2 public String workStartMonth;
   @c_2 public String workEndYear;
   @c_2 public String workEndMonth;
   @c_2 public boolean openSearch2Company;
}
