/*
 * Picks the friends and notice groups to remind about a feed post and hands them back to the
 * caller. onCreate wires the header, side bar and team tag layout, and reads the caller's earlier
 * choices from the extras. On resume the action bar is built, and while no friend adapter exists,
 * loadData fetches friends (from the cache or the server) and the group tags. The nested callbacks
 * work through package-visible activity fields: the friend callbacks fill, sort and show the
 * multi-select list, and the team callback builds one tag view per group. The done button packs
 * the checked friends and tags, split by type, into the result.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolia.mishu.sortlist.CharacterParser;
import com.calrero.swift.widget.sortlist.SideBar;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.FriendAdapter;
import com.selvolia.mishu.adapter.LetterComparator;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.model.JobTitleDto;
import com.selvolia.mishu.model.TeamTagBean;
import com.selvolia.mishu.model.UserCategoryDto;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.LogUtil;
import com.selvolia.mishu.widget.FlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvolia.mishu.util.ToastUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Picks friends to notify for a feed post, using a multi-select, letter-sorted friend list under a
 * team-tag header.
 */
public class SelectTeamForFeedActivity extends BaseActivity implements
		View.OnClickListener, FlowLayout.FlowLayoutListener {

	/**
	 * Used only to parse the cached friend list; the server callbacks create their own Gson.
	 */
	Gson jsonParser = new Gson();

	ListView listView;
	View headView;
	FriendAdapter friendAdapter;

	TextView msgText;
	TextView emptyText;
	Button reloadButton;

	/**
	 * Replaced, not appended to, by every load. LetterChangeListener indexes into it, so it must
	 * stay the same sorted list that was given to the adapter.
	 */
	List<ConnectionBaseDto> friendList = new ArrayList<ConnectionBaseDto>();
	List<UserCategoryDto> categoryList = new ArrayList<UserCategoryDto>();
	/**
	 * tagList holds every tag shown in the team layout and selectedTags the checked ones. Both are
	 * cleared on each team response, so a reload rebuilds them rather than adding duplicates.
	 */
	List<TeamTagBean> tagList = new ArrayList<TeamTagBean>();
	ArrayList<TeamTagBean> selectedTags = new ArrayList<TeamTagBean>();
	/**
	 * jobTitleList and categoryList come from the server; jobTitles and categoryDtos below come
	 * from the caller and only decide which tags start checked.
	 */
	List<JobTitleDto> jobTitleList = new ArrayList<JobTitleDto>();

	Animation showAnimation;
	Animation goneAnimation;
	SideBar sideBar;
	// 汉字转换成拼音的类
	private CharacterParser characterParser;

	LetterComparator letterComparator;

	private TextView dialogText;

	EditText keywordEdit;

	private RelativeLayout teamLayout;// 团队布局
	FlowLayout teamFlowLayout;// 团队Item容器
	ImageView teamDataFrame;
	ImageView teamMoreImage;
	Context context;
	RelativeLayout emptyLayout;
	RelativeLayout tabLayout;
	/**
	 * layoutDone makes onLayoutFinished act on the first layout pass only.
	 */
	boolean layoutDone, showAllFlag;

	private TextView menuText;
	boolean menuShown = false;

	/**
	 * The caller's earlier friend choice. It is reapplied to the adapter after each data set,
	 * because setData would otherwise show nothing checked.
	 */
	List<ConnectionBaseDto> selectedConns;

	List<UserCategoryDto> categoryDtos = new ArrayList<UserCategoryDto>();
	List<JobTitleDto> jobTitles = new ArrayList<JobTitleDto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.select_team_4_feed);
		super.onCreate(savedInstanceState);

		context = this;

		goneAnimation = AnimationUtils.loadAnimation(this, R.anim.tag_gone);
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.tag_show);

		listView = (ListView) findViewById(R.id.listview);

		headView = View.inflate(this, R.layout.select_team_4_feed_head, null);
		// The header is added before any adapter is set; older ListView versions reject
		// addHeaderView after setAdapter.
		listView.addHeaderView(headView);// 设置头部

		tabLayout = (RelativeLayout) headView.findViewById(R.id.tbrl);

		characterParser = CharacterParser.getInstance();
		letterComparator = new LetterComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);

		teamLayout = (RelativeLayout) headView.findViewById(R.id.team_rl);
		emptyLayout = (RelativeLayout) findViewById(R.id.nonetempty);
		teamFlowLayout = (FlowLayout) headView.findViewById(R.id.team_layout);
		teamDataFrame = (ImageView) headView.findViewById(R.id.team_data_frame);
		teamMoreImage = (ImageView) headView.findViewById(R.id.team_more_img);
		teamFlowLayout.setOnClickListener(this);
		// Collapsed, the team layout shows at most two rows; onLayoutFinished reports whether
		// every tag fits in them.
		teamFlowLayout.setMaxRows(2);
		teamMoreImage.setOnClickListener(this);

		sideBar.setTextView(dialogText);

		keywordEdit = (EditText) headView.findViewById(R.id.keyword);

		keywordEdit.setOnClickListener(this);

		msgText = (TextView) findViewById(R.id.msg);
		emptyText = (TextView) findViewById(R.id.empty);
		reloadButton = (Button) findViewById(R.id.reload);

		reloadButton.setOnClickListener(this);

		// Letters from the side bar are matched against sortLetters, so fillSortData must have run
		// on friendList first.
		sideBar.setOnTouchingLetterChangedListener(new LetterChangeListener(
				SelectTeamForFeedActivity.this));
		// If these extras are absent, the fields become null, replacing the empty lists they
		// started with.
		selectedConns = (List<ConnectionBaseDto>) getIntent()
				.getSerializableExtra("selectConns");

		categoryDtos = (List<UserCategoryDto>) getIntent()
				.getSerializableExtra("categoryDtos");
		jobTitles = (List<JobTitleDto>) getIntent().getSerializableExtra(
				"jobTitles");
	}

	/**
	 * Resets the screen to list mode with the header shown, then starts both loads. Friends may be
	 * shown at once from the cache, but the groups always come from the server.
	 */
	private void loadData() {
		LogUtil.info("SelectTeamForFeedActivity getData ");

		emptyText.setVisibility(View.GONE);

		listView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		headView.setVisibility(View.VISIBLE);
		tabLayout.setVisibility(View.GONE);
		loadFriends();
		ApiClient.request("/a/t/sns/feed/notice-groups.json", new HashMap<String, Object>(),
				new TeamSuccessCallback(this), new TeamErrorCallback(this));
	}

	private void loadFriends() {
		LogUtil.info("SelectTeamForFeedActivity ContactsOneFragment"
				+ " FRIEND_PAGES getData ");

		// A non-empty cached friend list is shown directly. Otherwise every friend is requested in
		// one page: page 0, size 999.
		if (!TextUtils.isEmpty(ActionBarHelper.getFriendsCache())) {

			// Replaces friendList with the cached data. A null or empty parse falls through to the
			// network request below.
			friendList = jsonParser.fromJson(
					ActionBarHelper.getFriendsCache(),
					new TagListTypeToken(SelectTeamForFeedActivity.this)
							.getType());

			if (friendList != null && !friendList.isEmpty()) {
				LogUtil.info("SelectTeamForFeedActivity getData  "
						+ "取一度好友缓存");
				// The adapter is built once and reused on later loads.
				if (friendAdapter == null) {
					// The value 2019 is passed to the adapter as it stands; the listener updates
					// the done button's count.
					friendAdapter = new FriendAdapter(mContext, 2019,
							new TeamItemClickListener(
									SelectTeamForFeedActivity.this));
					friendAdapter.setMultiSelect(true);
				}

				// Sort letters must be filled before sorting, because the comparator orders by
				// them.
				friendList = fillSortData(friendList);
				// 根据a-z进行排序源数据
				Collections.sort(friendList, letterComparator);
				friendAdapter.setData(friendList);
				// An earlier selection is reapplied only when it has entries.
				if (selectedConns != null && !selectedConns.isEmpty()) {
					friendAdapter.setSelectedConns(selectedConns);
				}
				listView.setAdapter(friendAdapter);
				listView.setVisibility(View.VISIBLE);
				return;
			}
		}

		// Requests every friend in one page. The empty code and the "-1" label are sent exactly as
		// shown.
		HashMap<String, Object> connParam = new HashMap<String, Object>();
		connParam.put("currentPage", 0);
		connParam.put("pageSize", 999);
		connParam.put("code", "");
		connParam.put("enumFriendLabel", "-1");

		ApiClient.request("/a/t/conn/friend/pages.json", connParam,
				new FriendsSuccessCallback(this), new FriendsErrorCallback(
						this));

	}

	/**
	 * A type 1 tag matches only type 1 entries, by jobTitleCode. Any other type matches only type
	 * 2 entries, by categoryId. A null list or null tag gives false. Type 1 tags need a non-null
	 * jobTitleDto and code.
	 */
	final boolean containsTag(List<TeamTagBean> teamTags, TeamTagBean teamTag) {
		// Nothing can be contained in a missing list, and a missing tag matches nothing.
		if (teamTags == null || teamTag == null) {
			return false;
		}
		for (TeamTagBean tag : teamTags) {
			if (teamTag.type == 1) {// 如果是职位
				if (tag.type == 1) {// 匹配是职位
					// Both tags must carry a jobTitleDto with a code, or this throws; the
					// comparison uses equals on the searched tag's code.
					if (teamTag.jobTitleDto.jobTitleCode
							.equals(tag.jobTitleDto.jobTitleCode)) {
						return true;
					}
				}
			} else {// 如果是标签
				if (tag.type == 2) { // 匹配是标签
					// Category ids are compared with ==, and both tags must carry a
					// userCategoryDto.
					if (teamTag.userCategoryDto.categoryId == tag.userCategoryDto.categoryId) {
						return true;
					}
				}
			}
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {

		// Tapping the search box opens the search screen instead of typing here, so keywordEdit
		// never filters this list directly.
		case R.id.keyword:
			Intent mIntent = new Intent();
			mIntent.setClass(mContext, FindConnActivity.class);
			Bundle mBundle = new Bundle();
			mIntent.putExtra("from", "select_team");
			// The friend list travels to the search screen, whose result comes back as request
			// 100.
			mBundle.putSerializable("connlist", (Serializable) friendList);
			mIntent.putExtras(mBundle);
			// Whatever that screen returns is handled in onActivityResult.
			openActivityForResult(mIntent, 100);
			break;
		case R.id.reload:
			loadData();
			break;
		case R.id.team_more_img:

			if (teamFlowLayout != null) {
				// Collapsing restores the measured height and scrolls the list to the top if it
				// has rows; expanding wraps the content.
				if (teamFlowLayout.isShowAll()) {
					// Collapsing pins the height to the layout's recorded height, so only the rows
					// that fit in it stay visible.
					teamMoreImage.setBackgroundResource(R.drawable.manager_tag_more);
					teamFlowLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, teamFlowLayout
									.getLayoutHeight()));
					teamFlowLayout.setShowAll(false);
					if (friendAdapter != null && friendAdapter.getCount() > 0) {
						// Position 0 is the header, so this scrolls back to the top of the tag
						// area.
						listView.setSelection(0);
					}
				} else {
					teamMoreImage
							.setBackgroundResource(R.drawable.manager_tag_more_up);
					teamFlowLayout.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
					teamFlowLayout.setShowAll(true);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result with a userId of 0 or more selects that user, whatever the request code. The
		// -1 default is ignored.
		if (data != null) {

			// A result without a userId gives -1 and is skipped, as does any result that arrives
			// before the adapter exists.
			int userId = data.getIntExtra("userId", -1);
			if (userId >= 0 && friendAdapter != null) {
				friendAdapter.selectUser(userId);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {

		// The bar is rebuilt on every resume, so menuText and its listeners are also re-bound each
		// time.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "选择提醒的人",
				true, false, R.layout.activity_actionbar_text);
		menuText = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_menu);
		menuText.setText("完成");
		menuShown = true;
		// Starts as plain "完成"; TeamItemClickListener adds the count once friends are checked.
		menuText.setTextColor(getResources().getColor(R.color.title_text_color));
		((ImageButton) getSupportActionBar().getCustomView().findViewById(
				R.id.ib_menu_back)).setOnClickListener(new BackClickListener(
				SelectTeamForFeedActivity.this));

		menuText.setOnClickListener(new DoneClickListener(
				SelectTeamForFeedActivity.this));
		// Loads only while no adapter exists; until one is built, every resume reloads.
		if (friendAdapter == null) {
			loadData();
		}
		refreshTags();

		super.onResume();
	}

	final void refreshTags() {
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen without setting a result, so the caller's earlier selection is
		// not replaced.
		finish();
		ActivityTransitionUtil.playExitAnimation(this);
		super.onBackPressed();
	}

	/**
	 * 为列表数据填充排序字母
	 */
	private List<ConnectionBaseDto> fillSortData(
			List<ConnectionBaseDto> connectionList) {

		// Unlike the search screen, every entry is kept. An empty pinyin gives "#".
		List<ConnectionBaseDto> mSortList = new ArrayList<ConnectionBaseDto>();

		// The same objects are written and returned in a new list; only sortLetters changes.
		for (int i = 0; i < connectionList.size(); i++) {
			ConnectionBaseDto pinyinConnectionDto = new ConnectionBaseDto();
			ConnectionBaseDto cBaseDto = connectionList.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.toPinyin(cBaseDto.name);
			String sortString = "";
			if (!TextUtils.isEmpty(pinyin)) {
				// For example, pinyin "zhang" gives "Z". A name whose pinyin starts with a digit
				// gives "1", which fails the A–Z test and becomes "#".
				sortString = pinyin.substring(0, 1).toUpperCase();
			}

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				cBaseDto.sortLetters = sortString.toUpperCase();
			} else {
				cBaseDto.sortLetters = "#";
			}

			mSortList.add(cBaseDto);

		}
		LogUtil.info("SelectTeamForFeedActivity ContactsOneFragment"
				+ " FRIEND_PAGES filledData  mSortList :: "
				+ mSortList.size());
		return mSortList;

	}

	@Override
	public void onLayoutFinished(boolean showAll) {
		// Only the first layout pass is acted on. A collapsed layout posts ShowAllRunnable to the
		// main thread rather than running it here.
		if (!layoutDone) {
			// The first pass decides the initial state, and later passes from adding or resizing
			// tags are ignored. The more button is hidden until ShowAllRunnable shows it.
			layoutDone = true;
			showAllFlag = showAll;
			teamFlowLayout.setShowAll(showAll);
			teamMoreImage.setVisibility(View.GONE);
			if (showAll) {
				teamFlowLayout
						.setLayoutParams(new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT));
			} else {
				// Posting to the main queue runs the runnable after this callback returns, rather
				// than changing the layout params inside the layout pass.
				Handler showAllHandler = new Handler();
				showAllHandler.post(new ShowAllRunnable(
						SelectTeamForFeedActivity.this));
			}
		}
	}

	/** The side bar's letter: the list jumps to the first friend under it. */
	static class LetterChangeListener implements SideBar.OnTouchingLetterChangedListener {
		final SelectTeamForFeedActivity activity;

		LetterChangeListener(SelectTeamForFeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTouchingLetterChanged(String letter) {
			// This is a linear scan for the first friend with that letter. The header count is
			// added because ListView positions include the header: with one header, a friend at
			// index 3 is position 4. An unmatched letter leaves the list where it is.
			for (int i = 0; i < activity.friendList.size(); i++) {
				if (letter.equals(activity.friendList.get(i).sortLetters)) {
					activity.listView.setSelection(i + activity.listView.getHeaderViewsCount());
					return;
				}
			}
		}
	}

	/** The type of the cached friend list. */
	static class TagListTypeToken extends TypeToken<List<ConnectionBaseDto>> {
		/**
		 * The activity argument is ignored. Subclassing TypeToken keeps the generic element type
		 * so Gson can build ConnectionBaseDto objects.
		 */
		TagListTypeToken(SelectTeamForFeedActivity activity) {
		}
	}

	/** A friend was checked or unchecked: the done button counts the checked ones. */
	static class TeamItemClickListener implements CreateTeamActivity.SelectionListener {
		final SelectTeamForFeedActivity activity;

		TeamItemClickListener(SelectTeamForFeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelected(List<ConnectionBaseDto> selected) {
			// For example, three checked friends show "完成(3)" and none shows "完成".
			int count = selected.size();
			activity.menuText.setText(count == 0 ? "完成" : "完成(" + count + ")");
		}
	}

	/** The friends ("page" / "results"), sorted by letter; none shows the empty page. */
	static class FriendsSuccessCallback implements Response.Listener<JSONObject> {
		final SelectTeamForFeedActivity activity;

		FriendsSuccessCallback(SelectTeamForFeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// A missing "page" yields no friends; a missing "results" defaults to an empty array.
			JSONObject page = response.optJSONObject("page");
			List<ConnectionBaseDto> friends = page == null ? null : new Gson().<List<ConnectionBaseDto>>fromJson(
					page.optString("results", "[]"), new TagListTypeToken(activity).getType());
			// This shows the empty layout, but emptyText stays hidden from loadData. Only the
			// error callback shows it.
			if (friends == null || friends.isEmpty()) {
				activity.listView.setVisibility(View.GONE);
				activity.emptyLayout.setVisibility(View.VISIBLE);
				return;
			}
			if (activity.friendAdapter == null) {
				// The adapter is built here the same way as in the cache path, so both paths give
				// the same multi-select behaviour.
				activity.friendAdapter = new FriendAdapter(activity, 2019, new TeamItemClickListener(activity));
				activity.friendAdapter.setMultiSelect(true);
			}
			// Sort letters are filled before sorting because letterComparator orders by them.
			activity.friendList = activity.fillSortData(friends);
			Collections.sort(activity.friendList, activity.letterComparator);
			activity.friendAdapter.setData(activity.friendList);
			if (activity.selectedConns != null && !activity.selectedConns.isEmpty()) {
				activity.friendAdapter.setSelectedConns(activity.selectedConns);
			}
			// loadData already made the list visible, so only the adapter is attached here.
			activity.listView.setAdapter(activity.friendAdapter);
		}
	}

	static class FriendsErrorCallback implements Response.ErrorListener {
		final SelectTeamForFeedActivity activity;

		FriendsErrorCallback(SelectTeamForFeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.listView.setVisibility(View.GONE);
			activity.emptyLayout.setVisibility(View.VISIBLE);
			activity.emptyText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The groups to remind: job titles (type 1) and the user's categories (type 2), one tag each
	 * in the team layout; those the caller chose before start checked.
	 */
	static class TeamSuccessCallback implements Response.Listener<JSONObject> {
		final SelectTeamForFeedActivity activity;

		TeamSuccessCallback(SelectTeamForFeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			// Only status 0 with a data object is accepted. Anything else shows the server's msg
			// and leaves the existing tags as they are.
			if (response.optInt("status", -1) != 0 || data == null) {
				ToastUtils.show(activity, response.optString("msg"));
				return;
			}
			Gson gson = new Gson();
			activity.jobTitleList = gson.fromJson(data.optString("jobTitles", "[]"), new TypeToken<List<JobTitleDto>>() {
			}.getType());
			activity.categoryList = gson.fromJson(data.optString("categories", "[]"), new TypeToken<List<UserCategoryDto>>() {
			}.getType());
			// Clearing the views as well as the lists keeps tagList in step with the tag views
			// that are shown.
			activity.tagList.clear();
			activity.selectedTags.clear();
			activity.teamFlowLayout.removeAllViews();
			for (JobTitleDto jobTitle : activity.jobTitleList) {
				TeamTagBean tag = new TeamTagBean();
				tag.type = 1;
				tag.jobTitleDto = jobTitle;
				boolean chosen = false;
				// A tag starts checked when any of the caller's job titles has the same code. A
				// null caller list leaves it unchecked.
				for (int i = 0; activity.jobTitles != null && i < activity.jobTitles.size(); i++) {
					chosen |= activity.jobTitles.get(i).jobTitleCode.equals(jobTitle.jobTitleCode);
				}
				// The label is the name followed by the count in brackets, for example a count of
				// 12 gives "(12)" after the name.
				addTag(tag, jobTitle.jobTitleName + "(" + jobTitle.count + ")", chosen);
			}
			for (UserCategoryDto category : activity.categoryList) {
				TeamTagBean tag = new TeamTagBean();
				tag.type = 2;
				tag.userCategoryDto = category;
				boolean chosen = false;
				for (int i = 0; activity.categoryDtos != null && i < activity.categoryDtos.size(); i++) {
					chosen |= activity.categoryDtos.get(i).categoryId == category.categoryId;
				}
				addTag(tag, category.categoryName + "(" + category.count + ")", chosen);
			}
			// With no job titles and no categories, the whole team area is hidden.
			activity.teamLayout.setVisibility(activity.tagList.isEmpty() ? View.GONE : View.VISIBLE);
		}

		/**
		 * The view is inflated against the flow layout for its layout params but not attached, so
		 * that addView below adds it exactly once.
		 */
		private void addTag(final TeamTagBean tag, String text, boolean chosen) {
			final TextView view = (TextView) activity.getLayoutInflater().inflate(R.layout.feed_dingyue_textview,
					activity.teamFlowLayout, false);
			view.setText(text);
			activity.tagList.add(tag);
			if (chosen) {
				activity.selectedTags.add(tag);
			}
			view.setSelected(chosen);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// containsTag judges membership by job title code or category id. The selected
					// look then follows selectedTags.contains, which uses the list's own equality.
					if (activity.containsTag(activity.selectedTags, tag)) {
						activity.selectedTags.remove(tag);
					} else {
						activity.selectedTags.add(tag);
					}
					view.setSelected(activity.selectedTags.contains(tag));
				}
			});
			activity.teamFlowLayout.addView(view);
		}
	}

	static class TeamErrorCallback implements Response.ErrorListener {
		final SelectTeamForFeedActivity activity;

		TeamErrorCallback(SelectTeamForFeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A failed group request hides only the tags; the friend list is unaffected.
			activity.teamLayout.setVisibility(View.GONE);
		}
	}

	static class BackClickListener implements View.OnClickListener {
		final SelectTeamForFeedActivity activity;

		BackClickListener(SelectTeamForFeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// This goes through onBackPressed, so the exit animation plays and no result is set.
			activity.onBackPressed();
		}
	}

	/** Done: the checked friends and groups go back to the caller. */
	static class DoneClickListener implements View.OnClickListener {
		final SelectTeamForFeedActivity activity;

		DoneClickListener(SelectTeamForFeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// These lists are rebuilt from selectedTags on each tap, so the result reflects the
			// checks at that moment.
			ArrayList<JobTitleDto> jobTitles = new ArrayList<JobTitleDto>();
			ArrayList<UserCategoryDto> categories = new ArrayList<UserCategoryDto>();
			for (TeamTagBean tag : activity.selectedTags) {
				// Any tag not of type 1 is treated as a category.
				if (tag.type == 1) {
					jobTitles.add(tag.jobTitleDto);
				} else {
					categories.add(tag.userCategoryDto);
				}
			}
			Intent data = new Intent();
			// If friends never loaded, an empty list is returned rather than the caller's earlier
			// selection.
			data.putExtra("selectConns", activity.friendAdapter == null ? new ArrayList<ConnectionBaseDto>()
					: activity.friendAdapter.getSelectedList());
			data.putExtra("jobTitles", jobTitles);
			data.putExtra("categoryDtos", categories);
			// The extra keys match those that onCreate reads, so the caller can pass this result
			// back in to restore the same checks.
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}

	/** The team layout, collapsed to its first rows, with the button that shows them all. */
	static class ShowAllRunnable implements Runnable {
		final SelectTeamForFeedActivity activity;

		ShowAllRunnable(SelectTeamForFeedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The height is pinned to the collapsed rows. The more button appears only here, so it
			// is shown only when the tags did not all fit in the first layout pass.
			activity.teamFlowLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, activity.teamFlowLayout.getLayoutHeight()));
			activity.teamMoreImage.setVisibility(View.VISIBLE);
		}
	}
}
