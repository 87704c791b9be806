/*
 * Receives callbacks from the WeChat SDK and also performs link shares started by native screens.
 * onCreate registers the API and hands the launching intent to the SDK; if the SDK does not take
 * it and a "url" extra is present, the intent is treated as a share request. Auth responses go to
 * the Flutter share plugin with a success flag, the code and a message, while other responses and
 * incoming requests only close the page. The share callback lives in the companion object, so it
 * is shared by all instances and stays set until it is replaced.
 */
package com.selvolia.mishu.wxapi

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.calrero.flutter_middleware_share.FlutterMiddlewareSharePlugin
import com.calrero.flutter_middleware_share.ShareCallback
import com.calrero.flutter_middleware_share.WechatShareLinkModel
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONException
import org.json.JSONObject

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    companion object {
        /**
         * This field is not cleared after a share, so a later successful share with no new set
         * call still notifies the same callback.
         */
        private var shareCallback: com.selvolia.mishu.feeds.ShareCallback? = null

        /** The screen told when its link share went to WeChat (null: none). */
        @JvmStatic
        fun setShareCallback(callback: com.selvolia.mishu.feeds.ShareCallback?) {
            shareCallback = callback
        }
    }
    
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        api.registerApp("YOUR_WX_APP_ID")
        // handleIntent returns true when the intent carried a WeChat request or response, which it
        // dispatches to onReq or onResp. Only otherwise is a "url" extra taken as a share.
        if (!api.handleIntent(intent, this) && intent.hasExtra("url")) {
            shareLink()
        }
    }

    /**
     * A native screen's share (extras "url", "title", "content"): the link goes to a WeChat chat
     * through the share plugin's link model, and the screen's callback hears when WeChat took it;
     * the page closes either way.
     */
    private fun shareLink() {
        val link = mapOf("wxWebUrl" to intent.getStringExtra("url"), "wxWebTitle" to intent.getStringExtra("title"),
                "wxWebContent" to intent.getStringExtra("content"))
        WechatShareLinkModel(link).share(this, object : ShareCallback<Boolean> {
            override fun onSuccess(data: Boolean?) {
                // If data is false or null, the page finishes without notifying the callback.
                if (data == true) shareCallback?.onShareSuccess()
                finish()
            }
            override fun onFail(error: String) = finish()
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // When WeChat returns to an existing instance, the response arrives in this new intent;
        // without this call it would never reach onResp.
        api.handleIntent(intent, this)
    }


 
    override fun onReq(baseRep: BaseReq?) {
        if (baseRep is ShowMessageFromWX.Req) {
            val req = baseRep
            // 解析出的链接目前不做进一步处理
            val wxMsg = req!!.message
            val obj = wxMsg.mediaObject as WXAppExtendObject
            val msg = wxMsg.messageExt
            var uri: Uri
            // A non-empty messageExt is preferred as the URI. Otherwise extInfo is parsed as JSON:
            // a type of "10" or "11" selects a fixed lptd URI, a JSON object without a type has
            // extInfo itself parsed as a URI, and text that is not JSON ends in the catch.
            if (req.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && !TextUtils.isEmpty(msg)) {
                uri = Uri.parse(msg)
            } else {
                try {
                    val `object` = JSONObject(obj.extInfo)
                    if (`object`.has("type")) {
                        val type = `object`.optString("type", "")
                        if ("10" == type) {
                            uri = Uri.parse("lptd://td/openwith/10")
                        } else if ("11" == type) {
                            uri = Uri.parse("lptd://td/openwith/11")
                        }
                    } else if (!TextUtils.isEmpty(obj.extInfo)) {
                        uri = Uri.parse(obj.extInfo)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
        // The page closes for every request, whether or not it is a ShowMessageFromWX one.
        finish()
    }

    @Throws(JSONException::class)
    override fun onResp(baseResp: BaseResp?) {
        if (baseResp != null) {
            if (baseResp is SendAuth.Resp) {
                val resp = baseResp
                Log.d("WXEntryActivity", "---->> onResp: " + resp.errCode + "  " + resp.code)
                // Each auth response reaches the plugin once. Codes other than OK, cancel and
                // denied fall into the generic branch with success false.
                when (resp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> {
                        Log.d("WXEntryActivity", "---->> ERR_OK")
                        FlutterMiddlewareSharePlugin.weChatAuthResponse(true, resp.code, "授权成功")
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        Log.d("WXEntryActivity", "---->> ERR_USER_CANCEL")
                        FlutterMiddlewareSharePlugin.weChatAuthResponse(false, resp.code, "取消授权")
                    }
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                        Log.d("WXEntryActivity", "---->> ERR_AUTH_DENIED")
                        FlutterMiddlewareSharePlugin.weChatAuthResponse(false, resp.code, "授权被拒绝")
                    }
                    else -> {
                        Log.d("WXEntryActivity", "---->> 未知错误")
                        FlutterMiddlewareSharePlugin.weChatAuthResponse(false, resp.code, "未知错误")
                    }
                }
            } else {
                // Non-auth responses, such as share results, are not reported from here. The link
                // share path learns its result through its own callback.
                when (baseResp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> {
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    }
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                    }
                }

            }
            finish()

        }
        finish()

    }
}
