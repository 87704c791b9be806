/*
 * Holds one login name; the empty constructor leaves it null, and the other sets it.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class CheckAccountParam extends BaseParam {
   public CheckAccountParam(){}
   public CheckAccountParam(String user_login){
      this.user_login = user_login;
   }
   @ParamField public String user_login;
}
