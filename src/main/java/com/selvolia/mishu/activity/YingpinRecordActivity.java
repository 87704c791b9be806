/*
 * Lists the user's job applications, filtered by a status chosen from a popup under the action-bar
 * title. loadStatuses takes the statuses from preferences or, failing that, from the network, and
 * parseStatuses turns either source into statusList. When statusList is non-empty,
 * buildStatusPopup fills the popup, selects the first status, loads page 0 and installs the list
 * listeners. Records come in pages of 20: a first-page reply replaces or extends the list, and a
 * pull-up appends the next page. onLoadFinished ends progress and shows the empty panel when no
 * records exist.
 */
package com.selvolia.mishu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.pulltorefresh.library.ILoadingLayout;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.PositionRecordAdapter;
import com.selvolia.mishu.model.PositionYingpin;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.JsonUtils;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YingpinRecordActivity extends BaseActivity {

	PullToRefreshListView listView;
    /**
     * Static so the static listeners can dismiss it. Each onCreate replaces it, which is why
     * onDestroy checks that this instance still owns it.
     */
    public static LoadingDialog loadingDialog;
    /**
     * Static so that hideLoadingAfterDelay, a static method, can hide it.
     */
    static View connProgressView;

    TextView emptyView;
    LinearLayout noNetLayout;
	private LinearLayout addVLayout;

    /**
     * Created anew on each title tap; the item listener dismisses whichever one is current.
     */
    PopupWindow statusPopup;
    /**
     * Inflated once in buildStatusPopup and reused by every popup. It stays null until the
     * statuses parse, so a title tap does nothing before then.
     */
    private View popupContentView;

	List<PositionYingpin> records = new ArrayList<PositionYingpin>();
	PositionRecordAdapter recordAdapter;
	/**
	 * Null until parseStatuses runs. Its order matches the popup rows, so a row position indexes
	 * it directly.
	 */
	List<Property> statusList;
    // 选中的 简历状态值 对应 statusList 索引值
    public static int selectedStatusIndex = 0;

	int offset = 0;
	/**
	 * The last page appended: loadRecords sets it to 0 and each non-empty further page adds one,
	 * so the next pull asks for pageNumber + 1.
	 */
	static int pageNumber = 0;
	static int pageSize = 20;
	static int loadedCount = 0;
	boolean refreshing = false;
	/**
	 * The status sent with every page request. It becomes the first status's code once the
	 * statuses load, and the chosen status's code after that.
	 */
	String statusCode = "000";

    TextView titleText;
	private DisplayMetrics displayMetrics;
    private BroadcastReceiver refreshReceiver = new StatusRefreshReceiver(this);

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yingpin_record_headhunter);

		ViewUtils.initRootView(findViewById(R.id.root_view),this);
        loadingDialog = new LoadingDialog(this);
        // The owner is recorded so onDestroy can tell whether the static dialog still belongs to
        // this instance.
        loadingDialog.setOwnerActivity(this);
        loadingDialog.show();
        initViews();

        // 加载状态
        loadStatuses();
	}

	/**
	 *  初始化控件
	 */
	private void initViews() {
        connProgressView = findViewById(R.id.conn_progress_view);
        displayMetrics = this.getResources().getDisplayMetrics();

        addVLayout = (LinearLayout) findViewById(R.id.add_v_ll);
        addVLayout.setOnClickListener(new AddVClickListener(this));

		noNetLayout = (LinearLayout) findViewById(R.id.ypr_headhunter_nonetempty);
		emptyView = (TextView) findViewById(R.id.ypr_emptyView_headhunter);

		listView = (PullToRefreshListView) findViewById(R.id.ypr_headhunter_lisetview);
        // Only the pull-up from the end is enabled, and it loads the next page; pulling down does
        // not refresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The proxy for the end loading layout only (start false, end true), so these labels apply
        // to the pull-up.
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载更多");
        endLabels.setReleaseLabel("松开刷新");

		// Backed by the records list itself, so any change to records needs only
		// notifyDataSetChanged.
		recordAdapter = new PositionRecordAdapter(getApplicationContext(), R.layout.item_yingpin_record_list,
                R.id.item_job_summary,
                R.id.item_job_tikling, records, this, 1, 1);
		listView.setAdapter(recordAdapter);
        findViewById(R.id.reload).setOnClickListener(new ReloadClickListener(this));
	}

    /**
     * 加载本地缓存的状态值
     */
    public void loadStatuses() {
        // The action bar, and with it titleText, must exist before parseStatuses runs, because
        // buildStatusPopup writes the first status name into the title.
        initActionBar();

        try {
            // The cached JSON that StatusesResponseListener saved, or empty when nothing has been
            // cached.
            String resumeStatuses = com.selvolia.mishu.util.PrefsUtil.getString(com.selvolia.mishu.util.PrefsUtil.APPLY_STATUSES, "");

            if(!TextUtils.isEmpty(resumeStatuses)) {
                parseStatuses(resumeStatuses);
            }
            // A missing cache and a cache that parses to nothing both lead to the network request.
            if (statusList == null || statusList.isEmpty()) {
                // 本地没有可用缓存时从网络加载
                HashMap<String, Object> mParams = new HashMap<String, Object>();
                mParams.put("applyStatuses", 1);

                ApiClient.request("/a/n/const/global-constants.json",  mParams, new StatusesResponseListener(this), new StatusesErrorListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化ActionBar
     * 设置点击事件
     */
    private void initActionBar() {
        com.selvolia.mishu.ActionBarHelper.setupActionBar(this, getSupportActionBar(), "", true, false, R.layout.activity_actionbar_image3);
        titleText = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu_title);
        titleText.setOnClickListener(new TitleClickListener(this));
    }


    /**
     * 解析数据
     * @param json
     */
    private void parseStatuses(String json) {
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
            // If the key is absent, this is null and the loop throws. The catch then leaves
            // statusList empty, so no popup is built and the statuses are asked of the network.
            JSONArray jsonArray = jsonObject.optJSONArray("applyStatuses");
            // A fresh list on every parse, so parsing the cache and then the network reply does
            // not double the entries.
            statusList = new ArrayList<Property>();

            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject tmp = jsonArray.getJSONObject(i);
                Property p = new Property();
                // optString gives an empty string for a missing name or code rather than throwing.
                p.setName(tmp.optString("name"));
                p.setCode(tmp.optString("code"));
                statusList.add(p);
            }

            // The popup is built only for a non-empty list, and building it also starts the first
            // record load.
            if( !(statusList == null || statusList.size() <= 0) ) {
                buildStatusPopup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 *  加载记录
	 *  @param refresh
	 */
	public void loadRecords(boolean refresh) {
        // Always starts from the first page, so later pull-ups continue from page 1. The refresh
        // flag tells RefreshResponseListener whether to clear the old rows: with refresh true and
        // 20 rows returned, records holds exactly those 20.
        pageNumber = 0;
        HashMap<String, Object> mParams = new HashMap<String, Object>();
        mParams.put("currentPage", pageNumber);
        mParams.put("pageSize", pageSize);
        mParams.put("status", statusCode);

		String sUrl = "/a/t/user/apply-pages.json";
		requestRecords(sUrl, mParams, refresh);
	}

	/**
	 *  监听滑动
	 */
    final void setListListeners() {
    	// 加载更多监听
    	listView.setOnRefreshListener(new PullRefreshListener(this));

        listView.setOnScrollListener(new RecordScrollListener(this));

        listView.getRefreshableView().setOnItemLongClickListener(new RecordLongClickListener(this));
    }

    /**
     *  请求json
     */
    final void requestJson(String sUrl, HashMap<String, Object> mParams) {
        // Used for further pages; its listener appends the rows and advances pageNumber.
        ApiClient.request(sUrl, mParams, new PageResponseListener(this), new PageErrorListener(this));
    }

    /**
     *  告诉它刷新 , 和是否刷新
     */
    final void requestRecords(String sUrl, HashMap<String, Object> mParams, boolean refresh) {
        // Used for the first page; the refresh flag travels with the listener.
        ApiClient.request(sUrl, mParams, new RefreshResponseListener(this, refresh), new RefreshErrorListener(this));
    }

    /**
     * Ends a first-page or status load whatever the outcome. Progress hides half a second later,
     * the pull indicator resets, and with no records the empty panel replaces the list.
     */
    final void onLoadFinished() {
        hideLoadingAfterDelay();
        listView.onRefreshComplete();
        if(records.size() == 0) {
            showEmptyView();
        }
    }

    /**
     *  延迟隐藏加载进度
     */
    public static void hideLoadingAfterDelay() {
        // A Handler made with no arguments uses the calling thread's Looper. Volley delivers its
        // callbacks on the main thread, so the hide runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run() {
                // Reads the static field when the runnable runs, so it hides the view of the most
                // recently created instance.
                connProgressView.setVisibility(View.GONE);
            }
        }, 500);
    }


    public void showEmptyView() {
        noNetLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     *  判断v
     */
	@Override
	protected void onResume() {
		super.onResume();
		// 没有V时隐藏添加V入口
        if(!com.selvolia.mishu.ActionBarHelper.hasV() && addVLayout != null) {
            addVLayout.setVisibility(View.GONE);
        }


    }

    /**
     * 创建状态popupview
     */
    private void buildStatusPopup() {
        // 创建popup view
        popupContentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_contentview, null);
        // This local shadows the field: it is the popup's plain list, not the record list.
        ListView listView = (ListView)popupContentView.findViewById(android.R.id.list);
        listView.setSelector(R.drawable.pop_item_selector);
        ArrayAdapter<String> adapter = new ArrayAdapter(this,R.layout.item_pop_list,R.id.content_view );

        // 默认选中第一项
        if( !( statusList==null || statusList.size()<=0 ) ) {
            // Names are added in statusList order, which keeps each row position equal to its list
            // index.
            for(int i=0; i< statusList.size(); i++) {
                adapter.add((String)statusList.get(i).getName());
            }
            // 默认选中
            titleText.setText(statusList.get(0).getName());
            // The first status is the default filter, and its records load at once.
            statusCode = statusList.get(0).getCode();
            loadRecords(true);


            // Installed only once a status code is set, so the first pull-up already sends it. A
            // rebuilt popup installs them again, replacing the previous listeners.
            setListListeners();
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new StatusItemClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.getOwnerActivity() == this) {
            loadingDialog.dismiss();
        }
        // Reset so a later opening starts from the first status, matching the default that
        // buildStatusPopup picks.
        selectedStatusIndex = 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK))     {
            finish();
            ActivityUtils.finishTransition(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     *  显示 popup view
     */
    private void showStatusPopup(View anchor) {
        // Width comes from the dim_210 dimension and height wraps the rows. The last argument,
        // true, makes the popup focusable so it takes touches and back presses.
        int statusPopupWidth = (int) getResources().getDimension(R.dimen.dim_210);
        statusPopup = new PopupWindow(popupContentView,statusPopupWidth,WindowManager.LayoutParams.WRAP_CONTENT,true);
        // A background drawable is set so that a touch outside dismisses the popup; older platform
        // versions do not dismiss without one.
        statusPopup.setBackgroundDrawable(new BitmapDrawable());
        statusPopup.setTouchable(true);
        statusPopup.setOnDismissListener(new PopupDismissListener(this));

        // Drops down below the tapped title view.
        statusPopup.showAsDropDown(anchor);
    }

    /** Loads the records again from the first page. */
    static class StatusRefreshReceiver extends BroadcastReceiver {
        private final YingpinRecordActivity activity;

        StatusRefreshReceiver(YingpinRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.loadRecords(true);
        }
    }

    /** Opens the page that adds well-known HRs ("V") to the user's contacts. */
    static class AddVClickListener implements View.OnClickListener {
        private final YingpinRecordActivity activity;

        AddVClickListener(YingpinRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, AddVFriActivity.class);
            activity.startActivity(intent);
            ActivityUtils.startTransition(activity);
        }
    }

    /** After a failed or empty load: the statuses when there are none yet, else the records. */
    static class ReloadClickListener implements View.OnClickListener {
        private final YingpinRecordActivity activity;

        ReloadClickListener(YingpinRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Puts the list back in place of the empty panel and shows progress before retrying.
            activity.noNetLayout.setVisibility(View.GONE);
            activity.listView.setVisibility(View.VISIBLE);
            connProgressView.setVisibility(View.VISIBLE);
            if (activity.statusList == null || activity.statusList.isEmpty()) {
                activity.loadStatuses();
            } else {
                activity.loadRecords(true);
            }
        }
    }

    /** The application statuses: kept for the next opening, then the popup and the first records. */
    static class StatusesResponseListener implements Response.Listener<JSONObject> {
        private final YingpinRecordActivity activity;

        StatusesResponseListener(YingpinRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Only a reply that holds applyStatuses is written to the cache, so the next opening
            // can read it without a request.
            if (response.optJSONArray("applyStatuses") != null) {
                PrefsUtil.putString(PrefsUtil.APPLY_STATUSES, response.toString());
            }
            // Parsing a good reply builds the popup and starts the first record load, whose
            // listeners then dismiss the dialog.
            activity.parseStatuses(response.toString());
            // With no statuses no records load, so the dialog and progress end here and the empty
            // panel shows.
            if (activity.statusList == null || activity.statusList.isEmpty()) {
                loadingDialog.dismiss();
                activity.onLoadFinished();
            }
        }
    }

    static class StatusesErrorListener implements Response.ErrorListener {
        private final YingpinRecordActivity activity;

        StatusesErrorListener(YingpinRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed status request ends loading with records empty, so onLoadFinished shows the
            // empty panel and its reload button.
            loadingDialog.dismiss();
            activity.onLoadFinished();
        }
    }

    /** The title drops down the status list. */
    static class TitleClickListener implements View.OnClickListener {
        private final YingpinRecordActivity activity;

        TitleClickListener(YingpinRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Nothing drops down until the statuses have parsed.
            if (activity.popupContentView != null) {
                activity.showStatusPopup(v);
            }
        }
    }

    /** Pulled up at the end: the page after the last one loaded, of the chosen status. */
    static class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        private final YingpinRecordActivity activity;

        PullRefreshListener(YingpinRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            HashMap<String, Object> mParams = new HashMap<String, Object>();
            // The page after the last one appended. After loadRecords, pageNumber is 0, so the
            // first pull asks for page 1; if that page has rows, pageNumber becomes 1.
            mParams.put("currentPage", pageNumber + 1);
            mParams.put("pageSize", pageSize);
            mParams.put("status", activity.statusCode);
            activity.requestJson("/a/t/user/apply-pages.json", mParams);
        }
    }

    /** The rows have no images to hold back while scrolling: nothing to do. */
    static class RecordScrollListener implements AbsListView.OnScrollListener {
        RecordScrollListener(YingpinRecordActivity activity) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /** A long press on a record is not taken: it stays a press. */
    static class RecordLongClickListener implements AdapterView.OnItemLongClickListener {
        RecordLongClickListener(YingpinRecordActivity activity) {
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return false;
        }
    }

    /** A further page: added after the records shown. */
    static class PageResponseListener implements Response.Listener<JSONObject> {
        private final YingpinRecordActivity activity;

        PageResponseListener(YingpinRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Uses the same parsing as the first-page listener. An empty page leaves pageNumber
            // unchanged, so the next pull asks for the same page again.
            List<PositionYingpin> page = RefreshResponseListener.records(response);
            if (!page.isEmpty()) {
                pageNumber++;
                activity.records.addAll(page);
                loadedCount = activity.records.size();
                activity.recordAdapter.notifyDataSetChanged();
            }
            // Ends the pull indicator in every case, with rows or without.
            activity.listView.onRefreshComplete();
        }
    }

    static class PageErrorListener implements Response.ErrorListener {
        private final YingpinRecordActivity activity;

        PageErrorListener(YingpinRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed page only ends the pull indicator; the rows already shown stay.
            activity.listView.onRefreshComplete();
        }
    }

    /** The first page: it replaces the records shown when refresh is set. */
    static class RefreshResponseListener implements Response.Listener<JSONObject> {
        private final YingpinRecordActivity activity;
        private final boolean refresh;

        RefreshResponseListener(YingpinRecordActivity activity, boolean refresh) {
            this.activity = activity;
            this.refresh = refresh;
        }

        /** The records of a reply ("resp"). */
        static List<PositionYingpin> records(JSONObject response) {
            // A missing resp array, or a null result from JsonUtils, yields an empty list instead
            // of null, so callers can add it directly.
            JSONArray array = response.optJSONArray("resp");
            List<PositionYingpin> page = array == null ? null : JsonUtils.parseList(array.toString(), PositionYingpin.class);
            return page == null ? new ArrayList<PositionYingpin>() : page;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Without refresh, the first page is appended to the rows already shown.
            if (refresh) {
                activity.records.clear();
            }
            activity.records.addAll(records(response));
            loadedCount = activity.records.size();
            activity.recordAdapter.notifyDataSetChanged();
            // The list is made visible again only when there are rows; with none, onLoadFinished
            // shows the empty panel.
            if (!activity.records.isEmpty()) {
                activity.noNetLayout.setVisibility(View.GONE);
                activity.listView.setVisibility(View.VISIBLE);
            }
            loadingDialog.dismiss();
            activity.onLoadFinished();
        }
    }

    static class RefreshErrorListener implements Response.ErrorListener {
        private final YingpinRecordActivity activity;

        RefreshErrorListener(YingpinRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            loadingDialog.dismiss();
            activity.onLoadFinished();
        }
    }

    /** A status chosen in the popup: its name becomes the title and its records load. */
    static class StatusItemClickListener implements AdapterView.OnItemClickListener {
        private final YingpinRecordActivity activity;

        StatusItemClickListener(YingpinRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored in the static index that onDestroy resets.
            selectedStatusIndex = position;
            // The row position maps straight to statusList because buildStatusPopup added the
            // names in list order.
            Property status = activity.statusList.get(position);
            activity.titleText.setText(status.getName());
            activity.statusCode = status.getCode();
            if (activity.statusPopup != null) {
                activity.statusPopup.dismiss();
            }
            // A new status always starts from page 0 and replaces the rows.
            activity.loadRecords(true);
        }
    }

    /** The popup closes by itself (a touch outside or a choice): nothing to put back. */
    static class PopupDismissListener implements PopupWindow.OnDismissListener {
        PopupDismissListener(YingpinRecordActivity activity) {
        }

        @Override
        public void onDismiss() {
        }
    }
}
