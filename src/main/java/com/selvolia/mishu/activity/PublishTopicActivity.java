/*
 * Lets the user compose a topic with a title, body text and an optional picture, then publish it.
 * The draft (title, content and image file path) is written to preferences under the user's key in
 * onPause and read back in initView, so it survives leaving the page. A picture comes from the
 * camera or the gallery and is always passed through CropActivity; only the cropped file's path is
 * kept in imagePath. With a picture, publishing is two requests in sequence: the upload, whose
 * callback then sends the topic with the server's name for the image. Without one, the topic goes
 * out directly with an empty path.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.core.http.request.UploadClient;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.param.UserPublishTopicParam;
import com.selvolia.mishu.net.result.PublishEventResult;
import com.selvolia.mishu.net.result.UploadIdentityResult;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.widget.crop.view.CropActivity;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.UploadPart;
import com.calrero.swift.net.request.http.UploadCallback;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.FilePaths;

import android.content.DialogInterface;
import android.provider.MediaStore;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import java.io.File;

public class PublishTopicActivity extends BaseActivity implements View.OnClickListener{

	private FrameLayout imageLayout;
	private ImageView publishImage,cancelButton;
	EditText titleEdit,contentEdit;
	private TextView menuText;
	/**
	 * File URI the camera writes into. It is kept in the saved instance state because the camera
	 * result (request 19) is cropped from it, and the activity may be recreated while the camera
	 * is open.
	 */
	Uri imageUri;
	/**
	 * Path of the cropped image to publish; an empty value means no picture, which makes submit
	 * skip the upload.
	 */
	String imagePath="";
	/**
	 * One watcher instance serves both edits, so a change to either re-runs updateSubmitState.
	 */
	private TextWatcher textWatcher = new TopicTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_publish_topic);
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("topic_image_uri");
		}

		// The action bar must be set up before initView. Restoring a draft there fires the text
		// watcher, and once both fields hold text updateSubmitState uses menuText without a null
		// check.
		initActionBar();
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("topic_image_uri", imageUri);
	}

	private void initView(){
		imageLayout=(FrameLayout) findViewById(R.id.image_layout);
		publishImage = (ImageView) findViewById(R.id.publish_image);
		titleEdit = (EditText) findViewById(R.id.publish_topic_et_title);
		contentEdit = (EditText) findViewById(R.id.publish_topic_et_content);
		cancelButton = (ImageView) findViewById(R.id.publish_cancel);
		cancelButton.setOnClickListener(this);
		titleEdit.addTextChangedListener(textWatcher);
		contentEdit.addTextChangedListener(textWatcher);
		imageLayout.setOnClickListener(this);
		// Restore the draft saved in onPause
		String title = PrefsUtil.getString(ActionBarHelper.getUserKey() + "topic_title", "");
		if(!TextUtils.isEmpty(title)) {
			titleEdit.setText(title);
		}
		String content = PrefsUtil.getString(ActionBarHelper.getUserKey() + "topic_content", "");
		if(!TextUtils.isEmpty(content)) {
			contentEdit.setText(content);
		}
		// imagePath keeps the stored value even when the file no longer decodes; only the preview
		// and the cancel button depend on a successful decode.
		imagePath = PrefsUtil.getString(ActionBarHelper.getUserKey() + "topic_image", "");
		if(!TextUtils.isEmpty(imagePath)) {
			Bitmap mBitmap= NBSBitmapFactoryInstrumentation.decodeFile(imagePath);
			if(mBitmap != null) {
				publishImage.setImageBitmap(mBitmap);
				cancelButton.setVisibility(View.VISIBLE);
			}
		}
		titleEdit.setOnEditorActionListener(new TitleEditorActionListener(this));
		contentEdit.setOnEditorActionListener(new ContentEditorActionListener(this));
	}
	private void initActionBar() {
		ActionBarHelper.setup(this,
				getSupportActionBar(),
				"发布话题",
				true,
				false,
				R.layout.activity_actionbar_text
		);
		// tv_menu in the custom action bar view acts as the publish button. It starts grey and
		// without a listener until updateSubmitState enables it.
		menuText = (TextView) getSupportActionBar()
				.getCustomView().findViewById(R.id.tv_menu);
		((ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back)).setOnClickListener(new BackClickListener(this));
		menuText.setText("发布");
		menuText.setTextColor(getResources().getColor(R.color.color_aaaaaa));
	}
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
			case R.id.image_layout:
				showImageChooser();
				break;
			case R.id.publish_cancel:
				// Dropping the picture empties imagePath, so submit skips the upload and onPause
				// stores an empty image in the draft.
				publishImage.setImageResource(R.drawable.add_image_background);
				imagePath="";
				this.cancelButton.setVisibility(View.GONE);
				break;
			default:
				break;

		}
	}
	private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            submit();
        }
    }
   // Enables the publish button only when both title and content are filled in
   final boolean updateSubmitState() {
        // The texts are trimmed only for this check, so text made only of spaces counts as empty.
        // The returned boolean lets ContentEditorActionListener reuse the same check before
        // submitting.
        String title=titleEdit.getText().toString();
        String content=contentEdit.getText().toString();
        if(   !TextUtils.isEmpty(title.trim())&&
                !TextUtils.isEmpty(content.trim())){
            // A new listener is attached on every qualifying edit; setOnClickListener replaces the
            // previous one, so there is still a single submit handler.
            menuText.setOnClickListener(new SubmitClickListener());
            menuText.setTextColor(getResources().getColor(R.color.title_text_color));
            return true;
        } else {
            if (menuText != null) {
				menuText.setOnClickListener(null);
				menuText.setTextColor(getResources().getColor(R.color.color_aaaaaa));
			}
            return false;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery pick (9162): the chosen image's URI goes straight to the cropper, and a null
		// intent is ignored.
		if (requestCode == 9162
				&& resultCode == RESULT_OK) {
			if (data != null) {
				startCrop(data.getData());
			}
		}else if (requestCode == 6709) {
			try {
				handleCropResult(resultCode, data);
			} catch (Exception e) {
			}
		}else if (requestCode == 19 && resultCode == RESULT_OK) {
			startCrop(imageUri);
		}
	}

	private void showImageChooser() {
		ToastUtil.showListDialog(this,new String[] { getString(R.string.carama_photo),
						getString(R.string.select_from_images)}, new ImageSourceListener(this));
	}


	private void submit(){
		if (!TextUtils.isEmpty(imagePath)) {
			showLoadingView(1, "正在发布中...");
			// Upload the image first; the callback publishes the topic afterwards
			UploadClient.getInstance().callback(new UploadImageCallback(this), UploadIdentityResult.class)
					.upload(ApiConfig.API_URL
							+ "/a/t/uploader/img/upload-by-part.json", null,
							new String[] { imagePath }, true);
		}else{
			showLoadingView(1, "正在发布中...");
			// imagePath is empty here, so the topic is sent with an empty picture path.
			publishTopic(imagePath);
		}
	}

	private void publishTopic(String path){
		// The title is trimmed; the content is sent as typed, including any leading or trailing
		// whitespace.
		String title=titleEdit.getText().toString().trim();
		String content=contentEdit.getText().toString().toString();
		new RequestBuilder<>(this)
				.url(ApiConfig.API_URL
						+ "/a/t/sns/topic/add.json")
				.param(new UserPublishTopicParam(title,content,path))
				.callback(new PublishTopicCallback(this), PublishEventResult.class).execute();
	}
	private void startCrop(Uri uri) {
		Intent intent = new Intent(this, CropActivity.class);
		intent.setData(uri);
		// onActivityResult matches 6709 to route the result to handleCropResult.
		startActivityForResult(intent, 6709);
	}
	private void handleCropResult(int resultCode, Intent data) {
		// This runs only above API level 8 and on RESULT_OK; a cancelled crop leaves the previous
		// picture and path untouched.
		if (Build.VERSION.SDK_INT > 8 && resultCode == RESULT_OK) {
				cancelButton.setVisibility(View.VISIBLE);
				// CropActivity returns the saved file's path in the CropActivity_PATH extra, and
				// it replaces any earlier picture.
				imagePath = data.getStringExtra("CropActivity_PATH");
				if (!TextUtils.isEmpty(imagePath)) {
					Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath);
					publishImage.setImageBitmap(bitmap);
				}
		}

	}
    @Override
    protected void onPause() {
        super.onPause();
		// The views are null only if onPause runs before initView. Otherwise the draft is saved,
		// empty values included, which is how a finished publish clears it.
		if (titleEdit!=null&&contentEdit!=null) {
			PrefsUtil.putString(ActionBarHelper.getUserKey() + "topic_title", titleEdit.getText().toString());
			PrefsUtil.putString(ActionBarHelper.getUserKey() + "topic_content", contentEdit.getText().toString());
			PrefsUtil.putString(ActionBarHelper.getUserKey()+"topic_image", imagePath);
		}
    }

	/** Either text changed: publish is enabled once both hold text. */
	static class TopicTextWatcher implements TextWatcher {
		final PublishTopicActivity activity;

		TopicTextWatcher(PublishTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			activity.updateSubmitState();
		}
	}

	/** The title's enter key moves on to the content. */
	static class TitleEditorActionListener implements TextView.OnEditorActionListener {
		final PublishTopicActivity activity;

		TitleEditorActionListener(PublishTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Any action id moves focus to the content field, and returning true consumes the
			// action so the keyboard's default handling does not run.
			activity.contentEdit.requestFocus();
			return true;
		}
	}

	/** The content's done key publishes, once both texts are there. */
	static class ContentEditorActionListener implements TextView.OnEditorActionListener {
		final PublishTopicActivity activity;

		ContentEditorActionListener(PublishTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Other action ids are consumed without effect. updateSubmitState also refreshes the
			// publish button before submitting.
			if (actionId == EditorInfo.IME_ACTION_DONE && activity.updateSubmitState()) {
				activity.submit();
			}
			return true;
		}
	}

	static class BackClickListener implements View.OnClickListener {
		final PublishTopicActivity activity;

		BackClickListener(PublishTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closing through this button still runs onPause, so the draft is kept for next time.
			activity.finish();
		}
	}

	/** The picture's source: 0 the camera (request 19, into imageUri), 1 the gallery (request 9162). */
	static class ImageSourceListener implements DialogInterface.OnClickListener {
		final PublishTopicActivity activity;

		ImageSourceListener(PublishTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				// A timestamped name under FilePaths.PHOTO_DIR gives each shot its own file. The
				// URI is stored on the activity so that onActivityResult can crop from it.
				activity.imageUri = Uri.fromFile(new File(FilePaths.PHOTO_DIR, "topic_" + System.currentTimeMillis() + ".jpg"));
				activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
						.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri), 19);
			} else {
				activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 9162);
			}
		}
	}

	/** The picture is uploaded: the topic goes out with the name the server gave it. */
	static class UploadImageCallback implements UploadCallback<UploadIdentityResult> {
		final PublishTopicActivity activity;

		UploadImageCallback(PublishTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(UploadIdentityResult result, int direction, UploadPart... parts) {
			// Only the first name in result.data is used. A reply that fails checkResponse or
			// holds no names only hides the loading view, and no topic is sent.
			if (DensityUtil.checkResponse(activity, result) && result.data != null && !result.data.isEmpty()) {
				activity.publishTopic(result.data.get(0));
			} else {
				activity.hideLoadingView();
			}
		}

		@Override
		public void onErrorResponse(RequestError error, UploadPart... parts) {
			activity.hideLoadingView();
			ToastUtil.show(activity, activity.getString(R.string.feeds_upload_failed));
		}
	}

	/** Published: the draft is dropped and the page closes; a refused topic shows why. */
	static class PublishTopicCallback implements RequestBuilder.Callback<PublishEventResult> {
		final PublishTopicActivity activity;

		PublishTopicCallback(PublishTopicActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(PublishEventResult result) {
			activity.hideLoadingView();
			if (DensityUtil.checkResponse(activity, result)) {
				// Clearing the fields and imagePath before finish means onPause writes an empty
				// draft, so the published topic is not restored next time.
				activity.titleEdit.setText("");
				activity.contentEdit.setText("");
				activity.imagePath = "";
				activity.finish();
			}
		}

		@Override
		public void onErrorResponse(RequestError error) {
			activity.hideLoadingView();
			ToastUtil.show(activity, activity.getString(R.string.feeds_publish_failed));
		}
	}
}
