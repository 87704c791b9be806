/*
 * Shows the people linked to the company named by the intent's "companyName" extra, from a server
 * reply that is fetched once a load starts. onCreate picks the path: the intent flag stores "YES"
 * and first reads the phone contacts on a worker thread, whose handler then calls loadIntroducers
 * on the main thread; a stored "NO" skips that read. The reply listener rebuilds whoIsHereList as
 * header rows, each followed by person rows (type 1) or invitation rows (type 2), and fills the
 * tag chips. The adapter draws that one shared list. Its row and button listeners open pages or
 * send requests, and any relation change is kept in the adapter's map and applied on the next
 * redraw.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.AddressBookDto;
import com.selvolia.mishu.model.CompanyFriendTag;
import com.selvolia.mishu.model.TxlUser;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.CipherUtils;
import com.selvolia.mishu.util.JsonUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.FlowLayout;
import com.selvolia.mishu.widget.LPTextView;
import com.selvolia.mishu.widget.LoadingDialog;
import com.selvolia.mishu.widget.MyTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeeWhoIsHereActivity extends BaseActivity implements
		View.OnClickListener {

	ListView listView;
	WhoIsHereAdapter adapter;
	LPTextView emptyTextView;
	LoadingDialog loadingDialog;
	private String placeholder = "";
	String companyName;
	/**
	 * recommendList and contactList are replaced by each successful reply, while whoIsHereList is
	 * the list the adapter reads and is cleared and refilled in place, so the adapter never needs
	 * a new reference.
	 */
	List<AddressBookDto> contactList = new ArrayList<AddressBookDto>();
	List<AddressBookDto> recommendList = new ArrayList<AddressBookDto>();
	List<AddressBookDto> whoIsHereList = new ArrayList<AddressBookDto>();
	/**
	 * Assigned from the worker thread in FetchContactsRunnable before the handler message is sent.
	 */
	private List<TxlUser> txlUsers = new ArrayList<TxlUser>();
	/**
	 * Set when a load starts and read only to log the reply time; loadIntroducers sets it again,
	 * so the logged figure covers the network request alone, not the contact read.
	 */
	long requestStartTime;
	private FlowLayout flowLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_work_here);
		ViewUtils.bindClickListener(this.findViewById(R.id.root_view), this);
		loadingDialog = new LoadingDialog(this, "\u6b63\u5728\u52a0\u8f7d\u4e2d");
		companyName = getIntent().getStringExtra("companyName");
		listView = (ListView) findViewById(R.id.listview);
		emptyTextView = (LPTextView) findViewById(R.id.tv);
		flowLayout = (FlowLayout) findViewById(R.id.fl);
		adapter = new WhoIsHereAdapter(this);
		ActionBarHelper.setupActionBar(this, getSupportActionBar(),
				"\u5728\u8fd9\u5bb6\u516c\u53f8\u7684\u540c\u9053er",
				true, false, R.layout.activity_actionbar_none);

		// The intent flag wins over the stored value. When the flag is off and the stored value is
		// neither "NO" nor "YES" (for example the "" default), no load starts and no adapter is
		// set.
		if (getIntent().getBooleanExtra("isUpLoadContent", false)) {
			PrefsUtil.put(PrefsUtil.KEY_UPLOAD_CONTENT, "YES");
			fetchWhoIsHere();
		} else {
			if ("NO".equals(PrefsUtil.get(PrefsUtil.KEY_UPLOAD_CONTENT, ""))) {
				loadIntroducers();
			} else if ("YES".equals(PrefsUtil.get(PrefsUtil.KEY_UPLOAD_CONTENT, ""))) {
				loadingDialog.dismissDialog();
				fetchWhoIsHere();
			}
		}

	}

	private void fetchWhoIsHere() {
		new Thread(new FetchContactsRunnable(this)).start();
		requestStartTime = System.currentTimeMillis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.finishAnimation(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A field initializer, so the handler exists before onCreate can start the contact thread that
	 * posts to it.
	 */
	Handler handler = new WhoIsHereHandler(this);

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	/**
	 * The reply goes to IntroducersResponseListener, and a network failure goes to
	 * IntroducersErrorListener, which shows the empty text.
	 */
	final void loadIntroducers() {
		Logger.debug("SeeWhoIsHereAct getPhoneContacts seeWorkHere");
		requestStartTime = System.currentTimeMillis();
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("companyName", companyName);
		ApiClient.request("/a/t/sns/who-can-introduce-me.json", paramsMap,
				new IntroducersResponseListener(this), new IntroducersErrorListener(this));
	}

	/**
	 * Reads the activity's whoIsHereList directly, so the list must be changed before
	 * notifyDataSetChanged is called, and on the main thread.
	 */
	class WhoIsHereAdapter extends BaseAdapter {

		Context context;
		/**
		 * Maps userId to a relation code set locally after an add or a returned page; at bind time
		 * it overrides the relation sent by the server.
		 */
		private HashMap<Integer, Integer> relations = new HashMap<Integer, Integer>();

		public WhoIsHereAdapter(Context context) {
			this.context = context;
		}

		public void setRelation(int userIds, int relation) {
			relations.put(userIds, relation);
			notifyDataSetChanged();
		}

		public int getCount() {
			return whoIsHereList.size();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Returns the position itself, not the row's data; callers index whoIsHereList instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the ViewHolder tag, so every branch below must set each
			// view it changes, or a recycled row keeps the old state.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_work_here_list, null);

				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.title);
				holder.companyText = (TextView) convertView
						.findViewById(R.id.company);
				holder.submitButton = (Button) convertView
						.findViewById(R.id.submit);
				holder.lineView = (TextView) convertView.findViewById(R.id.line);
				holder.container = (LinearLayout) convertView.findViewById(R.id.ll);
				holder.titleNameText = (TextView) convertView.findViewById(R.id.titlename);
				holder.titleLineView = (TextView) convertView.findViewById(R.id.titleline);
				holder.contactTypeText = (TextView) convertView.findViewById(R.id.contact_type);
				holder.vipIcon = (ImageView) convertView.findViewById(R.id.v_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final AddressBookDto recommendFriend = whoIsHereList.get(position);
			if (recommendFriend.vipLevel > 0) {
				holder.vipIcon.setVisibility(View.VISIBLE);
			} else {
				holder.vipIcon.setVisibility(View.GONE);
			}

			// Degree 1 and 2 get their badge and 0 hides it; any other degree leaves the badge
			// exactly as the recycled row had it.
			switch (recommendFriend.degree) {
			case 0:
				holder.contactTypeText.setVisibility(View.GONE);
				break;
			case 1:
				holder.contactTypeText.setBackgroundResource(R.drawable.one);
				holder.contactTypeText.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.contactTypeText.setBackgroundResource(R.drawable.two);
				holder.contactTypeText.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// The override is written back into the row as a string so the switches below and the
			// button listener see it. For example, setRelation(42, 2) turns userRelation into "2",
			// and a kind-0 user then shows the already-added drawable.
			if(relations.containsKey(recommendFriend.userId)){
				recommendFriend.userRelation = ""+String.valueOf(relations.get(recommendFriend.userId));
			}
			holder.titleText.setText(recommendFriend.title);
			// Type 0 is a group header and shows only its title line.
			if (recommendFriend.type == 0) {
				holder.container.setVisibility(View.GONE);
				holder.titleNameText.setVisibility(View.VISIBLE);
				holder.titleLineView.setVisibility(View.VISIBLE);
				holder.titleNameText.setText(recommendFriend.title);
				holder.avatar.setImageResource(R.drawable.icon_boy_80);
			} else if (recommendFriend.type == 1) {
				holder.container.setVisibility(View.VISIBLE);
				holder.titleNameText.setVisibility(View.GONE);
				holder.titleLineView.setVisibility(View.GONE);
				holder.titleText.setVisibility(View.VISIBLE);
				holder.companyText.setVisibility(View.VISIBLE);
				holder.companyText.setText(recommendFriend.company);
				holder.nameText.setText(recommendFriend.name);
				// An empty userKind is stored as "0" so the Integer.parseInt below gets a number
				// and the button listener treats the row as kind "0".
				if (TextUtils.isEmpty(recommendFriend.userKind))
					recommendFriend.userKind = "0";
				// Kind "1" loads the icon from the "huge" path and every other kind from "big",
				// each with the same fallback drawable.
				if ("1".equals(recommendFriend.userKind)) {
					ActionBarHelper.loadImage(context, "http://image0.static-images.example/huge/" + recommendFriend.userIcon, holder.avatar,
							R.drawable.icon_boy_80);
				} else {
					ActionBarHelper.loadImage(context, "http://image0.static-images.example/big/" + recommendFriend.userIcon, holder.avatar,
							R.drawable.icon_boy_80);
				}
				// Kind 0 uses the friend-request button set, and kinds 1 and 2 share the
				// contact/follow set; relation codes 0 to 3 choose the drawable and other values
				// leave the recycled one.
				switch (Integer.parseInt(recommendFriend.userKind)) {
				case 0:
					switch (Integer.parseInt(recommendFriend.userRelation)) {
					case 0:
						holder.submitButton.setBackgroundResource(R.drawable.fri_manager_add);
						break;
					case 1:
						holder.submitButton.setBackgroundResource(R.drawable.fri_has_send_request);
						break;
					case 2:
						holder.submitButton.setBackgroundResource(R.drawable.fri_has_add);
						break;
					case 3:
						holder.submitButton.setBackgroundResource(R.drawable.fri_accept);
						break;

					default:
						break;
					}
					break;
				case 1:
				case 2:
					switch (Integer.parseInt(recommendFriend.userRelation)) {
					case 0:
						holder.submitButton.setBackgroundResource(R.drawable.fri_contact_add);
						break;
					case 1:
						holder.submitButton.setBackgroundResource(R.drawable.fri_has_fav);
						break;
					case 2:
						holder.submitButton.setBackgroundResource(R.drawable.fri_fav_eachother);
						break;
					case 3:
						holder.submitButton.setBackgroundResource(R.drawable.fri_contact_add);
						break;
					default:
						break;
					}

					break;
				default:
					break;
				}

			} else if (recommendFriend.type == 2) {
				holder.container.setVisibility(View.VISIBLE);
				holder.titleNameText.setVisibility(View.GONE);
				holder.titleLineView.setVisibility(View.GONE);
				holder.companyText.setVisibility(View.GONE);
				holder.nameText.setText(whoIsHereList.get(position).name);
				holder.avatar.setImageResource(R.drawable.icon_boy_80);
				holder.submitButton.setBackgroundResource(R.drawable.invite_selector);
			}

			// Only person rows open a page. Other rows must clear the listener because a recycled
			// view may still hold a person row's listener.
			if (recommendFriend.type == 1) {
				convertView.setOnClickListener(new WhoIsHereItemClickListener(this, position));
			} else {
				convertView.setOnClickListener(null);
				convertView.setBackgroundColor(Color.WHITE);
			}

			// Built again on every bind so the click sees this row's current data and position.
			holder.submitButton.setOnClickListener(new WhoIsHereButtonClickListener(this, recommendFriend, position));
			// Hide the divider under the last row only; recycled rows get it back
			if (position + 1 == whoIsHereList.size()) {
				holder.lineView.setVisibility(View.GONE);
			} else {
				holder.lineView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Null or empty tags hide the chip area and leave its old children. Otherwise the chips are
	 * rebuilt from scratch, with ids starting at 1. A tag with title T and num 3 reads "T:3人".
	 */
	private void showTags(List<CompanyFriendTag> tags) {
		if (tags == null || tags.isEmpty()) {
			flowLayout.setVisibility(View.GONE);
			return;
		}
		flowLayout.removeAllViews();
		for (int i = 0; i < tags.size(); i++) {
			MyTextView textView = new MyTextView(this);
			textView.setId(i + 1);
			textView.setHeight(ViewUtils.dip2px(mContext, 32));
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(13);
			textView.setBackgroundResource(R.drawable.rect_white_bg);
			textView.setText(tags.get(i).title + ":" + tags.get(i).num + "人");
			textView.setPadding(ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 2),
					ViewUtils.dip2px(mContext, 10), ViewUtils.dip2px(mContext, 2));
			textView.setTextColor(getResources().getColor(R.color.color_666666));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = ViewUtils.dip2px(mContext, 5);
			params.bottomMargin = ViewUtils.dip2px(mContext, 5);
			textView.setLayoutParams(params);
			flowLayout.addView(textView);
		}
	}

	/**
	 * The add is sent for the row at this position, and its reply sets the relation for that row's
	 * userId.
	 */
	private void addConnection(final int position) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("otherId", whoIsHereList.get(position).userId);
		paramsMap.put("userKind", whoIsHereList.get(position).userKind);
		ApiClient.request("/a/t/conn/add.json", paramsMap,
				new AddConnectionResponseListener(this, position),
				new AddConnectionErrorListener(this));
	}

	/**
	 * The stored mobile is encrypted; if it is empty or decrypting it throws, mobile stays "" and
	 * the SMS app opens with the text but no recipient.
	 */
	final void sendInviteSms(int position) {
		Logger.info("SeeWhoIsHereAct position :: " + position);
		Logger.info("SeeWhoIsHereAct getContentNew :: "
				+ whoIsHereList.get(position).toString());
		
		String mobile = "";
		if (!TextUtils.isEmpty(whoIsHereList.get(position).mobile)) {
			try {
				mobile = CipherUtils.getInstance().decrypt(whoIsHereList.get(position).mobile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Logger.info("SeeWhoIsHereAct mobile :: " + mobile);
		String content = getResources().getString(R.string.send_invite_message);

		Logger.info("SeeWhoIsHereAct sendMsg mobile :: " + mobile + " content :: "
				+ content);
		// ACTION_SENDTO with an "smsto:" URI hands the message to an SMS app, with the body in the
		// "sms_body" extra, instead of sending it directly.
		Uri smsToUri = Uri.parse("smsto:" + mobile);
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent.putExtra("sms_body", content);
		startActivity(sendIntent);
		Logger.info("SeeWhoIsHereAct sendMsg success");
	}

	/**
	 * Sent only for kind-"0" users, so userKind is fixed at "0"; the reply opens the add-friend
	 * page.
	 */
	private void queryAddFriendInfo(final AddressBookDto user) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("otherId", user.userId);
		paramsMap.put("userKind", "0");
		ApiClient.request("/a/t/conn/query-addFriend-info.json", paramsMap,
				new AddFriendInfoResponseListener(this, user),
				new AddFriendInfoErrorListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 carries "userId" and "relation" extras from a page opened by this
		// activity, and these are applied to the matching row; any other code is ignored here.
		if (20 == resultCode) {
			int otherId = data.getExtras().getInt("userId");
			int relation = data.getExtras().getInt("relation");
			if (adapter != null) {
				adapter.setRelation(otherId, relation);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected static class ViewHolder {
		LinearLayout container;
		TextView titleText;
		TextView titleNameText;
		ImageView avatar;
		ImageView vipIcon;
		TextView nameText;
		TextView companyText;
		Button submitButton;
		TextView lineView;
		TextView titleLineView;
		TextView contactTypeText;
	}

	@Override
	public String getTraceCode() {
		return "P000000075";
	}

	/** Reads the phone's contacts off the main thread, then has the handler load the people here. */
	static class FetchContactsRunnable implements Runnable {
		private final SeeWhoIsHereActivity activity;

		FetchContactsRunnable(SeeWhoIsHereActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The list is assigned before the message is sent, so it is set before loadIntroducers
			// runs.
			activity.txlUsers = ViewUtils.readPhoneContacts(activity);
			activity.handler.sendEmptyMessage(WhoIsHereHandler.CONTACTS_READ);
		}
	}

	/** On the main thread: once the contacts are read, the people here are loaded. */
	static class WhoIsHereHandler extends Handler {
		static final int CONTACTS_READ = 1;
		private final SeeWhoIsHereActivity activity;

		WhoIsHereHandler(SeeWhoIsHereActivity activity) {
			// Bound to the main looper, so handleMessage and the views it reaches run on the UI
			// thread.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CONTACTS_READ) {
				activity.loadIntroducers();
			}
		}
	}

	/**
	 * The reply (data) has the tags of the people here, those who can introduce the user
	 * ("introducers", person rows) and the user's contacts working here ("contacts": person rows, or
	 * invitation rows for those not registered), each group under its header row.
	 */
	static class IntroducersResponseListener implements Response.Listener<JSONObject> {
		private final SeeWhoIsHereActivity activity;

		IntroducersResponseListener(SeeWhoIsHereActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// Dismissed before any check, so a refused reply also closes the dialog.
			activity.loadingDialog.dismissDialog();
			Logger.debug("SeeWhoIsHereAct introducers in " + (System.currentTimeMillis() - activity.requestStartTime) + "ms");
			JSONObject data = response.optJSONObject("data");
			// A nonzero status or missing data shows the empty text and leaves the current list
			// and adapter as they were.
			if (response.optInt("status") != 0 || data == null) {
				activity.emptyTextView.setVisibility(View.VISIBLE);
				return;
			}
			activity.showTags(JsonUtils.parseList(data.optString("tags"), CompanyFriendTag.class));
			activity.recommendList = rows(JsonUtils.parseList(data.optString("introducers"), AddressBookDto.class));
			activity.contactList = rows(JsonUtils.parseList(data.optString("contacts"), AddressBookDto.class));
			// Rebuilt in a fixed order: the introducers group first, then the contacts group.
			activity.whoIsHereList.clear();
			group("可以帮你引荐的同道", activity.recommendList);
			group("通讯录中的同事", activity.contactList);
			activity.emptyTextView.setVisibility(activity.whoIsHereList.isEmpty() ? View.VISIBLE : View.GONE);
			// The adapter is attached on the first successful reply only; later replies just
			// notify it.
			if (activity.listView.getAdapter() == null) {
				activity.listView.setAdapter(activity.adapter);
			}
			activity.adapter.notifyDataSetChanged();
		}

		/**
		 * A null list becomes a new empty one so group can call isEmpty. Each person with userId
		 * greater than 0 becomes a person row (1), and any other becomes an invitation row (2);
		 * for example, userId 0 gives an invitation row.
		 */
		private static List<AddressBookDto> rows(List<AddressBookDto> people) {
			if (people == null) {
				return new ArrayList<AddressBookDto>();
			}
			for (AddressBookDto person : people) {
				person.type = person.userId > 0 ? 1 : 2;
			}
			return people;
		}

		/**
		 * An empty group adds nothing, not even its header, so there is never a header with no
		 * rows under it.
		 */
		private void group(String title, List<AddressBookDto> people) {
			if (people.isEmpty()) {
				return;
			}
			AddressBookDto header = new AddressBookDto();
			header.type = 0;
			header.title = title;
			activity.whoIsHereList.add(header);
			activity.whoIsHereList.addAll(people);
		}
	}

	static class IntroducersErrorListener implements Response.ErrorListener {
		private final SeeWhoIsHereActivity activity;

		IntroducersErrorListener(SeeWhoIsHereActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.loadingDialog.dismissDialog();
			activity.emptyTextView.setVisibility(View.VISIBLE);
		}
	}

	/** A person row opens that person's home page, which hands back a changed relation. */
	static class WhoIsHereItemClickListener implements View.OnClickListener {
		private final WhoIsHereAdapter adapter;
		private final int position;

		WhoIsHereItemClickListener(WhoIsHereAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The adapter was built with this activity as its context, so the cast holds. The
			// userId is read from the list when the tap happens.
			SeeWhoIsHereActivity activity = (SeeWhoIsHereActivity) adapter.context;
			Intent intent = new Intent(activity, ManagerDetailActivity.class);
			intent.putExtra("userId", activity.whoIsHereList.get(position).userId);
			activity.startActivityForResult(intent, 0);
			ActivityUtils.applyEnterAnimation(activity);
		}
	}

	/**
	 * The row's button: an invitation row sends the invitation text by SMS; a person the user can
	 * add is asked for (a member first through the add-friend page, a headhunter or HR at once).
	 */
	static class WhoIsHereButtonClickListener implements View.OnClickListener {
		private final WhoIsHereAdapter adapter;
		private final AddressBookDto person;
		private final int position;

		WhoIsHereButtonClickListener(WhoIsHereAdapter adapter, AddressBookDto person, int position) {
			this.adapter = adapter;
			this.person = person;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			SeeWhoIsHereActivity activity = (SeeWhoIsHereActivity) adapter.context;
			// Header rows do nothing. For a person row, kind "0" with relation "0" goes through
			// the add-friend page, and otherwise relation "0" or "3" sends the add at once; for
			// example, kind "2" with relation "3" adds directly, and relation "1" does nothing.
			if (person.type == 2) {
				activity.sendInviteSms(position);
			} else if (person.type == 1 && "0".equals(person.userKind) && "0".equals(person.userRelation)) {
				activity.queryAddFriendInfo(person);
			} else if (person.type == 1 && ("0".equals(person.userRelation) || "3".equals(person.userRelation))) {
				activity.addConnection(position);
			}
		}
	}

	/** The new relation (data.relation) shows on the person's row. */
	static class AddConnectionResponseListener implements Response.Listener<JSONObject> {
		private final SeeWhoIsHereActivity activity;
		private final int position;

		AddConnectionResponseListener(SeeWhoIsHereActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void onResponse(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			// A refusal shows the server's own message and leaves the row unchanged.
			if (response.optInt("status") != 0 || data == null) {
				ToastUtils.show(response.optString("msg"));
				return;
			}
			// setRelation stores the code and calls notifyDataSetChanged, so the button redraws
			// with the new relation.
			activity.adapter.setRelation(activity.whoIsHereList.get(position).userId, data.optInt("relation"));
		}
	}

	static class AddConnectionErrorListener implements Response.ErrorListener {
		AddConnectionErrorListener(SeeWhoIsHereActivity activity) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtils.show("添加失败，请稍后重试");
		}
	}

	/** With the person's privacy (data.makeFriendPrivacy) the add-friend page opens for them. */
	static class AddFriendInfoResponseListener implements Response.Listener<JSONObject> {
		private final SeeWhoIsHereActivity activity;
		private final AddressBookDto user;

		AddFriendInfoResponseListener(SeeWhoIsHereActivity activity, AddressBookDto user) {
			this.activity = activity;
			this.user = user;
		}

		@Override
		public void onResponse(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			if (response.optInt("status") != 0 || data == null) {
				ToastUtils.show(response.optString("msg"));
				return;
			}
			// Result code 20 from this page, if sent, is handled by onActivityResult.
			Intent intent = new Intent(activity, AddFriendActivity.class);
			intent.putExtra("userId", user.userId);
			intent.putExtra("userName", user.name);
			intent.putExtra("jobTitle", user.title);
			intent.putExtra("companyName", user.company);
			intent.putExtra("makeFriendPrivacy", data.optString("makeFriendPrivacy"));
			activity.startActivityForResult(intent, 0);
			ActivityUtils.applyEnterAnimation(activity);
		}
	}

	static class AddFriendInfoErrorListener implements Response.ErrorListener {
		AddFriendInfoErrorListener(SeeWhoIsHereActivity activity) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtils.show("网络异常，请稍后重试");
		}
	}
}
