/*
 * Turns push-service broadcasts into status-bar notifications and records the push binding.
 * onReceive routes each broadcast by its action. A bind result goes to handleBaiduResponse, which
 * stores the binding ids in preferences and sends the push user id to the server. A pushed message
 * goes to processReceive, which parses it either as a PushMsg or as an older messagetype object. A
 * PushMsg is shown through buildNotification and showNotification with a custom layout; if it
 * carries a sender picture, PushNotificationTask downloads it off the main thread and then calls
 * showNotification again with the finished notification. A messagetype object is shown through
 * sendNotification with a plain title and text, and both paths map the message type to a fixed
 * notification ID through mapNotificationId.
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
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.model.PushMsg;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.DateFormatter;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
	/**
	 * Fetched from the system on first use by showNotification or sendNotification, then reused by
	 * later calls on the same receiver instance.
	 */
	private NotificationManager notificationManager;
	/**
	 * Created lazily by processReceive and reused for later messages handled by the same instance.
	 */
	private Gson gson;
	private String userId = "";
	private boolean enabled = false;

	/**
	 * Without a user token, only the bind result is handled: binding still completes while logged
	 * out, but pushed messages and click callbacks are dropped. With a token, the intent action
	 * tells apart messages, bind results and click callbacks. Any exception thrown inside that try
	 * is dropped, so a malformed message produces no notification and no crash.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		Logger.debug("PushMessageReceiver onReceive intent :: " + intent.getAction());

		if (TextUtils.isEmpty(ActionBarHelper.getUserToken())) {
			if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
				// The bind result arrives as three extras: method; error_msg, an int that defaults
				// to 0 when absent, which handleBaiduResponse reads as success; and content, a
				// byte array turned into a String with the platform default charset.
				handleBaiduResponse(context, "bccsclient.action.RESPONSE", intent.getStringExtra("method"), intent.getIntExtra("error_msg", 0), new String(intent.getByteArrayExtra("content")));
			}
		} else {
			try {
				if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
					/**
					 * 推送消息
					 */
					// 推消息的自定义key，value的json串
					String message = intent.getExtras().getString("message_string");
					// message_string holds the JSON text of the push; processReceive works out
					// which of the two payload formats it is.
					processReceive(message, context);
				} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) { /**
																										 * 百度推送返回的动作
																										 */
					handleBaiduResponse(context, "bccsclient.action.RESPONSE", intent.getStringExtra("method"), intent.getIntExtra("error_msg", 0), new String(intent.getByteArrayExtra("content")));
				} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
					/**
					 * 通知被点击时的回调
					 */
					Logger.debug("PushMessageReceiver onReceive ACTION_RECEIVER_NOTIFICATION_CLICK ");
					// 推消息的标题和内容
					String title = intent.getStringExtra("notification_title");
					String contentString = intent.getStringExtra("notification_content");
				}

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns true only when the top activity of the first running task belongs to this app's
	 * package. It decides whether answer pushes are counted in analytics, and it shapes the click
	 * intent of some legacy notifications.
	 */
	private boolean isAppInForeground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// An empty task list counts as not in the foreground.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ComponentName componentInfo = tasks.get(0).topActivity;
		String currentPackageName = componentInfo.getPackageName();
		Logger.info("currentPackageName :: " + currentPackageName);
		// The emptiness check comes first so that a null package name gives false instead of a
		// call on null.
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
			return true;
		}
		return false;
	}

	/**
	 * Only a successful bind, meaning method method_bind with errorCode 0, does anything; other
	 * methods and error codes fall through without effect. The action argument is checked against
	 * the same constant both callers pass in, and any exception is dropped by the outer catch.
	 */
	private void handleBaiduResponse(Context context, String action, String method, int errorCode, String content) {
		Logger.debug("PushMessageReceiver onReceive intent :: " + action);

		try {
			if ("bccsclient.action.RESPONSE".equals(action)) {
				if ("method_bind".equals(method)) {
					/**
					 * 绑定
					 */
					if (errorCode == 0) { /** 绑定成功 */
						String appId;
						String channelId;
						String userId;
						// All three start empty so that a failed parse below leaves empty strings
						// rather than nulls; those values are still written to preferences further
						// down.
						appId = channelId = userId = "";
						try {
							JSONObject jsonContent = NBSJSONObjectInstrumentation.init(content);
							// content must be a JSON object whose response_params object holds
							// appid, channel_id and user_id. getString throws on a missing key,
							// which skips the rest of this block, setPushBound included. Values
							// read before the failing key keep what was read.
							final JSONObject respons = jsonContent.getJSONObject("response_params");
							appId = respons.getString("appid");
							channelId = respons.getString("channel_id");
							userId = respons.getString("user_id");
							Logger.debug("pushmessage baidu 百度推送   user_id :: " + userId);
							if (errorCode == 0) {
								// Reached only after all three ids were read, so push is marked
								// bound only for a complete bind response.
								ListViewUtils.setPushBound(context, true);
							}
							Logger.info("pushmessage userIdFromServer :: " + userId);
						} catch (final JSONException e) {
						}

						// A final copy of the id taken before the request. An empty id, for
						// example after a parse failure, skips the server call entirely.
						final String userIdFromServer = userId;

						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
						if (!TextUtils.isEmpty(userIdFromServer)) {
							HashMap<String, Object> stringParams = new HashMap<String, Object>();
							stringParams.put("b_id", userIdFromServer);
							Logger.debug("PushMessageReceiver onReceive intent :: LPHttpApi.updateBaiduUserId");
							// Sends the push user id as b_id. Both listeners only log the outcome,
							// so a failed upload is not retried here, and the bound flag set above
							// stays true.
							ApiClient.request("/a/t/push/save-baidu-id.json", stringParams, new BaiduUserIdCallback(this), new BaiduUserIdErrorListener(this));
						}

						// 保存绑定信息
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("appid", appId);
						editor.putString("channel_id", channelId);
						editor.putString("user_id", userId);
						// commit writes synchronously and returns a success flag, which is ignored
						// here.
						editor.commit();
					}
				}
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Returns the download address for the sender picture, or null in these cases: no PushMsg, no
	 * cb, an empty icon, a uk other than 0, 1 or 2, or a uk that does not parse as an integer. For
	 * example, uk "1" with icon "a.jpg" gives the huge folder plus a.jpg, while uk "0" or "2"
	 * gives the big folder. buildNotification treats null as nothing to download.
	 */
	private String getIconUrl(final PushMsg pushMsg) {
		String iconUrl = null;
		if (pushMsg == null) {
			return iconUrl;
		}
		String icon = pushMsg.cb == null ? null : pushMsg.cb.icon;
		if (TextUtils.isEmpty(icon)) {
			return iconUrl;
		}
		try {
			// A null or non-numeric uk makes parseInt throw; the catch below then lets the
			// still-null iconUrl be returned.
			switch (Integer.parseInt(pushMsg.cb.uk)) {
				case 0:
					iconUrl = "http://image0.static-cdn.example/big/" + pushMsg.cb.icon;
					break;
				case 1:
					iconUrl = "http://image0.static-cdn.example/huge/" + pushMsg.cb.icon;
					break;
				case 2:
					iconUrl = "http://image0.static-cdn.example/big/" + pushMsg.cb.icon;
					break;
				default:
					break;
			}
			Logger.debug("pushmessage getNetBitmap url :: " + iconUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iconUrl;
	}

	/**
	 * Tries the PushMsg format first and falls back to the messagetype format only when Gson fails
	 * or the result has no cb. The two formats lead to different display paths: PushMsg uses the
	 * custom layout in showNotification, messagetype uses plain text in sendNotification.
	 */
	private void processReceive(String message, Context context) {
		Logger.debug("pushmessage processReceive message :: " + message);
		if (gson == null) {
			gson = new Gson();
		}
		try {
			// fromJson returns null for a null or empty message and throws JsonParseException for
			// text that is not a JSON object of this shape; both outcomes send control to the
			// messagetype parse below.
			PushMsg pushMsg = gson.fromJson(message, PushMsg.class);
			// any JSON object parses as a PushMsg: one without cb is of the messagetype format
			if (pushMsg != null && pushMsg.cb != null) {
				// The notification ID comes from cb.mt. An mt that mapNotificationId does not know
				// maps to 0, which showNotification posts under ID 0 with no click intent.
				showNotification(pushMsg, mapNotificationId(pushMsg.cb.mt), null, context);
				// Returning here keeps the fallback parse from running on a message that was
				// already shown.
				return;
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		// 不是PushMsg格式时按messagetype格式解析
		try {
			// Reached for JSON without cb and for text that Gson rejected. Non-JSON text makes
			// this throw, and the catch below only logs it.
			JSONObject jsonOne = NBSJSONObjectInstrumentation.init(message);
			// The opt getters never throw. A missing messagetype gives 0, which maps to ID 0 and
			// matches no branch in sendNotification, so nothing is shown. A missing messagecontent
			// gives an empty string.
			int messagetype = jsonOne.optInt("messagetype");
			String messagecontentString = jsonOne.optString("messagecontent");
			JSONObject baiduPushParamData = jsonOne.optJSONObject("baiduPushParamData");
			int questionId = 0;
			int answerId = 0;
			// answerId and questionId stay 0 when baiduPushParamData is absent; only the 900005
			// branch of sendNotification reads them.
			if(baiduPushParamData != null){
				answerId = baiduPushParamData.optInt("answerId");
				questionId = baiduPushParamData.optInt("questionId");
			}
			sendNotification(messagecontentString, mapNotificationId(messagetype), answerId, questionId, context);

		} catch (Exception e) {
			Logger.debug("pushmessage processReceive Exception :: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Posts a PushMsg notification under notificationId and expects pushMsg.cb to be non-null,
	 * which processReceive checks. In the picture case it runs twice. First it runs from
	 * processReceive with a null notification: buildNotification starts a download and returns
	 * null, so this method returns early. Then it runs from PushNotificationTask with the finished
	 * notification. Each case sends an in-app broadcast, mostly logs an analytics event, and
	 * builds the activity intent opened on tap.
	 */
	private void showNotification(PushMsg pushMsg, int notificationId, Notification notification, Context context) {
		Logger.debug("pushmessage showNotification notificationId pushMsg :: " + pushMsg.toString());
		Logger.debug("pushmessage showNotification notificationId :: " + notificationId);
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (notification == null) {
			// buildNotification either returns a ready notification or starts an asynchronous
			// download and returns null.
			notification = buildNotification(pushMsg, context);
		}
		if (notification == null) {
			// A null result here means PushNotificationTask will finish the notification and call
			// this method again.
			return;
		}
		PendingIntent pendingIntent = null;
		Intent pushIntent;
		// IDs without a case here, including 0 from an unknown mt, leave pendingIntent null, so
		// the notification is posted but opens nothing when tapped.
		switch (notificationId) {
			case 900000:/** 添加人脉 */
				// An action-only intent is broadcast right away so that receivers inside the app
				// hear of the push before any tap; the variable is then reused for the activity
				// intent.
				pushIntent = new Intent();
				pushIntent.setAction("NOTIFICATION_CONNECTION_ID");
				context.sendBroadcast(pushIntent);
				MobclickAgent.onEvent(context, "push_friends", context.getString(R.string.umeng_common_push_addconnection));
				// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP
				// brings an existing TabHomeFragmentActivity forward and removes activities above
				// it. The extras reach that activity when the notification is tapped.
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_user_id", pushMsg.cb.uid);
				pushIntent.putExtra("push_user_kind", pushMsg.cb.uk);
				pushIntent.putExtra("push_flag", "NOTIFICATION_CONNECTION_ID");
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1000);
				// Using notificationId as the request code gives each type its own PendingIntent.
				// FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same code, so
				// an older notification of this type opens with the newest extras.
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900001:/** 猎头私信 */
				pushIntent = new Intent();
				pushIntent.setAction("NOTIFICATION_MESSAGE_ID");
				context.sendBroadcast(pushIntent);
				Logger.info("pushmessage sendBroadcast NOTIFICATION_MESSAGE_ID");
				MobclickAgent.onEvent(context, "push_selvolia_letter", context.getString(R.string.umeng_common_push_selvolia_letter));
				pushIntent = new Intent();
				pushIntent.setClass(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_user_id", pushMsg.cb.uid);
				pushIntent.putExtra("push_user_name", pushMsg.cb.name);
				pushIntent.putExtra("target_user_kind", 2);/** 猎头 */
				pushIntent.putExtra("push_flag", "NOTIFICATION_MESSAGE_ID");
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1001);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				// Stores the time this message arrived, in milliseconds since the epoch, under a
				// preference key specific to this type.
				PrefsUtil.putLong(PrefsUtil.LAST_SELVOLIA_LETTER_TIME, System.currentTimeMillis());
				break;
			case 900002:/** 公司私信 */
				pushIntent = new Intent();
				pushIntent.setAction("NOTIFICATION_COMPANY_MESSAGE_ID");
				context.sendBroadcast(pushIntent);
				Logger.info("pushmessage sendBroadcast NOTIFICATION_COMPANY_MESSAGE_ID");
				MobclickAgent.onEvent(context, "push_company_letter", context.getString(R.string.umeng_common_push_company_letter));
				pushIntent = new Intent();
				pushIntent.setClass(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_user_id", pushMsg.cb.uid);
				pushIntent.putExtra("push_user_name", pushMsg.cb.name);
				pushIntent.putExtra("target_user_kind", 1);/** 公司 */
				pushIntent.putExtra("push_flag", "NOTIFICATION_COMPANY_MESSAGE_ID");
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1001);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				PrefsUtil.putLong(PrefsUtil.LAST_COMPANY_LETTER_TIME, System.currentTimeMillis());
				break;
			case 900003:/** 猎头查看简历 */
				pushIntent = new Intent();
				pushIntent.setAction("NOTIFICATION_VIEWRESUME_ID");
				context.sendBroadcast(pushIntent);
				Logger.info("pushmessage sendBroadcast NOTIFICATION_MESSAGE_ID");
				MobclickAgent.onEvent(context, "push_selvolia_see_resume", context.getString(R.string.umeng_common_push_selvolia_see));
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "NOTIFICATION_VIEWRESUME_ID");
				pushIntent.putExtra("tag_push_name", 1003);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900004:/** 系统信息 */
				MobclickAgent.onEvent(context, "push_system_msg", context.getString(R.string.umeng_common_push_system_msg));
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1004);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900005:/** 问答回答 */
				// The analytics event is logged only when the app is not in the foreground; the
				// notification itself is built either way.
				if (!isAppInForeground(context)) {
					MobclickAgent.onEvent(context, "push_answer_detail", context.getString(R.string.umeng_common_push_answer_detail));
				}
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "NOTIFICATION_QUESTION_ANSWER_PUSH_ID");
				pushIntent.putExtra("answer_id", pushMsg.cb.answerId);
				pushIntent.putExtra("question_id", pushMsg.cb.questionId);
				pushIntent.putExtra("tag_push_name", 1005);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900006:/** 公司查看简历 */
				pushIntent = new Intent();
				pushIntent.setAction("NOTIFICATION_HR_VIEWRESUME_ID");
				context.sendBroadcast(pushIntent);
				MobclickAgent.onEvent(context, "push_company_see_resume", context.getString(R.string.umeng_common_push_company_see));
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "NOTIFICATION_HR_VIEWRESUME_ID");
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1006);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900007:/** 猎头应聘进展 */
				pushIntent = new Intent();
				pushIntent.setAction("NOTIFICATION_SELVOLIA_YINGPIN_PROCESS_PUSH_ID");
				context.sendBroadcast(pushIntent);
				MobclickAgent.onEvent(context, "push_selvolia_yingpin_jinzhan", context.getString(R.string.umeng_common_push_selvolia_yingpinjinzhan));
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_user_id", pushMsg.cb.uid);
				// YINGPIN_JOB_IDS is a comma-terminated list of job ids. For example, stored "5,"
				// and jid 7 become "5,7,". The id is appended only when the stored text does not
				// already contain it, so repeated pushes for one job add it once.
				String strYingpinFlag = PrefsUtil.getString(PrefsUtil.YINGPIN_JOB_IDS, "");
				if (!strYingpinFlag.contains("" + pushMsg.cb.jid)) {
					strYingpinFlag = strYingpinFlag + pushMsg.cb.jid + ",";
					PrefsUtil.putString(PrefsUtil.YINGPIN_JOB_IDS, strYingpinFlag);
				}
				pushIntent.putExtra("push_flag", "NOTIFICATION_SELVOLIA_YINGPIN_PROCESS_PUSH_ID");
				pushIntent.putExtra("tag_push_name", 1007);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900008:/** 公司应聘进展 */
				pushIntent = new Intent();
				pushIntent.setAction("NOTIFICATION_HR_YINGPIN_PROCESS_PUSH_ID");
				context.sendBroadcast(pushIntent);
				MobclickAgent.onEvent(context, "push_company_yingpin_jinzhan", context.getString(R.string.umeng_common_push_company_yingpinjinzhan));
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "NOTIFICATION_HR_YINGPIN_PROCESS_PUSH_ID");
				strYingpinFlag = PrefsUtil.getString(PrefsUtil.YINGPIN_JOB_IDS, "");
				if (!strYingpinFlag.contains("" + pushMsg.cb.jid)) {
					strYingpinFlag = strYingpinFlag + pushMsg.cb.jid + ",";
					PrefsUtil.putString(PrefsUtil.YINGPIN_JOB_IDS, strYingpinFlag);
				}
				pushIntent.putExtra("tag_push_name", 1008);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900009:/** C to C信息 */
				pushIntent = new Intent();
				pushIntent.setAction("NOTIFICATION_C_TO_C_MESSAGE_PUSH_ID");
				context.sendBroadcast(pushIntent);
				Logger.info("pushmessage sendBroadcast NOTIFICATION_C_TO_C_MESSAGE_PUSH_ID");
				MobclickAgent.onEvent(context, "push_c_to_c", context.getString(R.string.umeng_common_push_c_to_c));
				pushIntent = new Intent();
				pushIntent.setClass(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_user_id", pushMsg.cb.uid);
				pushIntent.putExtra("target_user_kind", 0);/** C to C */
				pushIntent.putExtra("push_flag", "NOTIFICATION_C_TO_C_MESSAGE_PUSH_ID");
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1002);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900012:/** 动态信息 */
				Logger.debug("pushmessage NOTIFICATION_FEED_PUSH_ID showNotification  : 0 ");
				pushIntent = new Intent();
				pushIntent.setAction("NOTIFICATION_FEED_PUSH_ID");
				context.sendBroadcast(pushIntent);
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "NOTIFICATION_FEED_PUSH_ID");
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1000);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				Logger.debug("pushmessage NOTIFICATION_FEED_PUSH_ID showNotification  : 1 ");
				break;
			case 900013:// 新注册的好友
				pushIntent = new Intent();
				pushIntent.setAction("NEW_ZHUCE_FRIEND_PUSH_ID");
				context.sendBroadcast(pushIntent);
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_user_id", pushMsg.cb.uid);
				pushIntent.putExtra("push_user_kind", pushMsg.cb.uk);
				pushIntent.putExtra("push_flag", "NEW_ZHUCE_FRIEND_PUSH_ID");
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1000);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900014:// C2C推荐职位
				// Stores the arrival time under the shared job-message key, which the 900017,
				// 900018 and 900019 cases also write.
				PrefsUtil.putLong(PrefsUtil.LAST_JOB_MESSAGE_TIME, System.currentTimeMillis());
				pushIntent = new Intent();
				pushIntent.setAction("MESSAGE_C2CJOB_TUIJIAN");
				context.sendBroadcast(pushIntent);
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "MESSAGE_C2CJOB_TUIJIAN");
				pushIntent.putExtra("cb_jid", pushMsg.cb.jid);
				pushIntent.putExtra("cb_jk", pushMsg.cb.jk);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1000);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900015:// C2C职位简历
				PrefsUtil.putLong(PrefsUtil.LAST_JOB_MESSAGE_TIME, System.currentTimeMillis());
				pushIntent = new Intent();
				pushIntent.setAction("MESSAGE_C2CJOB_RESUME");
				context.sendBroadcast(pushIntent);
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "MESSAGE_C2CJOB_RESUME");
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1000);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900016:// 消息中心
				PrefsUtil.putLong(PrefsUtil.LAST_MESSAGE_CENTER_TIME, System.currentTimeMillis());
				pushIntent = new Intent();
				pushIntent.setAction("MESSAGE_CENTRER");
				context.sendBroadcast(pushIntent);
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "MESSAGE_CENTRER");
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1000);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900017:// 消息中心职位未通过
				PrefsUtil.putLong(PrefsUtil.LAST_JOB_MESSAGE_TIME, System.currentTimeMillis());
				pushIntent = new Intent();
				pushIntent.setAction("MESSAGE_CENTRER_JOB_UNPASS");
				context.sendBroadcast(pushIntent);
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "MESSAGE_CENTRER_JOB_UNPASS");
				pushIntent.putExtra("cb_jid", pushMsg.cb.jid);
				pushIntent.putExtra("cb_jk", pushMsg.cb.jk);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1000);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900018:// 推荐职位
				PrefsUtil.putLong(PrefsUtil.LAST_JOB_MESSAGE_TIME, System.currentTimeMillis());
				pushIntent = new Intent();
				pushIntent.setAction("MESSAGE_PUSH_B_POSITION");
				context.sendBroadcast(pushIntent);
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "MESSAGE_PUSH_B_POSITION");
				pushIntent.putExtra("cb_jid", pushMsg.cb.jid);
				pushIntent.putExtra("cb_jk", pushMsg.cb.jk);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1000);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900019:// 认证标签
				PrefsUtil.putLong(PrefsUtil.LAST_JOB_MESSAGE_TIME, System.currentTimeMillis());
				pushIntent = new Intent();
				pushIntent.setAction("MESSAGE_PUSH_RENZHENG_TAG");
				context.sendBroadcast(pushIntent);
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "MESSAGE_PUSH_RENZHENG_TAG");
				pushIntent.putExtra("cb_jid", pushMsg.cb.jid);
				pushIntent.putExtra("cb_jk", pushMsg.cb.jk);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1000);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;

			case 900020:// 通道新面试邀请
				pushIntent = new Intent();
				pushIntent.setAction("TONGDAO_XMS_TAG");
				context.sendBroadcast(pushIntent);
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "TONGDAO_XMS_TAG");
				pushIntent.putExtra("cb_jid", pushMsg.cb.jid);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1000);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 900021:// 新的访问
				pushIntent = new Intent();
				pushIntent.setAction("NEW_VISITE_TAG");
				context.sendBroadcast(pushIntent);
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "NEW_VISITE_TAG");
				pushIntent.putExtra("cb_jid", pushMsg.cb.jid);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				pushIntent.putExtra("tag_push_name", 1000);
				pendingIntent = PendingIntent.getActivity(context, notificationId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
		}
		// Cancelling and then notifying with the same ID means each type shows at most one
		// notification here, the newest replacing the last.
		notification.contentIntent = pendingIntent;
		notificationManager.cancel(notificationId);
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Starts PushNotificationTask to download imagePath. The task holds this receiver and, once
	 * the download finishes, calls back into roundBitmap, loadIcon and showNotification. It is run
	 * through the instrumentation's execute wrapper with the path as its single parameter.
	 */
	public void fetchNotificationIcon(final int notificationId, final PushMsg pushMsg, final Context context, final String imagePath) {
		PushNotificationTask task = new PushNotificationTask(this, context, pushMsg, notificationId);
		String[] params = { imagePath };
		if (!(task instanceof AsyncTask)) {
			task.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
		}
	}

	/**
	 * 生成Notification
	 * 
	 * @param pushMsg
	 * @param context
	 */
	private Notification buildNotification(PushMsg pushMsg, Context context) {

		// Set through the public notification fields: the default drawable as small icon,
		// auto-cancel so a tap removes the notification, and the default sound unless the
		// NOTIFICATION_SOUND preference is false. The preference counts as true when it is unset.
		final Notification notification = new Notification();

		notification.icon = R.drawable.share_default_icon; // 通知图标
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if (PrefsUtil.getBoolean(PrefsUtil.NOTIFICATION_SOUND, true)) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		// The custom layout has icon, title, content and time views; the same layout and view ids
		// are filled by PushNotificationTask.onPostExecute.
		final RemoteViews pushMsgContentView = new RemoteViews(context.getPackageName(), R.layout.push_notification);
		String url = getIconUrl(pushMsg);
		// With no address, the icon is empty or uk names no folder, so loadIcon ends up drawing
		// the default drawable and rounding it.
		if (TextUtils.isEmpty(url)) {
			pushMsgContentView.setImageViewBitmap(R.id.notification_icon, loadIcon(pushMsg, context));
			pushMsgContentView.setTextViewText(R.id.title, pushMsg.tl);
			pushMsgContentView.setTextViewText(R.id.content, pushMsg.mc);
			pushMsgContentView.setTextViewText(R.id.time, DateFormatter.currentTime());
			notification.contentView = pushMsgContentView;
		} else {
			// With an address, the rest moves to PushNotificationTask, which rebuilds this layout
			// with the downloaded picture. Returning null tells showNotification to stop for now.
			fetchNotificationIcon(mapNotificationId(pushMsg.cb.mt), pushMsg, context, url);
			return null;
		}
		return notification;
	}

	/**
	 * Draws an opaque black rounded rectangle, corner radius 8 px, on a transparent canvas of the
	 * same size, then draws the source with SRC_IN. SRC_IN keeps source pixels only where the
	 * rectangle was drawn, so the four corners become transparent. A 96 by 96 picture stays 96 by
	 * 96 with 8 px rounded corners. Any exception returns the input bitmap unchanged.
	 */
	private Bitmap roundBitmap(Bitmap bitmap) {
		try {
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
			final float roundPx = 8;
			paint.setAntiAlias(true);
			// Every pixel starts fully transparent, so the area outside the rounded rectangle
			// stays clear after SRC_IN.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
			final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawBitmap(bitmap, src, rect, paint);
			bitmap = output;
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * Returns a rounded bitmap. It is the default drawable when cb or its icon is empty; otherwise
	 * it is the picture loaded synchronously from the folder chosen by uk, with 0 and 2 meaning
	 * big and 1 meaning huge. A failed load, a non-numeric uk, or any other uk leaves bitmap null
	 * and falls through to the default drawable below.
	 */
	private Bitmap loadIcon(PushMsg pushMsg, Context context) {
		Bitmap bitmap = null;
		try {
			String icon = pushMsg.cb == null ? null : pushMsg.cb.icon;
			if (TextUtils.isEmpty(icon)) {
				final Resources resources = context.getResources();
				Drawable drawable = resources.getDrawable(R.drawable.share_default_icon);
				// ARGB_8888 keeps any transparency in the drawable; an opaque drawable uses
				// RGB_565, which stores 2 bytes per pixel instead of 4.
				final Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
				bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
				Canvas canvas = new Canvas(bitmap);
				// Bounds equal to the intrinsic size make the drawable fill the new bitmap
				// exactly.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				drawable.draw(canvas);

			} else {
				int uk = Integer.parseInt(pushMsg.cb.uk);
				Logger.debug("pushmessage getNetBitmap uk :: " + uk);
				switch (uk) {
					case 0:
						Logger.debug("pushmessage getNetBitmap url :: http://image0.static-cdn.example/big/" + pushMsg.cb.icon);
						// loadImageSync blocks the calling thread until the image is loaded or
						// loading fails.
						bitmap = ImageLoader.getInstance().loadImageSync("http://image0.static-cdn.example/big/" + pushMsg.cb.icon);
						break;
					case 1:
						Logger.debug("pushmessage getNRetBitmap url :: http://image0.static-cdn.example/huge/" + pushMsg.cb.icon);
						bitmap = ImageLoader.getInstance().loadImageSync("http://image0.static-cdn.example/huge/" + pushMsg.cb.icon);
						break;
					case 2:
						Logger.debug("pushmessage getNetBitmap url :: http://image0.static-cdn.example/big/" + pushMsg.cb.icon);
						bitmap = ImageLoader.getInstance().loadImageSync("http://image0.static-cdn.example/big/" + pushMsg.cb.icon);
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Covers both an exception above and a load that returned null, so one default path serves
		// every failure.
		if (bitmap == null) {
			final Resources resources = context.getResources();
			Drawable drawable = resources.getDrawable(R.drawable.share_default_icon);
			final Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}

		if (bitmap != null) {
			bitmap = roundBitmap(bitmap);
		}
		return bitmap;
	}

	/**
	 * Shows a notification for the messagetype format, where only plain text is known. The title
	 * is the app name, message serves as both ticker and text, and the small icon is the default
	 * drawable. Each branch broadcasts its in-app action, logs analytics, and sets the tap intent.
	 * IDs with no branch here post nothing: 0 for unknown types, and those for message types 12 to
	 * 21.
	 */
	private void sendNotification(String message, int notificationId, int answerId, int questionId, Context context) {
		Logger.debug("pushmessage sendNotification notificationId :: " + notificationId + " mNM :: " + notificationManager);
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (notificationId == 900000) {/** 添加人脉 */
			Intent pushIntent = new Intent();
			pushIntent.setAction("NOTIFICATION_CONNECTION_ID");
			context.sendBroadcast(pushIntent);
			MobclickAgent.onEvent(context, "push_friends", context.getString(R.string.umeng_common_push_addconnection));
			Notification notification = new Notification(R.drawable.share_default_icon, /* 通知氨泡的小图标 */
					message, System.currentTimeMillis());
			pushIntent = new Intent(context, TabHomeFragmentActivity.class);
			pushIntent.putExtra("from", "push");
			pushIntent.putExtra("push_flag", "NOTIFICATION_CONNECTION_ID");
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pushIntent.putExtra("tag_push_name", 1000);

			// Unlike showNotification, this path uses small fixed request codes rather than the
			// notification ID to keep the PendingIntents of different types apart.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			setLatestEventInfo(notification, context, context.getResources().getString(R.string.app_name), message, contentIntent);
			// Auto-cancel removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 点击清除按钮或点击通知后，状态烂中的该条通知消息会消失，但仍然能收到这条消息记录。
			notificationManager.cancel(notificationId);
			notificationManager.notify(notificationId, notification);
		} else if (notificationId == 900002) {/** 接收到公司私信消息时 */
			Intent pushIntent = new Intent();
			pushIntent.setAction("NOTIFICATION_COMPANY_MESSAGE_ID");
			context.sendBroadcast(pushIntent);
			Logger.info("pushmessage sendBroadcast NOTIFICATION_COMPANY_MESSAGE_ID");
			MobclickAgent.onEvent(context, "push_company_letter", context.getString(R.string.umeng_common_push_company_letter));
			Notification notification = new Notification(R.drawable.share_default_icon, /* 通知氨泡的小图标 */
					message, System.currentTimeMillis());
			pushIntent = new Intent();
			if (!isAppInForeground(context)) {
				pushIntent.setClass(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "NOTIFICATION_COMPANY_MESSAGE_ID");
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pushIntent.putExtra("tag_push_name", 1001);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 1, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			setLatestEventInfo(notification, context, context.getResources().getString(R.string.app_name), message, contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 点击清除按钮或点击通知后，状态烂中的该条通知消息会消失，但仍然能收到这条消息记录。
			notificationManager.cancel(900001);
			notificationManager.notify(900001, notification);
		}
		else if (notificationId == 900001) {/** 接收到猎头私信消息时 */
			Intent pushIntent = new Intent();
			pushIntent.setAction("NOTIFICATION_MESSAGE_ID");
			context.sendBroadcast(pushIntent);
			Logger.info("pushmessage sendBroadcast NOTIFICATION_MESSAGE_ID");
			MobclickAgent.onEvent(context, "push_selvolia_letter", context.getString(R.string.umeng_common_push_selvolia_letter));
			Notification notification = new Notification(R.drawable.share_default_icon, /* 通知氨泡的小图标 */
					message, System.currentTimeMillis());
			pushIntent = new Intent();
			if (!isAppInForeground(context)) {
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "NOTIFICATION_MESSAGE_ID");
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pushIntent.putExtra("tag_push_name", 1001);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 1, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			setLatestEventInfo(notification, context, context.getResources().getString(R.string.app_name), message, contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 点击清除按钮或点击通知后，状态烂中的该条通知消息会消失，但仍然能收到这条消息记录。
			notificationManager.cancel(900001);
			notificationManager.notify(900001, notification);

		} else if (notificationId == 900009) {/** 接收到在C to C消息 */
			Intent pushIntent = new Intent();
			pushIntent.setAction("NOTIFICATION_C_TO_C_MESSAGE_PUSH_ID");
			context.sendBroadcast(pushIntent);
			Logger.info("pushmessage sendBroadcast NOTIFICATION_C_TO_C_MESSAGE_PUSH_ID");
			MobclickAgent.onEvent(context, "push_c_to_c", context.getString(R.string.umeng_common_push_c_to_c));
			Notification notification = new Notification(R.drawable.share_default_icon, /* 通知氨泡的小图标 */
					message, System.currentTimeMillis());
			pushIntent = new Intent();
			if (!isAppInForeground(context)) {
				pushIntent = new Intent(context, TabHomeFragmentActivity.class);
				pushIntent.putExtra("from", "push");
				pushIntent.putExtra("push_flag", "NOTIFICATION_C_TO_C_MESSAGE_PUSH_ID");
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			pushIntent.putExtra("tag_push_name", 1002);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 2, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			setLatestEventInfo(notification, context, context.getResources().getString(R.string.app_name), message, contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 点击清除按钮或点击通知后，状态烂中的该条通知消息会消失，但仍然能收到这条消息记录。
			notificationManager.cancel(900002);
			notificationManager.notify(900002, notification);

		} else if (notificationId == 900003) {/** 猎头查看简历时 */

			Intent pushIntent = new Intent();
			pushIntent.setAction("NOTIFICATION_VIEWRESUME_ID");
			context.sendBroadcast(pushIntent);
			Logger.info("pushmessage sendBroadcast NOTIFICATION_MESSAGE_ID");
			MobclickAgent.onEvent(context, "push_selvolia_see_resume", context.getString(R.string.umeng_common_push_selvolia_see));
			Notification notification = new Notification(R.drawable.share_default_icon, /* 通知氨泡的小图标 */
					message, System.currentTimeMillis());
			pushIntent = new Intent(context, TabHomeFragmentActivity.class);
			pushIntent.putExtra("from", "push");
			pushIntent.putExtra("push_flag", "NOTIFICATION_VIEWRESUME_ID");
			pushIntent.putExtra("tag_push_name", 1003);
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 3, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			setLatestEventInfo(notification, context, context.getResources().getString(R.string.app_name), message, contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 点击清除按钮或点击通知后，状态烂中的该条通知消息会消失，但仍然能收到这条消息记录。
			notificationManager.cancel(900003);
			notificationManager.notify(900003, notification);

		} else if (notificationId == 900004) {/** 系统信息 */
			MobclickAgent.onEvent(context, "push_system_msg", context.getString(R.string.umeng_common_push_system_msg));
			Notification notification = new Notification(R.drawable.share_default_icon, /* 通知氨泡的小图标 */
					message, System.currentTimeMillis());

			Intent pushIntent = new Intent(context, TabHomeFragmentActivity.class);
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pushIntent.putExtra("tag_push_name", 1004);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 4, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			setLatestEventInfo(notification, context, context.getResources().getString(R.string.app_name), message, contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 点击清除按钮或点击通知后，状态烂中的该条通知消息会消失，但仍然能收到这条消息记录。
			notificationManager.cancel(900004);
			notificationManager.notify(900004, notification);
		} else if (notificationId == 900005) {/** 问题回答时 */
			if (!isAppInForeground(context)) {
				MobclickAgent.onEvent(context, "push_answer_detail", context.getString(R.string.umeng_common_push_answer_detail));
			}
			Notification notification = new Notification(R.drawable.share_default_icon, /* 通知氨泡的小图标 */
					message, System.currentTimeMillis());
			Intent pushIntent = new Intent(context, TabHomeFragmentActivity.class);
			pushIntent.putExtra("from", "push");
			pushIntent.putExtra("push_flag", "NOTIFICATION_QUESTION_ANSWER_PUSH_ID");
			pushIntent.putExtra("tag_push_name", 1005);
			// These values come from baiduPushParamData in processReceive, and are 0 when that
			// object was missing.
			pushIntent.putExtra("answer_id", answerId);
			pushIntent.putExtra("question_id", questionId);
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 5, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			setLatestEventInfo(notification, context, context.getResources().getString(R.string.app_name), message, contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 点击清除按钮或点击通知后，状态烂中的该条通知消息会消失，但仍然能收到这条消息记录。
			notificationManager.cancel(900005);
			notificationManager.notify(900005, notification);

		} else if (notificationId == 900006) {/** 公司查看简历时 */
			Intent pushIntent = new Intent();
			pushIntent.setAction("NOTIFICATION_HR_VIEWRESUME_ID");
			context.sendBroadcast(pushIntent);
			MobclickAgent.onEvent(context, "push_company_see_resume", context.getString(R.string.umeng_common_push_company_see));
			Notification notification = new Notification(R.drawable.share_default_icon, /* 通知氨泡的小图标 */
					message, System.currentTimeMillis());
			pushIntent = new Intent(context, TabHomeFragmentActivity.class);
			pushIntent.putExtra("from", "push");
			pushIntent.putExtra("push_flag", "NOTIFICATION_HR_VIEWRESUME_ID");
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pushIntent.putExtra("tag_push_name", 1006);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 6, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			setLatestEventInfo(notification, context, context.getResources().getString(R.string.app_name), message, contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 点击清除按钮或点击通知后，状态烂中的该条通知消息会消失，但仍然能收到这条消息记录。
			notificationManager.cancel(900006);
			notificationManager.notify(900006, notification);

		} else if (notificationId == 900007) {/** 猎头应聘进展 */
			Intent pushIntent = new Intent();
			pushIntent.setAction("NOTIFICATION_SELVOLIA_YINGPIN_PROCESS_PUSH_ID");
			context.sendBroadcast(pushIntent);
			MobclickAgent.onEvent(context, "push_selvolia_yingpin_jinzhan", context.getString(R.string.umeng_common_push_selvolia_yingpinjinzhan));
			Notification notification = new Notification(R.drawable.share_default_icon, /* 通知氨泡的小图标 */
					message, System.currentTimeMillis());
			pushIntent = new Intent(context, TabHomeFragmentActivity.class);
			pushIntent.putExtra("from", "push");
			pushIntent.putExtra("push_flag", "NOTIFICATION_SELVOLIA_YINGPIN_PROCESS_PUSH_ID");
			pushIntent.putExtra("tag_push_name", 1007);
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 7, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			setLatestEventInfo(notification, context, context.getResources().getString(R.string.app_name), message, contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 点击清除按钮或点击通知后，状态烂中的该条通知消息会消失，但仍然能收到这条消息记录。
			notificationManager.cancel(900007);
			notificationManager.notify(900007, notification);

		} else if (notificationId == 900008) {/** 公司应聘进展 */
			Intent pushIntent = new Intent();
			pushIntent.setAction("NOTIFICATION_HR_YINGPIN_PROCESS_PUSH_ID");
			context.sendBroadcast(pushIntent);
			MobclickAgent.onEvent(context, "push_company_yingpin_jinzhan", context.getString(R.string.umeng_common_push_company_yingpinjinzhan));
			Notification notification = new Notification(R.drawable.share_default_icon, /* 通知氨泡的小图标 */
					message, System.currentTimeMillis());
			pushIntent = new Intent(context, TabHomeFragmentActivity.class);
			pushIntent.putExtra("from", "push");
			pushIntent.putExtra("push_flag", "NOTIFICATION_HR_YINGPIN_PROCESS_PUSH_ID");
			pushIntent.putExtra("tag_push_name", 1008);
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 8, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			setLatestEventInfo(notification, context, context.getResources().getString(R.string.app_name), message, contentIntent);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// 点击清除按钮或点击通知后，状态烂中的该条通知消息会消失，但仍然能收到这条消息记录。
			notificationManager.cancel(900008);
			notificationManager.notify(900008, notification);

		}
	}

	/**
	 * Maps a server message type to a notification ID. Types 1 to 9 give 900000 + n - 1, so 4
	 * gives 900003; 11 gives 900009; 12 to 21 give 900000 + n, so 14 gives 900014. Type 10 and any
	 * other value give 0. These IDs are the switch keys in showNotification and sendNotification,
	 * so a new type needs an entry here and a branch there.
	 */
	private int mapNotificationId(int messageType) {
		int newNotificationId;
		switch (messageType) {
			case 1:// 添加人脉
				newNotificationId = 900000;
				break;
			case 2:// 新猎头私信.
				newNotificationId = 900001;
				break;
			case 3:// 新公司私信.
				newNotificationId = 900002;
				break;
			case 4:// 新的猎头查看简历.
				newNotificationId = 900003;
				break;
			case 5:// 系统消息.
				newNotificationId = 900004;
				break;
			case 6:// 问答的回答
				newNotificationId = 900005;
				break;
			case 7:// 新的公司查看简历
				newNotificationId = 900006;
				break;
			case 8:// 猎头应聘进展.
				newNotificationId = 900007;
				break;
			case 9:// 公司应聘进展.
				newNotificationId = 900008;
				break;
			case 11:// C to C
				newNotificationId = 900009;
				break;
			case 12:// 新的动态信息
				newNotificationId = 900012;
				break;
			case 13:// 新注册的好友
				newNotificationId = 900013;
				break;
			case 14:// C2C推荐职位
				newNotificationId = 900014;
				break;
			case 15:// C2C职位简历
				newNotificationId = 900015;
				break;
			case 16:// 消息中心
				newNotificationId = 900016;
				break;
			case 17:// 职位未通过
				newNotificationId = 900017;
				break;
			case 18:// 推荐职位
				newNotificationId = 900018;
				break;
			case 19:// 认证标签
				newNotificationId = 900019;
				break;
			case 20:// 通道新面试邀请
				newNotificationId = 900020;
				break;
			case 21:// 新的访问
				newNotificationId = 900021;
				break;
			default:// 其他类型
				newNotificationId = 0;
				break;
		}
		return newNotificationId;
	}

	/**
	 * Notification.setLatestEventInfo, which API 23 took away: the title, text and click of the
	 * notification.
	 */
	private static void setLatestEventInfo(Notification notification, Context context, CharSequence title, CharSequence text,
			PendingIntent contentIntent) {
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.contentIntent = contentIntent;
	}

	/** The server took the Baidu push id. */
	static class BaiduUserIdCallback implements Response.Listener<JSONObject> {
		BaiduUserIdCallback(PushMessageReceiver receiver) {
		}

		@Override
		public void onResponse(JSONObject response) {
			// A response without a status field logs -1.
			Logger.debug("pushmessage save-baidu-id status :: " + response.optInt("status", -1));
		}
	}

	static class BaiduUserIdErrorListener implements Response.ErrorListener {
		BaiduUserIdErrorListener(PushMessageReceiver receiver) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The failure is only logged; the ids already stored in preferences and the bound flag
			// are left as they are.
			Logger.debug("pushmessage save-baidu-id failed :: " + error);
		}
	}

	/** Loads the sender's picture, then shows the push's notification with it (the default icon when it fails). */
	static class PushNotificationTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Held so the task can call back into the receiver's icon helpers and showNotification
		 * once the picture arrives.
		 */
		private final PushMessageReceiver receiver;
		private final Context context;
		private final PushMsg pushMsg;
		private final int notificationId;

		PushNotificationTask(PushMessageReceiver receiver, Context context, PushMsg pushMsg, int notificationId) {
			this.receiver = receiver;
			this.context = context;
			this.pushMsg = pushMsg;
			this.notificationId = notificationId;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			try {
				return ImageLoader.getInstance().loadImageSync(urls[0]);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap icon) {
			Notification notification = new Notification();
			notification.icon = R.drawable.share_default_icon;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			if (PrefsUtil.getBoolean(PrefsUtil.NOTIFICATION_SOUND, true)) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.push_notification);
			// A downloaded picture is only rounded. On null, loadIcon tries the same address again
			// synchronously for uk 0, 1 or 2 and draws the default drawable if that also yields
			// nothing.
			view.setImageViewBitmap(R.id.notification_icon, icon != null ? receiver.roundBitmap(icon) : receiver.loadIcon(pushMsg, context));
			view.setTextViewText(R.id.title, pushMsg.tl);
			view.setTextViewText(R.id.content, pushMsg.mc);
			view.setTextViewText(R.id.time, DateFormatter.currentTime());
			notification.contentView = view;
			receiver.showNotification(pushMsg, notificationId, notification, context);
		}
	}
}
