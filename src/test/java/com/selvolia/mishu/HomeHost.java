package com.selvolia.mishu;

import static org.junit.Assert.assertTrue;

import androidx.core.content.FileProvider;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The program as it starts (LPApplication, then HomeActivity), with the Dart side played by the test. */
public final class HomeHost {
    public final ActivityController<HomeActivity> controller;
    public final HomeActivity activity;
    public final DartExecutor dart;

    private HomeHost(ActivityController<HomeActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.dart = activity.getFlutterEngine().getDartExecutor();
    }

    public static HomeHost start() {
        // the FileProvider keeps each authority's folders in a static, an earlier test's app folders once tests share a sandbox
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return new HomeHost(Robolectric.buildActivity(HomeActivity.class).setup());
    }

    /** Dart calls method on channel; the reply as it stands when the platform handler returns. */
    public DartExecutor.PendingReply call(String channel, String method, Object arguments) {
        return dart.invokeFromDart(channel, method, arguments);
    }

    /** Dart calls method on channel and expects a success answer at once. */
    public Object result(String channel, String method, Object arguments) {
        DartExecutor.PendingReply reply = call(channel, method, arguments);
        assertTrue(channel + "." + method + ": " + reply, reply.isAnswered());
        return reply.result();
    }

    /** The calls the platform sent to Dart on channel, oldest first. */
    public List<MethodCall> toDart(String channel) {
        return dart.callsToDart(channel);
    }
}
