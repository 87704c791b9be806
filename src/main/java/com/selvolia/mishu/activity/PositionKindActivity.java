/*
 * Lets the user pick a job kind from a list fetched from the job-kinds endpoint. The kind whose
 * name matches the "select" extra is shown ticked. The tapped kind goes back as a
 * SearchSettingItem (name and code) under "search_kind" with RESULT_OK. A failed request, or the
 * back button, closes the screen without setting a result. onReload fetches the list again.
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
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.result.PositionKindResult;

import java.util.List;

/**
 * 职位类型列表
 */
public class PositionKindActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private ListView kindListView;
    List<PositionKindResult.DataBean.JobtypeBean> kinds;
    ItemAdapter<PositionKindResult.DataBean.JobtypeBean> kindAdapter;
    /**
     * Compared by name, not by code. Holds null when the starter gave no selection.
     */
    String selectedKind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_search_setting);
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            selectedKind = getIntent().getStringExtra("select");
        }
        initActionBar();
        initViews();
    }

    private void initViews() {
        kindListView = (ListView) findViewById(R.id.setting_list);
        kindListView.setOnItemClickListener(this);
        kindAdapter = new ItemAdapter<PositionKindResult.DataBean.JobtypeBean>(this,R.layout.common_select_item){

			@Override
			public void convert(ViewHolder holder, PositionKindResult.DataBean.JobtypeBean t, int position) {
				holder.setTextView(R.id.tvText, t.name);
				 // Only rows whose name equals selectedKind show the tick, and a null selectedKind
				 // ticks none.
				 if (selectedKind != null
			                && t.name.equals(selectedKind)) {
			                holder.setImageView(R.id.ivChoose, R.drawable.choice);
			                holder.setVisiblity(R.id.ivChoose, View.VISIBLE);
			            } else {
			                holder.setVisiblity(R.id.ivChoose, View.GONE);
			            }
			}
            
        };
        kindListView.setAdapter(kindAdapter);
        loadKinds();
    }

    /**
     * The request is built on the application instance. An error closes the screen without a
     * result, so the caller receives RESULT_CANCELED.
     */
    private void loadKinds() {
        showLoadingView();
        RequestBuilder.ErrorListener errorListener = new RequestBuilder.ErrorListener() {

            @Override
            public void onError() {
                finish();
            }
        };
        new RequestBuilder<PositionKindResult>(LPApplication.getInstance())
                .errorListener(errorListener)
                .url(ApiConfig.BASE_URL + "/a/n/const/job-kinds.json")
                .callback(
                        new RequestBuilder.DataCallback<PositionKindResult>() {

                            @Override
                            public void process(PositionKindResult response) {
                                // the loading page went away nowhere: it stayed over the loaded list
                                hideLoadingView();
                                // The loading view is hidden before these checks, so it also goes
                                // away when the status is not 0 or the data is missing. In those
                                // cases the list keeps its previous contents.
                                if (null != response
                                		&&response.status==0
                           && null != response.data) {
                                	kinds=response.data.jobtype;
                            	   kindAdapter.refresh(kinds);
                                }
                            }

                        }, PositionKindResult.class).execute();
    }

    /**
     * The row is read from the list's adapter. If it is null, RESULT_OK still returns but without
     * the "search_kind" extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        PositionKindResult.DataBean.JobtypeBean selected = (PositionKindResult.DataBean.JobtypeBean) parent.getAdapter()
                .getItem(position);
        Intent data = new Intent();
        if (selected != null) {
            data.putExtra("search_kind", new MoreSearchSettingActivity.SearchSettingItem(selected.name,
                    selected.code));
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * The selection may be null. The caller reads the pick in its onActivityResult under
     * requestCode.
     */
    public static void start(Activity context, String selectedKind,
            int requestCode) {
        final Intent intent = new Intent();
        intent.setClass(context, PositionKindActivity.class);
        intent.putExtra(
                "select",
                selectedKind);
        context.startActivityForResult(
                intent, requestCode);
        context.overridePendingTransition(
                R.anim.tran_next_in,
                R.anim.tran_next_out);
    }

    private void initActionBar() {
        ActionBarHelper.setupActionBar(this, getSupportActionBar(),
                getString(R.string.position_type), true, false, R.layout.activity_actionbar_none);
        ImageButton back = (ImageButton) getSupportActionBar().getCustomView().
            findViewById(R.id.ib_menu_back);
        back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
            
        });
    }

    /**
     * Fetches again for any request code passed in.
     */
    @Override
    protected void onReload(int requestCode) {
        super.onReload(requestCode);
        loadKinds();
    }

}
