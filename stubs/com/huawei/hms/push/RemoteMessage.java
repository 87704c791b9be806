// Stand-in for the Huawei HMS push kit's RemoteMessage: a received message, its data string/map and its notification's intent URI.
package com.huawei.hms.push;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteMessage {
    private final String messageId;
    private final String data;
    private final Notification notification;
    private final long sentTime = System.currentTimeMillis();

    /** data: the message's JSON data string (or null); intentUri: the notification's click URI (null for a data message). */
    public RemoteMessage(String messageId, String data, String intentUri) {
        this.messageId = messageId;
        this.data = data;
        this.notification = intentUri == null ? null : new Notification(intentUri);
    }

    public String getData() {
        return data;
    }

    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        if (data == null || data.isEmpty()) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(data);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            // not a JSON object: no map
        }
        return map;
    }

    public String getFrom() {
        return null;
    }

    public String getTo() {
        return null;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getMessageType() {
        return null;
    }

    public int getTtl() {
        return 86400;
    }

    public String getToken() {
        return null;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String intentUri;

        Notification(String intentUri) {
            this.intentUri = intentUri;
        }

        public String getIntentUri() {
            return intentUri;
        }
    }
}
