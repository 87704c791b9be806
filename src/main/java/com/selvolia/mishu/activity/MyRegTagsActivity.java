/*
 * Lets the user choose which industry feeds to subscribe to. It loads every industry, each with a
 * marked flag, from the server and shows one selectable TextView per industry in a FlowLayout.
 * Tapping a tag flips its flag. Saving sends the codes of the marked industries and closes the
 * page on success. The save button and the action bar's menu text both start the save. The save
 * button stays disabled until any tag is tapped. tags and tagViews are filled in the same order,
 * one view per tag.
 */
package com.selvolia.mishu.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.MarkedNameCodeDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.JsonUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.FlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyRegTagsActivity extends BaseActivity implements
		View.OnClickListener {
	FlowLayout tagContainer;
	Button saveButton;
	/**
	 * The TagClickListener instances flip the marked flag of these elements directly, and
	 * saveSubscribedTags reads the flags back.
	 */
	protected List<MarkedNameCodeDto> tags = new ArrayList<MarkedNameCodeDto>();
	/**
	 * Parallel to tags: the view at each index shows the tag at the same index.
	 */
	List<TextView> tagViews = new ArrayList<TextView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_reg_tag);
		ViewUtils.bindRootView(findViewById(R.id.root_view), this);
		initViews();
		setupFilters();
	}

	private void setupFilters() {

		// 广播过滤器
		IntentFilter filter1 = new IntentFilter("tag_close_type_1");
		filter1.addAction("close");
		// The tag list is requested once, at creation, not on every resume.
		loadSubscribedTags();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		tagContainer = (FlowLayout) findViewById(R.id.container);
		saveButton = (Button) findViewById(R.id.savebtn);
		saveButton.setVisibility(View.VISIBLE);
		// The button looks and acts disabled until TagClickListener enables it on the first tap.
		saveButton.setBackgroundResource(R.drawable.cancel_bg_down);
		saveButton.setClickable(false);
		saveButton.setEnabled(false);
		saveButton.setOnClickListener(new TagsSaveClickListener(this));
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	/**
	 * Adding 0.5 before the int cast rounds non-negative values to the nearest pixel. For example,
	 * 11 dp at density 1.5 gives 16.5 + 0.5 = 17.0, which becomes 17.
	 */
	final int dpToPx(float dp) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	private void loadSubscribedTags() {
		String url = "/a/t/user/my-feed-subscribes.json";
		HashMap<String, Object> params = new HashMap<String, Object>();
		ApiClient.request(url, params, new TagsLoadSuccessListener(this),
				new TagsLoadErrorListener(this));
	}

	/* 
	 * 保存已经选择的标签，更新订阅行业
	 */
	final void saveSubscribedTags() {
		// ORs all marked flags together; the result stays false for an empty list.
		boolean isMarked = false;
		for (MarkedNameCodeDto tag : tags) {
			isMarked |= tag.marked;
		}

		// At least one marked tag is required. Unmarking every tag and saving only shows a toast
		// and sends no request.
		if (isMarked && !tags.isEmpty()) {
			String url = "/a/t/user/my-feed-subscribes/save.json";
			HashMap<String, Object> params = new HashMap<String, Object>();
			List<String> codes = new ArrayList<String>();
			for (MarkedNameCodeDto tag : tags) {
				if (tag.marked)
					codes.add(tag.code);
			}
			// The marked codes go as a String array under the key "subsribeCodes", spelled as
			// shown.
			params.put("subsribeCodes",
					(String[]) codes.toArray(new String[codes.size()]));

			ApiClient.request(url, params, new TagsSaveSuccessListener(this),
					new TagsSaveErrorListener(this));
		} else {
			ToastUtils.showToast("请选择行业资讯");
		}
	}

	@Override
	public void onResume() {
		// The action bar and its menu text are set up again on every resume, with a fresh save
		// listener attached each time.
		ActionBarHelper.setupActionBar(MyRegTagsActivity.this,
				getSupportActionBar(), "订阅行业资讯", true, false,
				R.layout.activity_actionbar_text);
		// 右侧的菜单按钮
		final TextView right_menu = (TextView) getSupportActionBar()
				.getCustomView().findViewById(R.id.tv_menu);
		right_menu.setVisibility(View.VISIBLE);
		right_menu.setOnClickListener(new TagsMenuClickListener(this));

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page without saving and calls ActivityUtils.exitActivity, then passes
		// the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.exitActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The save button and the action bar's menu both save the marked tags. */
	static class TagsSaveClickListener implements View.OnClickListener {
		final MyRegTagsActivity activity;

		TagsSaveClickListener(MyRegTagsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.saveSubscribedTags();
		}
	}

	/**
	 * Adds nothing to TagsSaveClickListener, so the menu text saves exactly as the button does.
	 */
	static class TagsMenuClickListener extends TagsSaveClickListener {
		TagsMenuClickListener(MyRegTagsActivity activity) {
			super(activity);
		}
	}

	/** A tag marks or unmarks its industry; the save button is enabled once something changed. */
	static class TagClickListener implements View.OnClickListener {
		final MyRegTagsActivity activity;
		final MarkedNameCodeDto tag;

		TagClickListener(MyRegTagsActivity activity, MarkedNameCodeDto tag) {
			this.activity = activity;
			this.tag = tag;
		}

		@Override
		public void onClick(View v) {
			// The model flag and the view's selected state flip together. The button is enabled
			// even if a tag is flipped back to where it started.
			tag.marked = !tag.marked;
			v.setSelected(tag.marked);
			activity.saveButton.setClickable(true);
			activity.saveButton.setEnabled(true);
		}
	}

	/** The industries, the user's subscriptions marked: one tag each. */
	static class TagsLoadSuccessListener implements Response.Listener<JSONObject> {
		final MyRegTagsActivity activity;

		TagsLoadSuccessListener(MyRegTagsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// The default is -1, so a reply with no status counts as a failure and the server's
			// "msg" is shown.
			if (response.optInt("status", -1) != 0) {
				ToastUtils.showToast(activity, response.optString("msg"));
				return;
			}
			// Both lists and the container are emptied before refilling, so a repeated load does
			// not duplicate tags.
			activity.tags.clear();
			activity.tags.addAll(JsonUtils.parseList(response.optString("data"), MarkedNameCodeDto.class));
			activity.tagContainer.removeAllViews();
			activity.tagViews.clear();
			for (MarkedNameCodeDto tag : activity.tags) {
				// Inflated against the container without attaching, so it gets the container's
				// layout params; it is then added explicitly.
				TextView view = (TextView) activity.getLayoutInflater().inflate(R.layout.feed_dingyue_textview,
						activity.tagContainer, false);
				view.setText(tag.name);
				view.setSelected(tag.marked);
				view.setOnClickListener(new TagClickListener(activity, tag));
				activity.tagContainer.addView(view);
				activity.tagViews.add(view);
			}
		}
	}

	static class TagsLoadErrorListener implements Response.ErrorListener {
		final MyRegTagsActivity activity;

		TagsLoadErrorListener(MyRegTagsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtils.showToast(activity, activity.getString(R.string.feeds_load_failed));
		}
	}

	/** Saved: the page closes; a refused save shows why. */
	static class TagsSaveSuccessListener implements Response.Listener<JSONObject> {
		final MyRegTagsActivity activity;

		TagsSaveSuccessListener(MyRegTagsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// On status 0 the page finishes without setting a result; any other status keeps the
			// page open and shows "msg".
			if (response.optInt("status", -1) == 0) {
				activity.finish();
			} else {
				ToastUtils.showToast(activity, response.optString("msg"));
			}
		}
	}

	static class TagsSaveErrorListener implements Response.ErrorListener {
		final MyRegTagsActivity activity;

		TagsSaveErrorListener(MyRegTagsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtils.showToast(activity, activity.getString(R.string.feeds_save_failed));
		}
	}
}
