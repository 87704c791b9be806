/*
 * Pages through the server's contact list and, for each contact whose local conversation has no
 * messages, saves a placeholder text message into that conversation. One RequestBuilder and one
 * HistoryChatParam are created on the first call and then reused; the response callback calls
 * getHistoryChatData again while more pages remain. After the last page, all conversations are
 * reloaded. PrefsUtil records true for any reply with data and false on a network error.
 */
package com.selvolia.mishu.model;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.util.CollectionUtils;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.net.param.HistoryChatParam;
import com.selvolia.mishu.net.result.HistoryChatResult;
import com.selvolia.mishu.util.PrefsUtil;

import java.util.List;

/**
 * 历史聊天相关model
 * 
 */
public class HistoryChatModel {

	private RequestBuilder<HistoryChatResult> mNetWork;

	HistoryChatParam mParam;

	/**
	 * 获取历史聊天数据
	 */
	public void getHistoryChatData() {
		// mNetWork and mParam are created together here, so every later call, including the ones
		// made from the callback, shares the same param and its pageNo.
		if (mNetWork == null) {
			mParam = new HistoryChatParam();
			mNetWork = new RequestBuilder<HistoryChatResult>(
					LPApplication.getContext()).callback(
					new RequestBuilder.Callback<HistoryChatResult>() {

						@Override
						public void onResponse(HistoryChatResult data) {
							if (data != null && data.data != null) {
								List<HistoryChatResult.Data.ContactForm> datas = data.data.datas;
								if (!CollectionUtils.isEmpty(data.data.datas)) {
									for (int i = 0; i < datas.size(); i++) {
										HistoryChatResult.Data.ContactForm contact = datas.get(i);
										if(contact != null){
											EMConversation con = EMChatManager.getInstance()
													.getConversation(contact.emId);
											// Only empty conversations get the placeholder;
											// contacts that already have local messages are left
											// untouched.
											if (con != null
													&& con.getMsgCount() == 0) {
												EMMessage msg = EMMessage
														.createSendMessage(EMMessage.Type.TXT);
												msg.setAttribute(
														"extType",
														101);
												msg.setAttribute(
														"historyChat",
														"点击继续沟通");

												// The placeholder carries the contact's lastMTime,
												// not the current time.
												msg.setMsgTime(contact.lastMTime);

												msg.addBody(new TextMessageBody(
														"点击继续沟通"));
												msg.setReceipt(contact.emId);
												EMChatManager.getInstance()
														.saveMessage(msg, false);
											}
										}
										
									}
								}
								// A value of 1 sends another request; any other value ends paging
								// and reloads all conversations.
								if (data.data.isHaveNext == 1) {
									getHistoryChatData();
									mParam.pageNo++;
								} else {
									// 第一次取完所有数据之后，load所有会话，进行最后一条消息数据赋值
									EMChatManager.getInstance()
											.loadAllConversations();
								}
								PrefsUtil.saveFlag("HistoryChatModel",
										true);
							}
						}

						@Override
						public void onErrorResponse(RequestError error) {
							PrefsUtil.saveFlag("HistoryChatModel",
									false);
						}
					}, HistoryChatResult.class).url(
					ApiConfig.baseUrl + "/a/t/im/contact-list.json");
		}
		if (mParam != null) {
			mNetWork.param(mParam);
			mNetWork.execute();
		}
	}

	
}
