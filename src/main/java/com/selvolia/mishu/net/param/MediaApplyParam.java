/*
 * Holds two free-text strings, selfIntro and industryView, both null until the caller assigns
 * them.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/** 申请猎媒 */
public class MediaApplyParam extends BaseParam
{
   @ParamField
   public String selfIntro;
   
   @ParamField
   public String industryView;
}
