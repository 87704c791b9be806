// Stand-in for the Flutter engine's FlutterLoader: where the Dart app bundle would be.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
    /** The folder of the app bundle inside the APK's assets, as Flutter's tool packs it. */
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
