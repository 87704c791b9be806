/*
 * Lets the user pick one person from a list of connections the caller passes in, using a search
 * box in the action bar. At creation the "SearchConnDtos" extra keeps only the entries whose name
 * gives a pinyin, and each entry gets a sort letter. Every text change runs filterConnections over
 * that list, matching by substring, pinyin prefix, initials or per-character pinyin, then sorting
 * with PinyinComparator. A tapped row is returned to the opener as the result, and the page
 * closes.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.selvolia.mishu.sortlist.CharacterParser;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.ConnSearchAdapter;
import com.selvolia.mishu.sortlist.PinyinComparator;
import com.selvolia.mishu.net.param.SearchConnDto;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectOneConnActivity extends BaseActivity implements
		View.OnClickListener {

	public ConnSearchAdapter adapter;
	private PullToRefreshListView listView;

	CharacterParser characterParser;

	/**
	 * Holds the last pinyin query; only the log line in toPinyinInitials reads it.
	 */
	String filterText;

	private PinyinComparator pinyinComparator;

	/**
	 * Replaced by fillSortData's result in onCreate; the search watcher filters this list.
	 */
	List<SearchConnDto> connList = new ArrayList<SearchConnDto>();
	EditText keywordEdit;
	ImageView clearButton;
	private TextView searchButton;

	/**
	 * "letter" gives the hint "搜索" and a 20-character limit; any other value gives a 10-character
	 * limit.
	 */
	String from;

	private Button reloadButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_list);
		super.onCreate(savedInstanceState);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		if (getIntent().getSerializableExtra("SearchConnDtos") != null) {
			connList.addAll((List<SearchConnDto>) getIntent()
					.getSerializableExtra("SearchConnDtos"));
			// Entries whose name gives an empty pinyin are dropped here, so they can never be
			// found.
			connList = fillSortData(connList);
		}
		from = getIntent().getStringExtra("from");

		adapter = new ConnSearchAdapter(mContext);
		LogUtil.info("FindConnActivity list :: " + connList.size());

		initView();

	}

	@Override
	protected void onResume() {

		// The action bar and its search views are set up again on each resume.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "",
				true, false, R.layout.title_search_layout);
		keywordEdit = (EditText) getSupportActionBar().getCustomView()
				.findViewById(R.id.keyword);

		if ("letter".equals(from)) {
			keywordEdit.setHint("搜索");

			InputFilter[] filters = { new InputFilter.LengthFilter(20) };
			keywordEdit.setFilters(filters);
		} else {
			keywordEdit.setHint("请输入姓名");

			InputFilter[] filters = { new InputFilter.LengthFilter(10) };
			keywordEdit.setFilters(filters);
		}

		clearButton = (ImageView) getSupportActionBar().getCustomView()
				.findViewById(R.id.clear);
		searchButton = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.search);

		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);
		searchButton.setOnClickListener(this);

		keywordEdit.setVisibility(View.VISIBLE);
		Handler mHandler = new Handler();
		Runnable sRunnable = new FocusRunnable(
				SelectOneConnActivity.this);
		// Focus and the keyboard come 300 ms later on the main thread, through FocusRunnable.
		mHandler.postDelayed(sRunnable, 300);
		keywordEdit.addTextChangedListener(new SearchTextWatcher(
				SelectOneConnActivity.this));
		super.onResume();
	}

	@Override
	protected void onPause() {

		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the page loses the foreground.
		imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		finishActivity(SelectOneConnActivity.this);
		super.onBackPressed();
	}

	private void initView() {

		listView = (PullToRefreshListView) findViewById(R.id.listview);
		reloadButton = (Button) findViewById(R.id.reload);

		reloadButton.setOnClickListener(this);

		listView.setMode(PullToRefreshBase.Mode.BOTH);

		BitmapUtil.initRefreshView(listView);
		// initRefreshView runs while the mode is BOTH; the list then ends with pulling disabled.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new ConnItemClickListener(
				SelectOneConnActivity.this));

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Only the clear icon acts: emptying the text fires the watcher, which hides the icon and
		// clears the list.
		switch (v.getId()) {
		case R.id.clear:
			keywordEdit.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * Both branches lowercase every character; null gives "".
	 */
	private String toLowerCase(String str) {
		StringBuffer sb = new StringBuffer();
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (Character.isUpperCase(c)) {
					sb.append(Character.toLowerCase(c));
				} else {
					sb.append(Character.toLowerCase(c));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Tries the tests in order, and the first hit sets searchtype: 1 for a name containing the
	 * query or a full pinyin starting with it; 2 for a query inside the initials; 4 for a full
	 * pinyin containing it where the query starts with one character's pinyin; 3 for a query
	 * inside one character's pinyin. For example, a name whose characters give zhang and san has
	 * initials zs, so a query of zs matches as 2 unless test 1 already matched.
	 */
	final List<SearchConnDto> filterConnections(String filterStr,
			List<SearchConnDto> connNameList) {
		// With an empty pinyin query fillList stays the caller's list, so the sort below reorders
		// connList itself.
		List<SearchConnDto> fillList = connNameList;
		String lowerStr = toLowerCase(filterStr);
		String pinyinStr = characterParser.toPinyin(lowerStr);
		filterText = pinyinStr;
		List<SearchConnDto> filteredConnections = new ArrayList<SearchConnDto>();
		if (!TextUtils.isEmpty(pinyinStr)) {
			filteredConnections.clear();
			for (SearchConnDto connection : connNameList) {
				String name = connection.name;
				String nameInitials = toPinyinInitials(name);
				List<String> pinyinList = toPinyinList(name);
				if (name.indexOf(pinyinStr.toString()) != -1
						|| characterParser.toPinyin(name).startsWith(
								pinyinStr.toString())) {
					// searchtype is written on the shared object, so the entry in connList keeps
					// it after later searches.
					connection.searchtype = 1;
					filteredConnections.add(connection);
				} else {
					if (nameInitials.contains(pinyinStr)) { // 首字母匹配
						connection.searchtype = 2;
						filteredConnections.add(connection);
					} else if (characterParser.toPinyin(name).contains(pinyinStr)) { // 全拼包含
						for (int i = 0; i < pinyinList.size(); i++) {
							if (pinyinStr.startsWith(pinyinList.get(i))) {
								connection.searchtype = 4;
								filteredConnections.add(connection);
								break;
							}
						}
					} else { // 名字部分匹配
						// For zhang and san, a query of an is found inside zhang, so the row gets
						// type 3.
						for (int i = 0; i < pinyinList.size(); i++) {
							if (pinyinList.get(i).contains(pinyinStr)) {
								connection.searchtype = 3;
								filteredConnections.add(connection);
								break;
							}
						}
					}
				}
			}
			fillList = filteredConnections;
		}

		// 根据a-z进行排序
		Collections.sort(fillList, pinyinComparator);
		return fillList;
	}

	/**
	 * 获取联系人的拼音列表
	 */
	private List<String> toPinyinList(String connection) {
		List<String> pinyinList = new ArrayList<String>();
		// One pinyin string per character, in name order, so index i matches character i.
		char[] characters = connection.toCharArray();
		for (int i = 0; i < characters.length; i++) {
			String string = "" + characters[i];
			String pinyinStr = CharacterParser.getInstance().toPinyin(string);
			pinyinList.add(pinyinStr);
		}
		return pinyinList;
	}

	/**
	 * 获取联系人的拼音首字母
	 */
	private String toPinyinInitials(String connection) {
		String nameInitials = "";
		char[] characters = connection.toCharArray();
		for (int i = 0; i < characters.length; i++) {
			String string = "" + characters[i];
			String pinyinStr = CharacterParser.getInstance().toPinyin(string);
			LogUtil.info("filterStr filterStr=" + filterText + ",py=" + pinyinStr);
			// One letter per character, so the initials are as long as the name.
			nameInitials += pinyinStr.substring(0, 1);
		}
		return nameInitials;
	}

	/**
	 * Keeps the same objects instead of copying them; a pinyin that starts with l gives the sort
	 * letter L, and one that starts with a digit gives #.
	 */
	private List<SearchConnDto> fillSortData(List<SearchConnDto> connList) {

		List<SearchConnDto> mSortList = new ArrayList<SearchConnDto>();

		for (int i = 0; i < connList.size(); i++) {
			SearchConnDto pinyinConnectionDto = new SearchConnDto();
			SearchConnDto cBaseDto = connList.get(i);
			LogUtil.debug("filledData characterParser=" + characterParser
					+ ",cBaseDto=" + cBaseDto.toString());

			// 汉字转换成拼音
			String pinyin = characterParser.toPinyin(cBaseDto.name);

			if (!TextUtils.isEmpty(pinyin) && pinyin.length() > 0) {
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					cBaseDto.sortLetters = sortString.toUpperCase();
				} else {
					cBaseDto.sortLetters = "#";
				}

				mSortList.add(cBaseDto);
			}

		}
		LogUtil.info("ContactsDistActivity ContactsOneFragment"
				+ " FRIEND_PAGES filledData  mSortList :: " + mSortList.size());
		return mSortList;

	}


	/** Puts the cursor in the search box and brings up the keyboard. */
	static class FocusRunnable implements Runnable {
		private final SelectOneConnActivity activity;

		FocusRunnable(SelectOneConnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.keywordEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(activity.keywordEdit, 0);
		}
	}

	/** The connections matching the typed text are listed; an empty box lists none. */
	static class SearchTextWatcher implements android.text.TextWatcher {
		private final SelectOneConnActivity activity;

		SearchTextWatcher(SelectOneConnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(android.text.Editable s) {
			// An empty box lists nobody instead of the whole list.
			boolean empty = TextUtils.isEmpty(s);
			activity.clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
			activity.adapter.setData(empty ? new ArrayList<SearchConnDto>()
					: activity.filterConnections(s.toString(), activity.connList));
		}
	}

	/** The tapped connection goes back to the opener as "userId" and "name". */
	static class ConnItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		private final SelectOneConnActivity activity;

		ConnItemClickListener(SelectOneConnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			SearchConnDto picked = (SearchConnDto) parent.getItemAtPosition(position);
			// The pick comes back with RESULT_OK and the extras "userId" and "name".
			activity.setResult(RESULT_OK, new android.content.Intent().putExtra("userId", picked.userId)
					.putExtra("name", picked.name));
			activity.finish();
		}
	}
}
