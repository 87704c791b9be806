package com.selvolia.mishu.contacts;

import android.app.Activity;

import com.selvolia.mishu.model.TxlUser;
import com.selvolia.mishu.util.ViewUtils;

import java.util.List;

/**
 * Keeps the phone's contacts in the app's database (table txluser), replacing those kept before.
 */
public class ContactRecorder {

	public static void record(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<TxlUser> old = d.a.a.n.a(TxlUser.class).a().b();
				new d.a.a.l<TxlUser>(old).b();
				for (TxlUser user : ViewUtils.readPhoneContacts(activity)) {
					user.save();
				}
			}
		}).start();
	}
}
