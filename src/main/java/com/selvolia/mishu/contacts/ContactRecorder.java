package com.selvolia.mishu.contacts;

import android.app.Activity;

import com.selvolia.mishu.model.TxlUser;
import com.selvolia.mishu.util.ViewUtils;

import se.emilsjolander.sprinkles.ModelList;
import se.emilsjolander.sprinkles.Query;

import java.util.List;

/**
 * Keeps the phone's contacts in the app's database (table txluser), replacing those kept before.
 */
public class ContactRecorder {

	public static void record(final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<TxlUser> old = Query.all(TxlUser.class).get().asList();
				new ModelList<TxlUser>(old).deleteAll();
				for (TxlUser user : ViewUtils.readPhoneContacts(activity)) {
					user.save();
				}
			}
		}).start();
	}
}
