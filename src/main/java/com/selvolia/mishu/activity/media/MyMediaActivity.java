/*
 * The viewer's own profile page. On top of the base page it adds edit entries, a QR code, the
 * recent visitors strip and avatar replacement. `onCreate` sets the layout, binds views, creates
 * the presenter and loads data. Results from the tag and card editors (request 32) and
 * `onDataChanged` reload that data. The avatar path is the picker dialog, then the camera (9) or
 * gallery (14), then the crop (13), then a Base64 upload. `imageUri` is saved across recreation so
 * the camera result can still find its file. `summary_edit` holds the raw summary, prefills the
 * editor and receives its result (16).
 */
package com.selvolia.mishu.activity.media;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.net.model.result.BaseResult;
import com.calrero.swift.util.CollectionUtils;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.EditSummaryActivity;
import com.selvolia.mishu.activity.IndividualCentralityActivity;
import com.selvolia.mishu.activity.MyFeedsActivity;
import com.selvolia.mishu.activity.MyResumeActivity;
import com.selvolia.mishu.activity.NewlyVisitorListActivity;
import com.selvolia.mishu.activity.RegisterTagActivity;
import com.selvolia.mishu.mvp.presenter.MinePagePresenter;
import com.selvolia.mishu.net.param.HeaderParam;
import com.selvolia.mishu.net.result.MinePageResult;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.util.glide.ImageLoader;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class MyMediaActivity extends MediaActivity {
    private MinePagePresenter presenter;
    private LinearLayout visitorContainer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The layout is set before `super.onCreate` and `initViews`, because the base `initViews`
        // finds its views in it.
        setContentView(R.layout.activity_my_media_page);
        super.onCreate(savedInstanceState);
        initViews();
        if (savedInstanceState != null)
            imageUri = savedInstanceState.getParcelable("imageUri");

        presenter = new MinePagePresenter(this, this);
        if (presenter != null)
            presenter.loadData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Resource 0 removes the menu button's background.
        menuButton.setBackgroundResource(0);
        visitorContainer = (LinearLayout) findView(R.id.ll_newly_visitor_container);
        headerIcon.setOnClickListener(this);
        findView(R.id.mine_page_my_feeds).setOnClickListener(this);
        findView(R.id.media_summary_edit).setOnClickListener(this);
        findView(R.id.mine_page_bkg_edit_btn).setOnClickListener(this);
        findView(R.id.page_tag_edit_btn).setOnClickListener(this);
        findView(R.id.iv_qr_code).setOnClickListener(this);
        findView(R.id.iv_qr_code).setVisibility(View.VISIBLE);

        findView(R.id.media_user_edit).setVisibility(View.VISIBLE);
        findView(R.id.media_user_edit).setOnClickListener(this);
    }

    @Override
    public void setSummary(String summary) {
        // The raw summary, possibly empty, is kept for the editor; the placeholder prompt is only
        // displayed. For example, an empty summary sends "" to the editor while the prompt is
        // shown.
        this.summary_edit = summary;
        super.setSummary(TextUtils.isEmpty(summary) ? "介绍一下自己，获取更多粉丝" : summary);
    }

    @Override
    public void setVisitors(int newly_visitor_count, List<MinePageResult.BaseUserDto> visitors) {
        // A count of 0 hides the badge; any other count is shown as its plain number.
        if (newly_visitor_count == 0) {
            findView(R.id.newly_visitor_count).setVisibility(View.GONE);
        } else {
            findView(R.id.newly_visitor_count).setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.newly_visitor_count)).setText(newly_visitor_count + "");
        }

        // A non-empty list rebuilds the strip from scratch, one avatar and name per visitor, in
        // list order.
        if (!CollectionUtils.isEmpty(visitors)) {
            visitorContainer.removeAllViews();
            findView(R.id.ll_mine_page_newly_visitor).setVisibility(View.VISIBLE);
            findView(R.id.newly_visitor_msg).setVisibility(View.GONE);
            findView(R.id.mine_page_newly_visitor).setOnClickListener(this);// 最近新客
            for (MinePageResult.BaseUserDto visitor : visitors) {
                View view = LayoutInflater.from(this).inflate(
                        R.layout.friends_item, null);
                ImageView ivHeaderer = (ImageView) view.findViewById(R.id.iv_icon_small);
                TextView userName = (TextView) view.findViewById(R.id.tv_name);
                String name = visitor.name;
                if (!TextUtils.isEmpty(name)) {
                    userName.setText(name);
                }

                // Middle-size avatar URL, with the default avatar as both placeholder and error
                // image.
                ImageLoader.loadImage(this, "https://images.cdn.example/middle/" + visitor.icon, R.drawable.icon_boy_80, R.drawable.icon_boy_80,
                        ivHeaderer);
                ivHeaderer.setOnClickListener(new VisitorClickListener(this, visitor));
                visitorContainer.addView(view);
            }
        } else {    //用户无最近新客
            // With no visitors, the message shows and the strip and arrow are hidden.
            findView(R.id.tv_newly_visitor_layout).setVisibility(View.VISIBLE);
            findView(R.id.ll_mine_page_newly_visitor).setVisibility(View.GONE);
            findView(R.id.newly_visitor_msg).setVisibility(View.VISIBLE);
            findView(R.id.newly_visitor_arrow).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // The base class handles the tag "more" toggle; this page's own ids follow.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_qr_code:
                ToastUtil.showQrCodeDialog(this);
                break;
            case R.id.mine_page_my_feeds:
                Intent intentFeeds = new Intent(this, MyFeedsActivity.class);
                intentFeeds.putExtra("isSource", true);
                startActivity(intentFeeds);
                break;
            case R.id.mine_page_bkg_edit_btn://编辑简历
                startActivity(new Intent(this, MyResumeActivity.class));
                break;
            case R.id.mine_page_newly_visitor: // 最近新客
                startActivity(new Intent(this, NewlyVisitorListActivity.class));
                // Opening the visitor list clears the new-visitor badge locally.
                findViewById(R.id.newly_visitor_count).setVisibility(View.GONE);
                break;
            case R.id.media_summary_edit:
                Intent intent = new Intent(this, EditSummaryActivity.class);
                intent.putExtra("summary_edit", summary_edit);
                // Request 16 returns the edited summary in the same extra key.
                startActivityForResult(intent, 16);
                break;

            case R.id.page_tag_edit_btn:
                Intent tag_intent = new Intent(this, RegisterTagActivity.class);
                tag_intent.putExtra("isCanAdd", true);
                // Request 32 makes `onActivityResult` reload the whole page, so changed tags
                // reappear.
                startActivityForResult(tag_intent, 32);
                // `startActivityForResult` is not routed through the `startActivity` override
                // below, so the enter animation is applied here explicitly.
                ActivityTransitionUtil.applyEnterAnim(this);
                break;

            case R.id.media_header_icon:
                showAvatarChooser();
                break;

            case R.id.media_user_edit:
                // The dto is null until data has loaded; a tap before then does nothing.
                MinePageResult.MinePageDto dto = presenter.getMinePageDto();
                if (dto != null) {
                    MobclickAgent.onEvent(this, "wo_page", getString(R.string.umeng_mine_page_edit_card));
                    Intent card = new Intent(this, IndividualCentralityActivity.class);
                    card.putExtra("userName", dto.name);
                    card.putExtra("userCompany", dto.company);
                    card.putExtra("userPosition", dto.title);
                    startActivityForResult(card, 32);
                    ActivityTransitionUtil.applyEnterAnim(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every plain activity start from this page plays the enter animation.
        ActivityTransitionUtil.applyEnterAnim(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the camera result (request 9) can still be cropped after recreation.
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Package-private so `AvatarPickListener` can set it before launching the camera.
     */
    Uri imageUri;
    private Bitmap photo;
    private byte[] photobyte;//图像数据
    private String summary_edit;

    @Override
    protected void onActivityResult(int arg0, int resultCode, Intent data) {
        super.onActivityResult(arg0, resultCode, data);
        // Only successful results are handled; a cancelled camera, gallery, crop or editor changes
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (arg0) {
                case 9://拍摄的图片
                    // The camera returns its picture in the file at `imageUri`, not in `data`.
                    cropImage(imageUri);
                    break;
                case 13://裁剪后的图片
                    onCropResult(resultCode, data);
                    break;
                case 14://本地图片选择
                    if (data != null) {
                        cropImage(data.getData());
                    }
                    break;
                case 16://个性摘要
                    if (summary != null) {
                        summary_edit = data.getStringExtra("summary_edit");
                        summary.setMessage(summary_edit);
                    }
                    break;
                case 32://标签、名片
                    if (presenter != null)
                        presenter.loadData();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDataChanged(int transmissionType) {
        // Any transmitted data change reloads the page.
        super.onDataChanged(transmissionType);
        if (presenter != null)
            presenter.loadData();
    }

    private void showAvatarChooser() {
        // Item 0 is the camera and item 1 the gallery, matching the `which` values
        // `AvatarPickListener` tests.
        ToastUtil.showItemsDialog(this, new String[]{
                getString(R.string.carama_photo),
                getString(R.string.select_from_images),
        }, new AvatarPickListener(this));
    }

    private void onCropResult(int resultCode, Intent picdata) {
        try {
            if (resultCode == RESULT_OK) {
                // With `return-data` set, the crop result bitmap comes in the "data" extra;
                // otherwise it is read from the returned content Uri.
                Bundle extras = picdata.getExtras();
                if (extras != null) {
                    photo = extras.getParcelable("data");
                } else {
                    if (picdata.getData() != null) {
                        photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), picdata.getData());
                    }
                }
                photobyte = BitmapUtil.toByteArray(photo);
                String photoStr = Base64.encodeToString(photobyte, Base64.DEFAULT);
                // `Base64.DEFAULT` breaks its output into lines; every line break is removed so
                // the string is one line.
                photoStr = photoStr.replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
                Log.i("photoStr", photoStr);
                // The upload is sent and the header shows the new photo right away, without
                // waiting for the server's answer.
                uploadAvatar(photoStr);
                if (photo != null)
                    headerIcon.setImageBitmap(photo);

            }
        } catch (Exception e) {
        }
    }

    private void uploadAvatar(String photoStr) {
        // The Base64 photo is carried by a `HeaderParam`; the answer goes to
        // `AvatarUploadCallback`.
        new RequestBuilder<>(this).callback(new AvatarUploadCallback(this), BaseResult.class).param(
                new HeaderParam(photoStr)).url(ApiConfig.baseUrl + "/a/t/user/upload-photo.json").execute();
    }

    public void cropImage(Uri uri) {
        // Asks for a square 1:1 crop scaled to 220×220. The bitmap returns in the result (request
        // 13), where `onCropResult` reads it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 220);
        intent.putExtra("outputY", 220);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 13);
    }

    /** A recent visitor's avatar: that visitor's page. */
    static class VisitorClickListener implements View.OnClickListener {
        private final MyMediaActivity activity;
        private final MinePageResult.BaseUserDto visitor;

        VisitorClickListener(MyMediaActivity activity, MinePageResult.BaseUserDto visitor) {
            this.activity = activity;
            this.visitor = visitor;
        }

        @Override
        public void onClick(View v) {
            // Opens the visitor's page from their identity kind, user id and company id.
            DensityUtil.openUserPage(activity, visitor.identityKind, visitor.userId, visitor.bvEcompId);
        }
    }

    /**
     * The avatar's source: 0 the camera, which writes to imageUri (request 9), 1 a picture of the
     * phone (request 14); either goes on to the crop.
     */
    static class AvatarPickListener implements DialogInterface.OnClickListener {
        private final MyMediaActivity activity;

        AvatarPickListener(MyMediaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
                // A fixed file name in the external cache dir, so each new capture overwrites the
                // last.
                activity.imageUri = Uri.fromFile(new File(activity.getExternalCacheDir(), "avatar.jpg"));
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
                activity.startActivityForResult(camera, 9);
            } else {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                activity.startActivityForResult(pick, 14);
            }
        }
    }

    /** The avatar upload's answer: a refusal tells its reason. */
    static class AvatarUploadCallback implements RequestBuilder.Callback<BaseResult> {
        private final MyMediaActivity activity;

        AvatarUploadCallback(MyMediaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(BaseResult result) {
            // The server's result is passed on for checking; transport errors show their message
            // in a toast.
            DensityUtil.checkResult(activity, result);
        }

        @Override
        public void onErrorResponse(RequestError error) {
            ToastUtil.show(activity, error.getMessage());
        }
    }
}
