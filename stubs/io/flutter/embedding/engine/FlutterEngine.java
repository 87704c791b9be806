// Stand-in for the Flutter engine: no Dart VM and no renderer. It holds the Dart executor (the
// messenger), the platform view registry and the plugins, attaching each added plugin to itself
// and, for ActivityAware plugins, to the host activity while there is one.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import io.flutter.plugin.common.PluginRegistry.NewIntentListener;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;
import io.flutter.plugin.platform.PlatformViewRegistry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlutterEngine {
    private static final String TAG = "FlutterEngine";
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private final Registry registry;
    private final List<EngineLifecycleListener> lifecycleListeners = new ArrayList<>();

    public FlutterEngine(Context context) {
        registry = new Registry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), this, dartExecutor, platformViewRegistry));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return registry;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return registry;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    public void addEngineLifecycleListener(EngineLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    /** Detaches every plugin; the engine is not to be used afterwards. */
    public void destroy() {
        registry.removeAll();
        for (EngineLifecycleListener l : lifecycleListeners) {
            l.onEngineWillDestroy();
        }
    }

    public interface EngineLifecycleListener {
        void onEngineWillDestroy();
    }

    private static final class Registry implements PluginRegistry, ActivityControlSurface {
        private final FlutterPlugin.FlutterPluginBinding pluginBinding;
        private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
        private ActivityBinding activityBinding;

        Registry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
            this.pluginBinding = pluginBinding;
        }

        @Override
        public void add(FlutterPlugin plugin) {
            if (has(plugin.getClass())) {
                Log.w(TAG, "Attempted to register plugin (" + plugin + ") but it was already registered with this FlutterEngine");
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (plugin instanceof ActivityAware && activityBinding != null) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        @Override
        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        @Override
        public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.get(pluginClass);
        }

        void removeAll() {
            detachFromActivity();
            for (FlutterPlugin plugin : new ArrayList<>(plugins.values())) {
                plugin.onDetachedFromEngine(pluginBinding);
            }
            plugins.clear();
        }

        @Override
        public void attachToActivity(Activity activity) {
            detachFromActivity();
            activityBinding = new ActivityBinding(activity);
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
                }
            }
        }

        @Override
        public void detachFromActivity() {
            if (activityBinding == null) {
                return;
            }
            for (FlutterPlugin plugin : plugins.values()) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
            activityBinding = null;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean handled = false;
            if (activityBinding != null) {
                for (ActivityResultListener l : new ArrayList<>(activityBinding.resultListeners)) {
                    handled = l.onActivityResult(requestCode, resultCode, data) || handled;
                }
            }
            return handled;
        }

        @Override
        public void onNewIntent(Intent intent) {
            if (activityBinding != null) {
                for (NewIntentListener l : new ArrayList<>(activityBinding.newIntentListeners)) {
                    l.onNewIntent(intent);
                }
            }
        }

        @Override
        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean handled = false;
            if (activityBinding != null) {
                for (RequestPermissionsResultListener l : new ArrayList<>(activityBinding.permissionListeners)) {
                    handled = l.onRequestPermissionsResult(requestCode, permissions, grantResults) || handled;
                }
            }
            return handled;
        }
    }

    private static final class ActivityBinding implements ActivityPluginBinding {
        private final Activity activity;
        final List<ActivityResultListener> resultListeners = new ArrayList<>();
        final List<NewIntentListener> newIntentListeners = new ArrayList<>();
        final List<RequestPermissionsResultListener> permissionListeners = new ArrayList<>();

        ActivityBinding(Activity activity) {
            this.activity = activity;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public void addActivityResultListener(ActivityResultListener listener) {
            resultListeners.add(listener);
        }

        @Override
        public void addOnNewIntentListener(NewIntentListener listener) {
            newIntentListeners.add(listener);
        }

        @Override
        public void addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
            permissionListeners.add(listener);
        }
    }
}
