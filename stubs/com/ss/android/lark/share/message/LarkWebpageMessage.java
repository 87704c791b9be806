// Stand-in for the Lark share SDK's LarkWebpageMessage: a link with title, content and icon bytes.
package com.ss.android.lark.share.message;

public class LarkWebpageMessage implements LarkMediaMessage.IMediaObject {
    public String mUrl;
    public String mTitle;
    public String mContent;
    public byte[] mIconData;
}
