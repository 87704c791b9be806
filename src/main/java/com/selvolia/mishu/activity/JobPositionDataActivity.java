/*
 * Lets the user pick up to three job functions from a two-level list fetched from the server, and
 * returns them to the caller. onCreate reads the mode flags and preselected codes and names,
 * initViews builds the grid of chosen items, and loadJobTitles requests the list. Its success
 * listener stores the list in PropertyRepository and calls populateLists, which fills the left
 * categories and the right titles of the first category holding a choice. Left taps refill the
 * right list, and right taps add or drop entries in selectedList, which the grid, the count and
 * the result all read. The back key, the back button and save return selectedList as the editList
 * extra. In the default mode they put in "不限" (code "000") when nothing is chosen.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.network.api.result.ApiResponse;
import com.google.gson.JsonObject;
import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.EditGridAdapter;
import com.selvolia.mishu.adapter.IndustrySelectListener;
import com.selvolia.mishu.adapter.LeftListAdapter;
import com.selvolia.mishu.adapter.PropertyComparator;
import com.selvolia.mishu.adapter.RightListAdapter;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.PropertyRepository;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.EditView;
import com.selvolia.mishu.widget.LoadingDialog;
import com.selvolia.mishu.widget.NetworkConnectionView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 选择职能页面
 */
public class JobPositionDataActivity extends AbstractActivity implements View.OnClickListener,
        IndustrySelectListener {

    private ListView leftList, rightList;
    LeftListAdapter leftAdapter;
    RightListAdapter rightAdapter;
    EditView editGrid;
    private EditGridAdapter editAdapter;
    private RelativeLayout topLayout;
    private ImageView arrowView;
    TextView countView;
    private TextView totalView, titleView;
    /**
     * Left list data: the parent categories, with the first renamed "不限" in the default mode and
     * left out when defaultInvisible is set. Its indexes are the positions the click listeners
     * receive.
     */
    List<Object> leftItems;
    private int leftSelectedPosition;
    /**
     * The chosen properties. EditGridAdapter, RightItemClickListener and the result extras share
     * this one list. It is sorted by propertyComparator in initViews and after each right-list
     * tap.
     */
    List<Property> selectedList;
    private String[] selectedCodes, selectedNames;
    private ArrayList<Property> resultList;
    boolean unusedFlag;
    int savedLeftPosition;
    PropertyComparator propertyComparator;
    /**
     * maxSelectCount caps the choices at 3 in both modes. allowAllOption is 1 in the default mode
     * and 0 when defaultInvisible is set.
     */
    int maxSelectCount, allowAllOption;
    private String jobCode = "";
    private String jobText = "";

    /**
     * Set from the isDefaultInvisible extra. When true, the first category is left out, along with
     * the "不限" entry and the "全部" entries on left taps.
     */
    boolean defaultInvisible = false;
    boolean noSelectedAll = false;

    /**
     * The single "不限" entry (code "000") shown alone on the right for the first category in the
     * default mode. The same instance is reused on every tap, so its selected flag carries over.
     */
    private Property unlimitedProperty;

    /**
     * Right list data. rightAdapter is built on this very list, so it is cleared and refilled in
     * place, and RightItemClickListener reads entries by tapped position.
     */
    List<Object> rightItems;
    LoadingDialog loadingView;

    // 加载选项
    private void loadJobTitles() {
        loadingView.show();
        // The request is asynchronous. The loading dialog stays until one of the two listeners
        // dismisses it, and populateLists runs only on success.
        ApiClient.request("/a/n/const/jobtitles.json",
                new HashMap<String, Object>(), new JobTitlesSuccessListener(this),
                new JobTitlesErrorListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultInvisible = getIntent().getBooleanExtra("isDefaultInvisible", false);
        noSelectedAll = getIntent().getBooleanExtra("isNoSelectedAll", false);
        try {
            if (getIntent() != null && getIntent().getExtras() != null
                    && getIntent().getExtras().getBoolean("flag")) {
                setContentView(R.layout.activity_common);
            } else {
                setContentView(R.layout.activity_common);
            }
        } catch (Exception e) {

        }

        // initViews reads the intent extras and finds the views, so it must run before
        // loadJobTitles, whose success callback fills those views.
        ViewUtils.setupRootView(findViewById(R.id.root_view), this);
        initViews();
        loadJobTitles();
    }

    // 显示控件
    private void initViews() {

        loadingView = new LoadingDialog(JobPositionDataActivity.this);
        resultList = new ArrayList<Property>();
        propertyComparator = new PropertyComparator();
        // Codes and names arrive as comma-separated strings. Without the extras, jobCode and
        // jobText stay empty.
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getStringExtra("mJobCode") != null) {
            jobCode = getIntent().getStringExtra("mJobCode");
        }
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getStringExtra("mJobText") != null) {
            jobText = getIntent().getStringExtra("mJobText");
        }

        leftList = (ListView) findViewById(R.id.left_list);
        rightList = (ListView) findViewById(R.id.right_list);
        editGrid = (EditView) findViewById(R.id.edit_grid_gv);
        topLayout = (RelativeLayout) findViewById(R.id.edit_llayout_top);
        topLayout.setOnClickListener(this);
        arrowView = (ImageView) findViewById(R.id.edit_arrow);
        countView = (TextView) findViewById(R.id.edit_count);
        totalView = (TextView) findViewById(R.id.edit_total);
        titleView = (TextView) findViewById(R.id.edit_title);
        titleView.setText("已选职能");
        selectedList = new ArrayList<Property>();

        // In the default mode, an empty extra falls back to the strings from
        // ActionBarHelper.getJobCodes and getJobNames. With defaultInvisible set, the extras are
        // split as they are.
        if (!defaultInvisible) {
            if (TextUtils.isEmpty(jobCode)) {
                if (!TextUtils.isEmpty(ActionBarHelper.getJobCodes())) {
                    selectedCodes = ActionBarHelper.getJobCodes().split(",");
                }
            } else {
                selectedCodes = jobCode.split(",");

            }

            if (TextUtils.isEmpty(jobText)) {
                if (!TextUtils.isEmpty(ActionBarHelper.getJobNames())) {
                    selectedNames = ActionBarHelper.getJobNames().split(",");
                }
            } else {
                selectedNames = jobText.split(",");
            }
        } else {
            selectedCodes = jobCode.split(",");
            selectedNames = jobText.split(",");
        }
        if (!defaultInvisible) {
            allowAllOption = 1;
            maxSelectCount = 3;
            totalView.setText("/3");
        } else {
            allowAllOption = 0;
            maxSelectCount = 3;
            totalView.setText("/3");
        }

        leftItems = new ArrayList<Object>();
        unlimitedProperty = new Property();
        unlimitedProperty.setName("不限");
        unlimitedProperty.setCode("000");
        unlimitedProperty.setSelected(false);
        // Entries are built only when jobCode itself is non-empty, so codes coming only from
        // ActionBarHelper fill selectedCodes but add nothing here. Codes and names pair by index,
        // e.g. "a,b" with "X,Y" gives (a,X) and (b,Y), so selectedNames must be at least as long
        // as selectedCodes.
        if (selectedCodes != null && selectedCodes.length > 0) {
            if (!jobCode.equals("")) {
                for (int i = 0; i < selectedCodes.length; i++) {
                    Property p = new Property();
                    p.setCode(selectedCodes[i]);
                    p.setName(selectedNames[i]);
                    p.setSelected(true);
                    selectedList.add(p);
                }
            }
        }
        countView.setText("" + selectedList.size());
        // The activity is handed over as the IndustrySelectListener; onPropertyDeselected below is
        // the callback it supplies.
        EditGridAdapter.setListener(this);
        Collections.sort(selectedList, propertyComparator);
        // The adapter gets the same selectedList instance along with the grid and countView, so
        // changes made to the list here show after editAdapter.refresh.
        editAdapter = new EditGridAdapter(this, selectedList, editGrid, countView);
        editGrid.setAdapter(editAdapter);

        rightItems = new ArrayList<Object>();

        if (selectedList.size() < 0) {
            leftSelectedPosition = 0;
        }

    }

    /**
     * Runs once the titles are stored. It builds leftItems from PropertyRepository's parent list,
     * then sets leftSelectedPosition to the first category whose own code or a child's code is in
     * selectedList, and fills rightItems for that category. An exception stops the filling and is
     * ignored. Example: in the default mode, a chosen child of the third parent gives position 2.
     */
    final void populateLists() {
        try {
            int i;
            List<Property> leftArray = PropertyRepository.getParentList();
            for (i = 0; i < leftArray.size(); ++i) {
                Property p = leftArray.get(i);// 取得对象
                if (i == 0) {
                    if (!defaultInvisible) {
                        // setName renames the repository's own first parent object. With
                        // defaultInvisible it is skipped, so each leftItems index is one lower
                        // than the parent list's.
                        p.setName("不限");
                        leftItems.add(p);
                    }
                } else {
                    leftItems.add(p);
                }
            }//把取得的对象赋值给左边栏目

            boolean areadySelected = false;
            int idx = 0;
            for (Object o : leftItems) {
                Property left = (Property) o;
                List<Property> rightArray = (List<Property>) PropertyRepository.getChildMap().get(
                        left.getCode());// 取得该左边栏目下的右边栏目
                // Categories without children are skipped, but idx still advances so it stays
                // equal to the leftItems position.
                if (rightArray == null) {
                    idx++;
                    continue;
                }

                // 定位第一个包含已选项的左边栏目
                for (Property right : rightArray) {
                    for (Property selectedItem : selectedList) {
                        if (selectedItem.getCode().equals(right.getCode())
                                || selectedItem.getCode().equals(left.getCode())) {// 找到已选的编码
                            if (!areadySelected && selectedList.size() > 0) {
                                leftSelectedPosition = idx;
                                savedLeftPosition = leftSelectedPosition;
                                areadySelected = true;// 确认已经选择了

                            }
                            break;
                        }
                    }
                }
                idx++;
            }

            leftAdapter = new LeftListAdapter(getApplicationContext(), leftItems);//左边栏目
            leftList.setAdapter(leftAdapter);
            // setSelection scrolls the list to the chosen category, and the adapter highlights
            // that row.
            leftList.setSelection(leftSelectedPosition);
            leftAdapter.setSelectedPosition(leftSelectedPosition);
            leftList.setOnItemClickListener(new LeftItemClickListener(this));

            if (!defaultInvisible) {
                // In the default mode with nothing chosen, or with the first category located, the
                // right list holds only "不限", marked when "000" is among the chosen codes.
                if (selectedList.size() < 1) {
                    for (Property property : selectedList) {
                        if (unlimitedProperty.getCode().equals(property.getCode())) {
                            unlimitedProperty.setSelected(true);
                            break;
                        } else {
                            unlimitedProperty.setSelected(false);
                        }
                    }
                    rightItems.add(unlimitedProperty);
                } else if (leftSelectedPosition == 0) {
                    for (Property property : selectedList) {
                        if (unlimitedProperty.getCode().equals(property.getCode())) {
                            unlimitedProperty.setSelected(true);
                            break;
                        } else {
                            unlimitedProperty.setSelected(false);
                        }
                    }
                    rightItems.add(unlimitedProperty);
                } else {

                    // This branch looks up the parent list directly by leftSelectedPosition, which
                    // equals the leftItems index here because no parent was dropped in the default
                    // mode.
                    Property lp = PropertyRepository.getParentList().get(leftSelectedPosition);
                    List<Property> rightArray = (List<Property>) PropertyRepository.getChildMap().get(
                            lp.getCode());

                    // The "全部" entry carries the category's code, so choosing it selects the whole
                    // category, and it is marked when that code is already chosen.
                    Property tito = new Property();
                    tito.setName("全部");// 改成全部
                    tito.setCode(lp.getCode());// 取得相应的编码
                    tito.setSelected(false);// 不被选择
                    for (Property property : selectedList) {
                        if (tito.getCode().equals(property.getCode())) {
                            tito.setSelected(true);// 被选择
                            break;
                        } else {
                            tito.setSelected(false);
                        }
                    }
                    rightItems.add(tito);
                    for (i = 0; i < rightArray.size(); ++i) {// 给右边栏目赋值
                        Property rp = (Property) rightArray.get(i);
                        for (Property property : selectedList) {
                            if (rp.getCode().equals(property.getCode())) {
                                rp.setSelected(true);
                                break;
                            }
                        }
                        rightItems.add(rp);
                    }
                }
            } else {

                // With defaultInvisible the lookup goes through leftItems, whose index 0 is the
                // second parent. Each child's flag is cleared before it is matched against
                // selectedList, and a category without children leaves the right list empty.
                Property lp = (Property) leftItems.get(leftSelectedPosition);
                List<Property> rightArray = (List<Property>) PropertyRepository.getChildMap().get(
                        lp.getCode());

                if (!defaultInvisible) {
                    Property tito = new Property();
                    tito.setName("全部");
                    tito.setCode(lp.getCode());
                    tito.setSelected(false);
                    for (Property property : selectedList) {
                        if (tito.getCode().equals(property.getCode())) {
                            tito.setSelected(true);
                            break;
                        } else {
                            tito.setSelected(false);
                        }

                    }
                    rightItems.add(tito);
                }

                for (i = 0; rightArray != null && i < rightArray.size(); ++i) {
                    Property rp = (Property) rightArray.get(i);
                    rp.setSelected(false);
                    for (Property property : selectedList) {
                        if (rp.getCode().equals(property.getCode())) {
                            rp.setSelected(true);
                            break;
                        }
                    }
                    rightItems.add(rp);
                }
            }

            rightAdapter = new RightListAdapter(getApplicationContext(), rightItems);
            rightList.setAdapter(rightAdapter);
            rightList.setOnItemClickListener(new RightItemClickListener(this));
        } catch (Exception e) {

        }

    }

    /**
     * Shows or hides the grid of chosen items. visible is static, so the state is shared by every
     * instance of this activity in the process. hide removes the view at once, while show measures
     * the view's full height and animates to it from 0.
     */
    private static class ExpandAnimator {

        private static boolean visible = true;

        public static void hide(View view) {

            visible = false;
            view.setVisibility(View.GONE);
        }

        public static void show(View view) {

            visible = true;
            view.setVisibility(View.VISIBLE);
            // UNSPECIFIED specs let the grid report its full content height, which becomes the
            // animation's end value.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // HeightUpdateListener writes each value into the layout params, so after the
            // animation the grid keeps that fixed pixel height.
            animateHeight(view, 0, view.getMeasuredHeight()).start();
        }

        public static ValueAnimator animateHeight(View view, int startValue, int stopValue) {

            ValueAnimator animator = ValueAnimator.ofInt(startValue, stopValue);

            HeightUpdateListener l = new HeightUpdateListener(view);
            animator.addUpdateListener(l);

            return animator;
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.edit_llayout_top:
                // Toggles the grid according to ExpandAnimator.visible. The arrow points up while
                // the grid is hidden and down while it is shown.
                if (ExpandAnimator.visible) {
                    arrowView.setBackgroundResource(R.drawable.edit_arrow_up);// 上
                    ExpandAnimator.hide(editGrid);
                } else {
                    arrowView.setBackgroundResource(R.drawable.edit_arrow_down);// 下
                    ExpandAnimator.show(editGrid);
                }

                break;
            case R.id.ib_menu_back:// 返回按钮
                // The back button returns the list like the back key, and unlike save it finishes
                // even with an empty list. An empty list can only occur with defaultInvisible set,
                // and then no result is set.
                resultList.clear();
                // In the default mode an empty choice becomes a single "不限" entry with code "000",
                // added to selectedList itself.
                if (!defaultInvisible && selectedList.size() < 1) {
                    Property tito = new Property();
                    tito.setCode("000");
                    tito.setName("不限");
                    tito.setSelected(true);
                    selectedList.add(tito);
                }
                resultList.addAll(selectedList);
                if (resultList.size() > 0) {
                    Intent intent = new Intent();
                    // Property is passed as a Parcelable list under the key editList together with
                    // RESULT_OK.
                    intent.putParcelableArrayListExtra("editList", resultList);
                    setResult(RESULT_OK, intent);
                }
                finish();
                ActivityUtils.playExitAnimation(JobPositionDataActivity.this);
                break;
            case R.id.tv_menu:// 保存按钮
                resultList.clear();

                if (!defaultInvisible && selectedList.size() < 1) {
                    Property tito = new Property();
                    tito.setCode("000");
                    tito.setName("不限");
                    tito.setSelected(true);
                    selectedList.add(tito);
                }
                resultList.addAll(selectedList);
                if (resultList.size() > 0) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("editList", resultList);
                    setResult(RESULT_OK, intent);
                    finish();
                    ActivityUtils.playExitAnimation(JobPositionDataActivity.this);
                } else {
                    // Reached only with defaultInvisible set, because the default mode always adds
                    // "不限" above.
                    ToastUtils.show(this, "请至少选择一个条件!");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // The action bar is rebuilt on every resume, and the save and back views get this activity
        // as their listener before super.onResume.
        ActionBarHelper.initActionBar(this, this.getSupportActionBar(), "选择职能", true, false,
                R.layout.activity_actionbar_text);
        TextView tv = (TextView) this.getSupportActionBar().getCustomView()
                .findViewById(R.id.tv_menu);
        tv.setText("保存");
        tv.setOnClickListener(this);
        ImageView iv = (ImageView) this.getSupportActionBar().getCustomView()
                .findViewById(R.id.ib_menu_back);
        iv.setOnClickListener(this);
        super.onResume();
    }

    @Override
    public void onPropertyDeselected(Property item) {
        for (Object o : rightItems) {
            Property right = (Property) o;
            if (item.getCode().equals(right.getCode())) {
                right.setSelected(false);
                break;
            }
        }

        for (int i = 0; i < leftItems.size(); i++) {
            Property left = (Property) leftItems.get(i);

            List<Property> rightArray = (List<Property>) PropertyRepository.getChildMap()
                    .get(left.getCode());
            if (rightArray == null) {
                continue;
            }
            for (Property rp : rightArray) {
                if (item.getCode().equals(rp.getCode())) {
                    rp.setSelected(false);
                    break;
                }
            }
        }

        if (editGrid != null) {
            editGrid.refresh();
        }
        if (leftAdapter != null) {
            leftAdapter.notifyDataSetChanged();
        }
        if (rightAdapter != null) {
            rightAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Builds the same result as the back button. The key event is still passed to
        // super.onKeyDown afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resultList.clear();

            if (!defaultInvisible && selectedList.size() < 1) {
                Property tito = new Property();
                tito.setCode("000");
                tito.setName("不限");
                tito.setSelected(true);
                selectedList.add(tito);
            }
            resultList.addAll(selectedList);
            if (resultList.size() > 0) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("editList", resultList);
                setResult(RESULT_OK, intent);
            }
            finish();
            ActivityUtils.playExitAnimation(JobPositionDataActivity.this);
            finish();
            ActivityUtils.playExitAnimation(JobPositionDataActivity.this);
        }

        return super.onKeyDown(keyCode, event);
    }

    /** The job titles came: they are kept in PropertyRepository, then listed. */
    static class JobTitlesSuccessListener implements Response.Listener<ApiResponse> {
        private final JobPositionDataActivity activity;

        JobTitlesSuccessListener(JobPositionDataActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(ApiResponse response) {
            activity.loadingView.dismiss();
            // When content is not a JsonObject, nothing is stored, and populateLists works from
            // whatever PropertyRepository already holds.
            if (response.content instanceof JsonObject) {
                PropertyRepository.saveParentJobTitles((JsonObject) response.content);
            }
            activity.populateLists();
        }
    }

    static class JobTitlesErrorListener implements Response.ErrorListener {
        private final JobPositionDataActivity activity;

        JobTitlesErrorListener(JobPositionDataActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On failure the dialog is closed and the lists stay unfilled.
            activity.loadingView.dismiss();
            NetworkConnectionView.handleError(activity, error);
        }
    }

    /**
     * A tapped category: the right list shows its job titles, after a "全部" entry with the
     * category's code in the default mode; there the first category shows only "不限".
     */
    static class LeftItemClickListener implements AdapterView.OnItemClickListener {
        private final JobPositionDataActivity activity;

        LeftItemClickListener(JobPositionDataActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            JobPositionDataActivity a = activity;
            a.leftSelectedPosition = position;
            // rightItems is refilled in place because rightAdapter was built on this same list, so
            // notifyDataSetChanged shows the new content.
            a.leftAdapter.setSelectedPosition(position);
            a.rightItems.clear();
            // In the default mode, position 0 is the renamed first parent, which shows only the
            // shared "不限" entry.
            if (!a.defaultInvisible && position == 0) {
                a.rightItems.add(a.unlimitedProperty);
            } else {
                Property left = (Property) a.leftItems.get(position);
                if (!a.defaultInvisible) {
                    Property all = new Property();
                    all.setName("全部");
                    all.setCode(left.getCode());
                    // Flags are recomputed from selectedList on each tap, so children shared with
                    // PropertyRepository show the current choices.
                    all.setSelected(RightItemClickListener.chosen(a.selectedList, left.getCode()));
                    a.rightItems.add(all);
                }
                List<Property> children = PropertyRepository.getChildMap().get(left.getCode());
                if (children != null) {
                    for (Property child : children) {
                        child.setSelected(RightItemClickListener.chosen(a.selectedList, child.getCode()));
                        a.rightItems.add(child);
                    }
                }
            }
            a.rightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A tapped job title is chosen or dropped. At most maxSelectCount are chosen; "不限" (code
     * "000") stands alone, so choosing it drops the others and choosing another drops it.
     */
    static class RightItemClickListener implements AdapterView.OnItemClickListener {
        private final JobPositionDataActivity activity;

        RightItemClickListener(JobPositionDataActivity activity) {
            this.activity = activity;
        }

        /**
         * Matches by code, not by instance, because selectedList can hold separate Property
         * objects with the same code, such as those built from the intent extras.
         */
        static boolean chosen(List<Property> selected, String code) {
            for (Property p : selected) {
                if (p.getCode().equals(code)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A null code removes every entry; otherwise every entry with that code is removed.
         * Removing through the iterator lets entries go during the loop, and each removed entry is
         * unmarked first.
         */
        private static void drop(List<Property> selected, String code) {
            Iterator<Property> it = selected.iterator();
            while (it.hasNext()) {
                Property p = it.next();
                if (code == null || p.getCode().equals(code)) {
                    p.setSelected(false);
                    it.remove();
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            JobPositionDataActivity a = activity;
            Property item = (Property) a.rightItems.get(position);
            // Deselecting unmarks the tapped entry and removes every chosen entry with its code.
            if (item.isSelected()) {
                item.setSelected(false);
                drop(a.selectedList, item.getCode());
            } else {
                // Before adding, tapping "不限" empties the list, and tapping any other entry
                // removes "000". The cap is checked afterward. Example: with three titles chosen,
                // tapping "不限" clears them and then adds it, while tapping a fourth title shows
                // the toast and adds nothing.
                drop(a.selectedList, "000".equals(item.getCode()) ? null : "000");
                if (a.selectedList.size() >= a.maxSelectCount) {
                    ToastUtils.show(a, "最多只能选" + a.maxSelectCount + "个");
                    return;
                }
                item.setSelected(true);
                a.selectedList.add(item);
            }
            // After every change the list is re-sorted, the grid refreshed, the count updated and
            // the right list redrawn.
            Collections.sort(a.selectedList, a.propertyComparator);
            a.editAdapter.refresh();
            a.countView.setText("" + a.selectedList.size());
            a.rightAdapter.notifyDataSetChanged();
        }
    }

    /** Sets the view's height to the animated value on each frame. */
    static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final View view;

        HeightUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value is an Integer because animateHeight built the animator with ofInt, and
            // requestLayout applies the new height.
            view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
            view.requestLayout();
        }
    }
}
