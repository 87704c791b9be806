package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

/**
 * {
 *  "errCode": 0,
 *  "data": {},
 *  "description": "Success"
 * }
 */

/**
 * {
 * "errCode": 0,
 * "data": {
 * "blueVUserId": "hr293812982",
 * "intr": "公司简介",
 * "tags": ["互联网+","游戏", "理财","智能+"],
 * "styles": ["民营","创业公司","风投","15-50人"],
 * "bgImg": "",
 * "logo": "",
 * "ecompId": "1121111",
 * "executive": {
 * "name": "",
 * "photo": "",
 * "role": "CEO",
 * "intr": ""
 * },
 * "products":[
 * {"name": "",
 * "logo": "",
 * "intr": ""
 * }
 * ]
 * "relation":"0,1,2",             //公司关注状态 0:关注(非人脉), 1:不关注(非人脉), 2:人脉
 * "fansN":"",            // 粉丝人数
 * }，
 * "description": "Success"
 * }
 */

public class CompanyPageResult extends ApiResponse {

    public CompanyData data;

    @Override
    public String toString() {
        // data is printed with Object's default toString, because CompanyData overrides none; a
        // missing data prints "null".
        return "CompanyPageResult{" +
                "data=" + data +
                '}';
    }

    public static class ExecutiveDto
    {
        public String name;
        public String photo;
        public String role;
        public String intr;
    }
    public static class ProductDto
    {
        public String name;
        public String logo;
        public String intr;
    }
    /**
     * Unlike ExecutiveDto and ProductDto, this is an inner class, so it holds a reference to the
     * enclosing result.
     */
    public class CompanyData
    {
        public String blueVUserId;
        public String intr;
        public List<String> tags;
        public List<String> styles;
        public String bgImg;
        public String logo;
        public long ecompId;
        /**
         * Per the sample: 0 is following (not a contact), 1 is not following (not a contact), 2 is
         * a contact.
         */
        public int relation;
        public int fansN;
        /**
         * true when already following, false otherwise.
         */
        public boolean ffgzFlag;
        public ExecutiveDto executive;
        public List<ProductDto> products;
        public String name;
        public String fields;
        public String kind;
        public String scale;
        public String industry;
        public String address;
        public String stage;
    }

}
