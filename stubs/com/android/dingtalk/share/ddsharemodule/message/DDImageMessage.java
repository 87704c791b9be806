// Stand-in for the DingTalk share SDK's DDImageMessage: an image given as bytes.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDImageMessage implements DDMediaMessage.IMediaObject {
    public byte[] mImageData;
}
