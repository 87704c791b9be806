package com.reyun.solar.enigne.se_flutter_sdk;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * The se_flutter_sdk plugin: attaching it to an engine opens the remote-config channel.
 */
public class SeFlutterSdkPlugin implements FlutterPlugin {

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    new SeRemoteConfigFlutterPlugin().initRemoteConfig(binding);
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
  }
}
