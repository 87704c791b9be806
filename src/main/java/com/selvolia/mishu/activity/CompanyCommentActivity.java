/*
 * Lists one company's comments in a pull-to-refresh list, paged 20 at a time by the id of the last
 * comment held. loadComments posts the company id, lastCommentId and the page size.
 * CommentLoadSuccessCallback then replaces the list on a first page or appends to it otherwise,
 * and updates lastCommentId, hasMore and the empty view. Pulling down calls refresh, which resets
 * the cursor to 0. Reaching the end loads the next page while hasMore is true, and an OK result
 * from the edit screen also refreshes. Deleting goes through a confirm dialog that stores the
 * comment in selectedComment, which the delete callback later removes from the list.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.media.MyMediaActivity;
import com.selvolia.mishu.adapter.CommentAdapter;
import com.selvolia.mishu.http.HttpClient;
import com.selvolia.mishu.model.Comments;
import com.selvolia.mishu.util.ActivityTransitionUtil;
import com.selvolia.mishu.util.DialogUtil;
import com.selvolia.mishu.util.ListViewUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompanyCommentActivity extends BaseActivity implements
        View.OnClickListener, CommentAdapter.OnDeleteClickListener,
        CommentAdapter.OnUserClickListener {

    PullToRefreshListView listView;
    TextView emptyView;

    CommentAdapter commentAdapter;
    private int companyId;
    Comments.CompanyComment selectedComment;
    /**
     * 0 asks the server for the first page; otherwise it holds the id of the last comment in the
     * list, where the next page starts.
     */
    long lastCommentId = 0;

    /**
     * ecompIdKey names the intent extra, the saved-state entry and the request parameter alike.
     */
    private final String ecompIdKey = "ecompId";
    private final String lastCommentIdKey = "lastCommentId";
    private final String pageSizeKey = "pageSize";

    /**
     * The adapter is built on this same list, so every change to it is followed by
     * notifyDataSetChanged.
     */
    ArrayList<Comments.CompanyComment> comments = new ArrayList<Comments.CompanyComment>();

    /**
     * Marks the edit screen started from the send button, so onActivityResult can recognise its
     * result.
     */
    private int editRequestCode = 1084;
    /**
     * True while the last page was full. It is also cleared while a next-page load is in flight.
     */
    boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.company_comment_layout);
        super.onCreate(savedInstanceState);
        int intentId = getIntent().getIntExtra(ecompIdKey, 0);
        int savedInstanceId = 0;
        if (savedInstanceState != null) {
            savedInstanceId = savedInstanceState.getInt(ecompIdKey);
        }
        // The saved id wins over the intent's, and 0 means neither had one. After a restore, for
        // example, the saved id is used even if the intent carries 0.
        companyId = savedInstanceId == 0 ? intentId : savedInstanceId;
        // Only an alert is shown; views are still built and a load is still made with id 0.
        if (companyId == 0) {
            CommentDeleteCancelListener cancelListener = new CommentDeleteCancelListener(
                    this);
            DialogUtil.showAlert(mContext, getString(R.string.prompt),
                    "企业id为0", getString(R.string.sure), cancelListener);
        }
        initViews();
        // needLoading true makes the success callback replace the list rather than append to it.
        loadComments(true);
    }

    private void initViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_comment);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListViewUtil.init(listView);
        commentAdapter = new CommentAdapter(this, comments);
        commentAdapter.setOnDeleteClickListener(this);
        commentAdapter.setOnUserClickListener(this);
        listView.setAdapter(commentAdapter);
        listView.setOnRefreshListener(new CommentRefreshListener(this));
        listView.setOnLastItemVisibleListener(new CommentLastItemListener(this));
        emptyView = (TextView) findViewById(R.id.tv_company_comment_none);
    }

    final void refresh() {
        // Resetting the cursor first makes the server return the first page, which
        // loadComments(true) then puts in place of the old list.
        lastCommentId = 0;
        loadComments(true);
    }

    /**
     * needLoading is used only by the success callback, where true means the page replaces the
     * list.
     */
    private void loadComments(boolean needLoading) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(ecompIdKey, companyId);
        params.put(lastCommentIdKey, lastCommentId);
        // The success callback compares the page size against 20 to decide hasMore, so the two
        // values must match.
        params.put(pageSizeKey, 20);
        CommentLoadSuccessCallback callback = new CommentLoadSuccessCallback(
                this, needLoading);
        CommentLoadErrorCallback errorCallback = new CommentLoadErrorCallback(
                this);
        HttpClient.request("/a/t/ecomp/comment/pages.json",
                params, callback, errorCallback);
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit screen reloads; backing out of it leaves the list as it
        // is.
        if (resultCode == RESULT_OK) {
            if (requestCode == editRequestCode) {
                refresh();
            }
        }
    }

    /**
     * selectedComment must be set first, as DeleteDialogConfirmListener does, because both this
     * request and the success callback read it.
     */
    final void deleteComment() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(ecompIdKey, companyId);
        params.put("commentId", selectedComment.commentId);
        CommentDeleteSuccessCallback callback = new CommentDeleteSuccessCallback(
                this);
        CommentDeleteErrorCallback errorCallback = new CommentDeleteErrorCallback(
                this);
        HttpClient.request("/a/t/ecomp/comment/delete.json",
                params, callback, errorCallback);
    }

    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated activity keeps the company id, which onCreate prefers over the
        // intent's.
        outState.putInt(ecompIdKey, companyId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // The action bar is rebuilt on every resume, so its send and back listeners are attached
        // again each time.
        ActionBarHelper.initActionBar(this, getSupportActionBar(), "公司评论", true,
                false, R.layout.activity_actionbar_image);
        ImageButton sendMenuButton = (ImageButton) getSupportActionBar()
                .getCustomView().findViewById(R.id.ib_menu);
        sendMenuButton.setBackgroundResource(R.drawable.send_my_feed);
        sendMenuButton.setOnClickListener(this);
        ImageView backView = (ImageView) getSupportActionBar().getCustomView()
                .findViewById(R.id.ib_menu_back);
        backView.setOnClickListener(this);
        super.onResume();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.ib_menu) {
            Intent intent = new Intent();
            intent.putExtra("ecompId", companyId);
            intent.setClass(this, CompanyCommentEditActivity.class);
            // The result comes back in onActivityResult; CompanyCommentEditActivity sets RESULT_OK
            // after a successful post.
            startActivityForResult(intent, editRequestCode);
            ActivityTransitionUtil.animateEnter(this);
        } else if (v.getId() == R.id.ib_menu_back) {
            onBackPressed();
        }
    }

    public void onBackPressed() {
        finish();
        ActivityTransitionUtil.animateExit(this);
    }

    @Override
    public void onDeleteClick(Comments.CompanyComment comment) {
        DialogUtil.showConfirm(this, "删除此条评论？", "取消", "确认",
                new DeleteDialogCancelListener(this),
                new DeleteDialogConfirmListener(this, comment), true);
    }

    @Override
    public void onUserClick(Comments.CompanyComment comment) {
        Intent intent = new Intent();
        // Compares the comment's author with the current user's id.
        if (comment.userId == ActionBarHelper.getUserId()) {
            // the user's own page (MinePageActivity) is MyMediaActivity
            intent.setClass(this, MyMediaActivity.class);
        } else {
            intent.setClass(this, ManagerDetailActivity.class);
            // Only another user's page needs the userId extra.
            intent.putExtra("userId", comment.userId);
        }
        startActivity(intent);
        ActivityTransitionUtil.animateEnter(this);
    }

    /** The button of the alert about a missing company id: the alert closes, the page stays. */
    static class CommentDeleteCancelListener implements View.OnClickListener {
        CommentDeleteCancelListener(CompanyCommentActivity activity) {
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** Cancel in the delete question: nothing is deleted. */
    static class DeleteDialogCancelListener implements View.OnClickListener {
        DeleteDialogCancelListener(CompanyCommentActivity activity) {
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** Confirm in the delete question: the comment is deleted. */
    static class DeleteDialogConfirmListener implements View.OnClickListener {
        private final CompanyCommentActivity activity;
        private final Comments.CompanyComment comment;

        DeleteDialogConfirmListener(CompanyCommentActivity activity, Comments.CompanyComment comment) {
            this.activity = activity;
            this.comment = comment;
        }

        @Override
        public void onClick(View v) {
            // Stored on the activity because deleteComment and CommentDeleteSuccessCallback both
            // read the field. A second confirm before the reply replaces it.
            activity.selectedComment = comment;
            activity.deleteComment();
        }
    }

    /** The server deleted the comment: it leaves the list. */
    static class CommentDeleteSuccessCallback implements Response.Listener<JSONObject> {
        private final CompanyCommentActivity activity;

        CommentDeleteSuccessCallback(CompanyCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // Status 0 means success. A missing status becomes -1, which is treated as failure,
            // and the server's msg is shown.
            if (response.optInt("status", -1) != 0) {
                DialogUtil.showToast(activity, response.optString("msg"));
                return;
            }
            // ArrayList.remove matches by equals, so the stored comment must be an element of the
            // list.
            activity.comments.remove(activity.selectedComment);
            activity.commentAdapter.notifyDataSetChanged();
            activity.emptyView.setVisibility(activity.comments.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    static class CommentDeleteErrorCallback implements Response.ErrorListener {
        private final CompanyCommentActivity activity;

        CommentDeleteErrorCallback(CompanyCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            DialogUtil.showToast(activity, "删除失败");
        }
    }

    /**
     * A page of comments: a first page (needLoading) replaces the list; the last one's id is where
     * the next page starts.
     */
    static class CommentLoadSuccessCallback implements Response.Listener<JSONObject> {
        private final CompanyCommentActivity activity;
        private final boolean needLoading;

        CommentLoadSuccessCallback(CompanyCommentActivity activity, boolean needLoading) {
            this.activity = activity;
            this.needLoading = needLoading;
        }

        @Override
        public void onResponse(JSONObject response) {
            // The refresh indicator is stopped first, so it also ends when the reply is a failure.
            activity.listView.onRefreshComplete();
            JSONObject data = response.optJSONObject("data");
            // On a failed status or a missing data object, the list and the cursor stay unchanged.
            if (response.optInt("status", -1) != 0 || data == null) {
                DialogUtil.showToast(activity, response.optString("msg"));
                return;
            }
            // Gson maps the data object onto Comments, whose datas field holds this page.
            Comments page = new Gson().fromJson(data.toString(), Comments.class);
            if (needLoading) {
                activity.comments.clear();
            }
            if (page.datas != null) {
                activity.comments.addAll(page.datas);
            }
            // A full page may have more after it. For example, 20 comments gives true, while 7
            // comments or a null list gives false.
            activity.hasMore = page.datas != null && page.datas.size() == 20;
            // The cursor moves only when the list has items, so an empty first page leaves it at
            // 0.
            if (!activity.comments.isEmpty()) {
                activity.lastCommentId = activity.comments.get(activity.comments.size() - 1).commentId;
            }
            activity.commentAdapter.notifyDataSetChanged();
            activity.emptyView.setVisibility(activity.comments.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    static class CommentLoadErrorCallback implements Response.ErrorListener {
        private final CompanyCommentActivity activity;

        CommentLoadErrorCallback(CompanyCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            activity.listView.onRefreshComplete();
            DialogUtil.showToast(activity, "加载失败");
        }
    }

    /** The end of the list: the next page, after lastCommentId, while the last one was full. */
    static class CommentLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
        private final CompanyCommentActivity activity;

        CommentLastItemListener(CompanyCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLastItemVisible() {
            if (activity.hasMore) {
                // Cleared before the request, so repeated last-item callbacks during the load
                // start no second request. The success callback sets it again from the page size.
                activity.hasMore = false;
                activity.loadComments(false);
            }
        }
    }

    /** Pull down: the first page again. */
    static class CommentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        private final CompanyCommentActivity activity;

        CommentRefreshListener(CompanyCommentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            activity.refresh();
        }
    }
}
