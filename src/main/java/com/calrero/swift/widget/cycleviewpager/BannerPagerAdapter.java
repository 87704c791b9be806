package com.calrero.swift.widget.cycleviewpager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 无限循环的轮播图适配器：多于一张时页数取很大，从中间开始，位置对张数取余；翻页时更新指示点；
 * startAutoPlay 按间隔自动翻到下一页。图片由 Universal-Image-Loader 加载。
 */
public class BannerPagerAdapter extends PagerAdapter {

	private static final int LOOP_COUNT = 10000;

	private final List<BannerItem> items;
	private final CycleSlipViewPager pager;
	private final IndicatorControlView indicator;
	private int interval;
	private final Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			if (interval <= 0 || getRealCount() < 2 || pager.getWindowToken() == null) {
				return;
			}
			if (!pager.isTouching()) {
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
			}
			pager.postDelayed(this, interval);
		}
	};

	public BannerPagerAdapter(List<BannerItem> items, CycleSlipViewPager pager, IndicatorControlView indicator) {
		this.items = items;
		this.pager = pager;
		this.indicator = indicator;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (getRealCount() > 0) {
					BannerPagerAdapter.this.indicator.setSelection(position % getRealCount());
				}
			}
		});
	}

	public int getRealCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getCount() {
		return getRealCount() > 1 ? getRealCount() * LOOP_COUNT : getRealCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BannerItem item = items.get(position % getRealCount());
		ImageView image = new ImageView(container.getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(container.getContext().getApplicationContext()));
		}
		loader.displayImage(item.imageUrl, image);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// start in the middle so both directions can cycle
		if (getRealCount() > 1) {
			pager.setCurrentItem(getRealCount() * (LOOP_COUNT / 2), false);
		}
	}

	/** Turns to the next page every intervalMillis while the pager is shown; 0 stops. */
	public void startAutoPlay(int intervalMillis) {
		interval = intervalMillis;
		pager.removeCallbacks(autoPlay);
		if (interval > 0) {
			pager.postDelayed(autoPlay, interval);
		}
	}
}
