// Stand-in for the Aliyun ZIM face SDK's ZIMCallback: receives the verification response.
package com.aliyun.aliyunface.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
