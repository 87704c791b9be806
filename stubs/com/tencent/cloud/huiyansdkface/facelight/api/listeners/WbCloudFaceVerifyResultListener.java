// Stand-in for the Tencent Cloud face SDK's WbCloudFaceVerifyResultListener: result of startWbFaceVerifySdk.
package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

public interface WbCloudFaceVerifyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
