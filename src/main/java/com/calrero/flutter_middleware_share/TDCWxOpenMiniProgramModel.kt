/*
 * Launches a WeChat mini program rather than sharing content. It builds a WXLaunchMiniProgram
 * request from the app ID, the optional page path and the program type, and sends it through
 * Utils.getWxAPI.
 */
package com.calrero.flutter_middleware_share

import android.content.Context
import android.text.TextUtils
import com.calrero.flutter_middleware_share.util.Utils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram

class TDCWxOpenMiniProgramModel(params: Map<*, *>?)
    : BaseShareModel() {

    private val wxMiniAppId = params?.get("wxMiniAppId") as String?                                             //微信小程序原始id
    private val wxMiniPagePath = params?.get("wxMiniPagePath") as String?                                 //微信小程序页面路径,默认项目起始页
    private val wxMiniImageType = params?.get("wxMiniImageType") as Int?                                   //微信小程序版本 1测试版 2体验版 0正式版 默认正式版

    override fun share(context: Context, callback: ShareCallback<Boolean>) {

        // isNullOrEmpty rejects both a missing and an empty ID.
        if (wxMiniAppId.isNullOrEmpty()) {
            callback.onFail("wxMiniAppId is null")
            return
        }

        val req = WXLaunchMiniProgram.Req()
        req.userName = wxMiniAppId

        //path 为选填，仅在传入时设置
        if(!TextUtils.isEmpty(wxMiniPagePath)){
            req.path = wxMiniPagePath
        }
        // Only a missing type falls back to 0; any Int given is passed through unchecked.
        if(wxMiniImageType == null){
            req.miniprogramType = 0
        }else{
            req.miniprogramType = wxMiniImageType
        }

        try {
            // The boolean from sendReq becomes the success value; exceptions reach onFail.
            callback.onSuccess(Utils.getWxAPI(context).sendReq(req))
        }catch (e: Exception){
            callback.onFail(e.message?:"")
        }
    }
}
