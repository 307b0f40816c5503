// Stand-in for the Flutter embedding (not the real library): invokeMethod reaches the handler set on
// the same channel name of the same messenger, and its result reaches the caller's Result.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply envelope: {value} for a success, {code, message, details} for an error. */
    private static final Object NOT_IMPLEMENTED = new Object();

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(Object reply) {
                if (callback == null) return;
                if (reply == null || reply == NOT_IMPLEMENTED) {
                    callback.notImplemented();
                } else if (((Object[]) reply).length == 1) {
                    callback.success(((Object[]) reply)[0]);
                } else {
                    Object[] error = (Object[]) reply;
                    callback.error((String) error[0], (String) error[1], error[2]);
                }
            }
        });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(Object message, final BinaryMessenger.BinaryReply reply) {
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(new Object[]{result});
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(new Object[]{errorCode, errorMessage, errorDetails});
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(NOT_IMPLEMENTED);
                    }
                });
            }
        });
    }
}
