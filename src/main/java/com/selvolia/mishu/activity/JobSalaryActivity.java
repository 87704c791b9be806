/*
 * Shows the salary choices fetched from the server and returns the chosen one with result code 9,
 * together with the state of a negotiable check box in the list footer. The "from" extra picks the
 * mode: when it is "publishPosition", a tap only marks a row and the action-bar save returns it;
 * otherwise a tap returns that row at once. selectedSalary holds the marked code and is read by
 * both the row highlight and getSelectedSalary. Back also returns result code 9 with the check box
 * state.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.event.SalaryEvent;
import com.calrero.swift.event.EventBus;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.selvolia.mishu.widget.NetworkConnectionView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 职位年薪界面
 *
 */
public class JobSalaryActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
    private ListView listView;

    View errorView;
    private Button reloadButton;

    SalaryAdapter salaryAdapter;

    /**
     * Code of the marked salary; it starts as the "salary" extra and is replaced on each tap in
     * publish mode.
     */
    private String selectedSalary;
    private String salaryName;//面议
    private boolean negotiated;//是否面议

    private LinearLayout footerView;
    CheckBox negotiatedBox;

    /**
     * 跳转到此界面的页面
     */
    String fromPage;

    LoadingDialog loadingDialog = null;

    /**
     * Lists the fetched salaries; the marked row is found by code, not by position.
     */
    class SalaryAdapter extends BaseAdapter {

        private ArrayList<Property> properties;

        public void setProperties(final ArrayList<Property> properties) {
            this.properties = properties;
            notifyDataSetChanged();
        }

        /**
         * Linear search for the row whose code equals selectedSalary; it returns null when no list
         * has loaded, the list is empty, nothing is marked or the code is not in the list.
         */
        public Property getSelectedSalary() {
            if (properties == null || properties.isEmpty() || TextUtils.isEmpty(selectedSalary)) {
                return null;
            }

            for (int i = 0; i <  properties.size(); i++) {
                if (properties.get(i).getCode().equals(selectedSalary)){
                    return properties.get(i);
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return properties == null ? 0 : properties.size();
        }

        @Override
        public Object getItem(final int i) {
            return properties == null ? null : properties.get(i);
        }

        @Override
        public long getItemId(final int i) {
            return 0;
        }

        @Override
        public View getView(final int i, final View convertView, final ViewGroup viewGroup) {

            // A new row is inflated on every call and convertView is ignored, so an unmarked row
            // never carries the highlight of a reused one and no reset branch is needed.
            View view = View.inflate(JobSalaryActivity.this, R.layout.item_job_slaey, null);

            TextView salary = (TextView) view.findViewById(R.id.salary_tv);
            salary.setText(properties.get(i).getName());
            if (properties.get(i).getCode().equals(selectedSalary)) {
                salary.setTextColor(getResources().getColor(R.color.orange2));
                view.findViewById(R.id.yes).setVisibility(View.VISIBLE);
            }

            // If salaryName is 面议, the first row bind checks the footer box once.
            if ("面议".equals(salaryName)) {
                negotiatedBox.setChecked(true);
                // Clearing salaryName is what makes this one-time, so later binds don't check the
                // box again after the user clears it.
                salaryName = null;
            }
            return view;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read before the views exist; negotiated sets the footer box, and
        // salaryName can check it again on the first bind.
        selectedSalary = getIntent().getStringExtra("salary");
        salaryName = getIntent().getStringExtra("mSalaryName");
        negotiated = getIntent().getBooleanExtra("negotiated", false);//返回值为指定的字符串所对应的boolean值
        fromPage = getIntent().getStringExtra("from");

        Logger.debug("REQUEST_JOB_SALARY negotiated :: " + negotiated + ",mSalaryName ::\u3000" + salaryName);

        setContentView(R.layout.activity_job_salary);

        errorView = findViewById(R.id.load_error);

        reloadButton = (Button) findViewById(R.id.reload);
        reloadButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listview);

        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.job_salary_foot, null);
        negotiatedBox = (CheckBox) footerView.findViewById(R.id.is_mianyi);

        if (footerView != null) {
            // The footer is added before setAdapter is called, which older Android versions
            // require.
            listView.addFooterView(footerView);
        }

        negotiatedBox.setChecked(negotiated);
        salaryAdapter = new SalaryAdapter();
        listView.setAdapter(salaryAdapter);
        listView.setOnItemClickListener(this);

        loadSalaries();
    }

    /**
     * Hides the error view, shows a new dialog and requests the salary list; the response is
     * turned into Property entries from each element's "code" and "name", in server order. The
     * reload button calls this again.
     */
    private void loadSalaries() {
        errorView.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(JobSalaryActivity.this,"正在加载");
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        ApiClient.request("/a/n/const/salary-publish-list.json", params,
                new Listener<ApiResponse>() {
                    @Override
                    public void onResponse(final ApiResponse response) {
                        assert response.content instanceof JsonObject;
                        JsonObject jo = (JsonObject) response.content;
                        ArrayList<Property> properties = new ArrayList<Property>();
                        JsonArray ja = jo.getAsJsonArray("data");
                        for (int i = 0; i < ja.size(); i++) {
                            Property property = new Property();
                            JsonElement je = ja.get(i);
                            assert je instanceof JsonObject;
                            JsonObject jo2 = (JsonObject) je;
                            property.setCode(jo2.get("code").getAsString());
                            property.setName(jo2.get("name").getAsString());
                            properties.add(property);
                        }
                        salaryAdapter.setProperties(properties);
                        salaryAdapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                    }



                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        NetworkConnectionView.handleError(JobSalaryActivity.this, error);
                        loadingDialog.dismiss();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume binds the custom action bar again: its text item becomes the save button
        // handled in onClick, and its back button finishes without setting a result.
        ActionBarHelper.setupCustomActionBar(this, getSupportActionBar(), "职位年薪", true, false, R.layout.activity_actionbar_text);
        TextView menu = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
        menu.setOnClickListener(this);
        ImageButton ib_menu = (ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back);
        ib_menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JobSalaryActivity.this.finish();
                ActivityUtils.afterFinish(JobSalaryActivity.this);
			}
		});
        menu.setText("保存");
    }

    @Override
    public void onClick(final View view) {

        NBSEventTrace.onClickEvent(view);

        switch (view.getId()) {
            case R.id.tv_menu:
                // Save is refused while getSelectedSalary finds nothing, such as before the list
                // has loaded or when the marked code is not in it.
                if (salaryAdapter.getSelectedSalary() == null) {

                    ToastUtils.showMessage("请选择职位年薪");
                } else {

                    Intent intent = new Intent();

                    // The salary extra is added only in publish mode, while the event below
                    // carries the salary in every mode.
                    if ("publishPosition".equals(fromPage)){
                        intent.putExtra("salary", salaryAdapter.getSelectedSalary());
                    }
                    // a page that opened this one without waiting for a result (the job alerts) hears it
                    SalaryEvent chosen = new SalaryEvent();
                    chosen.salary = salaryAdapter.getSelectedSalary();
                    EventBus.getDefault().post(chosen);

                    intent.putExtra("isMianyi", negotiatedBox.isChecked());

                    // Same result code 9 as a direct row tap and the back key.
                    setResult(9, intent);
                    finish();
                    ActivityUtils.afterFinish(this);
                }
                break;
            case R.id.reload:
                loadSalaries();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long l) {
        Property property = (Property) salaryAdapter.getItem(position);
        // Outside publish mode, the tapped row goes back at once with the box state; in publish
        // mode it only becomes the mark, and the list redraws to move the highlight.
        if (!"publishPosition".equals(fromPage)) {
            Intent intent = new Intent();
            intent.putExtra("salary", property);
            intent.putExtra("isMianyi", this.negotiatedBox.isChecked());
            setResult(9, intent);
            finish();
            ActivityUtils.afterFinish(this);
        } else {
            selectedSalary = property.getCode();
            salaryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always returns the box state, and in publish mode also the marked salary, which
            // is null when nothing matches.
            Intent intent = new Intent();
            if ("publishPosition".equals(fromPage)) {
                intent.putExtra("salary", salaryAdapter.getSelectedSalary());
            }
            intent.putExtra("isMianyi", this.negotiatedBox.isChecked());
            setResult(9, intent);
            finish();
            ActivityUtils.afterFinish(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
