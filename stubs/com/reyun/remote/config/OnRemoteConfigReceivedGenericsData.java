// Stand-in for the SolarEngine remote config SDK's OnRemoteConfigReceivedGenericsData: receives the fetched config.
package com.reyun.remote.config;

public interface OnRemoteConfigReceivedGenericsData<T> {
    void onResult(T data);
}
