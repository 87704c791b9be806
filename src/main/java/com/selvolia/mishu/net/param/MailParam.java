/*
 * Carries email, subject, content and resId strings plus a long belongToId; with no constructor
 * besides the default, callers set each field directly.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/** 发送邮件 */

public class MailParam extends BaseParam
{

    @ParamField
    public String email;

    @ParamField
    public long belongToId;

    @ParamField
    public String subject;

    @ParamField
    public String content;

    @ParamField
    public String resId;
}
