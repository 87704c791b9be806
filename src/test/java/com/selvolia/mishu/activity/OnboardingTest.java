package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.calrero.swift.event.EventBus;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.activity.choice.CityChoiceActivity;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ListViewUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

/** Onboarding after registration: the profile, the work card, the work guide, the people to add. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

	private static final AtomicInteger MOBILES = new AtomicInteger();
	private Backend backend;
	private Backend.User me;

	/** A new account, logged in through the app's request layer, so its session cookie goes along. */
	@Before
	public void login() {
		backend = NativeHost.backend();
		me = newUser();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userLogin", me.mobile);
		params.put("pwd", ListViewUtils.encryptPassword("pw123456"));
		AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
		ApiClient.post("/a/n/auth/login.json", params, (Response.Listener<JSONObject>) reply::set, null);
		NativeHost.runUntil(() -> reply.get() != null);
	}

	private Backend.User newUser() {
		return backend.addUser(String.format("1391000%04d", MOBILES.incrementAndGet()), "pw123456");
	}

	@Test
	public void profileIsSubmittedWithTheRegionPickedAndLeadsToTheWorkCard() {
		ActionBarHelper.setNeedTel(true);
		ActionBarHelper.setNeedDq(true);
		AddSelfInformationActivity form = Robolectric.buildActivity(AddSelfInformationActivity.class).setup().get();
		type(form, R.id.et_name, "张三");
		type(form, R.id.et_position, "产品经理");
		click(form, R.id.et_company);
		assertEquals(3, shadowOf(form).getNextStartedActivity().getIntExtra("tag_type", -1));
		pickCompany("示例科技");
		click(form, R.id.et_birthday);
		setDate(1990, 4, 1);
		type(form, R.id.et_phone, "13912345678");
		click(form, R.id.ll_dq);
		Intent cityPicker = shadowOf(form).getNextStartedActivity();
		CityChoiceActivity cities = Robolectric.buildActivity(CityChoiceActivity.class, cityPicker).setup().get();
		RecyclerView list = cities.findViewById(R.id.recyclerview);
		NativeHost.runUntil(() -> list.getAdapter() != null);
		clickRow(list, "深圳");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cities.isFinishing());
		assertEquals("深圳", text(form, R.id.tv_dq));
		assertEquals("示例科技", text(form, R.id.et_company));
		assertEquals("1990年", text(form, R.id.et_birthday));

		click(form, R.id.bt_commit);
		NativeHost.runUntil(form::isFinishing);
		Map<String, String> sent = backend.lastRequest("/a/t/user/register-user-info.json").fields;
		assertEquals("张三|男|产品经理|示例科技|1990|13912345678|050090", String.join("|", sent.get("name"), sent.get("sex"),
				sent.get("curJobPosition"), sent.get("curCompany"), sent.get("birthYear"), sent.get("tel"), sent.get("dq")));
		assertEquals("示例科技", backend.profile(me).get("curCompany"));
		assertEquals(AddWorkInformationActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileChecksEachFieldInScreenOrder() {
		ActionBarHelper.setNeedTel(true);
		ActionBarHelper.setNeedDq(true);
		AddSelfInformationActivity form = Robolectric.buildActivity(AddSelfInformationActivity.class).setup().get();
		assertToast(form, "请输入姓名");
		type(form, R.id.et_name, "张3");
		assertToast(form, "请输入2-5位汉字");
		type(form, R.id.et_name, "李四");
		assertToast(form, "请输入职位名称");
		type(form, R.id.et_position, "经");
		assertToast(form, "当前职位名称职能输入2-45个字");
		type(form, R.id.et_position, "经理");
		assertToast(form, "请输入公司名称");
		pickCompany("示例科技");
		assertToast(form, "请输入出生年份");
		click(form, R.id.et_birthday);
		setDate(1988, 0, 1);
		assertToast(form, "手机号码不能为空");
		type(form, R.id.et_phone, "2125550123");
		assertToast(form, "美国手机号请在号码前添加国际区号001");
		type(form, R.id.et_phone, "0012125550123");
		assertToast(form, "请选择当前所在地区");
		assertNull(backend.lastRequest("/a/t/user/register-user-info.json"));
	}

	@Test
	public void workCardIsCheckedThenSubmittedAndLeadsToThePeopleToAdd() {
		AddWorkInformationActivity card = Robolectric.buildActivity(AddWorkInformationActivity.class).setup().get();
		assertToast(card, "请输入公司所在行业");
		click(card, R.id.tv_industry);
		Intent picker = shadowOf(card).getNextStartedActivity();
		IndustryDataSingleActivity industries = Robolectric.buildActivity(IndustryDataSingleActivity.class, picker).setup().get();
		ListView list = industries.findViewById(R.id.industry);
		NativeHost.runUntil(() -> list.getAdapter() != null);
		assertEquals(-1, position(list, "不限"));
		list.performItemClick(null, position(list, "互联网"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("互联网", text(card, R.id.tv_industry));

		assertToast(card, "请输入当前职能");
		click(card, R.id.tv_job);
		// the job is picked from the list that the suggest page opens
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class,
				shadowOf(card).getNextStartedActivity()).setup().get();
		click(suggest, R.id.ll_suggest_layout);
		Intent titles = shadowOf(suggest).getNextStartedActivity();
		JobPositionDataSingleActivity titlePicker = Robolectric.buildActivity(JobPositionDataSingleActivity.class, titles).setup().get();
		ListView categories = titlePicker.findViewById(R.id.left_list);
		NativeHost.runUntil(() -> categories.getAdapter() != null);
		categories.performItemClick(null, 0, 0);
		ListView jobs = titlePicker.findViewById(R.id.right_list);
		jobs.performItemClick(null, position(jobs, "Android工程师"), 0);
		titlePicker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(suggest).receiveResult(titles, Activity.RESULT_OK, shadowOf(titlePicker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(suggest.isFinishing());
		assertEquals("Android工程师", text(card, R.id.tv_job));
		assertToast(card, "请输入您的入职时间");
		click(card, R.id.tv_start_time);
		assertDayHidden();
		setDate(2015, 5, 1);
		assertEquals("2015年06月", text(card, R.id.tv_start_time));
		assertToast(card, "请输入您的月薪");
		type(card, R.id.et_salary, "15000");
		click(card, R.id.bt_commit);
		NativeHost.runUntil(card::isFinishing);
		Map<String, String> sent = backend.lastRequest("/a/t/user/register-user-work-card.json").fields;
		assertEquals("010|102|201506|15000", String.join("|", sent.get("industryCode"), sent.get("jobCode"),
				sent.get("workStart"), sent.get("salary")));
		assertEquals(RegisterInterestActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void workGuideGoesThroughItsStepsAndSavesTheWorkHistory() {
		UserWorkGuideActivity guide = Robolectric.buildActivity(UserWorkGuideActivity.class).setup().get();
		later();
		assertToast(guide, R.id.work_guide_continue, "您还没有填写公司信息");
		click(guide, R.id.first_page_company_text);
		Intent company = new Intent().putExtra("company", "示例科技");
		shadowOf(guide).receiveResult(shadowOf(guide).getNextStartedActivity(), Activity.RESULT_OK, company);
		assertToast(guide, R.id.work_guide_continue, "您还没有选择行业信息");
		click(guide, R.id.first_page_industry_text);
		Intent picker = shadowOf(guide).getNextStartedActivity();
		IndustryDataSingleActivity industries = Robolectric.buildActivity(IndustryDataSingleActivity.class, picker).setup().get();
		ListView list = industries.findViewById(R.id.industry);
		NativeHost.runUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, position(list, "金融"), 0);
		shadowOf(guide).receiveResult(picker, Activity.RESULT_OK, shadowOf(industries).getResultIntent());
		assertEquals("金融", text(guide, R.id.first_page_industry_text));
		step(guide, 2);

		click(guide, R.id.second_page_positon);
		Intent position = shadowOf(guide).getNextStartedActivity();
		assertEquals("020", position.getStringExtra("industryCode"));
		shadowOf(guide).receiveResult(position, Activity.RESULT_OK, new Intent().putExtra("position", "分析师"));
		step(guide, 3);
		assertTrue(text(guide, R.id.three_end_time).equals("至今"));
		click(guide, R.id.three_start_time);
		assertDayHidden();
		setDate(2012, 2, 1);
		click(guide, R.id.three_end_time);
		assertDayHidden();
		setDate(2020, 4, 1);
		assertEquals("2012年03月-2020年05月", text(guide, R.id.three_start_time) + "-" + text(guide, R.id.three_end_time));
		step(guide, 4);
		click(guide, R.id.tv_back_view);
		later();
		assertEquals(View.GONE, guide.findViewById(R.id.work_view4).getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.work_view3).getVisibility());
		step(guide, 4);
		step(guide, 4); // no region yet: the step stays, nothing is sent
		assertNull(backend.lastRequest("/a/t/user/save-work-exp-and-privacy.json"));

		click(guide, R.id.four_address_edit);
		picker = shadowOf(guide).getNextStartedActivity();
		HotCitiesSingleActivity regions = Robolectric.buildActivity(HotCitiesSingleActivity.class, picker).setup().get();
		ListView provinces = regions.findViewById(R.id.left_list);
		NativeHost.runUntil(() -> provinces.getAdapter() != null);
		provinces.performItemClick(null, position(provinces, "浙江"), 0);
		ListView cities = regions.findViewById(R.id.right_list);
		cities.performItemClick(null, position(cities, "杭州"), 0);
		shadowOf(guide).receiveResult(picker, Activity.RESULT_OK, shadowOf(regions).getResultIntent());
		assertEquals("杭州", text(guide, R.id.four_address_edit));
		click(guide, R.id.work_guide_continue);
		// the reply switches to the success step
		NativeHost.runUntil(() -> {
			later();
			return guide.findViewById(R.id.work_view5).getVisibility() == View.VISIBLE;
		});
		assertEquals("示例科技|分析师", text(guide, R.id.tv_success_page_company) + "|" + text(guide, R.id.tv_success_page_positon));
		Map<String, String> saved = backend.profile(me);
		assertEquals("示例科技|020|分析师|070020|202005|true", String.join("|", saved.get("curCompany"),
				saved.get("industryCode"), saved.get("curJobPosition"), saved.get("workAreaCode"), saved.get("workEnd"),
				saved.get("openSearch2Company")));
		click(guide, R.id.work_guide_continue);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void peopleToAddAreRankedAndAddedThenTheHomeTabsOpen() {
		backend.profile(me).put("curCompany", "示例科技");
		Backend.User colleague = withProfile("王五", "示例科技");
		Backend.User other = withProfile("赵六", "别的公司");
		RegisterInterestActivity page = Robolectric.buildActivity(RegisterInterestActivity.class).setup().get();
		ListView list = page.findViewById(R.id.registerinterest_listview);
		NativeHost.runUntil(() -> position(page.adapter, list, "赵六") >= 0);
		assertTrue(position(page.adapter, list, "王五") < position(page.adapter, list, "赵六"));
		assertEquals(View.GONE, page.findViewById(R.id.nonetempty).getVisibility());

		assertEquals("加好友", relation(page, list, "王五").getText().toString());
		relation(page, list, "王五").performClick();
		NativeHost.runUntil(() -> "已申请".equals(relation(page, list, "王五").getText().toString()));
		assertTrue(backend.friendRequested(me, colleague));
		assertFalse(backend.friendRequested(me, other));

		click(page, R.id.registerinterest_ok_btn);
		assertEquals(TabHomeFragmentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}

	private Backend.User withProfile(String name, String company) {
		Backend.User user = newUser();
		backend.profile(user).put("name", name);
		backend.profile(user).put("curCompany", company);
		return user;
	}

	/** What the company or function picker hands back on the event bus. */
	private static void pickCompany(String name) {
		post(name, null, 3);
	}

	private static void post(String name, String code, int type) {
		Property property = new Property();
		property.name = property.compName = name;
		property.code = code;
		property.type = type;
		EventBus.getDefault().post(property);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void setDate(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The date pickers show the year and the month alone. */
	private static void assertDayHidden() {
		DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		assertEquals(View.GONE, picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).getVisibility());
	}

	private static void step(UserWorkGuideActivity guide, int visibleStep) {
		click(guide, R.id.work_guide_continue);
		later();
		int[] steps = {R.id.work_view1, R.id.work_view2, R.id.work_view3, R.id.work_view4};
		assertEquals(View.VISIBLE, guide.findViewById(steps[visibleStep - 1]).getVisibility());
	}

	/** Past the guide's 300 ms step switch. */
	private static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private static void clickRow(RecyclerView list, String name) {
		RecyclerView.Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			if (name.equals(((TextView) holder.itemView).getText().toString())) {
				holder.itemView.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static int position(ListView list, String name) {
		return position(list.getAdapter(), list, name);
	}

	/** The row showing the name (a picker's text row, or a person's name), or -1. */
	private static int position(Adapter adapter, ViewGroup parent, String name) {
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, parent);
			TextView text = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.friend_name);
			if (name.equals(text.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	private static Button relation(RegisterInterestActivity page, ListView list, String name) {
		View row = page.adapter.getView(position(page.adapter, list, name), null, list);
		return (Button) row.findViewById(R.id.friend_relation);
	}

	private static void assertToast(Activity page, String expected) {
		assertToast(page, R.id.bt_commit, expected);
	}

	private static void assertToast(Activity page, int button, String expected) {
		ShadowToast.reset();
		click(page, button);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	private static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	private static void click(Activity page, int id) {
		assertNotNull(page.findViewById(id));
		page.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
