package com.selvolia.mishu.mvp.presenter;

import android.content.Context;

import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.feeds.Feeds;
import com.selvolia.mishu.model.MediaModel;
import com.selvolia.mishu.mvp.view.MinePageView;
import com.selvolia.mishu.net.param.UserParam;
import com.selvolia.mishu.net.result.MinePageResult;
import com.selvolia.mishu.util.ToastUtil;

import java.util.ArrayList;

/**
 * Loads a home page through MediaModel (the user's own with my-home, another user's with
 * detail) and fills the page: the card, the introduction, the tags, the background, the topics,
 * the jobs count, the relation and the visitors; another user's page also gets their newest feed
 * unless it is private, and whether the viewer hides their feeds.
 */
public class MinePagePresenter implements MediaModel.MediaListener {
	private final Context context;
	private final MinePageView view;
	private final MediaModel model;
	private MinePageResult.MinePageDto minePageDto;
	private boolean mine = true;
	private long userId;

	public MinePagePresenter(Context context, MinePageView view) {
		this.context = context;
		this.view = view;
		this.model = new MediaModel(context);
	}

	/** The user's own page. */
	public void loadData() {
		loadData(true, 0);
	}

	public void loadData(boolean mine, long userId) {
		this.mine = mine;
		this.userId = userId;
		if (mine) {
			model.doMyThread(this);
		} else {
			model.doOtherThread(new UserParam(userId), this);
			model.getMediaSetting(new UserParam(userId), this);
		}
	}

	/** Loads the page shown again. */
	public void refreshData() {
		loadData(mine, userId);
	}

	/** The page loaded last, or null before. */
	public MinePageResult.MinePageDto getMinePageDto() {
		return minePageDto;
	}

	/** How the page speaks of its user: 她 for a woman (sexCode 2), 他 otherwise. */
	public String getPronoun() {
		return minePageDto != null && "2".equals(minePageDto.sexCode) ? "她" : "他";
	}

	@Override
	public void success(MinePageResult.MinePageDto dto) {
		minePageDto = dto;
		view.setUserInfo(dto.photo, dto.name, dto.title, dto.dqName, dto.company, String.valueOf(dto.fansCnt));
		view.setSummary(dto.selfIntro);
		view.setTags(String.valueOf(dto.tagsCnt), dto.tags);
		view.setBackground(dto);
		view.setTopics(dto.topicDtos);
		view.setFeedCount(dto.cJobCount);
		if (mine) {
			view.setVisitors(dto.newVistorCnt, dto.vistors);
			return;
		}
		view.setTopicCount(dto.connectionRelationType);
		if (dto.feedsIsInPrivacy == 1) {
			view.setFeeds(new ArrayList<FeedDto>(), 1, null, 0);
		} else {
			// the model's page argument is the param's first field, the user whose feeds come
			model.initDynamicFeedsMessage((int) userId, this);
		}
	}

	@Override
	public void failed(String msg) {
		ToastUtil.show(context, msg);
	}

	@Override
	public void success(Feeds data) {
		view.setFeeds(data.getDatas() == null ? new ArrayList<FeedDto>() : data.getDatas(), 0, null,
				minePageDto == null ? 0 : minePageDto.feedsCnt);
	}

	@Override
	public void success(boolean hidden) {
		view.setLoading(hidden);
	}
}
