/*
 * Holds one other-user id, 0 until assigned after the empty constructor.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class ConnectionCardDeleteParam extends BaseParam {
   public ConnectionCardDeleteParam(){
   }
   @ParamField public long otherId;
}
