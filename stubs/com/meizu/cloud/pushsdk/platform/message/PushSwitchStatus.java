// Stand-in for the Meizu push SDK's PushSwitchStatus: a status callback argument (our receiver reads none of it).
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
