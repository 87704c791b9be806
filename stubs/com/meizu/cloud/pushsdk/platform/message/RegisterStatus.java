// Stand-in for the Meizu push SDK's RegisterStatus: result of a registration, with the push id (null when it failed).
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
