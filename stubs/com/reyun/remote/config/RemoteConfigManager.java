// Stand-in for the SolarEngine remote config SDK's RemoteConfigManager: serves the config from the defaults set, with a user or event property of the same name overriding a default.
package com.reyun.remote.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Defaults are a JSON array of items {"name": key, "value": value} ("key" is taken when "name" is
 * absent). There is no server: a key's value is its default, replaced by the event property of that
 * name if set, else by the user property of that name. Keys without a default are not served.
 * Async fetches answer on a worker thread, as a network fetch would.
 */
public class RemoteConfigManager {
    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    private JSONObject defaults = new JSONObject();
    private JSONObject userProperties = new JSONObject();
    private JSONObject eventProperties = new JSONObject();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setRemoteDefaultConfig(JSONArray items) {
        JSONObject parsed = new JSONObject();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String name = item.optString("name", item.optString("key", ""));
            if (!name.isEmpty() && item.has("value")) {
                try {
                    parsed.put(name, item.get("value"));
                } catch (JSONException ignored) {
                }
            }
        }
        defaults = parsed;
    }

    public synchronized void setRemoteConfigUserProperties(JSONObject properties) {
        userProperties = properties != null ? properties : new JSONObject();
    }

    public synchronized void setRemoteConfigEventProperties(JSONObject properties) {
        eventProperties = properties != null ? properties : new JSONObject();
    }

    /** The value served for key, or null when the key has no default. */
    public synchronized Object fastFetchRemoteConfig(String key) {
        if (key == null || !defaults.has(key)) {
            return null;
        }
        if (eventProperties.has(key)) {
            return eventProperties.opt(key);
        }
        if (userProperties.has(key)) {
            return userProperties.opt(key);
        }
        return defaults.opt(key);
    }

    /** Every served key with its value. */
    public synchronized JSONObject fastFetchRemoteConfig() {
        JSONObject all = new JSONObject();
        Iterator<String> keys = defaults.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                all.put(key, fastFetchRemoteConfig(key));
            } catch (JSONException ignored) {
            }
        }
        return all;
    }

    public void asyncFetchRemoteConfig(final String key, final OnRemoteConfigReceivedData callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(fastFetchRemoteConfig(key));
            }
        }, "se-remote-config").start();
    }

    public void asyncFetchRemoteConfig(final OnRemoteConfigReceivedGenericsData<JSONObject> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(fastFetchRemoteConfig());
            }
        }, "se-remote-config").start();
    }

    public synchronized JSONObject getUserProperties() {
        return userProperties;
    }

    public synchronized JSONObject getEventProperties() {
        return eventProperties;
    }
}
