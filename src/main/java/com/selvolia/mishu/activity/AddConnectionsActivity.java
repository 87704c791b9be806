/*
 * Shows the add-friend menu and sends each tapped entry to its action: searching friends, scanning
 * a code, second-degree contacts, showing the user's own QR code, or inviting through WeChat. The
 * WeChat entry asks the server for an invitation. InviteSuccessListener turns the reply into a
 * web-page message and sends it to a WeChat chat, and InviteFailureListener shows a failure toast.
 * Both listeners hold the activity only to reach resources and the WeChat API.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.net.result.InviteWeixinRegisteResult;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.LogUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.android.volley.Response;
import com.calrero.flutter_middleware_share.ShareAppKey;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 添加好友
 */
public class AddConnectionsActivity extends BaseActivity implements View.OnClickListener {

    // 为0时进入ContactsActivity，否则进入ContactsDistActivity
    private int degreeType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when BaseActivity's
        // onCreate runs.
        setContentView(R.layout.activity_add_connections);
        super.onCreate(savedInstanceState);
        DensityUtil.scale(findViewById(R.id.root_view), this);
        findViewById(R.id.ll_search_connection).setOnClickListener(this);
        findViewById(R.id.ll_qr_code).setOnClickListener(this);
        findViewById(R.id.ll_scan).setOnClickListener(this);
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_second).setOnClickListener(this);
        if (getIntent() != null) {
            // A missing degree_typecount defaults to 0, which routes the second-degree entry to
            // ContactsActivity.
            degreeType = getIntent().getIntExtra("degree_typecount", 0);
            // The FLAG_TYPE extra defaults to true, so the second-degree entry shows unless the
            // caller passes false.
            boolean isFriend = getIntent().getBooleanExtra("FLAG_TYPE", true);
            findViewById(R.id.ll_second).setVisibility(isFriend ? View.VISIBLE : View.GONE);
        }
    }

    private void shareToWeixin() {
        LogUtil.debug("shareToWx do");
        RequestBuilder bulder = new RequestBuilder<InviteWeixinRegisteResult>(this);
        // Shows a loading indicator while waiting. A successful reply is parsed into
        // InviteWeixinRegisteResult for InviteSuccessListener, and a failed one goes to
        // InviteFailureListener.
        bulder.url(ApiConfig.API_HOST + "/a/t/sns/invite-weixin-regist.json").showLoading(true)
                .onSuccess(new InviteSuccessListener(this), InviteWeixinRegisteResult.class)
                .onFailure(new InviteFailureListener(this)).request();

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the action bar title and layout are set again whenever the
        // screen returns.
        ActionBarHelper.initActionBar(this, getSupportActionBar(), "添加好友", true, false, R.layout.activity_actionbar_none);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Stays null for the WeChat and QR-code entries, which act on their own, so only
        // navigation entries reach startActivity below.
        Intent goIntent = null;
        switch (v.getId()) {
            case R.id.ll_second:
                goIntent = new Intent();
                // degreeType 0 opens ContactsActivity with from_type 4, and any other value opens
                // ContactsDistActivity. Both get from set to "two".
                if (degreeType == 0) {
                    goIntent.setClass(this, ContactsActivity.class);
                    goIntent.putExtra("from_type", 4);
                } else {
                    goIntent.setClass(this, ContactsDistActivity.class);
                }
                goIntent.putExtra("from", "two");
                break;
            case R.id.ll_search_connection:
                goIntent = new Intent(AddConnectionsActivity.this,SearchFriendsActivity.class);
                break;
            case R.id.ll_scan:
                goIntent = new Intent(AddConnectionsActivity.this,
                        CaptureActivity.class);
                break;
            case R.id.ll_wechat:
                // 分享到微信
                shareToWeixin();
                break;
            case R.id.ll_qr_code:
            	//跳转我的二维码
                ToastUtil.showMyQrCode(AddConnectionsActivity.this);
                break;
            default:
                break;
        }
        if (goIntent != null) {
            startActivity(goIntent);
            // The transition override is applied right after startActivity so that it affects this
            // navigation.
            ActivityTransitionUtil.overrideTransition(this);
        }
    }

    /** The invitation the server made for the user goes to a WeChat chat as a web page link. */
    static class InviteSuccessListener implements Response.Listener<InviteWeixinRegisteResult> {
        private final AddConnectionsActivity activity;

        InviteSuccessListener(AddConnectionsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(InviteWeixinRegisteResult result) {
            // A reply that fails the check or carries no data ends here without a message or
            // toast.
            if (!DensityUtil.isResponseOk(activity, result) || result.data == null) {
                return;
            }
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = result.data.linkUrl;
            WXMediaMessage message = new WXMediaMessage(page);
            message.title = result.data.title;
            message.description = result.data.content;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp makes each share request's transaction label distinct.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            // WXSceneSession sends the page to a chat conversation.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // The API object is created and registered with the app ID on each reply, before
            // sendReq is called.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, ShareAppKey.WX_APP_ID);
            api.registerApp(ShareAppKey.WX_APP_ID);
            // sendReq returning false is the only failure reported here, as a toast.
            if (!api.sendReq(req)) {
                ToastUtil.show(activity.getString(R.string.fans_share_failed));
            }
        }
    }

    /** The invitation could not be had. */
    static class InviteFailureListener implements RequestBuilder.ErrorListener {
        private final AddConnectionsActivity activity;

        InviteFailureListener(AddConnectionsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError() {
            // Every request error shows the same toast as a failed WeChat send.
            ToastUtil.show(activity.getString(R.string.fans_share_failed));
        }
    }
}
