package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * No constructor: every int flag defaults to 0 and both String flags to null until assigned.
 */
public class SecretSaveParam extends BaseParam{
    /**背景保密标志: 0-显示 1-隐藏*/
    @ParamField public String backgroundSecret;
    /** 搜索到我方式（根据Privacy获取） */
    @ParamField public int contactPrivacy;
    /**求职意向和简历保密标志: 0-显示 1-隐藏*/
    @ParamField public int connectionSecret;
    /**解决同事圈保密: 0-关闭 1-打开*/
    @ParamField public String makeFriendPrivacy;
    /** 我 看朋友圈的权限（根据Privacy获取） */
    @ParamField public int readFeedSecret;
}
