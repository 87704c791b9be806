/*
 * Page for sending a friend request to one user. onCreate reads the target and trace code from the
 * intent, builds a default greeting from the saved profile (or from the cached profile JSON when
 * no name is saved) and applies the privacy value passed in. Each onResume asks the entry
 * endpoint, whose reply refreshes the relation, the privacy view and the common-friend list. The
 * message is counted against 70 units, with ASCII at half a unit, and submit is disabled when
 * over. A sent request, the back key and the back button close the page with result 20, which
 * carries the user id and relation.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.ConnectionAdapter;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.model.Letter;
import com.selvolia.mishu.model.MyFragmentInfo;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.StringUtil;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import se.emilsjolander.sprinkles.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFocusManagerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shown only when the entry reply lists at least one common friend.
	 */
	TextView hiddenText;
	private TextView permissionText;

	PullToRefreshListView listView;
	@SuppressWarnings("unused")
	private int pendingCount = 0;
	@SuppressWarnings("unused")
	private boolean isLoading = false;

	private Button submitButton;
	EditText messageEdit;
	TextView commText;
	ConnectionAdapter adapter;
	private LinearLayout permissionLayout;
	RelativeLayout emptyLayout;
	private RelativeLayout editLayout;
	Gson gson;
	/**
	 * Backing list handed to the adapter; each entry reply clears and refills it in place.
	 */
	List<ConnectionBaseDto> connections = new ArrayList<ConnectionBaseDto>();

	/**
	 * Holds -1 when the intent carries no id. It is sent as otherId in both requests and returned
	 * in the result.
	 */
	int userId;
	@SuppressWarnings("unused")
	String jobTitle;
	@SuppressWarnings("unused")
	String companyName;

	/**
	 * The default message serves as the box's hint, as the text put in when an empty box is
	 * tapped, and as what is sent when the box is empty. It stays null when no profile can be
	 * read.
	 */
	private String greeting;
	private ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
	private TextView countText;
	/**
	 * Counts updateCount calls. The first call, made from initViews, brings it to 1, so the
	 * greeting can be cleared only from the third call on, and only when the box is empty.
	 */
	private int textWatchCount = 0;
	@SuppressWarnings("unused")
	String userName;
	/**
	 * Relation with the target: 0 at start, then taken from the entry reply, set to the
	 * sent-request value on success, and returned with result 20.
	 */
	int relation;

	private String sourceTracecode = "";

	private ImageView selectIcon;
	LinearLayout addLayout;
	/**
	 * Starts true; the add row toggles it, and its current value is sent as isMyColleague.
	 */
	boolean isColleague = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_fri_act);
		ViewUtils.initRootView(findViewById(R.id.root_view), this);
		gson = new Gson();
		userId = getIntent().getIntExtra("userId", -1);
		jobTitle = getIntent().getStringExtra("jobTitle");
		companyName = getIntent().getStringExtra("companyName");
		userName = getIntent().getStringExtra("userName");
		sourceTracecode = getIntent().getStringExtra("sourceTracecode");
		// A missing trace code becomes empty, so the request always carries a string.
		if(TextUtils.isEmpty(sourceTracecode)){
			sourceTracecode = "";
		}
		adapter = new ConnectionAdapter(this);

		//初始化问候语句
		String myName = PrefsUtil.getString(PrefsUtil.KEY_NAME, "");
		// With no saved name, the greeting comes from the cached profile row for the current user;
		// a missing row or a parse error leaves it null.
		if(TextUtils.isEmpty(myName)){
			MyFragmentInfo	myFragmentInfo = Query.one(MyFragmentInfo.class, "select myfragment_json from myfragmentinfo where userid=" + ActionBarHelper.getUserId()).get();
			if(myFragmentInfo != null){
				try {
					JSONObject lextreJo = NBSJSONObjectInstrumentation.init(myFragmentInfo.getJson());
					Letter lextre = Letter.fromJson(lextreJo);
					if(lextre != null)
						greeting = "您好，我是" + lextre.getCompany() + lextre.getTitle() + lextre.getName() + "，希望加您为好友。";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			// The greeting joins company, title and name in that order, each empty if not saved.
			greeting = "您好，我是" + PrefsUtil.getString(PrefsUtil.KEY_COMPANY, "")
					+ PrefsUtil.getString(PrefsUtil.KEY_TITLE, "")
					+ PrefsUtil.getString(PrefsUtil.KEY_NAME, "")
					+ "，希望加您为好友。";
		}
		
		
		// Views are set up after the greeting, since the hint and the counter read it.
		initViews();
		String	makeFriendPrivacy = getIntent().getStringExtra("makeFriendPrivacy");
		// The privacy value from the intent is applied at once; the entry reply applies a fresh
		// one later.
		handleEntryResponse(makeFriendPrivacy);
	}

	@Override
	protected void onResume() {
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "加朋友", true, false, R.layout.activity_actionbar_none);
		ImageButton backBtn = (ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back);
		backBtn.setOnClickListener(this);

		// Called on each resume, so the relation and common friends refresh whenever the page
		// comes back to the front.
		requestEntry();

		super.onResume();
	}

	private void initViews() {
		hiddenText = (TextView) findViewById(R.id.yinjiantv);
		permissionText = (TextView) findViewById(R.id.quanxian);
		permissionLayout = (LinearLayout) findViewById(R.id.quanxian_rl);
		editLayout = (RelativeLayout) findViewById(R.id.edit_rl);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_rl);

		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		messageEdit = (EditText) findViewById(R.id.message);
		commText = (TextView) findViewById(R.id.comm_tv);

		addLayout = (LinearLayout)findViewById(R.id.add_ll);
		addLayout.setOnClickListener(this);
		
		selectIcon = (ImageView)findViewById(R.id.select_iv);
		
		messageEdit.setHint(greeting);
		messageEdit.setSelection(messageEdit.length());

		countText = (TextView) findViewById(R.id.textcount);
		countText.setText(getTextLength(greeting) + "/70");
		updateCount();

		listView = (PullToRefreshListView) findViewById(R.id.listview);

		emptyLayout.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		listView.getRefreshableView().setOnItemClickListener(new ItemClickListener2(this));
		
		messageEdit.setOnClickListener(this);
		messageEdit.addTextChangedListener(new InputWatcher(this));

		// Pulling is off, so the list is filled only by the entry reply.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		ListViewUtils.setup(listView);

	}

	/**
	 * Counts characters with codes 1 to 126 as half a unit and all others, Chinese included, as
	 * one, then rounds half up. "ab中" is 2, "abc" is 1.5 and rounds to 2, and 141 ASCII characters
	 * give 70.5, which rounds to 71 and is over the limit. Null or empty input counts 0.
	 */
	private long getTextLength(CharSequence c){
		long l = 0;
		if (TextUtils.isEmpty(c)){
			return 0;
		}
		double len = 0.0;
		for(int i = 0 ; i < c.length() ; i++){
			char t = c.charAt(i);
			if(t>0&&t<127){ //英文以及数字
				len=len+0.5;
			}else{
				len=len+1;
			}
		}

		l = Math.round(len);
		return l;
	}

	/**
	 * With an empty box the greeting is measured, because that is what a submit would send;
	 * otherwise the typed text is measured. Over 70, the counter shows the excess in red, as in
	 * "-5/70" for 75 units, and submit is made unclickable; otherwise it shows "n/70" and submit
	 * is enabled. From the third call on, an empty box clears the greeting and the hint.
	 */
	final void updateCount(){
		textWatchCount++;
		if(getTextLength(messageEdit.getText()) == 0){
			if(textWatchCount > 2){
				greeting = "";
				messageEdit.setHint(greeting);
			}
			if(getTextLength(greeting) > 70){
				String text = getTextLength(greeting) + "";
				String t = text + "/70";
				String redText = "-" + (getTextLength(greeting) - 70);
				String ts = redText + "/" + "70";
				SpannableStringBuilder spanBuilder = new SpannableStringBuilder(ts);
				// Only the minus sign and the excess are red; "/70" keeps the normal color.
				spanBuilder.setSpan(redSpan, 0, redText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				countText.setText(spanBuilder);
				submitButton.setClickable(false);
				submitButton.setBackgroundResource(R.drawable.unclickable);
			}else{
				countText.setText(getTextLength(greeting) + "/70");
				submitButton.setClickable(true);
				submitButton.setBackgroundResource(R.drawable.btn_bg_selector);
			}
		}else{
			String text = getTextLength(messageEdit.getText()) + "";
			String t = text + "/70";
			if(getTextLength(messageEdit.getText()) > 70){
				String redText = "-" + (getTextLength(messageEdit.getText()) - 70);
				String ts = redText + "/" + "70";
				SpannableStringBuilder spanBuilder = new SpannableStringBuilder(ts);
				spanBuilder.setSpan(redSpan, 0, redText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				countText.setText(spanBuilder);
				submitButton.setClickable(false);
				submitButton.setBackgroundResource(R.drawable.unclickable);
			}else{
				countText.setText(t);
				submitButton.setClickable(true);
				submitButton.setBackgroundResource(R.drawable.btn_bg_selector);
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		ActivityUtils.overrideBackTransition(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// Leaving by this button hands back result 20 with the user id and relation, the same as
		// the back key.
		case R.id.ib_menu_back:
			Intent intent = new Intent();
			intent.putExtra("userId", userId);
			intent.putExtra("relation", relation);
			setResult(20, intent);
			finish();
			ActivityUtils.overrideBackTransition(this);
			break;

		case R.id.submit:
			// The typed length is checked again at tap time, apart from the button's clickable
			// state.
			if(getTextLength(messageEdit.getText()) > 70){
				ToastUtils.showToast("字数超过限值，请修改后重新发送");
			}else{
				// The colleague flag sent is the isColleague field, which the add row sets.
				addFriend(userId, "0", 0);
			}
			break;

		case R.id.message:
			// Tapping an empty box fills it with the greeting, puts the cursor at the end and
			// recounts.
			if(TextUtils.isEmpty(messageEdit.getText())){
				messageEdit.setText(greeting);
				messageEdit.setSelection(messageEdit.length());
				updateCount();
			}
			break;
		case R.id.add_ll:
			if(isColleague){
				isColleague = false;
			}else{
				isColleague = true;
			}
			selectIcon.setImageResource(isColleague ? R.drawable.candidate_selected : R.drawable.candidate_no_selected);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(20 == resultCode){
			int userId = data.getExtras().getInt("userId");
			int relation = data.getExtras().getInt("relation");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void handleEntryResponse(String response) {
		// An empty value is treated as "0". Only 3, meaning the user takes no requests, hides the
		// edit area and shows the permission notice.
		if(TextUtils.isEmpty(response)){
			response = "0";
		}
		Logger.debug("getUserData getData onResponse addFriendInfos :: " + response);
		int makeFriendPrivay = Integer.parseInt(response);
		switch (makeFriendPrivay) {
		case 3:// 对方设置不接受加朋友
			editLayout.setVisibility(View.GONE);
			permissionLayout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("userId", userId);
			intent.putExtra("relation", relation);
			setResult(20, intent);
			finish();
			ActivityUtils.overrideBackTransition(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 查询对方的加朋友设置
	 */
	private void requestEntry() {
		// userKind "0" here matches the value the add request sends.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("otherId", userId);
		params.put("userKind", "0");

		ApiClient.request("/a/t/conn/make-friend-entry.json", params, new EntrySuccessListener(this), new EntryErrorListener(this));
	}

	/**
	 * 添加好友
	 *
	 * @param userId
	 * @param userKind
	 */
	private void addFriend(int userId, String userKind, int isMyColleague) {

		String msg = messageEdit.getText().toString();
		// An empty box sends the hint, which is the greeting, or empty once the greeting is
		// cleared; a null hint becomes an empty string.
		if(TextUtils.isEmpty(msg)){
			CharSequence hint = messageEdit.getHint();
			msg = hint == null ? "" : hint.toString();
		}
		Logger.info("addFriendExtInfo 0 msg :: " + msg);
		// The message is filtered before sending and logged both before and after.
		String addFriendExtInfo = StringUtil.filterText(msg);
		Logger.info("addFriendExtInfo 1 msg :: " + addFriendExtInfo);

		MobclickAgent.onEvent(mContext, "add_friends", mContext.getString(R.string.umeng_common_add_connection));

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("otherId", userId);
		params.put("userKind", userKind);
		params.put("sourceTracecode", sourceTracecode);
		params.put("addFriendExtInfo", addFriendExtInfo);
		params.put("isMyColleague", isColleague);

		ApiClient.request("/a/t/conn/add.json", params, new AddSuccessListener(this), new AddErrorListener(this));
	}

	/** A tapped common friend opens that person's home page. */
	static class ItemClickListener2 implements android.widget.AdapterView.OnItemClickListener {
		private final AddFocusManagerActivity activity;

		ItemClickListener2(AddFocusManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getItemAtPosition(position);
			if (item instanceof ConnectionBaseDto) {
				Intent intent = new Intent(activity, ManagerDetailActivity.class);
				intent.putExtra("userId", ((ConnectionBaseDto) item).userId);
				activity.startActivity(intent);
			}
		}
	}

	/** The counter follows the message as it is typed. */
	static class InputWatcher implements android.text.TextWatcher {
		private final AddFocusManagerActivity activity;

		InputWatcher(AddFocusManagerActivity activity) {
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
			activity.updateCount();
		}
	}

	/**
	 * The entry's reply: the relation with the user, whether they take requests (makeFriendPrivacy)
	 * and the common friends, which fill the list.
	 */
	static class EntrySuccessListener implements com.android.volley.Response.Listener<JSONObject> {
		private final AddFocusManagerActivity activity;

		EntrySuccessListener(AddFocusManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			// A non-zero status or missing data shows the server message and changes nothing.
			if (response.optInt("status") != 0 || data == null) {
				ToastUtils.showToast(response.optString("msg"));
				return;
			}
			// The relation keeps its old value when the reply leaves it out.
			activity.relation = data.optInt("relation", activity.relation);
			activity.handleEntryResponse(data.optString("makeFriendPrivacy"));
			// A missing commonFriends field parses as "[]", which gives an empty list.
			List<ConnectionBaseDto> friends = activity.gson.fromJson(data.optString("commonFriends", "[]"),
					new com.google.gson.reflect.TypeToken<List<ConnectionBaseDto>>() {
					}.getType());
			activity.connections.clear();
			activity.connections.addAll(friends);
			activity.adapter.setData(activity.connections);
			// The title carries the count, so three friends give 共同好友（3）. With no friends,
			// hiddenText is hidden and the empty view is shown.
			activity.commText.setText("共同好友（" + friends.size() + "）");
			activity.hiddenText.setVisibility(friends.isEmpty() ? View.GONE : View.VISIBLE);
			activity.emptyLayout.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	static class EntryErrorListener implements com.android.volley.Response.ErrorListener {
		private final AddFocusManagerActivity activity;

		EntryErrorListener(AddFocusManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			// On a network error only the empty view is shown, and the list keeps what it had.
			activity.emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/** The request went out: the relation is now "applied", which the page hands back as it closes. */
	static class AddSuccessListener implements com.android.volley.Response.Listener<JSONObject> {
		private final AddFocusManagerActivity activity;

		AddSuccessListener(AddFocusManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			if (response.optInt("status") != 0) {
				ToastUtils.showToast(response.optString("msg"));
				return;
			}
			// The relation is updated before the result is built, so the caller gets the
			// sent-request value.
			activity.relation = ConnectionBaseDto.RELATION_HAS_SEND_REQUEST;
			ToastUtils.showToast("好友申请已发送");
			Intent intent = new Intent();
			intent.putExtra("userId", activity.userId);
			intent.putExtra("relation", activity.relation);
			activity.setResult(20, intent);
			activity.finish();
			ActivityUtils.overrideBackTransition(activity);
		}
	}

	static class AddErrorListener implements com.android.volley.Response.ErrorListener {
		AddErrorListener(AddFocusManagerActivity activity) {
		}

		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			// A network error shows a toast and leaves the page open with the message as typed.
			ToastUtils.showToast("发送失败，请稍后重试");
		}
	}
}
