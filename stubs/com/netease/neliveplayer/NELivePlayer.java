// Stand-in for the NetEase live player SDK's NELivePlayer: the player type of the video error callback.
package com.netease.neliveplayer;

public interface NELivePlayer {
}
