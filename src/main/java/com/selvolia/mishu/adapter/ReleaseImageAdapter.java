package com.selvolia.mishu.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.LocalReleaseImgActivity;
import com.selvolia.mishu.model.ReleaseImageItem;
import com.selvolia.mishu.util.ImageOptions;
import com.selvolia.mishu.util.ToastUtils;

import java.util.List;

/**
 * The device's pictures to pick from: a tap ticks or unticks one, up to the page's maximum, and
 * tells the page's handler (message 2) so its done button follows.
 */
public class ReleaseImageAdapter extends BaseAdapter {

	/** How many pictures are ticked; the page sets it whenever the selection it shows changes. */
	public static int selectedCount;

	private final LocalReleaseImgActivity activity;
	private final List<ReleaseImageItem> items;
	private final Handler handler;

	public ReleaseImageAdapter(LocalReleaseImgActivity activity, List<ReleaseImageItem> items, Handler handler) {
		this.activity = activity;
		this.items = items;
		this.handler = handler;
	}

	public List<ReleaseImageItem> getItems() {
		return items;
	}

	/**
	 * The selection the preview returned (with 2005 or 2006): every shown picture with its tick;
	 * the pictures here take the ticks of the same files.
	 */
	public void updateList(List<ReleaseImageItem> selection, int resultCode) {
		for (ReleaseImageItem item : items) {
			for (ReleaseImageItem returned : selection) {
				if (item.getPath().equals(returned.getPath())) {
					item.setSelectd(returned.isSelectd());
					item.setShow(returned.isShow());
				}
			}
		}
		notifyDataSetChanged();
	}

	/** The page is closing: the next picker starts with nothing ticked. */
	public void release() {
		selectedCount = 0;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ReleaseImageItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(activity, R.layout.item_release_image, null);
		final ReleaseImageItem item = getItem(position);
		ImageView image = (ImageView) view.findViewById(R.id.iv_image);
		ImageOptions.loader(image.getContext()).displayImage("file://" + item.getPath(), image, ImageOptions.getDisplayOptions());
		((ImageView) view.findViewById(R.id.iv_select)).setImageResource(item.isSelectd() ? R.drawable.alx : R.drawable.alw);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(item);
			}
		});
		return view;
	}

	private void toggle(ReleaseImageItem item) {
		if (!item.isSelectd() && selected() >= activity.getMaxCount()) {
			ToastUtils.show(activity, "你最多只能选择" + activity.getMaxCount() + "张图片");
			return;
		}
		item.setSelectd(!item.isSelectd());
		notifyDataSetChanged();
		handler.sendEmptyMessage(2);
	}

	private int selected() {
		int count = 0;
		for (ReleaseImageItem item : items) {
			count += item.isSelectd() ? 1 : 0;
		}
		return count;
	}
}
