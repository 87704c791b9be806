/*
 * Searches people by keyword, with three views on one page: recent keywords while the box is
 * empty, live suggestions while typing, and paged full results after a submit. Typing runs through
 * SuggestWatcher to loadSuggest; a submit, a history tap, the more footer or reload sets page to 0
 * and starts the result list's refresh, whose pull listeners call search(). The suggestion list
 * and the result list show the same ConnectionAdapter, and suggestSeq, bumped by both kinds of
 * request, lets a late suggestion reply be dropped. Each successful search stores its keyword in a
 * history of at most three entries, and user status events update matching rows.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrero.swift.event.EventBus;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.calrero.swift.util.CollectionUtils;
import com.calrero.swift.util.TextUtil;
import com.google.gson.Gson;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.ConnectionAdapter;
import com.selvolia.mishu.event.UserStatusEvent;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.model.SearchHistory;
import com.selvolia.mishu.net.param.ConnectionsParam;
import com.selvolia.mishu.net.result.ConnectionResult;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.LogUtil;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.util.UiUtil;
import com.selvolia.mishu.widget.LPTextView;
import com.selvolia.mishu.widget.SearchResultLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFriendsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header and footer rows of the result list; search() hides both at the start of each request.
     */
    protected LPTextView headerView;
    protected LPTextView footerView;
    PullToRefreshListView refreshList;
    LPTextView emptyView;
    private LPTextView messageView;
    RelativeLayout noNetLayout;

    private RelativeLayout listLayout;
    private Button submitButton;
    LinearLayout contactsLayout;
    /**
     * 关键字
     */
    EditText keywordEdit;
    ImageView clearButton;
    LinearLayout resultContainer;
    private SearchResultLayout searchResultLayout;
    Gson gson;
    ConnectionAdapter adapter;
    private com.android.volley.Request<String> request;
    String keyword;
    /**
     * True when the page opened with a search_key; restoreKeyword consumes it on the first resume,
     * and it keeps the history panel hidden at start.
     */
    private boolean hasInitialKeyword;
    ListView suggestList;
    LPTextView moreView;
    /**
     * Per-user name, so each account keeps its own history; loadHistory uses it as both the
     * preferences file name and the key.
     */
    private String historyKey = "add_friend_history_list_" + ActionBarHelper.getUserId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_friend);
        super.onCreate(savedInstanceState);
        DensityUtil.setupRootView(findViewById(R.id.root_view), this);
        if (getIntent() != null) {
            // A keyword from the caller is searched right away instead of showing the history.
            keyword = getIntent().getStringExtra("search_key");//相对于直接进入的情况
            if (!TextUtils.isEmpty(keyword)) {
                hasInitialKeyword = true;
            }
        }
        gson = new Gson();
        // Views are built before registering for events, so onEventMainThread always finds an
        // adapter.
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // keywordEdit is only found in initActionBar, so it must run before restoreKeyword, which
        // writes into it.
        initActionBar();
        restoreKeyword();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so status events stop reaching a destroyed page.
        EventBus.getDefault().unregister(this);
    }

    private void restoreKeyword() {
        //相对于直接进入的情况
        try {
            // The flag is cleared first so only the first resume searches; later resumes keep the
            // shown results.
            if (hasInitialKeyword) {
                hasInitialKeyword = false;
            } else {
                return;
            }
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            keywordEdit.setText(keyword);
            keywordEdit.setSelection(keyword.length());
            // The box shows the raw keyword while the field holds the filtered one; search() reads
            // the box again when it is non-empty.
            keyword = TextUtil.filter(keyword);
            // Page 0 makes the response replace the rows instead of adding to them.
            page = 0;
            showLoadingView(1, "数据加载中");
            refreshList.setRefreshing(false);
        } catch (Exception e) {
        }
    }

    /**
     * An empty box hides the clear icon and gives the submit button the grey cancel look; any text
     * shows the icon and the white-on-colour look.
     */
    final void updateClearButton() {
        if (TextUtils.isEmpty(keywordEdit.getText())) {
            clearButton.setVisibility(View.GONE);
            submitButton.setBackgroundResource(R.drawable.cancel_bg_selector);
            submitButton.setTextColor(Color.BLACK);
        } else {
            submitButton.setBackgroundResource(R.drawable.btn_bg_selector);
            submitButton.setTextColor(Color.WHITE);
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        contactsLayout = (LinearLayout)
                findViewById(R.id.txlbtn);
        contactsLayout.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        refreshList = (PullToRefreshListView) findViewById(R.id.listview);
        refreshList.setVisibility(View.GONE);
        emptyView = (LPTextView) findViewById(R.id.empty);
        messageView = (LPTextView) findViewById(R.id.msg);
        noNetLayout = (RelativeLayout) findViewById(R.id.nonetempty);
        listLayout = (RelativeLayout) findViewById(R.id.list_rlview);
        findViewById(R.id.reload).setOnClickListener(this);
        adapter = new ConnectionAdapter(mContext, 2014);
        // Search mode and no selection: rows here open people rather than pick members.
        adapter.setSearchMode(true);
        adapter.setSelectable(false);
        adapter.setPageCode("C000000046");

        // BOTH enables pull-down, which reloads page 0, and pull-up, which asks for the next page.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        UiUtil.initRefreshView(refreshList);
        initRefreshListeners();

        headerView = new LPTextView(mContext);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerView.setTextColor(getResources().getColor(R.color.color_333333));
        int paddingH = DensityUtil.dip2px(mContext, 15);
        int paddingV = DensityUtil.dip2px(mContext,10);
        headerView.setPadding(paddingH, paddingV, paddingH, paddingV);
        refreshList.getRefreshableView().addHeaderView(headerView);

        footerView = new LPTextView(mContext);
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundColor(getResources().getColor(R.color.fff3bb));
        footerView.setTextColor(getResources().getColor(R.color.color_333333));
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerView.setPadding(paddingH, paddingV, paddingH, paddingV);
        footerView.setVisibility(View.GONE);
        refreshList.getRefreshableView().addFooterView(footerView);
        // The results show in the adapter the suggestion list shares; nothing set it on this list.
        refreshList.setAdapter(adapter);

        // The result list stays hidden until a search starts.
        refreshList.setVisibility(View.GONE);

        resultContainer = (LinearLayout) findViewById(R.id.ll_search_result);
        searchResultLayout = (SearchResultLayout) findViewById(R.id.search);
        searchResultLayout.setOnSearchResultListener(new SearchResultLayout.OnSearchResultListener() {
            @Override
            public void onDelete(SearchHistory history) {
                removeHistory(history);
            }

            @Override
            public void onSearch(SearchHistory history) {
                // A history tap fills the box, which also fires the suggestion watcher, then
                // searches from page 0.
                keyword = history.keyword;
                keywordEdit.setText(keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    keywordEdit.setSelection(keyword.length());
                }
                page = 0;
                showLoadingView(1, "数据加载中");
                refreshList.setRefreshing(false);
            }
        });
        // With an incoming keyword the page goes straight to results, so the history panel is
        // skipped.
        if (!hasInitialKeyword) {
            showHistory();
        }
        initSuggestList(paddingH, paddingV);
    }

    private void initActionBar() {
        ActionBarHelper.setupActionBar(mContext, ((BaseActivity) mContext).getSupportActionBar(),
                "", true, false, R.layout.title_search_layout);
        ((ImageView) ((BaseActivity) mContext).getSupportActionBar().getCustomView()
                .findViewById(R.id.rightimg)).setVisibility(View.GONE);
        keywordEdit = (EditText) ((BaseActivity) mContext).getSupportActionBar().getCustomView()
                .findViewById(R.id.keyword);
        keywordEdit.setHint("请输入姓名/公司/职位或学校");
        if (!TextUtils.isEmpty(keyword)) {
            keywordEdit.setText(keyword);
        }
        keywordEdit.setVisibility(View.VISIBLE);

        // The keyboard is raised 300 ms later, after the action bar view is in place.
        new Handler().postDelayed(new KeywordInputTask(this), 300);
        // Each edit of the box triggers a suggestion request or, when empty, the history panel.
        keywordEdit.addTextChangedListener(new SuggestWatcher());
        TextView submitTxtView = (TextView) ((BaseActivity) mContext)
                .getSupportActionBar().getCustomView().findViewById(R.id.search);
        clearButton = (ImageView)((BaseActivity) mContext)
                .getSupportActionBar().getCustomView().findViewById(R.id.clear);
        clearButton.setVisibility(View.GONE);
        submitTxtView.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(this);
        submitTxtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action submits like the search button and consumes the
                // event; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });

        // Sets the buttons for whatever text the box already holds, since the watcher only fires
        // on later edits.
        updateClearButton();
    }

    final void showHistory() {
        List<SearchHistory> user = getRecentHistory();
        // Null and empty history both hide the whole history container.
        if (user == null || user.isEmpty()) {
            resultContainer.setVisibility(View.GONE);
        } else {
            searchResultLayout.setData(user);
            resultContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set once the last row has been visible; pull-up loads the next page only when it is true.
     */
    boolean listIsBottom = false;

    private void initRefreshListeners() {
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                search();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With 100 or more rows, one full page of pageSize 100, pull-up only ends the
                // refresh animation.
                if (adapter.getCount() > 99) {
                    completeRefreshLater();
                    return;
                }
                // 不是底部直接返回，不加载数据
                if (!listIsBottom) {
                    completeRefreshLater();
                    return;
                }
                // The next page is asked for; SearchResponseListener adds its rows below the
                // existing ones.
                page++;
                search();
            }
        });

        refreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                listIsBottom = true;
            }
        });
    }

    private void completeRefreshLater() {
        // Posted so the refresh ends after the pull callback has returned rather than inside it.
        refreshList.post(new Runnable() {
            @Override
            public void run() {
                refreshList.onRefreshComplete();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The keyboard hide is queued first, then the normal back handling closes the page.
        new Handler().post(new BackPressTask(this));
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.clear:
                // Clearing hides the results and contacts entry; the emptied box then fires the
                // watcher, which shows the history.
                refreshList.setVisibility(View.GONE);
                contactsLayout.setVisibility(View.GONE);
                keywordEdit.setText("");
                emptyView.setVisibility(View.GONE);
                break;
            case R.id.submit:
                submitSearch();
                break;
            case R.id.txlbtn:
                // 通讯录添加
                MobclickAgent.onEvent(this, "addf_page",
                        getString(R.string.umeng_add_friends_search_contacts));
                Intent intent = new Intent();
                // When the stored contacts-upload flag is NO the user is sent to the upload page
                // first, marked as coming from the contacts finder.
                if ("NO".equals(PrefsUtil.getString(PrefsUtil.KEY_CONTACTS_UPLOAD, ""))) {
                    intent.putExtra("from", "FindTxlFriendAct");
                    intent.setClass(mContext, UpLoadContentActivity.class);
                } else {
                    intent.setClass(mContext, FindTxlFriendActivity.class);
                }
                openActivity(intent);
                break;
            case R.id.reload:
                // The retry on the no-network panel restarts from page 0 with the kept keyword.
                page = 0;
                refreshList.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    final void submitSearch() {
        // An empty box only shows a hint and drops any loading view; no request is made.
        if (TextUtils.isEmpty(keywordEdit.getText())) {
            ToastUtil.show("请输入查询关键字");
            hideLoadingView();
        } else {
            keyword = TextUtil.filter(keywordEdit.getText().toString());
            MobclickAgent.onEvent(this, "addf_page",
                    getString(R.string.umeng_add_friends_search));
            UiUtil.hideKeyboard(this);
            // After an earlier search the old rows are cleared first; since the adapter is shared,
            // this also clears any suggestions.
            if (hasSearched) {
                adapter.setData(new ArrayList<>());
            }
            page = 0;
            showLoadingView(1, "数据加载中");
            refreshList.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 carries a userId and relation, which update that person's row in place.
        if (20 == resultCode) {
            // data is used without a null check, so this result code must come with extras.
            int userId = data.getExtras().getInt("userId");
            int position = data.getExtras().getInt("relation");
            if (adapter != null) {
                adapter.updateRelation(userId, position);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    boolean hasSearched = false;
    int page = 0;
    int suggestSeq = 0;

    final void search() {
        LogUtil.debug("VoicePopWindow SearchFriendsActivity getData 开始");
        // Bumping the sequence makes any suggestion reply still in flight drop itself instead of
        // overwriting the results.
        suggestSeq++;
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        if (footerView != null) {
            footerView.setVisibility(View.GONE);
        }
        if (moreView != null) {
            moreView.setVisibility(View.GONE);
        }
        contactsLayout.setVisibility(View.GONE);
        refreshList.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<String, Object>();
        // The box text wins when present; an empty box falls back to the kept keyword, as after a
        // reload.
        if (!TextUtils.isEmpty(keywordEdit.getText())) {
            keyword = keywordEdit.getText().toString();
        }
        params.put("keyWord", keyword);
        params.put("currentPage", page);

        emptyView.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        // pageSize 100 is the same threshold the pull-up check uses to stop paging.
        params.put("pageSize", 100);
        request = ApiClient.request(
                "/a/t/sns/search.json",
                params,
                new SearchResponseListener(this),
                new SearchErrorListener(this));
    }

    private void initSuggestList(int paddingH, int paddingV) {
        suggestList = (ListView) findViewById(R.id.lv_search_suggest);
        moreView = new LPTextView(mContext);
        moreView.setGravity(Gravity.CENTER);
        moreView.setBackgroundColor(getResources().getColor(R.color.fff3bb));
        moreView.setTextColor(getResources().getColor(R.color.color_333333));
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        moreView.setPadding(paddingH, paddingV, paddingH, paddingV);
        moreView.setText("更多人脉");
        moreView.setVisibility(View.GONE);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more footer turns the typed text into a full search from page 0.
                keyword = keywordEdit.getText().toString();
                keywordEdit.setText(keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    keywordEdit.setSelection(keyword.length());
                }
                page = 0;
                showLoadingView(1, "数据加载中");
                refreshList.setRefreshing(false);
            }
        });
        // Touches on the suggestion list hide the keyboard.
        suggestList.setOnTouchListener(new SuggestTouchListener(this));
        suggestList.addFooterView(moreView);
        // Same adapter as the result list, so suggestions and results replace each other's rows.
        suggestList.setAdapter(adapter);
    }

    private class SuggestWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyWord = s.toString();
            // Every edit, including setText from a history tap, overwrites the keyword with the
            // raw text.
            keyword = keyWord;
            if (TextUtils.isEmpty(keyWord)) {
                refreshList.setVisibility(View.GONE);
                suggestList.setVisibility(View.GONE);
                showHistory();
            } else {
                emptyView.setVisibility(View.GONE);
                loadSuggest(keyWord);
            }
        }
    }

    private void loadSuggest(final String keyWord) {
        // Each request gets a new sequence number, which the listener built just below captures.
        suggestSeq++;
        ConnectionsParam param = new ConnectionsParam();
        // The filtered keyword is sent, while the listener keeps the raw text to compare with the
        // box.
        param.keyWord = TextUtil.filter(keyWord);
        new RequestBuilder<ConnectionResult>(this)
                .setListener(new SuggestResponseListener(this, keyWord), ConnectionResult.class)
                .setUrl(ApiConfig.BASE_URL + "/a/t/sns/search/sugguest.json")
                .setParam(param).with(this).execute();
    }

    // 读取历史记录
    private List<SearchHistory> loadHistory() {
        SharedPreferences sharedPre = getSharedPreferences(historyKey, 0);
        String jsonList = sharedPre.getString(historyKey, "");
        // An empty stored string makes Gson return null, which becomes an empty list below.
        List<SearchHistory> history = new Gson().fromJson(jsonList,
                new SearchHistoryListType(this).getType());
        if (history == null) {
            history = new ArrayList<>();
        }
        return history;
    }

    private void saveHistory(List<SearchHistory> history) {
        PrefsUtil.putList(historyKey, history);
    }

    /**
     * Moves the keyword to the newest end of a list capped at three. Example: stored [a,b,c] and
     * keyword d gives [b,c,d]; keyword b instead removes b and appends it, giving [a,c,b].
     */
    final void saveKeywordToHistory() {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.keyword = keyword;

        List<SearchHistory> list = loadHistory();
        if (!TextUtils.isEmpty(searchHistory.toString())) {
            // Removing a duplicate relies on SearchHistory's equality, so a repeated keyword moves
            // rather than appearing twice.
            if (list.contains(searchHistory)) {
                list.remove(searchHistory);
            }

            // Only exactly three entries drops the oldest, which sits at index 0.
            if (list.size() == 3) {
                list.remove(0);
            }

            list.add(searchHistory);
        }

        // The list is written back even when nothing was added.
        saveHistory(list);
    }

    private void removeHistory(SearchHistory history) {
        List<SearchHistory> list = loadHistory();
        if (list.contains(history)) {
            list.remove(history);
        }
        saveHistory(list);
    }

    private List<SearchHistory> getRecentHistory() {
        List<SearchHistory> list = loadHistory();
        if (!CollectionUtils.isEmpty(list)) {
            List<SearchHistory> recentList = new ArrayList<SearchHistory>();
            // Reversing puts the newest first; stored [a,b,c] is shown as c, b, a, at most three
            // entries.
            Collections.reverse(list);
            int count = list.size() <= 3 ? list.size()
                    : 3;
            for (int i = 0; i < count; i++) {
                recentList.add(list.get(i));
            }
            return recentList;
        }
        return new ArrayList<SearchHistory>();
    }

    /**
     * Called on the main thread for status events, so rows for that user are updated in place.
     */
    public void onEventMainThread(UserStatusEvent event) {
        if (adapter != null) {
            // The event's userId is narrowed to int for the adapter.
            adapter.updateUserStatus((int) event.userId, event.status, event.extra);
        }
    }

    /** Puts the cursor in the search box and brings up the keyboard. */
    static class KeywordInputTask implements Runnable {
        private final SearchFriendsActivity activity;

        KeywordInputTask(SearchFriendsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            com.selvolia.mishu.util.ListViewUtils.showKeyboard(activity, activity.keywordEdit);
        }
    }

    /** The keyboard goes away with the page. */
    static class BackPressTask implements Runnable {
        private final SearchFriendsActivity activity;

        BackPressTask(SearchFriendsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            UiUtil.hideKeyboard(activity);
        }
    }

    /** Touching the suggestions puts the keyboard away, the touch goes on to the list. */
    static class SuggestTouchListener implements View.OnTouchListener {
        private final SearchFriendsActivity activity;

        SuggestTouchListener(SearchFriendsActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, android.view.MotionEvent event) {
            UiUtil.hideKeyboard(activity);
            return false;
        }
    }

    /**
     * A page of people found (data.results): page 0 replaces the rows, later pages add to them, the
     * keyword goes into the history; none at all shows the empty text, a refused search the
     * no-network panel.
     */
    static class SearchResponseListener implements com.android.volley.Response.Listener<org.json.JSONObject> {
        private final SearchFriendsActivity activity;

        SearchResponseListener(SearchFriendsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(org.json.JSONObject response) {
            // Loading and refresh indicators end first so they stop whatever the reply holds.
            activity.hideLoadingView();
            activity.refreshList.onRefreshComplete();
            // Results replace the suggestion and history views.
            activity.suggestList.setVisibility(View.GONE);
            activity.resultContainer.setVisibility(View.GONE);
            org.json.JSONObject data = response.optJSONObject("data");
            org.json.JSONArray results = data == null ? null : data.optJSONArray("results");
            // A non-zero status or missing results shows the no-network panel and leaves the
            // current rows.
            if (response.optInt("status") != 0 || results == null) {
                activity.noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            List<org.json.JSONObject> people = new ArrayList<org.json.JSONObject>();
            for (int i = 0; i < results.length(); i++) {
                // Entries that are not JSON objects come out as null.
                people.add(results.optJSONObject(i));
            }
            if (activity.page == 0) {
                activity.adapter.setData(people);
            } else {
                activity.adapter.addData(people);
            }
            activity.hasSearched = true;
            // Only a search that got an answer is stored in the history.
            activity.saveKeywordToHistory();
            activity.emptyView.setText("没有找到相关的人");
            // The empty text is shown only when the adapter holds no rows after this page.
            activity.emptyView.setVisibility(activity.adapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** A failed search shows the no-network panel, whose button searches again. */
    static class SearchErrorListener implements com.android.volley.Response.ErrorListener {
        private final SearchFriendsActivity activity;

        SearchErrorListener(SearchFriendsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            activity.hideLoadingView();
            activity.refreshList.onRefreshComplete();
            // The panel's reload button restarts from page 0.
            activity.noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The people suggested for a keyword (data.users) replace the suggestions, with "更多人脉" under
     * them; a reply for a keyword no longer in the box is dropped.
     */
    static class SuggestResponseListener implements RequestBuilder.Callback<ConnectionResult> {
        private final SearchFriendsActivity activity;
        private final String keyWord;
        private final int seq;

        SuggestResponseListener(SearchFriendsActivity activity, String keyWord) {
            this.activity = activity;
            this.keyWord = keyWord;
            // Captures the sequence right after loadSuggest bumped it, so any later request makes
            // this reply stale.
            this.seq = activity.suggestSeq;
        }

        @Override
        public void onResponse(ConnectionResult result) {
            // Example: typing ab then abc gives seq 1 and 2; the ab reply carries 1 and is
            // dropped. A reply is also dropped if the box text changed, a search started, or the
            // result check fails.
            if (seq != activity.suggestSeq || !keyWord.equals(activity.keywordEdit.getText().toString())
                    || !DensityUtil.checkResult(activity, result)
                    || result.data == null) {
                return;
            }
            // Suggestions take over the shared adapter and hide results and history.
            activity.adapter.setData(result.data.users);
            activity.resultContainer.setVisibility(View.GONE);
            activity.refreshList.setVisibility(View.GONE);
            activity.suggestList.setVisibility(View.VISIBLE);
            activity.moreView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onErrorResponse(com.calrero.swift.net.error.RequestError error) {
        }
    }

    /** The type of the stored history: a list of SearchHistory. */
    static class SearchHistoryListType extends com.google.gson.reflect.TypeToken<List<SearchHistory>> {
        /**
         * As a subclass of TypeToken it lets Gson read the list's element type at runtime.
         */
        SearchHistoryListType(SearchFriendsActivity activity) {
        }
    }
}
