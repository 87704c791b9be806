// Stand-in for Flutter's MethodChannel: method calls over a BinaryMessenger, both ways.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            try {
                handler.onMethodCall(call, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(Reply.success(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(Reply.error(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // as the engine does: an exception in a handler goes back to Dart as an error
                reply.reply(Reply.error("error", e.getMessage(), null));
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
            } else if (((Reply) reply).isError()) {
                Reply r = (Reply) reply;
                callback.error(r.errorCode, r.errorMessage, r.errorDetails);
            } else {
                callback.success(((Reply) reply).result);
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    /** One answer to a method call: a result or an error. "Not implemented" travels as no Reply (null). */
    public static final class Reply {
        public final Object result;
        public final String errorCode;
        public final String errorMessage;
        public final Object errorDetails;

        private Reply(Object result, String errorCode, String errorMessage, Object errorDetails) {
            this.result = result;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }

        static Reply success(Object result) {
            return new Reply(result, null, null, null);
        }

        static Reply error(String code, String message, Object details) {
            return new Reply(null, code, message, details);
        }

        public boolean isError() {
            return errorCode != null;
        }

        @Override
        public String toString() {
            return isError() ? "error(" + errorCode + ", " + errorMessage + ")" : "success(" + result + ")";
        }
    }
}
