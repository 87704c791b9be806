/*
 * Edits the job-intention part of a resume: the location, industry and position picked, plus
 * expected and current monthly salary, with months paid per year and a flag for each. onCreate
 * builds the views and then fills them from the launching Intent's extras. Taps on the three rows
 * open picker screens, Chinese or English by MyResumeActivity.isChineseResume, and
 * onActivityResult writes the picks back as comma-joined codes and names. The save menu item runs
 * saveIntention, which parses and validates the four numbers and posts them with the codes. The
 * two nested listeners dismiss the shared progressDialog and either close the page or show a
 * message.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.actionbarsherlock.view.MenuItem;
import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.CAdditionalDataItem;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

public class ProfessionIntentionActivity extends AbstractActivity implements View.OnClickListener {

	private CAdditionalDataItem cityItem;// 地理位置
	private CAdditionalDataItem industryItem;// 行业
	private CAdditionalDataItem positionItem;// 职位
	private LinearLayout conferLayout;// 面议
	private EditText wantSalaryText;
	private EditText wantSalaryMonthsText;
	private ImageView wantUncheckedImage;
	private LinearLayout secrecyLayout;
	private EditText nowSalaryText;
	private EditText nowSalaryMonthsText;
	private ImageView nowUncheckedImage;
	/**
	 * Sent as "resId" on save; set only from the "resumeId" extra and otherwise stays null.
	 */
	private String resumeId;
	private TextView expectedSalaryLabel;// 期望月薪
	private TextView currentSalaryLabel;// 目前月薪
	private TextView yuanLabel;
	private TextView monthLabel;
	private TextView yuanLabel2;
	private TextView monthLabel2;
	private TextView conferText;
	private TextView secrecyText;
	/**
	 * The three codes are what the save request sends; each holds either the extra passed in or a
	 * comma-joined list from a picker.
	 */
	private String wantLocationCode = "";// 选择地区的code
	private String wantIndustryCode = "";// 选择行业的code
	private String wantPositionCode = "";// 选择职位的code
	/**
	 * Filled only by saveIntention from the text boxes, then read by validateInput; they do not
	 * track edits on their own.
	 */
	private int wantSalary;
	/**
	 * Holds the current-salary months count, while wantSalaryMonths2 holds the expected-salary
	 * months; validateInput checks them in that pairing.
	 */
	private int wantSalaryMonths;
	private int wantSalaryMonths2;
	private int nowSalary;
	/**
	 * "1" marks the box ticked and "0" unticked; onClick flips between these two values only.
	 */
	private String wantSalaryDisp = "0";// 面议，默认不面议
	private String nowSalaryDisp = "0";// 保密，默认不保密
	/**
	 * Created on the first save and reused after that; the nested listeners reach it directly to
	 * dismiss it.
	 */
	LoadingDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professionintention);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		initViews();
		initDataFromIntent();
	}

	private void initViews() {
		cityItem = (CAdditionalDataItem) findViewById(R.id.apply_city);
		cityItem.setOnClickListener(this);

		industryItem = (CAdditionalDataItem) findViewById(R.id.apply_industry);
		industryItem.setOnClickListener(this);

		positionItem = (CAdditionalDataItem) findViewById(R.id.apply_position);
		positionItem.setOnClickListener(this);

		conferLayout = ViewFinder.findLinearLayout(this, R.id.apply_confer_layout);
		conferLayout.setOnClickListener(this);

		wantSalaryText = ViewFinder.findEditText(this, R.id.wantsalary);
		wantSalaryMonthsText = ViewFinder.findEditText(this, R.id.wantsalarymonths);
		wantUncheckedImage = ViewFinder.findImageView(this, R.id.want_unchecke);

		secrecyLayout = ViewFinder.findLinearLayout(this, R.id.apply_secrecy_layout);
		secrecyLayout.setOnClickListener(this);

		nowSalaryText = ViewFinder.findEditText(this, R.id.nowsalary);
		nowSalaryMonthsText = ViewFinder.findEditText(this, R.id.nowsalarymonths);
		nowUncheckedImage = ViewFinder.findImageView(this, R.id.now_unchecke);
		expectedSalaryLabel = ViewFinder.findTextView(this, R.id.qiwangnianxin);
		currentSalaryLabel = ViewFinder.findTextView(this, R.id.muqiannianxin);
		yuanLabel = ViewFinder.findTextView(this, R.id.tv_yuan);
		monthLabel = ViewFinder.findTextView(this, R.id.month);
		yuanLabel2 = ViewFinder.findTextView(this, R.id.tv_yuan2);
		monthLabel2 = ViewFinder.findTextView(this, R.id.month2);
		conferText = ViewFinder.findTextView(this, R.id.apply_confer_tv);
		secrecyText = ViewFinder.findTextView(this, R.id.apply_secrecy_tv);

		// The layout holds the Chinese labels, so only the English case rewrites the texts here.
		if (!MyResumeActivity.isChineseResume) {
			ActionBarHelper.setupActionBar(getSupportActionBar(), "Career Intention", true, 0);
			yuanLabel.setText("Yuan/Month✕");
			cityItem.setLeftText("Location");
			industryItem.setLeftText("Industry");
			positionItem.setLeftText("Position");
			currentSalaryLabel.setText(R.string.dangqianyuexin_en);
			monthLabel.setText("Months");
			conferText.setText("Negotiable");
			expectedSalaryLabel.setText(R.string.qiwangyuexin_en);
			yuanLabel2.setText("Yuan/Month✕");
			monthLabel2.setText("Months");
			secrecyText.setText("Not Open");
		}
	}

	/**
	 * Extras that are missing leave the field defaults in place, and any exception is swallowed,
	 * so the form still opens with whatever was already set.
	 */
	private void initDataFromIntent() {
		try {
			// If the Intent has no extras, the bundle is null, the first getString throws, and the
			// catch leaves every field at its default.
			if (getIntent() != null || getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				if (bundle.getString("resumeId") != null) {
					resumeId = bundle.getString("resumeId");
				}
				if (bundle.getString("wantLocationCode") != null) {
					wantLocationCode = bundle.getString("wantLocationCode");
				}

				if (bundle.getString("wantLocationName") != null) {
					cityItem.setContent(bundle.getString("wantLocationName"));
				}

				if (bundle.getString("wantIndustryCode") != null) {
					wantIndustryCode = bundle.getString("wantIndustryCode");
				}
				if (bundle.getString("wantIndustryName") != null) {
					industryItem.setContent(bundle.getString("wantIndustryName"));
				}

				if (bundle.getString("wantPositionCode") != null) {
					wantPositionCode = bundle.getString("wantPositionCode");
				}
				if (bundle.getString("wantPositionName") != null) {
					positionItem.setContent(bundle.getString("wantPositionName"));
				}

				// Bundle.getInt returns 0 for an absent key, so a missing salary or month count
				// shows as "0" in its box.
				wantSalaryText.setText(String.valueOf(bundle.getInt("wantSalary")));
				wantSalaryMonthsText.setText(String.valueOf(bundle.getInt("wantSalaryMonths")));
				nowSalaryText.setText(String.valueOf(bundle.getInt("nowSalary")));
				nowSalaryMonthsText.setText(String.valueOf(bundle.getInt("nowSalaryMonths")));

				if (bundle.getString("wantSalaryDisp") != null) {
					wantSalaryDisp = bundle.getString("wantSalaryDisp");
					// Any value other than "1" shows the unticked image but is still stored as
					// given.
					if (wantSalaryDisp.equals("1")) {
						wantUncheckedImage.setBackgroundResource(R.drawable.gender_clicked);
					} else {
						wantUncheckedImage.setBackgroundResource(R.drawable.gender_normal);
					}
				}
				if (bundle.getString("nowSalaryDisp") != null) {
					nowSalaryDisp = bundle.getString("nowSalaryDisp");
					if (nowSalaryDisp.equals("1")) {
						nowUncheckedImage.setBackgroundResource(R.drawable.gender_clicked);
					} else {
						nowUncheckedImage.setBackgroundResource(R.drawable.gender_normal);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.apply_city: {
				if (MyResumeActivity.isChineseResume) {
					Intent intent = new Intent(this, HotCitiesActivity.class);
					// "000" and the "不限" label are turned into empty extras, so the picker opens
					// with nothing preselected; request code 1 routes its result to location in
					// onActivityResult.
					if (wantLocationCode.equals("000")) {
						intent.putExtra("citycode", "");
					} else {
						intent.putExtra("citycode", wantLocationCode);
					}
					if (cityItem.getContent().equals("不限")) {
						intent.putExtra("mRegionText", "");
					} else {
						intent.putExtra("mRegionText", cityItem.getContent());
					}
					intent.putExtra("isDefaultInvisible", true);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(this, HotCitiesEnActivity.class);
					if (wantLocationCode.equals("000")) {
						intent.putExtra("citycode", "");
					} else {
						intent.putExtra("citycode", wantLocationCode);
					}
					if (cityItem.getContent().equals("不限")) {
						intent.putExtra("mRegionText", "");
					} else {
						intent.putExtra("mRegionText", cityItem.getContent());
					}
					intent.putExtra("isDefaultInvisible", true);
					startActivityForResult(intent, 1);
				}
				ActivityUtils.animateEnter(this);
			}
			break;
			case R.id.apply_industry: {
				if (MyResumeActivity.isChineseResume) {
					Intent intent = new Intent(this, IndustryDataActivity.class);
					// Same pattern as the city case: "000" and "全部行业" become empty extras, and
					// request code 2 marks the result as industry.
					if (wantIndustryCode.equals("000")) {
						intent.putExtra("industry", "");
					} else {
						intent.putExtra("industry", wantIndustryCode);
					}
					if (industryItem.getContent().equals("全部行业")) {
						intent.putExtra("industryname", "");
					} else {
						intent.putExtra("industryname", industryItem.getContent());
					}
					intent.putExtra("isDefaultInvisible", true);
					startActivityForResult(intent, 2);
				} else {
					Intent intent = new Intent(this, IndustryDataEnActivity.class);
					if (wantIndustryCode.equals("000")) {
						intent.putExtra("industry", "");
					} else {
						intent.putExtra("industry", wantIndustryCode);
					}
					if (industryItem.getContent().equals("全部行业")) {
						intent.putExtra("industryname", "");
					} else {
						intent.putExtra("industryname", industryItem.getContent());
					}
					intent.putExtra("isDefaultInvisible", true);
					startActivityForResult(intent, 2);
				}
				ActivityUtils.animateEnter(this);
			}
			break;
			case R.id.apply_position: {
				if (MyResumeActivity.isChineseResume) {
					Intent intent = new Intent(this, JobPositionDataActivity.class);
					// Request code 3 marks the result as position; "000" and "不限" again become
					// empty extras.
					if (wantPositionCode.equals("000")) {
						intent.putExtra("mJobCode", "");
					} else {
						intent.putExtra("mJobCode", wantPositionCode);
					}
					if (positionItem.getContent().equals("不限")) {
						intent.putExtra("mJobText", "");
					} else {
						intent.putExtra("mJobText", positionItem.getContent());
					}
					intent.putExtra("isDefaultInvisible", true);
					startActivityForResult(intent, 3);
				} else {
					Intent intent = new Intent(this, JobPositionDataEnActivity.class);
					if (wantPositionCode.equals("000")) {
						intent.putExtra("mJobCode", "");
					} else {
						intent.putExtra("mJobCode", wantPositionCode);
					}
					if (positionItem.getContent().equals("不限")) {
						intent.putExtra("mJobText", "");
					} else {
						intent.putExtra("mJobText", positionItem.getContent());
					}
					intent.putExtra("isDefaultInvisible", true);
					startActivityForResult(intent, 3);
				}
				ActivityUtils.animateEnter(this);
			}
			break;
			case R.id.apply_confer_layout: {
				// Toggles the flag between "1" and "0" and swaps the tick image to match, so the
				// flag and the image stay in step.
				if (wantSalaryDisp.equals("1")) {
					wantSalaryDisp = "0";
					wantUncheckedImage.setBackgroundResource(R.drawable.gender_normal);
				} else {
					wantSalaryDisp = "1";
					wantUncheckedImage.setBackgroundResource(R.drawable.gender_clicked);
				}
			}
			break;
			case R.id.apply_secrecy_layout: {
				if (nowSalaryDisp.equals("1")) {
					nowSalaryDisp = "0";
					nowUncheckedImage.setBackgroundResource(R.drawable.gender_normal);
				} else {
					nowSalaryDisp = "1";
					nowUncheckedImage.setBackgroundResource(R.drawable.gender_clicked);
				}
			}
			break;
		}
	}

	/**
	 * An empty or non-numeric salary box makes parseInt throw; the catch then ends the save with
	 * no message and no request.
	 */
	private void saveIntention() {
		try {
			String wantSalaryStr = wantSalaryText.getText().toString();
			String wantSalaryMonthsStr = null;
			// An empty months box is treated as 12 for both salaries, so only the salary amounts
			// are required to parse.
			if (TextUtils.isEmpty(wantSalaryMonthsText.getText().toString())) {
				wantSalaryMonthsStr = "12";
			} else {
				wantSalaryMonthsStr = wantSalaryMonthsText.getText().toString();
			}

			String nowSalaryStr = nowSalaryText.getText().toString();
			String nowSalaryMonthsStr = null;
			if (TextUtils.isEmpty(nowSalaryMonthsText.getText().toString())) {
				nowSalaryMonthsStr = "12";
			} else {
				nowSalaryMonthsStr = nowSalaryMonthsText.getText().toString();
			}
			// Parsing stores the numbers in fields because validateInput reads the fields, not the
			// text, for its zero checks.
			wantSalary = Integer.parseInt(wantSalaryStr);
			wantSalaryMonths2 = Integer.parseInt(wantSalaryMonthsStr);
			nowSalary = Integer.parseInt(nowSalaryStr);
			wantSalaryMonths = Integer.parseInt(nowSalaryMonthsStr);
			if (validateInput()) {
				// The dialog is shown before the request so the listeners always have one to
				// dismiss.
				if (progressDialog == null) {
					progressDialog = new LoadingDialog(this, "正在保存");
				}
				progressDialog.show();
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Codes go out exactly as stored, either a single code from the extras or a
				// comma-joined list from a picker.
				map.put("resId", resumeId);
				map.put("dq", wantLocationCode);
				map.put("industry", wantIndustryCode);
				map.put("jobtitle", wantPositionCode);
				map.put("nowSalary", TextUtils.isEmpty(nowSalaryStr) ? 0 : Integer.parseInt(nowSalaryStr));
				map.put("nowSalaryMonths", Integer.parseInt(nowSalaryMonthsStr));
				map.put("nowSalaryDisp", nowSalaryDisp);
				map.put("wantSalary", TextUtils.isEmpty(wantSalaryStr) ? 0 : Integer.parseInt(wantSalaryStr));
				map.put("wantSalaryMonths", Integer.parseInt(wantSalaryMonthsStr));
				map.put("wantSalaryDisp", wantSalaryDisp);
				ApiClient.request("/a/t/resume/res-want/modify.json", map, new IntentionSaveSuccessListener(this),
						new IntentionSaveErrorListener(this));
			}
		} catch (Exception e) {

		}

	}

	/**
	 * resultCode is not checked: any return with a non-null Intent that carries "editList"
	 * replaces the stored code and label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
				case 1: {
					try {
						if (data.getExtras().get("editList") != null) {
							List properties = (List) data.getExtras().get("editList");
							StringBuilder code = new StringBuilder();
							StringBuilder name = new StringBuilder();
							// Joins codes and names in list order with commas and no trailing
							// comma; for picks with codes "010" and "020" and names A and B, this
							// gives "010,020" and "A,B". An empty list gives empty strings for
							// both.
							for (int i = 0; i < properties.size(); i++) {
								Property property = (Property) properties.get(i);
								code.append(property.getCode());
								name.append(property.getName());
								if (i != properties.size() - 1) {
									code.append(",");
									name.append(",");
								}
							}

							wantLocationCode = code.toString();
							cityItem.setContent(name.toString());
						}

					} catch (Exception e) {

					}
				}
				break;
				case 2: {
					try {
						if (data.getExtras().get("editList") != null) {
							List properties = (List) data.getExtras().get("editList");
							StringBuilder code = new StringBuilder();
							StringBuilder name = new StringBuilder();
							for (int i = 0; i < properties.size(); i++) {
								Property property = (Property) properties.get(i);
								code.append(property.getCode());
								name.append(property.getName());
								if (i != properties.size() - 1) {
									code.append(",");
									name.append(",");
								}
							}
							wantIndustryCode = code.toString();
							industryItem.setContent(name.toString());
						}
					} catch (Exception e) {

					}
				}
				break;
				case 3:
					try {
						if (data.getExtras().get("editList") != null) {
							List properties = (List) data.getExtras().get("editList");
							StringBuilder code = new StringBuilder();
							StringBuilder name = new StringBuilder();
							for (int i = 0; i < properties.size(); i++) {
								Property property = (Property) properties.get(i);
								code.append(property.getCode());
								name.append(property.getName());
								if (i != properties.size() - 1) {
									code.append(",");
									name.append(",");
								}
							}
							wantPositionCode = code.toString();
							positionItem.setContent(name.toString());
						}
					} catch (Exception e) {

					}
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Sets the title again on every resume, so it matches the language flag each time the page
		// comes back.
		if (MyResumeActivity.isChineseResume) {
			ActionBarHelper.setupActionBar(getSupportActionBar(), "职业意向", true, 0);
		} else {
			ActionBarHelper.setupActionBar(getSupportActionBar(), "Career Intention", true, 0);
		}
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Id 1 is the save item added in onCreateOptionsMenu.
			case 1: {
				MobclickAgent.onEvent(this, "intention_page", getString(R.string.intention_page));
				saveIntention();
			}
			break;
			case android.R.id.home:
				finish();
				ActivityUtils.animateExit(this);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		if (MyResumeActivity.isChineseResume) {
			menu.add(Menu.NONE, 1, 1, "save").setIcon(R.drawable.save_ch)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			menu.add(Menu.NONE, 1, 1, "save").setIcon(R.drawable.save_en)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Checks run in a fixed order and only the first failure is shown. Zero values come first,
	 * then each box's text must start with 1 to 9; for example "012" parses to 12 and passes the
	 * zero checks but fails the pattern.
	 */
	private boolean validateInput() {
		boolean flag = false;
		if (wantSalary == 0) {
			ToastUtils.show(this, "期望月薪不能为0");
		} else if (wantSalaryMonths2 == 0) {
			ToastUtils.show(this, "期望月薪的发放月数不能为0");
		} else if (nowSalary == 0) {
			ToastUtils.show(this, "当前月薪不能为0");
		} else if (wantSalaryMonths == 0) {
			ToastUtils.show(this, "当前月薪的发放月数不能为0");
		} else if (!wantSalaryText.getText().toString().matches("^[1-9]\\d*$")) {
			Toast.makeText(getApplicationContext(), "期望月薪不能以0开头", Toast.LENGTH_SHORT).show();
		} else if (!wantSalaryMonthsText.getText().toString().matches("^[1-9]\\d*$")) {
			Toast.makeText(getApplicationContext(), "期望薪资发放月数不能以0开头", Toast.LENGTH_SHORT).show();
		} else if (!nowSalaryText.getText().toString().matches("^[1-9]\\d*$")) {
			Toast.makeText(getApplicationContext(), "当前月薪不能以0开头", Toast.LENGTH_SHORT).show();
		} else if (!nowSalaryMonthsText.getText().toString().matches("^[1-9]\\d*$")) {
			Toast.makeText(getApplicationContext(), "当前薪资发放月数不能以0开头", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page with the exit animation; nothing typed is saved.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.animateExit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Saved: the page closes; refused: the server's reason shows and the form stays. */
	static class IntentionSaveSuccessListener implements Response.Listener<JSONObject> {
		private final ProfessionIntentionActivity activity;

		IntentionSaveSuccessListener(ProfessionIntentionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			activity.progressDialog.dismiss();
			// A missing "status" defaults to -1 and counts as a refusal; optString gives an empty
			// message if "msg" is absent.
			if (response.optInt("status", -1) != 0) {
				ToastUtils.show(activity, response.optString("msg"));
				return;
			}
			ToastUtils.show(activity, "保存成功");
			activity.finish();
			ActivityUtils.animateExit(activity);
		}
	}

	/** No reply: the form stays to be saved again. */
	static class IntentionSaveErrorListener implements Response.ErrorListener {
		private final ProfessionIntentionActivity activity;

		IntentionSaveErrorListener(ProfessionIntentionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Dismisses the dialog shown by saveIntention and keeps every value in the form.
			activity.progressDialog.dismiss();
			ToastUtils.show(activity, activity.getString(R.string.auth_request_fail));
		}
	}
}
