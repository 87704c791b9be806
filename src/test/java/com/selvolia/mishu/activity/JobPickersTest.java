package com.selvolia.mishu.activity;

import static com.selvolia.mishu.activity.JobSearchScreensTest.picked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Property;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The more-search conditions with their pickers, and the English pickers of the career intention. */
@RunWith(RobolectricTestRunner.class)
public class JobPickersTest {

	@Before
	public void login() {
		NativeHost.backend();
		Accounts.loggedIn("pw123456");
	}

	@Test
	public void eachConditionOpensItsPickerAndSaveReturnsTheChosen() {
		MoreSearchSettingActivity settings = Robolectric.buildActivity(MoreSearchSettingActivity.class).setup().get();
		ListView rows = settings.findViewById(R.id.setting_list);
		assertEquals("[不限, 不限, 不限, 不限]", rows(rows, R.id.tv_value).toString());
		String[] picks = { "三天内", "兼职", "国企", "50-150人" };
		for (int i = 0; i < 4; i++) {
			rows.performItemClick(null, i, 0);
			Intent started = shadowOf(settings).getNextStartedActivity();
			assertEquals(PICKERS.get(i).getName(), started.getComponent().getClassName());
			Activity picker = Robolectric.buildActivity(PICKERS.get(i), started).setup().get();
			ListView list = picker.findViewById(R.id.setting_list);
			NativeHost.runUntil(() -> list.getAdapter().getCount() > 0);
			list.performItemClick(null, rows(list, R.id.tvText).indexOf(picks[i]), 0);
			assertTrue(picker.isFinishing());
			shadowOf(settings).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		}
		assertEquals("[三天内, 兼职, 国企, 50-150人]", rows(rows, R.id.tv_value).toString());

		settings.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		@SuppressWarnings("unchecked")
		List<MoreSearchSettingActivity.SearchSettingItem> saved = (List<MoreSearchSettingActivity.SearchSettingItem>)
				shadowOf(settings).getResultIntent().getSerializableExtra("search_history");
		assertEquals("003 2 030 020", saved.get(0).code + " " + saved.get(1).code + " " + saved.get(2).code + " " + saved.get(3).code);
	}

	@Test
	public void aPickerMarksTheValueItWasOpenedWith() {
		Intent intent = new Intent().putExtra("property", "国企");
		CompanyPropertyActivity picker = Robolectric.buildActivity(CompanyPropertyActivity.class, intent).setup().get();
		ListView list = picker.findViewById(R.id.setting_list);
		NativeHost.runUntil(() -> list.getAdapter().getCount() > 0);
		View chosen = list.getAdapter().getView(rows(list, R.id.tvText).indexOf("国企"), null, list);
		View other = list.getAdapter().getView(rows(list, R.id.tvText).indexOf("外资"), null, list);
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.ivChoose).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.ivChoose).getVisibility());
	}

	private static final List<Class<? extends Activity>> PICKERS = java.util.Arrays.asList(RefreshTimeActivity.class,
			PositionKindActivity.class, CompanyPropertyActivity.class, CompanyScalesActivity.class);

	@Test
	public void englishRegionPickerListsEnglishNamesAndSavesUpToThree() {
		Intent intent = new Intent().putExtra("citycode", "").putExtra("mRegionText", "").putExtra("isDefaultInvisible", true);
		HotCitiesEnActivity picker = Robolectric.buildActivity(HotCitiesEnActivity.class, intent).setup().get();
		ListView regions = picker.findViewById(R.id.left_list);
		NativeHost.runUntil(() -> regions.getAdapter() != null);
		regions.performItemClick(null, rows(regions, 0).indexOf("Guangdong"), 0);
		ListView cities = picker.findViewById(R.id.right_list);
		assertEquals("[Guangzhou, Shenzhen]", rows(cities, 0).toString());
		cities.performItemClick(null, 1, 0);
		assertEquals("1", text(picker, R.id.edit_count));
		assertEquals("050090 Shenzhen", picked(save(picker)));
	}

	@Test
	public void englishIndustryPickerListsEveryIndustryOnceWithNoneChosenBefore() {
		Intent intent = new Intent().putExtra("industry", "").putExtra("industryname", "").putExtra("isDefaultInvisible", true);
		IndustryDataEnActivity picker = Robolectric.buildActivity(IndustryDataEnActivity.class, intent).setup().get();
		ListView list = picker.findViewById(R.id.industry);
		NativeHost.runUntil(() -> list.getAdapter() != null);
		assertEquals("[Internet, Finance, Manufacturing, Education]", rows(list, 0).toString());
		list.performItemClick(null, 1, 0);
		assertEquals("020 Finance", picked(save(picker)));
	}

	@Test
	public void englishIndustryPickerRefusesAnEmptySave() {
		Intent intent = new Intent().putExtra("industry", "010").putExtra("industryname", "Internet").putExtra("isDefaultInvisible", true);
		IndustryDataEnActivity picker = Robolectric.buildActivity(IndustryDataEnActivity.class, intent).setup().get();
		ListView list = picker.findViewById(R.id.industry);
		NativeHost.runUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		assertEquals("0", text(picker, R.id.edit_count));
		shadowOf(picker).clickMenuItem(1);
		assertTrue(!picker.isFinishing());
	}

	@Test
	public void englishJobTitlePickerListsTheTitlesOfACategory() {
		Intent intent = new Intent().putExtra("mJobCode", "").putExtra("mJobText", "").putExtra("isDefaultInvisible", true);
		JobPositionDataEnActivity picker = Robolectric.buildActivity(JobPositionDataEnActivity.class, intent).setup().get();
		ListView categories = picker.findViewById(R.id.left_list);
		NativeHost.runUntil(() -> categories.getAdapter() != null);
		assertEquals("[Technology, Product, Sales]", rows(categories, 0).toString());
		categories.performItemClick(null, 1, 0);
		ListView titles = picker.findViewById(R.id.right_list);
		assertEquals("[All, Product Manager, Product Assistant]", rows(titles, 0).toString());
		titles.performItemClick(null, 1, 0);
		assertEquals("201 Product Manager", picked(save(picker)));
	}

	@Test
	public void englishSinglePickersReturnTheTappedOne() {
		Intent intent = new Intent().putExtra("citycode", "").putExtra("mRegionText", "").putExtra("isDefaultInvisible", true);
		HotCitiesSingleEnActivity regions = Robolectric.buildActivity(HotCitiesSingleEnActivity.class, intent).setup().get();
		ListView provinces = regions.findViewById(R.id.left_list);
		NativeHost.runUntil(() -> provinces.getAdapter() != null);
		provinces.performItemClick(null, rows(provinces, 0).indexOf("Zhejiang"), 0);
		ListView cities = regions.findViewById(R.id.right_list);
		cities.performItemClick(null, rows(cities, 0).indexOf("Ningbo"), 0);
		assertEquals("070030 Ningbo", picked(shadowOf(regions).getResultIntent().getParcelableArrayListExtra("editList")));

		IndustryDataSingleEnActivity industries = Robolectric.buildActivity(IndustryDataSingleEnActivity.class,
				new Intent().putExtra("isDefaultInvisible", true)).setup().get();
		ListView list = industries.findViewById(R.id.industry);
		NativeHost.runUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, rows(list, 0).indexOf("Education"), 0);
		assertTrue(industries.isFinishing());
		assertEquals("040 Education", picked(shadowOf(industries).getResultIntent().getParcelableArrayListExtra("editList")));
	}

	/** Saves a picker's choice through its "save" menu item: its result's "editList". */
	private static List<Property> save(Activity picker) {
		shadowOf(picker).clickMenuItem(1);
		assertTrue(picker.isFinishing());
		return shadowOf(picker).getResultIntent().getParcelableArrayListExtra("editList");
	}

	/** The texts of a list's rows: the row itself (id 0) or its view of that id. */
	static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, (ViewGroup) list);
			View view = id == 0 ? row : row.findViewById(id);
			if (!(view instanceof TextView) && view instanceof ViewGroup) {
				view = firstText((ViewGroup) view);
			}
			if (view instanceof TextView) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}

	private static TextView firstText(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			TextView found = child instanceof TextView ? (TextView) child
					: child instanceof ViewGroup ? firstText((ViewGroup) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
