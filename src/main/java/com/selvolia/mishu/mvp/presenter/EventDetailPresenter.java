package com.selvolia.mishu.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrero.swift.activity.SwiftActivity;
import com.calrero.swift.event.EventBus;
import com.calrero.swift.widget.cycleviewpager.BannerItem;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.CommonWebViewActivity;
import com.selvolia.mishu.activity.lpevent.EventAttentionAndSignUpListActivity;
import com.selvolia.mishu.activity.lpevent.EventsLiveHomeActivity;
import com.selvolia.mishu.activity.lpevent.PublishEventsActivity;
import com.selvolia.mishu.activity.video.AudienceActivity;
import com.selvolia.mishu.activity.video.NEVideoView;
import com.selvolia.mishu.callback.SubscribeCallback;
import com.selvolia.mishu.event.FeedPublishEvent;
import com.selvolia.mishu.event.OfficialEventPublishEvent;
import com.selvolia.mishu.feeds.CommentDto;
import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.feeds.LikeDto;
import com.selvolia.mishu.feeds.ShareDto;
import com.selvolia.mishu.model.EventDetailModel;
import com.selvolia.mishu.model.PublishFeedModel;
import com.selvolia.mishu.mvp.view.EventDetailView;
import com.selvolia.mishu.net.param.PublishEventFeedParam;
import com.selvolia.mishu.net.result.EventCommentResult;
import com.selvolia.mishu.net.result.EventDetailResult;
import com.selvolia.mishu.net.result.EventLikeResult;
import com.selvolia.mishu.net.result.EventShareResult;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Loads an event for EventDetailActivity and acts on its taps: the detail, then the list of the
 * chosen tab (0 shares, 1 likes, 2 comments) under the header.
 */
public class EventDetailPresenter implements SwiftActivity.Module {
	private static final int PAGE_SIZE = 20;

	private final EventDetailView view;
	private final Activity activity;
	private final EventDetailModel model;
	private final TabAdapter adapter = new TabAdapter();
	private EventDetailResult.EventDetailData eventData;

	public EventDetailPresenter(EventDetailView view) {
		this.view = view;
		this.activity = (Activity) view;
		model = new EventDetailModel(activity);
		model.setModelListener(new SubscribeCallback<EventDetailResult>() {
			@Override
			public void success(EventDetailResult result) {
				showDetail(result.data);
			}

			@Override
			public void failed() {
				EventDetailPresenter.this.view.hideLoadingView();
				EventDetailPresenter.this.view.showError();
			}
		});
	}

	/** Puts the header on the page and loads the event. */
	public void start() {
		view.getRecyclerView().setAdapter(adapter);
		refresh();
	}

	/** Loads the event of the page's (new) id. */
	public void reload() {
		eventData = null;
		refresh();
	}

	public void refresh() {
		model.loadEventDetail(view.getEventId());
	}

	final void showDetail(EventDetailResult.EventDetailData data) {
		view.hideLoadingView();
		// status 5: the event was deleted
		if (data == null || data.status == EventDetailResult.EVENT_STATE_DELETE) {
			eventData = null;
			view.showEmptyView();
			return;
		}
		boolean first = eventData == null;
		eventData = data;
		if (first) {
			view.setupVideo(data);
		}
		view.showEventDetail(data);
	}

	public EventDetailResult.EventDetailData getEventData() {
		return eventData;
	}

	/** The event's pictures as the banner's items. */
	public void setBannerImages(List<String> imgs) {
		if (imgs == null) {
			return;
		}
		List<BannerItem> items = new ArrayList<>();
		for (String img : imgs) {
			items.add(new BannerItem(img, null));
		}
		view.setBannerItems(items);
	}

	/**
	 * "yyyy-MM-dd HH:mm" of the start, and "至" the end when there is one (only its time on the same
	 * day).
	 */
	public String formatTimeRange(long startTime, long endTime) {
		String start = format("yyyy-MM-dd HH:mm", startTime);
		if (endTime <= 0) {
			return start;
		}
		String end = format("yyyy-MM-dd HH:mm", endTime);
		if (end.substring(0, 10).equals(start.substring(0, 10))) {
			end = end.substring(11);
		}
		return start + "至" + end;
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** The comments tab. */
	public int getDefaultSwitchPosition() {
		return 2;
	}

	/** Loads the list of the tab now chosen. */
	public void switchTab(int position) {
		long eventId = view.getEventId();
		if (position == 0) {
			model.loadShareData(eventId, 0, PAGE_SIZE, new SubscribeCallback<EventShareResult>() {
				@Override
				public void success(EventShareResult result) {
					List<String> rows = new ArrayList<>();
					for (ShareDto share : result.data.datas) {
						rows.add(share.getUserName());
					}
					showRows(0, rows);
				}
			});
		} else if (position == 1) {
			model.loadLikeData(eventId, 0, PAGE_SIZE, new SubscribeCallback<EventLikeResult>() {
				@Override
				public void success(EventLikeResult result) {
					List<String> rows = new ArrayList<>();
					for (LikeDto like : result.data.datas) {
						rows.add(like.getUserName());
					}
					showRows(1, rows);
				}
			});
		} else {
			model.loadCommentData(eventId, 0, PAGE_SIZE, new SubscribeCallback<EventCommentResult>() {
				@Override
				public void success(EventCommentResult result) {
					List<String> rows = new ArrayList<>();
					for (CommentDto comment : result.data.datas) {
						rows.add(comment.getUserName() + "：" + comment.getComment());
					}
					showRows(2, rows);
				}
			});
		}
	}

	/** A reply that comes after the user chose another tab is dropped. */
	final void showRows(int tab, List<String> rows) {
		if (view.getSwitchPosition() == tab) {
			adapter.rows = rows;
			adapter.notifyDataSetChanged();
		}
	}

	/** Sends a comment on the event; the comments tab shows it once the server took it. */
	public void sendComment(String comment) {
		model.sendComment(view.getEventId(), 0, comment, new SubscribeCallback<com.selvolia.mishu.net.result.EventAddCommentResult>() {
			@Override
			public void success(com.selvolia.mishu.net.result.EventAddCommentResult result) {
				view.resetCommentInput();
				if (eventData != null) {
					eventData.commentCnt++;
					view.renderShareInfo(eventData);
				}
				view.setSwitchPosition(2);
			}
		});
	}

	private final SubscribeCallback reloadOnSuccess = new SubscribeCallback() {
		@Override
		public void success(Object result) {
			refresh();
		}
	};

	public void signUp() {
		model.singupEvent(view.getEventId(), "", reloadOnSuccess);
	}

	public void follow() {
		model.attention(view.getEventId(), true, reloadOnSuccess);
	}

	/** Starts (true) or ends the event. */
	public void controlEvent(boolean start) {
		model.controlEvent(view.getEventId(), start, reloadOnSuccess);
	}

	public void onPraiseClick() {
		if (eventData != null) {
			model.praiseEvent(view.getEventId(), !eventData.liked, reloadOnSuccess);
		}
	}

	public void onCommentClick() {
		view.setSwitchPosition(2);
	}

	public void onSpreadClick() {
		view.setSwitchPosition(0);
	}

	/** The people signed up (list type 1) or following (2). */
	public void onSignUpClick() {
		openList(1);
	}

	public void onAttentionClick() {
		openList(2);
	}

	private void openList(int listType) {
		Intent intent = new Intent(activity, EventAttentionAndSignUpListActivity.class);
		intent.putExtra("flag_event_id", view.getEventId());
		intent.putExtra("flag_list_type", listType);
		open(intent);
	}

	/** The event's feeds (which send their own posts). */
	public void onDynamicClick() {
		EventBus.getDefault().unregister(this);
		open(new Intent(activity, EventsLiveHomeActivity.class)
				.putExtra("flag_event_id", view.getEventId()));
	}

	/** Posts a feed on the event: the publish page hands the post back here to go out. */
	public void publishDynamic() {
		if (eventData != null) {
			EventBus.getDefault().register(this);
			open(new Intent(activity, PublishEventsActivity.class)
					.putExtra("publish_events_name", eventData.title)
					.putExtra("publish_events_official", eventData.amOfficialUser)
					.putExtra("publish_events", true));
		}
	}

	public void onEventMainThread(OfficialEventPublishEvent event) {
		publish(event.param);
	}

	public void onEventMainThread(FeedPublishEvent event) {
		publish(event.param);
	}

	/** The post written from this page's button goes out for this event; the page then shows it. */
	private void publish(PublishEventFeedParam param) {
		EventBus.getDefault().unregister(this);
		param.activityId = view.getEventId();
		new PublishFeedModel(activity).sendImageToServer(param, new PublishFeedModel.PublishFeedListener() {
			@Override
			public void success(FeedDto feed) {
				refresh();
			}

			@Override
			public void failed() {
				ToastUtil.show(activity, activity.getString(R.string.events_publish_failed));
			}
		});
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
	}

	/** The live room of the event. */
	public void enterLive() {
		if (eventData != null) {
			open(new Intent(activity, AudienceActivity.class)
					.putExtra("extra_video_url", eventData.liveUrl)
					.putExtra("extra_video_title", eventData.title)
					.putExtra("extra_islive", true)
					.putExtra("extra_start_time", eventData.startTime)
					.putExtra("extra_end_time", eventData.endTime));
		}
	}

	public void onOrganisersClick() {
		if (eventData != null) {
			DensityUtil.openUserPage(activity, eventData.identityKind, eventData.organizerId, eventData.bvEcompId);
		}
	}

	public void onDomainClick() {
		if (eventData != null && !TextUtils.isEmpty(eventData.link)) {
			open(new Intent(activity, CommonWebViewActivity.class).putExtra("redirectUrl", eventData.link));
		}
	}

	/** The address on a map. */
	public void onAddressClick() {
		if (eventData != null && !TextUtils.isEmpty(eventData.addr)) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(eventData.addr))));
		}
	}

	/** Shares the event's title and link. */
	public void showMoreMenu(View anchor) {
		if (eventData != null) {
			Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, eventData.title + (TextUtils.isEmpty(eventData.link) ? "" : " " + eventData.link));
			activity.startActivity(Intent.createChooser(send, null));
		}
	}

	private void open(Intent intent) {
		activity.startActivity(intent);
		ActivityTransitionUtil.applyTransition(activity);
	}

	/** Where the video plays now, in ms. */
	public long getCurrentPosition() {
		View video = activity.findViewById(R.id.video_view);
		return video instanceof NEVideoView ? ((NEVideoView) video).getCurrentPosition() : 0;
	}

	/** "mm:ss", or "H:mm:ss" from an hour on. */
	public String formatTime(long millis) {
		long s = millis / 1000;
		return s >= 3600 ? String.format(Locale.CHINA, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
				: String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
	}

	/** The rows of the chosen tab under the header. */
	static class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		List<String> rows = new ArrayList<>();

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			TextView row = (TextView) android.view.LayoutInflater.from(parent.getContext())
					.inflate(R.layout.event_detail_tab_item, parent, false);
			return new RecyclerView.ViewHolder(row) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((TextView) holder.itemView).setText(rows.get(position));
		}

		@Override
		public int getItemCount() {
			return rows.size();
		}
	}
}
