/*
 * Lists colleagues the user may know and lets the user pick some to invite to certify a work
 * experience. onCreate copies topUserIds from the intent, builds the adapter with a callback that
 * keeps the select-all icon in step, and loads the list. ColleaguesLoadListener fills the list or,
 * when none are found, turns inviteMode on. The bottom button then either posts the checked user
 * ids through batchInvite, closing the page on success, or in inviteMode opens ContactsActivity to
 * invite friends instead.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.ColleagueSelectAdapter;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.JsonUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 邀请同事认证
 */
public class AddVFriActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;

    /**
     * Ids passed in by the caller under topUserIds and sent as they are with the colleague
     * request; the list stays empty when the extra is absent.
     */
    private List<Integer> topUserIds = new ArrayList<Integer>();

    LinearLayout selectAllLayout;
    ImageView selectIcon;

    Button addButton;

    ColleagueSelectAdapter adapter;
    TextView emptyText;

    /**
     * Flipped by toggleSelectAll and overwritten by the adapter callback, so the next toggle
     * starts from the current state.
     */
    boolean allSelected = false;

    /**
     * Turned on when the colleague list comes back empty or refused; it switches the bottom button
     * to opening contacts.
     */
    boolean inviteMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_v_act);

        if (getIntent().getIntArrayExtra("topUserIds") != null) {
            int[] array = getIntent().getIntArrayExtra("topUserIds");
            if (array != null && array.length > 0) {
                for (int i = 0; i < array.length; i++) {
                    topUserIds.add(array[i]);
                }
            }
            Logger.debug("topUserIds :: " + topUserIds.toString());
        }
        // The callback copies whatever flag the adapter passes into allSelected and the select-all
        // icon.
        adapter = new ColleagueSelectAdapter(AddVFriActivity.this, new SelectChangeListener() {
            public void onSelectChanged(boolean selectall) {
                allSelected = selectall;
                selectIcon.setImageResource(selectall ? R.drawable.candidate_selected : R.drawable.candidate_no_selected);
            }
        });
        // Must run before setAdapter, since initViews is what assigns listView.
        initViews();
        listView.setAdapter(adapter);
        ActionBarHelper.setupActionBar(AddVFriActivity.this, getSupportActionBar(), "选择你可能认识的同事", true, false,
                R.layout.activity_actionbar_none);
        ViewUtils.initRootView(findViewById(R.id.root_view), this);

        // The request goes out at once; the list stays empty until ColleaguesLoadListener fills
        // it.
        loadRecommendations();
    }

    /**
     * 加载同事列表
     */
    private void loadRecommendations() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("topUserIds", topUserIds);
        ApiClient.post("/a/t/conn/may-your-colleagues.json", params,
                new ColleaguesLoadListener(this),
                new ColleaguesLoadErrorListener(this));
    }

    /**
     * 发送认证邀请
     */
    private void batchInvite() {
        if (adapter != null) {
            List<ConnectionBaseDto> dtos = adapter.getCheckedFriends();
            // Nothing checked gives a toast and sends no request.
            if (dtos == null || dtos.isEmpty()) {
                ToastUtils.show("请选择同事帮您认证");
                return;
            }

            List<Integer> userIds = new ArrayList<Integer>();
            int size = dtos.size();
            // Only the user ids of the checked rows are sent, in the order getCheckedFriends
            // returns them.
            for (int i = 0; i < size; i++) {

                userIds.add(dtos.get(i).userId);
            }
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("inviteUserIds", userIds);
            ApiClient.post("/a/t/sns/work-exp-certify/batch-invite.json", params,
                    new BatchInviteListener(this),
                    new BatchInviteErrorListener(this));
        }

    }

    private void initViews() {
        this.addButton = (Button) findViewById(R.id.btn_add_v);
        this.addButton.setOnClickListener(this);
        this.selectAllLayout = (LinearLayout) findViewById(R.id.ll);
        // Select-all stays hidden until colleagues arrive; the empty text likewise stays hidden
        // until a load finds none or fails.
        this.selectAllLayout.setVisibility(View.GONE);
        this.listView = (ListView) findViewById(R.id.listview);
        selectIcon = (ImageView) findViewById(R.id.select_iv);
        emptyText = (TextView) findViewById(R.id.empty_tv);
        emptyText.setVisibility(View.GONE);
        this.selectAllLayout.setOnClickListener(this);
        this.selectIcon.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the page with the exit animation, and the key still goes on to the
            // default handling.
            finish();
            ActivityUtils.applyExitAnimation(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ll:
            case R.id.select_iv:
                toggleSelectAll();
                break;
            case R.id.btn_add_v:
                // Which action the button takes depends on how the colleague load came out.
                if (inviteMode) {//邀请同事认证
                    EventTracker.track(this, "c", "C000000298");
                    Intent intent = new Intent();
                    intent.setClass(AddVFriActivity.this, ContactsActivity.class);
                    intent.putExtra("from_type", 5);
                    openActivity(intent);

                } else {
                    EventTracker.track(this, "c", "C000000297");
                    batchInvite();
                }
                Logger.debug("AddVFriActivity adapter.getCheckFris().size  :: " + adapter.getCheckedFriends().size());
                break;

            default:
                break;
        }
    }

    /**
     * 全选和全不选
     */
    final void toggleSelectAll() {
        // Flips the flag, then mirrors it in the adapter and the icon. From false, a tap selects
        // every row and shows the selected icon; a second tap unselects all.
        if (allSelected) {
            allSelected = false;
        } else {
            allSelected = true;
        }
        if (adapter != null) {
            if (allSelected) {
                adapter.selectAll();

            } else {
                adapter.unselectAll();
            }
        }
        selectIcon.setImageResource(allSelected ? R.drawable.candidate_selected : R.drawable.candidate_no_selected);
    }

    @Override
    public String getTraceCode() {
        return "P000000213";
    }

    /**
     * Handed to ColleagueSelectAdapter; the implementation in onCreate copies the flag it receives
     * into allSelected and the icon.
     */
    public static interface SelectChangeListener {
        public void onSelectChanged(boolean selectall);
    }


    /**
     * The colleagues (data) fill the list with select-all shown; none turns the button into an
     * invitation of friends instead.
     */
    static class ColleaguesLoadListener implements Response.Listener<JSONObject> {
        private final AddVFriActivity activity;

        ColleaguesLoadListener(AddVFriActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // A non-zero status counts as no data, so a refused request also ends in invite mode.
            List<ConnectionBaseDto> colleagues = response.optInt("status") != 0 ? null
                    : JsonUtils.parseList(response.optString("data"), ConnectionBaseDto.class);
            if (colleagues == null || colleagues.isEmpty()) {
                // With no colleagues the button text changes, and its click opens contacts instead
                // of calling batchInvite.
                activity.inviteMode = true;
                activity.emptyText.setVisibility(View.VISIBLE);
                activity.addButton.setText("邀请好友帮我认证");
                return;
            }
            activity.selectAllLayout.setVisibility(View.VISIBLE);
            activity.adapter.setData(colleagues);
        }
    }

    static class ColleaguesLoadErrorListener implements Response.ErrorListener {
        private final AddVFriActivity activity;

        ColleaguesLoadErrorListener(AddVFriActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Unlike an empty result, a failed load leaves inviteMode off, so the button keeps
            // calling batchInvite.
            activity.emptyText.setVisibility(View.VISIBLE);
            ToastUtils.show("加载失败，请稍后重试");
        }
    }

    /** The invitations went out: the page closes. */
    static class BatchInviteListener implements Response.Listener<JSONObject> {
        private final AddVFriActivity activity;

        BatchInviteListener(AddVFriActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // A refused invite shows the server's msg and keeps the page open.
            if (response.optInt("status") != 0) {
                ToastUtils.show(response.optString("msg"));
                return;
            }
            ToastUtils.show("邀请已发送");
            activity.finish();
            ActivityUtils.applyExitAnimation(activity);
        }
    }

    static class BatchInviteErrorListener implements Response.ErrorListener {
        BatchInviteErrorListener(AddVFriActivity activity) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Only a toast is shown; the page stays open so the user can try again.
            ToastUtils.show("邀请发送失败，请稍后重试");
        }
    }
}
