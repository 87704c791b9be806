/*
 * Lets the user search a list of connections passed in through the "connlist" intent extra. When
 * opened with "from" set to select_team, it returns the tapped connection's userId as the result.
 * The list stays empty until something is typed. Each keystroke rebuilds a fresh cache by matching
 * the lowercased keyword against names and their pinyin, sorts it with PinyinComparator and hands
 * it to the adapter. The search box, clear button and keyboard live in a custom action-bar view
 * that onResume sets up. The clear button empties the keyword, which in turn empties the list.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.CommonFriendsAdapter;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.sortlist.CharacterParser;
import com.selvolia.mishu.sortlist.PinyinComparator;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FindConnActivity extends BaseActivity implements OnClickListener {
	public CommonFriendsAdapter adapter;
	private PullToRefreshListView listView;
	private TextView emptyView;
	private TextView msgView;
	private RelativeLayout nonetEmptyLayout;
	private Button reloadButton;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	EditText keywordEdit;
	ImageView clearButton;
	private TextView searchButton;
	/**
	 * Full, unfiltered set read once from the intent; filtering never changes its contents.
	 */
	List<ConnectionBaseDto> connections = new ArrayList<ConnectionBaseDto>();
	/**
	 * Replaced with a new list on each text change rather than cleared, so the adapter always gets
	 * the current match set.
	 */
	private List<ConnectionBaseDto> connectionCache = new ArrayList<ConnectionBaseDto>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// Without the extra the full list stays empty, so every search shows nothing.
		if (getIntent().getSerializableExtra("connlist") != null) {
			connections.addAll((List<ConnectionBaseDto>) getIntent()
					.getSerializableExtra("connlist"));
		}
		adapter = new CommonFriendsAdapter(mContext, 2019);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		Logger.info("FindConnActivity list :: " + connections.size());
		initViews();
	}
	
	@Override
	protected void onResume() {
		// The action-bar custom view is set up here, so the keyword box, clear and search views
		// below are looked up again on every resume.
		ActionBarHelper.setup(this, getSupportActionBar(), "", true, false, R.layout.title_search_layout);
		getSupportActionBar().getCustomView().findViewById(R.id.voice).setVisibility(View.GONE);
		keywordEdit = (EditText)getSupportActionBar().getCustomView().findViewById(R.id.keyword);
		keywordEdit.setHint("请输入姓名");
		clearButton = (ImageView)getSupportActionBar().getCustomView().findViewById(R.id.clear);
		searchButton = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.search);
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);
		searchButton.setOnClickListener(this);
		keywordEdit.setVisibility(View.VISIBLE);
		// Opens the soft keyboard on the keyword box 300 ms after resume rather than immediately.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ListViewUtils.showKeyboard(FindConnActivity.this, keywordEdit);
			}
		}, 300L);
		keywordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty keyword, including one set by the clear button, blanks the list and
				// hides the clear button.
				if(!TextUtils.isEmpty(s)){
					clearButton.setVisibility(View.VISIBLE);
				}else{
					connectionCache = new ArrayList<ConnectionBaseDto>();
					adapter.setData(connectionCache);
					adapter.notifyDataSetChanged();
					clearButton.setVisibility(View.GONE);
				}
				/**输入框为空时清空列表，否则显示过滤后的数据列表*/
				connectionCache = new ArrayList<ConnectionBaseDto>();
				// Only a non-empty keyword is filtered; filterConnections would otherwise return
				// and sort the full list itself.
				if(!TextUtils.isEmpty(s)){
				    List<ConnectionBaseDto> filterDateList = filterConnections(s.toString(),connections);
				    connectionCache.addAll(filterDateList);
			    }
				adapter.setData(connectionCache);
				adapter.notifyDataSetChanged();
			}
		});
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finishActivity(this);
		super.onBackPressed();
	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		emptyView = (TextView) findViewById(R.id.empty);
		msgView = (TextView) findViewById(R.id.msg);
		nonetEmptyLayout = (RelativeLayout) findViewById(R.id.nonetempty);
		reloadButton = (Button) findViewById(R.id.reload);
		reloadButton.setOnClickListener(this);
		// The mode is BOTH while setupListView runs and is then switched to DISABLED, so the list
		// ends up without pull-to-refresh.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		ListViewUtils.setupListView(listView);
		// Image loading pauses while the user drags the list and keeps going during flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false));
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(adapter);
		// The tag pickers open this page with "from" select_team for a result: the tapped
		// connection goes back to them as "userId" (their request 100).
		if ("select_team".equals(getIntent().getStringExtra("from"))) {
			listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
					// The row is read through the parent view, so the item is the one the adapter
					// shows at that position.
					ConnectionBaseDto picked = (ConnectionBaseDto) parent.getItemAtPosition(position);
					setResult(RESULT_OK, new android.content.Intent().putExtra("userId", picked.userId));
					finish();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.clear://清空搜索关键字
			// Setting an empty keyword fires the text watcher, which clears the list and hides
			// this button.
			keywordEdit.setText("");
			break;
		}
	}
	
	/**
	 * 将传入的字符串中的字母都转换成小写
	 * @param str
	 * @return toLowerCase
	 */
	private String toLowerCase(String str){
		// Each character is lowercased, so "ZhAng" becomes "zhang"; a null input gives an empty
		// result.
		StringBuffer sb = new StringBuffer();
		char temp = 0;
		if(str != null){
			for (int i = 0; i < str.length(); i++) {
				temp = str.charAt(i);
				if(Character.isUpperCase(temp)){
					temp = Character.toLowerCase(temp);
					sb.append(temp);
				}else{
					sb.append(Character.toLowerCase(temp));
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * 根据给定的字符串过滤出符合条件的联系人列表
	 * 
	 * @param str
	 * @return 符合条件的联系人列表
	 */
	final List<ConnectionBaseDto> filterConnections(String str,List<ConnectionBaseDto> fullList) {
		// 不区分大小写，将所有的大写字母转换成小写
		String filterStr = toLowerCase(str);
		Logger.debug("filterStr :: "+filterStr);
		// 符合过滤的结果
		List<ConnectionBaseDto> filterList = new ArrayList<ConnectionBaseDto>();
		// A connection is kept when its name contains the keyword or its pinyin starts with it;
		// for example, keyword "zh" keeps a name whose pinyin begins with "zh".
		if (!TextUtils.isEmpty(filterStr)) {
			filterList.clear();
			for (ConnectionBaseDto connBaseDto : fullList) {
				String name = connBaseDto.name;
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.toPinyin(name).startsWith(
								filterStr.toString())) {
					filterList.add(connBaseDto);
				}
			}
		} else {
			// An empty keyword returns the caller's own list, so the sort below reorders that list
			// in place.
			filterList = fullList;
		}
		// 根据a-z进行排序
		Collections.sort(filterList, pinyinComparator);
		return filterList;
	}
}
