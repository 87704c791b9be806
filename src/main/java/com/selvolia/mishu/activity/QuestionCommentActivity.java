/*
 * Shows the comments on one answer and lets the user post a new one. onCreate reads the two ids
 * and the comment count from the intent and binds the views. Each onResume sets the title from the
 * count and requests the first page of comments, and CommentsLoadListener puts that page into a
 * fresh adapter. The send button checks that the text is not blank, encodes it and posts it; on
 * success CommentSaveListener empties the box and requests the first page again. The nested
 * listeners write the activity's fields, so the views must be bound before any reply arrives;
 * onResume runs after onCreate, which ensures this.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.CommentAdapter;
import com.selvolia.mishu.model.QuestionCommentInfo;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.StringUtil;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class QuestionCommentActivity extends AbstractActivity implements View.OnClickListener {

	CommentAdapter commentAdapter;

	private Button sendButton;

	EditText sendEditText;

	private int qaId;

	private int qqId;

	/**
	 * Set only from the intent extras and used only in the action bar title.
	 */
	private int commentCount;

	/**
	 * Only one page is ever requested: start is always 0, so at most the first ten comments
	 * appear.
	 */
	private final int pageSize = 10;

	ListView messageList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_comment);

		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		readIntentExtras();
		initViews();
	}

	/**
	 * Both ids default to 0 when their extra is missing, and all three fields keep 0 when the
	 * intent has no extras at all.
	 */
	private void readIntentExtras() {
		try {
			if (getIntent() != null && getIntent().getExtras() != null) {
				qaId = getIntent().getIntExtra("qa_id", 0);
				qqId = getIntent().getIntExtra("qq_id", 0);
				commentCount = getIntent().getExtras().getInt("comment_count", 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * This runs from onResume and after each successful save, so every return to the screen and
	 * every posted comment reload the list from the start.
	 */
	final void loadComments() {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("qq_id", qqId);
			params.put("qa_id", qaId);
			params.put("start", 0);
			params.put("size", pageSize);
			requestComments(params);
		} catch (Exception e) {
		}
	}

	private void requestComments(HashMap<String, Object> params) {
		ApiClient.request("/a/t/ask/qa/comments.json", params, new CommentsLoadListener(this), new CommentsErrorListener(this));
	}

	private void initViews() {

		messageList = (ListView) findViewById(R.id.messagelist);

		sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);

		sendEditText = (EditText) findViewById(R.id.send_edittext);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// The title is built from the count passed in, so a count of 5 gives "共5条评论".
		ActionBarHelper.setup(this, getSupportActionBar(), "共" + commentCount + "条评论", true, false, R.layout.activity_actionbar_none);
		loadComments();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.send_button:
			// The keyboard is hidden before the check, so it closes even when the input is empty,
			// and the analytics event is sent whether or not a comment goes out.
			ListViewUtils.hideKeyboard(this);

			if (checkInputNotEmpty()) {
				sendComment();
			}

			MobclickAgent.onEvent(this, "review_page", getString(R.string.review_page));
			break;
		default:
			break;
		}
	}

	private void sendComment() {
		try {
			// The text is trimmed here as in checkInputNotEmpty, so input made only of spaces is
			// stopped by that check and never reaches this point.
			String comment = StringUtil.encodeText(sendEditText.getText().toString().trim());
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("qq_id", qqId);
			params.put("qa_id", qaId);
			params.put("comment", comment);
			requestSaveComment(params);
		} catch (Exception e) {
		}
	}

	private void requestSaveComment(HashMap<String, Object> params) {
		ApiClient.request("/a/t/ask/qa/comment/save.json", params, new CommentSaveListener(this), new CommentSaveErrorListener(this));
	}

	/**
	 * Returns false only when the trimmed text is empty, after showing a toast; if reading the
	 * text throws, the check passes.
	 */
	private boolean checkInputNotEmpty() {
		try {
			if (TextUtils.isEmpty(sendEditText.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), R.string.content_is_null, Toast.LENGTH_SHORT).show();
				return false;
			}
		} catch (Exception e) {
			return true;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The key event still goes to super after finish and the back animation.
			finish();
			ActivityUtils.animateBack(this);

		}
		return super.onKeyDown(keyCode, event);
	}

	/** The first page of comments fills the list. */
	static class CommentsLoadListener implements Response.Listener<JSONObject> {
		private final QuestionCommentActivity activity;

		CommentsLoadListener(QuestionCommentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			// A reply with no status reads as -1, so it counts as a failure just like a nonzero
			// status or a missing data object.
			if (response.optInt("status", -1) != 0 || data == null) {
				return;
			}
			try {
				// A new adapter replaces the old one on each load, so the list shows only the
				// latest page and nothing is appended.
				activity.commentAdapter = new CommentAdapter(activity,
						QuestionCommentInfo.fromQuestionComment(data).getQuestionCommentInfos());
				activity.messageList.setAdapter(activity.commentAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** Without the comments the list stays as it was. */
	static class CommentsErrorListener implements Response.ErrorListener {
		CommentsErrorListener(QuestionCommentActivity activity) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}

	/** The comment saved: the box empties and the comments load again; refused, the reason shows. */
	static class CommentSaveListener implements Response.Listener<JSONObject> {
		private final QuestionCommentActivity activity;

		CommentSaveListener(QuestionCommentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			if (response.optInt("status", -1) != 0) {
				// optString returns an empty string when the reply has no msg, so the toast can be
				// blank.
				Toast.makeText(activity, response.optString("msg"), Toast.LENGTH_SHORT).show();
				return;
			}
			// The box is emptied before the reload, so the posted text does not stay in the field.
			activity.sendEditText.setText("");
			activity.loadComments();
		}
	}

	static class CommentSaveErrorListener implements Response.ErrorListener {
		private final QuestionCommentActivity activity;

		CommentSaveErrorListener(QuestionCommentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(activity, "评论失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}
}
