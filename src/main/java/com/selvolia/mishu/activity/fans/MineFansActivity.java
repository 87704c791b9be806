package com.selvolia.mishu.activity.fans;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrero.swift.widget.xrecyclerview.XRecyclerView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.AddConnectionsActivity;
import com.selvolia.mishu.mvp.presenter.FansPresenter;
import com.selvolia.mishu.mvp.view.FansView;
import com.selvolia.mishu.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class MineFansActivity extends BaseActivity implements View.OnClickListener, FansView {

    private XRecyclerView recyclerView;

    private TextView searchButton;

    private ImageView plusButton, clearButton;

    /**
     * 搜索框
     */
    EditText searchInput;

    /**
     * 中间件
     */
    FansPresenter presenter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_fans);
        super.onCreate(savedInstanceState);
        initRecyclerView();
        // The presenter is built and attached only once, and the first load runs only when it is
        // created here.
        if (presenter == null) {
            presenter = new FansPresenter(this);
            attachPresenter(presenter);
            // 首次加载数据
            presenter.loadData();
        }
    }

    private void initRecyclerView() {
        // The search bar must be set up first, because it installs the action bar custom view that
        // the search controls are read from.
        initSearchBar();

        recyclerView = (XRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(-1);
        recyclerView.setLoadingMoreProgressStyle(-1);
        // Pull-to-refresh is off; the list only grows through load-more, which arrives in
        // onLoadData.
        recyclerView.setPullRefreshEnabled(false);

    }

    private void initSearchBar() {
        // The custom view must contain iv_plus, keyword, search and clear; each is used straight
        // away without a null check.
        ActionBarHelper.setupActionBar(mContext,getSupportActionBar(),"",true,false,R.layout.mine_fans_title_search_layout);
        plusButton = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.iv_plus);
        plusButton.setOnClickListener(this);

        searchInput = (EditText)getSupportActionBar().getCustomView().findViewById(R.id.keyword);
        searchInput.setHint("搜索我的粉丝");
        searchInput.setVisibility(View.VISIBLE);

        searchButton = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.search);
        searchButton.setOnClickListener(this);

        clearButton = (ImageView)getSupportActionBar().getCustomView().findViewById(R.id.clear);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);

        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        // Start in state 0: the plus button is shown and the search button hidden. Clear stays
        // hidden while the input is empty.
        updateSearchViews(0);
    }

    // 0 - 默认加号
    // 1 - 显示搜索键
    private void updateSearchViews(int type) {
        // The clear button follows the input text for every type. Types other than 0 and 1 only
        // update the clear button.
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        switch (type) {
            case 0:
                plusButton.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                break;
            case 1:
                plusButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (DensityUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.keyword:
                updateSearchViews(1);
                break;
            case R.id.clear:
                // Clearing keeps the search state (type 1) and tells the presenter to drop the
                // current search.
                searchInput.getEditableText().clear();
                updateSearchViews(1);
                presenter.clearSearch();
                break;
            case R.id.search:
                // 清空文字
                searchInput.getEditableText().clear();
                // 隐藏清空按钮
                updateSearchViews(0);
                // 搜索
                presenter.search(false,"");
                break;
            case R.id.iv_plus:
                //跳转添加人脉界面
                Intent intent = new Intent(MineFansActivity.this,AddConnectionsActivity.class);
                // Same "FLAG_TYPE" false extra as the new-fans screen uses for this target.
                intent.putExtra("FLAG_TYPE",false);
                openActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void refreshEmptyView() {
        // The empty text depends on whether the presenter is currently in search mode.
        if (presenter.isSearching()) {
            showEmptyView(R.drawable.ic_load_empty, getString(R.string.no_search_fans),null);
        } else {
            showEmptyView(R.drawable.ic_load_empty, getString(R.string.no_fans),null);
        }
    }

    @Override
    protected void onLoadData(int type) {
        // Load-more is ignored until the presenter exists.
        if (presenter != null) {
            presenter.loadMore();
        }
    }

    @Override
    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The keyboard's search key: the fans the keyword finds, or all of them for an empty one. */
    static class SearchEditorActionListener implements TextView.OnEditorActionListener {
        private final MineFansActivity activity;

        SearchEditorActionListener(MineFansActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
            if (actionId != android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            String keyword = v.getText().toString().trim();
            activity.presenter.search(!TextUtils.isEmpty(keyword), keyword);
            return true;
        }
    }

    /** Typing shows the search state: the clear button while there is text, cancel for the plus button. */
    static class SearchTextWatcher implements android.text.TextWatcher {
        private final MineFansActivity activity;

        SearchTextWatcher(MineFansActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            activity.updateSearchViews(1);
        }
    }
}
