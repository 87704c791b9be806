/*
 * Lets the user pick or type one value for a profile field; the integer extra "tag_type" chooses
 * the field: 1 industry, 2 job function, 3 company, 4 current position, 5 email, 6 school, 7
 * major. initViews sets up the input, list and tag area for that type, and loadData fills
 * allProperties for types 1 and 2 or emailSuffixes for type 5. The TextWatcher turns each
 * keystroke into a local filter, a server suggestion request or generated email addresses, all
 * written into displayProperties, which SuggestAdapter renders. Every way of choosing ends the
 * same way: a list row, the keyboard action, a tapped tag or a child picker's result posts a
 * Property with its type on the event bus and then finishes the screen.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.choice.IndustryChoiceActivity;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.event.IndustryListEvent;
import com.selvolia.mishu.model.NameCodeForm;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.param.CompayListParam;
import com.selvolia.mishu.net.param.PositonListParam;
import com.selvolia.mishu.net.result.HotSearchResult;
import com.selvolia.mishu.net.result.IndustryResult;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.widget.FlowLayout2;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.util.CollectionUtils;
import com.calrero.swift.util.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SuggestActivity extends BaseActivity implements View.OnClickListener {

    SuggestAdapter adapter;
    ListView suggestList;
    EditText suggestInput;
    FlowLayout2 hotPositionsLayout;
    /**
     * Read from the intent in initViews, where -1 means the extra was absent and closes the
     * screen; every later branch switches on this value.
     */
    int tagType = -1;
    /**
     * Full candidate set that filterProperties searches; each successful server response replaces
     * it wholesale, and a null or empty response leaves it unchanged.
     */
    List<Property> allProperties = new ArrayList<Property>();
    /**
     * Rows currently on screen, read directly by the adapter, so every change to it must be
     * followed by notifyDataSetChanged.
     */
    List<Property> displayProperties = new ArrayList<Property>();
    /**
     * Comma-separated industry codes from the intent for type 4, split in buildHotPositions to
     * pick hot words per industry.
     */
    String industryCode = "";
    private TextView cancelView;
    private View footerView;
    HotSearchResult hotSearchResult;

    /**
     * 邮箱后缀数据
     */
    private List<String> emailSuffixes = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are found and configured before super.onCreate and before loadData; initViews may
        // already have called finish when the tag type is missing.
        setContentView(R.layout.activity_suggest);
        initViews();
        super.onCreate(savedInstanceState);
        loadData();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only shows the offline state; it neither retries nor blocks input.
        if (!NetworkUtils.isConnected(LPApplication.getInstance())) {
            showNoNetwork();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        Intent intent = getIntent();
        // getIntExtra returns the default -1 when the extra is missing, so an absent extra and an
        // explicit -1 are both rejected.
        if (intent == null || -1 == intent.getIntExtra("tag_type", -1)) {
            ToastUtil.show("类型参数错误");
            finish();
            return;
        }
        tagType = intent.getIntExtra("tag_type", -1);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        suggestInput = (EditText) findViewById(R.id.et_suggest);
        suggestInput.setOnEditorActionListener(editorActionListener);
        suggestInput.addTextChangedListener(textWatcher);
        suggestList = (ListView) findViewById(R.id.lv_suggest);
        suggestList.setOnItemClickListener(itemClickListener);
        // Types 3 to 7 move focus on the keyboard action and get no footer; every other type,
        // including 1 and 2, gets a footer row whose clicks go to onClick to open a full picker.
        if (tagType == 3 || tagType == 4 || tagType == 6 || tagType == 7 || tagType == 5) {
            suggestInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else {
            footerView = View.inflate(this, R.layout.item_suggest_footer, null);
            footerView.setOnClickListener(this);
            suggestList.addFooterView(footerView);
        }

        adapter = new SuggestAdapter();
        suggestList.setAdapter(adapter);

        if (tagType == 1) {
            suggestInput.setHint("我所在的行业（例如：互联网）");

        } else if (tagType == 2) {
            suggestInput.setHint("我从事的职能（例如：产品经理）");

        } else if (tagType == 3) {
            suggestInput.setHint("请输入目前公司（例如：示例科技）");
            suggestInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});

        } else if (tagType == 4) {
            industryCode = intent.getStringExtra("industryCode");
            boolean showKeyborad = intent.getBooleanExtra("showkeyborad", false);
            hotPositionsLayout = (FlowLayout2) findViewById(R.id.suggest_hot_positions);
            // Unless the caller asked to start with the keyboard, the hot-position tag area is
            // shown in place of the list and filled from the server.
            if (!showKeyborad) {
                hotPositionsLayout.setVisibility(View.VISIBLE);
                suggestList.setVisibility(View.GONE);
                loadHotPositions();
            }
            suggestInput.setHint("请输入目前职位（例如：产品经理） ");
            suggestInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(90)});

        } else if (tagType == 5) {
            suggestInput.setHint("请输入邮箱地址");
            suggestInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            suggestList.removeFooterView(footerView);
        } else if (tagType == 6) {
            suggestInput.setHint("请输入学校名称（例如：北京大学）");
            suggestInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
        } else if (tagType == 7) {
            boolean showKeyborad = intent.getBooleanExtra("showkeyborad", false);
            hotPositionsLayout = (FlowLayout2) findViewById(R.id.suggest_hot_positions);
            // Same switch as type 4, but the tags come from the local professional_list string
            // array, not the server.
            if (!showKeyborad) {
                hotPositionsLayout.setVisibility(View.VISIBLE);
                suggestList.setVisibility(View.GONE);
                showProfessionalTags(getProfessionalList());
            }
            suggestInput.setHint("请输入专业名称（例如：计算机科学）");
            suggestInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
            suggestInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            suggestInput.setSingleLine();
        }
    }

    private void loadData() {
        // Types 1 and 2 fetch their full lists once up front, and type 5 builds its suffixes
        // locally; other types start empty and rely on typing or tags.
        if (1 == tagType) {//行业
            loadIndustries();
        } else if (2 == tagType) {//工作经历职位
            loadJobTitles();
        } else if (5 == tagType) {
            loadEmailSuffixes();
        }
    }

    /**
     * 加载邮箱后缀
     */
    private void loadEmailSuffixes() {
        // Cleared first, so a second call does not double the suffixes.
        emailSuffixes.clear();
        String suffixStr = "qq.com,163.com,126.com,sina.com,hotmail.com";
        String[] codes = suffixStr.split(",");
        for (String str : codes) {
            emailSuffixes.add(str);
        }
    }

    /**
     * 加载全部行业
     */
    private void loadIndustries() {
        RequestBuilder<IndustryResult> builder = new RequestBuilder<IndustryResult>(this);
        builder.url(ApiConfig.baseUrl + "/a/n/const/industries.json")
                .showLoading(true)
                .attach(this)
                .callback(new Response.Listener<IndustryResult>() {
                    @Override
                    public void onResponse(IndustryResult result) {
                        // A null or empty response keeps the current allProperties; the result is
                        // appended to displayProperties so the full list shows before any typing.
                        if (result != null && result.allIndustries != null
                                && result.allIndustries.size() > 0) {
                            allProperties = result.allIndustries;
                        }
                        displayProperties.addAll(allProperties);
                        adapter.notifyDataSetChanged();

                    }
                }, IndustryResult.class).send();
    }

    /**
     * 加载全部职位
     */
    private void loadJobTitles() {
        RequestBuilder<IndustryResult> builder = new RequestBuilder<IndustryResult>(this);
        builder.url(ApiConfig.baseUrl + "/a/n/const/all-sub-jobtitles.json")
                .showLoading(true)
                .attach(this)
                .callback(new Response.Listener<IndustryResult>() {
                    @Override
                    public void onResponse(IndustryResult result) {
                        if (result != null && result.allJobTitles != null
                                && result.allJobTitles.size() > 0) {
                            allProperties = result.allJobTitles;
                        }
                        displayProperties.addAll(allProperties);
                        adapter.notifyDataSetChanged();
                    }
                }, IndustryResult.class).send();
    }

    /**
     * 加载公司联想列表
     */
    private void loadCompanySuggestions(String compName) {
        // Called by the TextWatcher once the company text has at least two characters, so every
        // further keystroke sends a new request with the current text.
        CompayListParam param = new CompayListParam();
        param.compName = compName;
        RequestBuilder<IndustryResult> builder = new RequestBuilder<IndustryResult>(this);
        builder.url(ApiConfig.baseUrl + "/a/t/ecomp/comp-name-suggest.json")
                .showLoading(true)
                .attach(this)
                .callback(new Response.Listener<IndustryResult>() {
                    @Override
                    public void onResponse(IndustryResult result) {
                        if (result != null && result.allSuggessionResult != null
                                && result.allSuggessionResult.size() > 0) {
                            allProperties = result.allSuggessionResult;
                        }
                        // Cleared before refilling, so suggestions for the new text replace those
                        // for the old instead of piling up.
                        displayProperties.clear();
                        displayProperties.addAll(allProperties);
                        adapter.notifyDataSetChanged();
                    }
                }, IndustryResult.class).param(param).send();
    }

    /**
     * 加载职位联想列表
     */
    private void loadTitleSuggestions(String title) {
        // Same flow as loadCompanySuggestions, for job-function text of two or more characters.
        PositonListParam param = new PositonListParam();
        param.title = title;
        RequestBuilder<IndustryResult> builder = new RequestBuilder<IndustryResult>(this);
        builder.url(ApiConfig.baseUrl + "/a/t/user/user-title-suggest.json")
                .showLoading(true)
                .attach(this)
                .callback(new Response.Listener<IndustryResult>() {
                    @Override
                    public void onResponse(IndustryResult result) {
                        if (result != null && result.allSuggessionResult != null
                                && result.allSuggessionResult.size() > 0) {
                            allProperties = result.allSuggessionResult;
                        }
                        displayProperties.clear();
                        displayProperties.addAll(allProperties);
                        adapter.notifyDataSetChanged();
                    }
                }, IndustryResult.class).param(param).send();

    }

    /**
     * 过滤邮箱后缀
     */
    private void filterEmailSuggestions(String keyword) {
        try {
            // An empty keyword leaves the list empty.
            displayProperties.clear();
            if (!TextUtils.isEmpty(keyword)) {
                for (String emailStr : emailSuffixes) {
                    String email = "";
                    if (keyword.contains("@")) {
                        if (keyword.endsWith("@")) {
                            email = keyword + emailStr;
                        }
                    } else {
                        email = keyword + "@" + emailStr;
                    }
                    if (!TextUtils.isEmpty(email)) {
                        Property property = new Property();
                        property.name = email;
                        displayProperties.add(property);
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Company (3) and job function (2) switch to server suggestions at two characters.
            // Shorter text is matched locally against allProperties, which for type 3 holds the
            // last server result. For type 2 it holds the full job-title list or a later server
            // result.
            if (tagType == 3) {
                if (s.length() >= 2) {
                    loadCompanySuggestions(s.toString());
                } else {
                    filterProperties(s.toString());
                }
            } else if (tagType == 2) {
                if (s.length() >= 2) {
                    loadTitleSuggestions(s.toString());
                } else {
                    filterProperties(s.toString());
                }
            } else if (tagType == 5) {
                // Email rows are generated from the text itself, never matched against
                // allProperties.
                filterEmailSuggestions(s.toString());
            } else {
                filterProperties(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 过滤输入的结果
     */
    @SuppressLint("DefaultLocale")
    final void filterProperties(final String keyword) {
        // Matching is a case-insensitive substring test on the trimmed keyword, so "PM" matches
        // "Senior pm"; an empty keyword empties the list rather than showing everything.
        displayProperties.clear();
        if (!TextUtils.isEmpty(keyword)) {
            for (Property property : allProperties) {
                if (property.name.toLowerCase().contains(keyword.trim().toLowerCase())) {
                    displayProperties.add(property);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any editor action submits the raw typed text, not a list row, whatever IME option is
            // set; empty input only shows a type-specific toast and keeps the screen open.
            String input = suggestInput.getText().toString();
            if (tagType == 1) {//行业
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show("请输入行业");
                    return true;
                }
                postSelectedProperty(input, tagType);
                finish();
            } else if (tagType == 2) {//职位

                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show("请输入职位");
                    return true;
                }
                postSelectedProperty(input, tagType);
                finish();
            } else if (tagType == 3) {//公司
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show("请输入公司");
                    return true;
                }
                postSelectedProperty(input, tagType);
                finish();
            } else if (tagType == 5) {//邮箱
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show("请输入邮箱");
                    return true;
                }
                postSelectedProperty(input, tagType);
                finish();
            } else if (tagType == 6) {//学校
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show("请输入学校名称");
                    return true;
                }
                postSelectedProperty(input, tagType);
                finish();
            } else if (tagType == 7) {//专业
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show("请输入教育专业");
                    return true;
                }
                postSelectedProperty(input, tagType);
                finish();
            } else if (tagType == 4) {//当前职位

                if (TextUtils.isEmpty(input)) {
                    ToastUtil.show("请输入职位");
                    return true;
                }
                postSelectedProperty(input, tagType);
                finish();
            }
            // Returning true consumes the action in every case, so an unknown tag type does
            // nothing here.
            return true;
        }

    };


    @Override
    protected void onRetry(int requestCode) {
        loadIndustries();
    }


    /**
     * 结果返回
     */
    private void postSelectedProperty(String content, int type) {
        // The same text goes into both name and compName; the adapter shows compName for
        // companies, and each receiver reads whichever field suits the type.
        Property property = new Property();
        property.name = content;
        //公司需要用此变量
        property.compName = content;
        property.type = type;
        // The bus post serves screens listening for the event, and setResult below serves a caller
        // that started this screen for a result; every caller finishes right after this method.
        com.calrero.swift.event.EventCenter.getInstance().post(property);
        // A page that waits for a result gets the text too: a company under "company", a school
        // under "school" and a major under "professional" (as PerfectResumeActivity reads them),
        // anything else under "position" (the work guide).
        setResult(RESULT_OK, new Intent().putExtra(type == 3 ? "company" : type == 6 ? "school"
                : type == 7 ? "professional" : "position", content));
    }


    private void crossFade(View fromView, View toView) {
        ViewPropertyAnimator.animate(fromView).alpha(0f).start();
        toView.setVisibility(View.GONE);

        fromView.setVisibility(View.VISIBLE);
        ViewPropertyAnimator.animate(fromView).alpha(1).setDuration(300).start();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.ll_suggest_layout:
                // Type 1 opens the industry picker with no preselection. Type 2 opens the
                // job-position picker for a result under request code 3, which onActivityResult
                // handles.
                if (1 == tagType) {//行业
                    EventTracker.track(this, "c", "C000000651");
                    IndustryChoiceActivity.start((Activity) this, (NameCodeForm) null);
                } else if (2 == tagType) {//职能


                    EventTracker.track(this, "c", "C000000653");
                    Intent intent = new Intent(this, JobPositionDataSingleActivity.class);
                    intent.putExtra("isDefaultInvisible", true);
                    openActivityForResult(intent, 3);
                }
                break;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every known type reads the clicked row's name, so a company sends name even though
            // its row displays compName; an unknown type sends an empty string.
            String content = "";
            int type = tagType;
            if (tagType == 1) {//行业
                content = ((Property) adapter.getItem(position)).name;
            } else if (tagType == 2) {//职能

                content = ((Property) adapter.getItem(position)).name;
            } else if (tagType == 3) {//公司
                content = ((Property) adapter.getItem(position)).name;
            } else if (tagType == 5) {//邮箱
                content = ((Property) adapter.getItem(position)).name;
            } else if (6 == tagType) {//学校
                content = ((Property) adapter.getItem(position)).name;
            } else if (7 == tagType) {//专业
                content = ((Property) adapter.getItem(position)).name;
            } else if (4 == tagType) {//当前职位
                content = ((Property) adapter.getItem(position)).name;
            }
            postSelectedProperty(content, type);
            finish();

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without data leaves this screen open; any returned data finishes it,
        // whatever the request code.
        if (data != null) {
            switch (requestCode) {
                case 3:
                    // Only the first Property in "editList" is used; it is retyped as 2 (job
                    // function) and posted like a direct selection.
                    if (data.getExtras().get("editList") != null) {
                        List<Property> list = (List<Property>) data.getExtras().get("editList");
                        Property property = list.get(0);
                        property.type = 2;
                        com.calrero.swift.event.EventCenter.getInstance().post(property);
                    }
                    break;

            }
            finish();
        }


    }

    /**
     * Holds no copy of its own and reads displayProperties directly, so the activity owns every
     * data change.
     */
    class SuggestAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return displayProperties.size();
        }

        @Override
        public Object getItem(int position) {
            if (displayProperties.size() >= position - 1) {
                return displayProperties.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Each new row gets a ViewHolder through setTag, so recycled rows skip
                // findViewById.
                convertView = View.inflate(SuggestActivity.this, R.layout.item_suggest, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_suggest);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Property property = displayProperties.get(position);
            if (property != null) {
                // Company rows display compName; every other type displays name.
                if (tagType == 3) {
                    holder.textView.setText(property.compName);
                } else {
                    holder.textView.setText(property.name);
                }
            }

            return convertView;
        }
    }

    private static class ViewHolder {
        TextView textView;
    }

    /**
     * 加载热门职位
     */
    private void loadHotPositions() {
        // Fetches hot words for all industries, and buildHotPositions keeps those for
        // industryCode; unlike the list loads, no loading indicator is requested.
        RequestBuilder<HotSearchResult> builder = new RequestBuilder<HotSearchResult>(this);
        builder.url(ApiConfig.baseUrl + "/a/n/const/hot-words-for-industry.json")
                .callback(new Response.Listener<HotSearchResult>() {
                    @Override
                    public void onResponse(HotSearchResult response) {
                        // Stored even when response is null; only a response with data builds
                        // tags.
                        hotSearchResult = response;
                        if (response != null && response.data != null) {
                            buildHotPositions(industryCode, response);
                        }
                    }

                }, HotSearchResult.class)
                .attach(this)
                .send();
    }

    public void showSuggestions(List<String> list) {
        // Rebuilds the tag area from scratch, so a null or empty list leaves it blank.
        hotPositionsLayout.removeAllViews();
        if (!CollectionUtils.isEmpty(list)) {
            for (String itm : list) {
                TextView textView = new TextView(this);
                FlowLayout2.LayoutParams layoutParams = new FlowLayout2.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                textView.setBackgroundResource(R.drawable.flow_layout_slelect_bg);
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setTextSize(14);
                textView.setText(itm);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tapped tag submits its text with the current tagType and closes the
                        // screen, as a list row would.
                        EventTracker.track(SuggestActivity.this, "b", "B000027765");
                        postSelectedProperty(itm, tagType);
                        finish();
                    }
                });
                hotPositionsLayout.addView(textView);
            }
        }
    }

    private void buildHotPositions(String industryCode, HotSearchResult hotsearchResult) {
        List<String> hotPositions = new ArrayList<>();
        // With no industry codes or no hot words, the empty list is shown, which clears the tag
        // area.
        if (!TextUtils.isEmpty(industryCode) &&
                hotsearchResult.data != null && hotsearchResult.data.hotWords != null) {
            Map<String, List<String>> hotwords = hotsearchResult.data.hotWords;
            // TreeMap orders the chosen industries by code string, not by their order in
            // industryCode; a code repeated in industryCode is kept once.
            Map<String, List<String>> sortedhotwords = new TreeMap<>();
            String[] codes = industryCode.split(",");
            if (!TextUtils.isEmpty(industryCode)) {
                for (String code : codes) {
                    if (hotwords.containsKey(code)) {
                        sortedhotwords.put(code, hotwords.get(code));
                    }
                }
            }

            Set<Map.Entry<String, List<String>>> set = sortedhotwords.entrySet();
            Iterator<Map.Entry<String, List<String>>> iterator = set.iterator();

            List<String> keys = new ArrayList<>();
            int size = sortedhotwords.size();
            Log.e("hotPositions---size", size + "");
            Log.e("hotPositionsString", sortedhotwords.toString());
            // When none of the codes has hot words, the still-empty keys list clears the tag area;
            // this also keeps the division below from seeing zero.
            if (size == 0) {
                hotPositions.addAll(keys);
                showSuggestions(hotPositions);
                return;
            }
            // Each industry gets an equal share of 15 tags, rounded up. For 4 industries, 15/4 = 3
            // with remainder 3, so n = 4 and up to 16 words are gathered before trimming. A single
            // industry gives n = 15.
            int n = 15 / size;

            if (15 % size != 0) {
                n = n + 1;
            }

            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> entry = iterator.next();
                List<String> positions = entry.getValue();
                List<String> list = takeFirst(positions, n);
                if (CollectionUtils.isEmpty(list)) {
                    continue;
                } else {
                    keys.addAll(list);
                }
            }

            // Duplicates across industries are removed, keeping the first occurrence, and then the
            // list is cut to 15. Rounding up never shows more than 15 tags, but duplicates can
            // leave fewer.
            List<String> filterKeyList = removeDuplicates(keys);
            if (filterKeyList.size() > 15) {
                filterKeyList = takeFirst(filterKeyList, 15);
            }
            hotPositions.clear();
            hotPositions.addAll(filterKeyList);
        }

        showSuggestions(hotPositions);
    }

    /**
     * 拿到n个
     */
    private List<String> takeFirst(List<String> list, int n) {
        // A list of at most n items is returned itself, not a copy; a longer one gives a new list
        // of its first n items, and a null or empty one gives a new empty list.
        List<String> ret = new ArrayList<String>();
        if (!CollectionUtils.isEmpty(list)) {
            if (list.size() <= n) {
                ret = list;
            } else {
                for (int i = 0; i < n; i++) {
                    ret.add(list.get(i));
                }
            }
        }


        return ret;
    }

    /**
     * 热门搜索去重
     */
    @SuppressLint("DefaultLocale")
    private List<String> removeDuplicates(List<String> list) {
        // Keeps the first occurrence of each string in order and drops empty ones; the contains
        // check is linear, which is cheap for the few words it gets.
        List<String> filterList = new ArrayList<String>();
        if (!CollectionUtils.isEmpty(list)) {
            for (String key : list) {
                if (!TextUtils.isEmpty(key) && !filterList.contains(key)) {
                    filterList.add(key);
                }
            }
        }

        return filterList;
    }

    /**
     * 获取专业
     */

    private List getProfessionalList() {
        List codeList = null;
        String[] professionList = getResources().getStringArray(R.array.professional_list);
        if (professionList != null) {
            // Arrays.asList gives a fixed-size view of the resource array, which
            // showProfessionalTags only reads.
            codeList = Arrays.asList(professionList);
        }
        return codeList;
    }

    /**
     * Builds the same tappable tags as showSuggestions from the local major list; tapping one
     * sends its text with the current tagType.
     */
    private void showProfessionalTags(List<String> list) {
        hotPositionsLayout.removeAllViews();
        if (!CollectionUtils.isEmpty(list)) {
            for (String itm : list) {
                TextView textView = new TextView(this);
                FlowLayout2.LayoutParams layoutParams = new FlowLayout2.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(layoutParams);
                textView.setBackgroundResource(R.drawable.flow_layout_slelect_bg);
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setTextSize(14);
                textView.setText(itm);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.track(SuggestActivity.this, "b", "B000027765");
                        postSelectedProperty(itm, tagType);
                        finish();
                    }
                });
                hotPositionsLayout.addView(textView);
            }
        }
    }


    /**
     * 接收行业返回
     */
    public void onEventMainThread(IndustryListEvent list) {
        // Takes the first chosen industry, marks it type 1 and reposts it as a Property, so
        // receivers handle it like a direct selection. The screen closes even when the event
        // carries no properties.
        if (list != null) {
            ArrayList<Property> properties = list.properties;
            if (!CollectionUtils.isEmpty(properties)) {
                Property prop = properties.get(0);
                prop.type = 1;
                com.calrero.swift.event.EventCenter.getInstance().post(prop);
            }
            finish();
        }
    }

}
