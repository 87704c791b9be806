/*
 * Plain serializable record of one contact search row: a user id, several int type codes, display
 * strings and a sort key, all public and mutable. It carries no @ParamField tags. Its toString
 * dumps every field in declaration order.
 */
package com.selvolia.mishu.net.param;

import java.io.Serializable;

public class SearchConnDto implements Serializable {

    /**
     * Fixing the serial version at 1 keeps Java deserialization from rejecting older saved forms
     * after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /** 用户ID */
    public int userId;
    
    /**
     * 类型
     * 0-好友
     * 1-猎头招聘，微信文件传输助手，猎聘VIP，猎聘新闻（公众号），猎聘论坛（公众号），企业邀请码共用
     * 2-外贸人脉圈
     * 4-医疗人脉圈, 内容 判断人脉圈时用
     */
    public int type;
    /** 姓名 */
    public String name;
    /** 环信ID */
    public String hxid;
    /** 描述 */
    public String message;
    /** 头像id */
    public String pic;
    /** 头像id */
    public int picRid;
    /** 时间 */
    public String time;
    /** 字母用于排序 */
    public String sortLetters;
    /** 备注信息 */
    public String desc;
    /** 类型 */
    public int contentType;
    /** 类型 */
    public int searchtype;
    /** 标签位 0认证 1假动态 2真动态 3vip */
    public int identityKind;

    @Override
    public String toString() {
        // String fields are quoted, so a null name prints as name='null', while ints print bare,
        // e.g. userId=0.
        return "SearchConnDto{" +
                "userId=" + userId +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", hxid='" + hxid + '\'' +
                ", message='" + message + '\'' +
                ", pic='" + pic + '\'' +
                ", picRid=" + picRid +
                ", time='" + time + '\'' +
                ", sortLetters='" + sortLetters + '\'' +
                ", desc='" + desc + '\'' +
                ", contentType=" + contentType +
                ", searchtype=" + searchtype +
                ", identityKind=" + identityKind +
                '}';
    }
}
