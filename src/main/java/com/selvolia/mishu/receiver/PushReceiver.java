/*
 * Receives broadcasts from the push SDK and turns them into notifications and delivery receipts
 * sent to the app's server. A payload broadcast (action 10001) is acknowledged to the SDK and
 * parsed from JSON into a PushMsg, after which it takes two paths. On one path, a worker thread
 * builds the notification and hands it through ReceiverHandler to the main thread, where
 * showNotification posts it. On the other, doPushCallback posts the message id, plus any ids kept
 * from earlier failures, to the server on separate threads. Failed ids are kept as a
 * comma-separated list in the push_msgid preference, which those threads share and which
 * updateMsgIdRecord guards. A client-id broadcast (action 10002) either saves a new alphanumeric
 * id for a user with a non-zero user id or uploads an error log.
 */
package com.selvolia.mishu.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.calrero.swift.network.request.AppInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.contacts.ContactUploader;
import com.selvolia.mishu.model.PushMsg;
import com.selvolia.mishu.model.SaveGetuiIdModel;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.Constants;
import com.selvolia.mishu.util.LogUtil;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.glide.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * 推送接收类，由第三方（push）拉起，数据处理统一在本类进行。
 */
public class PushReceiver extends BroadcastReceiver {
    /**
     * Fetched on the first showNotification call and reused for every later notification posted by
     * this receiver instance.
     */
    private NotificationManager notificationManager;

    /**
     * Created on the first processReceive call, so one parser serves every payload this instance
     * handles afterwards.
     */
    private Gson gson;

    /**
     * Bound to the main looper by its constructor, so notifications built on worker threads are
     * posted from the main thread. Each receiver instance creates its own handler.
     */
    Handler handler = new ReceiverHandler(this);

    /**
     * Dispatches on the integer extra "action": 10001 reads the payload, taskid and messageid
     * extras, and 10002 reads clientid. Any other action, or a broadcast with no extras at all,
     * does nothing beyond the two log lines.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.info("PushReceiver PushReceiver onReceive");

        Bundle bundle = intent.getExtras();
        LogUtil.info("PushReceiver onReceive() action=" + (bundle == null ? "" : bundle.getInt("action")));

        if (bundle != null) {
            switch (bundle.getInt("action")) {
                case 10001:
                    byte[] payload = bundle.getByteArray("payload");
                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");

                    // 第三方回执调用接口
                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                    // The receipt to the push SDK is sent before the payload is checked, so every
                    // 10001 broadcast gets one. Its boolean result is only written to the log and
                    // changes nothing else.
                    if (payload != null) {
                        // new String(payload) decodes with the platform's default charset. A
                        // broadcast without payload bytes is still acknowledged above but goes no
                        // further.
                        String data = new String(payload);
                        LogUtil.info("PushReceiver " + "第三方回执接口调用：" + (result ? "成功" : "失败") + ",messageid=" + messageid + ",data="
                                + data);

                        // Returns once the worker threads are started, so onReceive does not wait
                        // for the notification or the server receipts.
                        processReceive(data, context);

                    }
                    break;
                case 10002:
                    // 获取ClientID(CID)
                    String cid = bundle.getString("clientid");

                    // Only ids made entirely of ASCII letters and digits are kept. URLEncoder
                    // leaves such text unchanged (for example "a1B2" stays "a1B2"), so the value
                    // compared and saved below is the id as delivered.
                    if (this.isAlphanumeric(cid)) {
                        try {
                            cid = URLEncoder.encode(cid, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            Logger.error("Exception:" + e.getMessage());
                        }
                        // With a user id of 0 the client id is neither compared nor saved; it only
                        // reaches the debug log at the end of the case.
                        if (ActionBarHelper.getUserId() != 0) {
                            // Comparing with the id already held by ActionBarHelper avoids a
                            // server call on repeated deliveries. This break leaves the switch, so
                            // the debug log below is skipped in that case.
                            if (cid.equals(ActionBarHelper.getClientId())) {
                                // 与已保存的cid相同，不需要更新保存
                                break;
                            }
                            // 更新cid并保存
                            ActionBarHelper.setClientId(cid);
                            // The id is stored locally before the server call finishes. If that
                            // call fails, SaveGetuiIdListener clears the stored id, so the next
                            // delivery of the same id no longer matches and is saved again.
                            saveClientId(context, cid);
                        }
                    } else {
                        // cid含有非字母数字字符时上报错误日志
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        // Reached for any id that fails the check, including null or empty. The id
                        // is reported together with OS version, app version, version code and
                        // phone model instead of being saved.
                        params.put("osVersion", android.os.Build.VERSION.RELEASE);
                        params.put("version", AppInfo.getVersionName(context));
                        params.put("version_code", AppInfo.getVersionCode(context));
                        params.put("phoneType", android.os.Build.MODEL);
                        params.put("dev_type", 2);
                        try {
                            // The whole message, including the bad id, is URL-encoded before it
                            // goes into the map. If encoding throws, the logMsg entry is simply
                            // left out of the request.
                            params.put("logMsg", URLEncoder.encode("个推clientid报错：" + cid, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            Logger.error("Exception:" + e.getMessage());
                        }
                        params.put("mobile", ContactUploader.getMobile(context));
                        // Both listeners only write to the log, so a failed upload is not retried
                        // and does not affect the receiver.
                        ApiClient.request("/a/n/app/upload-log.json", params, new UploadLogListener(this),
                                new UploadLogErrorListener(this));
                    }

                    // Logged for a saved id, for an unsaved one when the user id is 0, and for the
                    // error branch, but not when the id matched the stored one.
                    LogUtil.debug("PushReceiver clientid:" + cid);
                    break;
            }
        }
    }

    /**
     * Hands the id to SaveGetuiIdModel for the server call; success or failure arrives later at
     * SaveGetuiIdListener.
     */
    private void saveClientId(Context context, String cid) {
        SaveGetuiIdModel saveGetuiIdModel = new SaveGetuiIdModel();
        saveGetuiIdModel.setParam(cid);
        saveGetuiIdModel.saveGetuiId(new SaveGetuiIdListener(this), context);
    }

    /**
     * 只有有字母或者数字，才返回true
     * 
     * @param input
     * @return true表示是有数字或字母组成，false表示有其他字符
     */
    public Boolean isAlphanumeric(String input) {
        Boolean result = false;
        // null and "" both return false, so a missing client id takes the error-log branch in
        // onReceive rather than being saved.
        if (TextUtils.isEmpty(input)) {
            return result;
        }
        // The anchors and the + require at least one character and allow no others: "abc123"
        // matches, while "abc-123" and "ab c" do not.
        String regex = "^[0-9a-zA-Z]+$";
        result = input.matches(regex);
        return result;
    }

    /**
     * app 是否在最前端
     * 
     * @param context
     * @return
     */
    private boolean isAppOnTop(Context context) {
        // Used only by the 900005 case of showNotification, where a true result skips that case's
        // analytics event.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the single most recent task; an empty task list counts as not on top.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        // The package of the most recent task's top activity is compared with this app's own
        // package. Only an exact match gives true; another app's activity or an empty package name
        // gives false.
        ComponentName cn = tasks.get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        LogUtil.debug("currentPackageName :: " + currentPackageName);
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 解析收到的message
     * 
     * @param message
     */
    private void processReceive(String message, Context context) {
        // Parses one payload and starts both follow-up paths. A JsonParseException is logged and
        // stops both, so a malformed payload gets neither a notification nor a server receipt.
        LogUtil.verbose("pushmessage processReceive message :: " + message);
        try {
            if (gson == null) {
                gson = new Gson();
            }
            // Only JsonParseException is caught here; any other runtime exception from parsing or from
            // the later steps propagates out of onReceive.
            PushMsg pushMsg = gson.fromJson(message, PushMsg.class);
            // When parsing yields null, neither the notification nor any server receipt is sent,
            // and ids kept from earlier failures are not resent either.
            if (pushMsg != null) {
                LogUtil.verbose("pushmessage processReceive message :: " + pushMsg.toString());
                // The notification thread starts only when cb is present, because
                // PushCallbackRunnable reads cb.mt and many cases in showNotification read cb
                // fields without checks. A push without cb still gets its receipts below.
                if (pushMsg.cb != null) {
                    new Thread(new PushCallbackRunnable(this, pushMsg, context)).start();
                }
                // Runs on the receiving thread whether or not cb exists. The network calls it
                // triggers each run on a thread of their own.
                doPushCallback(pushMsg);
            }
        } catch (JsonParseException e) {
            Logger.error("Exception:" + e.getMessage());
        }
    }

    /**
     * 第二回执接口处理
     * 
     * @param pushMsg
     */
    private void doPushCallback(PushMsg pushMsg) {
        // 取出错误msgid 补充返回
        String msgids = PrefsUtil.getString("push_msgid", "");
        // The list read here is a snapshot taken before the new receipts run; threads started
        // below may change the preference at any time afterwards.
        LogUtil.debug("pushmessage doPushCallback msgids=" + msgids);
        // Ids kept from earlier failed receipts are resent first, each with interated set to true.
        // A second failure therefore leaves them in the list instead of appending them again.
        if (!TextUtils.isEmpty(msgids)) {
            // Splitting on commas turns a stored "11,22" into two separate resends, one thread
            // each.
            String[] ids = msgids.split(",");
            for (int i = 0; i < ids.length; i++) {
                sendPushCallbackAsync(ids[i], true);
            }
        }

        // The current message id is sent with interated false, so its outcome always updates the
        // kept list: it is removed on HTTP 200 and appended otherwise. Because all these threads
        // run concurrently, the order in which their results reach updateMsgIdRecord is not fixed.
        if (pushMsg != null && !TextUtils.isEmpty(pushMsg.msgid)) {
            sendPushCallbackAsync(pushMsg.msgid, false);
        }
    }

    /**
     * 更新记录的Push MsgId ,如果返回成功就删除这个msgid,否则就保存这个msgid,以待下次在进行补充
     * 
     * @param msgid
     */
    private void updateMsgIdRecord(String msgid, int errorCode) {
        // Locking on the receiver makes the read-modify-write of the push_msgid preference happen
        // one thread at a time among the receipt threads of this instance.
        synchronized (this) {
            String msgids = PrefsUtil.getString("push_msgid", "");
            LogUtil.verbose("pushmessage doPushCallback msgids=" + msgids + " ************** " + msgid);
            // Only HTTP 200 counts as delivered. The -1 set on a network failure, and any other
            // status code, are treated as failures.
            if (HttpURLConnection.HTTP_OK == errorCode) { // 成功返回为200
                // An empty list has nothing to remove, so a success for a first-time id writes
                // nothing to the preference.
                if (!TextUtils.isEmpty(msgids)) {
                    // 删除成功的MsgId
                    String[] ids = msgids.split(",");
                    // The list is rebuilt from the other ids, so "11,22,33" minus 22 gives "11,33".
                    StringBuilder kept = new StringBuilder();
                    for (int i = 0; i < ids.length; i++) {
                        // Every entry equal to msgid is dropped; all others keep their original
                        // order.
                        if (!msgid.equals(ids[i])) {
                            if (kept.length() > 0) {
                                kept.append(",");
                            }
                            kept.append(ids[i]);
                        }
                    }
                    // The preference is written only when at least one entry was actually removed,
                    // avoiding needless writes on a first-time success.
                    if (!kept.toString().equals(msgids)) {
                        PrefsUtil.putString("push_msgid", kept.toString());
                    }
                }
            } else {
                // 保存错误MsgId
                if (!msgids.contains(msgid)) {
                    // The comma is added only after existing text, so an empty list plus a failed
                    // 33 becomes "33" with no leading comma.
                    msgids = (TextUtils.isEmpty(msgids) ? "" : msgids + ",") + msgid;
                    PrefsUtil.putString("push_msgid", msgids);
                }
            }
            LogUtil.verbose("pushmessage doPushCallback ###########" + errorCode + "############# msgids="
                    + PrefsUtil.getString("push_msgid", ""));
        }
    }

    /**
     * 异步发送第二回执 msgid
     * 
     * @param msgid 消息id
     * @param interated 是否是已经遍历过或者更新过的
     */
    private void sendPushCallbackAsync(String msgid, boolean interated) {
        // One new thread per id: with three kept ids and one new id, a single push starts four
        // receipt threads.
        new Thread(new MsgIdCallbackRunnable(this, msgid, interated)).start();

    }

    /**
     * 创建打开UI的intent。
     * 
     * @param pushMsg
     * @return
     */
    private Intent createLaunchIntent(PushMsg pushMsg, Context context) {
        // Every notification opens TabHomeFragmentActivity with from set to "push". Callers in
        // showNotification add push_flag and their type-specific extras on top of this.
        Intent launchIntent = new Intent(context, TabHomeFragmentActivity.class);
        launchIntent.putExtra("from", "push");
        // tc is copied only when cb exists, so this method itself does not read cb when it is
        // null.
        if (pushMsg != null && pushMsg.cb != null) {
            launchIntent.putExtra("tc", pushMsg.cb.tc);
        }

        return launchIntent;
    }

    /**
     * 展示Notification
     * 
     * @param pushMsg
     * @param id Notification id
     * @param context
     */
    final void showNotification(PushMsg pushMsg, int id, Notification notification, Context context) {
        // Runs on the main thread from ReceiverHandler. id serves as both the notification id and
        // the PendingIntent request code, so each push type always reuses one slot of each.
        LogUtil.verbose("pushmessage showNotification notificationId notificationId :" + id + ", pushMsg :: "
                + pushMsg.toString());
        // getSystemService runs only on the first call; later notifications reuse the stored
        // manager.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // ReceiverHandler always passes the notification PushCallbackRunnable built, so building
        // here only covers a direct call made with null.
        Notification notice = notification;
        if (notice == null) {
            // 使用Builder 构造出 Notification对象
            notice = buildNotification(pushMsg, context);
        }

        LogUtil.verbose("pushmessage getNetBitmap notification :: " + notice + ",notice :: " + notification);
        // A null notification skips everything below, including the in-app broadcasts, analytics
        // events and preference writes of the cases.
        if (notice != null) {
            PendingIntent pendingIntent = null;
            Intent broadCastIntent = null;
            // Most cases follow one pattern: broadcast an action string to in-app receivers,
            // record an analytics event, then build the launch intent with push_flag,
            // type-specific extras and tag_push_name. An id with no case leaves pendingIntent
            // null, and the notification is posted with no tap action.
            switch (id) {
                // Reached from mt 1. It passes cb.uid and cb.uk, as case 900013 does under its own
                // flag.
                case 900000:

                    broadCastIntent = new Intent();
                    broadCastIntent.setAction("NOTIFICATION_CONNECTION_ID");
                    context.sendBroadcast(broadCastIntent);

                    MobclickAgent.onEvent(context, "push_friends",
                            context.getString(R.string.umeng_common_push_addconnection));
                    Intent intent = createLaunchIntent(pushMsg, context);
                    intent.putExtra("push_user_id", pushMsg.cb.uid);
                    intent.putExtra("push_user_kind", pushMsg.cb.uk);
                    intent.putExtra("push_flag", "NOTIFICATION_CONNECTION_ID");
                    // NEW_TASK is required to start an activity from a receiver's non-activity
                    // context. CLEAR_TOP brings an already running TabHomeFragmentActivity back to
                    // the top instead of stacking another instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tag_push_name", 1000);
                    // FLAG_UPDATE_CURRENT keeps the PendingIntent for this request code but
                    // replaces its extras, so an older notification of the same type would open
                    // with the newest push's data.
                    pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case 900001:

                    broadCastIntent = new Intent();
                    broadCastIntent.setAction("NOTIFICATION_MESSAGE_ID");
                    context.sendBroadcast(broadCastIntent);

                    LogUtil.debug("pushmessage sendBroadcast NOTIFICATION_MESSAGE_ID");

                    MobclickAgent.onEvent(context, "push_selvolia_letter",
                            context.getString(R.string.umeng_common_push_selvolia_letter));
                    // Reached from mt 2. target_user_kind is 2 here, 1 in case 900002 and 0 in
                    // case 900009; otherwise these three cases pass similar uid-based extras.
                    Intent intent2 = createLaunchIntent(pushMsg, context);
                    intent2.putExtra("push_user_id", pushMsg.cb.uid);
                    intent2.putExtra("push_user_name", pushMsg.cb.name);
                    intent2.putExtra("target_user_kind", 2);
                    intent2.putExtra("push_flag", "NOTIFICATION_MESSAGE_ID");
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("tag_push_name", 1001);
                    pendingIntent = PendingIntent.getActivity(context, id, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Stores the arrival time under SELVOLIA_MESSAGE_TIME. Case 900002 uses
                    // COMPANY_MESSAGE_TIME instead.
                    PrefsUtil.putLong(PrefsUtil.SELVOLIA_MESSAGE_TIME, System.currentTimeMillis());

                    break;
                case 900002:

                    broadCastIntent = new Intent();
                    broadCastIntent.setAction("NOTIFICATION_COMPANY_MESSAGE_ID");
                    context.sendBroadcast(broadCastIntent);

                    LogUtil.debug("pushmessage sendBroadcast NOTIFICATION_COMPANY_MESSAGE_ID");

                    MobclickAgent.onEvent(context, "push_company_letter",
                            context.getString(R.string.umeng_common_push_company_letter));
                    Intent intent3 = createLaunchIntent(pushMsg, context);
                    intent3.putExtra("push_user_id", pushMsg.cb.uid);
                    intent3.putExtra("push_ecomp_id", pushMsg.cb.ecompId);
                    intent3.putExtra("push_user_name", pushMsg.cb.name);
                    intent3.putExtra("target_user_kind", 1);
                    intent3.putExtra("push_flag", "NOTIFICATION_COMPANY_MESSAGE_ID");
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent3.putExtra("tag_push_name", 1001);
                    pendingIntent = PendingIntent.getActivity(context, id, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
                    PrefsUtil.putLong(PrefsUtil.COMPANY_MESSAGE_TIME, System.currentTimeMillis());
                    break;
                case 900003:

                    broadCastIntent = new Intent();
                    broadCastIntent.setAction("NOTIFICATION_VIEWRESUME_ID");
                    context.sendBroadcast(broadCastIntent);

                    LogUtil.debug("pushmessage sendBroadcast NOTIFICATION_MESSAGE_ID");

                    MobclickAgent.onEvent(context, "push_selvolia_see_resume",
                            context.getString(R.string.umeng_common_push_selvolia_see));
                    Intent intent4 = createLaunchIntent(pushMsg, context);
                    intent4.putExtra("push_flag", "NOTIFICATION_VIEWRESUME_ID");
                    intent4.putExtra("tag_push_name", 1003);
                    intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pendingIntent = PendingIntent.getActivity(context, id, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                // No in-app broadcast is sent for this type, and no type-specific extra is added
                // beyond tag_push_name.
                case 900004:
                    MobclickAgent.onEvent(context, "push_system_msg",
                            context.getString(R.string.umeng_common_push_system_msg));
                    Intent intent6 = createLaunchIntent(pushMsg, context);
                    intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent6.putExtra("tag_push_name", 1004);
                    pendingIntent = PendingIntent.getActivity(context, id, intent6, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case 900005:
                    // The analytics event is recorded only when the app's task is not in front;
                    // the intent is built the same way in both cases.
                    boolean isOnTop = isAppOnTop(context);
                    if (!isOnTop) {
                        MobclickAgent.onEvent(context, "push_answer_detail",
                                context.getString(R.string.umeng_common_push_answer_detail));
                    }
                    Intent intent5 = createLaunchIntent(pushMsg, context);
                    intent5.putExtra("push_flag", "NOTIFICATION_QUESTION_ANSWER_PUSH_ID");
                    intent5.putExtra("answer_id", pushMsg.cb.answerId);
                    intent5.putExtra("question_id", pushMsg.cb.questionId);
                    intent5.putExtra("tag_push_name", 1005);
                    intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pendingIntent = PendingIntent.getActivity(context, id, intent5, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case 900006:

                    broadCastIntent = new Intent();
                    broadCastIntent.setAction("NOTIFICATION_HR_VIEWRESUME_ID");
                    context.sendBroadcast(broadCastIntent);

                    MobclickAgent.onEvent(context, "push_company_see_resume",
                            context.getString(R.string.umeng_common_push_company_see));
                    Intent intent7 = createLaunchIntent(pushMsg, context);
                    intent7.putExtra("push_flag", "NOTIFICATION_HR_VIEWRESUME_ID");
                    intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent7.putExtra("tag_push_name", 1006);
                    pendingIntent = PendingIntent.getActivity(context, id, intent7, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case 900007:

                    broadCastIntent = new Intent();
                    broadCastIntent.setAction("NOTIFICATION_SELVOLIA_YINGPIN_PROCESS_PUSH_ID");
                    context.sendBroadcast(broadCastIntent);
                    MobclickAgent.onEvent(context, "push_selvolia_yingpin_jinzhan",
                            context.getString(R.string.umeng_common_push_selvolia_yingpinjinzhan));
                    Intent intent8 = createLaunchIntent(pushMsg, context);
                    intent8.putExtra("push_user_id", pushMsg.cb.uid);

                    // 记录收到过推送的职位id
                    String jidListSchedule = PrefsUtil.getString(PrefsUtil.PUSH_JOB_IDS, "");
                    // PUSH_JOB_IDS holds job ids, each followed by a comma. Starting from "" with
                    // jid 57 it becomes "57,", and a later jid 64 makes it "57,64,".
                    if (!jidListSchedule.contains(pushMsg.cb.jid + "")) {
                        jidListSchedule = jidListSchedule + pushMsg.cb.jid + ",";
                        PrefsUtil.putString(PrefsUtil.PUSH_JOB_IDS, jidListSchedule);
                    }
                    intent8.putExtra("push_flag", "NOTIFICATION_SELVOLIA_YINGPIN_PROCESS_PUSH_ID");
                    intent8.putExtra("tag_push_name", 1007);
                    intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pendingIntent = PendingIntent.getActivity(context, id, intent8, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;

                case 900008:

                    broadCastIntent = new Intent();
                    broadCastIntent.setAction("NOTIFICATION_HR_YINGPIN_PROCESS_PUSH_ID");
                    context.sendBroadcast(broadCastIntent);

                    MobclickAgent.onEvent(context, "push_company_yingpin_jinzhan",
                            context.getString(R.string.umeng_common_push_company_yingpinjinzhan));
                    Intent intent9 = createLaunchIntent(pushMsg, context);
                    intent9.putExtra("push_flag", "NOTIFICATION_HR_YINGPIN_PROCESS_PUSH_ID");

                    // Same job-id record as case 900007, written under the same preference key, so
                    // both types add to one shared list.
                    String jidList = PrefsUtil.getString(PrefsUtil.PUSH_JOB_IDS, "");

                    if (!jidList.contains(pushMsg.cb.jid + "")) {
                        jidList = jidList + pushMsg.cb.jid + ",";
                        PrefsUtil.putString(PrefsUtil.PUSH_JOB_IDS, jidList);
                    }
                    intent9.putExtra("tag_push_name", 1008);
                    intent9.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pendingIntent = PendingIntent.getActivity(context, id, intent9, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;

                case 900009: // C匹配C 私信push
                    broadCastIntent = new Intent();
                    broadCastIntent.setAction("NOTIFICATION_C_TO_C_MESSAGE_PUSH_ID");
                    context.sendBroadcast(broadCastIntent);

                    LogUtil.debug("pushmessage sendBroadcast NOTIFICATION_C_TO_C_MESSAGE_PUSH_ID");

                    MobclickAgent.onEvent(context, "push_c_to_c",
                            context.getString(R.string.umeng_common_push_c_to_c));

                    Intent cToC_UserChatIntent = createLaunchIntent(pushMsg, context);
                    cToC_UserChatIntent.putExtra("push_user_id", pushMsg.cb.uid);
                    cToC_UserChatIntent.putExtra("target_user_kind", 0);
                    cToC_UserChatIntent.putExtra("push_flag", "NOTIFICATION_C_TO_C_MESSAGE_PUSH_ID");
                    cToC_UserChatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    cToC_UserChatIntent.putExtra("tag_push_name", 1002);
                    pendingIntent = PendingIntent.getActivity(context, id, cToC_UserChatIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    break;

                case 900012:

                    LogUtil.verbose("pushmessage NOTIFICATION_FEED_PUSH_ID showNotification  : 0 ");

                    Intent in = new Intent();
                    in.setAction("NOTIFICATION_FEED_PUSH_ID");
                    context.sendBroadcast(in);
                    Intent intentFeed = createLaunchIntent(pushMsg, context);
                    intentFeed.putExtra("push_flag", "NOTIFICATION_FEED_PUSH_ID");
                    intentFeed.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentFeed.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, intentFeed, PendingIntent.FLAG_UPDATE_CURRENT);
                    LogUtil.verbose("pushmessage NOTIFICATION_FEED_PUSH_ID showNotification  : 1 ");
                    break;

                case 900013:

                    Intent ino = new Intent();
                    ino.setAction("NEW_ZHUCE_FRIEND_PUSH_ID");
                    context.sendBroadcast(ino);
                    Intent intentz = createLaunchIntent(pushMsg, context);
                    intentz.putExtra("push_user_id", pushMsg.cb.uid);
                    intentz.putExtra("push_user_kind", pushMsg.cb.uk);
                    intentz.putExtra("push_flag", "NEW_ZHUCE_FRIEND_PUSH_ID");
                    intentz.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentz.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, intentz, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;

                case 900014:

                    // Cases 900014, 900015, 900017, 900018, 900019, 900027 and 900028 all record
                    // the arrival time under MESSAGE_TIME; case 900016 uses MESSAGE_CENTER_TIME.
                    PrefsUtil.putLong(PrefsUtil.MESSAGE_TIME, System.currentTimeMillis());

                    Intent rTuijian = new Intent();
                    rTuijian.setAction("MESSAGE_C2CJOB_TUIJIAN");
                    context.sendBroadcast(rTuijian);
                    Intent Tuijian = createLaunchIntent(pushMsg, context);
                    Tuijian.putExtra("push_flag", "MESSAGE_C2CJOB_TUIJIAN");
                    // jid and jk travel as cb_jid and cb_jk here and in cases 900017, 900018 and
                    // 900019, while case 900025 passes them as jid and jk.
                    Tuijian.putExtra("cb_jid", pushMsg.cb.jid);
                    Tuijian.putExtra("cb_jk", pushMsg.cb.jk);
                    Tuijian.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Tuijian.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, Tuijian, PendingIntent.FLAG_UPDATE_CURRENT);

                    break;
                case 900015:

                    PrefsUtil.putLong(PrefsUtil.MESSAGE_TIME, System.currentTimeMillis());

                    Intent l = new Intent();
                    l.setAction("MESSAGE_C2CJOB_RESUME");
                    context.sendBroadcast(l);
                    Intent Resume = createLaunchIntent(pushMsg, context);
                    Resume.putExtra("push_flag", "MESSAGE_C2CJOB_RESUME");
                    Resume.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Resume.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, Resume, PendingIntent.FLAG_UPDATE_CURRENT);

                    break;
                case 900016:
                    PrefsUtil.putLong(PrefsUtil.MESSAGE_CENTER_TIME, System.currentTimeMillis());

                    Intent mCmd = new Intent();
                    mCmd.setAction("MESSAGE_CENTRER");
                    context.sendBroadcast(mCmd);
                    Intent mResultCenre = createLaunchIntent(pushMsg, context);
                    mResultCenre.putExtra("push_flag", "MESSAGE_CENTRER");
                    mResultCenre.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mResultCenre.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, mResultCenre,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    break;

                case 900017:

                    PrefsUtil.putLong(PrefsUtil.MESSAGE_TIME, System.currentTimeMillis());
                    Intent mCmd_Job_UnPass = new Intent();
                    mCmd_Job_UnPass.setAction("MESSAGE_CENTRER_JOB_UNPASS");
                    context.sendBroadcast(mCmd_Job_UnPass);
                    Intent mJobUnPass = createLaunchIntent(pushMsg, context);
                    mJobUnPass.putExtra("push_flag", "MESSAGE_CENTRER_JOB_UNPASS");
                    mJobUnPass.putExtra("cb_jid", pushMsg.cb.jid);
                    mJobUnPass.putExtra("cb_jk", pushMsg.cb.jk);
                    mJobUnPass.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mJobUnPass.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, mJobUnPass,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    break;

                case 900018:
                    PrefsUtil.putLong(PrefsUtil.MESSAGE_TIME, System.currentTimeMillis());
                    Intent rTB_Position = new Intent();
                    rTB_Position.setAction("MESSAGE_PUSH_B_POSITION");
                    context.sendBroadcast(rTB_Position);
                    Intent mTuijian_1 = createLaunchIntent(pushMsg, context);
                    mTuijian_1.putExtra("push_flag", "MESSAGE_PUSH_B_POSITION");
                    mTuijian_1.putExtra("cb_jid", pushMsg.cb.jid);
                    mTuijian_1.putExtra("cb_jk", pushMsg.cb.jk);
                    mTuijian_1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mTuijian_1.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, mTuijian_1,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    break;

                case 900019:
                    PrefsUtil.putLong(PrefsUtil.MESSAGE_TIME, System.currentTimeMillis());
                    Intent rRentZhengTag = new Intent();
                    rRentZhengTag.setAction("MESSAGE_PUSH_RENZHENG_TAG");
                    context.sendBroadcast(rRentZhengTag);
                    Intent mRenzhengTag = createLaunchIntent(pushMsg, context);
                    mRenzhengTag.putExtra("push_flag", "MESSAGE_PUSH_RENZHENG_TAG");
                    mRenzhengTag.putExtra("cb_jid", pushMsg.cb.jid);
                    mRenzhengTag.putExtra("cb_jk", pushMsg.cb.jk);
                    mRenzhengTag.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mRenzhengTag.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, mRenzhengTag,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    break;

                case 900020:
                    Intent rXMS = new Intent();
                    rXMS.setAction("TONGDAO_XMS_TAG");
                    context.sendBroadcast(rXMS);
                    Intent mTDXMS = createLaunchIntent(pushMsg, context);
                    mTDXMS.putExtra("push_flag", "TONGDAO_XMS_TAG");
                    mTDXMS.putExtra("cb_jid", pushMsg.cb.jid);
                    mTDXMS.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mTDXMS.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, mTDXMS,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case 900021:
                    Intent rVISITE = new Intent();
                    rVISITE.setAction("NEW_VISITE_TAG");
                    context.sendBroadcast(rVISITE);
                    Intent mVisite = createLaunchIntent(pushMsg, context);
                    mVisite.putExtra("push_flag", "NEW_VISITE_TAG");
                    mVisite.putExtra("cb_jid", pushMsg.cb.jid);
                    mVisite.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mVisite.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, mVisite,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case 900022: // 动态详情
                    Intent rFEED = new Intent();
                    rFEED.setAction("FEED_DETAIL");
                    context.sendBroadcast(rFEED);
                    Intent mFEED = createLaunchIntent(pushMsg, context);
                    mFEED.putExtra("push_flag", "FEED_DETAIL");
                    mFEED.putExtra("feedId", pushMsg.cb.feedId);
                    mFEED.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mFEED.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, mFEED,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    break;

                case 900023:

                    Intent rFEEDOPINT = new Intent();
                    rFEEDOPINT.setAction("FEED_OPINT");
                    context.sendBroadcast(rFEEDOPINT);
                    Intent mFEEDOPINT = createLaunchIntent(pushMsg, context);
                    mFEEDOPINT.putExtra("push_flag", "FEED_OPINT");
                    mFEEDOPINT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mFEEDOPINT.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, mFEEDOPINT,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    break;

                case 900024:

                    Intent rUPDATERESEME = new Intent();
                    rUPDATERESEME.setAction("UPDATE_RESUME");
                    context.sendBroadcast(rUPDATERESEME);
                    Intent mUPDATERESEME = createLaunchIntent(pushMsg, context);
                    mUPDATERESEME.putExtra("push_flag", "UPDATE_RESUME");
                    mUPDATERESEME.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mUPDATERESEME.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, mUPDATERESEME,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    break;

                case 900025: // 职位详情

                    Intent rJOB_DETAIL = new Intent();
                    rJOB_DETAIL.setAction("UPDATE_RESUME");
                    context.sendBroadcast(rJOB_DETAIL);
                    Intent mJOB_DETAIL = createLaunchIntent(pushMsg, context);
                    mJOB_DETAIL.putExtra("push_flag", "JOB_DETAIL");
                    mJOB_DETAIL.putExtra("jid", pushMsg.cb.jid);
                    mJOB_DETAIL.putExtra("jk", pushMsg.cb.jk);
                    mJOB_DETAIL.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mJOB_DETAIL.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, mJOB_DETAIL,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    break;

                case 900026: // 专题详情

                    // No broadcast or analytics event is sent for this type; only tid is passed
                    // beyond the shared extras.
                    Intent mTOPIC_DETAIL = createLaunchIntent(pushMsg, context);
                    mTOPIC_DETAIL.putExtra("push_flag", "TOPIC_DETAIL");
                    mTOPIC_DETAIL.putExtra("tid", pushMsg.cb.tid);
                    mTOPIC_DETAIL.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mTOPIC_DETAIL.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, mTOPIC_DETAIL,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    break;

                case 900027:

                    PrefsUtil.putLong(PrefsUtil.MESSAGE_TIME, System.currentTimeMillis());

                    // Cases 900027 and 900028 set no tag_push_name. Both reuse the
                    // MESSAGE_PUSH_B_POSITION flag and differ only in the secretary constant.
                    Intent mREFAI = createLaunchIntent(pushMsg, context);
                    mREFAI.putExtra("push_flag", "MESSAGE_PUSH_B_POSITION");
                    mREFAI.putExtra("secretary", Constants.JOBHOT);
                    mREFAI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pendingIntent = PendingIntent.getActivity(context, id, mREFAI, PendingIntent.FLAG_UPDATE_CURRENT);

                    break;

                case 900028:

                    PrefsUtil.putLong(PrefsUtil.MESSAGE_TIME, System.currentTimeMillis());

                    Intent mQIUZHI = createLaunchIntent(pushMsg, context);
                    mQIUZHI.putExtra("push_flag", "MESSAGE_PUSH_B_POSITION");
                    mQIUZHI.putExtra("secretary", Constants.QIUZHI);
                    mQIUZHI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pendingIntent = PendingIntent.getActivity(context, id, mQIUZHI, PendingIntent.FLAG_UPDATE_CURRENT);

                    break;
                // webview 展示
                case 900029:
                    // The url extra is taken straight from cb.h5 with no check for empty or null.
                    Intent intentW = createLaunchIntent(pushMsg, context);
                    intentW.putExtra("push_flag", "NOTIFICATION_WEBVIEW");
                    intentW.putExtra("url", pushMsg.cb.h5);
                    intentW.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentW.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, intentW, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case 900030:
                    Intent intentE = createLaunchIntent(pushMsg, context);
                    intentE.putExtra("push_flag", "NOTIFICATION_EVENT");
                    // Cases 900030 and 900031 both pass cb.acId and differ only in push_flag.
                    intentE.putExtra("acId", pushMsg.cb.acId);
                    intentE.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentE.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent.getActivity(context, id, intentE, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
                case 900031:
                    Intent intentElh = createLaunchIntent(pushMsg, context);
                    intentElh.putExtra("push_flag", "NOTIFICATION_EVENT_LIVE_HOME");
                    intentElh.putExtra("acId", pushMsg.cb.acId);
                    intentElh.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentElh.putExtra("tag_push_name", 1000);
                    pendingIntent = PendingIntent
                            .getActivity(context, id, intentElh, PendingIntent.FLAG_UPDATE_CURRENT);
                    break;
            }
            // Any exception from setting the intent or posting is caught and dropped, so it never
            // reaches the handler or the main thread's looper.
            try {
                notice.contentIntent = (pendingIntent);
                // Cancelling first removes an earlier notification with this id, so each push type
                // shows at most one notification from this code.
                notificationManager.cancel(id);
                notificationManager.notify(id, notice);
            } catch (Exception e) {
            }
        }
    }

    /**
     * builder模式，构建Notification对象
     */
    private Notification buildNotification(PushMsg pushMsg, Context context) {
        // Called on PushCallbackRunnable's worker thread, and from showNotification only when that
        // is given null. The large icon is loaded synchronously inside this call.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The push's tl field becomes the title and mc the body text.
        builder.setContentTitle(pushMsg.tl).setContentText(pushMsg.mc);
        builder.setLargeIcon(loadLargeIcon(pushMsg, context)).setWhen(System.currentTimeMillis());
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setOngoing(false); // true时，notification不可删除
        // This sets vibration as the only default; sound is OR-ed into the defaults after build,
        // depending on a preference.
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setSmallIcon(R.drawable.aboutus_logo);
        Notification notice = builder.build();
        // icon and flags are written on the built object directly, after the builder is done.
        notice.icon = R.drawable.aboutus_logo;
        notice.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动取消通知
        // NOTIFICATION_SOUND defaults to true, so sound stays on until that preference is
        // explicitly set to false.
        if (PrefsUtil.getBoolean(PrefsUtil.NOTIFICATION_SOUND, true)) {
            notice.defaults |= Notification.DEFAULT_SOUND;
        }

        return notice;
    }

    /**
     * 得到圆角矩形bitmap，失败时返回原图
     */
    private Bitmap toRoundBitmap(Bitmap bitmap) {
        try {
            // The output is a new ARGB_8888 bitmap of the same size; the alpha channel is what
            // lets the corners become transparent.
            Bitmap roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(roundBitmap);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            paint.setAntiAlias(true);
            // Clears the canvas to fully transparent, so pixels outside the rounded shape stay
            // empty.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff000000);
            // Draws an opaque shape with 8-pixel corner radii as the mask. Under SRC_IN only the
            // mask's alpha matters, not its color.
            canvas.drawRoundRect(rectF, 8.0f, 8.0f, paint);
            // 只保留圆角矩形内的原图部分
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // With SRC_IN, source pixels survive only where the mask is opaque; a 100x100 avatar
            // keeps its size and loses its four 8-pixel corners.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
            bitmap = roundBitmap;
        } catch (Exception e) {
        }
        // If anything above throws, bitmap still points to the input, so callers get the unrounded
        // image rather than null.
        return bitmap;
    }

    /**
     * 获取图片资源
     */
    private Bitmap loadLargeIcon(PushMsg pushMsg, Context context) {
        // Produces the large icon from the push's icon path or from the app logo, and always sends
        // the result through toRoundBitmap.
        Bitmap bitmap = null;
        try {
            // A missing cb is treated the same as a missing icon, so the logo is used.
            String icon = pushMsg.cb == null ? null : pushMsg.cb.icon;
            if (TextUtils.isEmpty(icon)) {
                // 没有取到icon地址的情况下 使用默认的logo
                Drawable drawable = context.getResources().getDrawable(R.drawable.aboutus_logo);
                // Renders the logo drawable at its intrinsic size. A non-opaque drawable needs
                // ARGB_8888 to keep its alpha, while an opaque one fits in RGB_565.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
            } else {
                String url = "";
                // uk must parse as an int. A NumberFormatException is caught below, leaving bitmap
                // null so the logo fallback takes over.
                int uk = Integer.parseInt(pushMsg.cb.uk);
                LogUtil.verbose("pushmessage getNetBitmap uk :: " + uk);
                // uk 0 and 2 use the big image path and 1 the huge one; any other value matches no
                // case and keeps the initial url.
                switch (uk) {
                    case 0:
                        url = "https://img.cdn.example/big/" + pushMsg.cb.icon;
                        break;
                    case 1:
                        url = "https://img.cdn.example/huge/" + pushMsg.cb.icon;
                        break;
                    case 2:
                        url = "https://img.cdn.example/big/" + pushMsg.cb.icon;
                        break;
                }
                // 加载网络图片
                bitmap = ImageLoader.loadBitmap(context, url);
                LogUtil.verbose("pushmessage getNetBitmap url :: " + url);
            }
        } catch (Exception e) {
            Logger.error("Exception:" + e.getMessage());
        }
        // Covers both an icon load that returned null and any exception above, so the logo
        // normally stands in.
        if (bitmap == null) {
            // 取不到头像的情况下，用logo
            Drawable drawable = context.getResources().getDrawable(R.drawable.aboutus_logo);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }

        // Both the downloaded avatar and the logo get rounded corners.
        if (bitmap != null) {
            // 圆角的bitmap
            return toRoundBitmap(bitmap);
        } else {
            return bitmap;
        }
    }

    /**
     * actionid --> notificationId
     * 
     * @param actionId
     * @return
     */

    private int mapActionToNotificationId(int actionId) {

        // 0 means no notification. PushCallbackRunnable skips an id of 0, which covers mt 10 and
        // every value outside 1–9 and 11–31.
        int notificationId = 0;
        // mt 1–9 map to 900000–900008 (899999 + mt), mt 11 to 900009, and mt 12–31 to 900000 + mt;
        // for example, 2 gives 900001 and 22 gives 900022. Every non-zero result has a case in
        // showNotification.
        switch (actionId) {
            case 1:
                notificationId = 900000;
                break;
            case 2:
                notificationId = 900001;
                break;
            case 3:
                notificationId = 900002;
                break;
            case 4:
                notificationId = 900003;
                break;
            case 5:
                notificationId = 900004;
                break;
            case 6:
                notificationId = 900005;
                break;
            case 7:
                notificationId = 900006;
                break;
            case 8:
                notificationId = 900007;
                break;
            case 9:
                notificationId = 900008;
                break;
            // 11 breaks the 899999 + mt pattern and takes 900009, while mt 10 has no case and
            // yields 0.
            case 11:
                notificationId = 900009;
                break;
            // From 12 on the id is 900000 + mt, so 900010 and 900011 are never produced.
            case 12:
                notificationId = 900012;
                break;
            case 13:
                notificationId = 900013;
                break;
            case 14:
                notificationId = 900014;
                break;
            case 15:
                notificationId = 900015;
                break;
            case 16:
                notificationId = 900016;
                break;
            case 17:
                notificationId = 900017;
                break;
            case 18:
                notificationId = 900018;
                break;
            case 19:
                notificationId = 900019;
                break;
            case 20:
                notificationId = 900020;
                break;
            case 21:
                notificationId = 900021;
                break;
            case 22:
                notificationId = 900022;
                break;
            case 23:
                notificationId = 900023;
                break;
            case 24:
                notificationId = 900024;
                break;
            case 25:
                notificationId = 900025;
                break;
            case 26:
                notificationId = 900026;
                break;
            case 27:
                notificationId = 900027;
                break;
            case 28:
                notificationId = 900028;
                break;
            case 29:
                notificationId = 900029;
                break;
            case 30:
                notificationId = 900030;
                break;
            case 31:
                notificationId = 900031;
                break;
        }

        return notificationId;
    }


    /** Shows, on the main thread, a notification a PushCallbackRunnable built (what: its id). */
    static class ReceiverHandler extends Handler {
        /**
         * The receiver whose showNotification runs for each message, which also gives access to
         * its notificationManager field.
         */
        private final PushReceiver receiver;

        ReceiverHandler(PushReceiver receiver) {
            // With the main looper, handleMessage runs on the main thread, whichever thread sent
            // the message.
            super(Looper.getMainLooper());
            this.receiver = receiver;
        }

        @Override
        public void handleMessage(Message msg) {
            // obj is the three-element array from PushCallbackRunnable, ordered push,
            // notification, context; what carries the notification id. Changing that order on one
            // side breaks these casts.
            Object[] push = (Object[]) msg.obj;
            receiver.showNotification((PushMsg) push[0], msg.what, (Notification) push[1], (Context) push[2]);
        }
    }

    /** Builds a push's notification off the main thread (its large icon may come from the network). */
    static class PushCallbackRunnable implements Runnable {
        /**
         * The receiver supplies the mapping, the notification builder and the handler the result
         * is sent through.
         */
        private final PushReceiver receiver;
        private final PushMsg pushMsg;
        private final Context context;

        PushCallbackRunnable(PushReceiver receiver, PushMsg pushMsg, Context context) {
            this.receiver = receiver;
            this.pushMsg = pushMsg;
            this.context = context;
        }

        @Override
        public void run() {
            // cb.mt is read without a null check; processReceive starts this runnable only when cb
            // is non-null.
            int id = receiver.mapActionToNotificationId(pushMsg.cb.mt);
            // An id of 0 ends the thread with nothing built and nothing sent to the handler.
            if (id != 0) {
                Notification notice = receiver.buildNotification(pushMsg, context);
                // obtainMessage puts id in what and the array in obj, the layout ReceiverHandler's
                // cast expects.
                receiver.handler.obtainMessage(id, new Object[] { pushMsg, notice, context }).sendToTarget();
            }
        }
    }

    /**
     * The second receipt of a message id to the app's server; a failed one is kept for the next
     * push, an id already kept (interated) stays kept until it goes through.
     */
    static class MsgIdCallbackRunnable implements Runnable {
        /**
         * interated is true for ids resent from the kept list and false for the id of the current
         * push.
         */
        private final PushReceiver receiver;
        private final String msgid;
        private final boolean interated;

        MsgIdCallbackRunnable(PushReceiver receiver, String msgid, boolean interated) {
            this.receiver = receiver;
            this.msgid = msgid;
            this.interated = interated;
        }

        @Override
        public void run() {
            int code;
            try {
                // Posts to ApiConfig.baseUrl plus the callback path, one id per request and one
                // connection per thread.
                HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.baseUrl + "/a/n/push-callback.json")
                        .openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // The 15-second connect and read timeouts limit how long each receipt thread can
                // block on the network.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                // The body is a single form field, for example msgid=abc123. URL-encoding the id
                // keeps characters such as & or = from splitting the field.
                out.write(("msgid=" + URLEncoder.encode(msgid, "utf-8")).getBytes("utf-8"));
                out.close();
                // getResponseCode reads the HTTP status; only 200 counts as success in
                // updateMsgIdRecord.
                code = connection.getResponseCode();
                connection.disconnect();
            } catch (IOException e) {
                // -1 can never equal 200, so any IOException is recorded as a failed receipt.
                code = -1;
            }
            // A fresh id (interated false) always updates the list: 200 removes it, and anything
            // else appends it. A kept id updates only on 200, which removes it. A kept id that
            // fails again is left as it is.
            if (code == HttpURLConnection.HTTP_OK || !interated) {
                receiver.updateMsgIdRecord(msgid, code);
            }
        }
    }

    /** A saved client id stays saved; one the server did not take is saved again on its next delivery. */
    static class SaveGetuiIdListener implements SaveGetuiIdModel.SaveGetuiIdListener {
        SaveGetuiIdListener(PushReceiver receiver) {
        }

        @Override
        public void onSuccess() {
            LogUtil.debug("PushReceiver save-getui-id ok");
        }

        @Override
        public void onFailed() {
            // Clearing the stored id makes the next delivery of the same id differ from it, so
            // onReceive saves it again.
            ActionBarHelper.setClientId("");
        }
    }

    /**
     * Success side of the client-id error-log upload; it only logs the reply.
     */
    static class UploadLogListener implements Response.Listener<JSONObject> {
        UploadLogListener(PushReceiver receiver) {
        }

        @Override
        public void onResponse(JSONObject response) {
            // optInt gives -1 when the response has no int status field.
            LogUtil.debug("PushReceiver upload-log status " + response.optInt("status", -1));
        }
    }

    /**
     * Failure side of the same upload; the error is logged and nothing is retried.
     */
    static class UploadLogErrorListener implements Response.ErrorListener {
        UploadLogErrorListener(PushReceiver receiver) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.debug("PushReceiver upload-log failed " + error);
        }
    }
}
