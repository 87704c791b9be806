package com.selvolia.mishu.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.Accounts;
import com.selvolia.mishu.activity.JobDetailFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * PositionAvailableCardView: the positions the backend recommends beside a job fill the card (the
 * job itself not among them), and a tapped one opens on the job page.
 */
@RunWith(RobolectricTestRunner.class)
public class PositionAvailableCardViewTest {

	@Test
	public void recommendedPositionsFillTheCardAndATapOpensTheJob() {
		Backend backend = NativeHost.backend();
		Accounts.loggedIn("pw123456");
		long shown = backend.addJob("产品经理", "星河科技");
		long current = backend.addJob("测试工程师", "星河科技");
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		PositionAvailableCardView card = new PositionAvailableCardView(page);
		card.setVisibility(View.GONE);
		page.setContentView(card);

		card.loadRecommendedJobs(current, 1);
		NativeHost.runUntil(() -> card.getVisibility() == View.VISIBLE);
		assertEquals(String.valueOf(current), backend.lastRequest("/a/t/job/may-interested-job.json").fields.get("jobId"));
		ListView list = (ListView) card.findViewById(R.id.lv);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View item = list.getAdapter().getView(i, null, list);
			String title = ((TextView) item.findViewById(R.id.position_title)).getText().toString();
			assertTrue(!title.equals("测试工程师"));
			row = title.equals("产品经理") ? i : row;
		}
		list.performItemClick(null, row, row);

		Intent job = shadowOf(page).getNextStartedActivity();
		assertEquals(JobDetailFragmentActivity.class.getName(), job.getComponent().getClassName());
		assertEquals(shown, job.getIntExtra("job_id", 0));
		assertEquals("产品经理", job.getStringExtra("job_title"));
	}
}
