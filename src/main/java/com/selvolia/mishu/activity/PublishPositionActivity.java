/*
 * Runs a form for one job position, in either publish or edit mode. The form is filled either from
 * a job passed in the intent or from the user's card, the last saved address and the saved email.
 * Region, industry, function, salary, selling points and description come back from picker screens
 * through onActivityResult and are held as code strings in fields. The typed fields are read only
 * when Send is tapped. submit validates everything and posts it through ApiClient, guarded by
 * isSubmitting, which both submit listeners clear. Keyboard-driven height changes hide or show the
 * send button through UiHandler.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ConnectionJobDetailDto;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.model.UserCard;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.StringUtil;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.widget.HeightChangedLayout;
import com.selvolia.mishu.widget.LPEditText;
import com.selvolia.mishu.widget.LoadingDialog;
import com.selvolia.mishu.widget.PublishPosItemView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布、编辑职位；
 * isModify为true时为编辑；
 */
public class PublishPositionActivity extends BaseActivity implements View.OnClickListener, HeightChangedLayout.OnLayoutSizeChangedListener {
	
	PublishPosItemView companyItem;
	private PublishPosItemView areaItem;
	private PublishPosItemView positionItem;
	private PublishPosItemView industryItem;
	private PublishPosItemView functionItem;
	private PublishPosItemView salaryItem;
	private PublishPosItemView sellingPointItem;
	private PublishPosItemView descriptionItem;
	private PublishPosItemView emailItem; 
	private PublishPosItemView addressItem; 
	
	TextView sendButton;
	/**
	 * Set just before the request goes out and cleared by both submit listeners; while it is true,
	 * submit returns at once, so repeated taps send one request.
	 */
	boolean isSubmitting = false;
	
	private boolean isModify;
	/**
	 * "000" marks a picker that has not been used yet: submit rejects it, and onClick hands the
	 * picker an empty code in its place.
	 */
	private String cityCode = "000";
	private String industryCode = "000";
	private String jobTitleCode = "000";
	/**
	 * Starts empty and is filled only by the salary picker or by an edited job; submit rejects it
	 * while it is empty.
	 */
	private String yearSalaryCode = "";
	/**
	 * These hold the values that are sent; the matching item views only show them, so the two must
	 * be set together.
	 */
	private String sellingPoints = "";
	private String jobDesc = "";
	private ConnectionJobDetailDto jobDetail;
	/**
	 * Created anew by each submit that passes validation; both submit listeners dismiss it, so
	 * they rely on it existing by the time a response arrives.
	 */
	LoadingDialog loadingDialog = null;
	/**
	 * Request codes passed to openActivityForResult; onActivityResult switches on them, so each
	 * picker needs its own distinct value.
	 */
	private static final int INT_CITY = 1;
	private static final int INT_INDUSTRY = 2;
	private static final int INT_JOB_TITLE = 3;
	private static final int REQUEST_JOB_SELLING_POINT  = 7;
	private static final int REQUEST_JOB_DESC  = 8;
	private static final int REQUEST_JOB_SALARY  = 9;
	/**
	 * Used as both the hard limit and the tip threshold for the company, position and email
	 * fields.
	 */
	private static int maxNameLength = 30;
	
	private HeightChangedLayout layoutChangedLayout=null;
	/**
	 * Read only while jobDetail is null; when editing, the flag lives in jobDetail and is copied
	 * there from the salary picker.
	 */
	private boolean isNegotiated;//判断是否是薪资面议
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isModify defaults to false. When it is true, the job comes from the "model" extra, and a
		// missing model leaves jobDetail null so the new-position path below runs.
		if (getIntent() != null) {
			isModify = getIntent().getBooleanExtra("isModify", false);
		}
		if(isModify)
			jobDetail = (ConnectionJobDetailDto) getIntent().getExtras().get("model");
		setContentView(R.layout.activity_publish_position);
		// ADJUST_RESIZE lets the window shrink for the soft keyboard, which changes the layout's
		// height and leads to onKeyboardToggled; STATE_HIDDEN keeps the keyboard closed on entry.
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE|LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		layoutChangedLayout = (HeightChangedLayout) this.findViewById(R.id.changed_linear_layout);
		layoutChangedLayout.setLayoutSizeChangedListener(this);

		companyItem = (PublishPosItemView) findViewById(R.id.company);
		areaItem = (PublishPosItemView) findViewById(R.id.area);
		positionItem = (PublishPosItemView) findViewById(R.id.position);
		industryItem = (PublishPosItemView) findViewById(R.id.industry);
		functionItem = (PublishPosItemView) findViewById(R.id.function);
		salaryItem = (PublishPosItemView) findViewById(R.id.salary);
		sellingPointItem = (PublishPosItemView) findViewById(R.id.selling_point);
		descriptionItem = (PublishPosItemView) findViewById(R.id.description);
		emailItem = (PublishPosItemView) findViewById(R.id.company_email);
		addressItem = (PublishPosItemView) findViewById(R.id.company_address);
		companyItem.setup("", null, "", -1);
		companyItem.editText.setHintTextColor(Color.parseColor("#999999"));
		// With the tip length equal to the cap, the tip appears exactly when an edit would push
		// the company name past 30 characters, and the edit is cut to fit.
		setLengthFilter(companyItem.editText, maxNameLength, "公司名字数过长");
		areaItem.setup("", "", null, 0);
		positionItem.setup("", null, "", -1);
		positionItem.editText.setHint("");
		positionItem.editText.setHintTextColor(Color.parseColor("#999999"));
		setLengthFilter(positionItem.editText, maxNameLength, "职位名字数过长");
		industryItem.setup("", "", null, 0);
		functionItem.setup("", "", null, 0);
		salaryItem.setup("", "", null, 0);
		sellingPointItem.setup("", "", null, 0);
		descriptionItem.setup("", "", null, 0);
		emailItem.setup("", null, "", -1);
		emailItem.editText.setHint("");
		emailItem.editText.setHintTextColor(Color.parseColor("#999999"));
		setLengthFilter(emailItem.editText, maxNameLength, "邮箱字数过长");
		addressItem.setup("详细地址(选填)", null, "", -1);
		addressItem.editText.setHint("输入公司详细地址");
		addressItem.editText.setHintTextColor(Color.parseColor("#999999"));
		addressItem.extraView.setVisibility(View.GONE);
		
		// Only the picker rows get click handling; company, position, email and address are typed
		// in place and read at submit time.
		areaItem.setOnClickListener(this);
		industryItem.setOnClickListener(this);
		functionItem.setOnClickListener(this);
		salaryItem.setOnClickListener(this);
		sellingPointItem.setOnClickListener(this);
		descriptionItem.setOnClickListener(this);
		
		sendButton = (TextView) findViewById(R.id.send);

		sendButton.setOnClickListener(this);
		
		//获取地址
		String address = "";
		// The address comes from the edited job first, then from the "address" preference that
		// submit writes. For example, an edited job with no address shows the last address typed
		// on this device.
		if (jobDetail == null) {
			address = "";
		} else {
			address = jobDetail.getCompAddr();
		}
		if (TextUtils.isEmpty(address)) {
			address = PrefsUtil.getString("address", "");
		}
		if (!TextUtils.isEmpty(address)) {
			addressItem.editText.setText(address);
		}
		
		// Editing fills every field from the job. Otherwise company, region and industry arrive
		// later from the user-card request, and the email comes from the preference that a
		// successful submit stores under the user id.
		if (isModify && jobDetail != null)
			fillFromJob();
		else {
			loadUserCard();
			String email = PrefsUtil
					.getString(ActionBarHelper.getUserId() + "", "");
			if (!"".equals(email)) {
				emailItem.editText.setText(email);
			}
		}
	}

	/**
	 * Replaces the field's filters with a single LengthInputFilter whose cap and tip threshold are
	 * the same number.
	 */
	private void setLengthFilter(LPEditText editText, int maxLength, String tips) {
		editText.setFilters(new InputFilter[]{new LengthInputFilter(this,  maxLength, maxLength, tips)});
		
	}

	/**
	 * Sends the request with no parameters and does not wait. UserCardSuccessListener writes into
	 * this activity's fields when the reply arrives, and failures are only logged.
	 */
	private void loadUserCard() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		ApiClient.request("/a/t/user/my-user-card.json", params,
				new UserCardSuccessListener(this),
				new UserCardErrorListener(this));
	}
	
	/**
	 * Copies an existing job into the form. The region, industry and function lists become
	 * comma-joined code and name strings. The selling points are joined with ", " here, while the
	 * picker joins them with a bare ",".
	 */
	private void fillFromJob() {
		companyItem.editText.setText(jobDetail.getCompanyName());
		String[] cityRet = collectCodesAndNames(jobDetail.getDps());
		cityCode = cityRet[0];
		areaItem.contentText.setText(cityRet[1]);
		positionItem.editText.setText(jobDetail.getJobName());
		String[] industryRet = collectCodesAndNames(jobDetail.getIndustrys());
		industryCode = industryRet[0];
		industryItem.contentText.setText(industryRet[1]);
		String[] jobTitleRet = collectCodesAndNames(jobDetail.getJobTitles());
		jobTitleCode = jobTitleRet[0];
		functionItem.contentText.setText(jobTitleRet[1]);
		yearSalaryCode = jobDetail.getYearSalaryCode();
		salaryItem.contentText.setText(jobDetail.getYearSalaryName());
		List<String> sellingPointListList = jobDetail.getSellingPointList();
		// A null list counts as empty, which leaves sellingPoints blank, and submit then refuses
		// until a selling point is picked.
		int size = (sellingPointListList != null ? sellingPointListList.size() : 0);
		sellingPoints = "";
		for(int i = 0; i < size; i++) {
			if(i == 0) {
				sellingPoints = sellingPointListList.get(i);
			}
			else {
				sellingPoints += ", " + sellingPointListList.get(i);
			}
		}
		sellingPointItem.contentText.setText(sellingPoints);
		jobDesc = jobDetail.getJobDesc();
		descriptionItem.contentText.setText(jobDesc);
		
		// The job's own email wins; when it is null or empty, the email saved for this user is
		// used, and when that is empty too the field stays blank.
		String mEmail = jobDetail.getCompanyEmail();
		String email = PrefsUtil.getString(ActionBarHelper.getUserId() + "", "");
		if (mEmail == null || "".equals(mEmail)) {
			if (!"".equals(email)) {
				emailItem.editText.setText(email);
			}
		} else {
			emailItem.editText.setText(mEmail);
		}
	}
	
	/**
	 * In each map the key is the display name and the value is the code, and every entry of every
	 * map is added. For example, [{X=1},{Y=2}] first builds ",1,2" and ",X,Y", then drops the
	 * leading comma to give {"1,2","X,Y"}. A null or empty list gives two empty strings, which
	 * submit treats as not chosen.
	 */
	private String[] collectCodesAndNames(List<Map<String, String>> codesNameList) {
		String codes = "";
		String names = "";
		int size = (codesNameList != null ? codesNameList.size() : 0);
		for(int i = 0; i < size; i++) {
			Map<String, String> codesNameMap = codesNameList.get(i);
			if (!codesNameMap.isEmpty()) {
				for (Map.Entry entry : codesNameMap.entrySet()) {
					String key = (String) entry.getKey();
					codes = codes + "," + entry.getValue();
					names = names + "," + key;
				}
			}
		}
		// The contains test guarantees at least one character, so charAt(0) is never called on an
		// empty string.
		codes = codes.contains(",") && codes.charAt(0) == ',' ? codes.substring(1, codes.length()) : codes;
		names = names.contains(",") && names.charAt(0) == ',' ? names.substring(1, names.length()) : names;
		return new String[]{codes, names};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the action bar is set up again after returning from a picker.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(),
				"",true,false,R.layout.activity_actionbar_none);
	}

	/**
	 * The parameter shadows the field of the same name; onClick passes the field. Checks run in
	 * form order, and the first one that fails shows its toast and stops.
	 */
	private void submit(final boolean isModify) {
		if (isSubmitting)
			return;
		String url = "";
		if (isModify)
			url = "/a/t/c2c/job/modify-job.json";
		else
			url = "/a/t/c2c/job/publish-job.json";
		
		// Company and position are trimmed, so input made only of spaces counts as empty. Email
		// and address are taken exactly as typed.
		String company = companyItem.editText.getText().toString().trim();
		String position = positionItem.editText.getText().toString().trim();
		String email = emailItem.editText.getText().toString();
		String address = addressItem.editText.getText().toString();
		// The address is saved before validation, so it is remembered even when this attempt is
		// rejected.
		if (!TextUtils.isEmpty(address)) {
			PrefsUtil.putString("address", address);
		}
		if (company == null || "".equals(company)) {
			ToastUtils.show("");
			return;
		}
		// The address field has no input filter, so its 50-character limit is enforced only here.
		if (!TextUtils.isEmpty(address) && address.length() > 50) {
			ToastUtils.show("公司详细地址字数过长");
			return;
		}
		if (cityCode == null || "".equals(cityCode) ||"000".equals(cityCode)) {
			ToastUtils.show("请选择所在地区");
			return;
		}
		if (position == null || "".equals(position)) {
			ToastUtils.show("");
			return;
		}
		if (industryCode == null || "".equals(industryCode) || "000".equals(industryCode)) {
			ToastUtils.show("");
			return;
		}
		if (jobTitleCode == null || "".equals(jobTitleCode) || "000".equals(jobTitleCode)) {
			ToastUtils.show("");
			return;
		}
		if (yearSalaryCode == null || "".equals(yearSalaryCode)) {
			ToastUtils.show("");
			return;
		}
		if (sellingPoints == null || "".equals(sellingPoints)) {
			ToastUtils.show("");
			return;
		}
		if (jobDesc == null || "".equals(jobDesc)) {
			ToastUtils.show("");
			return;
		}
		if (email == null || "".equals(email)) {
			ToastUtils.show("");
			return;
		}
		// Both tests must pass: the text has to contain '@' and also satisfy
		// ListViewUtils.isEmail.
		if(!email.contains("@") || !ListViewUtils.isEmail((CharSequence) email)) {
			ToastUtils.show("");
			return;
		}
		
		// The dialog and the flag are set only after every check has passed, so a rejected form
		// leaves isSubmitting false and the user can retry.
		loadingDialog = new LoadingDialog(this, "");
		loadingDialog.showLoading();
		isSubmitting = true;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only an edit sends jobId, and it is taken from the job that opened the form.
		if(isModify)
			params.put("jobId", jobDetail.getJobId());
		params.put("companyName", company);
		params.put("dqCode", cityCode);
		params.put("jobPosition", position);
		params.put("industryCode", industryCode);
		params.put("jobTitleCode", jobTitleCode);
		params.put("yearSalaryCode", yearSalaryCode);
		params.put("sellingPoints", sellingPoints);
		// Only the sent copy goes through StringUtil.formatText; the jobDesc field keeps the text
		// as the description screen returned it.
		params.put("jobDesc", StringUtil.formatText(jobDesc));
		params.put("companyEmail", email);
		params.put("compAddr", address);
		params.put("negotiated", jobDetail != null ? jobDetail.isNegotiated():isNegotiated);
		ApiClient.request(url, params,
				new SubmitSuccessListener(this, email),
				new SubmitErrorListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. A result is applied whenever data carries the expected extra,
		// so backing out without data leaves the field as it was.
		switch (requestCode) {
		case INT_CITY:
			if (null != data && null != data.getExtras().get("editList")) {
				List<Property> text = (List<Property>) data.getExtras().get(
						"editList");
				StringBuilder builder = new StringBuilder();
				StringBuilder builderName = new StringBuilder();
				// Codes and names are built in parallel and joined by ",". For example, picks
				// (1,A) and (2,B) give cityCode "1,2" and the label "A,B". An empty list gives "",
				// which submit rejects.
				for (int i = 0; i < text.size(); i++) {
					Property property = text.get(i);
					builder.append(property.getCode());
					builderName.append(property.getName());
					if (i != text.size() - 1) {
						builder.append(",");
						builderName.append(",");
					}
				}
				cityCode = builder.toString();
				areaItem.contentText.setText(builderName.toString());
			}
			break;
		case INT_INDUSTRY:
			if (null != data && null != data.getExtras().get("editList")) {
				List<Property> text = (List<Property>) data.getExtras().get(
						"editList");
				StringBuilder builder = new StringBuilder();
				StringBuilder builderName = new StringBuilder();
				for (int i = 0; i < text.size(); i++) {
					Property property = text.get(i);
					builder.append(property.getCode());
					builderName.append(property.getName());
					if (i != text.size() - 1) {
						builder.append(",");
						builderName.append(",");
					}
				}
				industryCode = builder.toString();
				industryItem.contentText.setText(builderName.toString());
			}
			break;
		case INT_JOB_TITLE:
			if (null != data && null != data.getExtras().get("editList")) {
				List<Property> text = (List<Property>) data.getExtras().get(
						"editList");
				StringBuilder builder = new StringBuilder();
				StringBuilder builderName = new StringBuilder();
				for (int i = 0; i < text.size(); i++) {
					Property property = text.get(i);
					builder.append(property.getCode());
					builderName.append(property.getName());
					if (i != text.size() - 1) {
						builder.append(",");
						builderName.append(",");
					}
				}
				jobTitleCode = builder.toString();
				functionItem.contentText.setText(builderName.toString());
			}
			break;
		case REQUEST_JOB_SELLING_POINT:
			if (null != data && null != data.getExtras().get("editList")) {
				List<String> text = (List<String>) data.getExtras().get(
						"editList");
				String textResult = "";
				// Every item but the last is followed by a bare ",", so ["a","b"] becomes "a,b".
				for (int i = 0; i < text.size(); i++) {
					if (i == text.size() - 1) {
						textResult += text.get(i);
					} else {
						textResult += text.get(i);
						textResult += ",";
					}
				}
				sellingPoints = textResult;
				sellingPointItem.contentText.setText(textResult);
			}
			break;
		case REQUEST_JOB_DESC:
			if (null != data && null != data.getExtras().get("desc")) {
				String text = data.getExtras().getString("desc");
				jobDesc = text;
				descriptionItem.contentText.setText(text);
			}
			break;
		case REQUEST_JOB_SALARY:
			// The salary code is replaced only when a "salary" extra is present. The negotiated
			// flag is read on every returned result and is false when the "isMianyi" extra is
			// absent.
			if (null != data) {
				if (null != data.getExtras().get("salary")) {
					Property property = (Property) data.getExtras().get("salary");
					yearSalaryCode = property.getCode() + "";
					salaryItem.contentText.setText(property.getName());
				}
				isNegotiated = data.getExtras().getBoolean("isMianyi");
			}
			// For an edited job the flag is copied into jobDetail here, before the checks below
			// run, so the later reset to false changes only the field.
			if (jobDetail != null && null != data) {
				jobDetail.setNegotiated(isNegotiated);
			}
			if (isNegotiated) {
				salaryItem.contentText.setText("");
			}
			// An empty salary code clears the label and forces the field flag to false.
			if (TextUtils.isEmpty(yearSalaryCode)) {
				salaryItem.contentText.setText("");
				isNegotiated = false;
			}
			Logger.debug("REQUEST_JOB_SALARY onActivityResult isMianyi :: " + (jobDetail == null ? isNegotiated : jobDetail.isNegotiated()));
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Reports the click to the tracing agent before it is handled.
		NBSEventTrace.onClickEvent(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.send:
			submit(isModify);
			break;
		case R.id.industry:
			intent = new Intent(this,IndustryDataActivity.class);
			String industry = industryItem.contentText.getText().toString();
			// Each picker gets the current code, with "000" turned into an empty string, and the
			// displayed names, so it can show the current selection.
			if (industryCode.equals("000")) {
				intent.putExtra("industry", "");
			}else {
				intent.putExtra("industry", industryCode);
			}
			if (industry.equals("")) {
				intent.putExtra("industryname", "");
			}else {
				intent.putExtra("industryname", industry);
			}
			intent.putExtra("isDefaultInvisible", true);
			openActivityForResult(intent,INT_INDUSTRY);
			break;
		case R.id.area:
			intent = new Intent(this,HotCitiesActivity.class);
			String area = areaItem.contentText.getText().toString();
			if (cityCode.equals("000")) {
				intent.putExtra("citycode", "");
			}else {
				intent.putExtra("citycode", cityCode);
			}
			if (area.equals("")) {
				intent.putExtra("mRegionText", "");
			}else {
				intent.putExtra("mRegionText", area);
			}
			intent.putExtra("isDefaultInvisible", true);
			openActivityForResult(intent,INT_CITY);
			break;
		case R.id.function:
			intent = new Intent(this,JobPositionDataActivity.class);
			String function = functionItem.contentText.getText().toString();
			if (jobTitleCode.equals("000")) {
				intent.putExtra("mJobCode", "");
			}else {
				intent.putExtra("mJobCode", jobTitleCode);
			}
			if (function.equals("")) {
				intent.putExtra("mJobText", "");
			}else {
				intent.putExtra("mJobText", function);
			}
			intent.putExtra("isDefaultInvisible", true);
			intent.putExtra("isNoSelectedAll", true);
			openActivityForResult(intent,INT_JOB_TITLE);
			break;
		case R.id.salary:
			intent = new Intent(PublishPositionActivity.this, JobSalaryActivity.class);
			intent.putExtra("salary", yearSalaryCode);
			intent.putExtra("from", "publishPosition");
			intent.putExtra("negotiated", jobDetail == null ? isNegotiated : jobDetail.isNegotiated());
			// When the label has been cleared, for example after choosing negotiated, the edited
			// job's salary name is sent instead, and an empty string is sent for a new position.
			intent.putExtra(
					"mSalaryName",
					TextUtils.isEmpty(salaryItem.contentText.getText().toString()) ? (jobDetail != null ? jobDetail
							.getYearSalaryName() : "")
							: salaryItem.contentText.getText().toString());
			openActivityForResult(intent, REQUEST_JOB_SALARY);
			Logger.debug("REQUEST_JOB_SALARY onClick isMianyi :: " + (jobDetail == null ? isNegotiated : jobDetail.isNegotiated()));
			break;
		case R.id.selling_point:
			intent = new Intent(PublishPositionActivity.this, JobPointActivity.class);
			intent.putExtra("selected", sellingPoints);
			openActivityForResult(intent, REQUEST_JOB_SELLING_POINT);
			break;
		case R.id.description:
			intent = new Intent(PublishPositionActivity.this, JobDescActivity.class);
			intent.putExtra("desc", descriptionItem.contentText.getText().toString());
			openActivityForResult(intent, REQUEST_JOB_DESC);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with the exit animation, and the event is still passed to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.playExitAnimation(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onKeyboardToggled(int w, int h, int oldw, int oldh) {
		// A growth of more than 300 px is read as the keyboard closing and sends message 2, which
		// shows the button. For example, oldh 1200 and h 1600 gives 400, so the button is shown.
		// Any other change, such as 1200 to 800, sends message 1, which hides it.
		if (h - oldh > 300) {
			uiHandler.sendEmptyMessage(2);
		} else {
			uiHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so the handler
	 * already exists when the first size change is reported.
	 */
	private Handler uiHandler = new UiHandler(this);

	/**
	 * Keeps a field to maxLength characters; typing past tipLength shows the tip.
	 */
	static class LengthInputFilter implements InputFilter {
		private final int maxLength;
		private final int tipLength;
		private final String tips;

		LengthInputFilter(PublishPositionActivity activity, int maxLength, int tipLength, String tips) {
			this.maxLength = maxLength;
			this.tipLength = tipLength;
			this.tips = tips;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// kept counts the characters of dest that survive the edit, and room is how many new
			// ones still fit. For example, with 28 characters, no selection and a 5-character
			// paste, kept is 28, 33 > 30 shows the tip, room is 2, and only the first 2 characters
			// are inserted.
			int kept = dest.length() - (dend - dstart);
			if (kept + (end - start) > tipLength) {
				ToastUtils.show(tips);
			}
			int room = maxLength - kept;
			if (room >= end - start) {
				// Returning null accepts the source unchanged, and returning "" rejects the whole
				// insertion.
				return null;
			}
			return room <= 0 ? "" : source.subSequence(start, start + room);
		}
	}

	/** A new position starts from the user's card: the company, its region and its industry. */
	static class UserCardSuccessListener implements Response.Listener<JSONObject> {
		private final PublishPositionActivity activity;

		UserCardSuccessListener(PublishPositionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// A reply without a "data" object leaves the form untouched.
			if (response.optJSONObject("data") == null) {
				return;
			}
			try {
				UserCard card = UserCard.fromJson(response);
				// The company is set whenever the card parses, while region and industry are
				// replaced only when the card has a non-empty code for them.
				activity.companyItem.editText.setText(card.getCompany());
				if (!TextUtils.isEmpty(card.getDq())) {
					activity.cityCode = card.getDq();
					activity.areaItem.contentText.setText(card.getDqName());
				}
				if (!TextUtils.isEmpty(card.getIndustry())) {
					activity.industryCode = card.getIndustry();
					activity.industryItem.contentText.setText(card.getIndustryName());
				}
			} catch (Exception e) {
				// A parse failure is only logged, and any fields already set before the exception
				// keep their new values.
				Logger.debug("my-user-card :: " + e.getMessage());
			}
		}
	}

	static class UserCardErrorListener implements Response.ErrorListener {
		UserCardErrorListener(PublishPositionActivity activity) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The form simply stays empty for the user to fill in.
			Logger.debug("my-user-card failed :: " + error);
		}
	}

	/** Published: the email is kept for the next form (under the user id), a new position's success page opens, the form closes. */
	static class SubmitSuccessListener implements Response.Listener<JSONObject> {
		private final PublishPositionActivity activity;
		private final String email;

		SubmitSuccessListener(PublishPositionActivity activity, String email) {
			this.activity = activity;
			this.email = email;
		}

		@Override
		public void onResponse(JSONObject response) {
			// The flag and the dialog are reset before the status is read, so a refused submission
			// can be retried.
			activity.isSubmitting = false;
			activity.loadingDialog.dismissLoading();
			// Status 0 means success, and a missing status counts as -1, so the server's message
			// is shown.
			if (response.optInt("status", -1) == 0) {
				PrefsUtil.putString(ActionBarHelper.getUserId() + "", email);
				if (!activity.isModify) {
					// a new position: the success page offers to spread it to those who can recommend
					JSONObject data = response.optJSONObject("data");
					activity.startActivity(new Intent(activity, PublishPosSuccessActivity.class)
							.putExtra("jobId", data == null ? -1L : data.optLong("jobId", -1)));
				}
				// RESULT_OK is returned for both a new and an edited position, and the edit screen
				// closes without the success page.
				activity.setResult(RESULT_OK);
				activity.finish();
				ActivityUtils.playExitAnimation(activity);
			} else {
				ToastUtils.show(response.optString("msg"));
			}
		}
	}

	static class SubmitErrorListener implements Response.ErrorListener {
		private final PublishPositionActivity activity;

		SubmitErrorListener(PublishPositionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// A network failure clears the flag and shows the generic network error, and the form
			// stays open with its input intact.
			activity.isSubmitting = false;
			activity.loadingDialog.dismissLoading();
			ToastUtils.show(activity.getString(R.string.network_request_error));
		}
	}

	/** 1: the keyboard is up, the send bar gives it room; 2: it is down, the bar is back. */
	static class UiHandler extends Handler {
		private final PublishPositionActivity activity;

		UiHandler(PublishPositionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 1 hides the send button and any other value shows it.
			activity.sendButton.setVisibility(msg.what == 1 ? View.GONE : View.VISIBLE);
		}
	}
}
