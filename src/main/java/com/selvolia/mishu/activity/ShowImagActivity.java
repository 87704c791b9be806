/*
 * Shows a full-screen pager of pictures. The list of picture URLs, optional thumbnail URLs, a
 * start index and mode numbers come from the launching Intent. Each page is built by the adapter,
 * which starts a thumbnail load and a full-image load through GlideUtil; both share one
 * SmallImageLoadCallback, whose loading flag the full-image target clears when its bitmap arrives.
 * A row of radio dots follows the current page when there are two or more pictures. A tap on a
 * picture closes the viewer; in view mode 3 a long press offers to save the bitmap as a JPEG on
 * external storage and register it with the media store.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selvolia.mishu.util.LogUtil;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.DebugUtil;
import com.selvolia.mishu.util.DialogUtil;
import com.selvolia.mishu.util.glide.GlideUtil;
import com.selvolia.mishu.widget.HackyViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

public class ShowImagActivity extends Activity implements
		android.view.View.OnClickListener {
	/**
	 * Full-size picture URLs, one per page, from the "list" extra; null when the extra is absent,
	 * which the adapter treats as zero pages.
	 */
	private List<String> imageList;
	/**
	 * Thumbnail URLs matched to imageList by index; may be null or shorter, and then later pages
	 * get no thumbnail.
	 */
	public List<String> smallImageList;
	private RadioGroup radioGroup;
	private DisplayImageOptions imageOptions; // 文件展示options
	private ImagePagerAdapter pagerAdapter;
	private TextView originalTips;
	private TextView completeTips;
	private TextView menuBackText;
	private CheckBox originalCheckBox;
	private ImageView originalImage;
	/**
	 * Only the value 3 is tested, in ImageLoadTarget, where it turns on long-press saving.
	 */
	private int viewMode = 0;
	private int loaderMode = 0;
	private int resultMode = 0;
	private ViewPager viewPager;
	/**
	 * Page to open first, from the "selected" extra, default 0.
	 */
	private int selectedIndex = 0;
	private RelativeLayout actionBarLayout;
	private RelativeLayout bottomLayout;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_image);
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		// Unchecked casts: the extras must have been put as Serializable lists of strings.
		imageList = (List<String>) getIntent().getSerializableExtra("list");
		smallImageList = (List<String>) getIntent().getSerializableExtra("smallList");
		selectedIndex = getIntent().getIntExtra("selected", 0);
		viewMode = getIntent().getIntExtra("view_mode", 0);
		loaderMode = getIntent().getIntExtra("loader_mode", 0);
		resultMode = getIntent().getIntExtra("result_mode", 0);

		// The bottom bar, simulated action bar and original-image controls are all hidden, so only
		// the pager and the dot row show.
		bottomLayout = (RelativeLayout) findViewById(R.id.btm);
		bottomLayout.setVisibility(View.GONE);

		actionBarLayout = (RelativeLayout) findViewById(R.id.simulation_actionbar);
		actionBarLayout.setVisibility(View.GONE);

		menuBackText = (TextView) findViewById(R.id.ib_menu_back);
		menuBackText.setVisibility(View.GONE);

		originalImage = (ImageView) findViewById(R.id.original2);
		originalImage.setVisibility(View.GONE);

		originalCheckBox = (CheckBox) findViewById(R.id.original);
		originalCheckBox.setVisibility(View.GONE);

		completeTips = (TextView) findViewById(R.id.complete_tips);
		completeTips.setVisibility(View.GONE);

		originalTips = (TextView) findViewById(R.id.original_tips);
		originalTips.setVisibility(View.GONE);

		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		radioGroup = (RadioGroup) findViewById(R.id.rg);

		radioGroup.setOnCheckedChangeListener(new CheckChangeListener());

		// Dots exist only for two or more pictures; onPageSelected uses the same test, so it only
		// checks ids that were created.
		if (imageList != null && imageList.size() > 1) {
			for (int i = 0; i < imageList.size(); i++) {
				RadioButton button = new RadioButton(ShowImagActivity.this);
				// Dots only show the position; pages change by swiping.
				button.setClickable(false);
				// Ids are index + 1, so with three pictures the dots are 1, 2 and 3, and page 2
				// checks id 3.
				button.setId(i + 1);
				button.setBackgroundResource(R.drawable.rd_original_img_select);
				button.setButtonDrawable(R.drawable.radio_button);
				// These LayoutParams values are in pixels, not dp.
				LayoutParams params = new LayoutParams(16, 16);
				params.rightMargin = 10;
				radioGroup.addView(button, params);
			}
			radioGroup.check(1);
		}

		pagerAdapter = new ImagePagerAdapter(ShowImagActivity.this, imageList,
				smallImageList);
		viewPager.setAdapter(pagerAdapter);
		// The listener is attached before setCurrentItem, so jumping to a non-zero selectedIndex
		// fires onPageSelected and moves the checked dot off the first one.
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setCurrentItem(selectedIndex);


	}

	/**
	 * Entry 0 of the list is the save choice; SaveImageDialogListener relies on that order.
	 */
	public void showSaveDialog(final String url, final Bitmap bitmap) {
		DialogUtil.showListDialog(ShowImagActivity.this,
				new String[] { getString(R.string.save_img_native), getString(R.string.dialog_cancel_text) }, new SaveImageDialogListener(this,url,bitmap));
	}

	/**
	 * Writes the bitmap as a JPEG in a "calrero" folder under external storage, then adds it to
	 * the media store; each failure path shows a toast.
	 */
	public void saveBitmapToGallery(String text, final Bitmap bitmap) {
		
			String status = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(status)) {
				// If the folder can't be made, opening the stream below throws
				// FileNotFoundException, which the first catch handles.
				File dirs=new File(Environment.getExternalStorageDirectory()+"/calrero");
				if (!dirs.exists()){
					dirs.mkdirs();	
				}
				// The name carries the current time in milliseconds; a file already at that name
				// is deleted first.
				File file=new File(Environment.getExternalStorageDirectory()+"/calrero","calrero"+System.currentTimeMillis()+".jpg");
				if(file.exists()){
					file.delete();
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					bitmap.compress(CompressFormat.JPEG, 90, fos);
					fos.flush();
					fos.close();
				} catch (FileNotFoundException ex) {
					LogUtil.error("Exception:" + ex.getMessage());
					Toast.makeText(this,"保存失败",Toast.LENGTH_SHORT).show();
					// Returning here means a failed write never gets a media store row or scan
					// broadcast.
					return;
				} catch (IOException ioe) {
					LogUtil.error("Exception:" + ioe.getMessage());
					Toast.makeText(this,"保存失败",Toast.LENGTH_SHORT).show();
					return;
				}
				// The row records the MIME type and absolute path; the broadcast then asks the
				// media scanner to index the same file.
				ContentValues values = new ContentValues(2);
				values.put(Images.Media.MIME_TYPE, "image/jpeg");
				values.put(Images.Media.DATA, file.getAbsolutePath());
				this.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
		                Uri.parse("file://" + file.getAbsolutePath())));
			} else {
				Toast.makeText(this,"请插入SD卡",Toast.LENGTH_SHORT).show();
			}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, closes the viewer before the key is passed on.
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * vp的页面切换监听类
	 * 
	 */
	class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			if (imageList != null && imageList.size() > 1) {
				radioGroup.check(index + 1);
			}
		}
	}

	/**
	 * vp的适配器类
	 * 
	 */
	class ImagePagerAdapter extends PagerAdapter{
		private Context context;
		private List<String> imageUrls;
		private List<String> smallImageUrls;

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// createPage adds the page to the container itself; the returned view is also the key
			// that isViewFromObject compares by identity.
			View imageLayout = createPage(container, position);
			return imageLayout;
		}

		public ImagePagerAdapter(Context context, List<String> list,List<String> smallList) {
			this.context = context;
			this.imageUrls = list;
			this.smallImageUrls = smallList;
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager.
			return imageUrls == null ? 0 : imageUrls.size();
		}

		public View createPage(ViewGroup container, int position) {
			// Each page is inflated anew; no page views are reused.
			View viewPage = View.inflate(context,R.layout.image_list_vp_detail, null);
			PhotoView imgView = (PhotoView) viewPage.findViewById(R.id.photoview);
			final ImageView small_img = (ImageView) viewPage.findViewById(R.id.small_img);
			small_img.setVisibility(View.VISIBLE);
			imgView.setOnViewTapListener(new PhotoTapListener());
			final ProgressBar loading = (ProgressBar) viewPage.findViewById(R.id.loading);
			String imgUrl = imageUrls.get(position);
			String smallImgUrl = null ;
			if (smallImageUrls != null && smallImageUrls.size() > position)
			smallImgUrl = smallImageUrls.get(position);
			
			// One callback per page is shared by the thumbnail load and the full-image target, so
			// the full image can stop the thumbnail from being shown.
			SmallImageLoadCallback loadCallback = new SmallImageLoadCallback(this, small_img);
			
			if (smallImgUrl != null) {
				GlideUtil.loadImage(context, smallImgUrl, loadCallback);
			} else {
				small_img.setVisibility(View.GONE);
			}
						
			// Any URL containing "file" anywhere is parsed to a Uri and loaded through the Uri
			// overload; all others are loaded as strings.
			if (imgUrl.indexOf("file") > -1 ){
				Uri uri=Uri.parse(imgUrl);
				ImageLoadTarget loadTarget = new ImageLoadTarget(imgView,small_img, loading,imgUrl ,loadCallback);
				GlideUtil.loadImage(context, uri,loadTarget);
				
			}
			else{
				ImageLoadTarget loadTarget = new ImageLoadTarget(imgView,small_img, loading,imgUrl ,loadCallback);
				GlideUtil.loadImage(context, imgUrl, loadTarget);
			}
			container.addView(viewPage);
			
			return viewPage;
		}

		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page be rebuilt after notifyDataSetChanged.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	
	/**
	 * Receives the full-size bitmap for one page and drives that page's progress bar and
	 * thumbnail.
	 */
	class ImageLoadTarget extends SimpleTarget<Bitmap>{
		
		private PhotoView photoView;
		private ImageView imageView;
		private ProgressBar progressBar;
		private GlideUtil.LoadCallback loadCallback;
		String imageUrl;
		
		public ImageLoadTarget(PhotoView photoView,ImageView imageView, ProgressBar progressBar ,String imageUrl, GlideUtil.LoadCallback loadCallback) {
			this.photoView = photoView;
			this.imageView = imageView;
			this.progressBar = progressBar;
			this.imageUrl = imageUrl;
			this.loadCallback = loadCallback;
		}
		
		@Override
		public void onLoadCleared(Drawable placeholder) {
			super.onLoadCleared(placeholder);
			progressBar.setVisibility(View.GONE);
		}
		
		
		@Override
		public void onLoadFailed(Exception e, Drawable errorDrawable) {
			super.onLoadFailed(e,errorDrawable);
			// On failure the spinner is hidden but the thumbnail stays in place.
			DialogUtil.showMessage("下载错误");
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadStarted(Drawable placeholder) {
			super.onLoadStarted(placeholder);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onResourceReady(Bitmap resource, GlideAnimation <? super Bitmap>  transition) {
			progressBar.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			// After this the shared callback ignores a thumbnail that arrives late.
			loadCallback.setLoading(false);
			// Long-press saving is only attached in view mode 3.
			if(viewMode == 3) {
				photoView.setOnLongClickListener(new ImageLongClickListener(this,resource));
			}
			try{
			photoView.setImageBitmap(resource);
			DebugUtil.debug("showbigimage - " + resource.getWidth()+"*"+resource.getHeight());
			// The cast assumes the PhotoView's implementation is a PhotoViewAttacher.
			PhotoViewAttacher _attacher = (PhotoViewAttacher) photoView.getIPhotoViewImplementation();
			// The attacher refresh runs 500 ms later, once the new bitmap has been laid out, so
			// the zoom is fitted to it.
			photoView.postDelayed(new AttacherRefreshRunnable(this, _attacher), 500l);
			
			}catch (Throwable tr) {
			
			}
        }  
		
	    /**
	     * Multiplies the drawable's bound width by the x scale of the display matrix; a 400 px
	     * wide bitmap at scale 1.5 gives 600. It needs a drawable to be set.
	     */
	    final float getDisplayedWidth() {
	        final Drawable drawable = photoView.getDrawable();
	        final Rect bounds = drawable.getBounds();
	        final float[] values = new float[9];
	        photoView.getDisplayMatrix().getValues(values);
	        final float scale = values[Matrix.MSCALE_X];
	        return bounds.width() * scale;
	    } 
		
	}

	/**
	 * vp的点击监听类
	 * 
	 */
	class PhotoTapListener implements OnViewTapListener {
		@Override
		public void onViewTap(View v, float x, float y) {
			// A single tap on a picture closes the viewer.
			finish();
		}
	}

	class CheckChangeListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only prints the new dot id; page changes are not driven from here.
			System.out.println("进行了切换 : " + checkedId);
		}
	}

	
	/** The save dialog: the first choice saves the picture to the gallery, the second closes it. */
	static class SaveImageDialogListener implements DialogInterface.OnClickListener {
		private final ShowImagActivity activity;
		private final String url;
		private final Bitmap bitmap;

		SaveImageDialogListener(ShowImagActivity activity, String url, Bitmap bitmap) {
			this.activity = activity;
			this.url = url;
			this.bitmap = bitmap;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the first entry saves; either entry dismisses the dialog.
			if (which == 0) {
				activity.saveBitmapToGallery(url, bitmap);
			}
			dialog.dismiss();
		}
	}

	/** A page's thumbnail: shown while the full picture is still loading. */
	static class SmallImageLoadCallback extends GlideUtil.LoadCallback {
		/**
		 * The page's thumbnail view, the one the full-image target hides once its bitmap arrives.
		 */
		private final ImageView imageView;

		SmallImageLoadCallback(ImagePagerAdapter adapter, ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
			// Once the full-image target has called setLoading(false), a thumbnail result is
			// dropped.
			if (isLoading()) {
				imageView.setImageBitmap(resource);
			}
		}
	}

	/** A long press on the full picture offers to save it. */
	static class ImageLongClickListener implements View.OnLongClickListener {
		private final ImageLoadTarget target;
		private final Bitmap bitmap;

		ImageLongClickListener(ImageLoadTarget target, Bitmap bitmap) {
			this.target = target;
			this.bitmap = bitmap;
		}

		@Override
		public boolean onLongClick(View v) {
			((ShowImagActivity) v.getContext()).showSaveDialog(target.imageUrl, bitmap);
			// Returning true consumes the long press so no other handler gets it.
			return true;
		}
	}

	/** Fits the zoom of the page to the picture it now shows. */
	static class AttacherRefreshRunnable implements Runnable {
		private final PhotoViewAttacher attacher;

		AttacherRefreshRunnable(ImageLoadTarget target, PhotoViewAttacher attacher) {
			this.attacher = attacher;
		}

		@Override
		public void run() {
			// Makes the attacher recompute its matrix for the drawable now set.
			attacher.update();
		}
	}

}
