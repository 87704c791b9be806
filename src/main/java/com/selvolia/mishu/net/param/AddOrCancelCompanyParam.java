/*
 * Holds a company id and a user kind; ecompId is a boxed Long, so it stays null until assigned.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class AddOrCancelCompanyParam extends BaseParam {
   public AddOrCancelCompanyParam() {
   }
   @ParamField public Long ecompId;
   @ParamField public String userKind;
}
