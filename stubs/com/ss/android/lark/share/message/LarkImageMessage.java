// Stand-in for the Lark share SDK's LarkImageMessage: an image given as bytes.
package com.ss.android.lark.share.message;

public class LarkImageMessage implements LarkMediaMessage.IMediaObject {
    public byte[] mImageData;
}
