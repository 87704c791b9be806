/*
 * Login response holding the user's base info, id, client kind, token and profile fields. It also
 * carries flags that tell the client which profile steps remain after login.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.UserBaseInfo;

/**
 * 用户登陆
 */
public class UserLoginResult extends ApiResponse {
    public Data data;

    public class Data {
        // 用户登陆后的信息
        public UserBaseInfo baseInfo;
        // 用户ID
        public int user_id;
        // 客户端编码
        public int c_kind;
        // 认证token
        public String user_token;
        public int user_kind;
        public String user_photo;
        public String title;
        public boolean needTel;

        /**
         * Flags here default to false when unset, except isTelBind below, which starts true.
         */
        public boolean needDq;
        /**
         * bvEcompId is a long while user_id is an int, so the two ids do not share a type.
         */
        public long bvEcompId;
        public String companyName;
        /**
         * 是否绑定手机
         */
        public boolean isTelBind = true;
        public String user_name;
        /**
         * newAppUser and showWantVip stay false if the response omits them.
         */
        public boolean newAppUser;// 是否新用户
        public boolean showWantVip;// 是否显示升级vip弹窗

        /**
         * 完善信息状态
         */
        public int perfect_info;

        /**
         * 是否已有简历
         */
        public int isHaveResume;

        /**
         * 是否需要完善教育经历
         */
        public boolean needFillEduExp;

        /**
         * 是否需要完善职位想法
         */
        public boolean needPerfectWant;

        /**
         * 是否需要完善工作相关信息
         */
        public boolean needFillWorkAboutInfo;

        public boolean needFillWorkExp;// 是否需要完善工作经历
        /**
         * Plain int, so a missing identity kind reads as 0.
         */
        public int identityKind;
        public boolean topicOpen;
        public String encodedId;

        /**
         * 浮层跳转连接
         */
        public String idxFloatLink;

    }
}
