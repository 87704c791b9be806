// Stand-in for the Volcengine APMInsight crash SDK's MonitorCrash: keeps its config, reports custom errors with the device and user id of that moment, and calls the crash callbacks on an uncaught Java exception.
package com.apm.insight;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MonitorCrash {
    private static MonitorCrash current;
    private static boolean handlerInstalled;

    private final Context context;
    private final Config config;
    private final List<ICrashCallback> callbacks = new ArrayList<>();
    private final List<CrashType> callbackTypes = new ArrayList<>();
    private final List<CustomErr> customErrs = new ArrayList<>();

    private MonitorCrash(Context context, Config config) {
        this.context = context;
        this.config = config;
    }

    /** The monitor of the last init also catches uncaught Java exceptions, then hands them on. */
    public static synchronized MonitorCrash init(Context context, Config config) {
        current = new MonitorCrash(context, config);
        if (!handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    MonitorCrash monitor = getCurrent();
                    if (monitor != null) {
                        monitor.onJavaCrash(t, e);
                    }
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                }
            });
        }
        return current;
    }

    /** The monitor of the last init, or null before any. */
    public static synchronized MonitorCrash getCurrent() {
        return current;
    }

    public synchronized void registerCrashCallback(ICrashCallback callback, CrashType crashType) {
        callbacks.add(callback);
        callbackTypes.add(crashType);
    }

    public synchronized void reportCustomErr(String message, String type, Throwable throwable) {
        Config.IDynamicParams params = config.getDynamicParams();
        customErrs.add(new CustomErr(message, type, throwable,
                params != null ? params.getDid() : null, params != null ? params.getUserId() : null));
    }

    private void onJavaCrash(Thread thread, Throwable e) {
        List<ICrashCallback> toCall = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < callbacks.size(); i++) {
                if (callbackTypes.get(i) == CrashType.ALL || callbackTypes.get(i) == CrashType.JAVA) {
                    toCall.add(callbacks.get(i));
                }
            }
        }
        String stack = Log.getStackTraceString(e);
        for (ICrashCallback callback : toCall) {
            callback.onCrash(CrashType.JAVA, stack, thread);
        }
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }

    public synchronized List<CustomErr> getCustomErrs() {
        return new ArrayList<>(customErrs);
    }

    /** One reported custom error, with the device and user id the dynamic params gave then. */
    public static class CustomErr {
        public final String message;
        public final String type;
        public final Throwable throwable;
        public final String did;
        public final String userId;

        CustomErr(String message, String type, Throwable throwable, String did, String userId) {
            this.message = message;
            this.type = type;
            this.throwable = throwable;
            this.did = did;
            this.userId = userId;
        }
    }

    public static class Config {
        private final String appId;
        private final String token;
        private final String channel;
        private final boolean fixPageView;
        private final IDynamicParams dynamicParams;

        private Config(Builder builder) {
            appId = builder.appId;
            token = builder.token;
            channel = builder.channel;
            fixPageView = builder.fixPageView;
            dynamicParams = builder.dynamicParams;
        }

        public static Builder app(String appId) {
            Builder builder = new Builder();
            builder.appId = appId;
            return builder;
        }

        public String getAppId() {
            return appId;
        }

        public String getToken() {
            return token;
        }

        public String getChannel() {
            return channel;
        }

        public boolean isFixPageView() {
            return fixPageView;
        }

        public IDynamicParams getDynamicParams() {
            return dynamicParams;
        }

        /** Read each time a report is made, so values set after init still count. */
        public interface IDynamicParams {
            String getUserId();

            String getDid();
        }

        public static class Builder {
            private String appId;
            private String token;
            private String channel;
            private boolean fixPageView;
            private IDynamicParams dynamicParams;

            public Builder token(String token) { this.token = token; return this; }
            public Builder channel(String channel) { this.channel = channel; return this; }
            public Builder fixPageView(boolean fixPageView) { this.fixPageView = fixPageView; return this; }
            public Builder dynamicParams(IDynamicParams dynamicParams) { this.dynamicParams = dynamicParams; return this; }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
