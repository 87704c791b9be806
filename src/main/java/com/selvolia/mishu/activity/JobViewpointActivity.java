/*
 * Shows a list of featured workplace viewpoints fetched from one API path, and lets the user share
 * the list through WXEntryActivity. onCreate builds the views and an empty list that backs the
 * adapter, then sends the request. ViewpointSuccessListener hands the body to parseResponse, which
 * parses it with Gson and refills the list, and ViewpointErrorListener routes failures to
 * onRequestError. Each row is drawn by JobViewpointAdapter calling back into bindItem, and tapping
 * an avatar opens ShowImagActivity with that avatar's image URL. The nested classes are static and
 * reach the screen only through the activity reference passed to them.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.JobViewPointListDatas;
import com.selvolia.mishu.model.JobViewpointBeans;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ChatBuilderUtils;
import com.selvolia.mishu.util.DateFormatter;
import com.selvolia.mishu.util.ImageOptions;
import com.selvolia.mishu.wxapi.WXEntryActivity;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 职场观点列表
 */

public class JobViewpointActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String TAG = JobViewpointActivity.class.getSimpleName();

	private ListView listView;
	private ProgressBar progressBar;
	private TextView tipView;
	
	private List<JobViewPointListDatas> dataList;
	private CommonAdapter<JobViewPointListDatas> adapter;
	
	private String extraValue;
	private String shareUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_viewpoint);
		// initViews must run before the request is sent, because parseResponse writes into
		// dataList, adapter, progressBar and listView, which are all assigned there.
		initViews();
		initExtras();
		requestViewpoints("/a/t/sns/feed/featured-viewpoints.json", new HashMap<String, Object>());
	}
	
	private void initExtras() {
		extraValue = getIntent().getStringExtra("");
		shareUrl = getIntent().getStringExtra("url");
	}

	private void initViews() {
		ActionBarHelper.setupCustomActionBar(JobViewpointActivity.this, getSupportActionBar(), "职场观点", true, false, R.layout.activity_actionbar_image);
		// The share button belongs to the custom action bar layout, so it is looked up through
		// getCustomView rather than the content view, and its clicks go to onClick.
		ImageButton menuButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu);
		menuButton.setBackgroundResource(R.drawable.position_share_selector);
		menuButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.loading_bar);
		tipView = (TextView) findViewById(R.id.text_jobviewpoint);
		listView = (ListView) findViewById(R.id.listview_jobviewpoint);
		dataList = new ArrayList<JobViewPointListDatas>();
		// The adapter is built over dataList, which starts empty, so no rows appear until
		// parseResponse refills the list and notifies the adapter.
		adapter = new JobViewpointAdapter(JobViewpointActivity.this, this, R.layout.item_job_viewpoint, dataList);
		listView.setAdapter(adapter);
	}
	
	private void bindItem(ViewHolder viewHolder,final JobViewPointListDatas itemData) {
		// The avatar URL is the CDN prefix plus the item's icon value, and passing 0 to
		// buildDisplayOptions selects the default avatar as the placeholder.
		ImageOptions.loader(JobViewpointActivity.this).displayImage("http://image0.cdn.example/middle/"+itemData.getIcon(), (ImageView)viewHolder.getView(R.id.item_job_viewpiont_head), buildDisplayOptions(0));
		//昵称
		viewHolder.setText(R.id.item_job_viewpoint_nick_name,itemData.getName());
		//vip icon
		if(itemData.getVipLevel()==0){
			// A VIP level of 0 hides the badge and any other value shows it; both branches set
			// visibility, so the result does not depend on what the view showed before.
			viewHolder.getView(R.id.item_job_viewpoint_vip_icon).setVisibility(View.GONE);
		}else{
			viewHolder.getView(R.id.item_job_viewpoint_vip_icon).setVisibility(View.VISIBLE);
		}

		//title
		if(!TextUtils.isEmpty(itemData.getTitle())){
			// The title is shown with a leading "/" separator when it is non-empty, and cleared
			// otherwise.
			viewHolder.setText(R.id.item_job_viewpoint_profession,"/"+itemData.getTitle());
		}else{
			viewHolder.setText(R.id.item_job_viewpoint_profession,"");
		}
		
		//评论内容
		TextView contentTxt = (TextView)viewHolder.getView(R.id.item_job_viewpoint_content); 
		// A non-empty comment is rendered into the text view by ChatBuilderUtils, and an empty or
		// null one clears the view.
		String comment = itemData.getComment();
		if(!TextUtils.isEmpty(comment)){
			ChatBuilderUtils.setContent(JobViewpointActivity.this, contentTxt, comment);
		}else{
			contentTxt.setText("");
		}
		
		// A new listener captures this item on every bind, so a tap opens the avatar of the item
		// the row currently shows.
		viewHolder.getView(R.id.item_job_viewpiont_head).setOnClickListener(new HeadClickListener(this, itemData));
	}
	
	/**
	 * 初始化头像显示
	 * @param drawableId 占位图资源id，不大于0时使用默认头像
	 */
	private static DisplayImageOptions buildDisplayOptions(int drawableId){
		int avatarId = R.drawable.icon_boy_80;
		// Only a positive resource id replaces the default; bindItem passes 0, which fails this
		// test, so icon_boy_80 is shown while loading, for an empty URI and on a failed load.
		if(drawableId > 0){
			avatarId = drawableId;
		}
		// The view is reset before each load, images are cached in memory and on disk, and EXIF
		// data such as orientation is applied.
		return new DisplayImageOptions.Builder()
						.showImageOnLoading(avatarId)
						.showImageForEmptyUri(avatarId)
						.showImageOnFail(avatarId)
						.resetViewBeforeLoading(true).cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(true)
						.build();
	}
	
	/**
	 * 根据接口地址和参数获取数据
	 * @param apiPath 接口名
	 * @param param 请求参数
	 */
	private void requestViewpoints(String apiPath, HashMap<String, Object> param) {
		ApiClient.request(apiPath, param, new ViewpointSuccessListener(JobViewpointActivity.this), new ViewpointErrorListener(JobViewpointActivity.this));
	}

	private void parseResponse(String response, com.android.volley.Request<String> request) {
		// A null body is logged as the text "null", so Log.e receives a non-null message.
		Log.e(TAG, response == null ? "null" : response);
		try {
			JobViewpointBeans dataResponse = new Gson().fromJson(response, JobViewpointBeans.class);
			// Either status 0 or message "OK" counts as success. An exception anywhere in parsing
			// or list access goes to the catch block and only shows the tip view.
			// status is a string, "0" on success
			if ("0".equals(dataResponse.getStatus()) || dataResponse.getMessage().equals("OK")) {
				progressBar.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Clearing before adding makes a later response replace the rows instead of
				// appending to them; the adapter is handed the same user list before it is
				// notified.
				dataList.clear();
				dataList.addAll(dataResponse.getData().getUserList());
				adapter.setData(dataResponse.getData().getUserList());
				adapter.notifyDataSetChanged();
			}else{
				tipView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			tipView.setVisibility(View.VISIBLE);
		}
	}

	private void onRequestError(com.android.volley.VolleyError error) {
		System.out.println(TAG + " get data is null");
		// On a request error the spinner and the list are hidden and the tip is shown in their
		// place.
		progressBar.setVisibility(View.GONE);
		tipView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		// The click is reported to the tracing agent before dispatch; only the share button's id
		// is handled.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ib_menu:
			shareViewpoints();
			break;
		}
	}

	private void shareViewpoints() {
		Intent intent = new Intent(this, WXEntryActivity.class);
		// The title embeds the current date as formatted by DateFormatter, and the URL carries
		// DateFormatter.currentDate() as shareDate; all five values go to WXEntryActivity as
		// intent extras.
		intent.putExtra("title", "【求职圈】" + DateFormatter.format(new Date()) + "职场观点");
		intent.putExtra("content", "我在求职圈看到的精彩观点分享给你，快进来看看吧~");
		intent.putExtra("url", "http://sns-m.site.example/appconnection/viewpoint-list/?shareDate=" + DateFormatter.currentDate());
		intent.putExtra("type", 2);
		intent.putExtra("frompage", 4);
		startActivity(intent);
	}

	@Override
	public String getTraceCode() {
		return "P000000220";
	}
	

	/** The list's rows: each viewpoint bound by bindItem. */
	static class JobViewpointAdapter extends CommonAdapter<JobViewPointListDatas> {
		final JobViewpointActivity activity;

		JobViewpointAdapter(JobViewpointActivity activity, android.content.Context context, int layoutId,
				List<JobViewPointListDatas> data) {
			super(context, layoutId, data);
			this.activity = activity;
		}

		@Override
		protected void convert(ViewHolder holder, JobViewPointListDatas item, int position) {
			activity.bindItem(holder, item);
		}
	}

	/** The author's avatar: shown large (a viewpoint carries no user id to open a page with). */
	static class HeadClickListener implements View.OnClickListener {
		final JobViewpointActivity activity;
		final JobViewPointListDatas item;

		HeadClickListener(JobViewpointActivity activity, JobViewPointListDatas item) {
			this.activity = activity;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ShowImagActivity.class);
			ArrayList<String> urls = new ArrayList<String>();
			// The URL uses the same CDN prefix as bindItem, so the enlarged image matches the
			// row's avatar; it is passed as a one-element list under "list".
			urls.add("http://image0.cdn.example/middle/" + item.getIcon());
			intent.putExtra("list", urls);
			activity.startActivity(intent);
		}
	}

	static class ViewpointSuccessListener implements Response.Listener<String> {
		final JobViewpointActivity activity;

		ViewpointSuccessListener(JobViewpointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(String response) {
			activity.parseResponse(response, null);
		}
	}

	static class ViewpointErrorListener implements Response.ErrorListener {
		final JobViewpointActivity activity;

		ViewpointErrorListener(JobViewpointActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(com.android.volley.VolleyError error) {
			activity.onRequestError(error);
		}
	}
}
