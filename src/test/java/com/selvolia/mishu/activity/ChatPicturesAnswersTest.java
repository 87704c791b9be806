package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ReleaseImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import backend.Backend;
import uk.co.senab.photoview.PhotoView;

/**
 * The chat, the picture picker and viewers, and the answers of a question, each opened as the
 * screen that names it opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPicturesAnswersTest {

	private static final AtomicInteger IDS = new AtomicInteger(700000);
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

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** A picture (random pixels, so larger than the picker's 5 KB floor) written to the file. */
	private static File picture(File file) throws IOException {
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(file.getName().hashCode());
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, random.nextInt());
			}
		}
		ImageIO.write(image, "png", file);
		return file;
	}

	private static File picture(String name) throws IOException {
		return picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), name));
	}

	/** An answer to question qq by the user; its qa_id. */
	private int answer(Backend.User by, int qq, String question, String text) {
		int qa = IDS.incrementAndGet();
		backend.addRecord(by, "answers", "qa_id", qa, "qq_id", qq, "question_content", question, "answer_content", text,
				"answer_user_name", by.mobile, "dingCount", 2);
		return qa;
	}

	@Test
	public void chatFromAManagersPageBindsHisChatAccountAndShowsTheConversation() {
		Backend.User manager = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(manager, "王经理", "招聘经理", "远航科技");
		EMMessage earlier = EMMessage.createReceiveMessage(EMMessage.Type.TXT, "em" + manager.id);
		earlier.addBody(new TextMessageBody("你好，看了你的简历"));
		EMChatManager.getInstance().saveMessage(earlier, false);

		ChatActivity page = open(ChatActivity.class, new Intent().putExtra("managerUserId", (int) manager.id)
				.putExtra("companyName", "远航科技"));
		NativeHost.runUntil(() -> page.getListView().getAdapter() != null);
		assertEquals(String.valueOf(manager.id), backend.lastRequest("/a/t/im/bind-emchat.json").fields.get("bindUserId"));
		assertEquals("王经理", ((TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu_title)).getText());
		assertEquals(1, page.getListView().getAdapter().getCount());
		assertEquals("你好，看了你的简历", ((TextView) row(page.getListView(), 0)).getText());
	}

	@Test
	public void chatsPicturePickerListsTheDevicesPicturesAndCountsTheTicked() throws IOException {
		// a picture of the device's media store, in a folder under "sdcard" as on a phone
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/sdcard/");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (Cursor stored = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			stored.moveToFirst();
			picture(new File(stored.getString(0)));
		}
		LocalReleaseImgActivity page = open(LocalReleaseImgActivity.class, new Intent().putExtra("count", 9));
		GridView grid = page.findViewById(R.id.gv);
		NativeHost.runUntil(() -> grid.getAdapter() != null);
		assertEquals(1, grid.getAdapter().getCount());
		row(grid, 0).performClick();
		NativeHost.runUntil(() -> text(page.getWindow().getDecorView(), R.id.right_tv).equals("完成(1/9)"));
	}

	@Test
	public void managersPhotoOpensFullScreenWithoutPageDots() throws IOException {
		byte[] png = Files.readAllBytes(picture("photo.png").toPath());
		HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		images.createContext("/big/", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		images.start();
		try {
			String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/big/photo.png";
			ShowImagActivity page = open(ShowImagActivity.class, new Intent()
					.putExtra("list", new ArrayList<String>(Arrays.asList(url))).putExtra("loader_mode", 0).putExtra("view_mode", 0));
			PhotoView view = page.findViewById(R.id.photoview);
			NativeHost.runUntil(() -> view.getDrawable() != null);
			assertEquals(0, ((RadioGroup) page.findViewById(R.id.rg)).getChildCount());
		} finally {
			images.stop(0);
		}
	}

	@Test
	public void eventPicturesOpenAtTheTappedOneForDeleting() throws IOException {
		ArrayList<ReleaseImageItem> items = new ArrayList<ReleaseImageItem>();
		items.add(new ReleaseImageItem(0, 1, "", picture("e1.png").getPath(), true, false));
		items.add(new ReleaseImageItem(0, 2, "", picture("e2.png").getPath(), true, false));
		ShowImagLocalActivity page = open(ShowImagLocalActivity.class, new Intent().putExtra("itemlist", items)
				.putExtra("loader_mode", 1).putExtra("view_mode", 1).putExtra("selected", 1));
		assertEquals("2/2", text(page.getWindow().getDecorView(), R.id.ib_menu_back));
		assertEquals(View.GONE, page.findViewById(R.id.btm).getVisibility());
	}

	@Test
	public void otherAnswersShowTheQuestionAboveItsAnswers() {
		int qq = IDS.incrementAndGet();
		int qa = answer(user, qq, "如何准备面试？", "先了解岗位要求");
		int second = answer(backend.addUser(Accounts.newMobile(), "pw123456"), qq, "如何准备面试？", "多做模拟面试");
		AnswerListActivity page = open(AnswerListActivity.class, new Intent()
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("qq_id", qq).putExtra("qa_id", qa));
		NativeHost.runUntil(() -> AnswerListActivity.answerList.size() == 2);
		assertEquals("如何准备面试？", page.header_title.getText().toString());
		Adapter answers = AnswerListActivity.adapter;
		assertEquals("先了解岗位要求", text(answers.getView(0, null, page.listView), R.id.tv_answer_content));
		assertEquals("多做模拟面试", text(answers.getView(1, null, page.listView), R.id.tv_answer_content));
		assertEquals(String.valueOf(qq), backend.lastRequest("/a/t/ask/qa/list.json").fields.get("qq_id"));
		// the last row, below the list's two headers, opens the second answer
		page.listView.performItemClick(null, page.listView.getHeaderViewsCount() + 1, 0);
		assertEquals(second, shadowOf(page).getNextStartedActivity().getIntExtra("qa_id", 0));
	}

	@Test
	public void anAnswersDetailCountsItsCommentsAndShowsTheUsersLike() {
		int qq = IDS.incrementAndGet();
		int qa = answer(backend.addUser(Accounts.newMobile(), "pw123456"), qq, "要不要读研？", "看职业规划");
		backend.addRecord(user, "comments", "comment_id", IDS.incrementAndGet(), "qa_id", qa, "qq_id", qq, "comment_content", "有道理");
		Intent intent = new Intent().putExtra("qa_id", qa).putExtra("qq_id", qq);
		AnswerDetailActivity page = open(AnswerDetailActivity.class, intent);
		NativeHost.runUntil(() -> text(page.getWindow().getDecorView(), R.id.btn_comment).equals("评论(1)"));
		page.findViewById(R.id.rl_admire).performClick();
		NativeHost.runUntil(() -> text(page.getWindow().getDecorView(), R.id.btn_admire).equals("已赞(3)"));
		AnswerDetailActivity again = open(AnswerDetailActivity.class, new Intent(intent));
		NativeHost.runUntil(() -> text(again.getWindow().getDecorView(), R.id.btn_admire).equals("已赞(3)"));
	}

	@Test
	public void anAnonymousAnswerIsPublishedToTheQuestion() {
		int qq = IDS.incrementAndGet();
		answer(user, qq, "如何谈薪资？", "看行业水平再开口");
		PublishAnswerActivity page = open(PublishAnswerActivity.class, new Intent().putExtra("qq_id", qq));
		((EditText) page.findViewById(R.id.et_answer_content)).setText("先了解市场行情，再给出一个区间");
		((CheckBox) page.findViewById(R.id.iv_anonymous)).setChecked(true);
		page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		NativeHost.runUntil(page::isFinishing);
		Backend.Recorded saved = backend.lastRequest("/a/t/ask/answer/save.json");
		assertEquals(String.valueOf(qq), saved.fields.get("qqId"));
		assertEquals("1", saved.fields.get("questionAnonymity"));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAnswersCommentsShowUnderTheirCount() {
		int qq = IDS.incrementAndGet();
		int qa = answer(user, qq, "要不要跳槽？", "看成长空间");
		backend.addRecord(user, "comments", "comment_id", IDS.incrementAndGet(), "qa_id", qa, "qq_id", qq,
				"comment_content", "说得好", "comment_user_name", "李四");
		QuestionCommentActivity page = open(QuestionCommentActivity.class, new Intent().putExtra("qq_id", qq)
				.putExtra("qa_id", qa).putExtra("comment_count", 1));
		ListView list = page.findViewById(R.id.messagelist);
		NativeHost.runUntil(() -> list.getAdapter() != null);
		assertEquals("共1条评论", ((TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu_title)).getText());
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(text(row(list, 0), R.id.tv_comment_content).contains("说得好"));
	}
}
