// Stand-in for the Tencent Cloud face SDK's WbFaceError: domain, code and description of a failure.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceError {
    private final String domain;
    private final String code;
    private final String desc;

    public WbFaceError(String domain, String code, String desc) {
        this.domain = domain;
        this.code = code;
        this.desc = desc;
    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
