// Stand-in for the Baidu Map SDK's BaiduMapNavigation: opens the route in the Baidu Map app by its URI.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

	/** Starts the map app on the route; throws ActivityNotFoundException when no app takes it. */
	public static void openBaiduMapNavi(NaviPara para, Context context) {
		String uri = "baidumap://map/direction?origin=latlng:" + para.startPoint.latitude + "," + para.startPoint.longitude
				+ "|name:" + Uri.encode(para.startName) + "&destination=latlng:" + para.endPoint.latitude + ","
				+ para.endPoint.longitude + "|name:" + Uri.encode(para.endName) + "&mode=driving";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
