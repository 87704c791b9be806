/*
 * Shows the user's friends as an alphabetical, letter-indexed list and returns the tapped friend
 * to the caller as the "data" extra with RESULT_OK. loadLocalFriends first fills the list from the
 * JSON cached under PrefsUtil.FRIEND_LIST. requestFriendPages then fetches up to 999 friends in
 * one page and replaces friendList and the adapter with the server result. fillSortLetters gives
 * each entry a section letter, and the side bar uses the adapter to jump to a section. friendList
 * must hold the rows in the order shown, because item clicks index into it by position.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.model.FriendPages;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.sortlist.CharacterParser;
import com.selvolia.mishu.sortlist.ContactsAdapter;
import com.selvolia.mishu.sortlist.PinyinComparator;
import com.calrero.swift.widget.sortlist.SideBar;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FindFriendActivity extends BaseActivity implements OnClickListener  {
	public ListView contactsListView;
	private TextView msgView;
	TextView emptyView;
	private Button reloadButton;
	public ContactsAdapter contactsAdapter;
	public TextView dialogText;
	 /**
	  * Shared by the cache load, the server response and the click handler; it is reassigned to
	  * the sorted list whenever new data arrives.
	  */
	 public List<ConnectionBaseDto> friendList ;  
	 private CharacterParser characterParser;  
	 PinyinComparator pinyinComparator; 
	 SideBar sideBar;
	    /**
	     * Never changed in this class, so adapters are always built with 2019 and degree-one mode
	     * on.
	     */
	    boolean isDegreeOne = true ;
	    /**
	     * Page index sent to the server; the reload button resets it to 0.
	     */
	    int currentPage = 0 ; //一度关系 查询从第几页开始
	    int typeOne = 1 ;
	    int typeTwo = 2 ;
	    int typeThree = 3;
	    int typeFour = 4;
	    int type;
	    int jobId;
	    String jobKind = "";
	    String authKey; // 授权码
	    Gson gson;
		RelativeLayout nonetEmptyLayout;
		String content;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 gson = new Gson();
		  setContentView(R.layout.fragment_contacts_one);
		  ViewUtils.setupRootView(this.findViewById(R.id.root_view),this);
		  initViews();
	 }
	 public void initViews() {
		    type = getIntent().getIntExtra("type", 0);
			jobId = getIntent().getIntExtra("jobId", 0);
			jobKind = getIntent().getStringExtra("jobKind");
		    authKey = getIntent().getStringExtra("authKey");
			content = getIntent().getStringExtra("content");
		     characterParser = CharacterParser.getInstance();  
		     pinyinComparator = new PinyinComparator();  
		     sideBar = (SideBar) findViewById(R.id.sidrbar); 
		     // Hidden until a list is bound, so letter touches only arrive once contactsAdapter
		     // exists.
		     sideBar.setVisibility(View.GONE);
		     dialogText = (TextView) findViewById(R.id.dialog);  
		     sideBar.setTextView(dialogText);  
		     // 设置右侧触摸监听  
		     sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {  
		
		         @Override  
		         public void onTouchingLetterChanged(String s) {  
		             // 该字母首次出现的位置  
		             int position = contactsAdapter.getPositionForSection(s.charAt(0));  
		             if (position != -1) {  
		            	 contactsListView.setSelection(position);  
		             }  
		         }
		         
		     });  
		     // 设置点击监听  
		     contactsListView = (ListView) findViewById(R.id.contacts_all_list);  
		     contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		         @Override  
		         public void onItemClick(AdapterView<?> parent, View view,  
		                 int position, long id) { 
		        	 // No header rows are added to this ListView, so position maps straight onto
		        	 // friendList.
		        	 ConnectionBaseDto connection = friendList.get(position);  
		             Intent intent = new Intent();
		             intent.putExtra("data", connection);
		             setResult(RESULT_OK, intent);  
		             finish();  
		         }  
		     });    
			 emptyView = (TextView) findViewById(R.id.contacts_all_empty);
			 emptyView.setText("暂无人脉信息");
			 msgView = (TextView) findViewById(R.id.contacts_all_msg);
			 nonetEmptyLayout = (RelativeLayout) findViewById(R.id.contacts_all_nonetempty);
			 reloadButton = (Button) findViewById(R.id.contacts_all_reload);
			 reloadButton.setOnClickListener(this);
			 contactsListView.setOnScrollListener(new PauseOnScrollListener(
						ImageLoader.getInstance(), true, false));
		     // Runs after the views are found because it binds the adapter and may show the list
		     // at once.
		     loadLocalFriends();
	 }
	 public void loadLocalFriends(){
		 String jsonStr = PrefsUtil.getString(PrefsUtil.FRIEND_LIST, "");
		 friendList = gson.fromJson(jsonStr, new TypeToken<List<ConnectionBaseDto>>(){}.getType()); 
		 // If the cache holds no friends, the list and side bar stay hidden until the request
		 // below answers.
		 if (friendList != null && !friendList.isEmpty()) {
			 // Letters are assigned and the list is sorted the same way as for server data, so the
			 // cached view matches what later replaces it.
			 friendList = fillSortLetters(friendList);
			 Collections.sort(friendList, pinyinComparator);
			 contactsAdapter = new ContactsAdapter(mContext,isDegreeOne ? 2019 : 2014);
			 contactsAdapter.setCheckable(false);
			 contactsAdapter.setDegreeOne(isDegreeOne);
			 contactsAdapter.setData(friendList);
			 contactsListView.setAdapter(contactsAdapter);
			 contactsListView.setVisibility(View.VISIBLE);
			 sideBar.setVisibility(View.VISIBLE);
		 }
		 // currentPage is 0 on first load, so both branches send the same request, and the cached
		 // list is shown only until the server result replaces it.
		 if (currentPage == 0) {
			if(contactsAdapter != null){
				requestFriendPages();
			}else{
				requestFriendPages();
			}
		}
	 }
		 
		 private void requestFriendPages() {
			 Logger.info("ContactsDistActivity ContactsOneFragment FRIEND_PAGES getData isDegreeOne = " + isDegreeOne);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("currentPage", currentPage);
				// A page size of 999 asks for the friend list in a single page.
				params.put("pageSize", 999);
				params.put("code", "");
				params.put("enumFriendLabel", "-1");
				// Earlier error views are hidden first so a reload does not leave an old error
				// showing.
				emptyView.setVisibility(View.GONE);
				nonetEmptyLayout.setVisibility(View.GONE);
				ApiClient.request("/a/t/conn/friend/pages.json", params,
						new Listener<JSONObject>() {

									@Override
									public void onResponse(JSONObject response) {
										String jsonstr = response.toString();
										FriendPages friendPages = null;
										try {
											// The whole response object is parsed as FriendPages;
											// a parse failure is only logged and leaves
											// friendPages null.
											friendPages = gson.fromJson(jsonstr, 
													new TypeToken<FriendPages>() {}.getType());
										} catch (Exception e) {
											Logger.info("ContactsDistActivity ContactsOneFragment FRIEND_PAGES error "+ e.getMessage());
										} 
										// With no usable page, friendList keeps the cached list,
										// which is then re-sorted and rebound below; with no cache
										// either, the callback returns and the views stay as they
										// were.
										if(friendPages != null){
											friendList = friendPages.getList();
										} 
										if (friendList == null) {
											return;
										}
										List<ConnectionBaseDto> mSortList = fillSortLetters(friendList);
										Collections.sort(mSortList, pinyinComparator);
										// Rows are picked from friendList by position: it takes the order shown.
										friendList = mSortList;
										// A new adapter is built for each response rather than
										// updating the old one.
										contactsAdapter = new ContactsAdapter(mContext,isDegreeOne ? 2019 : 2014);
										contactsAdapter.setCheckable(false);
										contactsAdapter.setDegreeOne(isDegreeOne);
										contactsAdapter.setData(mSortList);
										contactsListView.setAdapter(contactsAdapter);
										contactsListView.setVisibility(View.VISIBLE);
										sideBar.setVisibility(View.VISIBLE);
									}

								}, new ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError error) {
										
										// The full error handling applies when no adapter exists
										// or it is empty. The volleyerror message selects the
										// no-network layout with the reload button. Any other
										// error shows its text in emptyView.
										if (emptyView != null && (contactsAdapter == null
												|| contactsAdapter.isEmpty())) {
											if (getString(R.string.volleyerror).equals(
													error.getMessage())) {
												msgView.setText(getString(R.string.request_error));
												nonetEmptyLayout.setVisibility(View.VISIBLE);
											} else {
												emptyView.setText(getString(R.string.request_error));
												emptyView.setVisibility(View.VISIBLE);
												
											}
										}else{
											// In every other case, emptyView is made visible only when no list is shown.
											if(emptyView != null && contactsListView.getVisibility() != View.VISIBLE){
											    emptyView.setVisibility(View.VISIBLE);
											}
										}
									}
								});
		 }
	 /**
		 * 为ListView填充数据
		 * 
		 * @param dataList
		 * @return
		 */
		@SuppressLint("DefaultLocale")
		final List<ConnectionBaseDto> fillSortLetters(List<ConnectionBaseDto> dataList) {
			// The returned list holds the same objects as dataList; only their sortLetters field
			// is written.
			List<ConnectionBaseDto> mSortList = new ArrayList<ConnectionBaseDto>();
			for (int i = 0; i < dataList.size(); i++) {
				ConnectionBaseDto sortModel = new ConnectionBaseDto();
				ConnectionBaseDto contact = dataList.get(i);
				// 汉字转换成拼音
				String c = contact.name;
				String pinyin = characterParser.toPinyin(c);
				// The first pinyin character is uppercased; for example, pinyin "wang" gives "W",
				// while anything outside A to Z, such as "3", falls to "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					contact.sortLetters = sortString.toUpperCase();
				} else {
					contact.sortLetters = "#";
				}
				mSortList.add(contact);
			}
			Logger.info("ContactsDistActivity ContactsOneFragment FRIEND_PAGES filledData  mSortList :: "+mSortList.size());
			return mSortList;
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			switch (v.getId()) {
				case R.id.contacts_all_reload:
					// Reload asks for the first page again; the error views are hidden at the
					// start of requestFriendPages.
					currentPage = 0 ;
					requestFriendPages();
					break;

				default:
					break;
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			// The title bar is set up after super.onResume, on every resume.
			ActionBarHelper.setup(this,
						getSupportActionBar(),
						"选择好友",
						true,
						false, R.layout.activity_actionbar_none);
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes with the exit animation, and the key still passes to the default
			// handler.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				ActivityUtils.animateExit(this);
			}
			return super.onKeyDown(keyCode, event);
		}
}
