/*
 * Lists the user's unread feed messages and opens the feed that a message belongs to. onCreate
 * builds the list over the messages field, shows a loading dialog and asks the server for the
 * unread list. UnreadSuccessCallback refills messages and notifies the adapter, and either
 * callback closes the dialog. The result code 110 is set at creation, and the page never sets
 * another one.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.actionbarsherlock.app.SherlockActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.MessageListAdapter;
import com.selvolia.mishu.feeds.DynamicDetailActivity;
import com.selvolia.mishu.model.MessageList;
import com.selvolia.mishu.net.result.MessageListResult;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.CustomListView;
import com.selvolia.mishu.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageListActivity extends SherlockActivity {

	private CustomListView feedsListView;
	MessageListAdapter messageAdapter;
	/**
	 * Shared with the adapter by reference. The callback changes this list in place, so it must
	 * never be replaced by a new list.
	 */
	List<MessageList.MessageDetail> messages = new ArrayList<MessageList.MessageDetail>();
	LoadingDialog loadingDialog;
	/**
	 * Returned to the caller whichever way the page is left.
	 */
	private static int resultCode = 110;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feeds_message);
		ViewUtils.setupHideKeyboard(findViewById(R.id.root_view), this);
		initViews();
		loadUnreadMessages();
		// Set right at creation, so the caller gets 110 even if the page closes before the reply.
		setResult(resultCode);
	}
	
	private void initViews() {
		feedsListView = (CustomListView) findViewById(R.id.feeds_list);
		messageAdapter = new MessageListAdapter(this, R.layout.item_feeds_message_list, messages);
		feedsListView.setAdapter(messageAdapter);
		// Pull to refresh is off. The list is loaded once, in onCreate.
		feedsListView.setCanRefresh(false);
		
		feedsListView.setOnItemClickListener(new FeedsItemClickListener(this));
		
		loadingDialog = new LoadingDialog(this);
		// Shown before the request, and dismissed by either callback.
		loadingDialog.showLoading();
	}
	
	private void loadUnreadMessages() {
		// The request sends an empty parameter map.
		HashMap<String, Object> params = new HashMap<String, Object>();
		ApiClient.post("/a/t/sns/msg/unread-list.json", params, 
				new UnreadSuccessCallback(this), 
				new UnreadFailCallback(this));
	}


	@Override
	protected void onResume() {
		ActionBarHelper.setupActionBar(
				this, 
				getSupportActionBar(), 
				"消息", 
				true, 
				false, 
				R.layout.activity_actionbar_none);
		
		super.onResume();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the exit animation, then the key also goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityUtils.applyExitAnimation(this);
        }
        return super.onKeyDown(keyCode, event);
    }

	/** The unread messages: shown, and the loading dialog closes. */
	static class UnreadSuccessCallback implements Response.Listener<MessageListResult> {
		final MessageListActivity activity;

		UnreadSuccessCallback(MessageListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(MessageListResult result) {
			activity.loadingDialog.dismiss();
			// The list is cleared before the check, so an error reply empties it instead of
			// keeping old rows.
			activity.messages.clear();
			if (!result.isError() && result.data != null && result.data.datas != null) {
				activity.messages.addAll(result.data.datas);
			}
			activity.messageAdapter.notifyDataSetChanged();
		}
	}

	static class UnreadFailCallback implements Response.ErrorListener {
		final MessageListActivity activity;

		UnreadFailCallback(MessageListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			activity.loadingDialog.dismiss();
		}
	}

	/**
	 * A message's feed opens in the feed detail screen (position "-1": the feed is not a row of the
	 * feeds tab, so the detail deletes comments itself).
	 */
	static class FeedsItemClickListener implements AdapterView.OnItemClickListener {
		final MessageListActivity activity;

		FeedsItemClickListener(MessageListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getItemAtPosition(position);
			// Items that are not MessageDetail are ignored, so a tap on them opens nothing.
			if (item instanceof MessageList.MessageDetail) {
				MessageList.MessageDetail message = (MessageList.MessageDetail) item;
				Intent intent = new Intent(activity, DynamicDetailActivity.class);
				intent.putExtra("feedId", message.feedId);
				intent.putExtra("initialFeedId", message.initialFeedId);
				intent.putExtra("position", "-1");
				activity.startActivity(intent);
			}
		}
	}
}
