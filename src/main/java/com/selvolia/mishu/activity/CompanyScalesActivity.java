/*
 * Lists the company scales loaded from the server and returns the tapped one to the caller. start
 * opens the page for a result with the current choice under "scales"; onCreate reads that value,
 * builds the list, shows the loading view and sends the request. One callback swaps the loading
 * view for the content or the error page. The other stores the rows in items and gives them to the
 * adapter. A tap sends back the row's name and code under "search_kind" with RESULT_OK, and
 * onRetry requests the list again.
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
import com.selvolia.mishu.net.result.CompanyScalesResult;

import java.util.List;

public class CompanyScalesActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private ListView settingList;

    /**
     * Null until a successful reply is stored; onItemClick reads it by position, so it has to stay
     * the list the adapter displays.
     */
    List<CompanyScalesResult.DataBean.NameCodeForm> items;
    CommonAdapter<CompanyScalesResult.DataBean.NameCodeForm> adapter;

    /**
     * The scale chosen before, compared with each row's name to mark it; null when no "scales"
     * extra was passed.
     */
    String scales;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_search_setting);
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            scales = getIntent().getStringExtra("scales");
        }
        initActionBar();
        initList();
        // Shown before the request, so that hideLoadingView or showError in the load callback
        // replaces it.
        showLoadingView();
        loadData();
    }

    private void loadData() {
        // with(...) gets the loading and error callback, and callback(...) gets the one that
        // receives the reply parsed as CompanyScalesResult.
        new RequestBuilder<>(LPApplication.getInstance()).with(new CompanyScalesLoadCallback(this))
                .url(ApiConfig.BASE_URL + "/a/n/const/company-scales.json")
                .callback(new CompanyScalesResponseCallback(this), CompanyScalesResult.class)
                .execute();
    }

    private void initList() {
        settingList = (ListView) findViewById(R.id.setting_list);
        settingList.setOnItemClickListener(this);
        adapter = new CompanyScalesAdapter(this, this,
                R.layout.common_select_item);
        settingList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView,
            int position, long id) {
        // 选择的结果回调
        Intent intent = new Intent();
        // The list only has rows once items has been set, so a tapped position always lies inside
        // items.
        CompanyScalesResult.DataBean.NameCodeForm simpleInfo = items.get(position);
        // If the row is null, the page still closes with RESULT_OK but without a "search_kind"
        // extra.
        if (simpleInfo != null) {
            intent.putExtra("search_kind", new MoreSearchSettingActivity.SearchSettingItem(simpleInfo.name,
                    simpleInfo.code));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The choice comes back to onActivityResult under requestCode; selectedKind is the name shown
     * with the check mark.
     */
    public static void start(Activity activity, String selectedKind, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, CompanyScalesActivity.class);
        intent.putExtra("scales", selectedKind);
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
                getString(R.string.search_company_scales), true, false,
                R.layout.activity_actionbar_none);
        ImageButton backBtn = (ImageButton) getSupportActionBar()
                .getCustomView().findViewById(R.id.ib_menu_back);
        backBtn.setOnClickListener(new CompanyScalesBackClickListener(this));
    }

    /** A row: the name, checked when it is the one the caller passed. */
    static class CompanyScalesAdapter extends CommonAdapter<CompanyScalesResult.DataBean.NameCodeForm> {
        private final CompanyScalesActivity activity;

        CompanyScalesAdapter(CompanyScalesActivity activity, android.content.Context context, int layoutId) {
            super(context, layoutId);
            this.activity = activity;
        }

        @Override
        protected void convert(ViewHolder holder, CompanyScalesResult.DataBean.NameCodeForm item, int position) {
            holder.setTextView(R.id.tvText, item.name);
            // Only an exact name match is marked, and a null name never is. Other rows hide the
            // mark because a reused row view may still be showing it.
            if (item.name != null && item.name.equals(activity.scales)) {
                holder.setImageView(R.id.ivChoose, R.drawable.choice);
                holder.setVisiblity(R.id.ivChoose, View.VISIBLE);
            } else {
                holder.setVisiblity(R.id.ivChoose, View.GONE);
            }
        }
    }

    /** The loading page goes once the reply is in; a failed request shows the error page and its retry. */
    static class CompanyScalesLoadCallback implements RequestBuilder.Callback<CompanyScalesResult> {
        private final CompanyScalesActivity activity;

        CompanyScalesLoadCallback(CompanyScalesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(CompanyScalesResult response) {
            activity.hideLoadingView();
        }

        @Override
        public void onErrorResponse(RequestError error) {
            activity.showError();
        }
    }

    /** Fills the list with the loaded rows; a refused reply leaves it as it was. */
    static class CompanyScalesResponseCallback implements RequestBuilder.DataCallback<CompanyScalesResult> {
        private final CompanyScalesActivity activity;

        CompanyScalesResponseCallback(CompanyScalesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void process(CompanyScalesResult response) {
            // Only status 0 with a non-null data and compScales replaces items and the list; any
            // other reply changes nothing.
            if (response.status == 0 && response.data != null && response.data.compScales != null) {
                activity.items = response.data.compScales;
                activity.adapter.setData(activity.items);
            }
        }
    }

    /**
     * Finishes without a result, so the caller sees RESULT_CANCELED.
     */
    static class CompanyScalesBackClickListener implements View.OnClickListener {
        private final CompanyScalesActivity activity;

        CompanyScalesBackClickListener(CompanyScalesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
