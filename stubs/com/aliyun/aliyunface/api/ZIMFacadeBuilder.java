// Stand-in for the Aliyun ZIM face SDK's ZIMFacadeBuilder: makes the facade for an activity.
package com.aliyun.aliyunface.api;

import android.content.Context;

public class ZIMFacadeBuilder {
    public static ZIMFacade create(Context context) {
        return new ZIMFacade(context);
    }
}
