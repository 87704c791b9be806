/*
 * Lets the user build a list of skill tags: it fetches the user's tags and the recommended ones,
 * shows them in two flow layouts, and posts the chosen ones back. initData sends the load request
 * and looks up the views. The load callback refills myTagList and recommendTagList in place and
 * calls addNewTag, which appends at most one "add" placeholder and redraws through renderTags.
 * Every tap moves a tag between the two lists and calls addNewTag again, so each change rebuilds
 * both layouts from the lists. Saving drops the placeholder and blank names, and a "close"
 * broadcast finishes the page at any point.
 */
package com.selvolia.mishu.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.UserTagDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.FlowLayout;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterTagActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView scrollView;
    /**
     * myTagLayout holds the user's tags and commonTagLayout the recommended ones; addNewTag and
     * removeAddTag empty both before every render.
     */
    FlowLayout myTagLayout, commonTagLayout;
    /**
     * Shown before the load request; both TagsLoadSuccessListener2 and TagsLoadErrorListener2
     * dismiss it.
     */
    LoadingDialog loadingDialog;
    List<UserTagDto> selectedTags = new ArrayList<UserTagDto>();
    TextView emptyView;

    /**
     * These two list objects last as long as the page. The load callback and the click listeners
     * change them in place and never replace them, so listeners built by an earlier render still
     * point at the live lists.
     */
    List<UserTagDto> myTagList, recommendTagList;
    /**
     * Taken from the isRegister extra; when false, initViews replaces the scroll view's layout
     * params.
     */
    boolean fromRegister;
    /**
     * Registered in initData for the "close" action and unregistered in onDestroy.
     */
    private BroadcastReceiver closeReceiver = new CloseReceiver2(this);

    /**
     * Built once, on the first showAddTagDialog call, and reused after that; tagEditText is
     * assigned at the same time, so the dialog listeners rely on that call having run.
     */
    AlertDialog tagDialog;
    EditText tagEditText;

    /**
     * initData overwrites this with the isCanAdd extra, which defaults to false. When it is false
     * no placeholder is added and renderTags does not reorder the list.
     */
    boolean canAddTag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registertag);
        ViewUtils.setupRootView(findViewById(R.id.root_view), this);

        initData();

    }

    public void initData() {
        // The isRegister extra is read only when the intent has extras; otherwise fromRegister
        // stays false.
        if (getIntent() != null && getIntent().getExtras() != null) fromRegister = getIntent().getBooleanExtra("isRegister", false);
        // This read has no extras check; a missing extra gives false, which turns off the add
        // placeholder.
        canAddTag = getIntent().getBooleanExtra("isCanAdd", false);// 保存当前标签是否可添加
        loadingDialog = new LoadingDialog(this);
        myTagList = new ArrayList<UserTagDto>();
        recommendTagList = new ArrayList<UserTagDto>();
        // The load callbacks use the layouts and emptyView that initViews finds on the next line,
        // so initViews has to run before a response is handled.
        loadMyTags();
        initViews();

        // 注册Receiver
        IntentFilter filter = new IntentFilter();
        // Any broadcast with the action "close" finishes this page through CloseReceiver2.
        filter.addAction("close");
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(closeReceiver, filter);
    }

    public void loadMyTags() {
        loadingDialog.show();
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();

        // On success the listener replaces both lists and renders them. On failure it only shows a
        // network toast, and the layouts stay empty.
        ApiClient.request("/a/t/user/my-tags-with-recommended.json", paramsMap,
                new TagsLoadSuccessListener2(this), new TagsLoadErrorListener2(this));

    }

    /**
     * Returns true when myTagList holds the add placeholder, meaning an entry with isAdd set; a
     * null list counts as having none.
     */
    final boolean hasAddTag() {
        Logger.debug("addtag ------------ isHadAddTag");
        if (myTagList != null) {
            for (UserTagDto tag : myTagList) {
                if (tag.isAdd) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 新增标签
     */
    final void addNewTag() {
        Logger.debug("addtag ------------ addNewTag myTagList.size :: " + myTagList.size() + ",isHadAddTag :: " + hasAddTag());
        if (canAddTag) {// 增加满50就不能在增加标签了
            // Adds at most one placeholder, and only while the list has fewer than 50 entries.
            // With 50 real tags and no placeholder, none is added, so the user can add no more
            // through the dialog. This method still re-renders when nothing is added, so every
            // caller uses it as the common redraw.
            if (myTagList.size() < 50 && !hasAddTag()) {
                UserTagDto tag = new UserTagDto();
                // The name is two spaces; saveTags drops this entry both because isAdd is set and
                // because its trimmed name is empty.
                tag.setTagName("  ");
                tag.isAdd = true;
                myTagList.add(tag);
            }
        }

        // Both layouts are cleared first because renderTags only adds views; without this, every
        // tag would be shown twice.
        commonTagLayout.removeAllViews();
        myTagLayout.removeAllViews();
        renderTags(myTagList, recommendTagList);

    }

    /**
     * 移除添加标签
     */
    final void removeAddTag() {
        Logger.debug("addtag ------------ removeAddTag myTagList.size :: " + myTagList.size() + ",isHadAddTag :: " + hasAddTag());
        // Keeps every real tag in its order and drops all placeholders, then redraws the same way
        // addNewTag does.
        List<UserTagDto> temp = new ArrayList<UserTagDto>();
        for (UserTagDto tag : myTagList) {
            if (!tag.isAdd) {
                temp.add(tag);
            }
        }

        // The list is cleared and refilled rather than reassigned, so the click listeners that
        // hold this list stay in step with it.
        myTagList.clear();
        myTagList.addAll(temp);

        commonTagLayout.removeAllViews();
        myTagLayout.removeAllViews();
        renderTags(myTagList, recommendTagList);
    }

    /**
     * 弹出添加标签对话框
     */
    final void showAddTagDialog() {

        // The dialog is built only on the first call; the same dialog and EditText serve every
        // later add.
        if (tagDialog == null) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.add_new_tag, null);

            tagEditText = (EditText) (v.findViewById(R.id.et_content));

            // Confirm adds the typed tag through AddTagConfirmListener; cancel clears the text.
            tagDialog = new AlertDialog.Builder(mContext).setView(v).setPositiveButton("确定", new AddTagConfirmListener(this))
                    .setNegativeButton("取消", new AddTagCancelListener(this)).create();
        }

        tagDialog.show();
    }

    /**
     * 统计文字大小（一个汉字或英文为一个字数量）
     */
    final long getTextLength(CharSequence s) {
        // Counts chars, so each Chinese character or Latin letter counts as one: "标签" gives 2.
        // Null or empty text gives 0.
        return TextUtils.isEmpty(s) ? 0 : Math.round(s.length());
    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.register_scrollview);
        // Outside the registration flow, the XML layout params are replaced with full width,
        // wrapped height and zero margins, which also drops any RelativeLayout rules set in XML.
        if (!fromRegister) {
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lParams.setMargins(0, 0, 0, 0);
            scrollView.setLayoutParams(lParams);
        }
        emptyView = (TextView) findViewById(R.id.register_my_tag_no_data);
        myTagLayout = (FlowLayout) findViewById(R.id.register_tag_flowlayout);
        commonTagLayout = (FlowLayout) findViewById(R.id.register_common_tag_flowlayout);
    }

    /**
     * 自定义标签布局
     */
    final void renderTags(List<UserTagDto> myTagList, List<UserTagDto> recommendTagList) {
        Logger.debug("addtag ------------ myTagList.size :: " + myTagList.size() + ",recommendTagList.size :: "
                + recommendTagList.size());

        // 我的标签
        if (myTagList.size() > 0) {
            // When adding is allowed, the placeholder is moved to the end so it always renders
            // last. After a dialog add, [A, +, B] becomes [A, B, +]. If several placeholders
            // exist, only the last one found is kept.
            if (canAddTag) {
                List<UserTagDto> temp = new ArrayList<UserTagDto>();
                UserTagDto ad = null;
                for (int t = 0; t < myTagList.size(); t++) {

                    if (myTagList.get(t).isAdd) {
                        ad = myTagList.get(t);
                        continue;
                    }
                    temp.add(myTagList.get(t));
                }

                // This rewrites the list that was passed in; callers pass the field, so the
                // field's order changes too.
                myTagList.clear();
                myTagList.addAll(temp);
                if (ad != null) {
                    myTagList.add(ad);
                }
            }

            emptyView.setVisibility(View.GONE);

            for (int i = 0; i < myTagList.size(); i++) {
                final UserTagDto tag = myTagList.get(i);
                // Tag ids and view ids are list positions and are recomputed on every render; the
                // user's tags take 0 to n-1.
                tag.setTagId(i);
                View view = LayoutInflater.from(RegisterTagActivity.this).inflate(R.layout.item_tag, null);

                LinearLayout tagLayout = (LinearLayout) (view.findViewById(R.id.item_tag_layout));
                TextView tagView = (TextView) (view.findViewById(R.id.item_tag_tv));
                final TextView countView = (TextView) (view.findViewById(R.id.item_tag_count));

                tagView.setText(tag.getTagName());

                // The agree-count badge appears only when the count is above zero.
                int count = tag.getAgreeCnt();
                if (count > 0) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(String.valueOf(count));
                } else {
                    countView.setVisibility(View.GONE);

                }

                // Every one of the user's tags uses the selected colours; recommended tags keep
                // the item layout's defaults.
                tagLayout.setBackgroundDrawable(null);
                tagView.setBackgroundResource(R.color.tag_text_selected_background);
                tagView.setTextColor(getResources().getColor(R.color.white));
                countView.setBackgroundResource(R.color.tag_count_selected_background);
                countView.setTextColor(getResources().getColor(R.color.white));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                view.setLayoutParams(params);

                view.setId(i);
                myTagLayout.addView(view);
                // The listener gets the live list, not a copy, so the changes it makes reach
                // myTagList.
                final List<UserTagDto> temp = myTagList;
                view.setOnClickListener(new MyTagClickListener(this, tag, temp, tagLayout, tagView, countView, recommendTagList));

                // 不可修改，即该标签为添加样式，则改变默认
                if (tag.isAdd) {
                    tagView.setBackgroundResource(R.drawable.add_tag_selector);
                    tagView.setTextColor(getResources().getColor(R.color.color_33333333));
                    // INVISIBLE rather than GONE, so the hidden badge still takes up its space in
                    // the item.
                    countView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // 加载推荐标签
        if (recommendTagList.size() > 0) {
            for (int i = 0; i < recommendTagList.size(); i++) {
                final UserTagDto tag = recommendTagList.get(i);
                // Ids continue after the user's tags. With 3 of the user's tags and 2 recommended,
                // the recommended tags get 3 and 4, so no view id repeats across the two layouts.
                tag.setTagId(myTagList.size() + i);
                View view = LayoutInflater.from(RegisterTagActivity.this).inflate(R.layout.item_tag, null);

                LinearLayout tagLayout = (LinearLayout) (view.findViewById(R.id.item_tag_layout));
                TextView tagView = (TextView) (view.findViewById(R.id.item_tag_tv));
                final TextView countView = (TextView) (view.findViewById(R.id.item_tag_count));

                tagView.setText(tag.getTagName());
                // Recommended tags never show a count.
                countView.setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Only recommended tags get right and bottom margins; the user's tags get none.
                params.rightMargin = ViewUtils.dpToPx(RegisterTagActivity.this, 5);
                params.bottomMargin = ViewUtils.dpToPx(RegisterTagActivity.this, 4);

                view.setLayoutParams(params);
                final List<UserTagDto> tempRecomList = recommendTagList;
                view.setId(myTagList.size() + i);
                final List<UserTagDto> temp = myTagList;
                commonTagLayout.addView(view);
                // A tap moves this tag into myTagList; see CommonTagClickListener.
                view.setOnClickListener(new CommonTagClickListener(this, temp, tagLayout, tagView, countView, tempRecomList, tag));
            }

        }
    }

    public void saveTags() {
        // There is nothing to save when the list is empty or holds only the placeholder; both
        // cases show the same toast.
        if (myTagList.size() == 0) {
            ToastUtils.showToast(getString(R.string.havenottag));
        } else if (myTagList.size() == 1 && hasAddTag()) {
            ToastUtils.showToast(getString(R.string.havenottag));
        } else {
            int length = 0;
            if (canAddTag) {// 可添加模式
                length = myTagList.size() - 1;// 排除标签的添加选项
            } else {
                length = myTagList.size();
            }

            // Copies only the name and type of each real, non-blank tag into a fresh DTO, so the
            // ids and counts set during rendering stay at the new object's defaults.
            List<UserTagDto> tempTagsArray = new ArrayList<UserTagDto>();
            UserTagDto temp = null;
            for (UserTagDto tag : myTagList) {
                if (tag.getTagName().trim().length() > 0 && !tag.isAdd) {
                    temp = new UserTagDto();
                    temp.setTagName(tag.getTagName());
                    temp.setTagType(tag.getTagType());
                    tempTagsArray.add(temp);
                }
            }

            // The array is sent under "tags"; ApiClient decides how it is encoded.
            UserTagDto[] tagsArray = tempTagsArray.toArray(new UserTagDto[tempTagsArray.size()]);

            Logger.info("RegisterTagActivity userTagDto :: " + tagsArray.toString());

            // 参数列表
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("tags", tagsArray);
            // A response with status 0 returns RESULT_OK and closes the page. Any other status, or
            // a network error, only shows a toast and leaves the page open.
            ApiClient.request("/a/t/user/my-tags/save.json", paramMap,
                    new SaveTagsSuccessListener(this), new SaveTagsErrorListener(this));

        }
    }

    @Override
    protected void onResume() {
        // The action bar and the save button's listener are set up on every resume; taps on the
        // button reach onClick under R.id.tv_menu.
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "技能标签", true, false, R.layout.activity_actionbar_text);
        TextView tvSave = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
        tvSave.setText("保存");
        tvSave.setOnClickListener(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call in initData.
        unregisterReceiver(closeReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page with the exit animation, and the key event is still passed on to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityUtils.finishAnimation(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Click tracing runs before the click is dispatched.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.tv_menu:
            // An analytics event is logged before the save request goes out.
            MobclickAgent.onEvent(this, "nskill_page", getString(R.string.umeng_nskill_page_save));
            saveTags();
            break;
        default:
            break;
        }
    }

    /** The page closes on the "close" broadcast. */
    static class CloseReceiver2 extends BroadcastReceiver {
        private final RegisterTagActivity activity;

        CloseReceiver2(RegisterTagActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes the page in whatever state it is in; onDestroy then unregisters this
            // receiver.
            activity.finish();
        }
    }

    /** The user's tags ("data.tags") and the tags recommended ("data.recommendTags"), shown with the add tag. */
    static class TagsLoadSuccessListener2 implements Response.Listener<JSONObject> {
        private final RegisterTagActivity activity;

        TagsLoadSuccessListener2(RegisterTagActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Dismissed before anything else, so the dialog never stays up whatever the response
            // is.
            activity.loadingDialog.dismiss();
            JSONObject data = response.optJSONObject("data");
            // A non-zero status or a missing data object shows the server's msg, or a default
            // text, and leaves both lists unchanged.
            if (response.optInt("status") != 0 || data == null) {
                ToastUtils.showToast(response.optString("msg", "加载失败"));
                return;
            }
            // The lists are cleared and refilled, so the list objects held by the click listeners
            // stay the same.
            activity.myTagList.clear();
            activity.myTagList.addAll(tags(data.optJSONArray("tags")));
            activity.recommendTagList.clear();
            activity.recommendTagList.addAll(tags(data.optJSONArray("recommendTags")));
            // Adds the placeholder when allowed and renders both layouts.
            activity.addNewTag();
        }

        private static List<UserTagDto> tags(JSONArray array) {
            // A missing array gives an empty list; otherwise Gson maps each element to a
            // UserTagDto.
            return array == null ? new ArrayList<UserTagDto>()
                    : new Gson().<List<UserTagDto>>fromJson(array.toString(), new TypeToken<List<UserTagDto>>() {
                    }.getType());
        }
    }

    static class TagsLoadErrorListener2 implements Response.ErrorListener {
        private final RegisterTagActivity activity;

        TagsLoadErrorListener2(RegisterTagActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Only the loading dialog is dismissed; nothing is rendered, so both layouts stay
            // empty.
            activity.loadingDialog.dismiss();
            ToastUtils.showToast("网络异常，请稍后重试");
        }
    }

    /** The typed tag joins the user's tags, before the add tag. */
    static class AddTagConfirmListener implements DialogInterface.OnClickListener {
        private final RegisterTagActivity activity;

        AddTagConfirmListener(RegisterTagActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The text is trimmed first, so input made only of spaces counts as empty.
            String name = activity.tagEditText.getText().toString().trim();
            // Empty input only shows a toast; the AlertDialog's button still closes the dialog
            // afterwards.
            if (activity.getTextLength(name) == 0) {
                ToastUtils.showToast("请输入标签");
                return;
            }
            UserTagDto tag = new UserTagDto();
            tag.setTagName(name);
            // The new tag is appended after the placeholder; the render in addNewTag moves the
            // placeholder back to the end.
            activity.myTagList.add(tag);
            // Cleared so the reused dialog opens empty next time.
            activity.tagEditText.setText("");
            activity.addNewTag();
        }
    }

    static class AddTagCancelListener implements DialogInterface.OnClickListener {
        private final RegisterTagActivity activity;

        AddTagCancelListener(RegisterTagActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cleared because the dialog and its field are reused on the next add.
            activity.tagEditText.setText("");
            dialog.dismiss();
        }
    }

    /** A tap on the add tag asks for a new one; on one of the user's tags it goes back to the recommended ones. */
    static class MyTagClickListener implements View.OnClickListener {
        private final RegisterTagActivity activity;
        private final UserTagDto tag;
        private final List<UserTagDto> myTags;
        private final List<UserTagDto> recommendTags;

        MyTagClickListener(RegisterTagActivity activity, UserTagDto tag, List<UserTagDto> myTags, LinearLayout tagLayout,
                TextView tagView, TextView countView, List<UserTagDto> recommendTags) {
            this.activity = activity;
            this.tag = tag;
            this.myTags = myTags;
            this.recommendTags = recommendTags;
        }

        @Override
        public void onClick(View v) {
            // The placeholder opens the dialog instead of moving between the lists.
            if (tag.isAdd) {
                activity.showAddTagDialog();
                return;
            }
            // The tag goes to the end of the recommended list, where no count badge is shown.
            myTags.remove(tag);
            recommendTags.add(tag);
            // Redraws both layouts, which also gives every tag a new id.
            activity.addNewTag();
        }
    }

    /** A recommended tag tapped becomes one of the user's. */
    static class CommonTagClickListener implements View.OnClickListener {
        private final RegisterTagActivity activity;
        private final List<UserTagDto> myTags;
        private final List<UserTagDto> recommendTags;
        private final UserTagDto tag;

        CommonTagClickListener(RegisterTagActivity activity, List<UserTagDto> myTags, LinearLayout tagLayout,
                TextView tagView, TextView countView, List<UserTagDto> recommendTags, UserTagDto tag) {
            this.activity = activity;
            this.myTags = myTags;
            this.recommendTags = recommendTags;
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            // The tag lands at the end of myTagList, after the placeholder, until the render moves
            // the placeholder last.
            recommendTags.remove(tag);
            myTags.add(tag);
            activity.addNewTag();
        }
    }

    /** Saved: the home page that opened this page reloads. */
    static class SaveTagsSuccessListener implements Response.Listener<JSONObject> {
        private final RegisterTagActivity activity;

        SaveTagsSuccessListener(RegisterTagActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            if (response.optInt("status") != 0) {
                ToastUtils.showToast(response.optString("msg", "保存失败"));
                return;
            }
            ToastUtils.showToast("保存成功");
            activity.setResult(RESULT_OK);
            activity.finish();
            ActivityUtils.finishAnimation(activity);
        }
    }

    /**
     * Only shows a toast; the page stays open so the user can save again.
     */
    static class SaveTagsErrorListener implements Response.ErrorListener {
        SaveTagsErrorListener(RegisterTagActivity activity) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtils.showToast("保存失败，请稍后重试");
        }
    }
}
