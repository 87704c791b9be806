// Stand-in for the Lark share SDK's LarkMediaMessage: holds the media object of a share.
package com.ss.android.lark.share.message;

public class LarkMediaMessage {
    /** What a Lark message can carry. */
    public interface IMediaObject {
    }

    public IMediaObject mMediaObject;
}
