/*
 * Lets the user pick industries from a presenter-loaded list, showing each pick as a removable tag
 * above it. The launch extras set the mode (type 4097 allows one pick, 4098 up to three), the
 * preselected forms, and whether an empty pick may be confirmed. readIntent runs before
 * presenter.loadData, so the presenter sees these through getMaxCount and getSelectedList.
 * refreshSelection redraws the count, the tags and the action-bar button's enabled state from the
 * presenter's current picks. Pressing that button posts an IndustryListEvent, stores the picked
 * codes in SelectionHolder and closes the screen.
 */
package com.selvolia.mishu.activity.choice;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calrero.swift.event.EventCenter;
import com.calrero.swift.util.CollectionUtils;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.event.IndustryListEvent;
import com.selvolia.mishu.model.NameCodeForm;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.SelectionHolder;
import com.selvolia.mishu.widget.FlowLayout2;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业选择
 */
public class IndustryChoiceActivity extends BaseActivity implements View.OnClickListener, IndustryChoiceView {

	private RecyclerView recyclerView;
	IndustryChoicePresenter presenter;
	/**
	 * After readIntent this is 4097 or 4098; it stays 0 without an intent, which falls to the
	 * default branch in refreshSelection.
	 */
	private int selectType;
	private TextView selectedCountView;
	/**
	 * 1 for type 4097 and 3 for 4098; the presenter reads it through getMaxCount.
	 */
	private int maxChoice;
	private FlowLayout2 tagContainer;
	private TextView totalView;
	/**
	 * Holds the preselected forms from the intent, each flagged isSelected, and is handed to the
	 * presenter through getSelectedList.
	 */
	private List<NameCodeForm> selectedList = new ArrayList<NameCodeForm>();
	/**
	 * Cached size of the presenter's picks from the last refreshSelection, 0 when that list is
	 * null or empty.
	 */
	private int selectedCount;
	private TextView menuView;
	private TextView addTipView;
	/**
	 * Only matters in type 4098: true disables the button while nothing is picked, and false lets
	 * an empty pick be confirmed.
	 */
	private boolean singleChoice = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_industry_choice);
		if (presenter == null) {
			presenter = new IndustryChoicePresenter(this);
			addPresenter(presenter);
		}
		initViews();
		super.onCreate(savedInstanceState);
		ActionBarHelper.setup(this, getSupportActionBar(), getString(R.string.title_choice_industry), true, false, R.layout.activity_actionbar_text);
		// menuView is bound only when the action bar carries a custom view.
		View customView = getSupportActionBar().getCustomView();
		if (customView != null) {
			menuView = (TextView) customView.findViewById(R.id.tv_menu);
			menuView.setText(getString(R.string.btn_settings));
			//颜色选择文件
			ColorStateList csl = getResources().getColorStateList(R.color.save_btn_selector);
			if (csl != null) {
				menuView.setTextColor(csl);
			}
			menuView.setOnClickListener(this);
		}
		readIntent();
		presenter.loadData();
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// Each passed form is flagged selected before it is kept, so the preselection arrives
			// already marked.
			List<NameCodeForm> selects = (ArrayList<NameCodeForm>) intent.getSerializableExtra("flag_data");
			if (!CollectionUtils.isEmpty(selects)) {
				for (NameCodeForm form: selects) {
					form.isSelected = true;
				}
				selectedList.addAll(selects);
			}
			// A missing flag_type reads as 4097, and any other value, for example 5, also falls
			// back to single mode with one pick.
			int type = intent.getIntExtra("flag_type", 4097);
			switch (type) {
				case 4097:
					selectType = 4097;
					maxChoice = 1;
					break;
				case 4098:
					selectType = 4098;
					maxChoice = 3;
					break;
				default:
					selectType = 4097;
					maxChoice = 1;
					break;
			}
			// When the extra is absent this defaults to true, which is the case for start and
			// startMulti.
			singleChoice = intent.getBooleanExtra("flag_is_choice_one", true);
		}
	}

	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLinearLayoutManager);
		selectedCountView = (TextView) findViewById(R.id.tv_industry_count);
		totalView = (TextView) findViewById(R.id.tv_industry_total);
		tagContainer = (FlowLayout2) findViewById(R.id.fl_top_container);
		addTipView = (TextView) findViewById(R.id.tip_add);
	}

	@Override
	public void refreshSelection() {
		// The count and tags come from the presenter's list, not from selectedList.
		List<NameCodeForm> selected = presenter.getSelectedForms();
		if (CollectionUtils.isEmpty(selected)) {
			selectedCount = 0;
			selectedCountView.setText(String.valueOf(selectedCount));
		} else {
			selectedCount = selected.size();
			selectedCountView.setText(String.valueOf(selectedCount));
		}

		// For example, two picks in multi mode show "2" and "/3".
		totalView.setText("/" + String.valueOf(maxChoice));
		// Tags are rebuilt from scratch on each call, one per pick, and each tag's listener
		// unselects its form.
		tagContainer.removeAllViews();
		if (selected != null) {
			for (NameCodeForm form: selected) {
				TextView textView = DensityUtil.createTagView(mContext, form, new IndustryTagClickListener(this));
				tagContainer.addView(textView);
			}
		}

		// The add tip shows only while nothing is picked.
		addTipView.setVisibility(selectedCount == 0 ? View.VISIBLE : View.GONE);

		// In type 4097 and the default case the button needs at least one pick. In 4098 it is
		// disabled only when the list is empty and singleChoice is true: startMulti with an empty
		// list gives a disabled button, while startMultiWithChoice with false leaves it enabled.
		switch (selectType) {
			case 4097:
				if (CollectionUtils.isEmpty(selected)) {
					menuView.setEnabled(false);
				} else {
					menuView.setEnabled(true);
				}
				break;
			case 4098:
				if (CollectionUtils.isEmpty(selected) && singleChoice) {
					menuView.setEnabled(false);
				} else {
					menuView.setEnabled(true);
				}
				break;
			default:
				if (CollectionUtils.isEmpty(selected)) {
					menuView.setEnabled(false);
				} else {
					menuView.setEnabled(true);
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
			case R.id.tv_menu:
				if (presenter != null) {
					List<NameCodeForm> selected = presenter.getSelectedForms();
					// Converts the picks to Property objects; the event and the stored codes both
					// use this list.
					List<Property> ps = NameCodeForm.createPropertys(selected);
					if (!CollectionUtils.isEmpty(ps)) {
						EventCenter.getInstance().post(new IndustryListEvent((ArrayList<Property>) ps));
						List<String> selectedIndustryNames = new ArrayList<String>();
						for (Property p: ps) {
							selectedIndustryNames.add(p.code);
						}
						// Replaces the shared static code list with each picked Property's code.
						SelectionHolder.selectedIndustryCodes = selectedIndustryNames;
					} else if (selectType == 4098) {
						//全部的情况
						ArrayList<Property> all = NameCodeForm.createPropertys(new NameCodeForm("\u5168\u90e8\u884c\u4e1a", "000"));
						EventCenter.getInstance().post(new IndustryListEvent((ArrayList<Property>) all));
					}
					// The screen closes whether or not an event was posted.
					finish();
				}
				break;
		}
	}

	@Override
	public RecyclerView getRecyclerView() {
		return this.recyclerView;
	}

	@Override
	public int getMaxCount() {
		return maxChoice;
	}

	@Override
	public int getSelectedCount() {
		return selectedCount;
	}

	@Override
	public List<NameCodeForm> getSelectedList() {
		return selectedList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTransitionUtil.exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showEmptyState() {
		showEmptyView(R.drawable.ic_load_empty, getString(R.string.empty_industry_data), null);
	}

	@Override
	protected void onRetry(int what) {
		if (presenter != null) {
			presenter.reload();
		}
	}

	/**
	 * Single mode, with t (when not null) passed as the only preselected item.
	 */
	public static void start(Activity context, NameCodeForm t) {
		// With t null an empty list is still passed, and readIntent's empty check then keeps no
		// preselection.
		ArrayList<NameCodeForm> defaultData = new ArrayList<>();
		if (t != null) {
			defaultData.add(t);
		}
		Intent intent = new Intent(context, IndustryChoiceActivity.class);
		intent.putExtra("flag_type", 4097);
		intent.putExtra("flag_data", defaultData);
		context.startActivity(intent);
		ActivityTransitionUtil.enter(context);
	}

	/**
	 * Multi mode with up to three picks; the confirm button then needs at least one pick because
	 * singleChoice keeps its default of true.
	 */
	public static void startMulti(Activity context, ArrayList<NameCodeForm> process) {
		Intent intent = new Intent(context, IndustryChoiceActivity.class);
		intent.putExtra("flag_type", 4098);
		intent.putExtra("flag_data", process);
		context.startActivity(intent);
		ActivityTransitionUtil.enter(context);
	}

	/**
	 * Passing false for singleChoice lets the user confirm with nothing picked, which posts the
	 * code "000" event.
	 */
	public static void startMultiWithChoice(Activity context, ArrayList<NameCodeForm> process, boolean singleChoice) {
		Intent intent = new Intent(context, IndustryChoiceActivity.class);
		intent.putExtra("flag_is_choice_one", singleChoice);
		intent.putExtra("flag_type", 4098);
		intent.putExtra("flag_data", process);
		context.startActivity(intent);
		ActivityTransitionUtil.enter(context);
	}

	/** A tapped tag (its NameCodeForm is the view's tag) drops that industry. */
	static class IndustryTagClickListener implements View.OnClickListener {
		private final IndustryChoiceActivity activity;

		IndustryTagClickListener(IndustryChoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.presenter.unselect((NameCodeForm) v.getTag());
		}
	}
}
