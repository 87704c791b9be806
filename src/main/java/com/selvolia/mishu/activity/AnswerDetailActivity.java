/*
 * Shows one answer in full, first from a copy cached in the local answerdetail table and then from
 * the server on every resume. The screen also shows the answerer's row, like and comment counts,
 * and a bottom bar. Every detail, cached or fresh, goes through bindDetail, which also copies the
 * answerer fields that setValue later draws into a floating row. Scrolling past the answerer's row
 * adds that row as its own window through the WindowManager, and scrolling back removes it. A like
 * runs from rl_admire through voteUp to the vote listeners, and admireClicked together with the
 * disabled like area blocks a second request.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.callback.ActivityListener;
import com.selvolia.mishu.model.QuestionCommentInfo;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.RLScrollView;
import com.selvolia.mishu.wxapi.WXEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;

import se.emilsjolander.sprinkles.Query;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerDetailActivity extends AbstractActivity implements
		View.OnClickListener {
	/**
	 * Window service that userInfoView is added to and removed from as a separate window above the
	 * activity.
	 */
	private WindowManager windowManager;
	/**
	 * Set when the floating row is added and cleared when it is removed, so the scroll listener
	 * treats null as "not shown".
	 */
	View userInfoView;
	private LinearLayout userLayout;
	/**
	 * Built together with userInfoView in addUserInfo and reused only while that view exists.
	 */
	private WindowManager.LayoutParams popupParams;
	RLScrollView scrollView;
	LinearLayout bottomView;
	LinearLayout contentLayout;

	/**
	 * True from a like tap until a vote failure resets it. After a successful vote it stays true
	 * and the like area stays disabled, so no second vote is sent.
	 */
	boolean admireClicked;

	private int qqId;
	private int qaId;
	private int source;

	/**
	 * The answerer fields here are copied by bindDetail so that setValue can fill the floating
	 * row, even when that row is created long after the detail arrived.
	 */
	private String userName;
	private String industry;
	private String jobTitle;
	private String answerTime;
	int admireCount;
	private String userType;
	private String userPhoto;
	/**
	 * 1 means the current user has already liked the answer. Any other value draws the plain like
	 * style.
	 */
	private int isLiked;

	private ImageView iconView;
	QuestionCommentInfo detailInfo;
	/**
	 * Both like drawables are loaded on first use and then reused by setValue and bindDetail.
	 */
	private Drawable admireDrawable;
	private Drawable admireSelectedDrawable;

	ImageView admireIcon;
	Animation admireAnim;

	private RLScrollView.OnScrollListener scrollListener = new DetailScrollListener(this);

	int position;
	/**
	 * Passes the scroll view's touch gestures to DetailGestureListener, which shows or hides the
	 * bottom bar.
	 */
	private GestureDetector gestureDetector = new GestureDetector(
			new DetailGestureListener(this));

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_detail);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		// The extras must be read first because initViews looks up the cache by qaId.
		// readIntentExtras also finds views, so it must come after setContentView.
		readIntentExtras();
		initViews();
	}

	private void initViews() {
		try {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			userLayout = (LinearLayout) findViewById(R.id.user_layout);

			contentLayout = (LinearLayout) findViewById(R.id.ll_linear);

			bottomView = ViewFinder
					.findLinearLayout(AnswerDetailActivity.this, R.id.ll_bottom_view);

			scrollView = (RLScrollView) findViewById(R.id.scrollview);
			scrollView.setOnScrollListener(scrollListener);
			scrollView.setOnGestureListener(gestureDetector);

			admireIcon = ViewFinder.findImageView(this, R.id.iv_click_admire);
			admireAnim = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.animation_admire);

			ViewFinder.findLinearLayout(AnswerDetailActivity.this, R.id.ll_see_others)
					.setOnClickListener(AnswerDetailActivity.this);

			ViewFinder.findRelativeLayout(AnswerDetailActivity.this, R.id.rl_comment)
					.setOnClickListener(AnswerDetailActivity.this);
			ViewFinder.findRelativeLayout(AnswerDetailActivity.this, R.id.rl_admire)
					.setOnClickListener(AnswerDetailActivity.this);

			iconView = (ImageView) this.findViewById(R.id.iv_icon);
			iconView.setOnClickListener(new UserIconClickListener(this));

			// 本地缓存的回答详情
			detailInfo = Query.one(QuestionCommentInfo.class,
					"select detail_json from answerdetail where qa_id=" + qaId)
					.get();
			// The cached row carries only the raw detail JSON, which is parsed below into a full
			// QuestionCommentInfo.
			if (detailInfo != null) {
				try {
					detailInfo = QuestionCommentInfo
							.fromDetail(NBSJSONObjectInstrumentation.init(detailInfo.getDetailJson()));
					// The cached copy is drawn only when the parsed id equals the requested qaId,
					// so a stale or mismatched row is never shown.
					if (qaId == detailInfo.getQaId()) {
						bindDetail(detailInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
		}
	}

	boolean showHeadView = false;

	private void readIntentExtras() {
		try {
			if (getIntent() != null && getIntent().getExtras() != null) {
				qaId = getIntent().getIntExtra("qa_id", 0);
				qqId = getIntent().getIntExtra("qq_id", 0);
				position = getIntent().getIntExtra("position", 0);
				source = getIntent().getIntExtra("source", 0);
				// AnswerListActivity sends from=1, so the link back to the other answers is hidden
				// and the content gets extra bottom padding in pixels.
				if (getIntent().getIntExtra("from", 0) == 1) {
					ViewFinder.findLinearLayout(AnswerDetailActivity.this, R.id.ll_see_others)
							.setVisibility(View.GONE);
					ViewFinder.findTextView(this, R.id.tv_content).setPadding(15, 10, 15,
							100);
				}

				showHeadView = getIntent().getBooleanExtra("headview", false);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Builds the floating row and its layout params only when none exists, fills the row from the
	 * stored answerer fields, then adds it as a window. removeUserInfo nulls the view, so each add
	 * after a removal inflates a fresh one. The scroll listener checks for null first, so the same
	 * view is never added twice.
	 */
	final void addUserInfo() {
		try {
			if (userInfoView == null) {
				userInfoView = LayoutInflater.from(this).inflate(
						R.layout.answer_detail_user_info, null);
				popupParams = new WindowManager.LayoutParams();
				popupParams.format = PixelFormat.RGBA_8888;
				// Because the window is not focusable and not touch-modal, it never takes key
				// focus and touches outside it reach the activity, so the page keeps scrolling
				// underneath.
				popupParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				popupParams.gravity = Gravity.TOP;
				// The row spans the full display width and takes the in-page row's height. Its y
				// offset comes from the scroll view's top, so it sits over the top edge of the
				// scrolling area.
				popupParams.width = windowManager.getDefaultDisplay()
						.getWidth();
				popupParams.height = userLayout.getHeight();
				popupParams.x = 0;
				popupParams.y = scrollView.getTop();
			}
		} catch (Exception e) {
		}
		setValue(userInfoView);
		windowManager.addView(userInfoView, popupParams);
	}

	/**
	 * Does nothing for a null view; bindDetail relies on this to refresh the floating row only
	 * while it is shown.
	 */
	public void setValue(View userInfoView) {
		try {
			if (userInfoView != null) {

				findTextView(userInfoView, R.id.tv_name).setText(userName);
				findTextView(userInfoView, R.id.tv_industry).setText(
						industry + " " + jobTitle);
				findTextView(userInfoView, R.id.tv_time).setText(answerTime);
				findTextView(userInfoView, R.id.tv_admire)
						.setText(admireCount + "");

				if (isLiked == 1) {
					if (admireSelectedDrawable == null) {
						admireSelectedDrawable = getResources().getDrawable(
								R.drawable.answer_detail_admire_selected);
					}
					// setCompoundDrawables draws nothing without bounds, so the drawable gets its
					// minimum size. For example, a 40 by 40 image gets the bounds 0,0,40,40.
					admireSelectedDrawable.setBounds(0, 0,
							admireSelectedDrawable.getMinimumWidth(),
							admireSelectedDrawable.getMinimumHeight());
					findTextView(userInfoView, R.id.tv_admire)
							.setCompoundDrawables(admireSelectedDrawable, null,
									null, null);
				} else {
					if (admireDrawable == null) {
						admireDrawable = getResources().getDrawable(
								R.drawable.answer_detail_admire);
					}
					admireDrawable.setBounds(0, 0,
							admireDrawable.getMinimumWidth(),
							admireDrawable.getMinimumHeight());

					findTextView(userInfoView, R.id.tv_admire)
							.setCompoundDrawables(admireDrawable, null, null,
									null);
				}

				// The liked colour is read as a colour string from resources and parsed; any other
				// state uses a fixed grey.
				findTextView(userInfoView, R.id.tv_admire).setTextColor(
						isLiked == 1 ? Color.parseColor(getResources()
								.getString(R.color.color_ff8b26)) : Color
								.parseColor("#aaaaaa"));

				// A user type of "1" shows the expert badge, and any other value hides it.
				findImageView(userInfoView, R.id.iv_expert).setVisibility(
						userType.equals("1") ? View.VISIBLE : View.GONE);
				ImageView image = (ImageView) userInfoView
						.findViewById(R.id.iv_icon);
				image.setOnClickListener(new ViewIconClickListener(this));

				ActionBarHelper.displayImage(this, userPhoto, image,
						R.drawable.icon_boy_80);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Casts whatever findViewById returns; an id missing from the view gives null.
	 */
	public static TextView findTextView(View userInfoView, int id) {
		return (TextView) userInfoView.findViewById(id);
	}

	public static ImageView findImageView(View userInfoView, int id) {
		return (ImageView) userInfoView.findViewById(id);
	}

	/**
	 * Does nothing when no row is shown, so the scroll listener can call it on every scroll event
	 * above the answerer's row.
	 */
	final void removeUserInfo() {
		try {
			if (userInfoView != null) {
				windowManager.removeView(userInfoView);
				userInfoView = null;
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(AnswerDetailActivity.this);

		// 自定义menu按钮
		ActionBarHelper.setupActionBar(
				AnswerDetailActivity.this,
				getSupportActionBar(),
				"回答详情", true,
				false, R.layout.activity_actionbar_image);
		ImageButton projectButton = (ImageButton) getSupportActionBar()
				.getCustomView().findViewById(R.id.ib_menu);
		ImageButton backButton = (ImageButton) getSupportActionBar()
				.getCustomView().findViewById(R.id.ib_menu_back);
		backButton.setOnClickListener(AnswerDetailActivity.this);
		projectButton
				.setBackgroundResource(R.drawable.position_share_selector);
		projectButton.setOnClickListener(AnswerDetailActivity.this);
		// Because this runs in onResume, the detail is fetched again each time the screen comes
		// back to the front. The fresh result then replaces the cached one on screen.
		loadDetail();
	}

	final void loadDetail() {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("qq_id", qqId);
			params.put("qa_id", qaId);
			requestDetail(params);
		} catch (Exception e) {
		}

	}

	/**
	 * The result comes back through DetailSuccessListener, or through DetailErrorListener on
	 * failure.
	 */
	private void requestDetail(HashMap<String, Object> params) {
		ApiClient.request(
				"/a/t/ask/qa/detail.json",
				params, new DetailSuccessListener(this),
				new DetailErrorListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(AnswerDetailActivity.this);
	}

	/**
	 * Static, so one listener is shared by every instance of this screen.
	 */
	static ActivityListener sListener;

	public static void setListener(ActivityListener listener) {
		sListener = listener;
	}

	/**
	 * Draws a detail on the page and records the answerer fields for the floating row. A missing
	 * industry or job title becomes an empty string, so an industry of "Law" with no title shows
	 * as "Law " with a trailing space.
	 */
	private void bindDetail(QuestionCommentInfo info) {
		try {
			ViewFinder
					.findTextView(this, R.id.tv_question_content)
					.setText(info.getQuestionContent());
			ViewFinder.findTextView(AnswerDetailActivity.this, R.id.tv_name).setText(
					info.getAnswerUserName());

			String industry = "";
			String jobTitle = "";
			if (!TextUtils.isEmpty(info.getAnswerUserIndustryName())) {
				industry = info.getAnswerUserIndustryName();
			}
			if (!TextUtils.isEmpty(info.getQuestionJobTitleName())) {
				jobTitle = info.getQuestionJobTitleName();
			}
			ViewFinder.findTextView(AnswerDetailActivity.this, R.id.tv_industry).setText(
					industry + " " + jobTitle);
			ViewFinder.findTextView(AnswerDetailActivity.this, R.id.tv_time).setText(
					info.getAnswerTime());
			ViewFinder.findTextView(AnswerDetailActivity.this, R.id.tv_admire).setText(
					info.getDingCount() + "");

			String content = info.getAnswerContent();

			// Each line break is doubled, so "a\nb" becomes "a\n\nb", which puts a blank line
			// between paragraphs.
			ViewFinder
					.findTextView(this, R.id.tv_content)
					.setText(content.replaceAll("\n", "\n\n"));

			Button likeBtn = ViewFinder.findButton(this, R.id.btn_admire);
			// The label takes the liked or the plain wording followed by the like count in
			// parentheses; a count of 5 ends the label with "(5)".
			likeBtn.setText(info.getIsLiked() == 1 ? "已赞(" + info.getDingCount()
					+ ")" : "赞(" + info.getDingCount() + ")");
			if (info.getIsLiked() == 1) {
				ViewFinder.findImageView(this, R.id.im_admire).setBackgroundResource(
						R.drawable.answer_detail_admire_selected);
			} else {
				ViewFinder.findImageView(this, R.id.im_admire).setBackgroundResource(
						R.drawable.answer_detail_admire);
			}

			// Once the answer is liked, the like area is disabled, so rl_admire clicks stop
			// reaching onClick. When it is not liked, the enabled state is left to the vote
			// listeners.
			if (info.getIsLiked() == 1) {
				ViewFinder.findRelativeLayout(this, R.id.rl_admire).setEnabled(false);
				ViewFinder
						.findTextView(AnswerDetailActivity.this, R.id.tv_admire)
						.setTextColor(
								Color.parseColor(getResources().getString(
										R.color.color_ff8b26)));
				if (admireSelectedDrawable == null) {
					admireSelectedDrawable = getResources().getDrawable(
							R.drawable.answer_detail_admire_selected);
				}
				admireSelectedDrawable.setBounds(0, 0,
						admireSelectedDrawable.getMinimumWidth(),
						admireSelectedDrawable.getMinimumHeight());
				ViewFinder.findTextView(AnswerDetailActivity.this, R.id.tv_admire)
						.setCompoundDrawables(admireSelectedDrawable, null,
								null, null);
			} else {
				if (admireDrawable == null) {
					admireDrawable = getResources().getDrawable(
							R.drawable.answer_detail_admire);
				}
				admireDrawable.setBounds(0, 0,
						admireDrawable.getMinimumWidth(),
						admireDrawable.getMinimumHeight());
				ViewFinder
						.findTextView(AnswerDetailActivity.this, R.id.tv_admire)
						.setTextColor(
								Color.parseColor(getResources().getString(
										R.color.color_99999999)));
				ViewFinder.findTextView(AnswerDetailActivity.this, R.id.tv_admire)
						.setCompoundDrawables(admireDrawable, null, null, null);
			}
			Button commentBtn = ViewFinder.findButton(this, R.id.btn_comment);
			commentBtn.setText("评论(" + info.getCommentCount() + ")");

			ViewFinder.findImageView(AnswerDetailActivity.this, R.id.iv_expert)
					.setVisibility(
							info.getUserType().equals("1") ? View.VISIBLE
									: View.GONE);

			ActionBarHelper
					.displayImage(this, info.getAnswerUserPhoto(), iconView,
							R.drawable.icon_boy_80);

			// These fields are stored only after the page views are set, and setValue then
			// refreshes the floating row if it is on screen.
			userName = info.getAnswerUserName();
			this.industry = info.getAnswerUserIndustryName();
			this.jobTitle = info.getQuestionJobTitleName();
			answerTime = info.getAnswerTime();
			admireCount = info.getDingCount();
			userType = info.getUserType();
			userPhoto = info.getAnswerUserPhoto();
			isLiked = info.getIsLiked();
			setValue(userInfoView);

		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ib_menu_back:
			if (source == 1) {
			}
			// The closing transition is applied right after finish so that it animates this screen
			// leaving.
			finish();
			ActivityUtils.finishTransition(AnswerDetailActivity.this);
			break;
		case R.id.ib_menu:

			// Sharing needs a loaded detail. It passes the question as the title, the answer as
			// the content, both ids, a page address built from qq_id, source 2, and two post
			// texts, one ending with that address and one without it.
			if (detailInfo != null) {
				String url_ = "http://m.jobsite.example/askE/showqadetail/?qq_id="
						+ detailInfo.getQqId() + "&from=app_android";

				MobclickAgent.onEvent(AnswerDetailActivity.this,
						"answer_page",
						getString(R.string.answer_page));
				Intent intent = new Intent(AnswerDetailActivity.this,
						WXEntryActivity.class);
				intent.putExtra("title", detailInfo.getQuestionContent());
				intent.putExtra("content", detailInfo.getAnswerContent());
				intent.putExtra("qa_id", detailInfo.getQaId());
				intent.putExtra("qq_id", detailInfo.getQqId());
				intent.putExtra("url", url_);
				intent.putExtra("source", 2);
				intent.putExtra(
						"weibo_content",
						"#同道问答#:我发现一个职场好问题：" + detailInfo.getQuestionContent()
								+ url_);
				intent.putExtra("weibo_content_nourl", "#同道问答#:我发现一个职场好问题："
						+ detailInfo.getQuestionContent());
				startActivity(intent);
			}

			break;
		case R.id.ll_see_others:
			// 查看其他人回答
			try {
				// detailInfo stays null until a detail loads; the exception that follows is
				// caught, so the tap does nothing then. Zero ids also block the jump.
				if (detailInfo.getQqId() != 0 && detailInfo.getQaId() != 0) {
					MobclickAgent.onEvent(AnswerDetailActivity.this,
							"answer_page",
							getString(R.string.answer_page));
					Intent intent = new Intent(AnswerDetailActivity.this,
							AnswerListActivity.class);
					// CLEAR_TOP brings back an AnswerListActivity already in the back stack and
					// clears the activities above it, this one included, instead of stacking a
					// second list.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("qq_id", detailInfo.getQqId());
					intent.putExtra("qa_id", detailInfo.getQaId());
					startActivity(intent);
					ActivityUtils.startTransition(this);
				}
			} catch (Exception e) {
			}

			break;
		case R.id.rl_admire:
			// 赞同回答
			if (!admireClicked) {
				admireClicked = true;
				ViewFinder.findRelativeLayout(AnswerDetailActivity.this, R.id.rl_admire)
						.setEnabled(false);
				voteUp();
			}
			break;
		case R.id.rl_comment:
			try {
				if (detailInfo.getQqId() != 0 && detailInfo.getQaId() != 0) {
					MobclickAgent.onEvent(AnswerDetailActivity.this,
							"answer_page",
							getString(R.string.answer_page));
					Intent intent = new Intent(AnswerDetailActivity.this,
							QuestionCommentActivity.class);
					intent.putExtra("qq_id", detailInfo.getQqId());
					intent.putExtra("qa_id", detailInfo.getQaId());
					// The comment count is passed along so the comment screen can show it before
					// loading.
					intent.putExtra("comment_count",
							detailInfo.getCommentCount());
					startActivity(intent);
					ActivityUtils.startTransition(this);

				}
			} catch (Exception e) {
			}

			break;
		default:
			break;
		}
	}

	/**
	 * With no loaded detail or qa id, this calls the error listener directly, which clears
	 * admireClicked and re-enables the like area so the tap can be retried.
	 */
	private void voteUp() {
		try {
			if (detailInfo != null && detailInfo.getQaId() != 0) {
				MobclickAgent.onEvent(AnswerDetailActivity.this,
						"answer_page",
						getString(R.string.answer_page));
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("qa_id", detailInfo.getQaId());
				submitVote(params);
			} else {
				new VoteErrorListener(this).onErrorResponse(null);
			}
		} catch (Exception e) {
		}

	}

	public void submitVote(HashMap<String, Object> params) {
		ApiClient.request(
				"/a/t/ask/qa/vote-up.json",
				params, new VoteSuccessListener(this),
				new VoteErrorListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Acts only when the view is hidden, so a stream of gesture events does not restart the
	 * animation.
	 */
	private void showBottomView(View view) {
		if (view.getVisibility() == View.GONE) {
			Animation anim = AnimationUtils.loadAnimation(
					AnswerDetailActivity.this, R.anim.slide_out_bottom);
			view.startAnimation(anim);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only when the view is visible, for the same reason as showBottomView.
	 */
	private void hideBottomView(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(
					AnswerDetailActivity.this, R.anim.slide_in_bottom);
			view.startAnimation(anim);
			view.setVisibility(View.GONE);
		}

	}

	/** Past the answerer's row the row floats over the top of the page; back above it, it goes. */
	static class DetailScrollListener implements RLScrollView.OnScrollListener {
		private final AnswerDetailActivity activity;

		DetailScrollListener(AnswerDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScroll(int scrollY) {
			// A height above 0 means the row has been laid out. With the row's bottom at 300, a
			// scrollY of 320 adds the floating copy and 250 removes it.
			if (activity.userLayout.getHeight() > 0 && scrollY >= activity.userLayout.getBottom()) {
				if (activity.userInfoView == null) {
					activity.addUserInfo();
				}
			} else {
				activity.removeUserInfo();
			}
		}
	}

	/** Reading on (moving the page up) hides the bottom bar; moving back down shows it. */
	static class DetailGestureListener extends GestureDetector.SimpleOnGestureListener {
		private final AnswerDetailActivity activity;

		DetailGestureListener(AnswerDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (distanceY > 0) {
				activity.hideBottomView(activity.bottomView);
			} else if (distanceY < 0) {
				activity.showBottomView(activity.bottomView);
			}
			// Returning false leaves the event unconsumed, so the scroll view still scrolls
			// normally.
			return false;
		}
	}

	/**
	 * The answerer's home page: a user of kind "0" has the manager page (id as "userId"), any other
	 * the headhunter page (id as "user_id").
	 */
	static class UserIconClickListener implements View.OnClickListener {
		private final AnswerDetailActivity activity;

		UserIconClickListener(AnswerDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			QuestionCommentInfo info = activity.detailInfo;
			// An answerer id of 0 means there is no home page to open.
			if (info == null || info.getAnswerUserId() == 0) {
				return;
			}
			Intent intent = new Intent();
			if ("0".equals(info.getAnswerUserKind())) {
				intent.setClass(activity, ManagerDetailActivity.class);
				intent.putExtra("userId", info.getAnswerUserId());
			} else {
				intent.setClass(activity, SelvoLiaDetailActivity.class);
				intent.putExtra("user_id", info.getAnswerUserId());
			}
			activity.startActivity(intent);
			ActivityUtils.startTransition(activity);
		}
	}

	/** The avatar in the floating row: the same home page. */
	static class ViewIconClickListener extends UserIconClickListener {
		ViewIconClickListener(AnswerDetailActivity activity) {
			super(activity);
		}
	}

	/** The fresh detail: parsed (and stored for the next opening), then shown. */
	static class DetailSuccessListener implements Response.Listener<JSONObject> {
		private final AnswerDetailActivity activity;

		DetailSuccessListener(AnswerDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// A response without data.proxyQaQuestionDto is ignored, and whatever is on screen
			// stays.
			if (response.optJSONObject("data") == null
					|| response.optJSONObject("data").optJSONObject("proxyQaQuestionDto") == null) {
				return;
			}
			try {
				// The whole response goes through the same parser that initViews uses on the
				// cached JSON.
				activity.detailInfo = QuestionCommentInfo.fromDetail(response);
				activity.bindDetail(activity.detailInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** Without the fresh detail the stored copy, if any, stays. */
	static class DetailErrorListener implements Response.ErrorListener {
		DetailErrorListener(AnswerDetailActivity activity) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}

	/** The vote counted: the answer shows as liked, one more like, and the like icon springs. */
	static class VoteSuccessListener implements Response.Listener<JSONObject> {
		private final AnswerDetailActivity activity;

		VoteSuccessListener(AnswerDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// Any status other than 0 is handled like a network failure, so the like area is
			// released.
			if (response.optInt("status") != 0) {
				new VoteErrorListener(activity).onErrorResponse(null);
				return;
			}
			activity.detailInfo.setIsLiked(1);
			// The count is raised locally (5 becomes 6) rather than read back from the server.
			// bindDetail then disables the like area because isLiked is now 1.
			activity.detailInfo.setDingCount(activity.detailInfo.getDingCount() + 1);
			activity.bindDetail(activity.detailInfo);
			activity.admireIcon.setVisibility(View.VISIBLE);
			activity.admireIcon.startAnimation(activity.admireAnim);
		}
	}

	/** The vote failed: the like area may be tapped again. */
	static class VoteErrorListener implements Response.ErrorListener {
		private final AnswerDetailActivity activity;

		VoteErrorListener(AnswerDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Clears the guard and re-enables the like area, which lets the next tap send a new
			// vote.
			activity.admireClicked = false;
			ViewFinder.findRelativeLayout(activity, R.id.rl_admire).setEnabled(true);
		}
	}
}
