/*
 * Holds a work entry: company, industry and area codes, position, start and end year and month as
 * strings, and a boolean flag that defaults to false; fields are assigned directly.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class CommitWorkGuideParam extends BaseParam {
   @ParamField public String compName;
   @ParamField public String industryCode;
   @ParamField public String workAreaCode;
   @ParamField public String position;
   @ParamField public String workStartYear;
   @ParamField public String workStartMonth;
   @ParamField public String workEndYear;
   @ParamField public String workEndMonth;
   @ParamField public boolean openSearch2Company;
}
