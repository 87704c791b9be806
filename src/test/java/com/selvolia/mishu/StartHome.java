package com.selvolia.mishu;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program under Robolectric as the Android host would (README: `mvn -q test -Dtest=StartHome`):
 * LPApplication from the manifest, then the launcher HomeActivity; then plays the Dart side for one call.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {
    @Test
    public void start() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FlutterEngine engine = home.getFlutterEngine();
        DartExecutor dart = engine.getDartExecutor();
        System.out.println("Dart entrypoint: " + dart.getExecutedEntrypoint());
        List<String> channels = dart.platformChannels();
        Collections.sort(channels);
        System.out.println("Channels: " + channels);
        DartExecutor.PendingReply reply = dart.invokeFromDart("flutter_swift_tools", "uriEncode",
                Collections.singletonMap("url", "https://example.com/a b?q=1&r=é"));
        System.out.println("flutter_swift_tools.uriEncode -> " + reply);
    }
}
