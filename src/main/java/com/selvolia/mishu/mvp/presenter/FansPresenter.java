package com.selvolia.mishu.mvp.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrero.swift.activity.SwiftActivity;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.http.HttpRequest;
import com.calrero.swift.widget.xrecyclerview.XRecyclerView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.AddAttentionModel;
import com.selvolia.mishu.model.ActivityShareModel;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.model.ObtainAttentionModel;
import com.selvolia.mishu.mvp.view.FansView;
import com.selvolia.mishu.net.param.AddAttentionParam;
import com.selvolia.mishu.net.param.FansParam;
import com.selvolia.mishu.net.param.MineFansParam;
import com.selvolia.mishu.net.param.ObtainAttentionParam;
import com.selvolia.mishu.net.result.AddAttentionResult;
import com.selvolia.mishu.net.result.FansResult;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the people the user follows a page at a time (ObtainAttentionModel), and sends one of them
 * a chat message: a text, or a card the chat list reads by its extType (3 the user's own card, 6 a
 * candidate's card with its auth key, 7 a job). Made with the view alone (MineFansActivity), it
 * loads the user's fans into the view's list instead, all of them or those a keyword finds.
 */
public class FansPresenter {

	private final Context context;
	private final FansView view;
	private final List<ConnectionBaseDto> loaded = new ArrayList<ConnectionBaseDto>();
	private int currentPage;
	private boolean hasMore = true;

	/** MineFansActivity's list of the user's fans; null when the presenter serves the follows. */
	private FansPage fans;

	public FansPresenter(Context context, FansView view) {
		this.context = context;
		this.view = view;
	}

	public FansPresenter(final FansView view) {
		this((Context) view, view);
		fans = new FansPage(context, "/a/t/user/fans-page.json", false) {
			@Override
			void onEmpty() {
				view.refreshEmptyView();
			}
		};
	}

	/** Searching (true) for the fans whose name, title or company has the keyword, or all of them again. */
	public void search(boolean searching, String keyword) {
		fans.keyword = searching ? keyword : null;
		loadData();
	}

	/** The keyword was cleared: all the fans again, if a search showed some. */
	public void clearSearch() {
		if (isSearching()) {
			search(false, "");
		}
	}

	public boolean isSearching() {
		return fans.keyword != null;
	}

	/** The first page again. */
	public void loadData() {
		if (fans != null) {
			fans.load(view.getRecyclerView(), true);
			return;
		}
		currentPage = 0;
		loaded.clear();
		hasMore = true;
		loadMore();
	}

	/** The next page, while there is one. */
	public void loadMore() {
		if (fans != null) {
			fans.load(view.getRecyclerView(), false);
			return;
		}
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

	/**
	 * Fans (FansResult) a page at a time, from the newest, in a list that asks for the next page as
	 * it is scrolled to its end; a row opens the fan's page. New fans (followBack) have a button to
	 * follow them back (AddAttentionModel).
	 */
	abstract static class FansPage extends RecyclerView.Adapter<FansPage.Holder> implements XRecyclerView.LoadingListener {
		private final Context context;
		private final String path;
		private final boolean followBack;
		private final List<ConnectionBaseDto> rows = new ArrayList<ConnectionBaseDto>();
		private final List<Integer> followed = new ArrayList<Integer>();
		/** What the fans shown have in their name, title or company; null: all of them. */
		String keyword;
		private long lastOrderNum;
		private boolean hasMore = true;
		private XRecyclerView list;

		FansPage(Context context, String path, boolean followBack) {
			this.context = context;
			this.path = path;
			this.followBack = followBack;
		}

		/** There are no fans to show. */
		abstract void onEmpty();

		/** The first page (first) or the next one, into the list. */
		void load(XRecyclerView list, final boolean first) {
			if (this.list != list) {
				this.list = list;
				list.setAdapter(this);
				list.setLoadingListener(this);
			}
			if (first) {
				lastOrderNum = 0;
				hasMore = true;
			}
			if (!hasMore) {
				list.setNoMore(true);
				return;
			}
			new HttpRequest<Object, FansResult>(context).setUrl(ApiConfig.baseUrl + path)
					.setParam(followBack ? new FansParam(lastOrderNum) : new MineFansParam(lastOrderNum, keyword))
					.setCallback(new HttpRequest.ResponseCallback<FansResult>() {
						@Override
						public void onResponse(FansResult result) {
							FansPage.this.list.refreshComplete();
							if (!DensityUtil.isResponseOk(context, result) || result.data == null) {
								return;
							}
							if (first) {
								rows.clear();
							}
							if (result.data.datas != null) {
								rows.addAll(result.data.datas);
							}
							lastOrderNum = result.data.orderNum;
							hasMore = result.data.isHaveNext == 1;
							FansPage.this.list.setNoMore(!hasMore);
							notifyDataSetChanged();
							if (rows.isEmpty()) {
								onEmpty();
							} else {
								((SwiftActivity) context).hideView();
							}
						}

						@Override
						public void onErrorResponse(RequestError error) {
							FansPage.this.list.refreshComplete();
							ToastUtil.show(error.getMessage());
						}
					}, FansResult.class).execute();
		}

		@Override
		public void onRefresh() {
			load(list, true);
		}

		@Override
		public void onLoadMore() {
			load(list, false);
		}

		@Override
		public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person, parent, false));
		}

		@Override
		public void onBindViewHolder(Holder holder, int position) {
			final ConnectionBaseDto fan = rows.get(position);
			holder.name.setText(fan.name);
			holder.title.setText(fan.jobTitle + " | " + fan.companyName);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DensityUtil.openUserPage(context, fan.identityKind, fan.userId, fan.bvEcompId);
				}
			});
			holder.follow.setVisibility(followBack ? View.VISIBLE : View.GONE);
			boolean done = followed.contains(fan.userId);
			holder.follow.setText(done ? R.string.btn_text_has_attention : R.string.fans_follow);
			holder.follow.setEnabled(!done);
			holder.follow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AddAttentionModel(context).handleRequest(new AddAttentionParam(fan.userId, fan.userKind),
							new AddAttentionModel.AddAttentionListener() {
								@Override
								public void success(AddAttentionResult result) {
									followed.add(result.data.otherId);
									notifyDataSetChanged();
								}

								@Override
								public void failed() {
								}
							}, "/a/t/user/follow-user.json");
				}
			});
		}

		@Override
		public int getItemCount() {
			return rows.size();
		}

		static class Holder extends RecyclerView.ViewHolder {
			final TextView name;
			final TextView title;
			final Button follow;

			Holder(View view) {
				super(view);
				name = (TextView) view.findViewById(R.id.friend_name);
				title = (TextView) view.findViewById(R.id.friend_title);
				follow = (Button) view.findViewById(R.id.friend_relation);
			}
		}
	}
}
