/*
 * Shows the refresh-time options fetched from the server as a single-choice list and hands the
 * tapped one back to the caller. start launches it for a result with the currently chosen time,
 * which the adapter uses to mark the matching row. Loading runs through two objects:
 * RefreshTimeLoadingListener switches between the loading and error views, and RefreshTimeCallback
 * stores the list and feeds the adapter. A tap returns RESULT_OK with a
 * MoreSearchSettingActivity.SearchSettingItem, built from the row's name and code, under the
 * search_kind extra.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calrero.swift.adapter.ItemAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.result.RefreshTimeResult;

import java.util.List;

public class RefreshTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView             listView;
    /**
     * Set only by RefreshTimeCallback, together with the adapter's data, so list positions index
     * it directly.
     */
    List<RefreshTimeResult.DataBean.NameCodeForm>  items;
    ItemAdapter<RefreshTimeResult.DataBean.NameCodeForm> adapter;
    /**
     * Name of the current choice, compared against each row's name; it is null when the caller
     * passes none.
     */
    String refreshTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_search_setting);
        super.onCreate(savedInstanceState);
        if (getIntent()!=null) {
            refreshTime = getIntent().getStringExtra("refreshTime");
        }
        initActionBar();
        initListView();
        // The request is made after the adapter exists, because the callback writes into it.
        loadRefreshTimeList();
    }
    private void loadRefreshTimeList() {
        showLoadingView();
        new RequestBuilder<>(LPApplication.getInstance())
                .listener(new RefreshTimeLoadingListener(this))
                .url(ApiConfig.API_URL
                        + "/a/n/const/refresh-time-list.json")
                .callback(new RefreshTimeCallback(this), RefreshTimeResult.class)
                .execute();
    }

    private void initListView() {
        listView=(ListView) findViewById(R.id.setting_list);
        listView.setOnItemClickListener(this);
        adapter=new RefreshTimeAdapter(this,this,R.layout.common_select_item);
        listView.setAdapter(adapter);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        RefreshTimeResult.DataBean.NameCodeForm data=items.get(position);
        // A null row still finishes with RESULT_OK, just without the search_kind extra.
        if (data!=null) {
            intent.putExtra("search_kind", new MoreSearchSettingActivity.SearchSettingItem(data.name, data.code));
        }
        setResult(RESULT_OK , intent);
        finish();
    }
    public static void start(Activity context,String refreshTime,int requestCode) {
        Intent intent=new Intent();
        intent.setClass(context, RefreshTimeActivity.class);
        intent.putExtra("refreshTime", refreshTime);
        context.startActivityForResult(intent, requestCode);
        // Called after startActivityForResult so the slide animation applies to this transition.
        context.overridePendingTransition(R.anim.tran_next_in,
                R.anim.tran_next_out);
    }
    private void initActionBar(){
        ActionBarHelper.setup(this,
                               getSupportActionBar(),
                               getString(R.string.search_refresh_time),
                               true, false, R.layout.activity_actionbar_none);
        ((ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back)).setOnClickListener(new RefreshTimeBackListener(this));
    }
    @Override
    protected void onRetry(int errorType) {
        // Reloads after the base class handles the retry, for example from the error page shown by
        // RefreshTimeLoadingListener.
        super.onRetry(errorType);
        loadRefreshTimeList();
    }

    /** A row: the refresh time, checked when it is the one the caller passed. */
    static class RefreshTimeAdapter extends ItemAdapter<RefreshTimeResult.DataBean.NameCodeForm> {
        private final RefreshTimeActivity activity;

        RefreshTimeAdapter(RefreshTimeActivity activity, android.content.Context context, int layoutId) {
            super(context, layoutId);
            this.activity = activity;
        }

        @Override
        protected void convert(ViewHolder holder, RefreshTimeResult.DataBean.NameCodeForm item, int position) {
            holder.setTextView(R.id.tvText, item.name);
            // The match is exact and case-sensitive. With refreshTime "X", only the row whose name
            // is exactly "X" gets the choice icon, and a null name or null refreshTime marks
            // nothing.
            if (item.name != null && item.name.equals(activity.refreshTime)) {
                holder.setImageView(R.id.ivChoose, R.drawable.choice);
                holder.setVisiblity(R.id.ivChoose, View.VISIBLE);
            } else {
                // The icon is hidden explicitly so a row bound earlier for the chosen time does
                // not keep its mark.
                holder.setVisiblity(R.id.ivChoose, View.GONE);
            }
        }
    }

    /** The loading page goes once the reply is in; a failed request shows the error page and its retry. */
    static class RefreshTimeLoadingListener implements RequestBuilder.Callback<RefreshTimeResult> {
        private final RefreshTimeActivity activity;

        RefreshTimeLoadingListener(RefreshTimeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(RefreshTimeResult response) {
            // The loading view is hidden for any reply, whatever its status.
            activity.hideLoadingView();
        }

        @Override
        public void onErrorResponse(RequestError error) {
            activity.showError();
        }
    }

    /** Fills the list with the loaded times; a refused reply leaves it as it was. */
    static class RefreshTimeCallback implements RequestBuilder.DataCallback<RefreshTimeResult> {
        private final RefreshTimeActivity activity;

        RefreshTimeCallback(RefreshTimeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void process(RefreshTimeResult response) {
            // All three must hold: the status is exactly 0, and both data and refreshtimes are
            // non-null.
            if (response.status == 0 && response.data != null && response.data.refreshtimes != null) {
                activity.items = response.data.refreshtimes;
                // items and the adapter share the list, so the position in onItemClick matches the
                // row shown.
                activity.adapter.setData(activity.items);
            }
        }
    }

    static class RefreshTimeBackListener implements View.OnClickListener {
        private final RefreshTimeActivity activity;

        RefreshTimeBackListener(RefreshTimeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Returns without setResult, so the caller gets RESULT_CANCELED.
            activity.finish();
        }
    }
}
