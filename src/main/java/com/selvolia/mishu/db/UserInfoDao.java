package com.selvolia.mishu.db;

import com.selvolia.mishu.model.UserSimpleInfo;

import se.emilsjolander.sprinkles.Query;

import java.util.List;

/**
 * The chat users kept on the device (one row per user id, in the app's database).
 */
public class UserInfoDao {

	private static final UserInfoDao instance = new UserInfoDao();

	public static UserInfoDao getInstance() {
		return instance;
	}

	/** Keeps the user, in place of any row kept for the same user id. */
	public synchronized void save(UserSimpleInfo info) {
		for (UserSimpleInfo old : all()) {
			if (old.userId == info.userId) {
				old.delete();
			}
		}
		info.save();
	}

	public UserSimpleInfo findByUserId(long userId) {
		for (UserSimpleInfo info : all()) {
			if (info.userId == userId) {
				return info;
			}
		}
		return null;
	}

	public UserSimpleInfo findByEmId(String emId) {
		for (UserSimpleInfo info : all()) {
			if (emId != null && emId.equals(info.emId)) {
				return info;
			}
		}
		return null;
	}

	private List<UserSimpleInfo> all() {
		return Query.all(UserSimpleInfo.class).get().asList();
	}
}
