/*
 * Bridges two face verification SDKs to Dart over the flutter_swift_face channel. The ZIMFacade
 * flow runs install, then getMetaInfos, then verify with a certifyId. The WbCloudFaceVerifySdk
 * flow needs initTencentFace to log in before startTencentFace opens verification, and the SDK
 * instance is released afterwards. Login and verification outcomes always reach Dart through
 * result.success as a JSON string, so Dart tells success from failure by the keys present rather
 * than by an error reply.
 */
package com.calrero.flutter_swift_face

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.aliyun.aliyunface.api.ZIMFacade
import com.aliyun.aliyunface.api.ZIMFacadeBuilder
import com.calrero.flutter_swift_tools.FlutterSwiftToolsPlugin
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import org.json.JSONObject

/** FlutterSwiftFacePlugin */
class FlutterSwiftFacePlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private var context: Context? = null
  private val tag = "FlutterSwiftFacePlugin"

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(binding.binaryMessenger, "flutter_swift_face")
    channel.setMethodCallHandler(this)
    context = binding.applicationContext

  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    Log.d(tag,"onMethodCall call.method " + call.method)
    when (call.method) {
      "initTencentFace" -> {
        initTencentFace(call,result)
      }
      "getAliMetaInfo" -> {
        getAliMetaInfo(result)
      }
      "startTencentFace" -> {
        startTencentFace(result)
      }
      "installAliFace" -> {
        installAliFace()
        // The reply is sent as soon as install returns, with no payload.
        result.success(null)
      }
      "startAliFaceVerify" -> {
        startAliFaceVerify(call,result)
      }
      else -> {
      }
    }
  }

  private fun installAliFace() {
    ZIMFacade.install(context)
  }

  private fun getAliMetaInfo(result: Result) {
    val metaInfo = ZIMFacade.getMetaInfos(context)
    result.success(metaInfo)
  }

  private fun startAliFaceVerify(call: MethodCall,result: Result) {
    val certifyId = call.argument<String>("certifyId")
    // Verification starts from the activity held by FlutterSwiftToolsPlugin rather than from the
    // stored application context.
    ZIMFacadeBuilder.create(FlutterSwiftToolsPlugin.getActivity() as Context).
    verify(certifyId, true) { response ->
      if (null == response) {
        onFailed(result,"LP507","SDK调用认证页面失败")
      } else {
        // Codes 1000 and 2006 both count as success; any other code, say 1001 with reason R, is
        // reported as errCode "a-1001-R" together with the response message.
        if(response.code == 1000 || response.code == 2006){
          onSuccess(result)
        }else {
          onFailed(result,"a-" + response.code + "-" + response.reason,response.msg)
        }
      }
      true
    }
  }

  private fun initTencentFace(
    call: MethodCall,
    result: Result
  ){
    val bundle = Bundle()
    val faceId = call.argument<String>("faceId")
    val orderNo = call.argument<String>("orderNo")
    val appid = call.argument<String>("appid")
    val version = call.argument<String>("apiVersion")
    val nonce = call.argument<String>("nonce")
    val userId = call.argument<String>("userId")
    val sign = call.argument<String>("sign")
    val license = call.argument<String>("license")
    // The eight string values go to the constructor by position, so their order matters; arguments
    // absent from the call arrive as null.
    val inputData = WbCloudFaceVerifySdk.InputData(faceId,orderNo,
      appid,version,
      nonce,userId,
      sign,
      FaceVerifyStatus.Mode.GRADE,license)


    bundle.putSerializable("inputData", inputData)
    WbCloudFaceVerifySdk.getInstance().initAdvSdk(context, bundle,object : WbCloudFaceVerifyLoginListener{
      //登录成功回调
      override fun onLoginSuccess() {
        onSuccess(result)
      }

      override fun onLoginFailed(error: WbFaceError) {
        // The login failure is reported before the SDK instance is released.
        onFailed(result,error.code,error.desc)
        //用户登录失败，可从error中获取失败信息
        WbCloudFaceVerifySdk.getInstance().release()
      }
    })
  }

  private fun startTencentFace(result: Result){
    //调用实名核身SDK
    WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(FlutterSwiftToolsPlugin.getActivity() as Context) { result1 ->
      if (result1 != null) {
        // A failure whose error domain is WBFaceErrorDomainCompareServer is still reported as
        // success; other failures fall back to code "0" and an empty message when the error fields
        // are null.
        if (!result1.isSuccess && result1.error.domain != "WBFaceErrorDomainCompareServer") {
          onFailed(result,result1.error?.code ?: "0",result1.error?.desc ?: "")
        } else {
          onSuccess(result)
        }
      } else {
        onFailed(result,"0","")
      }
      // Release runs after every outcome, including a null result.
      WbCloudFaceVerifySdk.getInstance().release()
    }
  }

  /**
   * Success sends the JSON string {"data":"1"}.
   */
  private fun onSuccess(result: Result){
    val json = JSONObject()
    json.put("data","1")
    result.success(json.toString())
  }

  /**
   * orEmpty turns a null code or message into an empty string, so both keys are always present in
   * the failure JSON.
   */
  private fun onFailed(result: Result, errCode: String?, errMsg: String?){
    val json = JSONObject()
    json.put("errCode",errCode.orEmpty())
    json.put("errMsg",errMsg.orEmpty())
    result.success(json.toString())

  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
  }
}
