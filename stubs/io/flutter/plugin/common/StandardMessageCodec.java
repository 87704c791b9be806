// Stand-in for Flutter's StandardMessageCodec (type only: messages travel as objects here).
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
