// Stand-in for Flutter's MessageCodec (type only: messages travel as objects here).
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
