/*
 * Lets the user pick candidates for a job, whose jobId comes from the intent, and send them an
 * invitation. loadCandidates fetches the candidate array, and showCandidates builds a
 * CandidateAdapter and flips the select-all checkbox, which selects every candidate on first load.
 * A failed fetch installs an empty-mode adapter whose single row offers a reload. Each Candidate
 * holds its own selected flag: CandidateClickListener toggles one and re-syncs the select-all box,
 * and SelectAllListener sets them all. Both listeners keep selectedCount, which decides the send
 * button's colour. sendInvitation gathers the selected user ids and posts them with the jobId,
 * then finishes on success.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Candidate;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ImageOptions;
import com.selvolia.mishu.util.JsonUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.widget.BIButton;
import com.selvolia.mishu.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Title:适合职位界面
 */
public class FitPositionActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout candidateLayout;
    private RelativeLayout choiceLayout;
    CheckBox choiceCheckBox;
    private ListView listView;
    CandidateAdapter adapter;
    BIButton sendButton;
    private long jobId;
    /**
     * Number of selected candidates, changed only by the two selection listeners. Above zero the
     * send button gets the yellow selector; at zero it gets the grey colour.
     */
    private int selectedCount = 0;
    /**
     * True means a change of the select-all checkbox applies to every candidate.
     * CandidateClickListener sets it to false only while it updates the box itself, so a single
     * row tap does not select or clear all rows.
     */
    private boolean ignoreCheckChange = true;
    LoadingDialog loadingDialog = null;
    static final String SUCCESS_MESSAGE = "发送成功";

    private String successMessage = SUCCESS_MESSAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fit_position);
        if (this.getIntent() != null) {
            // A missing extra gives -1; without an intent the field stays 0. Either value is still
            // sent to the server as jobId.
            this.jobId = this.getIntent().getLongExtra("jobId", -1);
        }
        candidateLayout = (RelativeLayout) this.findViewById(R.id.candidate_rl);
        choiceLayout = (RelativeLayout) this.findViewById(R.id.choice_rl);
        choiceLayout.setOnClickListener(this);
        choiceCheckBox = (CheckBox) this.findViewById(R.id.choice_img);
        choiceCheckBox.setOnCheckedChangeListener(new SelectAllListener());
        listView = (ListView) this.findViewById(R.id.listview);
        listView.setOnItemClickListener(new CandidateItemClickListener());
        sendButton = (BIButton) this.findViewById(R.id.send);
        sendButton.setTraceCode("C000000118");
        sendButton.setOnClickListener(this);
        // Starts grey because no candidate is selected yet.
        sendButton.setBackgroundResource(R.color.color_bbbbbb);
        this.loadCandidates();
    }

    final void loadCandidates() {
        // A new dialog is created for each load, including reloads from the empty-state row, and
        // the field keeps only the latest one.
        loadingDialog = new LoadingDialog(this, "获取可以帮你推荐的人");
        loadingDialog.show();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("jobId", this.jobId);
        // the reply is the array of candidates (as PublishPosSuccessActivity reads it): read as an
        // object it never parsed
        ApiClient.request("/a/t/c2c/job/query-diffuse-list.json", params, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                loadingDialog.dismiss();
                // JsonUtils.parseList must return an ArrayList or null here, or the cast throws. The
                // whole response text is parsed.
                @SuppressWarnings("unchecked")
                ArrayList<Candidate> users =
                        (ArrayList<Candidate>) JsonUtils.parseList(response.toString(), Candidate.class);
                // A null parse result reaches showCandidates, which turns it into an empty list.
                showCandidates(users);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                showEmptyState();
            }

        });
    }

    /**
     * With no candidates the adapter shows one placeholder row, and the button and header are
     * hidden. Otherwise the checkbox is inverted, which fires SelectAllListener while
     * ignoreCheckChange is true. For example, on a first load of 3 candidates the box goes from
     * unchecked to checked, all 3 become selected, selectedCount becomes 3 and the button turns
     * yellow.
     */
    final void showCandidates(ArrayList<Candidate> users) {
        if (users == null) {
            users = new ArrayList<Candidate>();
        }
        adapter = new CandidateAdapter(users);
        listView.setAdapter(adapter);
        if (users == null || users.size() == 0) {
            sendButton.setVisibility(View.GONE);
            candidateLayout.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
            candidateLayout.setVisibility(View.VISIBLE);
            boolean isSelectAll = !choiceCheckBox.isChecked();
            choiceCheckBox.setChecked(isSelectAll);
        }
    }

    /**
     * The empty-mode adapter has no candidate list, so getCount returns 1 and its only row is the
     * no-network view whose reload button calls loadCandidates again.
     */
    final void showEmptyState() {
        adapter = new CandidateAdapter(true);
        listView.setAdapter(adapter);
        sendButton.setVisibility(View.GONE);
        candidateLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarHelper.setupActionBar(this, this.getSupportActionBar(), "可以帮你推荐的朋友", true, false,
                R.layout.activity_actionbar_none);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.choice_rl: {
            // Tapping the header row toggles the checkbox, and SelectAllListener then applies the
            // new state to every candidate.
            boolean isSelectAll = !choiceCheckBox.isChecked();
            choiceCheckBox.setChecked(isSelectAll);
            break;
        }
        case R.id.send: {
            sendInvitation();
            break;
        }
        }
    }

    /**
     * Does nothing while no adapter exists yet. An empty candidate list and a list with nothing
     * selected give the same toast. Only a non-empty selection logs the analytics event and sends
     * the request; on failure the screen stays open so the user can retry.
     */
    private void sendInvitation() {
        if (adapter != null) {
            List<Candidate> users = adapter.getCandidates();
            if (users != null && users.size() != 0) {
                List<Integer> userIds = new ArrayList<Integer>();
                // Collects ids in list order, so the request carries the selected candidates in
                // the order shown.
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).isSelected()) {
                        userIds.add(users.get(i).getUserId());
                    }
                }
                if (userIds.size() == 0) {
                    ToastUtils.show("至少选择一位推荐人");
                } else {

                    loadingDialog = new LoadingDialog(this, "正在发送");
                    loadingDialog.show();
                    MobclickAgent.onEvent(this, "success_page",
                            getString(R.string.umeng_publish_pos_success_send_invite));
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("jobId", this.jobId);
                    params.put("userIds", userIds);
                    ApiClient.request("/a/t/c2c/job/invitation-diffuse.json", params,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    loadingDialog.dismiss();
                                    ToastUtils.show(successMessage);
                                    finish();
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadingDialog.dismiss();
                                    ToastUtils.show("发送失败");

                                }

                            });
                }
            } else {
                ToastUtils.show("至少选择一位推荐人");
            }
        }
    }

    @Override
    public String getTraceCode() {
        return "P000000053";
    }

    private static class ViewHolder {
        ImageView choiceImg;
        ImageView avatarImg;
        ImageView sourceImg;
        ImageView vipImg;
        TextView  nameText;
        TextView  companyText;
        TextView  extroInfoText;
    }

    /**
     * In the placeholder and no-network states getItem returns null, so tapping that row opens
     * nothing.
     */
    class CandidateItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (adapter != null && adapter.getItem(position) != null) {
                Intent intent = new Intent(FitPositionActivity.this, ManagerDetailActivity.class);
                intent.putExtra("userId", ((Candidate) adapter.getItem(position)).getUserId());
                openActivity(intent);
            }

        }
    }
    /**
     * Works in two modes. The list constructor shows candidate rows, or one empty-view row when
     * the list is empty. The boolean constructor shows only the no-network row and never touches
     * the inflater, which it leaves null.
     */
    class CandidateAdapter extends BaseAdapter {

        private List<Candidate> candidates;
        private LayoutInflater  inflater;
        private boolean emptyMode;

        public CandidateAdapter(ArrayList<Candidate> candidates) {
            this.inflater = LayoutInflater.from(FitPositionActivity.this);
            this.candidates = candidates;
        }

        public CandidateAdapter(boolean emptyMode) {
            this.emptyMode = emptyMode;
        }

        public List<Candidate> getCandidates() {
            return candidates;
        }

        /**
         * notifyDataSetChanged redraws the rows so their check icons match the selection flags
         * just set.
         */
        public void setCandidates(List<Candidate> candidates) {
            this.candidates = candidates;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports one row for a null or empty list so the placeholder view is drawn; 0
            // candidates gives 1 row and 5 candidates give 5.
            return (candidates == null || candidates.size() == 0) ? 1 : candidates.size();
        }

        @Override
        public Object getItem(int position) {
            // Null marks the placeholder row, and the item-click listener relies on that to ignore
            // it.
            return (candidates == null || candidates.size() == 0) ? null : candidates
                    .get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The no-network row is inflated fresh on every call instead of reusing convertView.
            if (emptyMode) {
                View noNetView = View.inflate(FitPositionActivity.this, R.layout.no_net_emptyview2,
                        null);
                Button reloadButton = (Button) noNetView.findViewById(R.id.reload);
                reloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCandidates();
                    }
                });
                return noNetView;
            } else {
                if (candidates == null || candidates.size() == 0) {
                    View emptyView = View.inflate(FitPositionActivity.this, R.layout.empty_view,
                            null);
                    emptyView.findViewById(R.id.line_top).setVisibility(View.GONE);
                    return emptyView;
                } else {
                    ViewHolder holder;
                    // Row views are inflated once and then reused through the ViewHolder tag, so
                    // every field below must be set on each bind to clear values from the previous
                    // candidate.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.publish_pos_success_item, parent,
                                false);
                        holder = new ViewHolder();
                        holder.choiceImg = (ImageView) convertView.findViewById(R.id.choice_img);
                        holder.avatarImg = (ImageView) convertView.findViewById(R.id.avater_img);
                        holder.sourceImg = (ImageView) convertView.findViewById(R.id.source_img);
                        holder.nameText  = (TextView)  convertView.findViewById(R.id.candidate_name);
                        holder.vipImg    = (ImageView) convertView.findViewById(R.id.v_view);
                        holder.companyText = (TextView) convertView.findViewById(R.id.candidate_company);
                        holder.extroInfoText = (TextView) convertView.findViewById(R.id.extro_info);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    Candidate u = candidates.get(position);
                    if(u.getVipLevel()>0){
                    	holder.vipImg.setVisibility(View.VISIBLE);
                    }else{
                    	holder.vipImg.setVisibility(View.GONE);
                    }
                    holder.nameText.setText(u.getName());
                    // The company is appended after a slash only when present: title "Dev" with
                    // company "Corp" shows "Dev/Corp", and with an empty company it shows just
                    // "Dev".
                    String company = !TextUtils.isEmpty(u.getCompanyName())?"/"+u.getCompanyName():"";
                    holder.companyText.setText(u.getTitle()+company);
                    if (u.isSelected()) {
                        holder.choiceImg.setImageResource(R.drawable.candidate_selected);
                    } else {
                        holder.choiceImg.setImageResource(R.drawable.candidate_no_selected);
                    }
                    // Only degrees 1 and 2 get a badge; any other value hides the image so a
                    // recycled row does not keep an old badge.
                    int degree = u.getDegree();
                    if (degree == 1) {
                        holder.sourceImg.setVisibility(View.VISIBLE);
                        holder.sourceImg.setImageResource(R.drawable.one);
                    } else if (degree == 2) {
                        holder.sourceImg.setVisibility(View.VISIBLE);
                        holder.sourceImg.setImageResource(R.drawable.two);
                    } else {
                        holder.sourceImg.setVisibility(View.GONE);
                    }
                    holder.extroInfoText.setText(u.getExtInfo());
                    // The avatar URL is the candidate's icon name appended to a fixed image base
                    // path.
                    ImageOptions.loader(holder.avatarImg.getContext()).displayImage(
                            "http://image0.static-cdn.example/middle/" + u.getIcon(),
                            holder.avatarImg,
                            ImageOptions.getDisplayOptions());

                    // A new listener is attached on each bind so that a recycled row toggles the
                    // candidate it currently shows, not the one it showed before.
                    holder.choiceImg
                            .setOnClickListener(new CandidateClickListener(u, holder.choiceImg));

                    return convertView;
                }
            }
        }
    }

    /**
     * Handles a tap on a row's check icon. It flips that candidate's flag, swaps the icon, adjusts
     * selectedCount by one, and then sets the select-all box to whether every candidate is now
     * selected.
     */
    class CandidateClickListener implements View.OnClickListener {
        private ImageView checkIcon;
        private Candidate candidate;

        public CandidateClickListener(Candidate candidate, ImageView checkIcon) {
            this.candidate = candidate;
            this.checkIcon = checkIcon;
        }

        @Override
        public void onClick(View v) {
            this.candidate.setSelected(!this.candidate.isSelected());
            if (this.candidate.isSelected()) {
                checkIcon.setImageResource(R.drawable.candidate_selected);
                selectedCount++;
            } else {
                checkIcon.setImageResource(R.drawable.candidate_no_selected);
                selectedCount--;
            }

            // The scan stops at the first unselected candidate. With 3 candidates of which 2 are
            // selected it gives false, so the box is unchecked while the two selections stay.
            List<Candidate> candidates = adapter.getCandidates();
            boolean isAllSelected = true;
            for (int i = 0; i < candidates.size(); i++) {
                if (!candidates.get(i).isSelected()) {
                    isAllSelected = false;
                    break;
                }
            }
            // update the select-all box without selecting every candidate again
            ignoreCheckChange = false;
            choiceCheckBox.setChecked(isAllSelected);
            // Restored so that later changes of the box, from the user or from showCandidates,
            // again apply to all candidates.
            ignoreCheckChange = true;
            if (selectedCount > 0) {
                sendButton.setBackgroundResource(R.drawable.yellow_selector);
            } else {
                sendButton.setBackgroundResource(R.color.color_bbbbbb);
            }
        }
    }

    /**
     * Runs for every change of the select-all box, whether it comes from the user, the header row,
     * showCandidates or a row tap. Only when ignoreCheckChange is true does it overwrite each
     * candidate's flag, redraw the list and reset selectedCount.
     */
    class SelectAllListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The analytics event is logged on every change, including changes caused by row taps
            // and by the first load.
            MobclickAgent.onEvent(FitPositionActivity.this, "success_page",
                    getString(R.string.umeng_publish_pos_success_all_selected));
            if (choiceCheckBox.isChecked() != isChecked) {
                choiceCheckBox.setChecked(isChecked);
            }
            if (ignoreCheckChange && adapter != null) {
                List<Candidate> candidates = adapter.getCandidates();
                if (candidates != null) {
                    for (int i = 0; i < candidates.size(); i++) {
                        candidates.get(i).setSelected(isChecked);
                    }
                    adapter.setCandidates(candidates);
                }
                if (isChecked) {
                    // Selecting all sets the count to the list size, so later single-row taps
                    // count down from there; clearing all resets it to 0.
                    selectedCount = candidates.size();
                    sendButton.setBackgroundResource(R.drawable.yellow_selector);
                } else {
                    selectedCount = 0;
                    sendButton.setBackgroundResource(R.color.color_bbbbbb);
                }
            }
        }
    }

}
