/*
 * Carries the start-up ad reply: data holds a list of AdBoot entries and one separate broadcast
 * entry, each with a display window, two image sizes and a link.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.List;

public class AdBootListResult extends ApiResponse {

	public Data data;

	@Override
	public String toString() {
		// A null data prints the marker 'ads==null' instead of throwing.
		return "AdBootListResult [data=" + (null == data ? "'ads==null'" : data.toString()) + "]";
	}

	public static class AdBoot {

		public long startTime;
		public long endTime;
		public String img4t3;// 4:3是待机图,广告图
		public String img16t9;// APP广告图
		public String forwardUrl;// 可能是h5,也可能就是网址
		public long adId;

		@Override
		public String toString() {
			return "AdBoot [adId=" + adId + ", startTime=" + startTime + ", endTime=" + endTime + ", img4t3=" + img4t3 + ", img16t9=" + img16t9 + ", forwardUrl=" + forwardUrl + "]";
		}

	}

	public static class Data {

		public List<AdBoot> ads;
		public AdBoot broadcast;

		@Override
		public String toString() {
			// Only ads is printed; broadcast is left out of this text.
			return "Data [ads=" + (ads != null ? ads.toString() : "null == ads") + "]";
		}

	}

}
