package com.selvolia.mishu.mvp.view;

import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.model.UserTagDto;
import com.selvolia.mishu.net.result.MinePageResult;
import com.selvolia.mishu.net.result.UserTopicResult;

import java.util.ArrayList;
import java.util.List;

/** A home page (mine or another user's) as MinePagePresenter fills it. */
public interface MinePageView {

	/** The avatar's path, the name, the job title, the region, the company and the fans count. */
	void setUserInfo(String icon, String name, String position, String beInContact, String company, String fans);

	void setSummary(String summary);

	/** The title (the tag count) over the user's skill tags. */
	void setTags(String title, List<UserTagDto> tags);

	/** The work and education background. */
	void setBackground(MinePageResult.MinePageDto minePageDto);

	void setTopics(List<UserTopicResult.UserTopic> topics);

	/** The relation with the page's user (2 friends, 1 request sent, 3 request received, 0 none). */
	void setTopicCount(int count);

	/** The count of the user's connection jobs. */
	void setFeedCount(int count);

	/** The user's newest feeds: from 0 shown, 1 kept private; totalCnt a count text or null, total the feeds count. */
	void setFeeds(ArrayList<FeedDto> feedList, int from, String totalCnt, int total);

	/** Whether the viewer hides the user's feeds. */
	void setLoading(boolean isLoading);

	/** The visitors of the last day and their count. */
	void setVisitors(int count, List<MinePageResult.BaseUserDto> visitors);
}
