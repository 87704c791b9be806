package com.selvolia.mishu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.selvolia.mishu.NativeHost;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.AppBean;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.widget.CustomListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

/** The letters of one kind and a conversation, and a place picked on the map and sent in a chat. */
@RunWith(RobolectricTestRunner.class)
public class LettersLocationTest {

	private Backend backend;
	private Backend.User user;

	@Before
	public void login() {
		backend = NativeHost.backend();
		user = Accounts.loggedIn("pw123456");
	}

	private Backend.User sender(String name, String kind) {
		Backend.User other = backend.addUser(Accounts.newMobile(), "pw123456");
		backend.setProfile(other, name, "", "");
		backend.profile(other).put("userKind", kind);
		return other;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position + ((ListView) list).getHeaderViewsCount(), null, list);
	}

	@Test
	public void companyLettersListOnlyCompaniesAndALongPressDeletesOne() {
		Backend.User company = sender("星河HR", "1");
		backend.sendLetter(company, user, "欢迎来面试");
		backend.sendLetter(sender("老同学", "0"), user, "好久不见");

		LetterSelvoliaCompanyActivity page = Robolectric.buildActivity(LetterSelvoliaCompanyActivity.class,
				new Intent().putExtra("topindex", 1)).setup().get();
		CustomListView list = page.listView;
		NativeHost.runUntil(() -> page.messages.size() == 1);
		assertEquals("企业私信", text(page.getSupportActionBar().getCustomView(), R.id.tv_menu_title));
		assertEquals("星河HR", text(row(list, 0), R.id.tv_letter_name));
		assertEquals("欢迎来面试", text(row(list, 0), R.id.tv_letter_message));

		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// the list shows what is stored again 300 ms after the delete
		NativeHost.runUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return page.messages.isEmpty() && page.emptyView.getVisibility() == View.VISIBLE;
		});
		assertEquals(String.valueOf(company.id), backend.lastRequest("/a/t/msg/delete.json").fields.get("otherId"));
		assertEquals("暂无企业私信", page.emptyView.getText().toString());
	}

	@Test
	public void aLetterOpensItsConversationWhereAReplyIsSent() {
		Backend.User hunter = sender("猎头李", "2");
		backend.sendLetter(hunter, user, "有个职位适合你");
		LetterSelvoliaCompanyActivity letters = Robolectric.buildActivity(LetterSelvoliaCompanyActivity.class,
				new Intent().putExtra("topindex", 2)).setup().get();
		CustomListView list = letters.listView;
		NativeHost.runUntil(() -> letters.messages.size() == 1);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent opened = shadowOf(letters).getNextStartedActivity();
		assertEquals(LetterDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("target_user_kind", -1));

		LetterDetailActivity page = Robolectric.buildActivity(LetterDetailActivity.class, opened).setup().get();
		NativeHost.runUntil(() -> page.messages.size() == 1);
		assertEquals("有个职位适合你", text(row(page.messageList, 0), R.id.home_item_desc));
		// a blank letter is not sent
		page.contentEdit.setText("  ");
		page.findViewById(R.id.btn_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(backend.lastRequest("/a/t/msg/send.json"));

		page.contentEdit.setText("谢谢，想了解一下");
		page.findViewById(R.id.btn_send).performClick();
		NativeHost.runUntil(() -> page.messages.size() == 2);
		assertEquals(String.valueOf(hunter.id), backend.lastRequest("/a/t/msg/send.json").fields.get("otherId"));
		assertEquals("谢谢，想了解一下", text(row(page.messageList, 1), R.id.home_item_desc));
	}

	@Test
	public void thePlacePickedInTheChatIsSentAsALocation() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		PrefsUtil.putBoolean(PrefsUtil.SHOW_MEDIA_APPS, true);
		Backend.User manager = sender("王经理", "0");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("managerUserId", (int) manager.id))
				.setup().get();
		GridView apps = chat.findViewById(R.id.gv_apps);
		for (int i = 0; i < apps.getAdapter().getCount(); i++) {
			if ("位置".equals(((AppBean) apps.getAdapter().getItem(i)).getFuncName())) {
				apps.performItemClick(null, i, 0);
			}
		}
		Intent opened = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(LocationPoiActivity.class.getName(), opened.getComponent().getClassName());

		LocationPoiActivity picker = Robolectric.buildActivity(LocationPoiActivity.class, opened).setup().get();
		NativeHost.runUntil(() -> picker.location != null);
		assertEquals("31.230400,121.473700", text(picker.getWindow().getDecorView(), R.id.tvShowLocation));
		picker.getSupportActionBar().getCustomView().findViewById(R.id.tv_menu).performClick();
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		shadowOf(chat).receiveResult(opened, Activity.RESULT_OK, picked);
		NativeHost.runUntil(() -> chat.getListView().getAdapter().getCount() == 1);
		assertEquals("[位置] 31.230400,121.473700", ((TextView) chat.getListView().getAdapter().getView(0, null, chat.getListView())).getText());
		// and it is sent, not only kept here
		NativeHost.runUntil(() -> ((EMMessage) chat.getListView().getAdapter().getItem(0)).status == EMMessage.Status.SUCCESS);
	}

	@Test
	public void theLocationPageShowsThePlaceItWasGiven() {
		LocationActivity page = Robolectric.buildActivity(LocationActivity.class, new Intent().putExtra("latitude", 39.9)
				.putExtra("longitude", 116.4).putExtra("address", "北京市东城区")).setup().get();
		NativeHost.runUntil(() -> text(page.getWindow().getDecorView(), R.id.tvShowLocation).length() > 0);
		assertEquals("北京市东城区", text(page.getWindow().getDecorView(), R.id.tvShowLocation));
	}

	@Test
	public void aChatOpenedByItsChatIdFetchesAndKeepsItsUser() {
		Backend.User friend = sender("老同学", "0");
		backend.addRecord(user, "friends", "userId", friend.id);
		Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", "em" + friend.id)).setup();
		NativeHost.runUntil(() -> ListViewUtils.getUserInfo("em" + friend.id) != null);
		assertEquals("老同学", ListViewUtils.getUserInfo("em" + friend.id).getName());
		assertEquals(2, ListViewUtils.getUserInfo("em" + friend.id).getRelation());
	}
}
