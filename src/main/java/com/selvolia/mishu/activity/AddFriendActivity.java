/*
 * Lets the user send a friend request to the user named by the userId extra. onCreate builds a
 * default greeting from the stored company, title and name, or from a cached profile JSON, and
 * shows it as the message hint; updateCount keeps a 70-unit counter and the submit button in step
 * with the text. Each onResume posts to the make-friend-entry endpoint, and EntryResponseListener
 * stores the relation, may swap the editor for a permission notice, and fills the common-friends
 * list. Submitting posts the typed text, or the hint when the box is empty, to the add endpoint.
 * On success the relation becomes request-sent and is handed back as result code 20 and as a
 * FriendRelationEvent, as the action-bar back button and the back key also do.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.event.EventBus;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.selvolia.mishu.util.Logger;
import com.calrero.swift.util.TextUtil;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.ConnectionAdapter;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.event.FriendRelationEvent;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.model.Letter;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.LogUtil;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 申请加为好友
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

    TextView hiddenTip;
    private TextView permissionText;
    LinearLayout permissionLayout;
    private RelativeLayout editLayout;
    RelativeLayout emptyLayout;
    private Button submitButton;
    EditText messageEdit;
    TextView commText;
    LinearLayout addLayout;
    private ImageView selectIcon;
    private TextView countText;
    int userId;
    String jobTitle;
    String companyName;
    String userName;
    /**
     * Relation with the target user: 0 until the entry reply supplies one, set to the request-sent
     * value after a successful send, and returned with result code 20 on the exits that set a
     * result.
     */
    int relation;
    /**
     * Stays null when neither stored profile yields a greeting; updateCount empties it once the
     * box is found empty on its third or later call.
     */
    private String greeting;
    private int pendingState = 0;
    private boolean hasPending = false;
    /**
     * Backing list handed to the adapter; each entry reply clears and refills it in place.
     */
    List<ConnectionBaseDto> connections = new ArrayList<>();
    private ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
    /**
     * Number of updateCount calls so far; an empty box clears the greeting and hint only from the
     * third call on.
     */
    private int refreshCount = 0;
    /**
     * Forced to "" when the extra is absent, so the add request always carries a string for
     * sourceTracecode.
     */
    private String sourceCode = "";
    /**
     * Flipped by taps on the add_ll row and sent as isMyColleague.
     */
    boolean isColleague = false;
    ConnectionAdapter adapter;
    PullToRefreshListView listView;
    Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.add_fri_act);
        super.onCreate(savedInstanceState);
        DensityUtil.adaptViews(findViewById(R.id.root_view), this);
        gson = new Gson();
        // -1 when the caller passes no userId.
        userId = getIntent().getIntExtra("userId", -1);
        jobTitle = getIntent().getStringExtra("jobTitle");
        companyName = getIntent().getStringExtra("companyName");
        userName = getIntent().getStringExtra("userName");
        sourceCode = getIntent().getStringExtra("sourceTracecode");
        if (TextUtils.isEmpty(sourceCode)) {
            sourceCode = "";
        }
        adapter = new ConnectionAdapter(this);
        // A saved name selects the stored-keys greeting; otherwise the cached profile for the
        // current user id is parsed, and a parse failure is only logged, leaving the greeting
        // null.
        if (TextUtils.isEmpty(PrefsUtil.getString(PrefsUtil.KEY_NAME, ""))) {
            String userInfo = PrefsUtil.getString("my_fragment_info_" + ActionBarHelper.getUserId(), "");
            if (!TextUtils.isEmpty(userInfo)) {
                try {
                    Letter letter = Letter.fromJson(NBSJSONObjectInstrumentation.init(userInfo));
                    if (letter != null) {
                        // Parts are joined with no separators, e.g. company A, title B and name C
                        // give 您好，我是ABC，希望加您为好友。
                        greeting = "您好，我是" + letter.getCompany() + letter.getTitle() + (letter.getName()) + "，希望加您为好友。";
                    }
                } catch (Exception e) {
                    Logger.error("Exception:" + e.getMessage());
                }
            }
        } else {
            greeting = "您好，我是" + PrefsUtil.getString(PrefsUtil.KEY_COMPANY, "") + PrefsUtil.getString(PrefsUtil.KEY_TITLE, "")
                    + PrefsUtil.getString(PrefsUtil.KEY_NAME, "") + "，希望加您为好友。";
        }
        // initViews reads greeting for the hint and counter, so it must follow the greeting code;
        // handleEntryStatus needs the layouts that initViews looks up.
        initViews();
        // Applies the caller's privacy code right away; the entry reply applies the server's code
        // again later.
        handleEntryStatus(getIntent().getStringExtra("makeFriendPrivacy"));
    }

    @Override
    protected void onResume() {
        // The action bar is set up and the entry requested on every resume, so coming back from a
        // profile page reloads the relation and common friends.
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "加朋友", true, false,
                R.layout.activity_actionbar_none);
        ImageButton back = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back);
        back.setOnClickListener(this);
        requestFriendEntry();
        super.onResume();
    }


    private void initViews() {
        hiddenTip = (TextView) findViewById(R.id.yinjiantv);
        permissionText = (TextView) findViewById(R.id.quanxian);
        permissionLayout = (LinearLayout) findViewById(R.id.quanxian_rl);
        editLayout = (RelativeLayout) findViewById(R.id.edit_rl);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_rl);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        messageEdit = (EditText) findViewById(R.id.message);
        commText = (TextView) findViewById(R.id.comm_tv);
        addLayout = (LinearLayout) findViewById(R.id.add_ll);
        addLayout.setOnClickListener(this);
        selectIcon = (ImageView) findViewById(R.id.select_iv);
        // The greeting is only a hint, so the box stays empty until tapped, and both submit paths
        // fall back to the hint text.
        messageEdit.setHint(greeting);
        messageEdit.setSelection(messageEdit.length());
        countText = (TextView) findViewById(R.id.textcount);
        countText.setText(countChars(greeting) + "/70");
        // First updateCount call: the box is empty, so the counter and the submit button follow
        // the greeting's length.
        updateCount();

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        emptyLayout.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        // Clicks are taken from the inner ListView; the mode below disables pull-to-refresh, so
        // the list changes only through entry replies.
        listView.getRefreshableView().setOnItemClickListener(new ItemClickListener(this));
        messageEdit.setOnClickListener(this);
        messageEdit.addTextChangedListener(new GreetingTextWatcher(this));
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        BitmapUtil.bindListView(listView);
    }

    /**
     * ASCII 字符计半个字，其他字符计一个字，结果四舍五入
     */
    private long countChars(CharSequence msg) {
        if (TextUtils.isEmpty(msg))
            return 0;
        // Each UTF-16 char from 1 to 126 adds 0.5 and every other char adds 1, so a character
        // outside the BMP adds 2; Math.round rounds halves up, so "ab" is 1, "abc" is 2 (1.5) and
        // "你好a" is 3 (2.5). Null or empty text counts 0.
        double countZh = 0;
        for (int i = 0; i < msg.length(); i++) {
            char c = msg.charAt(i);
            if (c > 0 && c < 127) {
                countZh = countZh + 0.5;
            } else {
                countZh = countZh + 1;
            }
        }
        long raw = Math.round(countZh);
        return raw;
    }

    /**
     * Measures the text that would be sent, the typed text or the greeting while the box is empty.
     * Above 70 the counter shows only the excess, e.g. 75 units give "-5/70" with "-5" in red, and
     * submit is made unclickable with the grey background; at 70 or below it shows "n/70" and
     * submit is enabled again.
     */
    final void updateCount() {
        refreshCount++;
        if (countChars(messageEdit.getText()) == 0) {
            // From the third call on, an empty box clears the greeting and hint, so there is no
            // fallback text left and the counter reads 0/70.
            if (refreshCount > 2) {
                greeting = "";
                messageEdit.setHint("");
            }
            if (countChars(greeting) > 70) {
                String s = "" + countChars(greeting);
                String sb = s + "/70";
                String s1 = "-" + (countChars(greeting) - 70);
                String sx = s1 + "/70";
                SpannableStringBuilder ss = new SpannableStringBuilder(sx);
                ss.setSpan(redSpan, 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                countText.setText(ss);
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(R.drawable.unclickable);
            } else {
                countText.setText(countChars(greeting) + "/70");
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.btn_bg_selector);
            }
        } else {
            String s = "" + countChars(messageEdit.getText());
            String sb = s + "/70";
            if (countChars(messageEdit.getText()) > 70) {
                String s1 = "-" + (countChars(messageEdit.getText()) - 70);
                String sx = s1 + "/70";
                SpannableStringBuilder ss = new SpannableStringBuilder(sx);
                ss.setSpan(redSpan, 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                countText.setText(ss);
                submitButton.setClickable(false);
                submitButton.setBackgroundResource(R.drawable.unclickable);
            } else {
                countText.setText(sb);
                submitButton.setClickable(true);
                submitButton.setBackgroundResource(R.drawable.btn_bg_selector);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes with the exit animation but sets no result and posts no relation event, unlike
        // the back-key path in onKeyDown.
        finish();
        ActivityTransitionUtil.playExitAnimation(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        int id = view.getId();
        switch (id) {
            // Hands back userId and relation both as result code 20 for the caller and as an
            // EventBus event for other listeners.
            case R.id.ib_menu_back:
                Intent intent = new Intent();
                intent.putExtra("userId", userId);
                intent.putExtra("relation", relation);
                EventBus.getDefault().post(new FriendRelationEvent(userId, relation));
                setResult(20, intent);
                finish();
                ActivityTransitionUtil.playExitAnimation(this);
                break;
            case R.id.submit:
                EventTracker.track(this, "c", "C000000052");

                // Only the typed text is measured here; an empty box counts 0 and goes on to send
                // the hint.
                if (countChars(messageEdit.getText()) > 70) {
                    ToastUtil.show("字数超过限值，请修改后重新发送");
                } else {
                    String msg = messageEdit.getText().toString();
                    // An empty box sends the hint, which is the greeting unless updateCount has
                    // cleared it.
                    if (TextUtils.isEmpty(messageEdit.getText().toString()) && messageEdit.getHint() != null) {
                        msg = messageEdit.getHint().toString();
                    }

                    // A message with the placeholder company text 某公司 asks first; 坚持发送 sends
                    // anyway and 修改 puts focus back on the box.
                    if (msg.contains("某公司")) {
                        ToastUtil.showDialog(this,
                                "您的公司名称描述不清，建议修改后再发送。真实的个人信息，更容易获得好友接受。",
                                "坚持发送", "修改", new ConfirmSendListener(this), new CancelSendListener(this),
                                true);
                    } else {
                        sendAddFriend(userId, "0");
                    }
                }
                break;
            // Tapping an empty box turns the greeting into editable text; setText already triggers
            // the watcher, and the explicit updateCount counts once more.
            case R.id.message:
                if (TextUtils.isEmpty(messageEdit.getText())) {
                    messageEdit.setText(greeting);
                    messageEdit.setSelection(messageEdit.length());
                    updateCount();
                }
                break;
            case R.id.add_ll:
                if (isColleague) {
                    isColleague = false;
                } else {
                    isColleague = true;
                }
                selectIcon.setImageResource(isColleague ? R.drawable.candidate_selected
                        : R.drawable.candidate_no_selected);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (20 == resultCode) {
            data.getExtras().getInt("userId");
            data.getExtras().getInt("relation");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null or empty codes count as 0, and only code 3 changes the page, hiding the editor and
     * showing the permission notice; no code shows the editor again. A non-numeric code makes
     * parseInt throw NumberFormatException.
     */
    private void handleEntryStatus(String raw) {
        String friendInfos = raw;
        if (TextUtils.isEmpty(friendInfos)) {
            friendInfos = "0";
        }
        LogUtil.debug("getUserData getData onResponse addFriendInfos :: " + friendInfos);
        switch (Integer.parseInt(friendInfos)) {
            case 3:
                editLayout.setVisibility(View.GONE);
                permissionLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Gives the same result and event as the action-bar back button, then still passes the key
        // on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("userId", userId);
            intent.putExtra("relation", relation);
            setResult(20, intent);
            EventBus.getDefault().post(new FriendRelationEvent(userId, relation));
            finish();
            ActivityTransitionUtil.playExitAnimation(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches relation, privacy code and common friends for userId; replies go to
     * EntryResponseListener, network failures to EntryErrorListener.
     */
    private void requestFriendEntry() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("otherId", userId);
        params.put("userKind", "0");
        ApiClient.post("/a/t/conn/make-friend-entry.json", params, new EntryResponseListener(this), new EntryErrorListener(this));
    }

    /**
     * The message is run through TextUtil.encode before sending; userId and userKind come from the
     * caller, while the trace code and colleague flag come from fields.
     */
    final void sendAddFriend(int userId, String userKind) {
        String msg = messageEdit.getText().toString();
        if (TextUtils.isEmpty(msg) && messageEdit != null && messageEdit.getHint() != null) {
            msg = messageEdit.getHint().toString();
        }
        LogUtil.info("addFriendExtInfo 0 msg :: " + msg);
        msg = TextUtil.encode(msg);
        LogUtil.info("addFriendExtInfo 1 msg :: " + msg);
        MobclickAgent.onEvent(mContext, "add_friends", mContext.getString(R.string.umeng_common_add_connection));
        HashMap<String, Object> params = new HashMap<>();
        params.put("otherId", userId);
        params.put("userKind", userKind);
        params.put("sourceTracecode", sourceCode);
        params.put("addFriendExtInfo", msg);
        params.put("isMyColleague", isColleague);
        ApiClient.post("/a/t/conn/add.json", params, new AddFriendSuccessListener(this, userId)
                , new InviteFailureListener(this)
        );
    }

    /** A tapped connection opens that person's home page. */
    static class ItemClickListener implements AdapterView.OnItemClickListener {
        private final AddFriendActivity activity;

        ItemClickListener(AddFriendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions whose item is not a ConnectionBaseDto are ignored.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof ConnectionBaseDto) {
                Intent intent = new Intent(activity, ManagerDetailActivity.class);
                intent.putExtra("userId", ((ConnectionBaseDto) item).userId);
                activity.startActivity(intent);
                ActivityTransitionUtil.applyEnterTransition(activity);
            }
        }
    }

    /** The counter follows the message as it is typed. */
    static class GreetingTextWatcher implements TextWatcher {
        private final AddFriendActivity activity;

        GreetingTextWatcher(AddFriendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires for every edit, including the setText calls made from onClick, and each call
            // also advances refreshCount.
            activity.updateCount();
        }
    }

    /** 坚持发送: the request goes out with the message as it is. */
    static class ConfirmSendListener implements View.OnClickListener {
        private final AddFriendActivity activity;

        ConfirmSendListener(AddFriendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.sendAddFriend(activity.userId, "0");
        }
    }

    /** 修改: back to the message, to correct it. */
    static class CancelSendListener implements View.OnClickListener {
        private final AddFriendActivity activity;

        CancelSendListener(AddFriendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.messageEdit.requestFocus();
        }
    }

    /**
     * The entry's reply: the relation with the user, whether they take requests (makeFriendPrivacy)
     * and the common friends who can introduce the user, which fill the list.
     */
    static class EntryResponseListener implements Response.Listener<JSONObject> {
        private final AddFriendActivity activity;

        EntryResponseListener(AddFriendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            JSONObject data = response.optJSONObject("data");
            // A nonzero status or missing data shows the server message and leaves the page
            // unchanged.
            if (response.optInt("status") != 0 || data == null) {
                ToastUtil.show(response.optString("msg"));
                return;
            }
            // Keeps the earlier relation when the reply has no relation field.
            activity.relation = data.optInt("relation", activity.relation);
            activity.handleEntryStatus(data.optString("makeFriendPrivacy"));
            // A missing commonFriends field parses as an empty list; the result replaces whatever
            // an earlier resume put in connections.
            List<ConnectionBaseDto> friends = activity.gson.fromJson(data.optString("commonFriends", "[]"),
                    new TypeToken<List<ConnectionBaseDto>>() {
                    }.getType());
            activity.connections.clear();
            activity.connections.addAll(friends);
            activity.adapter.setData(activity.connections);
            // E.g. two friends show 共同好友（2）.
            activity.commText.setText("共同好友（" + friends.size() + "）");
            // The tip shows only when there are friends, and the empty layout only when there are
            // none.
            activity.hiddenTip.setVisibility(friends.isEmpty() ? View.GONE : View.VISIBLE);
            activity.emptyLayout.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    static class EntryErrorListener implements Response.ErrorListener {
        private final AddFriendActivity activity;

        EntryErrorListener(AddFriendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Only the empty layout is shown; the list keeps whatever an earlier reply set.
            activity.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /** The request went out: the relation is now "applied", which the page hands back as it closes. */
    static class AddFriendSuccessListener implements Response.Listener<JSONObject> {
        private final AddFriendActivity activity;
        private final int userId;

        AddFriendSuccessListener(AddFriendActivity activity, int userId) {
            this.activity = activity;
            this.userId = userId;
        }

        @Override
        public void onResponse(JSONObject response) {
            // A refusal shows the server message and keeps the page open, so the user can send
            // again.
            if (response.optInt("status") != 0) {
                ToastUtil.show(response.optString("msg"));
                return;
            }
            activity.relation = ConnectionBaseDto.RELATION_HAS_SEND_REQUEST;
            ToastUtil.show("好友申请已发送");
            Intent intent = new Intent();
            intent.putExtra("userId", userId);
            intent.putExtra("relation", activity.relation);
            EventBus.getDefault().post(new FriendRelationEvent(userId, activity.relation));
            activity.setResult(20, intent);
            activity.finish();
            ActivityTransitionUtil.playExitAnimation(activity);
        }
    }

    static class InviteFailureListener implements Response.ErrorListener {
        InviteFailureListener(AddFriendActivity activity) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The page stays open with its message, so the user can try again.
            ToastUtil.show("发送失败，请稍后重试");
        }
    }
}
