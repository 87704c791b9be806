/*
 * Holds a parsed industry-subscription response: data wraps a list of industries, each with its
 * code, name and info texts and separate subscribed and canCancel flags.
 */
package com.selvolia.mishu.model;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class SubscribeResult extends ApiResponse {

    public Data data;

    public static class Data {
        public List<IndustryForm> industrySubscribeDtos;
        public boolean suscribedDegree2 ;
    }

    public static class IndustryForm {
        public String code;
        public String name;
        public String info;
        public boolean subscribed;
        public boolean canCancel;
    }
}
