/*
 * Lets the user pick up to 10 job selling points from a list fetched from the server and returns
 * the choice. Tags come from a request made in onCreate and again on the reload button. On success
 * each tag becomes a toggleable text view in a flow layout, preselected when its text occurs in
 * the "selected" extra. The selection lives only in the views' selected flags, which the save
 * button, the back key and the action-bar back button all read. They return it as "editList" with
 * result code 7.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.widget.FlowLayout2;
import com.selvolia.mishu.widget.LoadingDialog;
import com.selvolia.mishu.widget.MyTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JobPointActivity extends BaseActivity implements View.OnClickListener {

	private FlowLayout2 tagLayout;
	private Button reloadButton;
	/**
	 * Previously chosen tags as one string; tags are matched against it by substring.
	 */
	private String selectedTags;
	View errorView;
	TextView tipView;
	LoadingDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_point);
		Intent data = getIntent();
		selectedTags = data.getStringExtra("selected");
		tagLayout = (FlowLayout2) findViewById(R.id.job_point);
		tipView = (TextView) findViewById(R.id.tip);
		errorView = findViewById(R.id.load_error);
		errorView.setVisibility(View.GONE);
		reloadButton = (Button) findViewById(R.id.reload);
		reloadButton.setOnClickListener(this);
		loadTags();
	}

	private void loadTags() {
		errorView.setVisibility(View.GONE);
		tipView.setVisibility(View.GONE);

		// A new dialog is made per load, so a reload replaces the reference; both callbacks
		// dismiss whichever one is current.
		loadingDialog = new LoadingDialog(this, "正在加载");
		loadingDialog.showLoading();

		HashMap<String, Object> params = new HashMap<String, Object>();
		ApiClient.request("/a/n/const/query-selling-point-list.json", params, new Response.Listener<ArrayList<String>>() {
			@Override
			public void onResponse(ArrayList<String> result) {
				if (loadingDialog != null) {
					loadingDialog.dismissLoading();
				}
				// A null body only dismisses the dialog, leaving the old tags and no error view.
				if (result != null) {
					renderTags(result);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (loadingDialog != null) {
					loadingDialog.dismissLoading();
				}
				errorView.setVisibility(View.VISIBLE);
			}
		});

	}

	private void renderTags(ArrayList<String> result) {
		tagLayout.removeAllViews();
		for (int i = 0; i < result.size(); i++) {
			MyTextView textView = new MyTextView(this);
			textView.setId(i + 1);
			textView.setTextColor(getResources().getColor(R.color.text_666));
			// Substring test: with selected "薪资高,双休", a tag "双休" is preselected, as is any tag
			// whose text appears anywhere inside that string.
			if (selectedTags.contains(result.get(i))) {
				textView.setSelected(true);
				textView.setBackgroundResource(R.drawable.flow_layout_pressed_bg);
				textView.setTextColor(getResources().getColor(R.color.white));
			} else {
				textView.setBackgroundResource(R.drawable.flow_layout_slelect_bg);
			}

			textView.setText(result.get(i));
			textView.setOnClickListener(new TagClickListener());
			// 宽高为WRAP_CONTENT
			textView
					.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tagLayout.addView(textView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "职位卖点", true, false, R.layout.activity_actionbar_text);
		TextView saveText = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		saveText.setText("保存");

		saveText.setOnClickListener(new SaveTagsClickListener());
		ImageView back = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back);
		back.setOnClickListener(this);
	}

	class SaveTagsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// Toasts only when no tags were rendered; with tags but none selected, saveTags shows
			// its own toast.
			if (tagLayout != null && tagLayout.getChildCount() != 0) {
				int childCount = tagLayout.getChildCount();
				List<String> strs = new ArrayList<String>();
				for (int i = 0; i < childCount; i++) {
					MyTextView textView = (MyTextView) tagLayout.getChildAt(i);
					if (textView.isSelected()) {
						strs.add(textView.getText().toString());
					}
				}
				saveTags(strs);
			} else {
				ToastUtils.show("没有数据无法保存");
			}
		}
	}

	class TagClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			MyTextView textView = (MyTextView) v;
			if (textView.isSelected()) {
				// 取消选中
				textView.setTextColor(getResources().getColor(R.color.text_666));
				v.setBackgroundResource(R.drawable.flow_layout_slelect_bg);
			} else {
				int childCount = tagLayout.getChildCount();
				int selectedSize = 0;
				// Fewer than 10 tags can never hold 10 selected ones, so counting is skipped and
				// selectedSize stays 0. Example: with 12 tags and 10 already selected, tapping an
				// 11th toasts and leaves it unselected.
				if (childCount >= 10) {
					for (int i = 0; i < childCount; i++) {
						// 检测是否超过限制
						MyTextView myTextView = (MyTextView) tagLayout.getChildAt(i);
						if (myTextView.isSelected()) {
							selectedSize++;
						}
					}
				}
				if (selectedSize >= 10) {
					ToastUtils.show("最多选择10个职位卖点");
					return;
				}
				// 选中
				textView.setTextColor(getResources().getColor(R.color.white));
				v.setBackgroundResource(R.drawable.flow_layout_pressed_bg);
			}
			// Flipped last, after the colours, and skipped by the early return, so a blocked tap
			// leaves the tag as it was.
			textView.setSelected(!((MyTextView) v).isSelected());
		}
	}

	private void saveTags(List<String> strs) {
		// An empty choice keeps the screen open; otherwise the list goes back as the "editList"
		// extra with result code 7.
		if (strs.size() == 0) {
			ToastUtils.show("至少选择一个卖点");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("editList", (Serializable) strs);
		setResult(0x7, intent);
		this.finish();
		ActivityUtils.applyCloseTransition(JobPointActivity.this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int childCount = 0;
		List<String> strs = new ArrayList<String>();
		if (tagLayout != null || tagLayout.getChildCount() > 0) {
			childCount = tagLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				MyTextView textView = (MyTextView) tagLayout.getChildAt(i);
				if (textView.isSelected()) {
					strs.add(textView.getText().toString());
				}
			}
		}
		boolean exit;
		// Back with selections saves and consumes the key. Back without selections finishes with
		// the close transition and still passes the key on. Other keys go straight to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && strs.size() > 0) {
			saveTags(strs);
			exit = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.finish();
				ActivityUtils.applyCloseTransition(JobPointActivity.this);
			}
			exit = super.onKeyDown(keyCode, event);
		}
		return exit;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ib_menu_back:
			handleBack();
			break;
		case R.id.reload:
			loadTags();
			break;
		}
	}

	/**
	 * Follows the same rule as the back key: any selection is saved and returned, while no
	 * selection just closes.
	 */
	private void handleBack() {
		int childCount;
		List<String> strs = new ArrayList<String>();
		if (tagLayout != null || tagLayout.getChildCount() > 0) {
			childCount = tagLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				MyTextView textView = (MyTextView) tagLayout.getChildAt(i);
				if (textView.isSelected()) {
					strs.add(textView.getText().toString());
				}
			}
		}
		if (strs.size() > 0) {
			saveTags(strs);
		} else {
			this.finish();
			ActivityUtils.applyCloseTransition(JobPointActivity.this);
		}
	}
}
