/*
 * Lets the user pick a cover background template from a grid and hands the choice back to the page
 * that opened it. At creation it shows any template list cached in preferences under "temletCache"
 * straight away, and then always asks the server for the list. A good reply overwrites that cache
 * and rebuilds the grid. The fromCache flag is shared by the activity and its listeners. It
 * decides whether a failed request swaps the grid for the no-network panel or leaves the cached
 * grid on screen. The panel's reload button sends the same request through listeners that also
 * show a toast when the network fails.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.TempletBkg;
import com.selvolia.mishu.model.TempletBkgListVo;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.util.ViewUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MinePageTitleImgTempletActivity extends SherlockActivity {
	GridView gridView;
	
	/**
	 * Backing list for GridAdapter and the click listener, both indexed by grid position. It is
	 * replaced as a whole by the cache load and by each good reply, so a new adapter is set after
	 * every replacement.
	 */
	List<TempletBkg> templets = new ArrayList<TempletBkg>();
	LinearLayout noNetLayout;
	private Button reloadButton;
	/**
	 * True while cached templates are on screen and no fresh reply has replaced them yet;
	 * TempletsSuccessListener.onFailed reads it to decide whether to show the no-network panel.
	 */
	boolean fromCache = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.mine_page_title_img_list_activity);
		ViewUtils.bindRootView(findViewById(R.id.root_view), this);
		// Views must be bound before the cache is read, because the cache path touches gridView
		// and noNetLayout.
		initViews();
		loadCachedTemplets(); // 先尝试读缓存
	}

	private void loadCachedTemplets() {
		// An empty default means nothing is cached. The stored value is the whole raw reply saved
		// by TempletsSuccessListener, so it parses with the same TempletBkgListVo type as a live
		// reply.
		String json = PrefsUtil.getString("temletCache", "");
		System.out.println(json);
		if (!"".equals(json)) {
			TempletBkgListVo vo = new Gson().fromJson(json,
					TempletBkgListVo.class);
			templets = vo.getList();
			noNetLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(new GridAdapter());
			noNetLayout.setVisibility(View.GONE);
			// Marks the grid as coming from the cache, so a failing request right after keeps it
			// instead of showing the panel.
			fromCache = true;

			// 当成功从本地读取后，照样去请求数据
			fetchTemplets();
		} else {
			// 本地没有缓存，只能从服务器请求数据了
			fromCache = false;
			fetchTemplets();
		}
	}

	/**
	 * Sends the template request with an empty parameter map through the first-load listeners; the
	 * reload button goes through requestTempletsAgain instead.
	 */
	final void fetchTemplets() {
		String url = "/a/t/user/index-background-img/templates.json";
		HashMap<String, Object> params = new HashMap<String, Object>();
		requestTemplets(url, params);
	}

	private void initViews() {
		gridView = (GridView) findViewById(R.id.mine_page_title_img_gridview);
		noNetLayout = (LinearLayout) findViewById(R.id.company_nonetempty);
		reloadButton = (Button) findViewById(R.id.reload);
		reloadButton.setOnClickListener(new ReloadClickListener2(this));
		gridView.setOnItemClickListener(new TempletItemClickListener(this));
	}

	private void requestTemplets(String url, HashMap<String, Object> params) {
		ApiClient.request(url, params, new TempletsSuccessListener(this),
				new TempletsErrorListener(this));
	}

	/**
	 * Same request as requestTemplets; only the listener pair differs, and its error listener adds
	 * a toast.
	 */
	final void requestTempletsAgain(String url, HashMap<String, Object> params) {
		ApiClient.request(url, params, new TempletsAgainSuccessListener(this),
				new TempletsAgainErrorListener(this));
	}

	public static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * 适配器
	 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return templets.size();
		}

		/**
		 * Items are not exposed through the adapter; TempletItemClickListener reads templets by
		 * position instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(MinePageTitleImgTempletActivity.this,
						R.layout.mine_page_gridview_item, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image view is looked up again on every bind, recycled cells included, and stored
			// in the holder.
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.mine_page_gridview_img);
			// The cell's image address is the fixed image-host prefix joined with the template's
			// thumbnail path; the default item drawable is passed along with it.
			ActionBarHelper.displayImage(
					MinePageTitleImgTempletActivity.this,
					"http://image0.cdn.example/middle/"
							+ templets.get(position).getThumbnailUrl(),
					holder.imageView,
					R.drawable.mine_page_titl_list_item_default_img);

			return convertView;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so the title "选择封面图" and the action bar layout are applied again
		// each time the page returns to the front.
		ActionBarHelper.setupActionBar(MinePageTitleImgTempletActivity.this,
				getSupportActionBar(), "选择封面图", true, false,
				R.layout.activity_actionbar_none);
	}

	/** The no-network panel's button asks for the templates again. */
	static class ReloadClickListener2 implements View.OnClickListener {
		private final MinePageTitleImgTempletActivity activity;

		ReloadClickListener2(MinePageTitleImgTempletActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.requestTempletsAgain("/a/t/user/index-background-img/templates.json", new HashMap<String, Object>());
		}
	}

	/** A template picked is handed back to the page that opened this one ("templet"). */
	static class TempletItemClickListener implements AdapterView.OnItemClickListener {
		private final MinePageTitleImgTempletActivity activity;

		TempletItemClickListener(MinePageTitleImgTempletActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The intent extra carries the TempletBkg object itself, so the type must fit one of
			// Intent.putExtra's Serializable or Parcelable overloads.
			activity.setResult(RESULT_OK, new Intent().putExtra("templet", activity.templets.get(position)));
			activity.finish();
		}
	}

	/** The templates ("data"): kept as the cache the next opening shows first, and shown in the grid. */
	static class TempletsSuccessListener implements Response.Listener<JSONObject> {
		final MinePageTitleImgTempletActivity activity;

		TempletsSuccessListener(MinePageTitleImgTempletActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// A reply counts only when status is 0 and "data" is a JSON array. optInt yields 0
			// when status is missing, so a reply with a data array but no status is still
			// accepted.
			if (response.optInt("status") != 0 || response.optJSONArray("data") == null) {
				onFailed();
				return;
			}
			// The raw reply text is cached before parsing; the next opening parses it the same way
			// in loadCachedTemplets.
			PrefsUtil.putString("temletCache", response.toString());
			activity.templets = new Gson().fromJson(response.toString(), TempletBkgListVo.class).getList();
			activity.fromCache = false;
			activity.noNetLayout.setVisibility(View.GONE);
			activity.gridView.setVisibility(View.VISIBLE);
			// A fresh adapter makes the grid read the newly assigned templets list.
			activity.gridView.setAdapter(activity.new GridAdapter());
		}

		/** Without templates the cached ones stay; with none shown, the no-network panel. */
		void onFailed() {
			// Example: the cache loaded and then the request fails, so fromCache is true and
			// nothing changes. With no cache, fromCache is false, so the grid is hidden and the
			// panel shown.
			if (!activity.fromCache) {
				activity.gridView.setVisibility(View.GONE);
				activity.noNetLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	static class TempletsErrorListener implements Response.ErrorListener {
		/**
		 * Built only to reuse onFailed; its onResponse is never called from here.
		 */
		private final TempletsSuccessListener shown;

		TempletsErrorListener(MinePageTitleImgTempletActivity activity) {
			shown = new TempletsSuccessListener(activity);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			shown.onFailed();
		}
	}

	/** The reload's reply, shown as the first one. */
	static class TempletsAgainSuccessListener extends TempletsSuccessListener {
		TempletsAgainSuccessListener(MinePageTitleImgTempletActivity activity) {
			super(activity);
		}
	}

	/** The reload failed too: the panel stays, and says so. */
	static class TempletsAgainErrorListener extends TempletsErrorListener {
		private final MinePageTitleImgTempletActivity activity;

		TempletsAgainErrorListener(MinePageTitleImgTempletActivity activity) {
			super(activity);
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The parent call first applies the same grid/panel rule as the first load, then the
			// toast is shown on top.
			super.onErrorResponse(error);
			ToastUtil.show(activity, "网络异常，请稍后重试");
		}
	}
}
