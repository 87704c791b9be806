package com.selvolia.mishu.activity;

import static com.selvolia.mishu.activity.JobPickersTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ConnectionJobDetailDto;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.widget.PublishPosItemView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

/**
 * Connection jobs: publishing and editing one, spreading it, its page (applying, pausing), who
 * viewed and applied to it, the user's applications; favourite jobs and job alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class JobPagesTest {

	private Backend backend;
	private Backend.User me;

	@Before
	public void login() {
		backend = NativeHost.backend();
		me = Accounts.loggedIn("pw123456");
		ActionBarHelper.setUserId((int) me.id);
	}

	/** Logs an existing user in as the app does; later requests are theirs. */
	public static void logIn(Backend.User user) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userLogin", user.mobile);
		params.put("pwd", ListViewUtils.encryptPassword(user.password));
		AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
		ApiClient.request("/a/n/auth/login.json", params, (Response.Listener<JSONObject>) reply::set, (Response.ErrorListener) null);
		NativeHost.runUntil(() -> reply.get() != null);
		ActionBarHelper.setUserId((int) user.id);
	}

	private Backend.User person(String name, String industry) {
		Backend.User user = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(user, name, "工程师", "远航科技");
		backend.profile(user).put("industryCode", industry);
		return user;
	}

	private static Property property(String code, String name) {
		Property p = new Property();
		p.setCode(code);
		p.setName(name);
		return p;
	}

	/** Taps a form row and answers its picker as the picker would. */
	private static void pick(Activity form, int row, int resultCode, Intent result) {
		form.findViewById(row).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), resultCode, result);
	}

	private static Intent next(Activity activity) {
		NativeHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> page, Intent intent) {
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListView c2cList(Activity page) {
		return ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
	}

	@Test
	public void aPublishedPositionOpensItsSuccessPageAndShowsInMyJobsAndTheSearch() {
		backend.setProfile(me, "韩梅梅", "招聘经理", "远航科技");
		backend.profile(me).put("industryCode", "010");
		backend.profile(me).put("dq", "050090");
		PublishPositionActivity form = open(PublishPositionActivity.class, new Intent());
		PublishPosItemView company = form.findViewById(R.id.company);
		NativeHost.runUntil(() -> "远航科技".equals(company.editText.getText().toString()));
		String title = "后端工程师" + System.nanoTime();
		((PublishPosItemView) form.findViewById(R.id.position)).editText.setText(title);
		((PublishPosItemView) form.findViewById(R.id.company_email)).editText.setText("hr@example.com");
		pick(form, R.id.function, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("editList",
				new ArrayList<Property>(Collections.singletonList(property("101", "Java工程师")))));
		pick(form, R.id.salary, 9, new Intent().putExtra("salary", property("4", "20-30万")));
		pick(form, R.id.selling_point, Activity.RESULT_OK, new Intent().putStringArrayListExtra("editList",
				new ArrayList<String>(Arrays.asList("五险一金", "弹性工作"))));
		pick(form, R.id.description, Activity.RESULT_OK, new Intent().putExtra("desc", "负责后端开发"));
		form.findViewById(R.id.send).performClick();

		Intent success = next(form);
		assertEquals(PublishPosSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertTrue(form.isFinishing());
		assertTrue(success.getLongExtra("jobId", -1) > 0);

		ConnectionJobListActivity mine = open(ConnectionJobListActivity.class, new Intent().putExtra("from", "mine"));
		NativeHost.runUntil(() -> rows(c2cList(mine), R.id.c2c_job_name).contains(title));
		C2cSearchResultActivity found = open(C2cSearchResultActivity.class, new Intent().putExtra("keyword", title));
		NativeHost.runUntil(() -> rows(c2cList(found), R.id.c2c_job_name).contains(title));
	}

	@Test
	public void editingAPositionSavesItUnderItsId() {
		long job = backend.addC2cJob(me, "旧职位", "远航科技", "010");
		ConnectionJobDetailDto model = new ConnectionJobDetailDto(job, "旧职位",
				Collections.singletonList(Collections.singletonMap("深圳", "050090")), "远航科技", Collections.singletonList("五险一金"),
				"4", "20-30万", Collections.singletonList(Collections.singletonMap("Java工程师", "101")),
				Collections.singletonList(Collections.singletonMap("互联网", "010")), "韩梅梅", 1, 0, "1", (int) me.id, "", "", "",
				"负责开发", "", true);
		model.setCompanyEmail("hr@example.com");
		PublishPositionActivity form = open(PublishPositionActivity.class,
				new Intent().putExtra("isModify", true).putExtra("model", model));
		String title = "新职位" + System.nanoTime();
		((PublishPosItemView) form.findViewById(R.id.position)).editText.setText(title);
		// the salary picker left without a choice: the position stays negotiated
		pick(form, R.id.salary, Activity.RESULT_CANCELED, null);
		form.findViewById(R.id.send).performClick();
		NativeHost.runUntil(form::isFinishing);
		assertEquals(String.valueOf(job), backend.lastRequest("/a/t/c2c/job/modify-job.json").fields.get("jobId"));
		assertEquals("true", backend.lastRequest("/a/t/c2c/job/modify-job.json").fields.get("negotiated"));
		assertTrue(shadowOf(form).peekNextStartedActivity() == null);
		ConnectionJobListActivity mine = open(ConnectionJobListActivity.class, new Intent().putExtra("from", "mine"));
		NativeHost.runUntil(() -> rows(c2cList(mine), R.id.c2c_job_name).contains(title));
	}

	@Test
	public void theSuccessPageInvitesTheChosenRecommenders() {
		Backend.User friend = person("李雷" + System.nanoTime(), "010");
		Backend.User theirFriend = person("王五" + System.nanoTime(), "020");
		backend.addRecord(me, "friends", "userId", friend.id);
		backend.addRecord(friend, "friends", "userId", theirFriend.id);
		long job = backend.addC2cJob(me, "推荐职位", "远航科技", "010");
		PublishPosSuccessActivity page = open(PublishPosSuccessActivity.class, new Intent().putExtra("jobId", job));
		ListView list = page.findViewById(R.id.listview);
		NativeHost.runUntil(() -> rows(list, R.id.candidate_name).size() == 2);
		assertEquals(Arrays.asList(backend.profile(friend).get("name"), backend.profile(theirFriend).get("name")),
				rows(list, R.id.candidate_name));
		// all start picked: leave the friend's friend out
		list.getAdapter().getView(2, null, list).findViewById(R.id.choice_img).performClick();
		page.findViewById(R.id.send).performClick();
		NativeHost.runUntil(() -> backend.lastRequest("/a/t/c2c/job/invitation-diffuse.json") != null
				&& String.valueOf(job).equals(backend.lastRequest("/a/t/c2c/job/invitation-diffuse.json").fields.get("jobId")));
		assertEquals("[" + friend.id + "]", backend.lastRequest("/a/t/c2c/job/invitation-diffuse.json").fields.get("userIds"));
	}

	@Test
	public void aRecommendersPageListsThemAndSendsTheInvitation() {
		Backend.User friend = person("赵六" + System.nanoTime(), "010");
		backend.addRecord(me, "friends", "userId", friend.id);
		long job = backend.addC2cJob(me, "扩散职位", "远航科技", "010");
		FitPositionActivity page = open(FitPositionActivity.class, new Intent().putExtra("jobId", job));
		ListView list = page.findViewById(R.id.listview);
		NativeHost.runUntil(() -> rows(list, R.id.candidate_name).contains(backend.profile(friend).get("name")));
		page.findViewById(R.id.send).performClick();
		NativeHost.runUntil(page::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void friendsWhoMayFitAreThoseOfTheJobsIndustry() {
		Backend.User fits = person("钱七" + System.nanoTime(), "020");
		Backend.User other = person("孙八" + System.nanoTime(), "040");
		backend.addRecord(me, "friends", "userId", fits.id);
		backend.addRecord(me, "friends", "userId", other.id);
		long job = backend.addC2cJob(me, "金融职位", "远航科技", "020");
		FitPositionOfMyFreindsActivity page = open(FitPositionOfMyFreindsActivity.class, new Intent().putExtra("jobId", job));
		ListView list = page.findViewById(R.id.lv_list);
		NativeHost.runUntil(() -> list.getAdapter() != null);
		assertEquals(Collections.singletonList(backend.profile(fits).get("name")), rows(list, R.id.tv_name));
		page.findViewById(R.id.btn_send).performClick();
		NativeHost.runUntil(page::isFinishing);
		assertEquals("[" + fits.id + "]", backend.lastRequest("/a/t/c2c/job/invite-batch.json").fields.get("toInviteIds"));
	}

	@Test
	public void spreadingAJobAgainKeepsOneInvitationPerFriend() {
		Backend.User friend = person("冯九" + System.nanoTime(), "010");
		backend.addRecord(me, "friends", "userId", friend.id);
		long job = backend.addC2cJob(me, "再扩散职位", "远航科技", "010");
		FitPositionActivity diffuse = open(FitPositionActivity.class, new Intent().putExtra("jobId", job));
		NativeHost.runUntil(() -> rows(diffuse.findViewById(R.id.listview), R.id.candidate_name).size() == 1);
		diffuse.findViewById(R.id.send).performClick();
		NativeHost.runUntil(diffuse::isFinishing);
		FitPositionOfMyFreindsActivity batch = open(FitPositionOfMyFreindsActivity.class, new Intent().putExtra("jobId", job));
		NativeHost.runUntil(() -> ((ListView) batch.findViewById(R.id.lv_list)).getAdapter() != null);
		batch.findViewById(R.id.btn_send).performClick();
		NativeHost.runUntil(batch::isFinishing);
		assertEquals(1, backend.jobInvitations(friend, job));
	}

	/** Another user's job, opened as a connection job (kind 4): its page. */
	static Activity jobPage(long job) {
		Intent intent = new Intent().putExtra("job_id", (int) job).putExtra("job_kind", "4");
		Activity page = open(JobDetailFragmentActivity.class, intent);
		NativeHost.runUntil(() -> page.findViewById(R.id.job_title) != null && !text(page.getWindow().getDecorView(), R.id.job_title).isEmpty());
		return page;
	}

	@Test
	public void anApplicationShowsInMyApplicationsAndTheOwnersApplicants() {
		Backend.User owner = person("招聘者", "010");
		String title = "应聘职位" + System.nanoTime();
		long job = backend.addC2cJob(owner, title, "远航科技", "010");
		backend.setProfile(me, "小明" + System.nanoTime(), "工程师", "星河");
		ActionBarHelper.setChineseResumeId((String) backend.resume(me).get("resId"));
		Activity page = jobPage(job);
		Button apply = page.findViewById(R.id.btn_apply);
		assertEquals("深圳 | 20-30万", text(page.getWindow().getDecorView(), R.id.job_info));
		apply.performClick();
		NativeHost.runUntil(() -> !apply.isEnabled());
		assertEquals("已投递", apply.getText().toString());

		ApplyListActivity applications = open(ApplyListActivity.class, new Intent());
		ListView mine = ((com.calrero.swift.ptr.view.PullToRefreshListView) applications.findViewById(R.id.prt_list)).getRefreshableView();
		NativeHost.runUntil(() -> rows(mine, R.id.item_job_summary).contains(title + " - 远航科技"));
		assertEquals("[已投递]", rows(mine, R.id.item_job_tikling).toString());
		// the title's popup filters them by status
		ListView statuses = applications.getPopupListView();
		NativeHost.runUntil(() -> statuses.getAdapter() != null);
		statuses.performItemClick(null, 4, 0);
		NativeHost.runUntil(() -> rows(mine, R.id.item_job_summary).isEmpty());
		assertEquals("不合适", text(applications.getSupportActionBar().getCustomView(), R.id.tv_menu_title));

		logIn(owner);
		WhoApplyMyJobActivity applicants = open(WhoApplyMyJobActivity.class, new Intent().putExtra("total", 1));
		ListView list = ((com.calrero.swift.ptr.view.PullToRefreshListView) applicants.findViewById(R.id.listview)).getRefreshableView();
		NativeHost.runUntil(() -> rows(list, R.id.tv_name).contains(backend.profile(me).get("name")));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("应聘：" + title, text(row, R.id.tv_job));
		row.performClick();
		Intent resume = shadowOf(applicants).getNextStartedActivity();
		assertEquals("com.selvolia.mishu.activity.OthersResumeActivity", resume.getComponent().getClassName());
		assertEquals(job, resume.getLongExtra("jobId", 0));
	}

	@Test
	public void anIncompleteResumeIsNotSentAndTheJobStaysOpenToApply() {
		long job = backend.addC2cJob(person("招聘者", "010"), "完整度职位", "远航科技", "010");
		ActionBarHelper.setChineseResumeId((String) backend.resume(me).get("resId"));
		Activity page = jobPage(job);
		Button apply = page.findViewById(R.id.btn_apply);
		apply.performClick();
		NativeHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(apply.isEnabled());
	}

	@Test
	public void twoUsersWithResumesMadeBeforeLogInOnOnePhoneAndEachAppliesWithTheirOwn() {
		long job = backend.addC2cJob(person("招聘者", "010"), "两人投递职位", "远航科技", "010");
		for (Backend.User seeker : new Backend.User[] { person("求职者甲", "010"), person("求职者乙", "010") }) {
			backend.resume(seeker).put("card", new HashMap<String, Object>());
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.username)).setText(seeker.mobile);
			((EditText) login.findViewById(R.id.password)).setText(seeker.password);
			login.findViewById(R.id.login).performClick();
			NativeHost.runUntil(() -> login.isFinishing() && !ActionBarHelper.getChineseResumeId().isEmpty());
			Button apply = jobPage(job).findViewById(R.id.btn_apply);
			apply.performClick();
			NativeHost.runUntil(() -> !apply.isEnabled());
			assertEquals(backend.resume(seeker).get("resId"), backend.lastRequest("/a/t/c2c/job/apply.json").fields.get("resId"));
		}
	}

	@Test
	public void theOwnerSeesWhoViewedTheJobAndPausesRepublishesAndRefreshesIt() {
		String title = "我的职位" + System.nanoTime();
		long job = backend.addC2cJob(me, title, "远航科技", "010");
		Backend.User viewer = person("访客" + System.nanoTime(), "010");
		logIn(viewer);
		jobPage(job);
		logIn(me);

		WhoHasReadMyResumeActivity viewers = open(WhoHasReadMyResumeActivity.class, new Intent().putExtra("jobId", job));
		ListView list = viewers.findViewById(R.id.lv_data);
		NativeHost.runUntil(() -> list.getAdapter() != null);
		assertEquals(Collections.singletonList(backend.profile(viewer).get("name")), rows(list, R.id.tv_name));
		viewers.findViewById(R.id.btn_diffusion).performClick();
		Intent details = shadowOf(viewers).getNextStartedActivity();
		JobDetailsActivity pager = open(JobDetailsActivity.class, details);
		View page = pager.getWindow().getDecorView();
		NativeHost.runUntil(() -> page.findViewById(R.id.job_title) != null && title.equals(text(page, R.id.job_title)));
		assertEquals(View.GONE, page.findViewById(R.id.btn_apply).getVisibility());

		Button pause = page.findViewById(R.id.btn_pause);
		assertEquals("暂停职位", pause.getText().toString());
		pause.performClick();
		NativeHost.runUntil(() -> "恢复职位".equals(pause.getText().toString()));
		pause.performClick();
		NativeHost.runUntil(() -> "暂停职位".equals(pause.getText().toString()));
		page.findViewById(R.id.btn_refresh).performClick();
		NativeHost.runUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void favouriteJobsAreListedAndOpenTheirPage() {
		long job = backend.addJob("收藏职位", "收藏公司");
		backend.addRecord(me, "favoriteJobs", "id", job, "title", "收藏职位", "salary", "20-30万", "dq", "北京", "date", "2024-05-01",
				"company", "收藏公司", "companyId", 1, "isTerminated", 0);
		CollectPositionActivity page = open(CollectPositionActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.collect_position_lisetview)).getRefreshableView();
		NativeHost.runUntil(() -> rows(list, R.id.item_title).contains("收藏职位"));
		assertEquals("[2024-05-01 | 北京]", rows(list, R.id.item_dq).toString());
		// the loading dialog goes with the progress view once the list is in
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(CollectPositionActivity.loadingDialog.isShowing());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent opened = shadowOf(page).getNextStartedActivity();
		Activity detail = open(CollectPositionDetailActivity.class, opened);
		NativeHost.runUntil(() -> "收藏职位".equals(text(detail.getWindow().getDecorView(), R.id.job_title)));
	}

	@Test
	public void jobAlertsLoadTheSavedConditionAndSaveItWhileOn() {
		PositionSubscribeActivity first = open(PositionSubscribeActivity.class, new Intent());
		NativeHost.runUntil(() -> backend.lastRequest("/a/t/user/get-job-sub-condition.json") != null);
		shadowOf(Looper.getMainLooper()).idle();
		first.findViewById(R.id.ll_check_layout).performClick();
		NativeHost.runUntil(() -> "已开启".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(first.findViewById(R.id.btn_commit).isEnabled());
		((TextView) first.findViewById(R.id.et_position_name)).setText("产品经理");
		first.onEventMainThread(new com.selvolia.mishu.event.DqListEvent(new ArrayList<Property>(
				Collections.singletonList(property("050090", "深圳")))));
		first.onEventMainThread(new com.selvolia.mishu.event.IndustryListEvent(new ArrayList<Property>(
				Collections.singletonList(property("010", "互联网")))));
		first.findViewById(R.id.btn_commit).performClick();
		assertEquals("请选择薪资", ShadowToast.getTextOfLatestToast());

		// the salary picker, opened from the form, tells it the salary chosen
		first.findViewById(R.id.ll_salary).performClick();
		JobSalaryActivity salaries = open(JobSalaryActivity.class, shadowOf(first).getNextStartedActivity());
		ListView list = salaries.findViewById(R.id.listview);
		NativeHost.runUntil(() -> list.getCount() > 3);
		list.performItemClick(null, 3, 0);
		salaries.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		assertEquals("20-30万", text(first.getWindow().getDecorView(), R.id.tv_salary));
		first.findViewById(R.id.btn_commit).performClick();
		NativeHost.runUntil(() -> "已提交".equals(ShadowToast.getTextOfLatestToast()));

		PositionSubscribeActivity again = open(PositionSubscribeActivity.class, new Intent());
		NativeHost.runUntil(() -> "深圳".equals(text(again.getWindow().getDecorView(), R.id.tv_dq)));
		assertEquals("产品经理|互联网|20-30万", text(again.getWindow().getDecorView(), R.id.et_position_name) + "|"
				+ text(again.getWindow().getDecorView(), R.id.tv_industry) + "|" + text(again.getWindow().getDecorView(), R.id.tv_salary));
		assertTrue(again.findViewById(R.id.btn_commit).isEnabled());
	}
}
