package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.widget.CAdditionalDataItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

/**
 * My resume's page, the career intention and education pickers, the duties editor and an applicant's
 * resume: each opened as its caller opens it (by its manifest entry where nothing in the build opens it),
 * acting as the user does.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumePagesTest {

	private static final String PAGE = "http://m.jobsite.example/resume/editresumedetail/?res_lang=%d&resource=app&version=307";

	private Backend backend;
	private Backend.User me;

	@Before
	public void logIn() {
		backend = NativeHost.backend();
		me = Accounts.loggedIn("pw123456");
	}

	@After
	public void chineseAgain() {
		MyResumeActivity.isChineseResume = true;
	}

	private static <T extends Activity> T open(Class<T> page, Intent intent) {
		return Robolectric.buildActivity(page, intent.setClass(RuntimeEnvironment.getApplication(), page)).setup().get();
	}

	/** A request of the logged-in user; its reply. */
	private static JSONObject request(String path, Object... fields) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < fields.length; i += 2) {
			params.put((String) fields[i], fields[i + 1]);
		}
		AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
		ApiClient.request(path, params, (Response.Listener<JSONObject>) reply::set, (Response.ErrorListener) null);
		NativeHost.runUntil(() -> reply.get() != null);
		return reply.get();
	}

	private static String shown(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	private static String title(View actionBar) {
		return ((TextView) actionBar.findViewById(R.id.tv_menu_title)).getText().toString();
	}

	private static Property property(String code, String name) {
		Property p = new Property();
		p.setCode(code);
		p.setName(name);
		return p;
	}

	@Test
	public void myResumeShowsInChineseAndItsEnglishOneIsMadeOnTheFirstSwitch() {
		MyResumeActivity page = open(MyResumeActivity.class, new Intent());
		WebView web = page.findViewById(R.id.wv_content);
		TextView lang = page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		assertEquals(String.format(PAGE, 0), shown(web));
		assertEquals("EN", lang.getText().toString());

		lang.performClick();
		NativeHost.runUntil(() -> String.format(PAGE, 1).equals(shown(web)));
		assertEquals("中", lang.getText().toString());
		String english = (String) backend.resume(me).get("enResId");
		assertEquals(english, ActionBarHelper.getEnglishResumeId());
		assertEquals("1", backend.lastRequest("/a/t/resume/create.json").fields.get("res_langkind"));

		lang.performClick();
		assertEquals(String.format(PAGE, 0), shown(web));
		// the English resume is made once: the next switch shows it at once
		lang.performClick();
		assertEquals(String.format(PAGE, 1), shown(web));
		assertEquals(english, backend.resume(me).get("enResId"));
	}

	@Test
	public void withoutANetworkMyResumeOffersToReload() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		MyResumeActivity page = open(MyResumeActivity.class, new Intent());
		WebView web = page.findViewById(R.id.wv_content);
		assertEquals(View.VISIBLE, page.findViewById(R.id.nonetempty).getVisibility());
		page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shown(web));

		shadowOf(network).setActiveNetworkInfo(online);
		page.findViewById(R.id.reload).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.nonetempty).getVisibility());
		assertEquals(String.format(PAGE, 0), shown(web));
	}

	@Test
	public void myResumeIsRefreshed() {
		MyResumeActivity page = open(MyResumeActivity.class, new Intent());
		// the Chinese resume's id as the app keeps it
		ActionBarHelper.setChineseResumeId((String) backend.resume(me).get("resId"));
		page.findViewById(R.id.refresh_resume).performClick();
		NativeHost.runUntil(() -> (Long) backend.resume(me).get("refreshTime") > 0);
		NativeHost.runUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myResumeIsSentToFriendsOrByMail() {
		MyResumeActivity page = open(MyResumeActivity.class, new Intent());
		WebView web = page.findViewById(R.id.wv_content);
		page.findViewById(R.id.send_resume).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_send_friends).performClick();
		assertTrue(!popup.isShowing());
		Intent friends = shadowOf(page).getNextStartedActivity();
		assertEquals(FindFriendActivity.class.getName(), friends.getComponent().getClassName());
		assertEquals(1, friends.getIntExtra("type", 0));

		page.findViewById(R.id.send_resume).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_send_email).performClick();
		assertEquals("http://m.jobsite.example/resume/editEmail?res_lang=0&resource=app&returl="
				+ "http%3A%2F%2Fm.jobsite.example%2Fresume%2Feditresumedetail%2F%3Fres_lang%3D0%26resource%3Dapp%26version%3D307", shown(web));
	}

	@Test
	public void theDegreeAndFullTimeArePickedForTheResumesLanguage() {
		Intent degrees = new Intent().putExtra("education", true).putExtra("text", "本科")
				.putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList("博士", "硕士", "本科")));
		EducationSecondActivity page = open(EducationSecondActivity.class, degrees);
		ListView list = (ListView) page.findViewById(R.id.listview);
		assertEquals("选择学历", title(page.getSupportActionBar().getCustomView()));
		// the current degree is the checked one
		assertTrue(((android.widget.Checkable) list.getAdapter().getView(2, null, list)).isChecked());
		list.performItemClick(null, 1, 1);
		assertTrue(page.isFinishing());
		assertEquals("硕士", MyResumeActivity.resumeData.edm.degree);

		MyResumeActivity.isChineseResume = false;
		Intent fullTime = new Intent().putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList("Yes", "No")));
		page = open(EducationSecondActivity.class, fullTime);
		assertEquals("Full-time School", title(page.getSupportActionBar().getCustomView()));
		list = (ListView) page.findViewById(R.id.listview);
		list.performItemClick(null, 0, 0);
		assertTrue(MyResumeActivity.resumeData.edm.fulltimeEducation);
		list.performItemClick(null, 1, 1);
		assertTrue(!MyResumeActivity.resumeData.edm.fulltimeEducation);
	}

	@Test
	public void theCareerIntentionIsPickedTypedAndKeptWithTheResume() {
		String resId = (String) backend.resume(me).get("resId");
		Intent intent = new Intent().putExtra("resumeId", resId).putExtra("wantLocationCode", "000").putExtra("wantLocationName", "不限")
				.putExtra("wantIndustryCode", "010").putExtra("wantIndustryName", "互联网").putExtra("wantSalary", 20000)
				.putExtra("wantSalaryMonths", 13).putExtra("nowSalary", 15000).putExtra("nowSalaryMonths", 12);
		ProfessionIntentionActivity page = open(ProfessionIntentionActivity.class, intent);
		CAdditionalDataItem city = page.findViewById(R.id.apply_city);
		assertEquals("20000", ((EditText) page.findViewById(R.id.wantsalary)).getText().toString());

		// the location picker gets no code and no text for "any"; what it picks comes back to the row
		city.performClick();
		Intent picker = shadowOf(page).getNextStartedActivity();
		assertEquals(HotCitiesActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("|", picker.getStringExtra("citycode") + "|" + picker.getStringExtra("mRegionText"));
		shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("editList",
				new ArrayList<Property>(Arrays.asList(property("050090", "深圳"), property("010", "北京")))));
		assertEquals("深圳,北京", city.getContent());
		page.findViewById(R.id.apply_position).performClick();
		picker = shadowOf(page).getNextStartedActivity();
		assertEquals(JobPositionDataActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("editList",
				new ArrayList<Property>(Collections.singletonList(property("101", "Java工程师")))));
		((EditText) page.findViewById(R.id.wantsalary)).setText("25000");
		page.findViewById(R.id.apply_secrecy_layout).performClick();
		shadowOf(page).clickMenuItem(1);

		NativeHost.runUntil(page::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		Map<?, ?> want = (Map<?, ?>) backend.resume(me).get("want");
		assertEquals("050090,010|010|101|25000|13|15000|12|0|1", want.get("dq") + "|" + want.get("industry") + "|" + want.get("jobtitle")
				+ "|" + want.get("wantSalary") + "|" + want.get("wantSalaryMonths") + "|" + want.get("nowSalary") + "|"
				+ want.get("nowSalaryMonths") + "|" + want.get("wantSalaryDisp") + "|" + want.get("nowSalaryDisp"));
	}

	@Test
	public void theCareerIntentionChecksItsSalariesAndSpeaksTheResumesLanguage() {
		MyResumeActivity.isChineseResume = false;
		Intent intent = new Intent().putExtra("resumeId", (String) backend.resume(me).get("resId")).putExtra("wantSalary", 0)
				.putExtra("wantSalaryMonths", 12).putExtra("nowSalary", 9000).putExtra("nowSalaryMonths", 12);
		ProfessionIntentionActivity page = open(ProfessionIntentionActivity.class, intent);
		assertEquals("Expected Salary", ((TextView) page.findViewById(R.id.qiwangnianxin)).getText().toString());
		page.findViewById(R.id.apply_industry).performClick();
		assertEquals(IndustryDataEnActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		shadowOf(page).clickMenuItem(1);
		assertEquals("期望月薪不能为0", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.wantsalary)).setText("09000");
		shadowOf(page).clickMenuItem(1);
		assertEquals("期望月薪不能以0开头", ShadowToast.getTextOfLatestToast());
		assertTrue(!page.isFinishing());
	}

	@Test
	public void theDutiesAreTypedOrSpokenAndGoBackToTheForm() {
		JobWorkResponsibilityActivity page = open(JobWorkResponsibilityActivity.class,
				new Intent().putExtra("workresponsibility", "负责后端开发"));
		EditText duties = (EditText) page.findViewById(R.id.work_responsibility_et);
		TextView count = (TextView) page.findViewById(R.id.tcount);
		assertEquals("6字", count.getText().toString());

		page.findViewById(R.id.voice).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.voice_speak_layout).getVisibility());
		SpeechRecognizer.hear("，带领三人小组");
		NativeHost.runUntil(() -> duties.getText().toString().endsWith("三人小组"));
		page.findViewById(R.id.job_responsibility_btn_ok).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.voice_speak_layout).getVisibility());
		assertEquals("13字", count.getText().toString());

		shadowOf(page).clickMenuItem(1);
		assertTrue(page.isFinishing());
		assertEquals(101, shadowOf(page).getResultCode());
		assertEquals("负责后端开发，带领三人小组", shadowOf(page).getResultIntent().getStringExtra("workresponsibility"));
	}

	/** Logs an existing user in as the app does; later requests are theirs. */
	private static void logIn(Backend.User user) {
		JSONObject reply = request("/a/n/auth/login.json", "userLogin", user.mobile, "pwd", ListViewUtils.encryptPassword(user.password));
		assertEquals(0, reply.optInt("status"));
		ActionBarHelper.setUserId((int) user.id);
	}

	@Test
	public void anApplicantsResumeOpensFromTheApplicantsAndIsForwarded() {
		Backend.User owner = backend.addUser(Accounts.newMobile(), "pw123456");
		long job = backend.addC2cJob(owner, "安卓工程师", "远航科技", "010");
		backend.setProfile(me, "李雷", "工程师", "星河智联");
		request("/a/t/resume/save-work-exp.json", "company", "星河智联", "industryCode", "010", "workStart", "201905", "jobCode", "102");
		request("/a/t/c2c/job/apply.json", "jobId", job, "resId", backend.resume(me).get("resId"));

		logIn(owner);
		WhoApplyMyJobActivity applicants = open(WhoApplyMyJobActivity.class, new Intent().putExtra("total", 1));
		ListView list = ((com.calrero.swift.ptr.view.PullToRefreshListView) applicants.findViewById(R.id.listview)).getRefreshableView();
		NativeHost.runUntil(() -> JobPickersTest.rows(list, R.id.tv_name).contains("李雷"));
		list.getAdapter().getView(0, null, list).performClick();
		Intent started = shadowOf(applicants).getNextStartedActivity();
		OthersResumeActivity resume = open(OthersResumeActivity.class, started);
		assertEquals("李雷的简历", title(resume.getSupportActionBar().getCustomView()));
		NativeHost.runUntil(() -> resume.webView != null && shadowOf(resume.webView).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(resume.webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<p>李雷 · 工程师 · 星河智联</p><p>工作经历：星河智联 Android工程师 201905-"));
		// reading it counts as a view of the applicant's resume
		logIn(me);
		assertEquals(1, request("/a/t/user/resume-viewed-unread-count.json").optJSONObject("data").optInt("hunterCount"));

		resume.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_send_email).performClick();
		Intent forward = shadowOf(resume).getNextStartedActivity();
		assertEquals(ResumeForwardActivity.class.getName(), forward.getComponent().getClassName());
		assertEquals(job + "|" + me.id, forward.getLongExtra("jobId", 0) + "|" + forward.getIntExtra("replyuserid", 0));
	}
}
