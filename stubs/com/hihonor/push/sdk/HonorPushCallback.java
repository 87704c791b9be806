// Stand-in for the Honor push SDK's HonorPushCallback: result of an asynchronous Honor push call.
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
