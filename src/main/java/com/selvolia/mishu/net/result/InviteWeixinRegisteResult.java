/*
 * Response holding a share payload of title, content, link URL and image URL. Its toString methods
 * print the nested data.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

public class InviteWeixinRegisteResult extends ApiResponse {
    public Data data;

    @Override
    public String toString() {
        // Prints the marker null==data when the data node is absent. Otherwise it delegates to
        // Data.toString.
        return "InviteWeixinRegisteResult{" +
                "Data='" + (data==null ? "null==data" : data.toString()) +
                '}';
    }

    public static class Data {
        public String title;    //标题
        public String content;  //内容
        public String linkUrl;  //链接地址
        public String imgUrl;   //图片地址

        @Override
        public String toString() {
            // A null field prints as the text null inside the quotes, because string concatenation
            // turns null into that word.
            return "Data{" +
                    "title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", linkUrl='" + linkUrl + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    '}';
        }
    }
}
