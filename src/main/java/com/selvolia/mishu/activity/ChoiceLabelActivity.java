/*
 * Lets the user pick one mood tag from a list fetched from the server and returns it to the caller
 * as the "label" extra with RESULT_OK. onCreate attaches an empty adapter and posts the request.
 * The success listener fills the adapter, and either listener hides the progress bar. Tapping a
 * row sets the result and finishes the screen, while the back key finishes without setting one.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarUtils;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.result.ChoiceLabelResult;
import com.selvolia.mishu.util.ToastUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.util.ActivityUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

/**
 * 选择话题
 *
 */
public class ChoiceLabelActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    ProgressBar progressBar;
    LabelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_label);
        ActionBarUtils.setup(this, getSupportActionBar(), "选择话题", true, false, R.layout.activity_actionbar_none);
        progressBar = (ProgressBar) findViewById(R.id.pro_bar);
        listView = (ListView) findViewById(R.id.list);
        adapter=new LabelAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadTemplates();
    }

    private void loadTemplates() {
        HashMap<String, Object> params = new HashMap<String,Object>();
        // The request sends no parameters; the response goes to TemplatesSuccessListener or
        // TemplatesErrorListener.
        ApiClient.post("/a/n/const/mood/tag-templates.json",params, new TemplatesSuccessListener(this), new TemplatesErrorListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // No result is set here, so the caller receives RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityUtils.exitActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    class LabelAdapter extends BaseAdapter{
        /**
         * Null until the tags arrive; in that state the list has no rows.
         */
        private String[] labels;

        public void setLabels(String[] labels) {
            this.labels = labels;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return labels==null?0:labels.length;
        }

        @Override
        public Object getItem(int position) {
            return labels==null?null:labels[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so onItemClick goes by position.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call, and the recycled view passed in is
            // ignored.
            view = View.inflate(ChoiceLabelActivity.this, R.layout.item_label,null);
            TextView text=(TextView)view.findViewById(R.id.label);
            if(labels!=null&&labels.length>position){
                text.setText(labels[position]);
            }
            return view;
        }
    }
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        view.getId();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if(adapter!=null){
            // A null item, as returned before the tags are loaded, sets no result.
            if(adapter.getItem(position)!=null){
                Intent intent=new Intent();
                intent.putExtra("label",(String)adapter.getItem(position));
                this.setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    /** The mood tags fill the list; a refused reply shows why. The bar goes either way. */
    static class TemplatesSuccessListener implements Response.Listener<ChoiceLabelResult> {
        final ChoiceLabelActivity activity;

        TemplatesSuccessListener(ChoiceLabelActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(ChoiceLabelResult result) {
            activity.progressBar.setVisibility(View.GONE);
            // A reply marked as an error, or one without data, shows its msg text and leaves the
            // list empty.
            if (result.isError() || result.data == null) {
                ToastUtils.show(activity, result.msg);
                return;
            }
            // The tag list is copied into an array that replaces any earlier labels and redraws
            // the list.
            activity.adapter.setLabels(result.data.toArray(new String[result.data.size()]));
        }
    }

    static class TemplatesErrorListener implements Response.ErrorListener {
        final ChoiceLabelActivity activity;

        TemplatesErrorListener(ChoiceLabelActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed request, for example with no connection, hides the bar and shows the
            // generic load-failed text.
            activity.progressBar.setVisibility(View.GONE);
            ToastUtils.show(activity, activity.getString(R.string.feeds_load_failed));
        }
    }
}
