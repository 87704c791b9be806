/*
 * Edits one contact tag, its name and its member list, either creating a new tag or updating an
 * existing one. The caller passes the state in intent extras, chiefly categoryId, where a negative
 * value marks a new tag; an update with no members passed fetches them from the server. The
 * adapter holds the rows now shown, originalMembers holds the membership the server had, and
 * diffMembers compares the two by userId both to build the update request and to decide whether
 * leaving needs a confirmation. Save, delete and member fetch go through ApiClient, and their
 * static listeners refresh the rows or close the page.
 */
package com.selvolia.mishu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.ConnectionAdapter;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveTeamActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private TextView deleteView;
	private TextView addView;
	private String categoryName;
	/**
	 * Below zero (the -1 default when the extra is absent) marks a new tag; save() and the delete
	 * and add buttons treat 0 or above as an existing one.
	 */
	long categoryId;
	EditText nameEdit;
	TextView saveView;
	ConnectionAdapter adapter;
	private List<ConnectionBaseDto> members = new ArrayList<ConnectionBaseDto>();
	/**
	 * Baseline for the add and delete diffs: taken from the yslist extra, or from the first member
	 * fetch when that leaves it null or empty.
	 */
	List<ConnectionBaseDto> originalMembers = new ArrayList<ConnectionBaseDto>();
	private List<ConnectionBaseDto> listMembers = new ArrayList<ConnectionBaseDto>();
	private String from = "";
	/**
	 * Built by checkExit on first need and shown again on later back presses.
	 */
	Dialog exitDialog;
	Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_team_save_list);
		super.onCreate(savedInstanceState);
		from = getIntent().getStringExtra("from");
		categoryName = getIntent().getStringExtra("name");
		// -1 is returned when the caller sent no categoryId, which makes the page a new-tag page.
		categoryId = getIntent().getLongExtra("categoryId", -1);

		listView = (ListView) findViewById(R.id.listview);
		adapter = new ConnectionAdapter(mContext, 2014,
				new Callback() {
					@Override
					public void onComplete() {
						// Runs when the adapter reports a change, so the delete button and the
						// save flag follow the row count, for example after a row is removed in
						// delete mode.
						if (adapter.getCount() == 0) {
							deleteView.setVisibility(View.GONE);
							saveEnabled = false;
						} else {
							deleteView.setVisibility(View.VISIBLE);
							saveView.setTextColor(getResources().getColor(R.color.white));
							saveEnabled = true;
						}
					}
				});

		listView.setAdapter(adapter);
		deleteView = (TextView) findViewById(R.id.delete);
		addView = (TextView) findViewById(R.id.add_tv);

		nameEdit = (EditText) findViewById(R.id.editview);
		if (!TextUtils.isEmpty(categoryName)) {
			nameEdit.setText(categoryName);
		}
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The save button only turns white when both a name and at least one member exist;
				// the row count is read at the moment of the edit.
				if (!TextUtils.isEmpty(s) && adapter.getCount() > 0) {
					saveView.setTextColor(getResources().getColor(R.color.white));
					// 可点击
					saveEnabled = true;
				} else {
					saveView.setTextColor(getResources().getColor(R.color.color_666666));
					// 不可点击
					saveEnabled = false;
				}
			}
		});

		deleteView.setOnClickListener(this);
		addView.setOnClickListener(this);


		// Delete mode lets the user drop members from the list before saving.
		adapter.setDeleteMode(true);
		try {
			// Unchecked cast of the extra; any exception here is only logged and the page carries
			// on with whatever the adapter already holds.
			members = (List<ConnectionBaseDto>) getIntent()
					.getSerializableExtra("ConnectionBaseDtos");
			adapter.setMembers(members);

		} catch (Exception ex) {
			Logger.log("Exception:" + ex.getMessage());
		}
		// A new tag has nothing to delete, so the delete button is hidden; the member fetch and
		// the baseline extras only apply to existing tags.
		if (categoryId < 0) {
			deleteView.setVisibility(View.GONE);
		} else {
			// 本次传过来就没有数据 or 从上次创建过来没有数据
			if (members == null || members.isEmpty()) {
				// Members are fetched only for an update call that brought none; a new page with
				// an empty list does not reach the server.
				if ("update".equals(from)) {
					loadMembers();
				}
			}
			listMembers = (List<ConnectionBaseDto>) getIntent().getSerializableExtra("list");
			// yslist carries the original membership through the round trip to the friend picker,
			// so a later save still diffs against the server state.
			originalMembers = (List<ConnectionBaseDto>) getIntent().getSerializableExtra("yslist");
		}

	}

	/**
	 * Requests the tag's current members; CategoryMembersListener fills the rows and, if still
	 * empty, the baseline.
	 */
	private void loadMembers() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryId", categoryId);
		ApiClient.request(
				"/a/t/conn/category/members.json",
				params,
				new CategoryMembersListener(this),
				new CategoryMembersErrorListener(this));
	}


	// 求differentList - originaList的补集
	public List<ConnectionBaseDto> diffMembers(List<ConnectionBaseDto> differentList,
											   List<ConnectionBaseDto> originaList) {
		// Null inputs count as empty lists. Each entry of differentList is kept unless some entry
		// of originaList has the same userId; for example ids {1,2,3} minus {2} gives {1,3}.
		// Duplicates in differentList are kept, and the cost is the product of the two sizes.
		if (differentList == null) {
			differentList = new ArrayList<ConnectionBaseDto>();
		}
		if (originaList == null) {
			originaList = new ArrayList<ConnectionBaseDto>();
		}

		List<ConnectionBaseDto> results = new ArrayList<ConnectionBaseDto>();
		boolean contain = false;
		for (ConnectionBaseDto dtoA : differentList) {
			contain = false;
			for (ConnectionBaseDto dtoB : originaList) {
				// Members match by userId alone, so two objects for the same user count as one
				// even if their other fields differ.
				if (dtoA.userId == dtoB.userId) {
					contain = true;
				}
			}
			if (!contain) {
				results.add(dtoA);
			}
		}
		return results;
	}

	@Override
	protected void onResume() {
		// Title picks between the new-tag and member-list wording; it is set on every resume
		// because the action bar is rebuilt here.
		String title = categoryId <= 0 ? "新建标签" : "标签成员";
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), title, true, false,
				R.layout.activity_actionbar_text);
		// The save button lives in the custom action bar view, so it is looked up again after each
		// setup; the adapter and text callbacks recolour it through this field.
		saveView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		saveView.setText("保存");
		// Restores the save button state from the current name and rows, since either may have
		// changed while the page was away.
		if (adapter.getCount() == 0 || TextUtils.isEmpty(nameEdit.getText())) {
			if (null != saveView) {
				saveView.setTextColor(getResources().getColor(R.color.color_666666));
			}
			saveEnabled = false;
		} else {
			if (null != saveView) {
				saveView.setTextColor(getResources().getColor(R.color.white));
			}
			saveEnabled = true;
		}

		ImageButton backBtn = (ImageButton) getSupportActionBar().getCustomView().findViewById(
				R.id.ib_menu_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		saveView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		super.onResume();
	}


	/**
	 * Checks the name, then sends either an update with the membership changes or a create with
	 * every member; success and failure are reported by the listeners, which also close the page
	 * on success.
	 */
	final void save() {
		String name = nameEdit.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show("请输入标签名字");
			nameEdit.requestFocus();
			return;
		}
		// The limit is String.length, which counts UTF-16 units, so ten Chinese characters pass
		// and eleven are refused.
		if (name.length() > 10) {
			ToastUtil.show("标签名字最多输入10个字符");
			nameEdit.requestFocus();
			return;
		}
		// With no rows nothing is sent and no message is shown.
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryName", name);
		List<ConnectionBaseDto> currentMembers = adapter.getData();
		String url = null;
		// 修改标签名称信息
		if (categoryId >= 0) {
			// Existing tag: send the id together with the name and only the changed members.
			params.put("categoryId", categoryId);
			// 目前选中的成员
			List<ConnectionBaseDto> currentList = new ArrayList<ConnectionBaseDto>();
			if (currentMembers != null && !currentMembers.isEmpty()) {
				currentList.addAll(currentMembers);
			}

			List<ConnectionBaseDto> originalList = new ArrayList<ConnectionBaseDto>();
			if (originalMembers != null && !originalMembers.isEmpty()) {
				originalList.addAll(originalMembers);
			}
			// 需要添加的标签成员取补集
			List<ConnectionBaseDto> addMembers = diffMembers(currentList, originalMembers);
			// 原有-当前的都是删除的标签成员
			List<ConnectionBaseDto> delMembers = diffMembers(originalList, currentMembers);
			// Example: original {1,2} and current {2,3} give addMemberIds [3] and delMemberIds
			// [1]; unchanged members are not sent.
			long[] addIds = new long[addMembers.size()];
			for (int i = 0; i < addMembers.size(); i++) {
				addIds[i] = addMembers.get(i).userId;
			}
			long[] delIds = new long[delMembers.size()];
			for (int i = 0; i < delMembers.size(); i++) {
				delIds[i] = delMembers.get(i).userId;
			}
			params.put("addMemberIds", addIds);
			params.put("delMemberIds", delIds);

			url = "/a/t/conn/category/name-members-update.json";
		} else {
			// 创建标签
			long[] ids = new long[adapter.getCount()];
			// New tag: every row's userId is sent as memberIds.
			for (int i = 0; i < currentMembers.size(); i++) {
				ids[i] = currentMembers.get(i).userId;
			}
			params.put("memberIds", ids);
			url = "/a/t/conn/category/create.json";
		}
		ApiClient.request(url, params,
				new SaveCategoryListener(this), new SaveCategoryErrorListener(this));
	}


	@Override
	public void onBackPressed() {
		// Back, both the hardware key and the action bar arrow, goes through the unsaved-changes
		// check.
		checkExit();
	}

	boolean saveEnabled = true;

	final void checkExit() {
		// 新建标签都需要询问是否保存
		boolean needSave = true;
		// A new tag always asks, even with no name and no members.
		if (categoryId < 0) {
			needSave = true;
		} else {
			// 判断是否有修改
			// 目前选中的成员
			List<ConnectionBaseDto> currentMembers = adapter.getData();
			List<ConnectionBaseDto> currentList = new ArrayList<ConnectionBaseDto>();
			if (currentMembers != null && !currentMembers.isEmpty()) {
				currentList.addAll(currentMembers);
			}

			List<ConnectionBaseDto> originalList = new ArrayList<ConnectionBaseDto>();
			if (originalMembers != null && !originalMembers.isEmpty()) {
				originalList.addAll(originalMembers);
			}
			// 需要添加的标签成员取补集
			List<ConnectionBaseDto> addMembers = diffMembers(currentList, originalMembers);
			// 原有-当前的都是删除的标签成员
			List<ConnectionBaseDto> delMembers = diffMembers(originalList, currentMembers);
			// Membership counts as changed when either direction of the diff is non-empty;
			// reordering alone gives no change.
			needSave = !addMembers.isEmpty() || !delMembers.isEmpty();

			// A name change only counts when the tag arrived with a name; a cleared incoming name
			// cannot trigger the dialog by itself.
			if (!TextUtils.isEmpty(categoryName)
					&& !categoryName.equals(nameEdit.getText().toString())) {
				needSave = true;
			}
		}
		if (!needSave) {
			// Leaving without changes returns result code 404 and closes with the exit animation.
			setResult(404);
			finish();
			ActivityTransitionUtil.applyExitAnimation(SaveTeamActivity.this);
		} else {
			if (exitDialog == null) {
				exitDialog = ToastUtil.showDialog(mContext, "确认保存本次编辑?", "不保存", "保存", new Callback() {
					@Override
					public void onComplete() {
						setResult(404);
						finish();
						ActivityTransitionUtil.applyExitAnimation(SaveTeamActivity.this);
					}
				}, new Callback() {

					@Override
					public void onComplete() {
						// Choosing save runs the same validation; the page stays open until
						// SaveCategoryListener closes it.
						save();
					}
				}, true);
			}
			exitDialog.show();
		}
	}

	/**
	 * Single-method callback used for dialog buttons and for adapter changes; as a dialog button it
	 * is ToastUtil's DialogCallback.
	 */
	public interface Callback extends com.selvolia.mishu.callback.DialogCallback {
		void onComplete();

		/**
		 * Lets the same single-method callback serve as a dialog button, since the dialog calls
		 * execute.
		 */
		@Override
		default void execute() {
			onComplete();
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
			case R.id.delete:
				// A new tag has nothing on the server, so delete just closes the page without
				// asking.
				if (categoryId < 0) {
					finish();
					ActivityTransitionUtil.applyExitAnimation(SaveTeamActivity.this);
				} else {
					// The confirmation states that contacts stay; only the confirm button calls
					// deleteCategory.
					ToastUtil.showDialog(mContext, "标签中的联系人不会被删除，是否删除标签?", "取消", "确定",
							new Callback() {
								// 取消
								@Override
								public void onComplete() {
								}
							}, new Callback() {
								// 确定
								@Override
								public void onComplete() {
									deleteCategory();
								}
							}, true);
				}
				break;
			case R.id.add_tv:
				if (categoryId >= 0) {
					// Hands the current rows, the baseline, the name and update mode to the picker
					// and closes this page, so all state travels in the extras.
					Intent intent = new Intent(SaveTeamActivity.this, CreateTeamActivity.class);
					intent.putExtra("ConnectionBaseDtos", (Serializable) adapter.getData());
					intent.putExtra("yslist", (Serializable) originalMembers);
					intent.putExtra("name", categoryName);
					intent.putExtra("from", "update");
					intent.putExtra("categoryId", categoryId);
					startActivity(intent);
					finish();
					ActivityTransitionUtil.applyExitAnimation(SaveTeamActivity.this);
				} else {
					// A new tag keeps what was typed so the picker can pass the name back.
					if (TextUtils.isEmpty(categoryName)) {
						categoryName = nameEdit.getText().toString();
					}
					Intent intent = new Intent(SaveTeamActivity.this, CreateTeamActivity.class);
					intent.putExtra("ConnectionBaseDtos", (Serializable) adapter.getData());
					intent.putExtra("name", categoryName);
					intent.putExtra("categoryId", categoryId);
					startActivity(intent);
					finish();
					ActivityTransitionUtil.applyExitAnimation(SaveTeamActivity.this);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Deletes the whole tag on the server; DeleteCategoryListener closes the page when the status
	 * is 0.
	 */
	final void deleteCategory() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categoryId", categoryId);
		ApiClient.request(
				"/a/t/conn/category/delete.json",
				params,
				new DeleteCategoryListener(this),
				new DeleteCategoryErrorListener(this));

	}


	/** A tag's members as the server keeps them: they are shown, and are what an edit is compared with. */
	static class CategoryMembersListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
		private final SaveTeamActivity activity;

		CategoryMembersListener(SaveTeamActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(org.json.JSONObject response) {
			// A non-zero status shows the server's message and leaves the rows as they were.
			if (response.optInt("status") != 0) {
				ToastUtil.show(response.optString("msg"));
				return;
			}
			// A missing data field parses as an empty list.
			List<ConnectionBaseDto> members = activity.gson.fromJson(response.optString("data", "[]"),
					new com.google.gson.reflect.TypeToken<List<ConnectionBaseDto>>() {
					}.getType());
			// The fetched list becomes the baseline only if none came through the intent, so a
			// yslist extra wins over the server copy.
			if (activity.originalMembers == null || activity.originalMembers.isEmpty()) {
				activity.originalMembers = members;
			}
			activity.adapter.setMembers(members);
		}
	}

	static class CategoryMembersErrorListener implements com.android.volley.Response.ErrorListener {
		CategoryMembersErrorListener(SaveTeamActivity activity) {
		}

		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			ToastUtil.show("加载失败，请稍后重试");
		}
	}

	/** Saved: the page closes with 103, which the friend picker that opened it passes on. */
	static class SaveCategoryListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
		private final SaveTeamActivity activity;

		SaveCategoryListener(SaveTeamActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(org.json.JSONObject response) {
			// Only status 0 counts as saved; otherwise the server's message is shown and the page
			// stays.
			if (response.optInt("status") != 0) {
				ToastUtil.show(response.optString("msg"));
				return;
			}
			ToastUtil.show("保存成功");
			activity.setResult(103);
			activity.finish();
			ActivityTransitionUtil.applyExitAnimation(activity);
		}
	}

	static class SaveCategoryErrorListener implements com.android.volley.Response.ErrorListener {
		SaveCategoryErrorListener(SaveTeamActivity activity) {
		}

		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			ToastUtil.show("保存失败，请稍后重试");
		}
	}

	/** Deleted: the page closes as after a save. */
	static class DeleteCategoryListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
		private final SaveTeamActivity activity;

		DeleteCategoryListener(SaveTeamActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(org.json.JSONObject response) {
			// Only status 0 counts as deleted; otherwise the server's message is shown and the
			// page stays.
			if (response.optInt("status") != 0) {
				ToastUtil.show(response.optString("msg"));
				return;
			}
			activity.setResult(103);
			activity.finish();
			ActivityTransitionUtil.applyExitAnimation(activity);
		}
	}

	static class DeleteCategoryErrorListener implements com.android.volley.Response.ErrorListener {
		DeleteCategoryErrorListener(SaveTeamActivity activity) {
		}

		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			ToastUtil.show("删除失败，请稍后重试");
		}
	}
}
