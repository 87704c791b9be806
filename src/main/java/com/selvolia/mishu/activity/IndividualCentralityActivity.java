/*
 * Lets the user view and edit their profile card and send it to the server. onCreate wires the
 * save and back buttons and binds the form. It then fills name, company and title from intent
 * extras, and fills the other rows from a card fetched from the server. Tapping a row starts a
 * picker activity for a result, and onActivityResult copies the picked code and name back into the
 * fields and views; the work-year row opens a date dialog cut down to its year spinner. save()
 * checks the form in order and posts the update, while the back button and back key go through
 * exitPage, which asks to save when the form differs from what was loaded.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.model.UserCard;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.DatePickerDialogEx;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** *个人中心 */
@SuppressLint("NewApi")
public class IndividualCentralityActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout sexLayout, cityLayout, industryLayout, positionLayout, jobTimeLayout;
	/**
	 * cityCode, industryCode and jobCode are written only by onActivityResult, are handed to the
	 * pickers as the current choice, and are sent by save() as they stand, so each is null until
	 * its picker returns a choice; userName keeps the intent's name so exitPage can compare the
	 * edit box with it.
	 */
	String cityCode, industryCode, jobCode, userName, sex, industryName;
	/**
	 * Work years at or above currentYear are shown blank (a card without a work year has the
	 * current year); showDatePicker resets this to the device's calendar year.
	 */
	int currentYear;
	EditText nameEdit, jobEdit, companyEdit;
	TextView sexView, cityView, industryView, positionView, jobTimeView;
	/**
	 * Card from the last successful fetch, used by exitPage as the baseline; while it is null,
	 * exitPage finishes without asking.
	 */
	UserCard userCard;
	/**
	 * Intent values kept as the baseline that exitPage compares the title and company boxes with.
	 */
	private String userPosition;
	private String userCompany;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_individual_centrality);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		// The custom action bar layout supplies the tv_menu and ib_menu_back views looked up next,
		// which route to save() and exitPage() through onClick.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "个人名片", true, false,
				R.layout.activity_actionbar_text);
		TextView rightTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		rightTitle.setText("保存");
		rightTitle.setOnClickListener(this);
		ImageButton backView = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back);
		backView.setOnClickListener(this);
		// initViews must run first, because loadUserInfo writes into the edit boxes and text views
		// that initViews binds.
		initViews();
		loadUserInfo();

	}

	private void initViews() {

		nameEdit = ViewFinder.findEditText(this, R.id.myinfo_name);
		jobEdit = ViewFinder.findEditText(this, R.id.myinfo_currentjob);
		companyEdit = ViewFinder.findEditText(this, R.id.myinfo_currentcompany);
		sexView = ViewFinder.findTextView(this, R.id.myinfo_sex);
		cityView = ViewFinder.findTextView(this, R.id.myinfo_city);
		industryView = ViewFinder.findTextView(this, R.id.myinfo_industry);
		positionView = ViewFinder.findTextView(this, R.id.myinfo_position);
		jobTimeView = ViewFinder.findTextView(this, R.id.myinfo_jobtime);
		sexLayout = ViewFinder.findRelativeLayout(this, R.id.myinfo_sex_rlayout);
		sexLayout.setOnClickListener(this);
		cityLayout = ViewFinder.findRelativeLayout(this, R.id.myinfo_city_rlayout);
		cityLayout.setOnClickListener(this);
		industryLayout = ViewFinder.findRelativeLayout(this, R.id.myinfo_industry_rlayout);
		industryLayout.setOnClickListener(this);
		positionLayout = ViewFinder.findRelativeLayout(this, R.id.myinfo_position_rlayout);
		positionLayout.setOnClickListener(this);
		jobTimeLayout = ViewFinder.findRelativeLayout(this, R.id.myinfo_jobtime_rlayout);
		jobTimeLayout.setOnClickListener(this);
	}

	/**
	 * The name, company and title come only from the intent, and the rest of the card comes from
	 * the server; the fetch replies asynchronously, so the form is partly filled until then.
	 */
	private void loadUserInfo() {
		userName = getIntent().getStringExtra("userName");
		nameEdit.setText(userName);
		nameEdit.requestFocus();
		userCompany = getIntent().getStringExtra("userCompany");
		companyEdit.setText(userCompany);
		userPosition = getIntent().getStringExtra("userPosition");
		jobEdit.setText(userPosition);
		// The bound starts at the calendar year; showDatePicker refreshes it.
		currentYear = Calendar.getInstance().get(Calendar.YEAR);
		fetchUserCard();
	}

	private void fetchUserCard() {
		// Sent with no parameters; the reply updates sex, city, industry and function rows and the
		// work-year row but leaves the three edit boxes untouched, and a failure only shows a
		// toast and leaves those rows as they were.
		ApiClient.request("/a/t/user/my-user-card.json", new HashMap<String, Object>(), new Response.Listener<UserCard>() {
			@Override
			public void onResponse(UserCard result) {
				userCard = result;
				sexView.setText(result.getSex());
				cityView.setText(result.getDqName());
				industryView.setText(result.getIndustryName());
				positionView.setText(result.getJobtitleName());
				int workYear = result.getWorkYear();
				// A workYear of currentYear (a card without one) or later shows blank, so save()
				// refuses until a year is picked.
				if (workYear < currentYear) {
					jobTimeView.setText(workYear + "");
				}else{
					jobTimeView.setText("");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showText("日志加载失败");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Request codes 5 (sex), 1 (city), 2 (industry) and 3 (function) must match the cases in
		// onActivityResult, which relies on them to know which field a result belongs to.
		switch (v.getId()) {
		case R.id.ib_menu_back:
			/*取消*/
			exitPage();
			break;
		case R.id.tv_menu:
			/*保存*/
			MobclickAgent.onEvent(this, "personal_page", getString(R.string.data_page));
			save();
			break;
		case R.id.myinfo_sex_rlayout:
			// The sex picker gets a fixed two-entry list plus the current text, and its reply
			// comes back under the "itemdata" extra.
			ArrayList<String> sexList = new ArrayList<String>();
			sexList.add("男");
			sexList.add("女");
			Intent sexIntent = new Intent(this, AdditionalDataSecondActivity.class);
			sexIntent.putExtra("list", sexList);
			sexIntent.putExtra("text", sexView.getText().toString());
			startActivityForResult(sexIntent, 5);
			ActivityUtils.startTransition(this);
			break;
		case R.id.myinfo_city_rlayout:
			Intent regionintent = new Intent(this, HotCitiesSingleActivity.class);
			regionintent.putExtra("citycode", cityCode);
			regionintent.putExtra("mRegionText", cityView.getText().toString());
			// isDefaultInvisible also goes to the industry and function pickers; the industry
			// picker then hides its "000" entry and returns nothing instead of that entry when
			// nothing is chosen.
			regionintent.putExtra("isDefaultInvisible", true);
			regionintent.putExtra("isBeta", true);
			startActivityForResult(regionintent, 1);
			ActivityUtils.startTransition(this);
			break;
		case R.id.myinfo_industry_rlayout:
			Intent industryIntent = new Intent(this, IndustryDataSingleActivity.class);
			industryIntent.putExtra("industry", industryCode);
			industryIntent.putExtra("industryname", industryView.getText().toString());
			industryIntent.putExtra("isDefaultInvisible", true);
			startActivityForResult(industryIntent, 2);
			ActivityUtils.startTransition(this);
			break;
		case R.id.myinfo_position_rlayout:
			Intent positionIntent = new Intent(this, JobPositionDataSingleActivity.class);
			positionIntent.putExtra("mJobCode", jobCode);
			positionIntent.putExtra("mJobText", positionView.getText().toString());
			positionIntent.putExtra("isDefaultInvisible", true);
			startActivityForResult(positionIntent, 3);
			ActivityUtils.startTransition(this);
			break;
		case R.id.myinfo_jobtime_rlayout:
			showDatePicker();
			break;
		}
	}

	/**
	 * Appends every match of the pattern, in order, into one builder; with the name's character
	 * class, "张三a" gives "张三", and input with no match gives an empty builder.
	 */
	public StringBuilder filterByPattern(String dirtyStr, String patternStr) {
		StringBuilder resultStrBuilder = new StringBuilder();
		Pattern pattern = null;
		try {
			pattern = Pattern.compile(patternStr);
		} catch (PatternSyntaxException ex) {

		}

		Matcher matcher = pattern.matcher(dirtyStr);
		while (matcher.find()) {
			resultStrBuilder.append(matcher.group());
		}
		return resultStrBuilder;
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure with a toast, so at most one
	 * message shows per tap; only when all pass is the update posted.
	 */
	final void save() {
		String userName = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, "名字不能为空", Toast.LENGTH_SHORT).show();
			ListViewUtils.requestFocus(nameEdit);
			return;
		}
		// Keeps only characters in U+4E00–U+9FA5; if anything was dropped the name differs from
		// its filtered copy and is rejected, e.g. "李a" filters to "李".
		String cleanUserName = filterByPattern(userName, "[\u4e00-\u9fa5]").toString();
		if (!userName.equals(cleanUserName)) {
			ToastUtils.showText("请输入2-5位汉字");
			ListViewUtils.requestFocus(nameEdit);
			return;
		}
		// Length is counted after filtering, so "李" (1) and "欧阳明日光华" (6) are rejected, while "李四"
		// (2) passes.
		if (cleanUserName.length() > 5 || cleanUserName.length() < 2) {
			ToastUtils.showText("请输入2-5位汉字");
			ListViewUtils.requestFocus(nameEdit);
			return;
		}

		// The region, industry and function rows are checked by their shown text, not by the codes
		// that are sent.
		if (cityView != null && TextUtils.isEmpty(cityView.getText().toString())) {
			ToastUtils.showText("地区不能为空");
			return;
		}
		if (industryView != null && TextUtils.isEmpty(industryView.getText().toString())) {
			ToastUtils.showText("行业不能为空");
			return;
		}
		if (positionView != null && TextUtils.isEmpty(positionView.getText().toString())) {
			ToastUtils.showText("职能不能为空");
			return;
		}
		if (TextUtils.isEmpty(jobEdit.getText().toString())) {
			Toast.makeText(getApplicationContext(), "当前职位不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Bounds are counted in UTF-16 units of the untrimmed text: title 2–45, company 2–64.
		if (jobEdit.getText().toString().length() < 2 || jobEdit.getText().toString().length() > 45) {
			Toast.makeText(getApplicationContext(), "当前职位只能输入2-45个字", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(companyEdit.getText().toString())) {
			Toast.makeText(getApplicationContext(), "当前公司不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (companyEdit.getText().toString().length() < 2 || companyEdit.getText().toString().length() > 64) {
			Toast.makeText(getApplicationContext(), "当前公司只能输入2-64个字", Toast.LENGTH_SHORT).show();
			return;
		}

		// The year row holds either blank or a year written by fetchUserCard or the date dialog,
		// so once it is non-empty the parseInt below reads a plain integer.
		if (TextUtils.isEmpty(jobTimeView.getText().toString())) {
			Toast.makeText(getApplicationContext(), "参加工作不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", nameEdit.getText().toString());
		params.put("title", jobEdit.getText().toString());
		params.put("company", companyEdit.getText().toString());
		params.put("dq", this.cityCode);
		params.put("industry", industryCode);
		params.put("sex", sex);
		params.put("jobtitle", jobCode);
		params.put("workyear", Integer.parseInt(jobTimeView.getText().toString()));
		// Success shows a toast, sets RESULT_OK and closes the screen; failure shows a toast and
		// keeps the screen open with the edits still in place.
		ApiClient.request("/a/t/user/update-user-card.json", params, new Response.Listener<UserCard>() {
			@Override
			public void onResponse(UserCard response) {
				ToastUtils.showText("保存成功");
				// my home page reloads on RESULT_OK of the card it opened
				setResult(RESULT_OK);
				finish();
				ActivityUtils.finishTransition(IndividualCentralityActivity.this);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showText("网络错误");
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Property property;
		List<Property> editList;
		Bundle extras;
		String itemdata;
		// A picker that returns no intent, such as one closed without a result, leaves every field
		// unchanged; resultCode is not checked.
		if (intent == null)
			return;
		switch (requestCode) {
		case 1:
			if (intent.getExtras().get("editList") != null) {
				extras = intent.getExtras();
				editList = (List<Property>) extras.get("editList");
				// Only the first entry of the returned list is used, so a picker returning several
				// keeps just the first code and name.
				property = editList.get(0);
				cityCode = property.getCode();
				cityView.setText(property.getName());
			}
			break;
		case 2:
			if (intent.getExtras().get("editList") != null) {
				extras = intent.getExtras();
				editList = (List<Property>) extras.get("editList");
				property = editList.get(0);
				industryCode = property.getCode();
				industryView.setText(property.getName());
				// industryName is written here, but this screen never reads it.
				industryName = property.getName();
			}
			break;
		case 3:
			if (intent.getExtras().get("editList") != null) {
				extras = intent.getExtras();
				editList = (List<Property>) extras.get("editList");
				property = editList.get(0);
				jobCode = property.getCode();
				positionView.setText(property.getName());
			}
			break;
		case 5:
			if (intent.getExtras().getString("itemdata") != null) {
				itemdata = intent.getExtras().getString("itemdata");
				// The picked text is used both as the sent "sex" value and as the row's label, so
				// sex stays null unless this picker returns.
				sex = itemdata;
				sexView.setText(itemdata);
			}
			break;
		}

	}

	/**
	 * Depth-first search of the view tree that returns the first DatePicker found, or null for a
	 * null group or a tree without one.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * 时间选择
	 */
	private void showDatePicker() {
		java.util.Calendar now = java.util.Calendar.getInstance();
		// currentYear is refreshed here, so the bound used by exitPage follows the device clock
		// from the last time the dialog opened.
		currentYear = now.get(java.util.Calendar.YEAR);
		int nowYear = now.get(java.util.Calendar.YEAR);
		// The dialog opens on the year already shown, or on the current year when the row is
		// blank; month and day always come from today.
		if (jobTimeView.getText().toString().length() > 0) {
			nowYear = Integer.parseInt(jobTimeView.getText().toString());
		} else {
			nowYear = now.get(java.util.Calendar.YEAR);
		}

		int nowMonth = now.get(java.util.Calendar.MONTH);
		int nowDay = now.get(java.util.Calendar.DAY_OF_MONTH);
		DatePickerDialogEx dialog = new DatePickerDialogEx(this, dateSetListener, nowYear, nowMonth, nowDay);
		dialog.setTitle("设置日期");
		dialog.show();
		// Hide the month and day spinners so only the year can be picked
		DatePicker dateSpinner = findDatePicker((ViewGroup) dialog.getWindow().getDecorView());
		// Goes two levels into the picker's first child and hides that row's second and third
		// children, so this depends on the platform picker's view layout; if no picker is found,
		// the dialog stays as built.
		if (dateSpinner != null) {
			((ViewGroup) ((ViewGroup) dateSpinner.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
			((ViewGroup) ((ViewGroup) dateSpinner.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
		}
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
			// Years before 1970 are ignored without a message, and a year after the device's year
			// shows a toast; in both cases the row keeps its old text. With a device year of Y,
			// picking Y gives "Y" and Y+1 gives the toast.
			if(year<1970){
				return;
			}
			java.util.Calendar cal = java.util.Calendar.getInstance();
			int calYear = cal.get(java.util.Calendar.YEAR);
			if (calYear < year) {
				ToastUtils.showText("工作年限不能大于当前年份");
			} else {
				jobTimeView.setText(year + "");
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and sent through exitPage, so leaving always goes through the
		// unsaved-changes check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	private void exitPage() {
		// Compares the loaded values with the form field by field and stops at the first
		// difference; if they all match, or no card was loaded, the screen closes at once.
		boolean isSave = false;
		if (null != userCard) {
			// The year row is compared with the card's year when that year is below currentYear,
			// and with "2000" otherwise.
			String bussisYear="2000";
			if(userCard.getWorkYear()<currentYear){
				bussisYear=userCard.getWorkYear()+"";
			}
			if (!userName.equals(nameEdit.getText().toString())) {
				isSave = true;
			} else if (!userCard.getSex().equals(sexView.getText().toString())) {
				isSave = true;
			} else if (!userCard.getDqName().equals(cityView.getText().toString())) {
				isSave = true;
			} else if (!userCard.getIndustryName().equals(industryView.getText().toString())) {
				isSave = true;
			} else if (!userCard.getJobtitleName().equals(positionView.getText().toString())) {
				isSave = true;
			} else if (!bussisYear.equals(jobTimeView.getText().toString())) {
				isSave = true;
			} else if (!userPosition.equals(jobEdit.getText().toString())) {
				isSave = true;
			} else if (!userCompany.equals(companyEdit.getText().toString())) {
				isSave = true;
			}
		}
		if (isSave) {
			// One listener runs save(), which closes the screen only after the update succeeds;
			// the other closes it without saving.
			ToastUtils.showConfirmDialog(this, "是否保存已经修改的个人信息？", "不保存", "保存并返回", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					ActivityUtils.finishTransition(IndividualCentralityActivity.this);
				}
			}, true);
		} else {
			finish();
			ActivityUtils.finishTransition(IndividualCentralityActivity.this);
		}
	}
	@Override
	public String getTraceCode() {
		return "P000000099";
	}
}
