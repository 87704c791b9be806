/*
 * Shows local image files in a full-screen pager and, depending on a mode passed in the launching
 * intent, lets the user browse, delete pictures, or mark pictures as selected and choose which
 * keep their original. onCreate reads paths or ReleaseImageItem objects from the intent or the
 * application object and wires up the page counter, bars and ImagePagerAdapter. The inner
 * listeners then keep itemList, pathList and the adapter in step as pages change, items are
 * deleted or selection flags toggle. The back key, the close button and the done text hand results
 * back through setResult with items under the "list" extra. Tapping an image slides the bars in or
 * out and switches the window's fullscreen flag.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ReleaseImageItem;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DialogUtil;
import com.selvolia.mishu.util.ImageOptions;
import com.selvolia.mishu.util.ImageSizeUtil;
import com.selvolia.mishu.util.ScreenInfo;
import com.selvolia.mishu.widget.HackyViewPager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImagLocalActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Holds the "current/total" page text; it uses the id ib_menu_back, and clicks on it do
	 * nothing.
	 */
	TextView pageCounter;
	private TextView originalText;
	private TextView completeText;
	private RelativeLayout actionBar;
	private RelativeLayout bottomBar;

	/**
	 * Mode 3 is handled too: the back key just finishes, and image taps no longer toggle the bars.
	 */
	private int viewMode = 0; // 0 图片查看 1 删除 ,2 选择
	private int loaderMode = 0;
	/**
	 * Used only in select mode to choose the result code: 1 gives 2005, 2 gives 2006, and any
	 * other value leaves back handling to the default path.
	 */
	private int resultMode = 0;
	/**
	 * Upper bound on selected items; onCreate overwrites this 9 with the "count" extra, which
	 * defaults to 0.
	 */
	private int maxCount = 9;


	private ImageButton backButton;
	private ImageView selectIcon;
	private CheckBox originalCheckBox;
	/**
	 * Page to open on, from the "selected" extra; in select mode it also indexes itemList, so it
	 * must be within that list.
	 */
	private int selectedIndex = 0;
	private long lastTime = 0;
	/**
	 * Caches in memory and on disk and honours EXIF orientation; used for images not flagged by
	 * ImageSizeUtil as over the size limit.
	 */
	private DisplayImageOptions displayOptions;

	ViewPager viewPager;
	ImagePagerAdapter pagerAdapter;
	/**
	 * Page data; the adapter keeps this same list object, so ImagePagerAdapter.removeItem shrinks
	 * it as well.
	 */
	private List<String> pathList;
	/**
	 * Holds the selection and "show" flags; code indexes it by pager position, so it must line up
	 * with pathList.
	 */
	List<ReleaseImageItem> itemList;

    @SuppressLint("InlinedApi")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // The "list" extra may be absent; pathList is then built from itemList below.
        pathList = (List<String>) getIntent().getSerializableExtra("list");
        itemList = (ArrayList<ReleaseImageItem>) getIntent().getSerializableExtra("itemlist");
        // When this flag is set, the list from the application object replaces any "itemlist"
        // extra.
        boolean is4App = getIntent().getBooleanExtra("itemlist_4_app",false);
        if(is4App){
        	LPApplication app = (LPApplication) getApplicationContext(); 
        	itemList = app.getImageItemList(); 
        }
        selectedIndex = getIntent().getIntExtra("selected", 0);
        int selectCounter = 0;
        // Paths are derived only when no "list" extra was given, and pre-selected items are
        // counted only in this branch, so with both extras the done label starts without a count.
        if (itemList != null && pathList == null) {
            pathList = new ArrayList<String>();
            for (int i = 0; i < itemList.size(); i++) {
                pathList.add(itemList.get(i).getPath());
                if (itemList.get(i).isSelectd()) {
                    selectCounter++;
                }
            }
        }

        // If the extra is missing, maxCount becomes 0 and mode 2 then refuses every new selection.
        maxCount = getIntent().getIntExtra("count", 0);

        viewMode = getIntent().getIntExtra("view_mode", 0);
        loaderMode = getIntent().getIntExtra("loader_mode", 0);
        resultMode = getIntent().getIntExtra("result_mode", 0);

        actionBar = ((RelativeLayout) findViewById(R.id.simulation_actionbar));
        pageCounter = ((TextView) findViewById(R.id.ib_menu_back));
        backButton = ((ImageButton) findViewById(R.id.ibt_menu_back));
        backButton.setOnClickListener(this);
        pageCounter.setOnClickListener(this);
        selectIcon = ((ImageView) findViewById(R.id.original2));

        // Delete mode turns the icon into a delete button; select mode shows alx for a selected
        // item and alw for an unselected one at selectedIndex.
        if (viewMode == 1) {
            selectIcon.setBackgroundResource(R.drawable.img_delete);
            selectIcon.setOnClickListener(new ActionClickListener(1));
            adjustLayout();
        } else if (viewMode == 2) {
            pageCounter.setHeight(ScreenInfo.barHeight);
            adjustLayout();
            selectIcon.setImageResource(R.drawable.alw);
            if (itemList != null) {
                ReleaseImageItem item = itemList.get(selectedIndex);
                if (item != null) {
                    if (item.isSelectd()) {
                        selectIcon.setImageResource(R.drawable.alx);
                    } else {
                        selectIcon.setImageResource(R.drawable.alw);
                    }
                }
            }
            selectIcon.setOnClickListener(new ActionClickListener(2));
        }

        // The text starts at "1/n" even for a later start page; the setCurrentItem call at the end
        // moves the pager, and onPageSelected rewrites it.
        if (pageCounter != null && pathList != null) {
            pageCounter.setText("1/" + pathList.size());
        }

        originalCheckBox = (CheckBox) findViewById(R.id.original);
        originalCheckBox.setOnCheckedChangeListener(new CheckedChangeListener());

        completeText = (TextView) findViewById(R.id.complete_tips);

        // Example: three pre-selected items with a count of 9 give "完成3/9".
        if (selectCounter == 0) {
            completeText.setText("完成");
        } else {
            completeText.setText("完成" + selectCounter + "/" + maxCount);
        }
        completeText.setOnClickListener(this);

        originalText = (TextView) findViewById(R.id.original_tips);
        originalText.setOnClickListener(this);

        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new ImagePagerAdapter(this, pathList);
        viewPager.setAdapter(pagerAdapter);
        // The listener must be registered before setCurrentItem below so the jump refreshes the
        // counter, icon and checkbox.
        viewPager.setOnPageChangeListener(new PageChangeListener());

        bottomBar = (RelativeLayout) findViewById(R.id.btm);

        if (viewMode == 2) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        // These start from item 0 to match the pager's first page; for a later start page,
        // onPageSelected replaces them. Sizes use integer division, so a 2,560,000-byte file shows
        // "2500kb".
        if (viewMode == 2 && itemList != null) {
            ReleaseImageItem item = itemList.get(0);
            if (item != null) {
                originalCheckBox.setChecked(item.isShow());
                String path = item.getPath();
                File file = new File(path);
                if (file != null && file.isFile()) {
                    String fileSize = (file.length() / 1024) + "kb";
                    originalText.setText("原图(" + fileSize + ")");
                }
            }
        }
        viewPager.setCurrentItem(selectedIndex);
    }

    /**
     * Runs only in modes 1 and 2: gives the action bar ScreenInfo.barHeight and its top margin,
     * and makes the select icon and back button squares of that height.
     */
    private void adjustLayout() {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionBar.getLayoutParams();
        int barHeight = ScreenInfo.barHeight;
        params.height = barHeight;
        params.topMargin = ScreenInfo.barTopMargin;

        actionBar.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) selectIcon.getLayoutParams();
        params.height = barHeight;
        params.width = barHeight;
        selectIcon.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        params.height = barHeight;
        params.width = barHeight;
        backButton.setLayoutParams(params);
    }

    /**
     * In select mode, back returns the whole itemList under 2005 or 2006 and consumes the key;
     * with any other resultMode it falls through to super. Delete mode returns RESULT_OK with the
     * remaining items. Mode 3 finishes and still passes the key to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (viewMode == 2 && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent retIntent = new Intent();
            if (itemList != null) {
                retIntent.putExtra("list", (Serializable) itemList);
            }
            if (resultMode == 1) {
                setResult(2005, retIntent);
                finish();
                ActivityTransitionUtil.playExitAnimation(this);
                return true;
            } else if (resultMode == 2) {
                setResult(2006, retIntent);
                finish();
                ActivityTransitionUtil.playExitAnimation(this);
                return true;
            }
        } else if (viewMode == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent retIntent = new Intent();
            if (itemList != null) {
                retIntent.putExtra("list", (Serializable) itemList);
            }
            setResult(RESULT_OK, retIntent);
            finish();
            ActivityTransitionUtil.playExitAnimation(this);
            return true;
        } else if (viewMode == 3 && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityTransitionUtil.playExitAnimation(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.original_tips:
                // Toggling the checkbox fires CheckedChangeListener, which stores the new state on
                // the current item.
                originalCheckBox.setChecked(originalCheckBox.isChecked() ? false : true);
                break;

            // Returns only the selected items with RESULT_OK, unlike the back paths that return
            // the whole list. If nothing is selected, the item on the current page is marked and
            // returned alone; for example, nothing selected on page 2 returns just item 1. This
            // path requires a non-null itemList.
            case R.id.complete_tips:
                List<ReleaseImageItem> selectItems = new ArrayList<ReleaseImageItem>();

                for (int i = 0; i < itemList.size(); i++) {
                    ReleaseImageItem item = itemList.get(i);
                    if (item.isSelectd()) {
                        selectItems.add(item);
                    }
                }
                if (selectItems.size() == 0) {
                    ReleaseImageItem item = itemList.get(viewPager.getCurrentItem());
                    if (item != null) {
                        item.setSelectd(true);
                        selectItems.add(item);
                        completeText.setText("完成1/" + maxCount);
                    }
                }

                Intent retIntent = new Intent();
                // If no item could be chosen, the result intent carries no "list" extra.
                if (selectItems.size() > 0) {
                    retIntent.putExtra("list", (Serializable) selectItems);
                }
                setResult(RESULT_OK, retIntent);
                finish();
                break;
            case R.id.ib_menu_back:
                break;

            // Mirrors the back key; in select mode with resultMode other than 1 or 2, no branch
            // finishes and control falls through to default without closing.
            case R.id.ibt_menu_back:
                if (viewMode == 2) {
                    Intent retIntent1 = new Intent();
                    if (itemList != null) {
                        retIntent1.putExtra("list", (Serializable) itemList);
                    }
                    if (resultMode == 1) {
                        setResult(2005, retIntent1);
                        finish();
                        ActivityTransitionUtil.playExitAnimation(this);
                        break;
                    } else if (resultMode == 2) {
                        setResult(2006, retIntent1);
                        finish();
                        ActivityTransitionUtil.playExitAnimation(this);
                        break;
                    }
                } else if (viewMode == 1) {
                    Intent retIntent1 = new Intent();
                    if (itemList != null) {
                        retIntent1.putExtra("list", (Serializable) itemList);
                    }
                    setResult(RESULT_OK, retIntent1);
                    finish();
                    ActivityTransitionUtil.playExitAnimation(this);
                    break;
                } else {
                    finish();
                    ActivityTransitionUtil.playExitAnimation(this);
                    break;
                }

            default:
                break;
        }
    }

    /**
     * Only page selection matters here; the scroll callbacks are left empty.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (pageCounter != null) {
                pageCounter.setText((position + 1) + "/" + pagerAdapter.getCount());
            }
            if (viewMode == 2) {
                if (selectIcon != null) {
                    if (itemList.get(position).isSelectd()) {
                        selectIcon.setImageResource(R.drawable.alx);
                    } else {
                        selectIcon.setImageResource(R.drawable.alw);
                    }
                }
                originalCheckBox.setChecked(itemList.get(position).isShow());

                // Reads the path from pathList at the itemList index, relying on both lists
                // sharing indices.
                File file = new File(pathList.get(position));
                if (file != null && file.isFile()) {
                    String fileSize = (file.length() / 1024) + "kb";
                    originalText.setText("原图(" + fileSize + ")");
                }
            }
        }

    }

    /**
     * Builds one inflated page per path and keeps the caller's list object rather than a copy, so
     * removals here change the activity's pathList.
     */
    class ImagePagerAdapter extends PagerAdapter {

        private List<String> items;
        private Context context;

        public ImagePagerAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list yields an empty pager instead of an exception.
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the page view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        /**
         * Hides the progress bar and thumbnail view, then has the loader fill the PhotoView;
         * ImageLoadListener shows the bar again while loading.
         */
        public View createPage(ViewGroup container, int position) {
            View imageLayout = View.inflate(context, R.layout.image_list_vp_detail, null);
            PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.photoview);
            photoView.setOnViewTapListener(new TapToggleListener());

            ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
            ImageView smallView = (ImageView) imageLayout.findViewById(R.id.small_img);
            progressBar.setVisibility(View.GONE);
            smallView.setVisibility(View.GONE);

            // Files that ImageSizeUtil flags at SIZE_LIMIT get options built from a compressed
            // size computed from the path, byte length and the constant 1331200; other files use
            // the shared displayOptions.
            String p = items.get(position);
            // large images are loaded with options for a compressed size
            if (ImageSizeUtil.sizeLimitOf(p) == ImageSizeUtil.SIZE_LIMIT) {
                ImageOptions.loader(photoView.getContext()).displayImage("file://" + items.get(position),
                        photoView,
                        ImageSizeUtil.displayOptionsFor(ImageSizeUtil.compressedSize(p, new File(p).length(), 1331200)),
                        new ImageLoadListener(photoView, progressBar));
            } else {
                ImageOptions.loader(photoView.getContext()).displayImage("file://" + items.get(position),
                        photoView, displayOptions,
                        new ImageLoadListener(photoView, progressBar));
            }
            // The page must be added to the container here, because ViewPager does not add what
            // instantiateItem returns.
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page rebuild after notifyDataSetChanged, so pages after a
            // removed item load their shifted paths.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Positions past the end, or a null list, are ignored; otherwise the entry is removed from
         * the shared list before the pager is notified.
         */
        public void removeItem(int pos) {
            if (items == null || items.size() <= pos) {
                return;
            } else {
                items.remove(pos);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * onLoadingStarted shows the progress bar. The other three callbacks hide it, and
     * onLoadingFailed also shows a message.
     */
    class ImageLoadListener implements ImageLoadingListener {

        /**
         * Only progressBar is used by the callbacks; photoView is just stored.
         */
        private PhotoView photoView;
        private ProgressBar progressBar;

        public ImageLoadListener(PhotoView photoView,
                                 ProgressBar progressBar) {
            this.photoView = photoView;
            this.progressBar = progressBar;
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            String message = null;
            switch (failReason.getType()) {
                case IO_ERROR:
                    message = "下载错误";
                    break;
                case DECODING_ERROR:
                    message = "图片无法显示";
                    break;
                case NETWORK_DENIED:
                    message = "网络有问题，无法下载";
                    break;
                case OUT_OF_MEMORY:
                    message = "图片太大无法显示";
                    break;
                case UNKNOWN:
                    message = "未知的错误";
                    break;
            }

            // The message is shown for every failure, before the progress bar is hidden.
            DialogUtil.showMessage(message);

            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the top and bottom bars out or in when the image is tapped.
     */
    class TapToggleListener implements PhotoViewAttacher.OnViewTapListener {

        @Override
        public void onViewTap(View view, float x, float y) {
            // Mode 3 ignores taps, so its bars keep their current state.
            if (viewMode != 3) {
                Animation actionBarDownAnim = AnimationUtils.loadAnimation(ShowImagLocalActivity.this,
                        R.anim.slide_down_out);
                Animation actionBarDownAnim2 = AnimationUtils.loadAnimation(ShowImagLocalActivity.this,
                        R.anim.slide_down_out2);
                Animation actionBarUpAnim = AnimationUtils.loadAnimation(ShowImagLocalActivity.this,
                        R.anim.slide_up_in);
                Animation actionBarUpAnim2 = AnimationUtils.loadAnimation(ShowImagLocalActivity.this,
                        R.anim.slide_up_in2);

                // Hiding: setFillAfter keeps the final frame until the listeners set GONE; the
                // action-bar listener also turns fullscreen on. Delete mode animates only the
                // action bar, since its bottom bar is gone from onCreate.
                if (actionBar.getVisibility() == View.VISIBLE) {
                    System.out.println("隐藏");

                    actionBarDownAnim.setFillAfter(true);

                    actionBarDownAnim
                            .setAnimationListener(new VisibilityAnimationListener(
                                    bottomBar, View.GONE));

                    actionBarUpAnim2.setFillAfter(true);

                    actionBarUpAnim2
                            .setAnimationListener(new VisibilityAnimationListener(
                                    actionBar, View.GONE, 1));

                    if (viewMode == 1) {
                        actionBar.startAnimation(actionBarUpAnim2);

                    } else {
                        bottomBar.startAnimation(actionBarDownAnim);
                        actionBar.startAnimation(actionBarUpAnim2);
                    }

                } else {

                    // Showing runs only while the bottom bar is GONE; if the action bar is hidden
                    // but the bottom bar is visible, a tap does nothing.
                    if (bottomBar.getVisibility() == View.GONE) {

                        actionBarUpAnim.setFillAfter(true);
                        actionBarUpAnim
                                .setAnimationListener(new VisibilityAnimationListener(
                                        bottomBar, View.VISIBLE));
                        actionBarDownAnim2.setFillAfter(true);
                        actionBarDownAnim2
                                .setAnimationListener(new VisibilityAnimationListener(
                                        actionBar, View.VISIBLE, 1));
                        if (viewMode == 1) {
                            actionBar.startAnimation(actionBarDownAnim2);
                        } else {
                            bottomBar.startAnimation(actionBarUpAnim);
                            actionBar.startAnimation(actionBarDownAnim2);
                        }
                    }

                }
            }

        }
    }

    /**
     * Applies a target visibility at the edges of a bar animation: a bar being shown becomes
     * visible when it starts, and a bar being hidden stays until it ends.
     */
    class VisibilityAnimationListener implements Animation.AnimationListener {

        private View view;
        private int visibility;
        private int dis; // 1: also switch the window's fullscreen flag

        /**
         * Leaves dis at 0, so the window's fullscreen flag is never touched.
         */
        public VisibilityAnimationListener(View v, int vis) {
            this.view = v;
            this.visibility = vis;
        }

        public VisibilityAnimationListener(View v, int vis, int d) {
            this.view = v;
            this.visibility = vis;
            this.dis = d;

        }

        public void onAnimationStart(Animation animation) {
            // Acts only on a GONE-to-VISIBLE change, so an already visible bar is left alone.
            if (visibility == View.VISIBLE && view != null
                    && view.getVisibility() == View.GONE) {

                if (dis == 1) {
                    WindowManager.LayoutParams attrs = getWindow()
                            .getAttributes();
                    // Fullscreen is cleared before the bar appears, so the status bar returns with
                    // it.
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(attrs);
                }

                view.setVisibility(View.VISIBLE);

            }

        }

        public void onAnimationRepeat(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            // Acts only on a VISIBLE-to-GONE change; the view is hidden after the slide so it
            // stays visible until the animation finishes.
            if (visibility == View.GONE && view != null
                    && view.getVisibility() == View.VISIBLE) {

                view.setVisibility(View.GONE);

                if (dis == 1) {
                    WindowManager.LayoutParams attrs = getWindow()
                            .getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(attrs);
                    // Re-adds the layout-no-limits flag from onCreate after setAttributes has
                    // replaced the attributes.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }

            }

        }

    }

    /**
     * The mode is fixed at construction: 1 deletes the current page after confirmation, 2 toggles
     * its selection within maxCount.
     */
    class ActionClickListener implements View.OnClickListener {

        private int mode; // 1 delete 2 select

        public ActionClickListener(int m) {
            this.mode = m;
        }

        @Override
        public void onClick(View v) {
            if (mode == 1) {

                // The cancel callback does nothing; the confirm callback removes the current page.
                DialogUtil.showConfirmDialog(ShowImagLocalActivity.this, "要删除这张照片吗？", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // itemList loses the entry only when the index is valid for both it and
                        // the adapter; the adapter call then shrinks pathList as well. Example:
                        // deleting page 3 of 3 leaves two pages, and the counter uses the pager's
                        // current index after the change.
                        int removePos = viewPager.getCurrentItem();
                        if (itemList != null && removePos < itemList.size()
                                && removePos < pagerAdapter.getCount()) {
                            itemList.remove(removePos);
                        }
                        pagerAdapter.removeItem(removePos);
                        int size = pagerAdapter.getCount();

                        pageCounter.setText((viewPager.getCurrentItem() + 1) + "/"
                                + size);
                        // Removing the last image ends the activity with RESULT_OK and the
                        // now-empty list.
                        if (size == 0) {

                            Intent retIntent1 = new Intent();
                            if (itemList != null) {
                                retIntent1.putExtra("list", (Serializable) itemList);
                            }
                            setResult(RESULT_OK, retIntent1);
                            finish();

                        }

                    }
                }, true);

            } else if (mode == 2) {

                // Counts the currently selected items to enforce the limit. Example: with maxCount
                // 9 and four selected, unselecting one shows "完成3/9".
                int counter = 0;
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).isSelectd()) {
                        counter += 1;
                    }
                }

                ReleaseImageItem item = itemList.get(viewPager.getCurrentItem());
                if (!item.isSelectd()) {
                    if (counter < maxCount) {
                        // The item is unselected in this branch, so the ternary always sets it to
                        // selected.
                        item.setSelectd(item.isSelectd() ? false : true);
                        completeText.setText("完成" + (counter + 1) + "/" + maxCount);
                        selectIcon.setImageResource(R.drawable.alx);
                    } else {
                        Toast.makeText(ShowImagLocalActivity.this, "你最多只能选择9张图片", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // The item is selected here, so the ternary clears it, and the label drops by
                    // one.
                    item.setSelectd(item.isSelectd() ? false : true);
                    completeText.setText("完成" + (counter - 1) + "/" + maxCount);
                    selectIcon.setImageResource(R.drawable.alw);

                }

            }

        }
    }

    /**
     * Saves the checkbox state as the "show" flag of the item on the current page.
     */
    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (viewMode == 2) {
                // Ignored outside select mode, so checkbox changes there change no item.
                itemList.get(viewPager.getCurrentItem()).setShow(isChecked);
            }

        }

    }


}
