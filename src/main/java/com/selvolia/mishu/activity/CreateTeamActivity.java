/*
 * Lets the user pick several friends from a list sorted by the first letter of each name's pinyin,
 * and passes the choice on to SaveTeamActivity. onCreate reads the tag name, the categoryId (-1
 * when absent), the friends to preselect and the starting members, then loadFriends requests all
 * friends in one page. The success callback converts and sorts the reply, builds the FriendAdapter
 * and preselects initialList. It also routes each selection change to showSelection, which updates
 * hasSelection, the 确定 label and the row of picked names. Back and 确定 both open SaveTeamActivity
 * with different extras. Results from the search page (100) and from SaveTeamActivity (101) update
 * the adapter's selection.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolia.mishu.sortlist.CharacterParser;
import com.calrero.swift.widget.sortlist.SideBar;
import com.google.gson.Gson;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.FriendAdapter;
import com.selvolia.mishu.adapter.LetterComparator;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateTeamActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Shared with the success callback, which uses it to parse the friend list.
	 */
	Gson gson = new Gson();
	/**
	 * The sorted friends once loaded; the search page receives this list.
	 */
	List<ConnectionBaseDto> connections = new ArrayList<ConnectionBaseDto>();
	ListView listView;
	FriendAdapter friendAdapter;
	private SideBar sideBar;
	private TextView searchView;
	private CharacterParser characterParser;
	TextView menuText;
	private TextView dialogText;
    LinearLayout container;
    HorizontalScrollView scrollView;
    /**
     * Comparator for Collections.sort in the success callback.
     */
    LetterComparator teamAdapter;
	Context context;
	int screenWidth;
	List<ConnectionBaseDto> selectedList = new ArrayList<ConnectionBaseDto>();
	String teamName;
	long categoryId;
	/**
	 * True only while at least one friend is selected; the 确定 listener returns early while it is
	 * false.
	 */
	boolean hasSelection=false;

	/**
	 * The friends to show as selected once loading finishes. onCreate replaces it with the
	 * "ConnectionBaseDtos" extra, which may be null.
	 */
	List<ConnectionBaseDto> initialList=new ArrayList<ConnectionBaseDto>();

	@Override
	protected void onCreate(Bundle paramBundle) {
		setContentView(R.layout.create_team_activity);
		super.onCreate(paramBundle);

		context = this;

		Intent args = getIntent();
		teamName = args.getStringExtra("name");
		// -1 when no id is passed; onBackPressed treats any value of 0 or more as editing an
		// existing group.
		categoryId = args.getLongExtra("categoryId", -1);

		listView = (ListView) findViewById(R.id.listview);
		searchView = (TextView) findViewById(R.id.search);
		searchView.setOnClickListener(this);
		characterParser = CharacterParser.getInstance();

		container = (LinearLayout)findViewById(R.id.container);
        teamAdapter=new LetterComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialogText = (TextView) findViewById(R.id.dialog);
        scrollView=(HorizontalScrollView)findViewById(R.id.hsv);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
		sideBar.setTextView(dialogText);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new CreateTeamLetterListener(this));

		// Both casts are unchecked and give null when the extra is missing. initialList is checked
		// for null before use, while selectedList is passed on as it stands.
		initialList = (List<ConnectionBaseDto>) getIntent().getSerializableExtra("ConnectionBaseDtos");
		selectedList = (List<ConnectionBaseDto>) getIntent().getSerializableExtra("yslist");
		// Loading starts only after initialList has been read, because the success callback
		// preselects it.
		loadFriends();
	}

	/**
	 * Rebuilds the action bar on every resume. friendAdapter is null before the first reply, which
	 * leaves 确定 grey and not clickable.
	 */
	@Override
	protected void onResume() {
		// 设置标题
		ActionBarHelper.setActionBar(this,
				getSupportActionBar(), "选择好友", true, false,R.layout.activity_actionbar_text);

		menuText = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		if(friendAdapter==null || friendAdapter.getSelectedList().size() ==0){
			menuText.setText("确定");
			menuText.setTextColor(getResources().getColor(R.color.color_aaaaaa));
			menuText.setClickable(false);
			menuText.setFocusable(false);
			hasSelection=false;
		}else{
			menuText.setTextColor(getResources().getColor(
					R.color.title_text_color));
			menuText.setClickable(true);
			menuText.setFocusable(true);
			hasSelection=true;
			// For example, with three friends selected the label reads "确定(3)".
			menuText.setText("确定(" + friendAdapter.getSelectedList().size() + ")");
		}

		ImageButton backBtn = (ImageButton) getSupportActionBar()
				.getCustomView().findViewById(R.id.ib_menu_back);
		backBtn.setOnClickListener(new CreateTeamBackClickListener(this));

		// The listener checks hasSelection itself, so a tap on the grey label does nothing.
		menuText.setOnClickListener(new CreateTeamMenuClickListener(this));
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		Intent args = new Intent(context, SaveTeamActivity.class);
		args.putExtra("from", "create_team");
		if (friendAdapter != null) {
			// When categoryId is 0 or more, the same value is put again below; when it is
			// negative, this extra is overwritten with initialList.
			args.putExtra("ConnectionBaseDtos", (Serializable) friendAdapter.getSelectedList());
		}
		// For example, categoryId 5 sends the name, the id, the current selection and initialList
		// as "list". categoryId -1 sends initialList as "ConnectionBaseDtos", or just closes the
		// page when that list is empty.
		if (categoryId >= 0) {
			// 分组编辑页面
			args.putExtra("name", teamName);
			args.putExtra("categoryId", categoryId);
			if(friendAdapter != null){
				args.putExtra("ConnectionBaseDtos", (Serializable) friendAdapter.getSelectedList());
			}
			args.putExtra("list", (Serializable) initialList);
		} else {
			// 微聊小组页面
			args.putExtra("ConnectionBaseDtos",
					(Serializable) initialList);

			if(initialList==null || initialList.isEmpty()){
				//直接返回
				finish();
				ActivityTransitionUtil.exitAnim(this);
				return;
			}
		}
		startActivityForResult(args, 101);
		ActivityTransitionUtil.enterAnim(this);
		finish();
		ActivityTransitionUtil.exitAnim(this);
		super.onBackPressed();
	}

	private void loadFriends(){
		LogUtil.info("CreateTeamActivity getData ");

		// 友人
		HashMap<String, Object> params2 = new HashMap<String, Object>();
		// Page 0 with a page size of 999 asks for every friend in a single request, up to 999. The
		// empty code and the "-1" label are sent as they stand.
		params2.put("currentPage", 0);
		params2.put("pageSize", 999);
		params2.put("code", "");
		params2.put("enumFriendLabel", "-1");

		ApiClient.request("/a/t/conn/friend/pages.json", params2, new FriendPagesSuccessCallback(this), new FriendPagesErrorCallback(this));
	}


	/**
	 * Sets each friend's sortLetters to the upper-case first letter of its name's pinyin, or to
	 * "#" when that letter is not A–Z. The same objects go into the new list, so the elements of
	 * the input list change too. For example, pinyin starting with "zh" gives "Z", and one
	 * starting with a digit gives "#".
	 */
	private List<ConnectionBaseDto> sortConnections(List<ConnectionBaseDto> connectionBaseDtos){
		final List<ConnectionBaseDto> mSortList = new ArrayList<ConnectionBaseDto>();
		for (int i = 0; i < connectionBaseDtos.size(); i++) {
			ConnectionBaseDto dto = new ConnectionBaseDto();
			dto = connectionBaseDtos.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.toPinyin(dto.name);
			// 正则表达式，判断首字母是否是英文字母
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				dto.sortLetters = sortString.toUpperCase();
			} else {
				dto.sortLetters = "#";
			}
			mSortList.add(dto);
		}
		LogUtil.info("CreateTeamActivity ContactsOneFragment FRIEND_PAGES filledData  mSortList :: " + mSortList.size());
		return mSortList;
	}

	@Override
	public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
		Intent i;
		switch (v.getId()) {

		case R.id.search:
			// The search page receives the loaded friends; a friend picked there comes back under
			// request code 100 as "userId".
			i = new Intent();
			i.setClass(mContext, FindConnActivity.class);
			Bundle b = new Bundle();
			i.putExtra("from", "select_team");
			b.putSerializable("connlist", (Serializable) connections);
			i.putExtras(b);
			openActivityForResult(i, 100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.debug("teamteamtag CreateTeamActivity onActivityResult ConnectionBaseDto dto requestCode : " + requestCode + ",resultCode : " + resultCode + ",adapter : " + friendAdapter);

		// Result 103 or 404 from a page started here closes this page as well and passes 103 on.
		// The switch below still runs when data is present.
		if(103==resultCode || 404==resultCode){//返回
			setResult(103);
			finish();
			ActivityTransitionUtil.exitAnim(this);
		}


		if (null != data) {
			switch (requestCode) {

			case 100:
				// -1 when absent, so only ids of 0 or more are selected, and only after the friend
				// list has loaded.
				int userId = data.getIntExtra("userId", -1);
				if (userId >= 0) {
					if (friendAdapter != null) {

						friendAdapter.selectUser(userId);
					}
				}
				break;
			case 101:
				// The list returned by SaveTeamActivity replaces the adapter's selection, provided
				// both exist.
				List<ConnectionBaseDto> list= (List<ConnectionBaseDto>) data.getSerializableExtra("ConnectionBaseDtos");
				LogUtil.info("onActivityResult onActivityResult connectionBaseDtos ::"+(list==null?"l==null":list.toString()));
				if (friendAdapter != null && list!=null) {
					friendAdapter.setSelectedList(list);
				}
				break;
			}
			// super is called only when data is non-null.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public String getTraceCode() {
		return "P000000243";
	}

	/**
	 * FriendAdapter reports the current selection through this; the success callback forwards it
	 * to showSelection.
	 */
	public interface SelectionListener {
		public void onSelected(List<ConnectionBaseDto> list);
	}

	/** The list jumps to the first friend of the letter touched. */
	static class CreateTeamLetterListener implements SideBar.OnTouchingLetterChangedListener {
		private final CreateTeamActivity activity;

		CreateTeamLetterListener(CreateTeamActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTouchingLetterChanged(String s) {
			// Uses the first character of the touched letter. -1 means either no friend under that
			// letter or no list loaded yet, and the list then stays where it is.
			int position = activity.friendAdapter == null ? -1 : activity.friendAdapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				activity.listView.setSelection(position);
			}
		}
	}

	static class CreateTeamBackClickListener implements View.OnClickListener {
		private final CreateTeamActivity activity;

		CreateTeamBackClickListener(CreateTeamActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Follows the same path as the system back key.
			activity.onBackPressed();
		}
	}

	/**
	 * 确定, with friends selected: the tag page takes them as its members, with the tag's name, id
	 * and the members it started from ("yslist").
	 */
	static class CreateTeamMenuClickListener implements View.OnClickListener {
		private final CreateTeamActivity activity;

		CreateTeamMenuClickListener(CreateTeamActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// hasSelection is set by onResume and showSelection; while it is false the tap is
			// ignored.
			if (!activity.hasSelection) {
				return;
			}
			Intent intent = new Intent(activity, SaveTeamActivity.class);
			intent.putExtra("from", "create_team");
			// friendAdapter is non-null here, because hasSelection only becomes true once the
			// adapter exists.
			intent.putExtra("ConnectionBaseDtos", (Serializable) activity.friendAdapter.getSelectedList());
			intent.putExtra("name", activity.teamName);
			intent.putExtra("categoryId", activity.categoryId);
			intent.putExtra("yslist", (Serializable) activity.selectedList);
			activity.startActivity(intent);
			activity.finish();
			ActivityTransitionUtil.exitAnim(activity);
		}
	}

	/**
	 * The friends (the reply's "list"), by first letter; those passed in ("ConnectionBaseDtos")
	 * start selected. Each change of the selection shows in the 确定 count and the picked names.
	 */
	static class FriendPagesSuccessCallback implements com.android.volley.Response.Listener<org.json.JSONObject> {
		private final CreateTeamActivity activity;

		FriendPagesSuccessCallback(CreateTeamActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(org.json.JSONObject response) {
			// A reply without "list" is parsed as "[]", which gives an empty friend list.
			List<ConnectionBaseDto> friends = activity.gson.fromJson(response.optString("list", "[]"),
					new com.google.gson.reflect.TypeToken<List<ConnectionBaseDto>>() {
					}.getType());
			activity.connections = activity.sortConnections(friends);
			// Sorted after sortConnections has set sortLetters on every friend.
			java.util.Collections.sort(activity.connections, activity.teamAdapter);
			// Every change to the selection reaches showSelection through this listener.
			activity.friendAdapter = new FriendAdapter(activity, 2019, new SelectionListener() {
				@Override
				public void onSelected(List<ConnectionBaseDto> list) {
					activity.showSelection(list);
				}
			});
			activity.friendAdapter.setMultiSelect(true);
			activity.friendAdapter.setData(activity.connections);
			activity.listView.setAdapter(activity.friendAdapter);
			// Applied after the data is set; a null initialList leaves nothing selected.
			if (activity.initialList != null) {
				activity.friendAdapter.setSelectedList(activity.initialList);
			}
		}
	}

	static class FriendPagesErrorCallback implements com.android.volley.Response.ErrorListener {
		FriendPagesErrorCallback(CreateTeamActivity activity) {
		}

		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			// Only a toast is shown; the list stays empty and friendAdapter stays null.
			com.selvolia.mishu.util.ToastUtil.show("加载失败，请稍后重试");
		}
	}

	/** The 确定 count and the row of picked names follow the selection. */
	final void showSelection(List<ConnectionBaseDto> list) {
		// list must not be null, and menuText must already have been set in onResume. An empty
		// list gives a grey, unclickable "确定"; two friends give "确定(2)" and two name views.
		hasSelection = !list.isEmpty();
		menuText.setText(hasSelection ? "确定(" + list.size() + ")" : "确定");
		menuText.setTextColor(getResources().getColor(hasSelection ? R.color.title_text_color : R.color.color_aaaaaa));
		menuText.setClickable(hasSelection);
		// The row of names is rebuilt from scratch each time, so it always mirrors list.
		container.removeAllViews();
		for (ConnectionBaseDto one : list) {
			TextView name = new TextView(this);
			name.setText(one.name);
			name.setPadding(8, 0, 8, 0);
			container.addView(name);
		}
	}
}
