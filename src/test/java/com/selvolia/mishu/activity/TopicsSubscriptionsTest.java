package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.feeds.DynamicDetailActivity;
import com.selvolia.mishu.model.AnswerReadModel;
import com.selvolia.mishu.net.result.TopicSuggestResult;
import com.selvolia.mishu.widget.crop.view.CropActivity;
import com.selvolia.mishu.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;

/**
 * Topics (a hot topic's feeds, picking one, publishing one with its picture), the featured
 * viewpoints shared to WeChat, the industry news tags and the subscriptions, and an answer's like
 * and reads.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicsSubscriptionsTest {

	private Backend backend;
	private Backend.User user;
	private Backend.User other;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
		other = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(other, "李雷", "工程师", "星河智联");
	}

	private static TextView row(View list, String text) {
		return (TextView) FeedsTest.find(list, text);
	}

	@Test
	public void aHotTopicListsItsFeedsMostDiscussedFirstAndShowsWhatTheirPageChanged() {
		long topic = backend.addTopic(other, "跳槽", "聊聊跳槽");
		backend.postFeed(other, "#跳槽#先找好下家");
		backend.postFeed(other, "#跳槽#年终奖拿了再走");
		long discussed = backend.feedIdOf("#跳槽#年终奖拿了再走");
		backend.commentOn(discussed, other, "同意");
		ActivityController<HotTopicActivity> controller = Robolectric.buildActivity(HotTopicActivity.class,
				new Intent().putExtra("topicId", topic)).setup();
		HotTopicActivity page = controller.get();
		FeedsTest.shows(page, "#跳槽#先找好下家");
		RecyclerView list = (RecyclerView) page.findViewById(R.id.topic_recylerview);
		assertEquals("#跳槽#年终奖拿了再走", ((TextView) list.getChildAt(0).findViewById(R.id.feeds_feed_content)).getText().toString());

		list.getChildAt(0).performClick();
		Intent tapped = FeedsTest.started(page, DynamicDetailActivity.class);
		assertEquals(String.valueOf(discussed), tapped.getStringExtra("feedId"));
		DynamicDetailActivity detail = FeedsTest.open(DynamicDetailActivity.class, tapped);
		FeedsTest.shows(detail, "同意");
		FeedsTest.send(detail, "我也想跳");
		FeedsTest.shows(detail, "我也想跳");
		controller.pause().resume();
		assertEquals("扩散 0 · 赞 0 · 评论 2", ((TextView) list.getChildAt(0).findViewById(R.id.feeds_feed_counts)).getText().toString());
	}

	@Test
	public void aTopicIsPickedFromTheRecommendedOnesOrBySearch() {
		backend.addTopic(other, "薪资谈判", "");
		backend.addTopic(other, "远程办公", "");
		SelectTopicActivity page = FeedsTest.open(SelectTopicActivity.class, new Intent());
		ListView list = (ListView) page.findViewById(R.id.lv_topic_suggest);
		NativeHost.runUntil(() -> list.getAdapter().getCount() >= 3);
		FeedsTest.shows(page, "推荐话题");
		assertEquals("推荐话题", ((TextView) list.getChildAt(0).findViewById(R.id.item_suggest1)).getText().toString());
		((EditText) page.findViewById(R.id.et_topic_suggest)).setText("薪资");
		NativeHost.runUntil(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("薪资谈判", ((TopicSuggestResult.TopicSuggestData) shadowOf(page).getResultIntent().getSerializableExtra("topic")).topicName);
	}

	@Test
	public void aTopicIsPublishedOnceNamedAndDescribedWithItsPictureUploadedFirst() throws Exception {
		PublishTopicActivity page = FeedsTest.open(PublishTopicActivity.class, new Intent());
		TextView publish = (TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		((EditText) page.findViewById(R.id.publish_topic_et_title)).setText("第一份工作");
		assertFalse(publish.hasOnClickListeners());
		((EditText) page.findViewById(R.id.publish_topic_et_content)).setText("说说你的第一份工作");
		assertTrue(publish.hasOnClickListeners());

		page.findViewById(R.id.image_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "topic.png");
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "png", picture);
		Intent pick = shadowOf(page).getNextStartedActivity();
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = FeedsTest.started(page, CropActivity.class);
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropActivity.EXTRA_PATH, picture.getPath()));

		publish.performClick();
		NativeHost.runUntil(page::isFinishing);
		String uploaded = backend.lastRequest("/a/t/sns/topic/add.json").fields.get("topicImg");
		assertTrue(uploaded, uploaded.startsWith("upload/" + user.id + "-"));
		assertEquals("第一份工作", backend.lastRequest("/a/t/sns/topic/add.json").fields.get("topicName"));
	}

	@Test
	public void theLikedFeedsAreFeaturedViewpointsSharedToWeChat() {
		backend.postFeed(other, "专业比学历重要");
		backend.likeFeed(backend.feedIdOf("专业比学历重要"), user);
		JobViewpointActivity page = FeedsTest.open(JobViewpointActivity.class, new Intent());
		assertTrue(FeedsTest.shows(page, "专业比学历重要").contains("李雷"));
		page.getSupportActionBar().getCustomView().findViewById(R.id.ib_menu).performClick();
		// WXEntryActivity hands the link to WeChat (WXEntryShareTest)
		Intent share = FeedsTest.started(page, WXEntryActivity.class);
		assertTrue(share.getStringExtra("url").contains("/viewpoint-list/?shareDate="));
		assertTrue(share.getStringExtra("title").endsWith("职场观点"));
	}

	@Test
	public void industryNewsTagsAreSavedWithOneAtLeastAndTheSubscriptionsFollowThem() {
		MyRegTagsActivity tags = FeedsTest.open(MyRegTagsActivity.class, new Intent());
		FeedsTest.shows(tags, "金融");
		View save = tags.findViewById(R.id.savebtn);
		assertFalse(save.isEnabled());
		tags.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		assertEquals("请选择行业资讯", ShadowToast.getTextOfLatestToast());
		row(tags.findViewById(R.id.container), "互联网").performClick();
		assertTrue(save.isEnabled());
		save.performClick();
		NativeHost.runUntil(tags::isFinishing);

		SubscribeActivity page = FeedsTest.open(SubscribeActivity.class, new Intent());
		FeedsTest.shows(page, "互联网");
		RecyclerView list = page.getRecyclerView();
		// the one industry subscribed may not be cancelled
		assertFalse(button(list, "互联网").isEnabled());
		assertEquals("已订阅", button(list, "互联网").getText().toString());
		button(list, "金融").performClick();
		NativeHost.runUntil(() -> button(list, "金融").getText().toString().equals("已订阅"));
		assertTrue(button(list, "互联网").isEnabled());
		button(list, "二度人脉动态").performClick();
		NativeHost.runUntil(() -> button(list, "二度人脉动态").getText().toString().equals("已订阅"));
	}

	private static TextView button(RecyclerView list, String name) {
		list.measure(0, 0);
		list.layout(0, 0, 1080, 4000);
		return (TextView) ((View) row(list, name).getParent().getParent()).findViewById(R.id.feeds_subscribe_button);
	}

	@Test
	public void anAnswerIsLikedOnceAndItsReadsCounted() {
		Map<String, Object> answer = backend.addRecord(other, "answers", "qa_id", 880001, "qq_id", 880000,
				"question_content", "怎么写简历？", "answer_content", "突出成果", "answer_user_name", "李雷", "dingCount", 2);
		AnswerDetailActivity page = FeedsTest.open(AnswerDetailActivity.class, new Intent().putExtra("qa_id", 880001).putExtra("qq_id", 880000));
		FeedsTest.shows(page, "突出成果");
		page.findViewById(R.id.rl_admire).performClick();
		NativeHost.runUntil(() -> ((TextView) page.findViewById(R.id.btn_admire)).getText().toString().equals("已赞(3)"));
		// a second like of the same user is refused: the count stays
		AnswerDetailActivity again = FeedsTest.open(AnswerDetailActivity.class, new Intent().putExtra("qa_id", 880001).putExtra("qq_id", 880000));
		FeedsTest.shows(again, "突出成果");
		again.findViewById(R.id.rl_admire).performClick();
		NativeHost.runUntil(() -> again.findViewById(R.id.rl_admire).isEnabled());
		assertEquals(3, answer.get("dingCount"));

		new AnswerReadModel().doUpReadCount(880001);
		NativeHost.runUntil(() -> answer.containsKey("readCount"));
		assertEquals(1, answer.get("readCount"));
	}
}
