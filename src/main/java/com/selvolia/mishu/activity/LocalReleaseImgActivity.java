/*
 * Lets the user pick local images from the device's MediaStore. LoadImagesTask queries and filters
 * the images off the UI thread. It hands the list to ImageListHandler as message 1, which builds
 * the grid adapter and hides the progress bar. Message 2, which the handler treats as a selection
 * change, recounts the ticked items and rewrites the done button. Done returns the ticked items
 * under "list" with RESULT_OK. Preview opens the preview screen for request 2002, whose result
 * either finishes this screen or syncs the selection back into the adapter. The selected count is
 * also kept in the static ReleaseImageAdapter.selectedCount.
 */
package com.selvolia.mishu.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.ReleaseImageAdapter;
import com.selvolia.mishu.model.ReleaseImageItem;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DialogUtil;
import com.selvolia.mishu.util.FileUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择本地图片
 */
public class LocalReleaseImgActivity extends BaseActivity implements View.OnClickListener {
    private ContentResolver contentResolver;
    GridView gridView;
    ReleaseImageAdapter imageAdapter;
    boolean isChangeCover;
    TextView doneTextView;
    View doneBgView;
    /**
     * Read from the "count" extra with a default of 9. It is shown in the done label, for example
     * "完成(3/9)", and passed on to the preview.
     */
    int maxCount;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_release_img);
        super.onCreate(savedInstanceState);
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "添加图片", true, false, R.layout.activity_actionbar_text);
        View composView = getSupportActionBar().getCustomView();
        TextView preView = (TextView) composView.findViewById(R.id.tv_menu);
        preView.setText("预览");
        preView.setOnClickListener(new PreviewClickListener());
        contentResolver = getContentResolver();
        isChangeCover = getIntent().getBooleanExtra("isChangeCover", false);
        maxCount = getIntent().getIntExtra("count", 9);
        doneTextView = (TextView) findViewById(R.id.right_tv);
        doneBgView = findViewById(R.id.right_tv_bg);
        doneTextView.setText("完成");
        doneTextView.setVisibility(View.VISIBLE);
        doneTextView.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.prBar);
        // Stays visible until message 1 delivers the image list.
        progressBar.setVisibility(View.VISIBLE);
        gridView = (GridView) findViewById(R.id.gv);
        // The handler field is set at construction, before onCreate, so the task can always post
        // to it.
        new LoadImagesTask().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is null if the screen closes before the images finish loading.
        if (imageAdapter != null)
            imageAdapter.release();
    }

    /**
     * 查询本地图片
     */
    public List<ReleaseImageItem> queryLocalImages() {
        // uniqueMap drops repeated _ID rows. selectList keeps the cursor order, which is newest
        // _ID first because of the descending sort.
        Map<Integer, ReleaseImageItem> uniqueMap = new HashMap<Integer, ReleaseImageItem>();
        List<ReleaseImageItem> selectList = new ArrayList<ReleaseImageItem>();
        String[] projection = {Media._ID, Media.DATA, Media.ORIENTATION, Media.SIZE};
        String imageColumnName = "image_id";
        StringBuilder sb = new StringBuilder(imageColumnName);
        sb.append(" in ( ");
        Cursor cur = contentResolver.query(Media.EXTERNAL_CONTENT_URI, projection, null, null, Media._ID + " desc");
        if (cur.moveToFirst()) {
            do {
                int imageId = cur.getInt(cur.getColumnIndex(Media._ID));
                String imageData = cur.getString(cur.getColumnIndex(Media.DATA));
                // In a do-while loop, continue still evaluates moveToNext, so skipping a row does
                // not stop the scan.
                if (imageData == null) {
                    continue;
                }
                ReleaseImageItem item = new ReleaseImageItem(0, imageId, "", imageData, false, false);
                File file = new File(imageData);
                // 筛选出合格的图片
                boolean isAvailable = false;
                // 判断路径是否位于存储目录
                isAvailable = imageData.toLowerCase().contains("storage") || imageData.toLowerCase().contains("sdcard")
                        || imageData.toLowerCase().contains("mnt");
                // The image must be a regular file larger than 5120 bytes. A 4 KB image is left
                // out, and a 6 KB one passes on to FileUtil.isValidFile.
                if (file != null && file.isFile() && isAvailable && file.length() > 5120) {
                    item.setSize(file.length());
                    if (FileUtil.isValidFile(imageData)) {
                        if (!uniqueMap.containsKey(imageId)) {
                            uniqueMap.put(imageId, item);
                            selectList.add(item);
                            sb.append(imageId).append(",");
                        }
                    }
                }
            } while (cur.moveToNext());
        }
        // The cursor is closed once every row has been read.
        cur.close();
        return selectList;

    }

    class LoadImagesTask extends AsyncTask<Void, Void, List<ReleaseImageItem>> {

        @Override
        protected List<ReleaseImageItem> doInBackground(Void... params) {
            List<ReleaseImageItem> selectList = queryLocalImages();
            return selectList;
        }

        @Override
        protected void onPostExecute(List<ReleaseImageItem> result) {
            // Even though onPostExecute already runs on the UI thread, the list still goes through
            // message 1 so that the handler alone builds the adapter.
            Message msg = new Message();
            msg.what = 1;
            Bundle extras = new Bundle();
            // The returned list is an ArrayList, which is Serializable, so it can travel in the
            // Bundle.
            extras.putSerializable("img_list", (Serializable) result);
            msg.setData(extras);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result for 2001 is passed up as result code 2001, and this screen closes
            // whatever resultCode was.
            case 2001:
                setResult(2001);
                finish();
                break;
            case 2002:
                // The preview's confirmed list is returned unchanged. The "list" extra is left out
                // when it is empty, so the caller must handle a missing extra.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        List<ReleaseImageItem> selectItem = ((List<ReleaseImageItem>) data
                                .getSerializableExtra("list"));
                        Intent retrunItent = new Intent();
                        if (selectItem.size() > 0) {
                            retrunItent.putExtra("list", (Serializable) selectItem);
                        }
                        setResult(RESULT_OK, retrunItent);
                        finish();
                    }
                } else if (resultCode == 2005) {
                    if (data != null) {
                        List<ReleaseImageItem> selectItem = ((List<ReleaseImageItem>) data
                                .getSerializableExtra("list"));
                        imageAdapter.updateList(selectItem, 2005);
                        updateDoneState(selectItem);
                    }
                } else if (resultCode == 2006 && data != null) {
                    List<ReleaseImageItem> selectItem = ((List<ReleaseImageItem>) data
                            .getSerializableExtra("list"));
                    imageAdapter.updateList(selectItem, 2006);
                    updateDoneState(selectItem);
                }
                break;
        }

    }

    /**
     * 更新完成按钮显示
     */
    private void updateDoneState(List<ReleaseImageItem> selectItem) {
        int selectCount = 0;
        for (int i = 0; i < selectItem.size(); i++) {
            if (selectItem.get(i).isSelectd()) {
                selectCount += 1;
            }
        }
        // The static count is shared with the adapter, which sees the new total right after each
        // recount.
        ReleaseImageAdapter.selectedCount = selectCount;
        // 更新完成按钮显示
        if (selectCount == 0) {
            doneTextView.setText("完成");
            doneBgView.setVisibility(View.VISIBLE);
        } else {
            doneTextView.setText("完成" + "(" + selectCount + "/" + maxCount + ")");
            doneBgView.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishing plays the exit transition, and the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityTransitionUtil.applyExitTransition(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                // A bare "完成" label means nothing is ticked, so the tap is ignored and the screen
                // stays open.
                if (!"完成".equals(doneTextView.getText().toString().trim())) {
                    List<ReleaseImageItem> selectList = new ArrayList<ReleaseImageItem>();
                    List<ReleaseImageItem> list = imageAdapter.getItems();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelectd()) {
                            selectList.add(list.get(i));
                        }
                    }
                    Intent intent = new Intent();
                    if (selectList.size() > 0) {
                        intent.putExtra("list", (Serializable) selectList);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    Handler handler = new ImageListHandler(this);

    public int getMaxCount() {
        return maxCount;
    }

    class PreviewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only ticked items go to the preview; with none ticked, a message is shown instead.
            ArrayList<ReleaseImageItem> selecteImgs = new ArrayList<>();
            if (imageAdapter != null) {
                List<ReleaseImageItem> list = imageAdapter.getItems();
                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        ReleaseImageItem item = list.get(i);
                        if (item.isSelectd()) {
                            selecteImgs.add(item);
                        }
                    }
                }
            }
            if (selecteImgs.size() == 0) {
                DialogUtil.showMessage("未选择图片");
            } else {
                Intent intent = new Intent(LocalReleaseImgActivity.this, ShowImagLocalActivity.class);
                intent.putExtra("itemlist", selecteImgs);
                intent.putExtra("count", getMaxCount());//传递可选择图片数量
                intent.putExtra("loader_mode", 1);
                intent.putExtra("view_mode", 2);
                intent.putExtra("result_mode", 1);
                intent.putExtra("selected", 0);
                // The result comes back to onActivityResult under request 2002.
                openActivityForResult(intent, 2002);
            }
        }

    }

    /**
     * 1: the device's pictures are read; they fill the grid. 2: a picture was ticked or unticked;
     * the done button follows.
     */
    static class ImageListHandler extends Handler {
        private final LocalReleaseImgActivity activity;

        ImageListHandler(LocalReleaseImgActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                List<ReleaseImageItem> list = (List<ReleaseImageItem>) msg.getData().getSerializable("img_list");
                activity.progressBar.setVisibility(View.GONE);
                // The adapter receives this handler so it can post message 2 when the selection
                // changes.
                activity.imageAdapter = new ReleaseImageAdapter(activity, list, this);
                activity.gridView.setAdapter(activity.imageAdapter);
            } else if (msg.what == 2 && activity.imageAdapter != null) {
                activity.updateDoneState(activity.imageAdapter.getItems());
            }
        }
    }
}
