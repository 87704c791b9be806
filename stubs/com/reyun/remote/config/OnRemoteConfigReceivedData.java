// Stand-in for the SolarEngine remote config SDK's OnRemoteConfigReceivedData: receives one fetched value.
package com.reyun.remote.config;

public interface OnRemoteConfigReceivedData {
    void onResult(Object data);
}
