/*
 * User-card response wrapping one UserInfo with icon, name, company, title, ids, kind, region name
 * and identity kind.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class UserCardResult extends ApiResponse {

    public Data data;

    public static class Data {
        public UserInfo userInfo;
    }

    public static class UserInfo {

        public String icon;
        public String name;
        public String companyName;
        public String title;
        /**
         * Both ids are int here, while other results carry bvEcompId as a long.
         */
        public int bvEcompId;
        public int userId;
        public String userKind;
        public String dqName;
        /**
         * 用户身份类型
         */
        public int identityKind;

    }
}
