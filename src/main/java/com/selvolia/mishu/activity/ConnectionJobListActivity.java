/*
 * Lists person-to-person jobs for one of several entry points, chosen by the "from" extra, which
 * sets the title, empty text, refresh mode and the endpoint loadData calls. Only "mine" and
 * "my_c2cjobs" can pull to refresh, and only "mine" pages. For "mine", pageNo is sent as
 * currentPage with 20 rows; refresh or reload resets it to 0, and it rises each time the last row
 * shows. A response for page 0 replaces the adapter's rows, later pages append, and a failed
 * request steps pageNo back. Leaving the screen from most origins also opens the home tab
 * activity.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase.Mode;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.adapter.C2cJobAdapter;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.model.QueryC2cJobsBack;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;

public class ConnectionJobListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Origin tag from the "from" extra; the values tested are "SearchC2CJobs", "mine", "manager",
     * "more" and "my_c2cjobs", and any other value gets the default list.
     */
    String from;
    private String title;
    private TextView messageText;
    private TextView xingquText;
    private TextView xingquLineText;
    protected boolean loaded;
    TextView emptyText;
    RelativeLayout noNetLayout;
    private Button reloadButton;
    C2cJobAdapter jobAdapter;
    PullToRefreshListView refreshListView;
    /**
     * Sent only for "manager"; -1 when the extra is missing.
     */
    private int userId;
    /**
     * Set in onResume only for "mine" and "manager"; it stays null for other origins and is what
     * getTraceCode returns.
     */
    private String traceCode;
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_list);
		this.from=getIntent().getStringExtra("from");
		this.title=getIntent().getStringExtra("m_title");
        this.userId=getIntent().getIntExtra("userId", -1);
		ViewUtils.setupRootView(findViewById(R.id.list_rlview), this);
		initView();
		Logger.debug("ConnectionJobListActivity from :: "+from);
	}
	
	@Override
    protected void onResume() {
		String actionBarTitle = "";
		if ("SearchC2CJobs".equals(from)) {
			actionBarTitle = "搜索结果";
		} else if ("mine".equals(from)) {
			actionBarTitle = "我发布的职位";
			this.traceCode = "P000000077";
			EventTracker.track(this.mContext, "p", "P000000058");
		} else if ("manager".equals(from)) {
			actionBarTitle = this.title;
			this.traceCode = "P000000058";
		} else {
			actionBarTitle = "人脉职位列表";
		}
		
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), actionBarTitle, true, false, R.layout.activity_actionbar_image);
		// The menu button first gets this as its listener, which is then replaced by the search
		// listener below; it is hidden for search, mine and manager, so the search shortcut shows
		// only for other origins.
		ImageButton ibMenu=(ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.ib_menu);
        ibMenu.setBackgroundResource(R.drawable.search_selector);
        ibMenu.setOnClickListener(this);
        if ("mine".equals(from)) {
            View back = getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back);
			back.setOnClickListener(this);
		}
		if ("SearchC2CJobs".equals(from) || "mine".equals(from) || "manager".equals(from)) {
            ibMenu.setVisibility(View.GONE);
        }else {
            ibMenu.setVisibility(View.VISIBLE);
        }
        ibMenu.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {
				// This list finishes before the search screen opens, so it does not stay
				// underneath it.
				finish();
				Intent i = new Intent();
				i.setClass(mContext,
						SearchC2CJobsActivity.class);
				openActivity(i);
			}
		});
        // For "mine" the action bar is set up a second time with a text layout whose menu opens
        // the publish-position screen, finishing this list first.
        if ("mine".equals(from)) {
			ActionBarHelper.setupActionBar(this, this.getSupportActionBar(), actionBarTitle, true, false, R.layout.activity_actionbar_text);
			TextView tvMenu = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
			tvMenu.setText("发布职位");
			tvMenu.setOnClickListener(new View.OnClickListener() {
				@Override  
				public void onClick(View v) {
					finish();
					Intent i = new Intent();
					i.setClass(ConnectionJobListActivity.this, PublishPositionActivity.class);
					openActivity(i);
				}
			});
		}
        super.onResume();
    }
	
	@Override
	public void onBackPressed() {
		super.finish();
		if ("mine".equals(from)) {
			Intent intent = new Intent();
			intent.setClass(mContext, TabHomeFragmentActivity.class);
            openActivity(intent);
		} else {
			ActivityUtils.back(this);
		}
		
		super.onBackPressed();
	}
	
	private void initView(){
        this.jobAdapter=new C2cJobAdapter(this);
        this.refreshListView=(PullToRefreshListView)findViewById(R.id.listview);
        this.refreshListView.setAdapter(this.jobAdapter);
        this.emptyText=(TextView)findViewById(R.id.empty);
        // The empty message depends on the origin; "mine" also marks the adapter as showing the
        // user's own jobs, and "manager" passes its origin to the adapter.
        if ("more".equals(from)) {
        	this.emptyText.setText("暂无相对应的职位");
		}else if ("SearchC2CJobs".equals(from)) {
			this.emptyText.setText("暂未搜索到相应的职位");
		} else if ("mine".equals(from)) {
			this.jobAdapter.setOwnJobs(true);
			this.emptyText.setText("您还没发布过职位");
		} else if ("manager".equals(from)) {
			this.emptyText.setText("暂未发布职位");
			this.jobAdapter.setFrom("manager");
		}
        this.xingquText=(TextView)findViewById(R.id.xingqu);
        this.xingquLineText=(TextView)findViewById(R.id.xingquline);
        this.messageText=(TextView)findViewById(R.id.msg);
        noNetLayout=(RelativeLayout)findViewById(R.id.nonetempty);
        reloadButton=(Button)findViewById(R.id.reload);
        reloadButton.setOnClickListener(this);
        Logger.debug("ConnectionJobListActivity initView from :: "+"my_c2cjobs".equals(from));
        // Only these origins pull to refresh, and of them only "mine" pages. All others use
        // DISABLED, so pageNo stays 0 and every response replaces the list.
        if ("my_c2cjobs".equals(from) || "mine".equals(from)) {
        	this.jobAdapter.setOwnJobs(true);
			this.refreshListView.setMode(Mode.BOTH);
			bindRefreshListeners();
			// Set after bindRefreshListeners, so it replaces the empty scroll listener installed
			// there; image loading pauses while the user drags, not while flinging.
			refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false));
		}else {
			this.refreshListView.setMode(Mode.DISABLED);
		}
        ListViewUtils.initListView(this.refreshListView);
        loadData();
	}
	private void bindRefreshListeners() {
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> arg0) {
				// Pull to refresh from either end restarts at page 0, so the response replaces the
				// rows.
				pageNo = 0;
				loadData();
			}
		});

		this.refreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Only "mine" requests by page. Other origins get the whole list in one request.
				if (!"mine".equals(from)) {
					return;
				}
				pageNo++;
				loadData();
			}
		});
		this.refreshListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int first, int visibles, int count) {}
		});
	}
	/**
	 * Zero-based page sent as currentPage; loadData's listener uses 0 to choose between replacing
	 * and appending.
	 */
	int pageNo=0;
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
        switch(v.getId()){
		case R.id.ib_menu_back:
			finish();
			ActivityUtils.back(this);
			Intent intent = new Intent();
            intent.setClass(mContext, TabHomeFragmentActivity.class);
            startActivity(intent);
			break;
        case R.id.reload:
			// The button's caption decides its action: the reload caption resets to page 0 and
			// reloads, and any other caption opens the add-friends screen.
			if ("重新加载".equals(reloadButton.getText().toString())) {
				pageNo=0;
				loadData();
			} else {
				Intent intent2 = new Intent();
				intent2.setClass(mContext, AddFriendsActivity.class);
				startActivity(intent2);
				ActivityUtils.forward((Activity) mContext);
			}
				break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// "more" and "manager" only finish with the back transition; all other origins also open
		// the home tab.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.back(this);
			if ("more".equals(from) || "manager".equals(from)) {
            }else {
                Intent intent = new Intent();
                intent.setClass(mContext, TabHomeFragmentActivity.class);
                startActivity(intent);
            }
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * For example "mine" at pageNo 2 posts currentPage 2 and pageSize 20 to the my-page endpoint
	 * and appends the result; "manager" adds userId to the same paging fields; other origins ask
	 * the query endpoint for up to 100 rows with no page.
	 */
	final void loadData() {
		Logger.debug("ConnectionJobListActivity getdata");
		HashMap<String,Object> params=new HashMap<String, Object>();
		String url="";
		Logger.debug("ConnectionJobListActivity getData from :: "+ "my_c2cjobs".equals(from));
		if ("mine".equals(from)) {
			url="/a/t/c2c/job/my-page.json";
			params.put("currentPage", this.pageNo);
			params.put("pageSize", 20);
		} else if ("manager".equals(from)) {
			url="/a/t/c2c/job/c-page.json";
			params.put("userId", this.userId);
			params.put("currentPage", this.pageNo);
			params.put("pageSize", 20);
		} else {
			url="/a/t/c2c/job/query-page.json";
			params.put("maxCount", 100);
		}
		ApiClient.request(url, params, new Listener<QueryC2cJobsBack>() {
			@Override
			public void onResponse(QueryC2cJobsBack back) {
				if (pageNo==0) {
					jobAdapter.setData(back.getJobList());
				} else {
					jobAdapter.addData(back.getJobList());
				}
				jobAdapter.notifyDataSetChanged();
				refreshListView.onRefreshComplete();
				// Only "mine" sets emptyText visibility, from the size of this response; "more"
				// sets its text when the adapter holds no rows; other origins keep the text set in
				// initView.
				if ("mine".equals(from)) {
					if (back.getJobList().size() > 0) {
						emptyText.setVisibility(View.GONE);
					} else {
						emptyText.setVisibility(View.VISIBLE);
					}
				} else if ("more".equals(from)) {
					emptyText.setText((jobAdapter.getCount() <= 0) ? "暂无相关数据": "");
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On error the current rows stay, the page goes back so it is requested again, and
				// the refresh indicator stops.
				if (pageNo > 0) {
					pageNo--;
				}
				refreshListView.onRefreshComplete();
				jobAdapter.notifyDataSetChanged();
			}
		});
	}
	
	
	@Override
	public String getTraceCode() {
        return traceCode;
	}
}
