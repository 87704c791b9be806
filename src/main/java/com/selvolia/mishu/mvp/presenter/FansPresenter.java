package com.selvolia.mishu.mvp.presenter;

import android.content.Context;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.model.ActivityShareModel;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.model.ObtainAttentionModel;
import com.selvolia.mishu.mvp.view.FansView;
import com.selvolia.mishu.net.param.ObtainAttentionParam;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the people the user follows a page at a time (ObtainAttentionModel), and sends one of them
 * a chat message: a text, or a card the chat list reads by its extType (3 the user's own card, 6 a
 * candidate's card with its auth key, 7 a job).
 */
public class FansPresenter {

	private final Context context;
	private final FansView view;
	private final List<ConnectionBaseDto> loaded = new ArrayList<ConnectionBaseDto>();
	private int currentPage;
	private boolean hasMore = true;

	public FansPresenter(Context context, FansView view) {
		this.context = context;
		this.view = view;
	}

	/** The first page again. */
	public void loadData() {
		currentPage = 0;
		loaded.clear();
		hasMore = true;
		loadMore();
	}

	/** The next page, while there is one. */
	public void loadMore() {
		if (!hasMore) {
			view.onLoadSuccess(loaded, 0);
			return;
		}
		new ObtainAttentionModel(context).doThread(new ObtainAttentionParam(currentPage),
				new ObtainAttentionModel.ObtainAttentionListener() {
					@Override
					public void success(List<ConnectionBaseDto> datas, int isHaveNext) {
						currentPage++;
						hasMore = isHaveNext == 1;
						loaded.addAll(datas);
						view.onLoadSuccess(new ArrayList<ConnectionBaseDto>(loaded), hasMore ? loaded.size() : 0);
					}

					@Override
					public void failed(String msg) {
						ToastUtil.show(msg);
						view.onLoadFailed();
					}
				});
	}

	/** Recommends a candidate to the person: the user's own card, or with an auth key the card of the candidate replyUserId. */
	public void requestRecommend(int userId, String name, String authKey, int replyUserId) {
		if (authKey == null || authKey.length() == 0) {
			send(userId, "[名片]", 3, "{\"fromUserId\":" + ActionBarHelper.getUserId() + "}");
		} else {
			send(userId, "[简历]", 6, "{\"authKey\":\"" + authKey + "\",\"userInfo\":{\"userId\":" + replyUserId + "}}");
		}
	}

	public void shareJob(int userId, String name, int jobId, String jobKind) {
		send(userId, "[职位]", 7, "{\"jobId\":" + jobId + ",\"jobKind\":\"" + jobKind + "\"}");
	}

	public void sendMessage(int userId, String content, String name) {
		send(userId, content, 0, null);
	}

	public void shareTopic(int userId, String name, String topicName, String topicDesc, String img, long topicId) {
		send(userId, "#" + topicName + "# " + topicDesc, 0, null);
	}

	/** Tells the person picked about toUserName, in a text naming them. */
	public void recommendTo(ConnectionBaseDto connectBean, String toUserName) {
		send(connectBean.userId, "推荐" + toUserName + "给你认识", 0, null);
	}

	public void shareActivity(ActivityShareModel activityModel, ConnectionBaseDto connectBean) {
		send(connectBean.userId, "[活动] " + activityModel.activityTitle, 0, null);
	}

	/** The message goes into the conversation with the person's chat account, then out. */
	private void send(int userId, String text, int extType, String extBody) {
		String chatUser = BitmapUtil.getBoundChatUser(userId);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		if (extType > 0) {
			message.setAttribute("extType", extType);
			message.setAttribute("extBody", extBody);
		}
		message.setReceipt(chatUser);
		EMChatManager.getInstance().getConversation(chatUser).addMessage(message);
		EMChatManager.getInstance().sendMessage(message);
		view.onSendFinished();
	}
}
