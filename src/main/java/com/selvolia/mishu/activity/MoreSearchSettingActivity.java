package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.calrero.swift.adapter.ItemAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.calrero.swift.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits four search filters. Each row opens a picker, and the chosen value returns through
 * onActivityResult.
 */
public class MoreSearchSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView settingList;
    private ItemAdapter<SearchSettingItem> settingAdapter;
    List<SearchSettingItem> settingItems = new ArrayList<SearchSettingItem>();
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_search_setting);
        super.onCreate(savedInstanceState);
        initActionBar();

        if(getIntent() != null) {
            List<SearchSettingItem> temp = (List)getIntent().getSerializableExtra("search_history");
            // Earlier settings are taken only as a list of exactly four items. Anything else falls
            // back to the defaults below.
            if(!CollectionUtils.isEmpty(temp) && temp.size() == 4) {
                settingItems.addAll(temp);
            }
        }

        settingList = (ListView)findViewById(R.id.setting_list);
        settingList.setOnItemClickListener(this);
        settingAdapter = new MoreSearchAdapter(this, this, R.layout.more_search_item);
        settingList.setAdapter(settingAdapter);

        String[] titles = getResources().getStringArray(R.array.more_setting_items);
        if(settingItems.size() == 4) {
            // Titles always come from resources and overwrite whatever the passed items held. The
            // array must have at least four entries.
            for(int i = 0; i < settingItems.size(); i++) {
                SearchSettingItem item  = settingItems.get(i);
                item.title = titles[i];
            }

        } else{
            for(int i = 0; i < titles.length; i++) {
                SearchSettingItem item  = new SearchSettingItem();
                item.title = titles[i];
                item.value = getString(R.string.no_limits);
                // The defaults give every row the no-limits text. Row 1 gets code "0" and the
                // others get default_code.
                if(i == 1) {
                    item.code = "0";
                } else {
                    item.code = getString(R.string.default_code);
                }
                settingItems.add(item);
            }
        }

        settingAdapter.setData(settingItems);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        SearchSettingItem item  = (SearchSettingItem)parent.getAdapter().getItem(position);
        if(item != null) {
            // Row position p starts its picker with request code p + 1, and onActivityResult maps
            // the code back. Keep the two switches in step.
            switch (position) {
                case 0:
                    RefreshTimeActivity.start(this, item.value, 1);
                    break;
                case 1:
                    PositionKindActivity.start(this, item.value, 2);
                    break;
                case 2:
                    CompanyPropertyActivity.start(this, item.value, 3);
                    break;
                case 3:
                    CompanyScalesActivity.start(this, item.value, 4);
                    break;
            default:    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && data != null) {
            SearchSettingItem item = (SearchSettingItem)data.getSerializableExtra("search_kind");
            if(item != null) {
                int position = -1;
                switch (requestCode) {
                    case 1:     position = 0;   break;
                    case 2:     position = 1;   break;
                    case 3:     position = 2;   break;
                    case 4:     position = 3;   break;
                    default:                     break;
                }
                // Unknown request codes leave position at -1 and change nothing. Only code and
                // value are copied, so the row keeps its title.
                if(position != -1) {
                    SearchSettingItem old = settingItems.get(position);
                    old.code = item.code;
                    old.value = item.value;
                    settingAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void initActionBar() {
        ActionBarHelper.setupActionBar(
        this, getSupportActionBar(), getString(R.string.search_more_setting),
        true, false, R.layout.activity_actionbar_text);
        TextView tvMenu = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
        tvMenu.setText(getResources().getString(R.string.umeng_rsm_mdf_save));
        tvMenu.setOnClickListener(new SaveClickListener(this));
    }

    /**
     * Serializable so it can travel in intent extras, both in and out of this screen and its
     * pickers.
     */
    public static class SearchSettingItem implements Serializable {
        public String title;
        public String value;
        public String code;

        public SearchSettingItem() {

        }
        /**
         * Leaves title null. It is filled from resources when the list is shown.
         */
        public SearchSettingItem(String value, String code) {
            this.value = value;
            this.code = code;
        }
    }

    /** A row: the filter's title and the value chosen for it. */
    static class MoreSearchAdapter extends ItemAdapter<SearchSettingItem> {

        MoreSearchAdapter(MoreSearchSettingActivity activity, android.content.Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, SearchSettingItem item, int position) {
            holder.setText(R.id.tv_title, item.title);
            holder.setText(R.id.tv_value, item.value);
        }
    }

    /** Save: the four filters go back to the caller under "search_history", as they came in. */
    static class SaveClickListener implements View.OnClickListener {
        private final MoreSearchSettingActivity activity;

        SaveClickListener(MoreSearchSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            data.putExtra("search_history", new ArrayList<SearchSettingItem>(activity.settingItems));
            activity.setResult(RESULT_OK, data);
            activity.finish();
        }
    }
}
