// Stand-in for the Flutter embedding (not the real library): messages stay Java objects here, so a
// codec only names the message type.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
