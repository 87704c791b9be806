// Stand-in for the Easemob 2.x chat SDK's MessageBody: base of the text, image and location bodies.
package com.easemob.chat;

public abstract class MessageBody {
}
