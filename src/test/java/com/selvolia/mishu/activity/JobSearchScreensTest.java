package com.selvolia.mishu.activity;

import static com.selvolia.mishu.activity.JobPickersTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.activity.choice.IndustryChoiceActivity;
import com.selvolia.mishu.model.Property;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import backend.Backend;

/** Job search and its pickers, search results, the suggest page, job pages, connection job lists. */
@RunWith(RobolectricTestRunner.class)
public class JobSearchScreensTest {

	private Backend backend;
	private Backend.User me;

	@Before
	public void login() {
		backend = NativeHost.backend();
		me = Accounts.loggedIn("pw123456");
	}

	@Test
	public void jobSearchShowsTheWishesAndSearchesForTheKeyword() {
		backend.profile(me).put("dq", "050090");
		backend.profile(me).put("industryCode", "010");
		backend.profile(me).put("jobCode", "201");
		JobSearchActivity search = Robolectric.buildActivity(JobSearchActivity.class).setup().get();
		NativeHost.runUntil(() -> "深圳".equals(text(search, R.id.region)));
		assertEquals("互联网|产品经理", text(search, R.id.industrytext) + "|" + text(search, R.id.jobname));
		((EditText) search.getSupportActionBar().getCustomView().findViewById(R.id.keyword)).setText("工程师");
		click(search, R.id.submit);
		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("工程师|050090|010|201", results.getStringExtra("keyword") + "|" + results.getStringExtra("region") + "|"
				+ results.getStringExtra("industry") + "|" + results.getStringExtra("job"));
	}

	@Test
	public void searchResultsListTheMatchingJobsAndOpenOne() {
		String title = "检索职位" + System.nanoTime();
		backend.addJob(title, "示例科技");
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("keyword", title).putExtra("region", "000")).setup().get();
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.position_list)).getRefreshableView();
		NativeHost.runUntil(() -> rows(list, R.id.position_title).contains(title));
		assertTrue(rows(list, R.id.position_company).contains("示例科技"));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent info = shadowOf(results).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(PositionInfoActivity.class, info).setup().get();
		assertEquals(title + "|示例科技", text(page, R.id.job_title) + "|" + text(page, R.id.job_company));
	}

	@Test
	public void searchResultsPageOnToTheLastMatchingJob() {
		String key = "分页职位" + System.nanoTime();
		for (int i = 0; i < 25; i++) {
			backend.addJob(key + i, "示例科技");
		}
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("keyword", key).putExtra("region", "000")).setup().get();
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.position_list)).getRefreshableView();
		NativeHost.runUntil(() -> rows(list, R.id.position_title).size() == 20);
		results.new PullToRefreshListener().onLastItemVisible();
		NativeHost.runUntil(() -> rows(list, R.id.position_title).size() == 25);
		// past the last matching job nothing more is asked for
		results.new PullToRefreshListener().onLastItemVisible();
		assertFalse(results.loadingMore);
		assertEquals(25, rows(list, R.id.position_title).size());
	}

	@Test
	public void searchResultsKeepToTheRegionIndustryFunctionSalaryAndPublishTimeSent() {
		String key = "条件职位" + System.nanoTime();
		backend.addJob(key + "深圳", "甲", "dq", "050090", "industry", "010", "jobtitle", "101", "salary", "020");
		backend.addJob(key + "北京", "乙", "dq", "010", "industry", "010", "jobtitle", "101", "salary", "020");
		backend.addJob(key + "金融", "丙", "dq", "050090", "industry", "020", "jobtitle", "101", "salary", "020");
		backend.addJob(key + "产品", "丁", "dq", "050090", "industry", "010", "jobtitle", "201", "salary", "020");
		backend.addJob(key + "高薪", "戊", "dq", "050090", "industry", "010", "jobtitle", "101", "salary", "030");
		backend.addJob(key + "三天前", "己", "dq", "050090", "industry", "010", "jobtitle", "101", "salary", "020", "time",
				String.valueOf(System.currentTimeMillis() - 3 * 86400000L));
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("keyword", key)
				.putExtra("region", "050").putExtra("industry", "010").putExtra("job", "100")).setup().get();
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.position_list)).getRefreshableView();
		NativeHost.runUntil(() -> rows(list, R.id.position_title).size() == 3);
		assertEquals("[三天前, 高薪, 深圳]", rows(list, R.id.position_title).toString().replace(key, ""));
		NativeHost.runUntil(() -> !results.salaryPairs.isEmpty() && !results.publishTimePairs.isEmpty());
		pick(results, R.id.nxfw_rl, "10-20万");
		NativeHost.runUntil(() -> rows(list, R.id.position_title).size() == 2);
		pick(results, R.id.fbsj_rl, "一天内");
		NativeHost.runUntil(() -> rows(list, R.id.position_title).equals(java.util.Arrays.asList(key + "深圳")));
	}

	/** Opens a filter of the results and picks the option. */
	private static void pick(SearchResultActivity results, int filter, String option) {
		click(results, filter);
		ListView options = (filter == R.id.nxfw_rl ? results.salaryPopup : results.publishTimePopup).getContentView().findViewById(R.id.listview);
		options.performItemClick(null, rows(options, 0).indexOf(option), 0);
	}

	@Test
	public void regionPickerListsTheCitiesAndReturnsThePicked() {
		Intent intent = new Intent().putExtra("citycode", "000").putExtra("mRegionText", "不限").putExtra("isDefaultInvisible", false);
		HotCitiesActivity picker = Robolectric.buildActivity(HotCitiesActivity.class, intent).setup().get();
		ListView provinces = picker.findViewById(R.id.left_list);
		NativeHost.runUntil(() -> provinces.getAdapter() != null);
		provinces.performItemClick(null, rows(provinces, 0).indexOf("广东"), 0);
		ListView cities = picker.findViewById(R.id.right_list);
		cities.performItemClick(null, rows(cities, 0).indexOf("深圳"), 0);
		assertEquals("050090 深圳", picked(save(picker)));
	}

	@Test
	public void industryPickerListsTheIndustriesAndReturnsThePicked() {
		Intent intent = new Intent().putExtra("industry", "040").putExtra("industryname", "教育").putExtra("isDefaultInvisible", false);
		IndustryDataActivity picker = Robolectric.buildActivity(IndustryDataActivity.class, intent).setup().get();
		ListView list = picker.findViewById(R.id.industry);
		NativeHost.runUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, rows(list, 0).indexOf("金融"), 0);
		assertEquals("2", text(picker, R.id.edit_count));
		assertEquals("020 金融,040 教育", picked(save(picker)));
	}

	@Test
	public void jobTitlePickerListsTheTitlesOfACategoryAndReturnsThePicked() {
		Intent intent = new Intent().putExtra("mJobCode", "").putExtra("mJobText", "").putExtra("isDefaultInvisible", false);
		JobPositionDataActivity picker = Robolectric.buildActivity(JobPositionDataActivity.class, intent).setup().get();
		ListView categories = picker.findViewById(R.id.left_list);
		NativeHost.runUntil(() -> categories.getAdapter() != null);
		assertEquals("[不限, 技术, 产品, 销售]", rows(categories, 0).toString());
		categories.performItemClick(null, 2, 0);
		ListView titles = picker.findViewById(R.id.right_list);
		assertEquals("[全部, 产品经理, 产品助理]", rows(titles, 0).toString());
		titles.performItemClick(null, 1, 0);
		assertEquals("201 产品经理", picked(save(picker)));
	}

	@Test
	public void suggestPageOffersTheCompaniesAndReturnsThePicked() {
		Backend.User other = backend.addUser(Accounts.newMobile(), "pw");
		backend.profile(other).put("curCompany", "星辰示例公司");
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, new Intent().putExtra("tag_type", 3)).setup().get();
		((EditText) suggest.findViewById(R.id.et_suggest)).setText("星辰示例");
		ListView list = suggest.findViewById(R.id.lv_suggest);
		NativeHost.runUntil(() -> rows(list, R.id.tv_suggest).contains("星辰示例公司"));
		list.performItemClick(null, rows(list, R.id.tv_suggest).indexOf("星辰示例公司"), 0);
		assertTrue(suggest.isFinishing());
		assertEquals("星辰示例公司", shadowOf(suggest).getResultIntent().getStringExtra("company"));
	}

	@Test
	public void industryChoiceFromTheSuggestPageListsTheIndustriesAndCountsThePicked() {
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, new Intent().putExtra("tag_type", 1)).setup().get();
		click(suggest, R.id.ll_suggest_layout);
		IndustryChoiceActivity choice = Robolectric.buildActivity(IndustryChoiceActivity.class,
				shadowOf(suggest).getNextStartedActivity()).setup().get();
		RecyclerView list = choice.findViewById(R.id.recyclerview);
		NativeHost.runUntil(() -> list.getAdapter() != null);
		RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
		list.getAdapter().bindViewHolder(row, 1);
		assertEquals("金融", ((TextView) row.itemView).getText().toString());
		row.itemView.performClick();
		assertEquals("1/1", text(choice, R.id.tv_industry_count) + text(choice, R.id.tv_industry_total));
	}

	@Test
	public void singleJobTitlePickerFromTheSuggestPageListsTheTitlesAndPicksTheFirst() {
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, new Intent().putExtra("tag_type", 2)).setup().get();
		click(suggest, R.id.ll_suggest_layout);
		JobPositionDataSingleActivity picker = Robolectric.buildActivity(JobPositionDataSingleActivity.class,
				shadowOf(suggest).getNextStartedActivity()).setup().get();
		ListView categories = picker.findViewById(R.id.left_list);
		NativeHost.runUntil(() -> categories.getAdapter() != null);
		assertEquals("[技术, 产品, 销售]", rows(categories, 0).toString());
		ListView titles = picker.findViewById(R.id.right_list);
		assertEquals("[Java工程师, Android工程师]", rows(titles, 0).toString());
		titles.performItemClick(null, 0, 0);
		picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		List<Property> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("editList");
		assertEquals("Java工程师", picked.get(0).getName());
	}

	@Test
	public void aPreselectedJobTitleGivesWayToTheOnePicked() {
		JobPositionDataSingleActivity picker = Robolectric.buildActivity(JobPositionDataSingleActivity.class,
				new Intent().putExtra("mJobCode", "101").putExtra("mJobText", "Java工程师")).setup().get();
		ListView titles = picker.findViewById(R.id.right_list);
		NativeHost.runUntil(() -> titles.getAdapter() != null);
		titles.performItemClick(null, 1, 1);
		picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		List<Property> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("editList");
		assertEquals(1, picked.size());
		assertEquals("Android工程师", picked.get(0).getName());
	}

	@Test
	public void aLinkedJobOpensItsPageAfterTheAutoLogin() {
		String mobile = Accounts.newMobile();
		backend.addUser(mobile, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		click(login, R.id.login);
		assertEquals(TabHomeFragmentActivity.class.getName(), next(login).getComponent().getClassName());
		long job = backend.addJob("链接职位", "链接公司");
		backend.clearBootAds();
		ActionBarHelper.setFirstLaunch(false);
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lptd://td/openwith?jobId=" + job));
		Activity splash = Robolectric.buildActivity(LPSecretaryActivity.class, link).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent opened = next(splash);
		if (opened.getComponent().getClassName().equals(TabHomeFragmentActivity.class.getName())) {
			opened = next(splash);
		}
		assertEquals(JobDetailFragmentActivity.class.getName(), opened.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(JobDetailFragmentActivity.class, opened).setup().get();
		NativeHost.runUntil(() -> page.findViewById(R.id.job_title) != null && "链接职位".equals(text(page, R.id.job_title)));
		assertEquals("链接公司", text(page, R.id.job_company));
	}

	@Test
	public void managersConnectionJobsAreListedWithoutTheCompany() {
		Backend.User manager = backend.addUser(Accounts.newMobile(), "pw");
		backend.addRecord(manager, "c2cJobs", "jobId", 7, "jobName", "人脉产品经理", "companyName", "示例科技", "dqName", "北京",
				"yearSalaryName", "20-30万");
		Intent intent = new Intent().putExtra("from", "manager").putExtra("userId", (int) manager.id).putExtra("m_title", "TA发布的职位");
		ConnectionJobListActivity list = Robolectric.buildActivity(ConnectionJobListActivity.class, intent).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		NativeHost.runUntil(() -> rows(rows, R.id.c2c_job_name).contains("人脉产品经理"));
		assertEquals("[北京 | 20-30万]", rows(rows, R.id.c2c_job_info).toString());
	}

	@Test
	public void connectionJobSearchFromTheListFindsTheJobsByKeyword() {
		String name = "人脉搜索" + System.nanoTime();
		backend.addRecord(backend.addUser(Accounts.newMobile(), "pw"), "c2cJobs", "jobId", 8, "jobName", name, "companyName", "示例科技");
		backend.profile(me).put("dq", "010");
		ConnectionJobListActivity more = Robolectric.buildActivity(ConnectionJobListActivity.class,
				new Intent().putExtra("from", "more")).setup().get();
		more.getSupportActionBar().getCustomView().findViewById(R.id.ib_menu).performClick();
		SearchC2CJobsActivity search = Robolectric.buildActivity(SearchC2CJobsActivity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		NativeHost.runUntil(() -> "北京".equals(text(search, R.id.region)));
		((EditText) search.findViewById(R.id.keyword)).setText(name);
		click(search, R.id.submit);
		C2cSearchResultActivity results = Robolectric.buildActivity(C2cSearchResultActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		ListView rows = ((PullToRefreshListView) results.findViewById(R.id.listview)).getRefreshableView();
		NativeHost.runUntil(() -> rows(rows, R.id.c2c_job_name).contains(name));
		assertEquals("[示例科技]", rows(rows, R.id.c2c_job_info).toString());
	}

	@Test
	public void afterApplyingTheRecommendedJobsAreListedAndOpen() {
		String title = "推荐职位" + System.nanoTime();
		backend.addJob(title, "推荐公司");
		YingpinSuccessActivity page = Robolectric.buildActivity(YingpinSuccessActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.position_list)).getRefreshableView();
		NativeHost.runUntil(() -> rows(list, R.id.position_title).contains(title));
		list.performItemClick(null, list.getHeaderViewsCount() + rows(list, R.id.position_title).indexOf(title), 0);
		Intent job = shadowOf(page).getNextStartedActivity();
		assertEquals("YINGPIN", job.getStringExtra("referer"));
		Activity pager = Robolectric.buildActivity(JobDetailFragmentActivity.class, job).setup().get();
		NativeHost.runUntil(() -> title.equals(text(pager, R.id.job_title)));
	}

	/** Saves a picker's choice: its result's "editList". */
	private static List<Property> save(AppCompatActivity picker) {
		picker.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		assertTrue(picker.isFinishing());
		return shadowOf(picker).getResultIntent().getParcelableArrayListExtra("editList");
	}

	static String picked(List<Property> list) {
		StringBuilder sb = new StringBuilder();
		for (Property p : list) {
			sb.append(sb.length() == 0 ? "" : ",").append(p.getCode()).append(' ').append(p.getName());
		}
		return sb.toString();
	}

	private static Intent next(Activity activity) {
		NativeHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void click(Activity page, int id) {
		page.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
