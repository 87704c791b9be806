package com.selvolia.mishu.cache;

import com.google.gson.Gson;
import com.selvolia.mishu.util.PrefsUtil;

import java.util.List;

/**
 * The interesting connections last fetched, kept as JSON under PrefsUtil.CONNECTION_CACHE.
 */
public class ConnectionCache {

	private static final ConnectionCache instance = new ConnectionCache();

	public static ConnectionCache getInstance() {
		return instance;
	}

	public void save(List<?> connections) {
		PrefsUtil.putString(PrefsUtil.CONNECTION_CACHE, new Gson().toJson(connections));
	}

	public void clear() {
		PrefsUtil.putString(PrefsUtil.CONNECTION_CACHE, "");
	}
}
