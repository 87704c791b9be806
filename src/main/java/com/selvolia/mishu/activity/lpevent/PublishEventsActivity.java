/*
 * Lets the user write a text post for a named event, attach up to nine images and pick people,
 * categories and job titles to notify, then hands the post off through the event bus and closes.
 * Intent extras set the event name and choose which of two publish events is posted. Image
 * picking, camera capture, image viewing and the notify picker all report back through
 * onActivityResult, which updates the grid adapter and the notify lists that publishFeed later
 * reads. The toolbar under the editor moves by changing its bottom margin, zero at rest or
 * keyboardHeight while the emoticon panel is open. emojiShowing is the shared flag that the touch,
 * key, click and keyboard callbacks check before closing the panel and resetting that margin.
 */
package com.selvolia.mishu.activity.lpevent;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keyboard.EmojiPopupWindow;
import com.calrero.swift.event.EventBus;
import com.calrero.swift.util.CollectionUtils;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.LocalReleaseImgActivity;
import com.selvolia.mishu.activity.SelectTeamForFeedActivity;
import com.selvolia.mishu.activity.ShowImagLocalActivity;
import com.selvolia.mishu.event.FeedPublishEvent;
import com.selvolia.mishu.event.OfficialEventPublishEvent;
import com.selvolia.mishu.feeds.FeedCard;
import com.selvolia.mishu.feeds.FeedDto;
import com.selvolia.mishu.feeds.ImageInfoDto;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.model.JobTitleDto;
import com.selvolia.mishu.model.ReleaseImageItem;
import com.selvolia.mishu.model.UserCategoryDto;
import com.selvolia.mishu.net.param.PublishEventFeedParam;
import com.selvolia.mishu.util.BitmapUtil;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.ChatBuilderUtils;
import com.selvolia.mishu.util.ImageLoader;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ScreenMetrics;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.widget.KeyBordLayout;
import com.selvolia.mishu.widget.MyEditText;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishEventsActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener, KeyBordLayout.KeyboardListener {
    /**
     * Touch positions recorded by onTouch; the gap between the down position and a move position
     * decides whether a drag hides the keyboard.
     */
    private int moveY;
    private int downY;
    private int screenHeight;
    MyEditText contentEditText;
    private ImageView cameraButton;
    private ImageView faceButton;
    private GridView imageGrid;
    private ImageGridAdapter imageAdapter;
    RelativeLayout.LayoutParams bottomLayoutParams;
    LinearLayout bottomView;
    private InputMethodManager inputMethodManager;
    private ImageView remindIconTop;
    private RelativeLayout remindLayout;
    private TextView remindText;
    private ImageView remindIcon;
    private RelativeLayout wordsLayout;
    private TextView countText;
    /**
     * True while the emoticon panel is open; every path that closes the panel clears it and sets
     * the toolbar's bottom margin back to zero.
     */
    private boolean emojiShowing;

    /**
     * Last selections returned by the notify picker; they are passed back to the picker on its
     * next open and used to build the summary row.
     */
    private List<ConnectionBaseDto> selectedConnections;
    private List<UserCategoryDto> selectedCategories;
    private List<JobTitleDto> selectedJobTitles;
    /**
     * Ids and codes derived from the selections above in onActivityResult; publishFeed turns them
     * into arrays, which are empty when nothing was picked.
     */
    private List<Long> noticeUserIds = new ArrayList<>();
    private List<Long> noticeCategoryIds = new ArrayList<>();
    private List<String> noticeJobTitleCodes = new ArrayList<>();

    /**
     * Bottom margin given to the toolbar while the emoticon panel is open; it stays 0 until the
     * panel has a height, which onKeyboardShown copies from the measured keyboard.
     */
    int keyboardHeight = 0;
    private int reservedValue = 0;
    private EmojiPopupWindow emojiPopup;
    private TextView menuText;
    private String activityName = "";//活动名
    private String picLabel = "";//对图片的标注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        screenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        setContentView(R.layout.activity_publish_events);
        super.onCreate(savedInstanceState);
        // Extras must be read before bindViews, because the editor label is built from the event
        // name.
        readIntentExtras();
        bindViews();
        // Must follow bindViews, since the popup is bound to contentEditText.
        initKeyboard();
        initActionBar();

        // Sets the publish button's starting state, disabled while there is neither text nor an
        // image.
        updateSubmitButton();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            activityName = intent.getStringExtra("publish_events_name");
            officialEvent = intent.getBooleanExtra("publish_events_official", false);
            publishMode = intent.getBooleanExtra("publish_events", false);
            picLabel = "pic " + activityName;
        }
    }

    private void bindViews() {
        contentEditText = (MyEditText) findViewById(R.id.et_feed_content);
        contentEditText.labelVisible = true;
        contentEditText.setLabel(picLabel, true);
        inputMethodManager = (InputMethodManager) contentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        cameraButton = (ImageView) findViewById(R.id.events_camera);
        cameraButton.setOnClickListener(this);
        faceButton = (ImageView) findViewById(R.id.events_face);
        faceButton.setOnClickListener(this);
        remindIconTop = (ImageView) findViewById(R.id.remind_view);
        remindIconTop.setOnClickListener(this);
        contentEditText.addTextChangedListener(this);
        contentEditText.setOnTouchListener(this);

        imageGrid = (GridView) findViewById(R.id.noScrollgridview);
        imageAdapter = new ImageGridAdapter();
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new ImageItemClickListener());

        remindLayout = (RelativeLayout) findViewById(R.id.rl_remind);
        remindLayout.setOnClickListener(this);
        remindText = (TextView) findViewById(R.id.show_remind_preson);
        remindIcon = (ImageView) findViewById(R.id.remind_view);
        remindIcon.setOnClickListener(this);
        // Identity kinds of 2 and above get no notify icon, while the notify row keeps its own
        // click listener.
        if (ActionBarHelper.getIdentityKind() >= 2) {
            remindIcon.setVisibility(View.GONE);
        }

        wordsLayout = (RelativeLayout) findViewById(R.id.words_layout);
        countText = (TextView) findViewById(R.id.tv_input_count);
    }

    /**
     * Creates the emoticon popup bound to the editor, plus one layout-params object that pins the
     * toolbar to the parent's bottom; later code only changes its bottom margin and reapplies it.
     */
    public void initKeyboard() {
        emojiPopup = new EmojiPopupWindow(this);
        emojiPopup.setBuilder(ChatBuilderUtils.createBuilder(this));
        // Touches outside the popup do not dismiss it, so closing it is left to this activity's
        // own handlers.
        emojiPopup.setOutsideTouchable(false);
        emojiPopup.setEditText(contentEditText);

        bottomView = (LinearLayout) findViewById(R.id.bottom_view);
        bottomLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLayoutParams.setMargins(0, 0, 0, 0);
        // Rule 12 is ALIGN_PARENT_BOTTOM and -1 is RelativeLayout.TRUE.
        bottomLayoutParams.addRule(12, -1);
    }

    private void initActionBar() {
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "发布活动动态", true, false,
                R.layout.activity_actionbar_text);
        menuText = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
        ImageButton backupButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back);
        // Back in the title bar only finishes; the draft is dropped.
        backupButton.setOnClickListener(new BackClickListener(this));
        menuText.setText("发布");
        // Publishing goes through SubmitClickListener, and updateSubmitButton toggles whether this
        // text is clickable.
        menuText.setOnClickListener(new SubmitClickListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        NBSEventTrace.onTouchEvent(v, e);
        switch (e.getAction()) {
            // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE.
            case 0:
                // i is first the flags value for showSoftInput and is reused below as the drag
                // distance.
                int i = 0;
                downY = (int) e.getY();
                if (emojiShowing) {
                    emojiShowing = false;
                    emojiPopup.dismiss();
                    bottomLayoutParams.setMargins(0, 0, 0, 0);
                    bottomLayoutParams.addRule(12, -1);
                    bottomView.setLayoutParams(bottomLayoutParams);
                    inputMethodManager.showSoftInput(contentEditText, i);
                    faceButton.setImageResource(R.drawable.face_normal);
                }
                break;
            case 1:
                break;
            case 2:
                moveY = (int) e.getY();
                i = Math.abs(downY - moveY);
                // Only drags of 6 to 39 pixels count: for a down at y=100, a move to 130 (distance
                // 30) hides the keyboard, while a move to 103 or to 150 does nothing.
                if (i < 40 && i > 5) {
                    BitmapUtil.hideKeyboard(this);
                    // The panel is closed only if it is both showing and flagged open; the bottom
                    // rule is not added again, since the shared params already carry it.
                    if (emojiPopup != null && emojiPopup.isShowing() && emojiShowing) {
                        emojiShowing = false;
                        emojiPopup.dismiss();
                        bottomLayoutParams.setMargins(0, 0, 0, 0);
                        bottomView.setLayoutParams(bottomLayoutParams);
                        break;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Implementation of `View.OnClickListener`; dispatch to appropriate click handler.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.events_camera:
                // With nine images already in the grid the picker is not opened; otherwise it gets
                // the remaining room, so 4 images give a count of 5.
                List<ReleaseImageItem> temlist = imageAdapter.getItems();
                if (temlist != null && temlist.size() >= 9) {
                    ToastUtil.show("最多只能选择9张图片");
                } else {
                    Intent intent = new Intent(PublishEventsActivity.this, LocalReleaseImgActivity.class);
                    intent.putExtra("count", 9 - imageAdapter.getSelectedCount());
                    openActivityForResult(intent, 2002);
                }
                break;
            case R.id.events_face:
                // Once the keyboard has been measured, the first opening of the panel copies the
                // panel height into keyboardHeight, which is kept from then on.
                if (keyboardHeight == 0 && emojiPopup.getHeight() > 0) {
                    keyboardHeight = emojiPopup.getHeight();
                }
                if (emojiShowing) {
                    emojiShowing = false;
                    emojiPopup.dismiss();
                    bottomLayoutParams.setMargins(0, 0, 0, 0);
                    bottomLayoutParams.addRule(12, -1);
                    bottomView.setLayoutParams(bottomLayoutParams);
                    // Closing the panel brings the soft keyboard back in its place, so the toolbar
                    // returns to the bottom and the icon shows the emoticon face again.
                    inputMethodManager.showSoftInput(contentEditText, 0);
                    faceButton.setImageResource(R.drawable.face_normal);
                } else {
                    faceButton.setImageResource(R.drawable.keyboard);
                    emojiPopup.showPopup();
                    // The keyboard is hidden and the toolbar raised by ShowEmojiRunnable 100 ms
                    // after the popup is shown, not right away.
                    new Handler().postDelayed(new ShowEmojiRunnable(this), 100);
                    emojiShowing = true;
                }
                break;
            case R.id.remind_view:
            case R.id.rl_remind:
                Intent intent = new Intent();
                intent.setClass(PublishEventsActivity.this, SelectTeamForFeedActivity.class);
                // Current selections go to the picker; null lists are sent as null extras.
                intent.putExtra("selectConns", (Serializable) selectedConnections);
                intent.putExtra("jobTitles", (Serializable) selectedJobTitles);
                intent.putExtra("categoryDtos", (Serializable) selectedCategories);
                // 57891 is the request code matched in onActivityResult.
                startActivityForResult(intent, 57891);
                ActivityTransitionUtil.applyTransition(this);
                break;
        }
    }

    @Override
    public void onKeyboardShown(int value) {
        if (emojiPopup != null) {
            emojiPopup.setHeight(value);
            if (emojiPopup.isShowing() && emojiShowing) {
                emojiShowing = false;
                emojiPopup.dismiss();
                bottomLayoutParams.setMargins(0, 0, 0, 0);
                bottomView.setLayoutParams(bottomLayoutParams);
            }
        }
    }

    @Override
    public void onKeyboardHidden() {
        if (contentEditText != null) {
            // Posted so the emojiShowing check runs after the current event; when the keyboard was
            // hidden to make room for the panel, the toolbar stays raised.
            contentEditText.post(new KeyboardHiddenRunnable(this));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            // Every edit refreshes the counter and the publish button.
            updateWordCount(s.length());
        }
        updateSubmitButton();
    }

    private void updateWordCount(int realCount) {
        // Counts below zero become 0; only text longer than 500 characters shows its count, in
        // orange, the same 500 limit the submit listener enforces.
        if (realCount <= 0) {
            realCount = 0;
        }
        if (realCount > 500) {
            countText.setText(String.valueOf(realCount));
            countText.setTextColor(Color.parseColor("#ff8b26"));
            wordsLayout.setVisibility(View.VISIBLE);
        } else {
            wordsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Implementation of `Activity.onActivityResult()`; handle returned data / status from activity started via
     * `startActivityForResult()`.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int i;
        switch (requestCode) {
            // Request 2002 covers the gallery picker, which returns RESULT_OK with a list, and the
            // camera, which returns result code 2001.
            case 2002:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    List<ReleaseImageItem> list = (List<ReleaseImageItem>) data.getSerializableExtra("list");
                    if (list == null) {
                        return;
                    }
                    if (list.size() > 0) {
                        // getCount exceeds 1 only when an image is already in the grid, so new
                        // picks are appended then; with an empty grid the returned list becomes
                        // the adapter's list.
                        if (imageAdapter.getCount() > 1) {
                            imageAdapter.appendItems(list);
                        } else {
                            imageAdapter.replaceItems(list);
                        }
                    }
                } else if (resultCode == 2001) {
                    // 拍照后使用该图片
                    String currentTempFileName = ((LPApplication) getApplicationContext()).getCameraFileName();
                    // The camera's file is PHOTO_DIR plus the name held by the application; if no
                    // file is there, nothing is added and the button is not refreshed.
                    File file = new File(ScreenMetrics.PHOTO_DIR + currentTempFileName);
                    if (!file.isFile()) {
                        return;
                    }
                    ReleaseImageItem item = new ReleaseImageItem(-1, -1, "", (ScreenMetrics.PHOTO_DIR + currentTempFileName),
                            false, true);
                    long fileSize = new File(ScreenMetrics.PHOTO_DIR + currentTempFileName).length();
                    item.setSize(fileSize);
                    imageAdapter.addItem(item);
                    // Registering the photo with the media store runs on its own thread, off the
                    // UI thread.
                    new MediaInsertThread(currentTempFileName, (ScreenMetrics.PHOTO_DIR + currentTempFileName),
                            fileSize).start();
                }
                // Reached only when no early return fired, so the button reflects the images just
                // added.
                updateSubmitButton();
                break;
            case 2003:
                if (resultCode == RESULT_OK) {
                    // 查看大图返回
                    if (data == null) {
                        return;
                    }
                    List<ReleaseImageItem> list = (List<ReleaseImageItem>) data.getSerializableExtra("list");
                    // The list the viewer returns replaces the grid's list outright.
                    imageAdapter.replaceItems(list);
                }
                break;
            case 57891:
                // Any returned data is used, whatever the result code.
                if (data != null) {
                    selectedConnections = (List<ConnectionBaseDto>) data.getSerializableExtra("selectConns");
                    selectedCategories = (List<UserCategoryDto>) data.getSerializableExtra("categoryDtos");
                    selectedJobTitles = (List<JobTitleDto>) data.getSerializableExtra("jobTitles");

                    // The summary row appears only when the summary is non-empty, and the notify
                    // icon then switches to its selected image.
                    String remindSummary = buildRemindSummary(selectedConnections, selectedCategories, selectedJobTitles);
                    if (!TextUtils.isEmpty(remindSummary)) {
                        remindText.setText(remindSummary);
                        remindLayout.setVisibility(View.VISIBLE);
                        remindIcon.setImageResource(R.drawable.remind_who_selector);
                    } else {
                        remindIcon.setImageResource(R.drawable.remind_who_normal);
                        remindLayout.setVisibility(View.GONE);
                    }

                    // Each id list is rebuilt only when its source list is non-null; a null source
                    // leaves the earlier ids in place.
                    if (selectedConnections != null) {
                        noticeUserIds.clear();
                        for (i = 0; i < selectedConnections.size(); i++) {
                            ConnectionBaseDto baseDto = selectedConnections.get(i);
                            noticeUserIds.add((long) baseDto.userId);
                        }
                    }
                    if (selectedCategories != null) {
                        noticeCategoryIds.clear();
                        for (i = 0; i < selectedCategories.size(); i++) {
                            UserCategoryDto userCategoryDto = selectedCategories.get(i);
                            noticeCategoryIds.add(userCategoryDto.categoryId);
                        }
                    }
                    if (selectedJobTitles != null) {
                        noticeJobTitleCodes.clear();
                        for (i = 0; i < selectedJobTitles.size(); i++) {
                            JobTitleDto jobTitleDto = selectedJobTitles.get(i);
                            noticeJobTitleCodes.add(jobTitleDto.jobTitleCode);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Carries a captured photo's file name, full path and size to insertImageToMediaStore on a
     * background thread.
     */
    class MediaInsertThread extends Thread {
        private String displayPath;
        private String dataPath;
        private long fileSize;

        public MediaInsertThread(String displayPath, String dataPath, long fileSize) {
            this.displayPath = displayPath;
            this.dataPath = dataPath;
            this.fileSize = fileSize;
        }

        @Override
        public void run() {
            insertImageToMediaStore(displayPath, dataPath, fileSize);
        }
    }

    /**
     * Adds a JPEG row for the photo to the external images table of the media store.
     */
    private void insertImageToMediaStore(String displayPath, String dataPath, long fileSize) {
        ContentValues values = new ContentValues(6);
        // The title drops the first character and the last four, so a name such as "/IMG_1.jpg"
        // gives "IMG_1"; the name needs at least five characters.
        String title = displayPath.substring(1, displayPath.length() - 4);
        values.put(Images.Media.TITLE, title);
        values.put(Images.Media.DISPLAY_NAME, title);
        values.put(Images.Media.DATA, dataPath);
        // The media store keeps this date in seconds, hence milliseconds divided by 1000.
        values.put(Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        values.put(Images.Media.SIZE, fileSize);
        values.put(Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @NonNull
    private String buildRemindSummary(List<ConnectionBaseDto> selectedConnections, List<UserCategoryDto> selectedCategories, List<JobTitleDto> selectedJobTitles) {
        StringBuffer remindSummary = new StringBuffer();
        int summaryCount = 0;
        if (selectedConnections != null) {
            for (int i = 0, len = selectedConnections.size(); i < len; i++) {
                // For connections the index itself caps the count, so only i of 0 and 1 are added.
                if (i <= 1) {
                    remindSummary.append("@" + selectedConnections.get(i).name + " ");
                    summaryCount = i + 1;
                } else {
                    // Returning inside the loop skips the later lists entirely.
                    return remindSummary.append("...").toString();
                }
            }
        }
        if (selectedCategories != null) {
            for (int i = 0, len = selectedCategories.size(); i < len; i++) {
                if (summaryCount < 2) {
                    remindSummary.append("@" + selectedCategories.get(i).categoryName + " ");
                    ++summaryCount;
                } else {
                    return remindSummary.append("...").toString();
                }
            }
        }
        if (selectedJobTitles != null) {
            for (int i = 0, len = selectedJobTitles.size(); i < len; i++) {
                if (summaryCount < 2) {
                    remindSummary.append("@" + selectedJobTitles.get(i).jobTitleName + " ");
                    ++summaryCount;
                } else {
                    return remindSummary.append("...").toString();
                }
            }
        }

        return remindSummary.toString();
    }

    /**
     * menuText is null until initActionBar runs, so earlier calls change nothing; the button is
     * greyed and unclickable only when there are no images and no text.
     */
    private void updateSubmitButton() {
        if (menuText != null) {
            if (imageAdapter.getSelectedCount() == 0 && TextUtils.isEmpty(contentEditText.getContextStr())) {
                menuText.setClickable(false);
                menuText.setFocusable(false);
                menuText.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            } else {
                menuText.setClickable(true);
                menuText.setFocusable(true);
                menuText.setTextColor(getResources().getColor(R.color.title_text_color));
            }
        }
    }

    /**
     * Implementation of `Activity.onKeyDown()`; hook so as to be able to restore layout of control panel.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. With the popup showing and flagged open, back only closes it
        // and is consumed; with no popup showing the activity finishes; a popup showing but not
        // flagged gets only the default handling.
        if (keyCode == 4) {
            if (emojiPopup != null && emojiPopup.isShowing()) {
                if (emojiShowing) {
                    emojiShowing = false;
                    emojiPopup.dismiss();
                    bottomLayoutParams.setMargins(0, 0, 0, 0);
                    bottomView.setLayoutParams(bottomLayoutParams);
                    return true;
                }
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds a recycled grid cell's image view, so getView skips findViewById when a cell is
     * reused.
     */
    public static class ViewHolder {
        public ImageView imageView;
    }

    /**
     * Backs the image grid: the chosen images plus one trailing add tile while fewer than nine are
     * chosen.
     */
    private class ImageGridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<ReleaseImageItem> items;

        public ImageGridAdapter() {
            items = new ArrayList<ReleaseImageItem>();
            inflater = LayoutInflater.from(PublishEventsActivity.this);
        }

        public List<ReleaseImageItem> getItems() {
            return items;
        }

        public void addItem(ReleaseImageItem item) {
            // items can be null after replaceItems has stored null, so the list is recreated here.
            if (items != null) {
                items.add(item);
            } else {
                items = new ArrayList<ReleaseImageItem>();
                items.add(item);
            }
            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            // Counts real images only, never the add tile.
            return items != null ? items.size() : 0;
        }

        public void appendItems(List<ReleaseImageItem> list) {
            items.addAll(list);
            notifyDataSetChanged();
        }

        public void replaceItems(List<ReleaseImageItem> list) {
            // Stores the given list itself, so later appends go into the caller's list.
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items != null) {
                // One extra cell for the add tile below nine images and none from nine on: 3
                // images give 4 cells, 9 images give 9.
                return items.size() < 9 ? items.size() + 1 : 9;
            }
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 前面的图片
            if (items.size() > position) {
                String path = items.get(position).getPath();
                holder.imageView.setTag(path);
                ImageLoader.with(PublishEventsActivity.this).load(holder.imageView, 256, 240, path,
                        R.drawable.load_img, true);
            }
            // 最后一个位置加号
            else if (items.size() == position) {
                holder.imageView.setTag("path");
                holder.imageView.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeResource(
                        getResources(), R.drawable.alumnus_release_msg));
            } else {
                holder.imageView.setTag("path");
                holder.imageView.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeResource(
                        getResources(), R.drawable.alumnus_release_msg));
            }
            return convertView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Grid visibility is only set here; on return from the picker, camera or viewer this runs
        // after onActivityResult, so the grid reflects the new images.
        if (imageAdapter.getSelectedCount() > 0) {
            imageGrid.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setVisibility(View.GONE);
        }
        // An open panel is closed on every resume.
        if (emojiShowing) {
            emojiShowing = false;
            emojiPopup.dismiss();
            bottomLayoutParams.setMargins(0, 0, 0, 0);
            bottomView.setLayoutParams(bottomLayoutParams);
        }
    }

    private class ImageItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the cell right after the last image, and only below nine images, is the add
            // tile; it opens the picker with the remaining count. Every other cell opens the
            // viewer at that position with the whole list, whose result comes back as request
            // 2003.
            if (imageAdapter.getSelectedCount() < 9 && position == imageAdapter.getSelectedCount()) {
                MobclickAgent.onEvent(PublishEventsActivity.this, "publish_feeds_page",
                        getString(R.string.umeng_publish_feeds_add_pic));
                Intent intent = new Intent(PublishEventsActivity.this, LocalReleaseImgActivity.class);
                intent.putExtra("count", 9 - imageAdapter.getSelectedCount());
                openActivityForResult(intent, 2002);
            } else {
                Intent intent = new Intent(PublishEventsActivity.this, ShowImagLocalActivity.class);
                intent.putExtra("itemlist", (Serializable) imageAdapter.getItems());
                intent.putExtra("loader_mode", 1);
                intent.putExtra("view_mode", 1);
                intent.putExtra("selected", position);
                openActivityForResult(intent, 2003);
            }
        }
    }

    private class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            String contentStr = contentEditText.getContextStr();
            // Empty text with no images does nothing, matching the disabled button.
            if (TextUtils.isEmpty(contentStr) && imageAdapter.getSelectedCount() == 0) {
                return;
            }

            if (contentStr.length() > 500) {
                ToastUtil.show(PublishEventsActivity.this, getString(R.string.feed_content_length_error));
            } else if (imageAdapter != null) {
                // The listener is removed before publishing, so a second tap cannot post the feed
                // twice before the activity finishes.
                menuText.setOnClickListener(null);
                publishFeed(contentStr, imageAdapter.getItems());
            }
        }
    }

    /**
     * Set from intent extras: officialEvent chooses which event is posted, and publishMode is
     * passed along with the ordinary one.
     */
    private boolean officialEvent = false;
    private boolean publishMode = false;

    /**
     * Turns the draft into request parameters and a local feed entry, posts both on the default
     * event bus and finishes; the activity itself sends nothing over the network.
     */
    private void publishFeed(String content, List<ReleaseImageItem> imgs) {
        // 上传的图片地址集合
        List<String> strImglist = new ArrayList<String>();
        if (!CollectionUtils.isEmpty(imgs)) {
            for (int i = 0; i < imgs.size(); i++) {
                strImglist.add(imgs.get(i).getPath());
            }
        }

        PublishEventFeedParam feedParam = new PublishEventFeedParam();
        // Empty text leaves content unset instead of sending an empty string.
        if (!TextUtils.isEmpty(content)) {
            feedParam.content = (content);
        }
        feedParam.imgs = (strImglist);
        // The notify lists are copied into arrays, empty when nothing was picked.
        feedParam.noticeUserIds = (noticeUserIds.toArray(new Long[noticeUserIds.size()]));
        feedParam.noticejobTitleCodes = (noticeJobTitleCodes.toArray(new String[noticeJobTitleCodes.size()]));
        feedParam.noticeUserCategoryIds = (noticeCategoryIds
            .toArray(new Long[noticeCategoryIds.size()]));

        if (officialEvent) {
            EventBus.getDefault().post(new OfficialEventPublishEvent(buildFeedDto(content, imgs), feedParam));
        } else {
            EventBus.getDefault().post(new FeedPublishEvent(buildFeedDto(content, imgs), feedParam, publishMode));
        }
        finish();
    }

    /**
     * Builds a feed entry from the current user's profile and the draft, stamped with the current
     * time and with fixed type and upload fields; the user title falls back to the job title when
     * the first preference is empty.
     */
    private FeedDto buildFeedDto(String content, List<ReleaseImageItem> imgs) {
        FeedDto feed = new FeedDto();
        feed.setUserId(ActionBarHelper.getUserId());
        feed.setUserKind("0");
        feed.setUserCompany(ActionBarHelper.getUserCompany());
        feed.setName(ActionBarHelper.getUserName());
        feed.setIcon(ActionBarHelper.getUserIcon());
        String userTitleName = PrefsUtil.getString(PrefsUtil.KEY_USER_TITLE, "");
        if (TextUtils.isEmpty(userTitleName)) {
            userTitleName = PrefsUtil.getString(PrefsUtil.KEY_JOB_TITLE, "");
        }
        feed.setUserTitle(userTitleName);
        feed.identityKind = (ActionBarHelper.getIdentityKind());
        feed.setContent("发布了动态");
        feed.setType(14);
        feed.setIsFeedShare(0);
        feed.setIsUploaded(0);
        feed.setUploadState(1);
        feed.setTimeTemp(System.currentTimeMillis());
        FeedCard feedCard = new FeedCard();
        // The text, event name and images go into the card, and each image path also becomes the
        // url of an ImageInfoDto.
        feedCard.setMood(content);
        feedCard.activityTitle = activityName;
        feedCard.setUrlPaths(imgs);
        List<ImageInfoDto> imgInfos = new ArrayList<ImageInfoDto>();
        for (ReleaseImageItem item : imgs) {
            ImageInfoDto imageInfo = new ImageInfoDto();
            imageInfo.setUrl(item.getPath());
            imgInfos.add(imageInfo);
        }
        feedCard.setImgInfos(imgInfos);
        feed.setFeedBody(feedCard);
        return feed;
    }

    /** The title bar's back: the page closes, nothing is posted. */
    static class BackClickListener implements View.OnClickListener {
        private final PublishEventsActivity activity;

        BackClickListener(PublishEventsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Once the emoticon panel is up: the keyboard goes and the tool bar sits above the panel. */
    static class ShowEmojiRunnable implements Runnable {
        private final PublishEventsActivity activity;

        ShowEmojiRunnable(PublishEventsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            BitmapUtil.hideKeyboard(activity);
            // keyboardHeight is still 0 until a keyboard height has been measured, and in that
            // case the toolbar stays at the bottom.
            activity.bottomLayoutParams.setMargins(0, 0, 0, activity.keyboardHeight);
            activity.bottomView.setLayoutParams(activity.bottomLayoutParams);
        }
    }

    /** The keyboard went: without the emoticon panel the tool bar goes back to the bottom. */
    static class KeyboardHiddenRunnable implements Runnable {
        private final PublishEventsActivity activity;

        KeyboardHiddenRunnable(PublishEventsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (!activity.emojiShowing) {
                activity.bottomLayoutParams.setMargins(0, 0, 0, 0);
                activity.bottomView.setLayoutParams(activity.bottomLayoutParams);
            }
        }
    }
}
