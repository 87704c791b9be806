package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iflytek.cloud.speech.SpeechRecognizer;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.widget.FlowLayout2;
import com.selvolia.mishu.widget.PublishPosItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.Backend;

/**
 * The settings menu and its pages, the report page, the company page with its map, and the
 * publish-position form with its pickers: each opened as the screen that names it opens it,
 * showing what the backend gave the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsCompanyPublishTest {

	private Backend backend;
	private Backend.User user;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
	}

	private static <T extends Activity> T open(Class<T> page, Intent intent) {
		return Robolectric.buildActivity(page, intent.setClass(RuntimeEnvironment.getApplication(), page)).setup().get();
	}

	/** The page the caller started, opened with the caller's intent. */
	private static <T extends Activity> T openedBy(Activity caller, Class<T> page) {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return open(page, intent);
	}

	private static String shown(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(shown(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsOpensFromThePasswordPageAndOpensNotificationsFeedbackAndAboutUs() {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		SettingsActivity.launch(caller);
		SettingsActivity settings = openedBy(caller, SettingsActivity.class);
		assertEquals("已是最新版本", text(settings, R.id.version_tv));
		assertFalse(settings.findViewById(R.id.check_version).isClickable());

		settings.findViewById(R.id.notification).performClick();
		assertEquals(SettingNotificationActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.feedback).performClick();
		FeedBackActivity feedback = openedBy(settings, FeedBackActivity.class);
		assertEquals("0/200", text(feedback, R.id.textcount));
		settings.findViewById(R.id.ll_aboutus).performClick();
		AboutUsActivity about = openedBy(settings, AboutUsActivity.class);
		assertEquals("@jobsite", text(about, R.id.tv_weibo));
		about.findViewById(R.id.tv_web).performClick();
		assertEquals("http://www.jobsite.example", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void notificationSettingsShowTheStoredSwitchesAndHours() {
		backend.profile(user).put("feedFlag", "0");
		backend.profile(user).put("hourbegin", "09:30");
		SettingNotificationActivity page = open(SettingNotificationActivity.class, new Intent());
		NativeHost.runUntil(() -> "09:30".equals(text(page, R.id.btn_begin_time)));
		assertEquals("22:00", text(page, R.id.btn_end_time));
		assertFalse(((CheckBox) page.findViewById(R.id.chk_feeds)).isChecked());
		assertTrue(((CheckBox) page.findViewById(R.id.chk_letter)).isChecked());
		assertTrue(((CheckBox) page.findViewById(R.id.chk_sound_notice)).isChecked());
	}

	@Test
	public void reportOfAUserOpensOnTheFirstReasonAndAnotherReasonAsksForText() {
		AccusationActivity page = open(AccusationActivity.class,
				new Intent().putExtra("otherId", 7).putExtra("complainType", 2));
		RadioGroup reasons = page.findViewById(R.id.rg);
		assertEquals(R.id.rb_0, reasons.getCheckedRadioButtonId());
		assertEquals(View.GONE, page.findViewById(R.id.ll_edit).getVisibility());
		reasons.check(R.id.rb_2);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_edit).getVisibility());
	}

	/** A company account with its page's fields and one job under its name; the letter page's intent. */
	private Intent companyPage(String name, String location) {
		Backend.User company = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(company, "远航HR", "招聘经理", name);
		backend.profile(company).put("industryCode", "010");
		backend.profile(company).put("companyLocation", location);
		backend.addJob("Java工程师", name);
		return new Intent().putExtra("user_id", (int) company.id);
	}

	@Test
	public void companyPageShowsTheCompanyAndItsJobs() {
		CompanyActivity page = open(CompanyActivity.class, companyPage("远航科技", "上海市浦东新区"));
		ListView list = page.findViewById(R.id.list);
		// scrolled to the end, the load-more row asks for the next page
		NativeHost.runUntil(() -> {
			list.setSelection(list.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return shown(list).contains("在招职位：1") && shown(list).contains("Java工程师");
		});
		String shown = shown(list);
		assertTrue(shown.contains("远航科技\n互联网\n"));
		assertTrue(shown.contains("上海市浦东新区"));
		// the first job, just below the company header, opens
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		assertEquals(JobDetailFragmentActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void companyLocationOpensTheMapCentredOnIt() {
		CompanyActivity company = open(CompanyActivity.class, companyPage("启明软件", "31.23,121.47"));
		NativeHost.runUntil(() -> text(company, R.id.company_tv_location).length() > 0);
		company.findViewById(R.id.iv_see_location).performClick();
		NavigationActivity map = openedBy(company, NavigationActivity.class);
		NativeHost.runUntil(() -> map.baiduMap.getMapStatus().target.latitude == 31.23);
		assertEquals(121.47, map.baiduMap.getMapStatus().target.longitude, 0);
	}

	private PublishPositionActivity publishForm() {
		backend.setProfile(user, "韩梅梅", "招聘经理", "远航科技");
		backend.profile(user).put("industryCode", "010");
		backend.profile(user).put("dq", "050090");
		return open(PublishPositionActivity.class, new Intent());
	}

	@Test
	public void publishFormStartsFromTheUsersCard() {
		PublishPositionActivity page = publishForm();
		PublishPosItemView company = page.findViewById(R.id.company);
		NativeHost.runUntil(() -> "远航科技".equals(company.editText.getText().toString()));
		assertEquals("深圳", ((PublishPosItemView) page.findViewById(R.id.area)).contentText.getText().toString());
		assertEquals("互联网", ((PublishPosItemView) page.findViewById(R.id.industry)).contentText.getText().toString());
	}

	@Test
	public void sellingPointsShowTheBackendsTags() {
		PublishPositionActivity form = publishForm();
		form.findViewById(R.id.selling_point).performClick();
		JobPointActivity page = openedBy(form, JobPointActivity.class);
		FlowLayout2 tags = page.findViewById(R.id.job_point);
		NativeHost.runUntil(() -> tags.getChildCount() > 0);
		assertEquals(12, tags.getChildCount());
		assertEquals("五险一金", ((TextView) tags.getChildAt(0)).getText().toString());
	}

	@Test
	public void descriptionShowsTheTextAndItsCount() {
		PublishPositionActivity form = publishForm();
		((PublishPosItemView) form.findViewById(R.id.description)).contentText.setText("负责后端开发");
		form.findViewById(R.id.description).performClick();
		JobDescActivity page = openedBy(form, JobDescActivity.class);
		assertEquals("负责后端开发", ((EditText) page.findViewById(R.id.desc)).getText().toString());
		assertEquals("6", text(page, R.id.tv_input_count));
		// spoken words go after the typed ones
		page.findViewById(R.id.voice).performClick();
		SpeechRecognizer.hear("，带领三人小组");
		NativeHost.runUntil(() -> "13".equals(text(page, R.id.tv_input_count)));
	}

	@Test
	public void salaryShowsTheBackendsSalariesAndATapHighlightsOne() {
		PublishPositionActivity form = publishForm();
		form.findViewById(R.id.salary).performClick();
		JobSalaryActivity page = openedBy(form, JobSalaryActivity.class);
		ListView list = page.findViewById(R.id.listview);
		NativeHost.runUntil(() -> shown(list).contains("20-30万"));
		assertEquals(7, list.getCount());
		list.performItemClick(null, 3, 0);
		assertEquals("4", page.salaryAdapter.getSelectedSalary().getCode());
	}
}
