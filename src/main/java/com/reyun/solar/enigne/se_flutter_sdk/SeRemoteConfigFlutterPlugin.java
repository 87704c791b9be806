/*
 * Bridges a Flutter method channel to the RemoteConfigManager singleton for remote configuration.
 * initRemoteConfig creates the channel and registers this object as its handler, so no Dart call
 * arrives before it runs. onMethodCall dispatches each call by name: the fast fetches reply
 * through result with a string, and the setters reply with null. The async fetches also reply with
 * null at once and later deliver their data by calling back into Dart on the same channel from the
 * main thread.
 */
package com.reyun.solar.enigne.se_flutter_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.reyun.remote.config.OnRemoteConfigReceivedData;
import com.reyun.remote.config.OnRemoteConfigReceivedGenericsData;
import com.reyun.remote.config.RemoteConfigManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeRemoteConfigFlutterPlugin implements MethodChannel.MethodCallHandler {

  private static final String TAG = "SELog_Flutter.SeRemoteConfigFlutterPlugin";
  private static final String ON_REMOTE_CONFIG_RECEIVED_DATANAME = "se-on-remote-config-received-data";
  private static final String ON_REMOTE_CONFIG_RECEIVED_ALL_DATANAME = "se-on-remote-config-received-all-data";
  private Context applicationContext;
  private MethodChannel channel;
  private FlutterPlugin.FlutterPluginBinding flutterPluginBinding;

  public void initRemoteConfig(FlutterPlugin.FlutterPluginBinding binding) {
    // Without a binding no channel is created, and no calls are handled by this object.
    if(binding == null) {
      return ;
    }
    // The channel name must match the one used on the Dart side, or calls never reach
    // onMethodCall.
    this.channel = new MethodChannel(binding.getBinaryMessenger(), "com.solar.engine.remote.config.sdk/api");
    this.applicationContext = binding.getApplicationContext();
    if(this.channel != null) {
      this.channel.setMethodCallHandler(this);
    }

  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Each known name forwards both call and result; any other name is logged and answered with
    // notImplemented.
    switch (call.method) {
      case "setRemoteConfigUserProperties" //设置远程配置的用户属性
              : {
        this.setRemoteConfigUserProperties(call, result);
        break;
      }
      case "setRemoteConfigEventProperties" //设置远程配置的事件属性
              : {
        this.setRemoteConfigEventProperties(call, result);
        break;
      }
      case "setRemoteDefaultConfig" //设置远程配置的默认配置
              : {
        this.setRemoteDefaultConfig(call, result);
        break;
      }
      case "fastFetchRemoteConfig" //实时请求获取某一个远程配置参数
              : {
        this.fastFetchRemoteConfig(call, result);
        break;
      }
      case "asyncFetchRemoteConfig" //异步请求获取某一个远程配置参数
              : {
        this.asyncFetchRemoteConfig(call, result);
        break;
      }
      case "fastFetchRemoteConfigAll" //实时请求获取所有的远程配置参数
              : {
        this.fastFetchRemoteConfigAll(call, result);
        break;
      }
      case "asyncFetchRemoteConfigAll" //异步请求获取所有的远程配置参数
              : {
        this.asyncFetchRemoteConfigAll(call, result);
        break;
      }
      default: {
        Log.e(TAG, "Not implemented method: " + call.method);
        result.notImplemented();
        break;
      }
    }
  }

  /**
   * The call is answered at once with null. The whole config reaches Dart later as a channel call named
   * ON_REMOTE_CONFIG_RECEIVED_ALL_DATANAME, with a "result" JSON string.
   */
  private void asyncFetchRemoteConfigAll(MethodCall call, MethodChannel.Result result) {
    if( call == null ) {
      return ;
    }
    RemoteConfigManager.getInstance().asyncFetchRemoteConfig(new OnRemoteConfigReceivedGenericsData<JSONObject>() {
      @Override
      public void onResult(final JSONObject jsonObject) {
        // The callback may run on another thread, so the invokeMethod call is posted to the main
        // looper; Flutter channels must be used from the platform thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if(channel != null) {
              Map<String, Object> params = new HashMap<>();
              // A null config is sent as the empty object text "{}", so Dart always gets a JSON
              // string.
              params.put("result", jsonObject != null ?jsonObject.toString() : new JSONObject().toString());
              channel.invokeMethod(ON_REMOTE_CONFIG_RECEIVED_ALL_DATANAME, params);
            }
          }
        });
      }
    });
    // This reply does not wait for the fetch; the data arrives only through the later channel
    // call.
    if(result != null) {
      result.success(null);
    }
  }

  private void fastFetchRemoteConfigAll(MethodCall call, MethodChannel.Result result) {
    if( call == null ) {
      return ;
    }
    // Synchronous lookup; a null answer is turned into "{}" below.
    JSONObject jsonObject = RemoteConfigManager.getInstance().fastFetchRemoteConfig();
    if(result != null) {
      result.success(jsonObject != null ? jsonObject.toString() : new JSONObject().toString());
    }
  }

  private void asyncFetchRemoteConfig(MethodCall call, MethodChannel.Result result) {
    if( call == null ) {
      return ;
    }
    // The arguments are taken as the key string itself.
    String remoteConfigKey = (String) call.arguments;
    // With an empty key nothing is fetched, but the call is still answered with null below.
    if(!TextUtils.isEmpty(remoteConfigKey)) {
      RemoteConfigManager.getInstance().asyncFetchRemoteConfig(remoteConfigKey, new OnRemoteConfigReceivedData() {
        @Override
        public void onResult(Object data) {
          try {
            // String.valueOf turns a null value into the text "null", and numbers or booleans into
            // their text form.
            final String value = String.valueOf(data);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                if(channel != null) {
                  Map<String, Object> params = new HashMap<>();
                  params.put("result", value);
                  // Sent under ON_REMOTE_CONFIG_RECEIVED_DATANAME with the value in "result"; the
                  // key itself is not included.
                  channel.invokeMethod(ON_REMOTE_CONFIG_RECEIVED_DATANAME, params);
                }
              }
            });
          } catch (Exception e) {
            Log.e(TAG, "ignored Exception:" + e.getMessage());
          }
        }
      });
    }
    if(result != null) {
      result.success(null);
    }
  }

  private void fastFetchRemoteConfig(MethodCall call, MethodChannel.Result result) {
    if( call == null ) {
      return ;
    }
    String remoteConfigKey = (String) call.arguments;
    // With an empty key or a null result, nothing is fetched and no reply is sent.
    if(!TextUtils.isEmpty(remoteConfigKey) && result != null) {
      Object data = RemoteConfigManager.getInstance().fastFetchRemoteConfig(remoteConfigKey);
      try {
        // The value is always sent as text; for example, an integer 5 is sent as "5" and a null
        // value as "null".
        result.success(String.valueOf(data));
      } catch (Exception e) {
        result.success(null);
      }
    }
  }

  private void setRemoteDefaultConfig(MethodCall call, MethodChannel.Result result) {
    if( call == null ) {
      return ;
    }
    // The arguments are expected to be JSON array text.
    String data = (String) call.arguments;
    try {
      // If the text does not parse as an array, the default config is left unset and the error is
      // dropped; the call still succeeds with null.
      JSONArray array = new JSONArray(data);
      RemoteConfigManager.getInstance().setRemoteDefaultConfig(array);
    } catch (Exception e) {
    }
    if(result != null) {
      result.success(null);
    }
  }

  private void setRemoteConfigEventProperties(MethodCall call, MethodChannel.Result result) {
    if( call == null ) {
      return ;
    }
    // A null map returns without replying on result.
    Map<String, Object> arguments = (Map)call.arguments;
    if( arguments == null ) {
      return ;
    }
    // The map is converted to JSON text and handed to the JSON parser. A JSONException is
    // rethrown unchecked out of onMethodCall.
    String string = new JSONObject(arguments).toString();
    if( string != null ) {
      JSONObject jsonObject = null;
      try {
        jsonObject = new JSONObject (string);
        RemoteConfigManager.getInstance().setRemoteConfigEventProperties(jsonObject);
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
    }
    if( result != null ) {
      result.success(null);
    }
  }

  private void setRemoteConfigUserProperties(MethodCall call, MethodChannel.Result result) {
    if( call == null ) {
      return ;
    }

    // As with event properties, a null map ends the call with no reply.
    Map<String, Object> arguments = (Map)call.arguments;
    if( arguments == null ) {
      return ;
    }
    // Same conversion as for event properties: the map's JSON text is parsed, and a parse
    // failure is rethrown unchecked.
    String string = new JSONObject(arguments).toString();
    if( string != null ) {
      JSONObject jsonObject = null;
      try {
        jsonObject = new JSONObject (string);
        RemoteConfigManager.getInstance().setRemoteConfigUserProperties(jsonObject);
      } catch (JSONException e) {
        throw new RuntimeException(e);
      }
    }
    // The reply is sent only after the properties have been handed to RemoteConfigManager.
    if( result != null ) {
      result.success(null);
    }
  }
}
