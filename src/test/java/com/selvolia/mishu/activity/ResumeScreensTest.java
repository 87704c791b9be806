package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrero.swift.event.EventBus;
import com.google.gson.Gson;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.choice.IndustryChoiceActivity;
import com.selvolia.mishu.event.IndustryListEvent;
import com.selvolia.mishu.fragment.CompanyViewedFragment;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/**
 * The resume screens, each opened as its caller opens it (or by its manifest entry where nothing in
 * the build opens it), acting as the user does and checking what the page shows, where it goes and
 * what the backend keeps of the user's one resume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ResumeScreensTest {

	private Backend backend;
	private Backend.User user;

	/** A new user, logged in; the app's auto-login keeps what the login tells of the user and the resume. */
	@Before
	public void logIn() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
		Accounts.autoLogIn();
	}

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	private <T extends Activity> T open(Class<T> page, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(page, intent.setClass(RuntimeEnvironment.getApplication(), page));
		opened.add(controller);
		return controller.setup().get();
	}

	/** The pages go, so that none stays registered for the next test's events. */
	@After
	public void closePages() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
	}

	/** A row of the page's list once it is laid out. */
	private static View row(RecyclerView list, int position) {
		NativeHost.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String shows(View row) {
		View input = row.findViewById(R.id.resume_entry_input);
		return ((TextView) (input != null && input.getVisibility() == View.VISIBLE ? input : row.findViewById(R.id.resume_entry_text)))
				.getText().toString();
	}

	/** Taps the row and picks in the suggest page it opens for a result, by typing the text and "next". */
	private void suggest(PerfectResumeActivity page, RecyclerView list, int position, String text) {
		row(list, position).performClick();
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		SuggestActivity suggest = open(SuggestActivity.class, started.intent);
		EditText input = (EditText) suggest.findViewById(R.id.et_suggest);
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertTrue(suggest.isFinishing());
		shadowOf(page).receiveResult(started.intent, shadowOf(suggest).getResultCode(), shadowOf(suggest).getResultIntent());
	}

	/** The date picker a row opens, confirmed on the date it shows. */
	private static void pickDate(RecyclerView list, int position) {
		row(list, position).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static Property property(String name, String code) {
		Property property = new Property();
		property.name = name;
		property.code = code;
		return property;
	}

	@Test
	public void aNewUserCompletesWorkEducationAndCardStepByStepThenAppliesToAJob() {
		PerfectResumeActivity page = open(PerfectResumeActivity.class, new Intent());
		RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_resume);
		TextView finish = (TextView) page.findViewById(R.id.finish_button);
		assertEquals("填写工作经历", ((TextView) row(list, 0).findViewById(R.id.resume_step_title)).getText().toString());
		assertEquals("下一步", finish.getText().toString());
		// an empty row stops the save at the first one
		finish.performClick();
		assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());

		((EditText) row(list, 1).findViewById(R.id.resume_entry_input)).setText("星河智联");
		row(list, 2).performClick();
		assertEquals(IndustryChoiceActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		EventBus.getDefault().post(new IndustryListEvent(new ArrayList<Property>(Collections.singletonList(property("互联网", "010")))));
		pickDate(list, 3);
		row(list, 4).performClick();
		assertEquals(2, shadowOf(page).getNextStartedActivity().getIntExtra("tag_type", 0));
		// the function picked on the function page comes back with its code
		EventBus.getDefault().post(property("Java工程师", "101"));
		((EditText) row(list, 5).findViewById(R.id.resume_entry_input)).setText("30");
		row(list, 6).performClick();
		assertEquals(5, shadowOf(page).getNextStartedActivity().getIntExtra("tag_type", 0));
		EventBus.getDefault().post(property("lei@example.com", null));
		assertEquals("互联网", shows(row(list, 2)));
		finish.performClick();

		// the education step, once the work experience is kept
		NativeHost.runUntil(() -> "填写教育经历".equals(((TextView) row(list, 0).findViewById(R.id.resume_step_title)).getText().toString()));
		Map<String, Object> work = ((List<Map<String, Object>>) backend.resume(user).get("workExps")).get(0);
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		assertEquals("星河智联|010|101|30|lei@example.com|" + new SimpleDateFormat("yyyyMM").format(yearAgo.getTime()),
				work.get("company") + "|" + work.get("industryCode") + "|" + work.get("jobCode") + "|" + work.get("salary") + "|"
						+ work.get("email") + "|" + work.get("start"));
		// its duties are written on the duties page, which shows it
		WorkDutyActivity duties = open(WorkDutyActivity.class, new Intent());
		assertEquals("Java工程师 星河智联", ((TextView) duties.findViewById(R.id.tv_job_name)).getText() + " "
				+ ((TextView) duties.findViewById(R.id.tv_company)).getText());
		suggest(page, list, 1, "北京大学");
		pickDate(list, 2);
		suggest(page, list, 3, "计算机科学");
		// the degree from the education levels' page
		row(list, 4).performClick();
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(96, started.requestCode);
		SettingEducationActivity levels = open(SettingEducationActivity.class, started.intent);
		ListView levelList = (ListView) levels.findViewById(R.id.select_edu);
		NativeHost.runUntil(() -> levelList.getAdapter().getCount() == 6);
		levelList.performItemClick(null, 2, 2);
		assertTrue(levels.isFinishing());
		shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(levels).getResultIntent());
		((CheckBox) row(list, 4).findViewById(R.id.resume_full_time)).setChecked(true);
		assertEquals("北京大学", shows(row(list, 1)));
		assertEquals("本科", shows(row(list, 4)));
		finish.performClick();

		// the card step: what the resume now holds, kept as the card once confirmed
		NativeHost.runUntil(() -> "完善个人名片".equals(((TextView) row(list, 0).findViewById(R.id.resume_step_title)).getText().toString()));
		assertEquals("完成", finish.getText().toString());
		Map<String, Object> edu = ((List<Map<String, Object>>) backend.resume(user).get("eduExps")).get(0);
		assertEquals("北京大学|计算机科学|040|true", edu.get("eduSchool") + "|" + edu.get("major") + "|" + edu.get("eduDegreeCode") + "|" + edu.get("eduTZ"));
		assertEquals("互联网", shows(row(list, 1)));
		assertEquals("Java工程师", shows(row(list, 2)));
		assertEquals("30", shows(row(list, 3)));
		assertEquals("本科", shows(row(list, 4)));
		assertEquals("lei@example.com", shows(row(list, 5)));
		finish.performClick();

		// done: the session is checked and the page closes with the resume complete
		NativeHost.runUntil(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isPerfect", false));
		assertEquals("lei@example.com", ((Map<?, ?>) backend.resume(user).get("card")).get("email"));
		assertFalse(ActionBarHelper.getResumeNeeds()[0] || ActionBarHelper.getResumeNeeds()[1] || ActionBarHelper.getResumeNeeds()[2]);

		// the resume goes with an application from a job's page, and the job's owner finds it among the applicants
		backend.setProfile(user, "雷" + user.id, "Java工程师", "星河智联");
		Backend.User owner = backend.addUser(Accounts.newMobile(), "pw123456");
		Button apply = JobPagesTest.jobPage(backend.addC2cJob(owner, "简历职位", "远航科技", "010")).findViewById(R.id.btn_apply);
		apply.performClick();
		NativeHost.runUntil(() -> "已投递".equals(apply.getText().toString()));
		assertEquals(backend.resume(user).get("resId"), backend.lastRequest("/a/t/c2c/job/apply.json").fields.get("resId"));
		JobPagesTest.logIn(owner);
		WhoApplyMyJobActivity applicants = open(WhoApplyMyJobActivity.class, new Intent().putExtra("total", 1));
		ListView people = ((com.calrero.swift.ptr.view.PullToRefreshListView) applicants.findViewById(R.id.listview)).getRefreshableView();
		NativeHost.runUntil(() -> JobPickersTest.rows(people, R.id.tv_name).contains("雷" + user.id));
	}

	@Test
	@Config(qualifiers = "w360dp-h320dp")
	public void onAShortScreenRowsScrolledToLaterShowAtOnceInEachStep() {
		PerfectResumeActivity page = open(PerfectResumeActivity.class, new Intent());
		RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_resume);
		((EditText) row(list, 1).findViewById(R.id.resume_entry_input)).setText("星河智联");
		row(list, 2).performClick();
		EventBus.getDefault().post(new IndustryListEvent(new ArrayList<Property>(Collections.singletonList(property("互联网", "010")))));
		pickDate(list, 3);
		assertNull(list.findViewHolderForAdapterPosition(6));
		// a drag to the end binds the rows below at once, before any frame
		list.scrollBy(0, list.getHeight() * 4);
		assertEquals(1f, list.findViewHolderForAdapterPosition(6).itemView.getAlpha(), 0f);
		assertEquals(0f, list.findViewHolderForAdapterPosition(6).itemView.getTranslationY(), 0f);
		row(list, 4).performClick();
		EventBus.getDefault().post(property("Java工程师", "101"));
		((EditText) row(list, 5).findViewById(R.id.resume_entry_input)).setText("30");
		row(list, 6).performClick();
		EventBus.getDefault().post(property("lei@example.com", null));
		page.findViewById(R.id.finish_button).performClick();

		// the education step slides in; its last row, dragged to later, shows in place
		NativeHost.runUntil(() -> "填写教育经历".equals(((TextView) row(list, 0).findViewById(R.id.resume_step_title)).getText().toString()));
		int last = list.getAdapter().getItemCount() - 1;
		assertNull(list.findViewHolderForAdapterPosition(last));
		list.scrollBy(0, list.getHeight() * 4);
		assertEquals(0f, list.findViewHolderForAdapterPosition(last).itemView.getTranslationX(), 0f);
	}

	@Test
	public void leavingAStepWithTypedRowsAsksFirst() {
		PerfectResumeActivity page = open(PerfectResumeActivity.class, new Intent());
		RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_resume);
		((EditText) row(list, 1).findViewById(R.id.resume_entry_input)).setText("星河智联");
		row(list, 0).findViewById(R.id.resume_close).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(page.isFinishing());
		row(list, 0).findViewById(R.id.resume_close).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NativeHost.runUntil(page::isFinishing);
	}

	/** The user's own resume request as the resume page sends it; its reply. */
	private static JSONObject request(String path, Object... fields) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < fields.length; i += 2) {
			params.put((String) fields[i], fields[i + 1]);
		}
		JSONObject[] reply = new JSONObject[1];
		ApiClient.request(path, params, (com.android.volley.Response.Listener<JSONObject>) r -> reply[0] = r,
				(com.android.volley.Response.ErrorListener) null);
		NativeHost.runUntil(() -> reply[0] != null);
		return reply[0];
	}

	@Test
	public void theDutiesOfAWorkExperienceNeedTwentyCharactersAndAreKept() {
		request("/a/t/resume/save-work-exp.json", "company", "星河智联", "industryCode", "010", "workStart", "201905", "jobCode", "102");
		Map<String, Object> work = ((List<Map<String, Object>>) backend.resume(user).get("workExps")).get(0);
		// the work experience chosen on the resume page, as the app keeps it
		PrefsUtil.putString(ActionBarHelper.getUserKey() + "current_segment", new Gson().toJson(work));

		WorkDutyActivity page = open(WorkDutyActivity.class, new Intent());
		assertEquals("Android工程师", ((TextView) page.findViewById(R.id.tv_job_name)).getText().toString());
		assertEquals("星河智联", ((TextView) page.findViewById(R.id.tv_company)).getText().toString());
		assertTrue(((TextView) page.findViewById(R.id.tv_date)).getText().toString().startsWith("2019年5月 - 至今 - "));
		EditText duty = (EditText) page.findViewById(R.id.et_duty);
		duty.setText("负责安卓客户端");
		page.findViewById(R.id.btn_commit).performClick();
		assertEquals("请您至少填写20字以上的工作职责内容", ShadowToast.getTextOfLatestToast());
		String text = "负责安卓客户端的架构设计、性能优化与新功能开发，带领三人小组";
		duty.setText(text);
		page.findViewById(R.id.btn_commit).performClick();
		NativeHost.runUntil(page::isFinishing);
		assertEquals(text, work.get("descr"));
	}

	@Test
	public void theDefaultResumeIsOneOfTheUsersOwn() {
		Map<String, Object> resume = backend.resume(user);
		// the ids the resume page keeps; no English resume yet
		ActionBarHelper.setChineseResumeId((String) resume.get("resId"));
		ActionBarHelper.setDefaultResumeId((String) resume.get("resId"));
		SettingdefaultResumeActivity page = open(SettingdefaultResumeActivity.class, new Intent());
		assertEquals(View.VISIBLE, page.findViewById(R.id.chinese_resume).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.english_resume).getVisibility());
		page.findViewById(R.id.english_layout).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.chinese_resume).getVisibility());
		page.findViewById(R.id.setting_default_resume_save).performClick();
		NativeHost.runUntil(() -> "没有这份简历".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());

		String english = request("/a/t/resume/create.json", "res_langkind", "1").optJSONObject("data").optString("resId");
		ActionBarHelper.setEnglishResumeId(english);
		page = open(SettingdefaultResumeActivity.class, new Intent());
		page.findViewById(R.id.english_layout).performClick();
		page.findViewById(R.id.setting_default_resume_save).performClick();
		NativeHost.runUntil(page::isFinishing);
		assertEquals(english, resume.get("defaultResId"));
		assertEquals(english, ActionBarHelper.getDefaultResumeId());
	}

	@Test
	public void aResumeIsMailedToValidAddressesWhichAreOfferedNextTime() {
		Backend.User owner = backend.addUser(Accounts.newMobile(), "pw123456");
		String resId = (String) backend.resume(owner).get("resId");
		Intent intent = new Intent().putExtra("replyuserid", (int) owner.id).putExtra("resumeId", resId).putExtra("name", "韩梅梅");
		SendMailActivity page = open(SendMailActivity.class, intent);
		assertEquals("韩梅梅的简历", ((TextView) page.findViewById(R.id.mail_theme)).getText().toString());
		assertEquals("韩梅梅的简历", ((TextView) page.findViewById(R.id.mail_resume)).getText().toString());
		((EditText) page.findViewById(R.id.mail_receive)).setText("hr-at-example.com");
		page.findViewById(R.id.mail_send).performClick();
		assertEquals("请填写正确的收件人邮箱", ShadowToast.getTextOfLatestToast());

		((EditText) page.findViewById(R.id.mail_receive)).setText("hr@example.com");
		((EditText) page.findViewById(R.id.mail_copy)).setText("boss@example.com");
		page.findViewById(R.id.mail_send).performClick();
		NativeHost.runUntil(page::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		Backend.Recorded sent = backend.lastRequest("/a/t/resume/send-resume-email.json");
		assertEquals("hr@example.com,boss@example.com|" + owner.id + "|" + resId,
				sent.fields.get("email") + "|" + sent.fields.get("belongToId") + "|" + sent.fields.get("resId"));

		SendMailActivity next = open(SendMailActivity.class, intent);
		assertEquals("hr@example.com", ((TextView) next.findViewById(R.id.mail_receive)).getText().toString());
		assertEquals("boss@example.com", ((TextView) next.findViewById(R.id.mail_copy)).getText().toString());
	}

	@Test
	public void theCareerIntentionFormClosesOnceItsPageSaved() {
		IntentionActivity page = open(IntentionActivity.class, new Intent());
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl();
		// the resume's encoded id, as the login gave it
		assertEquals("http://m.jobsite.example/resume/editjobwant/?res_id_encode=" + Backend.desEncrypt((String) backend.resume(user).get("resId"))
				+ "&resource=app&openflag=1", url);
		page.callbackjobwant();
		NativeHost.runUntil(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
	}

	@Test
	public void aResumeIsForwardedOnItsPage() {
		Intent intent = new Intent().putExtra("replyuserid", 7).putExtra("jobId", 9).putExtra("jobTitle", "产品经理").putExtra("resource", 2);
		ResumeForwardActivity page = open(ResumeForwardActivity.class, intent);
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl();
		assertEquals("http://m.jobsite.example/resume/editEmail?resource=app&relay_user_id=7&relay_resource=2&cjob_id=9&cjob_title=产品经理", url);
		page.callbacksendemail();
		NativeHost.runUntil(page::isFinishing);
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void whoViewedMyResumeIsListedByKind() {
		Backend.User hunter = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(hunter, "李猎头", "顾问", "猎聘所");
		Backend.User hr = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(hr, "王HR", "招聘经理", "星河智联");
		backend.profile(hr).put("userKind", "1");
		backend.viewResume(hunter, user);
		backend.viewResume(hr, user);

		// as the HR push opens it: on the company tab, the headhunter tab's badge showing its views
		WhoSeeMeActivity.setPageIndex(1);
		WhoSeeMeActivity page = open(WhoSeeMeActivity.class, new Intent());
		NativeHost.runUntil(() -> page.unreadBadge.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.viewedBadge.getVisibility());
		for (Fragment tab : page.getSupportFragmentManager().getFragments()) {
			ListView viewers = (ListView) tab.getView().findViewById(R.id.viewed_list);
			NativeHost.runUntil(() -> viewers.getAdapter().getCount() == 1);
			View viewer = viewers.getAdapter().getView(0, null, viewers);
			assertEquals(tab instanceof CompanyViewedFragment ? "王HR" : "李猎头",
					((TextView) viewer.findViewById(R.id.friend_name)).getText().toString());
		}
		((ViewPager) page.findViewById(R.id.whoseeme_pager)).setCurrentItem(0);
		assertEquals(View.GONE, page.unreadBadge.getVisibility());
	}
}
