// Stand-in for the Flutter engine's DartExecutor. There is no Dart VM here: "running" an entrypoint
// records it, and the Dart side is played by whoever holds the executor (a test, the README's
// example): it sends method calls to the platform handlers with invokeFromDart, answers or records
// the calls the platform sends to Dart, and reads them with callsToDart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new HashMap<>();
    private final List<Map.Entry<String, Object>> messagesToDart = new ArrayList<>();
    private DartEntrypoint executedEntrypoint;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        if (executedEntrypoint != null) {
            // as the engine does: one entrypoint per executor, later ones are ignored
            return;
        }
        executedEntrypoint = entrypoint;
    }

    public boolean isExecutingDart() {
        return executedEntrypoint != null;
    }

    public DartEntrypoint getExecutedEntrypoint() {
        return executedEntrypoint;
    }

    // platform side

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        messagesToDart.add(new java.util.AbstractMap.SimpleEntry<>(channel, message));
        BinaryMessageHandler dart = dartHandlers.get(channel);
        if (dart != null) {
            dart.onMessage(message, callback == null ? reply -> { } : callback);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /** The channels that have a platform handler now. */
    public List<String> platformChannels() {
        return new ArrayList<>(platformHandlers.keySet());
    }

    // Dart side

    /** Dart sends a method call on channel; the returned reply fills in when the platform answers. */
    public PendingReply invokeFromDart(String channel, String method, Object arguments) {
        PendingReply pending = new PendingReply();
        BinaryMessageHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            pending.reply(null);
        } else {
            handler.onMessage(new MethodCall(method, arguments), pending);
        }
        return pending;
    }

    /** Dart sets a handler for the calls the platform sends on channel. */
    public void setDartHandler(String channel, BinaryMessageHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** The method calls the platform has sent to Dart on channel, oldest first. */
    public List<MethodCall> callsToDart(String channel) {
        List<MethodCall> calls = new ArrayList<>();
        for (Map.Entry<String, Object> m : messagesToDart) {
            if (m.getKey().equals(channel) && m.getValue() instanceof MethodCall) {
                calls.add((MethodCall) m.getValue());
            }
        }
        return calls;
    }

    /** What Dart gets back from a method call: nothing yet, "not implemented", a result or an error. */
    public static final class PendingReply implements BinaryReply {
        private boolean answered;
        private MethodChannel.Reply reply;

        @Override
        public void reply(Object reply) {
            answered = true;
            this.reply = (MethodChannel.Reply) reply;
        }

        public boolean isAnswered() {
            return answered;
        }

        public boolean isNotImplemented() {
            return answered && reply == null;
        }

        /** The success value; throws when the answer is missing, "not implemented" or an error. */
        public Object result() {
            if (!answered || reply == null || reply.isError()) {
                throw new IllegalStateException("no success reply: " + this);
            }
            return reply.result;
        }

        public MethodChannel.Reply getReply() {
            return reply;
        }

        @Override
        public String toString() {
            return !answered ? "no reply" : reply == null ? "notImplemented" : reply.toString();
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        @Override
        public String toString() {
            return "DartEntrypoint( bundle path: " + pathToBundle + ", function: " + dartEntrypointFunctionName + " )";
        }
    }
}
