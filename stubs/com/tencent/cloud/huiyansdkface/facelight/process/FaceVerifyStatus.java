// Stand-in for the Tencent Cloud face SDK's FaceVerifyStatus: the verification mode our code picks.
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode {
        GRADE
    }
}
