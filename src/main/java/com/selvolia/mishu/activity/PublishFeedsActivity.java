/*
 * Screen for composing a feed post: text with an optional label, up to nine images, a scope
 * toggle, an anonymity switch and an emoji panel. Text edits refresh the character counter and the
 * publish item. Tapping publish runs PublishClickListener: a post with images is saved as an
 * OfflineUpLoadCache record and the screen closes once that save succeeds, while a text-only post
 * is sent with ApiClient.post and the screen closes on the reply. The image picker, the camera and
 * the label screen report back through onActivityResult into ImageGridAdapter and contentEdit.
 * Leaving through back runs handleExit, which may store the text under PrefsUtil.FEED_DRAFT, and
 * initViews reads that key again.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.keyboard.EmojiPopupWindow;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.model.OfflineUpLoadCache;
import com.selvolia.mishu.model.OnSaveListener;
import com.selvolia.mishu.model.ReleaseImageItem;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ChatBuilderUtils;
import com.selvolia.mishu.util.FilePaths;
import com.selvolia.mishu.util.ImageLoader;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.OnLeftButtomClickListener;
import com.selvolia.mishu.util.OnRightButtomClickListener;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.selvolia.mishu.widget.MyEditText;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for the content field and the emoji button only; every other control gets its own
 * listener in initViews.
 */
public class PublishFeedsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Publish item in the action bar's custom view; it stays null until the first onResume runs
	 * setupActionBar, which is why updatePublishButton checks it.
	 */
	private TextView menuText;

	MyEditText contentEdit;
	private ImageView emojiButton;

	/** 内容输入框的文本字数（不含标签） */
	private int contentLength;
	/** 内容输入框内容变更后改变 **/
	TextView countText;

	private GridView imageGrid;

	LoadingDialog dialog = null;

	private String labelText = "";

	ImageGridAdapter imageAdapter;

	ImageView switchButton;

	ImageView diffusionImage;

	// 是否全网散播
	int feedScope = 2;
	private EmojiPopupWindow emojiPopup;

	/**
	 * Popup height, captured in onClick the first time the popup reports a positive value; this
	 * screen only writes it to log lines.
	 */
	int emojiPopupHeight = 0;
	private int screenHeight = 0;
	private int btmTop;
	/**
	 * True while the emoji panel is up; onClick and setupActionBar read it to decide whether
	 * closing must also reset the bottom bar's margin.
	 */
	private boolean emojiShown = false;
	private InputMethodManager inputMethodManager;

	Handler handler = new Handler();

	RelativeLayout bottomLayout;
	/**
	 * One shared params object for the bottom bar: its bottom margin is 0 while the emoji panel is
	 * hidden and the panel's height while it is shown, and it is reapplied after each change.
	 */
	RelativeLayout.LayoutParams bottomLayoutParams;
	private ImageView imageButton;
	private ImageView labelButton;

	private RelativeLayout diffusionLayout;
	TextView diffusionTips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen height is read once here and only appears in emoji log lines.
		screenHeight = wm.getDefaultDisplay().getHeight();
		setContentView(R.layout.activity_publish_feeds);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		// initViews must run before initLayoutParams, because the emoji popup is attached to
		// contentEdit and initViews is what looks that field up.
		initViews();

		initLayoutParams();
	}

	private void initLayoutParams() {
		initEmojiPopup();

		// Bar is full width, 50 dp high and pinned to the parent's bottom; later code changes only
		// its bottom margin.
		bottomLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(mContext, 50));
		bottomLayoutParams.setMargins(0, 0, 0, 0);
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	}

	public void initEmojiPopup() {
		emojiPopup = new EmojiPopupWindow(this);
		emojiPopup.setEmojiContent(ChatBuilderUtils.createBuilder(this));
		emojiPopup.setOutsideTouchable(false);
		emojiPopup.attachEditText(contentEdit);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		bottomLayout = (RelativeLayout) findViewById(R.id.btm);

		contentEdit = ViewFinder.findMyEditText(this, R.id.et_feed_content);
		contentEdit.setOnClickListener(this);
		// Used to bring the keyboard back whenever the emoji panel is closed.
		inputMethodManager = (InputMethodManager) contentEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);


		countText = ViewFinder.findTextView(this, R.id.tv_input_count);

		emojiButton = ViewFinder.findImageView(this, R.id.iv_emojj);
		emojiButton.setOnClickListener(this);

		// Every edit recomputes the counter and whether the publish item is enabled.
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				updateCountText();
				updatePublishButton();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		imageGrid = (GridView) findViewById(R.id.noScrollgridview);
		imageAdapter = new ImageGridAdapter();
		imageGrid.setAdapter(imageAdapter);
		// Any grid cell, image or add cell, opens the picker with request 2002 and the current
		// list under "selectedImages"; any exception thrown by the launch is dropped.
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				try {
					ActivityUtils.startForResult(PublishFeedsActivity.this,
							LocalReleaseImgActivity.class,
							2002,
							"selectedImages", (Serializable) imageAdapter.getItems());
				} catch (Exception e) {

				}
			}

		});

		imageButton = (ImageView) findViewById(R.id.image);
		// Same launch as a grid tap, so the picker can be opened while the grid is still hidden.
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					ActivityUtils.startForResult(PublishFeedsActivity.this,
							LocalReleaseImgActivity.class,
							2002,
							"selectedImages", (Serializable) imageAdapter.getItems());
				} catch (Exception e) {

				}
			}
		});

		// Select label Activity.

		labelButton = (ImageView) findViewById(R.id.lable);
		// Opens the label screen with request 2004 and labelText; the chosen label comes back into
		// contentEdit in onActivityResult.
		labelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityUtils.startForResult(PublishFeedsActivity.this,
						ChoiceLabelActivity.class,
						2004, "label",
						labelText);
			}
		});

		diffusionLayout = (RelativeLayout) findViewById(R.id.diffusion);
		diffusionImage = (ImageView) findViewById(R.id.diffusion_img);
		diffusionTips = (TextView) findViewById(R.id.diffusion_tips);

		// Toggles feedScope between 2, the default, and 1, with matching text and icon; the value
		// is sent with the post.
		diffusionLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (feedScope == 2) {
					feedScope = 1;
					diffusionTips.setText("我的人脉");
					diffusionImage.setImageResource(R.drawable.me_icon_irregular_check);
				} else {
					feedScope = 2;
					diffusionTips.setText("朋友猎圈");
					diffusionImage.setImageResource(R.drawable.me_icon_irregular_check_ok);
				}
			}
		});


		// 动态广播（匿名）开关
		switchButton = (ImageView) findViewById(R.id.myswitch);
		// Flips feedAnonymous between 0 and 1 and swaps the switch image to match.
		switchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (feedAnonymous == 0) {
					switchButton.setImageDrawable(getResources().getDrawable(R.drawable.switch_close));
					feedAnonymous = 1;
				} else {
					switchButton.setImageDrawable(getResources().getDrawable(R.drawable.switch_open));
					feedAnonymous = 0;
				}
			}
		});
		// Text beside the switch forwards its tap, so both views toggle the same state.
		findViewById(R.id.myswitch_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchButton.performClick();
			}
		});


		// 是否恢复草稿
		if (!TextUtils.isEmpty(PrefsUtil.FEED_DRAFT)) {
			// Loads the text handleExit stored; the text watcher is already attached, so the
			// counter and publish item follow.
			contentEdit.setText(PrefsUtil.getString(PrefsUtil.FEED_DRAFT, ""));
			updateCountText();
		}
	}

	/**
	 * Counts the field's characters minus the label's length, floored at 0. Up to 140 it shows the
	 * count in grey; above 140 it shows the excess as a negative number in orange. Example: 150
	 * characters with a 5-character label give 145, shown as -5.
	 */
	final void updateCountText() {
		contentLength = contentEdit.getText().length();
		final String label = contentEdit.getLabel();
		if (label != null) {
			contentLength -= label.length();
		}
		if (contentLength <= 0) {
			contentLength = 0;
		}
		if (contentLength > 140) {
			countText.setText(String.valueOf(140 - contentLength));
			countText.setTextColor(Color.parseColor("#ff8b26"));
		} else {
			countText.setText(String.valueOf(contentLength));
			countText.setTextColor(Color.parseColor("#999999"));
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the action bar, the grid visibility, the publish item and the
		// emoji panel state are rebuilt each time the screen returns.
		setupActionBar();
		super.onResume();
	}

	private void setupActionBar() {
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "发布动态", true, false,
				R.layout.activity_actionbar_text);

		menuText = (TextView) getSupportActionBar().getCustomView().findViewById(
				R.id.tv_menu);

		ImageButton backButton = (ImageButton) getSupportActionBar()
				.getCustomView().findViewById(R.id.ib_menu_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleExit();
			}
		});

		/**
		 * 发表动态
		 */
		menuText.setText("发布");
		menuText.setOnClickListener(new PublishClickListener());

		// The grid shows only once at least one image is chosen, so its add cell is hidden until
		// then and the image button is the way in.
		if (imageAdapter.getItemCount() > 0) {
			imageGrid.setVisibility(View.VISIBLE);
		} else {
			imageGrid.setVisibility(View.GONE);
		}
		updatePublishButton();


		Logger.debug("emoji onClick 0");
		// Coming back to the screen closes an open emoji panel and drops the bar back to the
		// bottom.
		if (emojiShown) {
			emojiShown = false;
			Logger.debug("emoji onClick 1");
			emojiPopup.dismiss();
			bottomLayoutParams.setMargins(0, 0, 0, 0);
			bottomLayout.setLayoutParams(bottomLayoutParams);
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Checks the input and sends the post by one of two paths, depending on whether images are
	 * chosen.
	 */
	class PublishClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			final List<ReleaseImageItem> list = imageAdapter.getItems();
			// A post with images that is already going through the offline cache takes no
			// second tap, with or without its images.
			if (submitLocked) {
				return;
			}
			// Image path: the same length rule as text-only posts; on success it sets submitLocked
			// and hands the list to saveOfflineCache, and only a failed save clears the lock
			// again.
			if (!submitLocked
					&& list != null && list.size() > 0) {
				int editextNum = ViewFinder.getTextById(
						PublishFeedsActivity.this, R.id.et_feed_content)
						.length();
				final String label = contentEdit.getLabel();
				int labelExtra;
				if (label == null) {
					labelExtra = 0;
				} else {
					labelExtra = contentEdit.getLabel().length();

				}
				int limit;
				// The label sits inside the field's text, so the allowance grows by its length.
				// Example: a 6-character label lets 146 characters through and rejects 147.
				limit = 140 + labelExtra;
				if (editextNum > limit) {
					ToastUtils.showToast(
							PublishFeedsActivity.this,
							getString(R.string.feed_content_length_error));
					publishing = false;
				} else {
					submitLocked = true;
					saveOfflineCache(list);

					Logger.debug("save UploadImageItem OfflineUpLoadCache ");
				}

			} else if (ViewFinder.getTextById(PublishFeedsActivity.this,
					R.id.et_feed_content).length() == 0) {
				ToastUtils.showToast(PublishFeedsActivity.this,
						getString(R.string.content_not_null));
				publishing = false;
			} else {
				int editextNum = ViewFinder.getTextById(
						PublishFeedsActivity.this, R.id.et_feed_content)
						.length();
				final String label = contentEdit.getLabel();
				int labelExtra;
				if (label == null) {
					labelExtra = 0;
				} else {
					labelExtra = contentEdit.getLabel().length();

				}
				int limit;
				limit = 140 + labelExtra;
				if (editextNum > limit) {
					ToastUtils.showToast(
							PublishFeedsActivity.this,
							getString(R.string.feed_content_length_error));
					publishing = false;
				} else {
					// publishing blocks a second text-only request until the first fails; success
					// closes the screen instead.
					if (!publishing) {
						MobclickAgent
								.onEvent(
										PublishFeedsActivity.this,
										"publish_feeds_page",
										getString(R.string.umeng_publish_feeds_publish));

						// a post without images goes out at once (only posts with images go through the
						// offline cache, as said above, which the feeds tab sends)
						publishing = true;
						saveOfflineCacheWithImages(null);

					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 2002:
				// A RESULT_OK from the picker carries the chosen images under "list"; an empty or
				// missing list changes nothing.
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						List<ReleaseImageItem> list = (List<ReleaseImageItem>) data
								.getSerializableExtra("list");
						if (list != null && list.size() > 0) {
							// getCount includes the add cell, so a value above 1 means images are
							// already shown and the new ones are appended; otherwise the returned
							// list becomes the adapter's list. Example: with 2 images getCount is
							// 3, so the result is appended.
							int pos = imageAdapter.getCount();
							if (pos > 1) {
								imageAdapter.addItems(list);
							} else {
								imageAdapter.setItems(list);
							}
						}
					}
				} else if (resultCode == 2001) {
					// 拍照返回

					String fileName = ((LPApplication) getApplicationContext())
							.getCameraFileName();
					String path = FilePaths.IMAGE_DIR + fileName;

					File file = new File(path);
					if (file.isFile()) {
						// The item is built from the photo's path with -1 as its first two
						// arguments; its size is then set from the file length.
						ReleaseImageItem mUploadImageItem = new ReleaseImageItem(
								-1, -1, "", path, false, true);
						long mLength = new File(path).length();
						mUploadImageItem.setSize(mLength);
						imageAdapter.addItem(mUploadImageItem);

						// The media store insert runs on its own thread, so the UI thread does not
						// wait on the content resolver.
						new SaveImageThread(fileName, path, mLength).start();

					}
				}
				break;
			// Request 2003 replaces the whole list with the returned one.
			case 2003:
				if (resultCode == Activity.RESULT_OK && data != null) {
					@SuppressWarnings("unchecked")
					List<ReleaseImageItem> list = (List<ReleaseImageItem>) data
							.getSerializableExtra("list");
					imageAdapter.setItems(list);
				}
				break;
			// Request 2004 sets the returned label on the field, which changes the length
			// allowance used by the counter and the publish check.
			case 2004:
				if (resultCode == Activity.RESULT_OK && data != null) {

					contentEdit.setLabel(data.getStringExtra("label"));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Adds the photo as a JPEG row in the external images table, with its modified time in
	 * seconds. The title drops the name's first character and its last four: "/abc.jpg" gives
	 * "abc"; a name shorter than four characters makes substring throw.
	 */
	private void insertImageToMediaStore(String fileName, String filePath,
										 long mLength) {
		ContentValues values = new ContentValues(6);
		String title = fileName.substring(1, fileName.length() - 4);
		values.put(MediaStore.Images.ImageColumns.TITLE, title);
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title);
		values.put(MediaStore.Images.ImageColumns.DATA, filePath);
		values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED,
				System.currentTimeMillis() / 1000);
		values.put(MediaStore.Images.ImageColumns.SIZE, mLength);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}

	/**
	 * Carries the file name, path and length to insertImageToMediaStore off the UI thread; content
	 * holds the file name.
	 */
	class SaveImageThread extends Thread {

		private String content;
		private String filePath;
		private long fileLength;

		public SaveImageThread(String content, String filePath, long length) {
			this.content = content;
			this.filePath = filePath;
			this.fileLength = length;
		}

		@Override
		public void run() {
			insertImageToMediaStore(content, filePath, fileLength);
		}
	}

	/**
	 * No menu item is handled here; each selection goes straight to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through handleExit, which always returns true, so the system's own back
		// handling never runs on this screen.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return handleExit();
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Asks before leaving when the field has text or images are shown. The left choice closes
	 * without writing the draft key, and the right one stores the field's text. With nothing
	 * entered, the empty text is stored, replacing any earlier draft. Only text is kept; chosen
	 * images are not.
	 */
	final boolean handleExit() {
		if ((contentEdit.getText() != null && contentEdit.getText().toString()
				.length() > 0)
				|| (imageAdapter != null && imageAdapter.getCount() > 0 && imageGrid
				.getVisibility() == View.VISIBLE)
				) {

			ToastUtils.showConfirmDialog(PublishFeedsActivity.this, "是否保存输入内容？", "不保存",
					"保存", new OnLeftButtomClickListener() {

						@Override
						public void onLeftButtomClicked() {
							finish();
							ActivityUtils.applyExitTransition(PublishFeedsActivity.this);
						}
					}, new OnRightButtomClickListener() {

						@Override
						public void onRightButtomClicked() {
							/**
							 * 保存输入内容。
							 */
							PrefsUtil.putString(PrefsUtil.FEED_DRAFT,
									ViewFinder.getText(contentEdit));
							finish();
							ActivityUtils.applyExitTransition(PublishFeedsActivity.this);
						}
					}, true);
		} else {
			/**
			 * 保存输入内容。
			 */
			PrefsUtil.putString(PrefsUtil.FEED_DRAFT, ViewFinder.getText(contentEdit));
			finish();
			ActivityUtils.applyExitTransition(PublishFeedsActivity.this);
		}
		return true;

	}

	/**
	 * 0 by default; the switch toggles it to 1 and back, and both save paths send it as
	 * feedAnonymous.
	 */
	int feedAnonymous = 0;


	/**
	 * Keeps a grid cell's image view in the cell's tag, so recycled cells skip findViewById.
	 */
	public class ImageViewHolder {
		public ImageView image;
	}

	/**
	 * Last upload record built; each save replaces it.
	 */
	OfflineUpLoadCache offlineCache;

	/**
	 * Builds an upload record from the screen state, with the ReleaseImageItem list as JSON in
	 * urlPaths and imgs left empty, then saves it asynchronously. Success closes the screen;
	 * failure clears submitLocked so publish can be tapped again.
	 */
	private void saveOfflineCache(final List<ReleaseImageItem> images) {
		Logger.debug("saveOfflineUpLoadCache UploadImageItem OfflineUpLoadCache ");

		List<String> labelStrings = new ArrayList<String>();
		// Tags become a one-element JSON array holding the label, or an empty string when there is
		// no label.
		if (! TextUtils.isEmpty(contentEdit.getLabel())) {
			labelStrings.add(contentEdit.getLabel());
		}

		Logger.debug("save OfflineUpLoadCache ");
		Gson gson = new Gson();

		offlineCache = new OfflineUpLoadCache();
		offlineCache.imgs = "";
		offlineCache.feedAnonymous = feedAnonymous;
		offlineCache.feedScope = feedScope;
		offlineCache.content = contentEdit.getContextStr();

		if (labelStrings.isEmpty()) {
			offlineCache.tags = "";
		} else {
			offlineCache.tags = gson.toJson(labelStrings,
					new TypeToken<List<String>>() {
					}.getType());
		}

		offlineCache.userTitle = PrefsUtil
				.getString(PrefsUtil.USER_TITLE, "");
		// Falls back to the alternate title key when the primary one is empty.
		if (TextUtils.isEmpty(offlineCache.userTitle)) {
			offlineCache.userTitle = PrefsUtil
					.getString(PrefsUtil.ALT_USER_TITLE, "");
		}

		offlineCache.userId = ActionBarHelper.getUserId();
		offlineCache.name = ActionBarHelper.getUserName();
		offlineCache.icon = ActionBarHelper.getUserIcon();
		offlineCache.timeTemp = System.currentTimeMillis();
		if (images != null) {
			offlineCache.urlPaths = gson.toJson(images,
					new TypeToken<List<ReleaseImageItem>>() {
					}.getType());
		} else {
			offlineCache.urlPaths = "";
		}
		offlineCache.saveAsync(new OnSaveListener() {
			@Override
			public void onSuccuess(String resultJson) {
				Logger.info("OfflineUpLoadCache  saveAsync :: " + resultJson);
				finish();
			}

			@Override
			public void onFailture(String error) {
				submitLocked = false;
			}
		});
	}

	/**
	 * 有图片时保存本地Cache，否则直接发布
	 *
	 * @param imagesImgs
	 */
	final void saveOfflineCacheWithImages(List<String> imagesImgs) {
		Logger.info("save  OfflineUpLoadCache imgs :: " + imagesImgs);
		final HashMap<String, Object> params = new HashMap<String, Object>();
		String[] selectLabelArray = new String [] {labelText};

		List<String> labelArray = new ArrayList<String>();

		if (!TextUtils.isEmpty(labelText)) {
			for (String str : selectLabelArray) {
				labelArray.add(str);
			}
		}
		// tags always holds one entry, the field's label, even when getLabel returns null, and it
		// is sent on both branches.
		List<String> tags = new ArrayList<String>();
		tags.add(contentEdit.getLabel());
		// A non-empty list is cached for later upload. A null or empty one is posted straight
		// away; the screen closes on its reply and stays on a network error.
		if (imagesImgs != null && imagesImgs.size() > 0) {
			Logger.debug("save OfflineUpLoadCache ");
			Gson gson = new Gson();

			offlineCache = new OfflineUpLoadCache();
			// This branch stores the string list as JSON in imgs and does not assign urlPaths, the
			// reverse of saveOfflineCache.
			offlineCache.imgs = gson.toJson(imagesImgs,
					new TypeToken<List<String>>() {
					}.getType());
			offlineCache.feedAnonymous = feedAnonymous;
			offlineCache.feedScope = feedScope;
			offlineCache.content = contentEdit.getContextStr();

			offlineCache.tags = gson.toJson(tags,
					new TypeToken<List<String>>() {
					}.getType());

			offlineCache.userId = ActionBarHelper.getUserId();
			offlineCache.name = ActionBarHelper.getUserName();
			offlineCache.icon = ActionBarHelper.getUserIcon();
			offlineCache.timeTemp = System.currentTimeMillis();

			Logger.debug("save OfflineUpLoadCache  ouc.tags :: " + offlineCache.tags);

			offlineCache.saveAsync(new OnSaveListener() {
				@Override
				public void onSuccuess(String resultJson) {
					Logger.debug("save OfflineUpLoadCache  resultJson :: " + resultJson);
					finish();
				}

				// A failed save is ignored, so the screen stays open with its input.
				@Override
				public void onFailture(String error) {

				}
			});

		} else {
			// Direct post: content, imgs (null when called from PublishClickListener), tags,
			// anonymity and scope go to the save endpoint.
			params.put("content", contentEdit.getContextStr());
			params.put("imgs", imagesImgs);
			params.put("tags", tags);
			params.put("feedAnonymous", feedAnonymous);
			params.put("feedScope", feedScope);

			ApiClient.post("/a/t/sns/mood/save-with-img.json",
					params, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(final JSONObject response) {
							Logger.debug("==NETWORK:onResponse= "
									+ response);
							// Any successful reply closes the screen; its body is only logged.
							finish();
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(final VolleyError error) {
							// the screen stays with the typed text, to publish again
							ToastUtils.showToast(PublishFeedsActivity.this, getString(R.string.feeds_publish_failed));
							publishing = false;
						}

					});


		}
	}

	/**
	 * Set when an image post is handed to the cache and cleared only by a failed save; while set,
	 * every publish tap returns at once.
	 */
	boolean submitLocked;
	/**
	 * Set when a text-only post is sent; cleared by a network error or by a rejected length.
	 */
	boolean publishing;

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);

		// Layout positions are known only after layout, so each value is captured on the first tap
		// that finds it positive and then kept.
		if (btmTop == 0 && bottomLayout.getTop() > 0) {
			btmTop = bottomLayout.getTop();
		}

		if (emojiPopupHeight == 0 && emojiPopup.getHeight() > 0)
			emojiPopupHeight = emojiPopup.getHeight();

		switch (v.getId()) {
			case R.id.iv_emojj:
				EventTracker.onEvent(this, "c", "C000000250");
				Logger.debug("emoji onClick 0");
				// Closing the panel: dismiss it, drop the bar back to the bottom, bring the
				// keyboard up and restore the face icon.
				if (emojiShown) {
					emojiShown = false;
					Logger.debug("emoji onClick 1");
					emojiPopup.dismiss();
					bottomLayoutParams.setMargins(0, 0, 0, 0);
					bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					bottomLayout.setLayoutParams(bottomLayoutParams);
					Logger.verbose("emoji onClick 1 btm.getTop :: " + bottomLayout.getTop());
					inputMethodManager.showSoftInput(contentEdit, 0);
					emojiButton.setImageResource(R.drawable.icon_face_nomal);
				} else {
					emojiButton.setImageResource(R.drawable.keyboard);
					emojiPopup.showPopup();
					// The popup's height is read 100 ms after showPopup instead of right away; if
					// it is still 0 then, the bar stays at the bottom.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// 把底部栏顶到表情面板上方
							bottomLayoutParams.setMargins(0, 0, 0, emojiPopup.getHeight());
							bottomLayout.setLayoutParams(bottomLayoutParams);
						}
					}, 100L);

					Logger.verbose("emoji onClick 2 btm.getTop :: " + bottomLayout.getTop());


					// Set at once, before the delayed margin change runs, so a quick second tap
					// already takes the closing branch.
					emojiShown = true;
					Logger.debug("emoji onClick 2 popHeigh :: " + emojiPopupHeight + ",winH :: " + screenHeight
							+ ",btm.getHeight :: " + bottomLayout.getHeight());
				}
				break;
			case R.id.et_feed_content:
				/*
				 * 收回emoji
				 */
				Logger.debug("emoji onClick 3  popHeigh :: " + emojiPopupHeight + ",winH :: " + screenHeight
						+ ",btm.getHeight :: " + bottomLayout.getHeight());
				// Tapping the text field while the panel is up closes it exactly as the emoji
				// button does.
				if (emojiShown) {
					emojiShown = false;

					Logger.debug("emoji onClick 4");
					emojiPopup.dismiss();
					bottomLayoutParams.setMargins(0, 0, 0, 0);
					bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					bottomLayout.setLayoutParams(bottomLayoutParams);
					Logger.verbose("emoji onClick 4 btm.getTop :: " + bottomLayout.getTop());
					inputMethodManager.showSoftInput(contentEdit, 0);
					emojiButton.setImageResource(R.drawable.icon_face_nomal);
				}

				break;
			default:
				break;
		}
	}

	/**
	 * 无图片且无内容时禁用发布按钮（按需更新）。
	 */
	final void updatePublishButton() {

		if (menuText != null) {
			// Runs from the text watcher and setupActionBar, so an edit made before the first
			// resume finds menuText null and is picked up once setupActionBar calls this again.
			if ((imageAdapter.getItemCount() == 0
					&& TextUtils.isEmpty(contentEdit.getContextStr()))

					) {
				menuText.setClickable(false);
				menuText.setFocusable(false);
				menuText.setTextColor(getResources().getColor(
						R.color.color_666666));
			} else {
				menuText.setClickable(true);
				menuText.setFocusable(true);
				menuText.setTextColor(getResources().getColor(
						R.color.white));
			}
		}
	}

	/**
	 * Holds the chosen images and renders them plus an add cell. setItems adopts the given list
	 * object itself, so later addItem and addItems change that list, and getItems hands out that
	 * live list to the picker launch and to the publish path.
	 */
	class ImageGridAdapter extends BaseAdapter {

		private List<ReleaseImageItem> items = new ArrayList<ReleaseImageItem>();
		private LayoutInflater inflater;

		public ImageGridAdapter() {
			inflater = LayoutInflater.from(PublishFeedsActivity.this);
		}

		public List<ReleaseImageItem> getItems() {
			return items;
		}

		public void addItem(ReleaseImageItem item) {
			// A null list, possible after setItems(null) from request 2003, is replaced with a new
			// one here.
			if (items != null) {
				items.add(item);
			} else {
				items = new ArrayList<ReleaseImageItem>();
				items.add(item);
			}
			notifyDataSetChanged();
		}

		public int getItemCount() {
			return (items != null) ? items.size() : 0;
		}

		public void addItems(List<ReleaseImageItem> itemlList) {
			items.addAll(itemlList);
			notifyDataSetChanged();
		}

		public void setItems(List<ReleaseImageItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		// 最多 9 格，不满时多出一格用作添加按钮
		@Override
		public int getCount() {
			// Example: 3 images give 4 cells with the last as the add cell; 9 or more give 9 cells
			// and no add cell; a null list gives the single add cell.
			return (items != null) ? (items.size() < 9) ? (items.size() + 1) : 9 : 1;
		}

		@Override
		public Object getItem(int position) {
			return (items != null) ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ImageViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ImageViewHolder) convertView.getTag();
			}

			// Positions inside the list load that image by its path at 256 by 240, with a loading
			// placeholder while it arrives.
			if (items.size() > position) {

				String path = items.get(position).getPath();
				holder.image.setTag(path);
				ImageLoader.getInstance(PublishFeedsActivity.this).loadImage(holder.image,
						256,
						240,
						path,
						R.drawable.load_img, true);
			} else if (items.size() == position) {
				holder.image.setTag("path");
				holder.image.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeResource(
						getResources(), R.drawable.alumnus_release_msg));
			} else {
				holder.image.setTag("path");
				holder.image.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeResource(
						getResources(), R.drawable.alumnus_release_msg));
			}

			return convertView;
		}

	}

	@Override
	public String getTraceCode() {
		// Fixed page code returned through BaseActivity's hook.
		return "P000000087";
	}
}
