// Stand-in for Flutter's FlutterEngineGroup: creates engines and runs their Dart entrypoint.
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.ArrayList;
import java.util.List;

public class FlutterEngineGroup {
    private final List<FlutterEngine> activeEngines = new ArrayList<>();

    public FlutterEngineGroup(Context context) {
    }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint dartEntrypoint) {
        final FlutterEngine engine = new FlutterEngine(context);
        engine.getDartExecutor().executeDartEntrypoint(dartEntrypoint);
        activeEngines.add(engine);
        engine.addEngineLifecycleListener(() -> activeEngines.remove(engine));
        return engine;
    }

    /** The engines created by this group and not destroyed yet. */
    public List<FlutterEngine> getActiveEngines() {
        return new ArrayList<>(activeEngines);
    }
}
