// Stand-in for Flutter's BinaryMessenger: routes messages by channel name. Messages are passed as
// objects (a MethodCall one way, a MethodChannel.Reply the other) instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message to the other side on a channel; the other side answers through callback. */
    void send(String channel, Object message, BinaryReply callback);

    /** Sets (or, with null, clears) the handler for messages arriving on a channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
