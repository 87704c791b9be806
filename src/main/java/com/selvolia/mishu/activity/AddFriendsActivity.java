/*
 * Searches people by keyword and lists them in a pull-to-refresh list with paging, plus voice
 * input and a shortcut to contact-book friends. onResume installs the search box, search button
 * and clear/voice icons in the action bar. The keyboard search action, the search button, the
 * submit button and a voice result all go through doSearch. doSearch clears the rows, resets
 * currentPage and puts the list into refreshing, whose listener calls loadSearchResults.
 * loadSearchResults posts keyword, page and size, and SearchSuccessListener fills or extends the
 * adapter and advances currentPage; reaching the last row loads the next page, guarded by
 * isLoading. Opening the voice popup cancels any running search.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.CommonFriendsAdapter;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LPTextView;
import com.selvolia.mishu.widget.LoadingDialog;
import com.selvolia.mishu.widget.VoiceInputDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 搜索首页 列表是搜索结果
 */
public class AddFriendsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the action bar's custom view rather than this activity's layout, and looked up
     * again on each onResume; it stays null until the first resume.
     */
    EditText keywordEdit;
    private RelativeLayout listLayout;

    PullToRefreshListView listView;
    protected LPTextView voiceHintView;
    protected LPTextView searchHintView;
    LPTextView emptyView;
    private LPTextView msgView;

    //无网络提示的布局
    RelativeLayout noNetLayout;
    LinearLayout contactsButton;
    Button submitButton;
    ImageView clearIcon;
    ImageView voiceIcon;

    public LoadingDialog loadingDialog;

    Gson requestHelper;

    CommonFriendsAdapter adapter;
    /**
     * Kept so that showVoicePopup can cancel a search still in flight.
     */
    private Request<String> searchRequest;

    /**
     * The last searched text. The text watcher empties it when the box is cleared, and onResume
     * puts it back into the box.
     */
    private String keyword;

    /**
     * Page number asked for by the next request. New searches and pulls reset it to 0, and only a
     * successful response increases it.
     */
    int currentPage = 0;

    /**
     * Set only by the last-row listener and cleared by every response, error or cancel; pull
     * refreshes leave it alone.
     */
    boolean isLoading = false;

    private VoiceInputDialog voicePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        ViewUtils.initRootView(findViewById(R.id.root_view), this);
        this.loadingDialog = new LoadingDialog(this.mContext);
        this.requestHelper = new Gson();
        initViews();
    }

    @Override
    protected void onResume() {

        // The action bar is rebuilt on every resume, so the views and listeners below are looked
        // up and attached again each time.
        ActionBarHelper.setupActionBar(mContext, ((BaseActivity) mContext).getSupportActionBar(), "", true, false, R.layout.title_search_layout);
        ImageView backBtn = (ImageView) ((BaseActivity) mContext).getSupportActionBar().getCustomView().findViewById(R.id.rightimg);
        backBtn.setVisibility(View.GONE);
        this.keywordEdit = (EditText) ((BaseActivity) mContext).getSupportActionBar().getCustomView().findViewById(R.id.keyword);
        keywordEdit.setHint("请输入姓名/公司/职位或学校");
        if (!TextUtils.isEmpty(keyword)) {
            keywordEdit.setText(keyword);
        }
        keywordEdit.setVisibility(View.VISIBLE);

        // The soft keyboard request is deferred by 300 ms rather than made while the action bar
        // view is still being set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) keywordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(keywordEdit, 0);
            }
        }, 300);

        TextView search = (TextView) ((BaseActivity) mContext).getSupportActionBar().getCustomView().findViewById(R.id.search);
        ((BaseActivity) mContext).getSupportActionBar().getCustomView().findViewById(R.id.voice).setVisibility(View.GONE);
        this.clearIcon = (ImageView) ((BaseActivity) mContext).getSupportActionBar().getCustomView().findViewById(R.id.clear);
        this.voiceIcon = (ImageView) ((BaseActivity) mContext).getSupportActionBar().getCustomView().findViewById(R.id.voice);
        // Voice shows and clear hides to start with; the watcher added below swaps them on each
        // later edit.
        clearIcon.setVisibility(View.GONE);
        voiceIcon.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);
        this.clearIcon.setOnClickListener(this);
        this.voiceIcon.setOnClickListener(this);

        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        this.keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions fall through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }

        });
        this.keywordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box also empties keyword, so loadSearchResults then sends an empty
                // keyword rather than the old one.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    clearIcon.setVisibility(View.VISIBLE);
                    voiceIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                    voiceIcon.setVisibility(View.VISIBLE);
                    keyword = "";
                }
            }
        });
        super.onResume();
    }

    private void initViews() {
        this.contactsButton = (LinearLayout) findViewById(R.id.txlbtn);
        this.contactsButton.setOnClickListener(this);
        this.submitButton = (Button) findViewById(R.id.submit);
        this.submitButton.setOnClickListener(this);

        this.listView = (PullToRefreshListView) findViewById(R.id.listview);
        this.listView.setVisibility(View.GONE);

        this.emptyView = (LPTextView) findViewById(R.id.empty);
        this.msgView = (LPTextView) findViewById(R.id.msg);
        this.noNetLayout = (RelativeLayout) findViewById(R.id.nonetempty);
        this.listLayout = (RelativeLayout) findViewById(R.id.list_rlview);

        findViewById(R.id.reload).setOnClickListener(this);

        adapter = new CommonFriendsAdapter(mContext, 2014);
        adapter.setShowOperation(true);
        adapter.setCheckable(false);
        adapter.setTraceCode("C000000046");
        this.listView.setAdapter(adapter);
        // Mode BOTH lets the list be pulled from either end. Both pulls reach the same refresh
        // listener, which restarts from page 0.
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewUtils.initListView(listView);
        initRefreshListeners();
        this.listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
    }

    private void initRefreshListeners() {
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Every refresh, whether from doSearch, the reload button or a pull, starts again
                // at page 0.
                currentPage = 0;
                loadSearchResults();
            }

        });

        this.listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Blocks a second next-page request while one is running; the response or error
                // listener clears the flag.
                if (!isLoading) {
                    isLoading = true;
                    loadSearchResults();
                }

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {

                    case SCROLL_STATE_FLING:

                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        ListViewUtils.hideKeyboard(AddFriendsActivity.this);
                        break;
                    case SCROLL_STATE_IDLE:
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public String getTraceCode() {
        return "P000000076";
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden from a posted task, which runs on the main thread after this
        // method has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ListViewUtils.hideKeyboard(AddFriendsActivity.this);
            }
        });

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.reload:
                // Retry from the no-network panel: back to page 0, and the list refreshes, which
                // sends the search again through the refresh listener.
                this.currentPage = 0;
                this.listView.setRefreshing(false);
                break;
            case R.id.clear:
                // Clearing the text also fires the watcher, which empties keyword and swaps the
                // clear icon back to voice.
                this.listView.setVisibility(View.GONE);
                this.contactsButton.setVisibility(View.GONE);
                this.keywordEdit.setText("");
                this.emptyView.setVisibility(View.GONE);
                break;
            case R.id.voice:
                showVoicePopup(mContext);

                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
                // Typing is blocked while the voice popup is open. Closing the popup, by a voice
                // result or otherwise, enables the box again.
                keywordEdit.setEnabled(false);
                break;
            case R.id.submit:
                doSearch();
                break;
            case R.id.txlbtn:
                MobclickAgent.onEvent(this, "addf_page", getString(R.string.umeng_add_friends_search_contacts));
                Intent intent = new Intent();
                // Contacts not uploaded yet (state NO) go to the upload page first, tagged with
                // where they came from. Any other stored state, including none, opens the contact
                // friends list.
                if ("NO".equals(PrefsUtil.getString(PrefsUtil.CONTACTS_UPLOAD_STATE, ""))) {
                    intent.putExtra("from", "FindTxlFriendAct");
                    intent.setClass(mContext, UpLoadContentActivity.class);
                } else {
                    intent.setClass(mContext, FindTxlFriendActivity.class);
                }
                openActivity(intent);
                break;
            default:
                break;
        }
    }

    final void doSearch() {
        // An empty box only gets a toast; hideLoading is still called so no spinner is left
        // showing.
        if (TextUtils.isEmpty(keywordEdit.getText())) {
            ToastUtils.show("请输入查询关键字");
            loadingDialog.hideLoading();
        } else {
            keyword = keywordEdit.getText().toString();
            MobclickAgent.onEvent(this, "addf_page", getString(R.string.umeng_add_friends_search));
            ListViewUtils.hideKeyboard(AddFriendsActivity.this);
            // Rows are cleared before the request so results for an older keyword do not stay
            // visible while the new page 0 loads.
            adapter.setData(new ArrayList<>());//需要先清空adapter中的数据
            currentPage = 0;
            loadingDialog.showLoading();
            // No request is sent here directly; putting the list into refreshing leads to the
            // refresh listener, which calls loadSearchResults.
            this.listView.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result code 20 carries a userId and its new relation, which the adapter applies to the
        // matching row; data must then carry extras.
        if (20 == resultCode) {
            int userId = data.getExtras().getInt("userId");
            int relation = data.getExtras().getInt("relation");
            if (adapter != null) {
                adapter.updateRelation(userId, relation);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 搜索结果
     */
    final void loadSearchResults() {
        Logger.info("VoicePopWindow" + " AddFriendsActivity getData 开始");
        if (this.voiceHintView != null) {
            this.voiceHintView.setVisibility(View.GONE);
        }
        if (this.searchHintView != null) {
            searchHintView.setVisibility(View.GONE);
        }
        contactsButton.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Text in the box wins; an empty box leaves keyword as it is, and the text watcher has
        // already emptied it by then.
        if (!TextUtils.isEmpty(keywordEdit.getText())) {
            keyword = keywordEdit.getText().toString();
        }
        params.put("keyWord", keyword);
        params.put("currentPage", currentPage);
        emptyView.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        // Each page holds up to 100 people; currentPage counts pages, not rows.
        params.put("pageSize", 100);
        searchRequest = ApiClient.post("/a/t/sns/search.json", params,
                new SearchSuccessListener(this),
                new SearchErrorListener(this));
    }

    private void showVoicePopup(Context ctx) {
        MobclickAgent.onEvent(this, "addf_page", getString(R.string.umeng_add_friends_voice_click));
        // Created once and reused. Its onDismiss re-enables the keyword box that the voice click
        // disabled.
        if (voicePopup == null) {
            voicePopup = new VoiceInputDialog(ctx, new VoiceSearchListener(this)) {
                @Override
                public void onDismiss() {
                    super.onDismiss();
                    keywordEdit.setEnabled(true);
                }
            };
        }

        voicePopup.show(this.listLayout);
        listView.setVisibility(View.GONE);
        // A running search is cancelled here, and the spinner, the pull state and isLoading are
        // reset on this path instead of waiting for the cancelled request's listeners.
        if (searchRequest != null) {
            searchRequest.cancel();
            loadingDialog.hideLoading();
            listView.onRefreshComplete();
            isLoading = false;
        }
    }

    /**
     * A page of people found (data.results): page 0 replaces the rows, later pages add to them; no
     * rows at all shows the empty text.
     */
    static class SearchSuccessListener implements Response.Listener<JSONObject> {
        private final AddFriendsActivity activity;

        SearchSuccessListener(AddFriendsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Loading state is reset before anything else, so even a refused response leaves the
            // list usable for another pull or last-row load.
            activity.loadingDialog.hideLoading();
            activity.listView.onRefreshComplete();
            activity.isLoading = false;
            JSONObject data = response.optJSONObject("data");
            JSONArray results = data == null ? null : data.optJSONArray("results");
            // A non-zero status or a missing results array is handled like a network failure and
            // shows the retry panel.
            if (response.optInt("status") != 0 || results == null) {
                activity.noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            List<JSONObject> people = new ArrayList<JSONObject>();
            for (int i = 0; i < results.length(); i++) {
                people.add(results.optJSONObject(i));
            }
            // A first response with 30 people shows 30 rows and sets currentPage to 1; the next
            // last-row load then asks for page 1 and appends its rows.
            if (activity.currentPage == 0) {
                activity.adapter.setData(people);
            } else {
                activity.adapter.addData(people);
            }
            activity.currentPage++;
            activity.emptyView.setText("没有找到相关的人");
            // The empty text depends on all rows, not just this page, so an empty later page keeps
            // the earlier rows and no empty text.
            activity.emptyView.setVisibility(activity.adapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** A failed search shows the no-network panel, whose button searches again. */
    static class SearchErrorListener implements Response.ErrorListener {
        private final AddFriendsActivity activity;

        SearchErrorListener(AddFriendsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Same reset as on success, so pulls and last-row loads work again after a failure.
            activity.loadingDialog.hideLoading();
            activity.listView.onRefreshComplete();
            activity.isLoading = false;
            activity.noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    /** The words heard become the keyword and are searched for. */
    static class VoiceSearchListener implements VoiceInputDialog.OnResultListener {
        private final AddFriendsActivity activity;

        VoiceSearchListener(AddFriendsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(String text) {
            // Setting the text fires the watcher, and doSearch then reads the heard words back
            // from the box.
            activity.keywordEdit.setText(text);
            activity.doSearch();
        }
    }
}
