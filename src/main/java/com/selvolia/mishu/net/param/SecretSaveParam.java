package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * No constructor: every int flag defaults to 0 and both String flags to null until assigned.
 */
public class SecretSaveParam extends a_2{
    /**背景保密标志: 0-显示 1-隐藏*/
    @c_2 public String backgroundSecret;
    /** 搜索到我方式（根据Privacy获取） */
    @c_2 public int contactPrivacy;
    /**求职意向和简历保密标志: 0-显示 1-隐藏*/
    @c_2 public int connectionSecret;
    /**解决同事圈保密: 0-关闭 1-打开*/
    @c_2 public String makeFriendPrivacy;
    /** 我 看朋友圈的权限（根据Privacy获取） */
    @c_2 public int readFeedSecret;
}
