// Stand-in for the Flutter embedding (not the real library): with no Dart side here, a message sent
// on a channel goes to the handler registered for that channel name, in process, without encoding.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    interface BinaryReply {
        void reply(Object reply);
    }

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    /** Delivers message to the channel's handler; callback gets null when there is none. */
    void send(String channel, Object message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
