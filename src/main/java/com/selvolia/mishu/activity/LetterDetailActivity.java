/*
 * Shows one private-message conversation with another user on an Android screen and lets the user
 * send letters, optionally entrusting a resume. initData reads the intent extras to fix the other
 * party, its kind and an optional job card. loadLetterDetail then requests one page of the
 * conversation, rebuilds the messages list and may open a popup to follow the user or buy a card.
 * sendMessage and sendJobMessage post to the send endpoint and reset pageIndex to 0, and a
 * broadcast receiver reloads when a push for the same user arrives. initViews must run before
 * refreshResumeVisibility and any load, since both use the views and adapter it sets up.
 */
package com.selvolia.mishu.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.adapter.LetterDetailAdapter;
import com.selvolia.mishu.model.Attach;
import com.selvolia.mishu.model.LetterBean;
import com.selvolia.mishu.model.Message;
import com.selvolia.mishu.model.ObjectBean;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.ApiErrorListener;
import com.selvolia.mishu.net.FLTHttpApiJsonResponseHandler;
import com.selvolia.mishu.net.VolleyDataError;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.StringUtil;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.CustomListView;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Taps on the action-bar label, the send button, the resume-language buttons and the icon all go
 * through the single onClick below, which switches on the view id.
 */
public class LetterDetailActivity extends AbstractActivity implements
		View.OnClickListener {

	/**
	 * Conversation summary from the "letter" extra; when it is null, the other party's id and name
	 * fall back to userChId and userChName wherever they are needed.
	 */
	public LetterBean.PriMsg letter;


	/**
	 * Sent as initialId when loading and compared with the sender id in pushes; taken from
	 * letter.userId, or else from userChId.
	 */
	private int otherUserId;
	/**
	 * From the "job_id" extra; a value above 0 makes initData build a job card, and sendJobMessage
	 * sends this field as jobId.
	 */
	private int jobId;
	private String title;
	/**
	 * Set by copyMessageText and later written into the input by the paste dialog.
	 */
	private String copyText;
	/**
	 * Looked up again on each onResume; onClick reads its text to decide what a tap does, so it
	 * must be found before the first tap.
	 */
	TextView menuText;
	CustomListView messageList;
	/** 关注或购买名片的弹窗 */
	private PopupWindow popupWindow;
	private TextView popupMsgText;
	/** 关注按钮 */
	private Button addFavButton;
	/** 购买名片 */
	private Button buyCardButton;
	/** 取消 */
	private Button cancelButton;
	/** 弹窗中的文字 */
	private TextView popupText;
	private LinearLayout chineseLayout, englishLayout;
	LinearLayout resumeLayout;// 委托简历
	EditText contentEdit;
	Button sendButton;
	private Button chineseButton, englishButton;

	/**
	 * 猎头信息
	 */
	int userChId;
	/**
	 * getStringExtra returns null when the extra is absent, so initData can replace this empty
	 * default with null.
	 */
	String userChName = "";
	/**
	 * 对方类型：0 经理人，1 企业，2 猎头
	 */
	int targetKind;
	/**
	 * targetKind values that get their own handling; 0 is the manager kind and has no constant.
	 */
	public static int KIND_COMPANY = 1, KIND_CONSULTANT = 2;

	/**
	 * 发给对方的消息
	 */
	Message outgoingMessage;
    /**
     * Job card built by initData when jobId is above 0; appended after the body on every load that
     * returns a non-empty list.
     */
    Message jobMessage;
	private final int kindOne = 1;
	private final int kindTwo = 2;
	private final int kindThree = 3;

	/**
	 * Rows handed to the adapter in initViews. Loads clear it on page 0 and append to it,
	 * successful sends append outgoingMessage, and each change is followed by
	 * notifyDataSetChanged.
	 */
	List<Message> messages = new ArrayList<Message>();
	/**
	 * Refilled on each non-empty load; when it ends up non-empty, the popup opens in mode 10.
	 */
	List<Message> pendingMessages = new ArrayList<Message>();
	private String entrustText;
	/**
	 * Holds the last non-empty title passed to setActionTitle.
	 */
	private String actionTitle = "";
    LetterDetailAdapter adapter;
    private Dialog progressDialog;
    /**
     * Created and shown in onCreate; the success and error callbacks of each load dismiss it.
     */
    LoadingDialog loadingDialog = null;
	private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// The close-app and logout broadcasts end this screen; the three message pushes reload
			// only when their sender id equals otherUserId as a string.
			if (action.equals("tag_close_app")) {
				finish();

			} else if (action.equals("tag_quit_login")) {
				finish();
			} else if (action
					.equals("NOTIFICATION_MESSAGE")) {
				String mOtherId = intent.getStringExtra("otherId");
				if (mOtherId.equals(String.valueOf(otherUserId))) {
					// Any open follow or buy popup is closed before the reload, which may open it
					// again.
					dismissPopup();
					loadLetterDetail();
				}
			}else if (action
					.equals("NOTIFICATION_COMPANY_MESSAGE")) {
				String mOtherId = intent.getStringExtra("otherId");
				if (mOtherId.equals(String.valueOf(otherUserId))) {
					dismissPopup();
					loadLetterDetail();
				}
			} else if (action.equals("NOTIFICATION_C_TO_C_MESSAGE_PUSH")) {
				// This push carries the sender id under "oid" instead of "otherId".
				String mOtherId = intent.getStringExtra("oid");
				if (mOtherId.equals(String.valueOf(otherUserId))) {
					dismissPopup();
					loadLetterDetail();
				}
			}
		}
	};
	/**
	 * Sent as currentPage. Sends reset it to 0, and a failed load steps it back by one, so 2
	 * becomes 1 while 0 stays 0.
	 */
	int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letter_detail);
		final View activityRootView = findViewById(R.id.root_view);
		ViewUtils.setupRootView(activityRootView, this);

		// Runs before initData, so refreshResumeVisibility inside it still sees resumeVisible as
		// false and hides the resume layout; it is called again once the extras are read.
		initViews();

		// Reads the extras, then shows or hides the resume row now that resumeVisible is known.
		initData(getIntent());
		refreshResumeVisibility();

		// Registered here and unregistered in onDestroy, so the receiver listens for the whole
		// life of the screen.
		IntentFilter filter = new IntentFilter();
		filter.addAction("tag_close_app");
		filter.addAction("tag_quit_login");
		filter.addAction("NOTIFICATION_MESSAGE");
		filter.addAction("NOTIFICATION_COMPANY_MESSAGE");
		filter.addAction("NOTIFICATION_C_TO_C_MESSAGE_PUSH");
		registerReceiver(notifyReceiver, filter);

        // Same choice as in initData: the letter's user id when a letter was passed, otherwise
        // userChId.
        otherUserId = letter == null ? userChId : letter.userId;

		 loadingDialog = new LoadingDialog(this);
		 loadingDialog.showLoading();
		
		// With no default resume, the Chinese resume becomes the default, and the check below then
		// selects it.
		if (TextUtils.isEmpty(ActionBarHelper.getDefaultResumeId()))
			ActionBarHelper.setDefaultResumeId(ActionBarHelper.getChineseResumeId());
			
		// Chinese is chosen only when its id is non-empty and equals the default. For example, an
		// empty Chinese id selects English even when the default is also empty.
		if (!TextUtils.isEmpty(ActionBarHelper.getChineseResumeId())
				&& ActionBarHelper.getDefaultResumeId().equals(ActionBarHelper.getChineseResumeId())) {
			chineseSelected = true;
			englishSelected = false;
			chineseButton.setBackgroundResource(R.drawable.gender_clicked);
			englishButton.setBackgroundResource(R.drawable.gender_normal);
		} else {
			chineseSelected = false;
			englishSelected = true;
			chineseButton.setBackgroundResource(R.drawable.gender_normal);
			englishButton.setBackgroundResource(R.drawable.gender_clicked);
		}

		// First load, using the current pageIndex (0 on a fresh screen).
		loadLetterDetail();
	}

	/**
	 * All extras are read inside one try, so an exception, such as a wrong type under "letter",
	 * skips the remaining extras and leaves those fields as they were.
	 */
	private void initData(Intent intent) {
		try {
			jobId = intent.getIntExtra("job_id", 0);
			letter = (LetterBean.PriMsg) intent.getSerializableExtra("letter");
			resumeVisible = intent.getBooleanExtra("visible", false);
			/** 判断当前为委托 */
			entrustMode = intent.getBooleanExtra("isWeiTo", false);

			// Defaults to 2, the consultant kind, when the extra is absent.
			targetKind = intent.getIntExtra("target_user_kind", 2);
            // A company chat (kind 1) always turns entrust mode on, whatever "isWeiTo" said.
            if(!entrustMode && (targetKind == 1)){
                entrustMode = true;
            }
			Logger.debug("LPHttpApi letterDetail initData mTargetKind :: "
					+ targetKind);
			Logger.debug("LPHttpApi LetterDetail initData "
					+ "company R.id.sendmsg mJobId :: " + jobId);
			entrustText = intent.getStringExtra("entrust");
			userChId = intent.getIntExtra("userchId", 0);
			userChName = intent.getStringExtra("userchname");
			otherUserId = letter == null ? userChId : letter.userId;

			// Only a positive job id builds the card; 0 or less leaves jobMessage as it was.
			if (jobId > 0) {
				String jobName = intent.getStringExtra("jobname");
				String jobSalary = intent.getStringExtra("jobsalary");
				String jobCompany = intent.getStringExtra("jobcompany");
				String icon = intent.getStringExtra("icon");
				Logger.debug("LPHttpApi SEND_JOB_LINK initData jobName :: "
						+ jobName + ",jobSalary :: " + jobSalary
						+ ",jobCompany :: " + jobCompany);
				jobMessage = new Message();
				// Whose 3 marks this row as the job card, distinct from the 1 that sendMessage
				// gives the user's own messages.
				jobMessage.setWhose(3);

				// The date is taken when the extras are read, not when the card is shown.
				jobMessage.setDate(ViewUtils
						.formatDate(System.currentTimeMillis()));

				Attach attach = new Attach();
				attach.setJobName(jobName);
				attach.setJobId(jobId);
				attach.setJobSalary(jobSalary);
				// The company name is stored in the Dq field; copyMessageText prints it as the
				// third attachment line.
				attach.setJobDq(jobCompany);
                attach.icon = icon;
				jobMessage.setAttachForm(attach);

				Logger.debug("LPHttpApi SEND_JOB_LINK newMsg.getWhose :: "
						+ jobMessage.getWhose());

			}
			Logger.info("LetterDetail initData company R.id.sendmsg userId :: "
					+ userChId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Cleared before loading the new conversation; the next successful non-empty load sets it
		// again.
		this.needsRefresh = false;

		initData(intent);
		refreshResumeVisibility();
		loadLetterDetail();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the broadcast below, so this screen no longer hears broadcasts while
		// closing.
		unregisterReceiver(notifyReceiver);
		Intent intent = new Intent();
		// A broadcast with action NOTIFICATION_MESSAGE_ID is sent on every destroy for other
		// receivers to handle.
		intent.setAction("NOTIFICATION_MESSAGE_ID");
		sendBroadcast(intent);
		super.onDestroy();
	}

	private void initViews() {
		messageList = (CustomListView) findViewById(R.id.messagelist);
        // The list starts marked as having no more data; pull-to-refresh still triggers
        // loadLetterDetail.
        messageList.markNoMoreData();
		messageList.setDivider(null);
		// the list shows the conversation the loads fill
		adapter = new LetterDetailAdapter(this, messages);
		messageList.setAdapter(adapter);
		messageList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
                        // copyText is cleared first, so the empty check below always holds and
                        // every long press copies the pressed message.
                        copyText = "";
						// Rows carry their Message under R.id.tag_message. A row without one
						// returns false, leaving the press unconsumed.
						Message message = (Message) view
								.getTag(R.id.tag_message);
						if (message == null) {
							return false;
						}
						if (copyText == null || copyText.equals("")) {
							copyMessageText(message);
						}
						// Only rows with whose 1, the value sendMessage gives the user's own
						// messages, open dialog 1; the copy has already happened by then.
						if (message.getWhose() == 1) {
							showDialog(1);
						}
						return true;
					}
				});
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		messageList.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
					// Reloads the current pageIndex; the refresh does not change the page itself.
					loadLetterDetail();
			}
		});

		chineseButton = (Button) findViewById(R.id.bt_chinese);
		chineseButton.setOnClickListener(this);
		englishButton = (Button) findViewById(R.id.bt_english);
		englishButton.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.et_content);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Send is enabled only while the field has text. Both branches set the same
				// background, so the enabled flag is the only thing that differs here.
				if (TextUtils.isEmpty(s.toString())) {
					sendButton.setEnabled(false);
					sendButton.setBackgroundResource(R.drawable.blue_soild_selector_long);
				} else {
					sendButton.setEnabled(true);
					sendButton.setBackgroundResource(R.drawable.blue_soild_selector_long);
				}
			}
		});
		// Assigned after the watcher is attached; the watcher reads it only on later text changes.
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		resumeLayout = (LinearLayout) findViewById(R.id.linear_resume_visible);
		chineseLayout = (LinearLayout) findViewById(R.id.linear_chinese);
		chineseLayout.setOnClickListener(this);
		englishLayout = (LinearLayout) findViewById(R.id.linear_english);
		englishLayout.setOnClickListener(this);
		refreshResumeVisibility();
	}

	/** 是否显示委托简历～ */
	private boolean resumeVisible;
	/** 委托 */
	private boolean entrustMode;
	/** 选中中文简历 */
	private boolean chineseSelected = false;
	/** 选中英文简历 */
	private boolean englishSelected = false;

    /**
     * Shows the resume row only when resumeVisible is set and the user has a resume. A language is
     * hidden when its resume id is empty, and the language matching the default id is marked
     * selected. Entrust mode fills the input with the template even when the row stays hidden.
     */
    private void refreshResumeVisibility() {
		if (!resumeVisible) {
			resumeLayout.setVisibility(View.GONE);
		} else {
			if (ActionBarHelper.hasResume()) {
				resumeLayout.setVisibility(View.VISIBLE);
				// Nothing here makes these layouts visible again, so a language hidden once stays
				// hidden on later calls.
				if (ActionBarHelper.getEnglishResumeId().equals("")) {
					englishLayout.setVisibility(View.GONE);
				}
				if (ActionBarHelper.getChineseResumeId().equals("")) {
					chineseLayout.setVisibility(View.GONE);
				}
				// For example, when the default equals the Chinese id, Chinese is marked; any
				// other default marks English. The other flag keeps its value.
				if (ActionBarHelper.getDefaultResumeId().equals(
						ActionBarHelper.getChineseResumeId())) {
					chineseButton
							.setBackgroundResource(R.drawable.gender_clicked);
					chineseSelected = true;
				} else {
					englishSelected = true;
					englishButton
							.setBackgroundResource(R.drawable.gender_clicked);
				}
			} else {
				resumeLayout.setVisibility(View.GONE);
			}
			if (entrustMode) {
				contentEdit.setText(R.string.mycontent);
			}
        }
	}

    /**
     * Set true after a load that returned messages, and false when a new intent arrives.
     */
    protected boolean needsRefresh = false;

    /**
     * Requests a page of 20 for otherUserId and targetKind. Page 0 replaces the list and later
     * pages append to it. Each non-empty reply adds the body first, then the last earlier job
     * card, then jobMessage, so both cards end up at the bottom.
     */
    final void loadLetterDetail() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("initialId", otherUserId);
		// userKind is sent as a string, while pageSize and currentPage are sent as numbers.
		p.put("userKind", targetKind + "");
		p.put("pageSize", 20);
		p.put("currentPage", pageIndex);

		Logger.debug("LetterDetail push getLetter  params :: " + p.toString());

		ApiClient.request("/a/t/msg/message-group-detail.json", p,
				new FLTHttpApiJsonResponseHandler<ObjectBean<LetterBean>>() {
					@Override
					public void handleResponse(ObjectBean<LetterBean> response) {
						try {
							// A null reply counts as a failure: the page is stepped back as in the
							// error listener, and the list is left untouched.
							if (response == null) {
								if (pageIndex > 0) {
                                    pageIndex--;
								}
								loadingDialog.dismiss();
								return;
							}

							loadingDialog.dismiss();
							// The list is cleared even when the reply has no messages, so an empty
							// first page empties the screen.
							if (pageIndex == 0) {

								messages.clear();
							}
							if (response.result == null ||
                                    response.result.message == null ||
                                    response.result.message.list == null ||
                                    response.result.message.list.size() == 0) {
							} else {
                                LetterBean bean = response.result;
								for (LetterBean.PriMsg msg : bean.message.list) {
									LetterBean.IFLTMessage message = null;
									// Type "01" rows carry their payload in iMessageFLT and all
									// other types in iMessagePLT; a row whose chosen payload is
									// null is skipped.
									if (msg.type.equals("01")) {
										message = (LetterBean.IFLTMessage) msg.iMessageFLT;
									} else {
										message = (LetterBean.IFLTMessage) msg.iMessagePLT;
									}
									if (message != null) {
										messages.add(message.toMessage());
                                    }
								}
								Message preMessage = null;
								if (bean.preMessage == null ||bean.preMessage.message == null || bean.preMessage.message.size() == 0) {
									// 没有之前的消息
								} else {
									// Only the last earlier message is used; with 3 earlier
									// messages, that is index 2. It becomes a whose-5 job card
									// with job type 2, and only when it has an iMessageFLT
									// payload.
									LetterBean.PriMsg msg = bean.preMessage.message.get(bean.preMessage.message.size() -  1);
									if (msg.iMessageFLT != null) {
                                        preMessage = new Message();
                                        preMessage.setWhose(5);
                                        preMessage
                                                .setType(msg.type);
                                        Attach attach = new Attach();
                                        attach.setJobType(2);
                                        attach.setJobId(msg.iMessageFLT.jobId);
                                        attach.setJobSalary(msg.iMessageFLT.jobSalary);
                                        attach.setJobName(msg.iMessageFLT.jobName);
                                        attach.setJobDq(msg.iMessageFLT.jobDq);
                                        attach.icon = msg.iMessageFLT.icon;
                                        preMessage.setAttachForm(attach);
                                    }
								}
								if (preMessage != null) {
									messages.add(preMessage);
                                }
								if (jobMessage != null) {
									messages.add(jobMessage);
                                }
								// Cleared on each non-empty reply, so pending messages from an
								// older load never carry over.
								pendingMessages.clear();
								if (bean.pendingMessages == null ||
                                        bean.pendingMessages.message == null ||
                                        bean.pendingMessages.message.size() == 0) {
								} else {
									for (LetterBean.PriMsg msg : bean.pendingMessages.message) {
										LetterBean.IFLTMessage message = null;
										if (msg.type.equals("01")) {
											message = (LetterBean.IFLTMessage) msg.iMessageFLT;
										} else {
											message = (LetterBean.IFLTMessage) msg.iMessagePLT;
										}
										if (message != null) {
											pendingMessages.add(message
                                                    .toMessage());
                                        }
									}
									// Mode 10 hides both popup buttons, leaving only the notice.
									if (pendingMessages.size() > 0) {
										showPopupWindow(
												getString(R.string.advanced_vip),
												10);
									}
								}

                                // When the chat is forbidden, choice 0 opens the popup in mode 0
                                // only outside entrust mode, while any other choice opens it in
                                // mode 0 regardless. Mode 0 hides the follow button and keeps the
                                // buy-card button.
                                if (response.result.forbidden) {
									if (response.result.choice == 0) {
										if (!entrustMode) {
											showPopupWindow(
													getString(R.string.click_to_add_fav_to_continue_talking),
                                            0);
										}
									} else {
										showPopupWindow(
												getString(R.string.click_to_add_fav_to_continue_talking),
										0);
                                    }
								}
                                needsRefresh = true;
							}
							// Runs after every non-null reply is read, whether or not it had
							// messages.
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							// Exceptions while reading the reply are printed and otherwise
							// ignored.
							e.printStackTrace();
						}

					}
				}, new ApiErrorListener() {

					@Override
					public void onErrorResponse(VolleyDataError error) {
						// A failure hides the loading dialog and steps back a positive page, so a
						// retry asks for that page again.
						loadingDialog.dismiss();
						if (pageIndex > 0) {
                            pageIndex--;
						}
					}
				});
	}

	/**
	 * Joins the body with the attachment's job name, salary and Dq field, each on its own line;
	 * for example, "Hi" with "Dev", "10k", "SZ" gives "Hi\nDev\n10k\nSZ". The clipboard gets the
	 * trimmed text, while copyText keeps the untrimmed form.
	 */
	protected void copyMessageText(Message message) {
		title = message.getTitle();
		StringBuffer content = new StringBuffer();
		content.append(message.getContext());
		Attach attachForm = message.getAttachForm();
		if (attachForm != null) {
			content.append("\n").append(attachForm.getJobName());
			content.append("\n").append(attachForm.getJobSalary());
			content.append("\n").append(attachForm.getJobDq());
		}

		copyText = content.toString();
		// Uses the ClipboardManager from android.text, whose setText replaces the clipboard
		// content.
		ClipboardManager manager = (ClipboardManager) LetterDetailActivity.this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(copyText.trim());
	}

	@Override
	public void onClick(View view) {
        // Records the click for instrumentation before dispatching on the view id.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
		case R.id.tv_menu:

			// The label text is the state: the cancel label removes the entrusted resume, the
			// company label opens the company page, and any other label turns entrust on.
			if ("取消委托".equals(menuText.getText().toString())) {
				MobclickAgent.onEvent(LetterDetailActivity.this, "pop_page",
						getString(R.string.umeng_pop_page_cancel_weituo_resume));
                // Clearing the input also drops the template that entrust mode put there.
                contentEdit.setText("");
				resumeLayout.setVisibility(View.GONE);
				menuText.setText("委托简历");
			} else if ("查看企业".equals(menuText.getText().toString())) {
				MobclickAgent.onEvent(LetterDetailActivity.this, "pop_page",
						getString(R.string.umeng_pop_page_see_company));
				Intent intent = new Intent(this,
						CompanyActivity.class);
				intent.putExtra("user_id", letter == null ? userChId
						: letter.userId);
				startActivity(intent);
				ActivityUtils.startTransition(LetterDetailActivity.this);
				return;
			}else {
				MobclickAgent.onEvent(LetterDetailActivity.this, "pop_page",
						getString(R.string.umeng_pop_page_weituo_resume));
				// Turning entrust on fills the input with the template and shows the resume row;
				// sendMessage attaches a resume only while that row is visible.
				contentEdit
						.setText(R.string.mycontent);
                resumeLayout.setVisibility(View.VISIBLE);
				menuText.setText("取消委托");
			}
			break;
		case R.id.btn_send:
			MobclickAgent.onEvent(LetterDetailActivity.this, "pop_page",
					getString(R.string.umeng_pop_page_send_letter));
			// The keyboard is hidden even when the empty-content check then stops the send.
			ListViewUtils.hideSoftInput(this);
			if (!isContentNotEmpty()) {
                return;
            }
			sendMessage();
			break;
		// The layout and the button act the same; choosing the language that is already selected
		// does nothing.
		case R.id.linear_chinese:
		case R.id.bt_chinese:
			if (!chineseSelected) {
				chineseSelected = true;
				englishSelected = false;
				chineseButton
						.setBackgroundResource(R.drawable.gender_clicked);
				englishButton
						.setBackgroundResource(R.drawable.gender_normal);
			}
			break;
		case R.id.linear_english:
		case R.id.bt_english:
			if (!englishSelected) {
				englishSelected = true;
				englishButton
						.setBackgroundResource(R.drawable.gender_clicked);
				chineseSelected = false;
				chineseButton
						.setBackgroundResource(R.drawable.gender_normal);
			}
			break;
		case R.id.iv_icon:
			try {
				Logger.info("mTargetKind :: " + targetKind + " mUsername :: "
						+ letter);
				// Kind 1 opens the company page, 2 the consultant detail and 0 the manager detail,
				// the last under the key "userId" rather than "user_id". Other kinds do nothing,
				// and any exception ends the click silently.
				if (targetKind == 1) {
					Intent intent = new Intent(this,
							CompanyActivity.class);
					intent.putExtra("user_id", letter == null ? userChId
							: letter.userId);
					startActivity(intent);
					ActivityUtils.startTransition(this);
				} else if (targetKind == 2) {
					Intent intent = new Intent(getApplicationContext(),
							SelvoLiaDetailActivity.class);
					intent.putExtra("user_id", letter == null ? userChId : letter.userId);
					intent.putExtra("name", letter == null ? userChName : letter.name);
					startActivity(intent);
					ActivityUtils.startTransition(this);
				}else if (targetKind == 0) {
					Intent intent = new Intent(getApplicationContext(),
							ManagerDetailActivity.class);
					intent.putExtra("userId", letter == null ? userChId : letter.userId);
					startActivity(intent);
					ActivityUtils.startTransition(this);
				}
			} catch (Exception e) {
				return;
			}

			break;
		}
	}

	// 发送职位链接
	public void sendJobMessage(int jobId,String jobName,String jobSalary,String jobDq,String icon) {
		// Builds outgoingMessage as the user's own job-link message from the arguments. The
		// request itself sends a single space as context and this.jobId, not the jobId argument.
		Logger
				.debug("LPHttpApi 11 sendMMsg 发送职位连接  TAG_SELVOLIA mTargetKind ：： "
						+ targetKind);
		//显示一条自己发送的职位链接消息
		outgoingMessage = new Message();
		String content = contentEdit
				.getText().toString().trim();
		outgoingMessage.setContext(content);

		outgoingMessage
				.setLastMsgDate(System.currentTimeMillis());

		outgoingMessage.setWhose(1);
		//设置头像
		outgoingMessage.setPhoto(ActionBarHelper.getPhoto());

		Attach attach = new Attach();
		// Consultants get job type 1 and companies 2; kind 0 leaves the attachment's job type
		// unset.
		if (2 == targetKind) {
			attach.setJobType(1);
		} else if (1 == targetKind) {
			attach.setJobType(2);
		}
		attach.setJobId(jobId);
		attach.setJobName(jobName);
		attach.setJobDq(jobDq);
		attach.setJobSalary(jobSalary);
        attach.icon = icon;

		outgoingMessage.setAttachForm(attach);

		String message = StringUtil
				.encode(content);

		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("userName", ActionBarHelper.getUserName());
		p.put("otherId", letter == null ? userChId
				: letter.userId);
		p.put("otherName", letter == null ? userChName
				: letter.name);
		p.put("context", " ");
        // Company messages are typed "02" and consultant messages "01"; kind 0 sets no type on
        // outgoingMessage.
        if (targetKind == 0) {
			Logger.info("TabLetter volley sendMMsg content :: "
					+ message);
			p.put("userKind", "0");
			p.put("jobId", this.jobId);
		} else if (targetKind == KIND_COMPANY) {
            p.put("userKind", "1");
            p.put("jobId", this.jobId);
            //设置发出去的消息类型
			outgoingMessage.setType("02");
		}else if (targetKind == KIND_CONSULTANT) {
            p.put("userKind", "2");
            p.put("jobId", this.jobId);

            outgoingMessage.setType("01");
		}
		Logger.info("LetterDetail sendMMsg  mJobId :: "
				+ p
				.get("jobId"));

		ApiClient.request("/a/t/msg/send.json", p, new FLTHttpApiJsonResponseHandler<ObjectBean<LetterBean>>() {


			@Override
			public void handleResponse(ObjectBean<LetterBean> response) {
				// On success only pageIndex is reset to 0; outgoingMessage is not appended to the
				// list here.
				pageIndex = 0;
			}
		}, new ApiErrorListener() {

			@Override
			public void onErrorResponse(VolleyDataError error) {
				Toast.makeText(getApplicationContext(), "链接错误",
						Toast.LENGTH_SHORT).show();
			}
		});
	}


	//普通按钮
	public void sendMessage() {
		// Builds the user's own message from the trimmed input, posts the encoded text, and adds
		// the message to the list only after the server answers.
		outgoingMessage = new Message();
		String content = contentEdit
				.getText().toString().trim();
		outgoingMessage.setContext(content);

		outgoingMessage
				.setLastMsgDate(System.currentTimeMillis());

		outgoingMessage.setWhose(1);
		outgoingMessage.setPhoto(ActionBarHelper.getPhoto());

		String message = "";
		String resId = "";
		message = StringUtil
				.encode(content);

		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("userName", ActionBarHelper.getUserName());
		p.put("otherId", letter == null ? userChId
				: letter.userId);
		p.put("otherName", letter == null ? userChName
				: letter.name);
		p.put("context", message);
		// jobId is null for kind 0 and 0 for kinds 1 and 2; any other kind sends neither userKind
		// nor jobId.
		if (targetKind == 0) {
			Logger.info("TabLetter volley sendMMsg content :: "
					+ message);
			p.put("userKind", "0");
			p.put("jobId", null);
		} else if (targetKind == KIND_COMPANY) {
			p.put("userKind", "1");
			p.put("jobId", 0);
		} else if (targetKind == KIND_CONSULTANT) {
			p.put("userKind", "2");
			p.put("jobId", 0);
			// A resume is entrusted only to consultants, only while the resume row is visible, and
			// only for a selected language whose id is non-empty.
			if (resumeLayout.getVisibility() == View.VISIBLE) {
				if (chineseSelected && !ActionBarHelper.getChineseResumeId().equals("")) {
					resId = ActionBarHelper
							.getChineseResumeId();
					p.put("resId", resId);
					p.put("entrust", "1");
				}
				// Checked after Chinese, so when both flags are set and both ids are present, the
				// English id overwrites resId.
				if (englishSelected && !ActionBarHelper.getEnglishResumeId().equals("")) {
					resId = ActionBarHelper
							.getEnglishResumeId();
					p.put("resId", resId);
					p.put("entrust", "1");
				}
			}

		}
		Logger.info("LetterDetail sendMMsg  mJobId :: "
				+ p
				.get("jobId"));

		ApiClient.request("/a/t/msg/send.json", p, new FLTHttpApiJsonResponseHandler<ObjectBean<LetterBean>>() {

					@Override
					public void handleResponse(ObjectBean<LetterBean> response) {
						// The next load replaces the list from the first page; the sent letter shows now.
						pageIndex = 0;
						// outgoingMessage is read when the reply arrives, so it is whichever
						// message the latest send built.
						messages.add(outgoingMessage);
						adapter.notifyDataSetChanged();
					}
			}, new ApiErrorListener() {

				@Override
				public void onErrorResponse(VolleyDataError error) {
					Toast.makeText(getApplicationContext(), "链接错误",
							Toast.LENGTH_SHORT).show();
				}
			});
	}

	/**
	 * Shows a toast and returns false when the trimmed input is empty; an exception while reading
	 * the input counts as non-empty.
	 */
	private boolean isContentNotEmpty() {
		try {
			if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(),
						R.string.content_is_null, Toast.LENGTH_SHORT).show();
				return false;
			}
		} catch (Exception e) {
			return true;
		}

		return true;
	}

    /**
     * Text shown by dialog 3.
     */
    private String dialogMessage = null;

    @Override
    public void onResume() {
        super.onResume();
        // The title prefers the letter's name, then userChName, and otherwise stays empty.
        String title = letter == null ? "" : letter.name;
        if (TextUtils.isEmpty(title)) title = userChName;
        setActionTitle(TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * Rebuilds the custom action bar on every call and looks up menuText again, so menuText is
     * usable only after the first onResume.
     */
    private void setActionTitle(String title){
        // An empty title does not overwrite actionTitle but is still passed to the action bar.
        if (!TextUtils.isEmpty(title)) {
            this.actionTitle = title;
        }
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), title,
                true, false, R.layout.activity_actionbar_text);
        menuText = (TextView) getSupportActionBar()
                .getCustomView()
                .findViewById(R.id.tv_menu);
        // Consultant chats show the entrust or cancel label based on resumeVisible, and company
        // chats show the view-company label; kind 0 leaves the label untouched.
        if (targetKind == 2) {
            menuText.setText(!resumeVisible ? "委托简历" : "取消委托");
        }else  if (targetKind == 1) {
            menuText.setText("查看企业");
        }
        menuText.setOnClickListener(this);
	}

    /**
     * Builds the dialogs opened through showDialog: 1 confirms a copy, 2 writes copyText into the
     * input on confirm, and 3 shows dialogMessage; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = null;
        AlertDialog alertDialog = null;
        switch (id) {
        case 1:
            // 复制对话框
            builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.dialog_copy_msg)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                // Both buttons only close the dialog; the text was already copied
                                // on the long press.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

            alertDialog = builder.create();
            dialog = alertDialog;
            break;
        case 2:
            // 粘贴对话框
            builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.dialog_paste_msg)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Calls the no-argument overload, which writes copyText into
                                    // the input.
                                    copyMessageText();
                                }
                            })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
            alertDialog = builder.create();
            dialog = alertDialog;
            break;
        case 3:
            builder = new AlertDialog.Builder(this);
            builder.setMessage(dialogMessage)
                    .setPositiveButton(R.string.dialog_to_be_golden_member_sure, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                    .setNegativeButton(R.string.dialog_to_be_golden_member_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
            alertDialog = builder.create();
            dialog = alertDialog;
            break;
        }
        return dialog;
    }

    // 把复制的内容填入输入框
    protected void copyMessageText() {
        // Any exception from setting the text is swallowed.
        try {
            contentEdit.setText(copyText);
        } catch (Exception e) {}
    }

    /**
     * Request code 2 returns a job assessment in the extra "v". Values 1, 2 and 3 map to the good,
     * no-interest and bad texts; -1 or a missing extra changes nothing; any other value stores an
     * empty text.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // 职位评论返回值
            case 2:
                if (intent != null) {
                    int v = intent.getIntExtra("v", -1);
                    String str = "";
                    if (v == -1) {
                    } else {
                        if (v == 1) {
                            str = getString(R.string.job_good_desc);
                        } else if (v == 2) {
                            str = getString(R.string.job_no_interest_desc);
                        } else if (v == 3) {
                            str = getString(R.string.job_bad_desc);
                        }
                        // The text is written onto the adapter's static assessMessage, which must
                        // already be set when this result arrives.
                        LetterDetailAdapter.assessMessage
                                .getAttachForm().setAssessContent(str);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Closes only progressDialog; the loadingDialog used by loads is dismissed by the load
     * callbacks.
     */
    @Override
    public void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

	/**
	 * On back, if this is the only activity in its task, the home tab screen is started first, so
	 * finishing this one does not leave the app.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) returns just the top task, and numActivities counts the
			// activities in it.
			List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(1);

			if (1 == taskInfos.get(0).numActivities) {
				Intent intent = new Intent();
				intent.setClass(this,
						TabHomeFragmentActivity.class);
				startActivity(intent);
				ActivityUtils.startTransition(this);
			}
			finish();
			ActivityUtils.finishTransition(this); 
		}
		// The key event is still passed to the superclass after finishing.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Inflates one full-screen popup on first use and reuses it. Each call sets the notice, the
	 * follow-button label by kind, and which buttons show: mode 0 hides follow, 1 hides buy-card,
	 * 10 hides both, and any other value shows both.
	 */
	private void showPopupWindow(String popupWindowHitText, int v) {
		if (popupWindow == null) {
			View popupWindowView = LayoutInflater.from(this).inflate(
					R.layout.popwindow_adfav_buycard, null);
			// Alpha 150 out of 255 lets the screen show through the popup background.
			popupWindowView.getBackground().setAlpha(150);
			popupWindow = new PopupWindow(popupWindowView, ListPopupWindow.MATCH_PARENT,
                    ListPopupWindow.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupMsgText = (TextView) popupWindowView.findViewById(R.id.msg);
			addFavButton = (Button) popupWindowView.findViewById(R.id.add_fav);
			buyCardButton = (Button) popupWindowView.findViewById(R.id.buy_card);
			cancelButton = (Button) popupWindowView.findViewById(R.id.rcancel);
			popupText = (TextView) popupWindowView.findViewById(R.id.tv);
		}

		// An empty text keeps the previous notice.
		if (!TextUtils.isEmpty(popupWindowHitText)) {
			popupMsgText.setText(popupWindowHitText);
		}

		if (targetKind == KIND_COMPANY) {
			addFavButton.setText("关注此企业HR");
		} else if (targetKind == KIND_CONSULTANT) {
			addFavButton.setText("关注此猎头");
		} else {
			addFavButton.setText("关注此好友");
		}

        addFavButton.setVisibility(View.VISIBLE);
		buyCardButton.setVisibility(View.VISIBLE);

		if (v==0) {
            addFavButton.setVisibility(View.GONE);
		}

        if (1 == v) {
            buyCardButton.setVisibility(View.GONE);
		}

        if (10 == v) {
            addFavButton.setVisibility(View.GONE);
            buyCardButton.setVisibility(View.GONE);
		}
		// Shows the popup only if it is not already open and the activity is not finishing; a
		// repeat call only updates the texts and buttons.
		if (popupWindow != null && !popupWindow.isShowing()
				&& !isFinishing()) {
			popupWindow.showAtLocation(sendButton, Gravity.BOTTOM, 0, 0);
		}

		// Listeners are replaced on every call; the text and cancel taps only record an analytics
		// event.
		popupText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(LetterDetailActivity.this, "pop_page",
						getString(R.string.umeng_pop_page_cancel_add_fav));
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(LetterDetailActivity.this, "pop_page",
						getString(R.string.umeng_pop_page_cancel_add_fav));
			}
		});

		// 支付名片处理
		buyCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(LetterDetailActivity.this, "pop_page",
						getString(R.string.umeng_pop_page_buy_card));
				// The card screen gets the id, the name, and a type of 1 for companies or 0 for
				// consultants; other kinds send no type.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", String.valueOf(otherUserId));
				map.put("name", letter == null ? userChName : letter.name);
				if (targetKind == KIND_COMPANY) {
					map.put("type", "1");
				}else if (targetKind == KIND_CONSULTANT) {
					map.put("type", "0");
				}
				Intent intent = new Intent(LetterDetailActivity.this, CardDetailActivity.class);
				intent.putExtra("client", "2");
				intent.putExtra("data", map);
				startActivity(intent);

			}
		});

		// 点击关注该好友
		addFavButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                MobclickAgent.onEvent(getApplicationContext(), "pop_page", "关注好友");
                // Posts the follow request; the popup closes only when the server answers
                // successfully.
                addConnection(otherUserId,targetKind);
			}
		});
	}

	/**
	 * Does nothing when the popup was never created or is already closed.
	 */
	final void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Puts the id and the kind, as a string, into the request map.
	 */
	private void addConnection(int userId,int targetKind) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("otherId", userId);
		map.put("userKind", "" + targetKind);
		postAddConnection(map);
	}

	private void postAddConnection(HashMap<String, Object> map) {
		// Success closes the popup; errors are ignored and leave it open.
		ApiClient.request("/a/t/conn/add.json", map,
				new FLTHttpApiJsonResponseHandler<ObjectBean>() {
					@Override
					public void handleResponse(ObjectBean response) {
						dismissPopup();
					}
				}, new ApiErrorListener() {

					@Override
					public void onErrorResponse(VolleyDataError error) {
					}
				});
	}
}
