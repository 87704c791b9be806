/*
 * Shows one kind of private-message conversation, chosen by the "topindex" intent extra, from a
 * local Sprinkles table that is refilled from the server. onCreate wires the views and shows what
 * is stored; each onResume re-reads the store and requests page 0. A successful page 0 wipes the
 * stored rows of that kind, each page is saved, and refreshList rebuilds the list from the store.
 * A long press confirms a delete, the server is asked, and only on status 0 is the row removed
 * locally and the list re-read 300 ms later.
 */
package com.selvolia.mishu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.MessageAdapter;
import com.selvolia.mishu.model.LetterBean;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.result.LetterSelvoliaCompanyResult;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.DialogUtil;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.CustomListView;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import se.emilsjolander.sprinkles.ModelList;
import se.emilsjolander.sprinkles.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LetterSelvoliaCompanyActivity extends SherlockActivity implements View.OnClickListener {

    /**
     * Read from the intent in initData. It picks both the msgtype queried locally and the userKind
     * sent to the server: 3 becomes "000", any other value its decimal text, e.g. 2 becomes "2".
     */
    public int topIndex;
    private final int pageKind = 1;
    View connProgressView;
    TextView emptyView;
    RelativeLayout noNetEmptyLayout;
    private Button reloadButton;
    CustomListView listView;
    /**
     * Page last requested. 0 makes a successful response wipe the stored rows of this kind, and it
     * is the only page on which refreshList shows the empty state.
     */
    int currentPage;
    MessageAdapter adapter;
    LoadingDialog loadingDialog;
    /**
     * The adapter is built on this list in initData, and refreshList refills it. The long-press
     * handler takes its delete position from indexOf on this list.
     */
    List<LetterBean.PriMsg> messages = new ArrayList<LetterBean.PriMsg>();
    /**
     * Registered in initViews and unregistered in onDestroy, so initViews must run exactly once
     * per instance.
     */
    private Receiver receiver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_letter);
        ViewUtils.initRootView(findViewById(R.id.root_view), this);
        // initViews must come first because initData uses listView and refreshList uses the empty
        // views.
        initViews();
        initData();
    }


    private void initViews() {
        emptyView = (TextView) findViewById(R.id.empty);
        noNetEmptyLayout = (RelativeLayout) findViewById(R.id.nonetempty);
        connProgressView = findViewById(R.id.conn_progress_view);
        // Stays hidden until refreshList finds nothing stored on page 0; both network listeners
        // hide it again.
        connProgressView.setVisibility(View.GONE);
        reloadButton = (Button) findViewById(R.id.reload);
        reloadButton.setOnClickListener(this);
        listView = (CustomListView) findViewById(R.id.listview);
        // Each listener is a static nested class holding this activity and calling its
        // package-level methods.
        listView.setOnRefreshListener(new RefreshListener2(this));
        listView.setOnLoadListener(new LoadMoreListener2(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("NOTIFICATION_MESSAGE");
        filter.addAction("NOTIFICATION_COMPANY_MESSAGE");
        filter.addAction("NOTIFICATION_C_TO_C_MESSAGE_PUSH");
        registerReceiver(receiver, filter);
    }

    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered for message pushes, but received broadcasts are ignored.
        }
    }




    /**
     * id is the other user's id, sent as otherId. position is the index in messages taken when the
     * dialog opened; DeleteSuccessListener removes it only after the server answers with status 0.
     */
    final void deleteMessage(int id, int position) {
        MobclickAgent.onEvent(this, "new_page", getString(R.string.umeng_new_page_filter_delete));
        Logger.debug("TabLetter deleteMessage  otherId :: " + id);

        HashMap<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("otherId", id);

        String url = "/a/t/msg/delete.json";
        ApiClient.request(url, paraMap,
                new DeleteSuccessListener(this, position), new DeleteErrorListener(this));
    }




    public void initData() {
        // Defaults to 0 when the extra is absent.
        topIndex = getIntent().getIntExtra("topindex", 0);
        adapter = new MessageAdapter(this, R.layout.item_letter_company_list, messages);
        listView.setAdapter(adapter);
        // Shows stored rows at once, before any network answer.
        refreshList();
    }

    //添加执行完消息后回到页面更新数据
    @Override
    public void onResume() {
        super.onResume();
       // Runs on every resume, including the first one right after onCreate, so the first network
       // request is made here rather than in onCreate.
       refreshList();
        loadData(0);
        // Only kinds 1 and 2 set a titled action bar; other values leave it as it is.
        if (topIndex == 1) {
            ActionBarHelper.setup(this, getSupportActionBar(), "企业私信", true, false, R.layout.activity_actionbar_none);
        }else if(topIndex == 2){
            ActionBarHelper.setup(this, getSupportActionBar(), "猎头私信", true, false, R.layout.activity_actionbar_none);
        }

    }
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);

        switch (view.getId()) {
            case R.id.reload:
                // The reload button lives in the no-network layout and asks for the first page
                // again.
                loadData(0);
                break;
            default:
                break;
        }
    }

    private void refreshDelayed(int delay) {
        // The Handler binds to the calling thread's looper, and the runnable re-reads the store
        // after the delay.
        new Handler().postDelayed(new RefreshRunnable(this), delay);
    }

    private void deleteLocalMessages(String userKind) {
        // Deletes every stored row of the type in one ModelList call. Nothing is done when the
        // query returns none.
        List<LetterBean.PriMsg> list = queryMessages(userKind);
        if (!list.isEmpty()) {
            Logger.info("PositionFragment deleteDataBasePriMsg list :: " + list.size());
            new ModelList<LetterBean.PriMsg>(list).deleteAll();
        }
    }

    // Loads the locally stored private messages of the given message type.
    private List<LetterBean.PriMsg> queryMessages(String userKind) {
        // Matches the msgtype column as text, so the type must be the exact string used when the
        // rows were saved.
        List<LetterBean.PriMsg> fullmsgs = Query.many(
                LetterBean.PriMsg.class,
                "select * from primsg where msgtype = '" + userKind + "'"
        ).get().asList();
        return fullmsgs;
    }



    private void refreshList() {
        List<LetterBean.PriMsg> newsCount = null;
        // Same mapping as in loadData and LoadSuccessListener; e.g. topIndex 3 queries "000".
        newsCount = queryMessages(topIndex == 3 ? "000" : "" + topIndex);
        // Both indicators end whether or not anything changed.
        listView.finishRefresh();
        listView.finishLoadMore();
        messages.addAll(newsCount);
        // The adapter gets the stored rows, and messages is then cleared and refilled with the
        // same rows in the same order, so a list position matches an index in messages.
        adapter.setItems(newsCount);
        messages.clear();
        messages.addAll(newsCount);

        // An empty store counts as empty only on page 0.
        if (newsCount.isEmpty() && currentPage == 0) {
            Logger.debug("getJobDetail onResponse mTopIndex :: " + topIndex);
            if (topIndex == 0) {
                emptyView.setText("暂无好友私信");
            } else if (topIndex == 1) {
                emptyView.setText("暂无企业私信");
            } else if (topIndex == 2) {
                emptyView.setText("暂无猎头私信");
            } else if (topIndex == 3) {
                emptyView.setText("暂无私信");
            }
            // The dialog is created and shown only the first time; the network listeners dismiss
            // it but keep the field, so later empty results show just the text.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                connProgressView.setVisibility(View.VISIBLE);
            }
            emptyView.setVisibility(View.VISIBLE);
            noNetEmptyLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            noNetEmptyLayout.setVisibility(View.GONE);

        }

        // Load more is turned off here. LoadSuccessListener turns it back on after calling this
        // method, but only when the server reports more pages.
        listView.setCanLoadMore(false);

    }

    private void loadData(int page) {
        Logger.debug("pushmessage TabLetter getLetterData  qpage :: " + page);
        // Set before the request so the success listener knows which page it answers; a newer
        // request overwrites it.
        this.currentPage = page;
        emptyView.setVisibility(View.GONE);
        noNetEmptyLayout.setVisibility(View.GONE);
       if (currentPage == 1) {
            listView.setCanLoadMore(false);
        }
        if (page == 0) {
            // The refresh indicator is shown only for the first page.
            listView.showRefreshing();
        }

        HashMap<String, Object> paraMap = new HashMap<String, Object>();
        paraMap.put("currentPage", currentPage);
        paraMap.put("pageSize", 20);
        // Same type string as the local query, e.g. topIndex 1 sends "1".
        paraMap.put("userKind", topIndex == 3 ? "000" : "" + topIndex);

        Logger.debug("VolleyTools pushmessage TabLetter getLetterData  paraMap :: " + paraMap.toString());
        String url = "/a/t/msg/message-group-page.json";

        ApiClient.request(url, paraMap,
                new LoadSuccessListener(this), new LoadErrorListener(this));
    }


    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initViews.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and runs the exit step, and the event still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityUtils.afterFinish(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Pull to refresh: the first page again. */
    static class RefreshListener2 implements CustomListView.OnRefreshListener {
        private final LetterSelvoliaCompanyActivity activity;

        RefreshListener2(LetterSelvoliaCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            // Page 0 also makes the success listener replace the stored rows.
            activity.loadData(0);
        }
    }

    /** The next page. */
    static class LoadMoreListener2 implements CustomListView.OnLoadListener {
        private final LetterSelvoliaCompanyActivity activity;

        LoadMoreListener2(LetterSelvoliaCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadMore() {
            // e.g. with currentPage 0 this requests page 1.
            activity.loadData(activity.currentPage + 1);
        }
    }

    /** A conversation opens with the other side and its kind (0 friend, 1 company, 2 headhunter). */
    static class ItemClickListener implements AdapterView.OnItemClickListener {
        private final LetterSelvoliaCompanyActivity activity;

        ItemClickListener(LetterSelvoliaCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof LetterBean.PriMsg) {
                LetterBean.PriMsg letter = (LetterBean.PriMsg) item;
                Intent intent = new Intent(activity, LetterDetailActivity.class);
                intent.putExtra("letter", letter);
                // "1" gives 1, "2" gives 2, and anything else, including null, gives 0. Calling
                // equals on the literal avoids a null dereference.
                intent.putExtra("target_user_kind", "1".equals(letter.userKind) ? 1 : "2".equals(letter.userKind) ? 2 : 0);
                activity.startActivity(intent);
                ActivityUtils.startTransition(activity);
            }
        }
    }

    /** A long press asks whether to delete the conversation. */
    static class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private final LetterSelvoliaCompanyActivity activity;

        ItemLongClickListener(LetterSelvoliaCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final Object item = parent.getItemAtPosition(position);
            if (!(item instanceof LetterBean.PriMsg)) {
                return false;
            }
            // indexOf uses PriMsg equality and gives -1 when the item is not found;
            // DeleteSuccessListener's range check then skips the local removal.
            final int index = activity.messages.indexOf(item);
            DialogUtil.showConfirm(activity, "删除此私信？", "取消", "删除", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.deleteMessage(((LetterBean.PriMsg) item).userId, index);
                }
            }, true);
            // Returning true consumes the long press.
            return true;
        }
    }

    /** The server dropped the conversation: so does the list and the stored copy. */
    static class DeleteSuccessListener implements Response.Listener<JSONObject> {
        private final LetterSelvoliaCompanyActivity activity;
        private final int position;

        DeleteSuccessListener(LetterSelvoliaCompanyActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void onResponse(JSONObject response) {
            // A missing status reads as -1 and is treated as a failure, showing the server's msg.
            if (response.optInt("status", -1) != 0) {
                DialogUtil.show(activity, response.optString("msg"));
                return;
            }
            if (position >= 0 && position < activity.messages.size()) {
                // Removes the row from the list and deletes its stored copy, so the delayed
                // refresh does not bring it back.
                activity.messages.remove(position).delete();
            }
            activity.refreshDelayed(300);
        }
    }

    static class DeleteErrorListener implements Response.ErrorListener {
        private final LetterSelvoliaCompanyActivity activity;

        DeleteErrorListener(LetterSelvoliaCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The list and the store stay unchanged.
            DialogUtil.show(activity, "删除失败");
        }
    }

    /** Shows the stored conversations again. */
    static class RefreshRunnable implements Runnable {
        private final LetterSelvoliaCompanyActivity activity;

        RefreshRunnable(LetterSelvoliaCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Skips the refresh once the activity is finishing, since the delayed post can outlive
            // it.
            if (!activity.isFinishing()) {
                activity.refreshList();
            }
        }
    }

    /**
     * A page of conversations: the first one replaces the stored ones of this kind; the page is
     * stored and the list shows what is stored, with load more while the server has more.
     */
    static class LoadSuccessListener implements Response.Listener<LetterSelvoliaCompanyResult> {
        private final LetterSelvoliaCompanyActivity activity;

        LoadSuccessListener(LetterSelvoliaCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(LetterSelvoliaCompanyResult result) {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }
            activity.connProgressView.setVisibility(View.GONE);
            // On a failed check or no data, only the refresh indicator ends; the stored rows and
            // the load-more state stay as they were.
            if (!DensityUtil.checkResult(activity, result) || result.data == null) {
                activity.listView.finishRefresh();
                return;
            }
            // stored under the msgtype refreshList queries, as the request's userKind
            String type = activity.topIndex == 3 ? "000" : "" + activity.topIndex;
            // Only the first page wipes, so later pages add to the store.
            if (activity.currentPage == 0) {
                activity.deleteLocalMessages(type);
            }
            if (result.data.datas != null) {
                for (LetterBean.PriMsg letter : result.data.datas) {
                    // Overwrites msgtype so refreshList's query finds these rows.
                    letter.msgtype = type;
                    letter.save();
                }
            }
            activity.refreshList();
            // Must come after refreshList, which always turns load more off.
            activity.listView.setCanLoadMore(result.data.isHaveNext == 1);
        }
    }

    /** No answer: the no-network page with its reload button. */
    static class LoadErrorListener implements Response.ErrorListener {
        private final LetterSelvoliaCompanyActivity activity;

        LoadErrorListener(LetterSelvoliaCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }
            activity.connProgressView.setVisibility(View.GONE);
            // Only the refresh indicator ends here. The no-network layout then shows over the list
            // with its reload button.
            activity.listView.finishRefresh();
            activity.noNetEmptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
