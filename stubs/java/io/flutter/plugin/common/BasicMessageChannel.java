// Stand-in for the Flutter embedding (not the real library): send reaches the handler set on the
// same channel name of the same messenger, and its reply reaches the sender.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    public interface Reply<T> {
        void reply(T reply);
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public void send(T message, final Reply<T> callback) {
        messenger.send(name, message, new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(Object reply) {
                if (callback != null) callback.reply((T) reply);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setMessageHandler(final MessageHandler<T> handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, final BinaryMessenger.BinaryReply reply) {
                handler.onMessage((T) message, new Reply<T>() {
                    @Override
                    public void reply(T value) {
                        reply.reply(value);
                    }
                });
            }
        });
    }
}
