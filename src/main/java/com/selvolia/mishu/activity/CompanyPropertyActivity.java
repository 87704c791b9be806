/*
 * Shows the company kinds fetched from the server as a list to choose from and returns the tapped
 * one to the caller. start opens the page for a result, passing the current choice under
 * "property"; onCreate reads that value, sets up the list and adapter, shows the loading view and
 * sends the request. The load callback hides the loading view or shows the error page. The
 * response callback stores the rows in items and passes them to the adapter. A tap returns the
 * row's name and code under "search_kind" with RESULT_OK, and onRetry sends the request again.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.result.CompanyPropertyResult;

import java.util.List;

public class CompanyPropertyActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private ListView settingList;

    /**
     * Stays null until a successful reply is stored; onItemClick indexes it by position, so it
     * must be the same list the adapter shows.
     */
    List<CompanyPropertyResult.DataBean.NameCodeForm> items;
    CommonAdapter<CompanyPropertyResult.DataBean.NameCodeForm> adapter;

    /**
     * The name chosen before; each row's name is compared with it to place the check mark. It is
     * null when the caller passed nothing.
     */
    String property;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_search_setting);
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
        	property = getIntent().getStringExtra("property");
        }
        initActionBar();
        initList();
        // Shown before the request goes out, so the load callback's hideLoadingView or showError
        // replaces it.
        showLoadingView();
        loadData();
    }

    private void loadData() {
        // with(...) takes the callback for the loading and error pages; callback(...) takes the
        // one that receives the reply parsed as CompanyPropertyResult.
        new RequestBuilder<>(LPApplication.getInstance()).with(new CompanyPropertyLoadCallback(this))
                .url(ApiConfig.BASE_URL + "/a/n/const/company-kinds.json")
                .callback(new CompanyPropertyResponseCallback(this), CompanyPropertyResult.class)
                .execute();
    }

    private void initList() {
        settingList = (ListView) findViewById(R.id.setting_list);
        settingList.setOnItemClickListener(this);
        adapter = new CompanyPropertyAdapter(this, this,
                R.layout.common_select_item);
        settingList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView,
            int position, long id) {
        // 选择的结果回调
        Intent intent = new Intent();
        // items is set only by a successful reply, and the list has rows only from then on, so
        // position always falls inside items.
        CompanyPropertyResult.DataBean.NameCodeForm simpleInfo = items.get(position);
        // A null row still finishes with RESULT_OK, but without a "search_kind" extra.
        if (simpleInfo != null) {
            intent.putExtra("search_kind", new MoreSearchSettingActivity.SearchSettingItem(simpleInfo.name,
                    simpleInfo.code));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The caller gets the choice in onActivityResult under requestCode; selectedKind is the name
     * that gets the check mark.
     */
    public static void start(Activity activity, String selectedKind, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CompanyPropertyActivity.class);
        intent.putExtra("property", selectedKind);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.tran_next_in,
                R.anim.tran_next_out);
    }

    @Override
    protected void onRetry(int requestCode) {
        super.onRetry(requestCode);
        loadData();
    }

    private void initActionBar() {
        ActionBarHelper.setActionBar(this, getSupportActionBar(),
                getString(R.string.umeng_list_page_company_xingzhi), true, false,
                R.layout.activity_actionbar_none);
        ImageButton backBtn = (ImageButton) getSupportActionBar()
                .getCustomView().findViewById(R.id.ib_menu_back);
        backBtn.setOnClickListener(new CompanyPropertyBackClickListener(this));
    }

    /** A row: the name, checked when it is the one the caller passed. */
    static class CompanyPropertyAdapter extends CommonAdapter<CompanyPropertyResult.DataBean.NameCodeForm> {
        private final CompanyPropertyActivity activity;

        CompanyPropertyAdapter(CompanyPropertyActivity activity, android.content.Context context, int layoutId) {
            super(context, layoutId);
            this.activity = activity;
        }

        @Override
        protected void convert(ViewHolder holder, CompanyPropertyResult.DataBean.NameCodeForm item, int position) {
            holder.setTextView(R.id.tvText, item.name);
            // Names must match exactly, and a row with a null name never gets the mark. The else
            // branch hides the mark explicitly because a reused row view may still be showing it.
            if (item.name != null && item.name.equals(activity.property)) {
                holder.setImageView(R.id.ivChoose, R.drawable.choice);
                holder.setVisiblity(R.id.ivChoose, View.VISIBLE);
            } else {
                holder.setVisiblity(R.id.ivChoose, View.GONE);
            }
        }
    }

    /** The loading page goes once the reply is in; a failed request shows the error page and its retry. */
    static class CompanyPropertyLoadCallback implements RequestBuilder.Callback<CompanyPropertyResult> {
        private final CompanyPropertyActivity activity;

        CompanyPropertyLoadCallback(CompanyPropertyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(CompanyPropertyResult response) {
            activity.hideLoadingView();
        }

        @Override
        public void onErrorResponse(RequestError error) {
            activity.showError();
        }
    }

    /** Fills the list with the loaded rows; a refused reply leaves it as it was. */
    static class CompanyPropertyResponseCallback implements RequestBuilder.DataCallback<CompanyPropertyResult> {
        private final CompanyPropertyActivity activity;

        CompanyPropertyResponseCallback(CompanyPropertyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void process(CompanyPropertyResult response) {
            // Status 0 counts as success. A null data or compKinds leaves items and the list as
            // they were, and so does any other status.
            if (response.status == 0 && response.data != null && response.data.compKinds != null) {
                activity.items = response.data.compKinds;
                activity.adapter.setData(activity.items);
            }
        }
    }

    /**
     * Closes the page without setting a result, so the caller receives RESULT_CANCELED.
     */
    static class CompanyPropertyBackClickListener implements View.OnClickListener {
        private final CompanyPropertyActivity activity;

        CompanyPropertyBackClickListener(CompanyPropertyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
