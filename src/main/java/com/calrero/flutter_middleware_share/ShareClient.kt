/*
 * Entry point that turns a params map into one platform action. isShareAppInstalled checks the
 * target app using the channelType key. shareToThirdParty reads the nested shareData map, picks
 * one share model by its shareChannelType and delegates to that model's share method.
 * openWeChatCustomerService opens a WeChat customer-service chat, and validation failures in each
 * method return before any SDK call.
 */
package com.calrero.flutter_middleware_share

import android.app.Activity
import android.content.Context
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.calrero.flutter_middleware_share.util.Utils
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object ShareClient {

    fun isShareAppInstalled(
            context: Context,
            params: Map<*, *>?,
            callback: ShareCallback<Boolean>
    ) {
        if (params == null) {
            callback.onFail("params is null")
            return
        }
        if (params["channelType"] == null) {
            callback.onFail("channelType is null")
            return
        }
        val channelType = params["channelType"]
        // All WeChat-based channels, including mini-program and file, share one WeChat
        // installation check.
        if (channelType == ShareChannelType.WECHAT_LINK.type || channelType == ShareChannelType.WECHAT_IMAGE.type
                || channelType == ShareChannelType.WECHAT_MINI.type || channelType == ShareChannelType.WX_CIRCLE_LINK.type
                || channelType == ShareChannelType.WX_CIRCLE_IMAGE.type
                ||channelType == ShareChannelType.OPEN_WX_MINI_PROGRAM.type
                ||channelType == ShareChannelType.WECHAT_FILE.type
        ) {
            val wxApi = WXAPIFactory.createWXAPI(context, ShareAppKey.WX_APP_ID)
            // Registers the app ID before asking the WeChat API whether the app is installed.
            wxApi.registerApp(ShareAppKey.WX_APP_ID)
            callback.onSuccess(wxApi.isWXAppInstalled)
            return
        }
        if (channelType == ShareChannelType.DING_DING_LINK.type || channelType == ShareChannelType.DING_DING_IMAGE.type) {
            // DingTalk uses its own app ID; the third argument is passed as true.
            val  shareApi =DDShareApiFactory.createDDShareApi(context,ShareAppKey.DING_DING_APP_ID,true)
            callback.onSuccess(shareApi.isDDAppInstalled)
            return
        }
        // Lark channels and any unrecognised channel value report installed without a check.
        callback.onSuccess(true)
    }

    fun shareToThirdParty(context: Context, params: Map<*, *>?, callback: ShareCallback<Boolean>) {
        if (params == null) {
            callback.onFail("params is null")
            return
        }
        // Share parameters live one level down, under shareData, and use the key shareChannelType
        // rather than channelType.
        val shareData = params["shareData"] as Map<*, *>?
        if (shareData == null) {
            callback.onFail("shareData is null")
            return
        }
        if (shareData["shareChannelType"] == null) {
            callback.onFail("shareChannelType is null")
            return
        }
        val channelType = shareData["shareChannelType"] as String?
        val shareModer: BaseShareModel
        if (channelType == ShareChannelType.WECHAT_LINK.type) {
            shareModer = WechatShareLinkModel(shareData)
        } else if (channelType == ShareChannelType.WECHAT_IMAGE.type) {
            shareModer = WechatShareImageModel(shareData)
        } else if(channelType == ShareChannelType.WX_CIRCLE_LINK.type){
            shareModer = WechatCircleShareLinkModel(shareData)
        }else if(channelType == ShareChannelType.WX_CIRCLE_IMAGE.type){
            shareModer = WxCircleShareImageModel(shareData)
        }else if(channelType == ShareChannelType.WECHAT_FILE.type){
            shareModer = WechatShareFileModel(shareData)
        }else if (channelType == ShareChannelType.LARK_LINK.type) {
            shareModer = LarkShareLinkModel(shareData)
        } else if (channelType == ShareChannelType.LARK_IMAGE.type) {
            shareModer = LarkShareImageModel(shareData)
        } else if (channelType == ShareChannelType.DING_DING_LINK.type) {
            shareModer = DingTalkShareLinkModel(shareData)
        }else if (channelType == ShareChannelType.DING_DING_IMAGE.type) {
            shareModer = DingTalkShareImageModel(shareData)
        }else if (channelType == ShareChannelType.WECHAT_MINI.type) {
            shareModer = WechatShareMiniModel(shareData)
        }
        else if (channelType == ShareChannelType.OPEN_WX_MINI_PROGRAM.type) {
            shareModer = TDCWxOpenMiniProgramModel(shareData)
        }
        else {
            // A channel string matching none of the enum types fails here with an
            // unsupported-channel message; no model is built.
            callback.onFail("不支持的分享渠道")
            return
        }
        // The model owns the callback from here; it decides when, and on which thread, success or
        // failure is reported.
        shareModer.share(context, callback)
    }

    //打开微信客服
    fun openWeChatCustomerService(hostActivity: Activity, params: Map<*, *>?, shareCallback: ShareCallback<Boolean>){
        // Only a null map is rejected; missing corpid or url values are sent as null.
        if (params == null) {
            shareCallback.onFail("params is null")
            return
        }
        val corpId = params["corpid"] as String?          //企业ID
        val url = params["url"] as String?               //客服链接

        val req = WXOpenCustomerServiceChat.Req()
        req.corpId = corpId
        req.url = url
        val wxApi = Utils.getWxAPI(hostActivity)
        // The installation check happens after the request is built but before it is sent, so a
        // missing WeChat app fails without sending anything.
        if (!wxApi.isWXAppInstalled) {
            shareCallback.onFail("您还没有安装微信")
            return
        }
        wxApi.sendReq(req)
        // Success is reported as true without inspecting the result of sendReq.
        shareCallback.onSuccess(true)
    }
}
