/*
 * Runs the chat screen for one conversation held by the Easemob chat manager. Before anything
 * loads, it must learn the partner's chat id, either from a "userId" extra or by posting
 * "managerUserId" to the bind endpoint, whose listeners then call loadConversation.
 * loadConversation fills the message list and registers the new-message, read-ack and delivery-ack
 * receivers, and onDestroy unregisters them. Text, image, location and resume messages are first
 * added to the conversation, then a SendTextThread sends whatever outgoing messages are still in
 * CREATE status and refreshes the list on the UI thread. Unsent input is saved as a draft per chat
 * id on back and restored on open.
 */
package com.selvolia.mishu.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.keyboard.XhsEmoticonsKeyBoardBar;
import com.keyboard.view.EmoticonsEditText;
import com.keyboard.view.EmoticonsPageView;
import com.keyboard.view.EmoticonsToolBarView;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ActionBarUtils;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.adapter.AppGridAdapter;
import com.selvolia.mishu.adapter.ChatMessageAdapter;
import com.selvolia.mishu.db.DraftUtil;
import com.selvolia.mishu.db.UserInfoDao;
import com.selvolia.mishu.model.AppBean;
import com.selvolia.mishu.model.ReleaseImageItem;
import com.selvolia.mishu.model.UserSimpleInfo;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.result.BindChatResult;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ChatBuilderUtils;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.FilePaths;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.widget.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天页面
 *
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /** 待重发消息的位置 */
    static int pendingPosition;
    /**
     * The partner's chat account id, used as the recipient of every message sent here and as the
     * key for drafts; while it is empty, loadConversation does nothing.
     */
    String chatUserId;
    ListView listView;
    private EmoticonsEditText inputEditText;

    ChatMessageAdapter messageAdapter;

    private EMConversation conversation;
    private NewMessageReceiver newMessageReceiver;
    private InputMethodManager inputMethodManager;
    private ClipboardManager clipboardManager;
    private PowerManager.WakeLock wakeLock;
    private ProgressBar loadMoreProgress;

    /**
     * Set while an older page is loading, so that repeated idle scroll events at the top do not
     * start a second load.
     */
    private boolean loadingMore;
    /**
     * Relation to the partner from cached user info; sendTextWithCheck lets text through only when
     * it equals 2.
     */
    private int relation;
    /**
     * Static handle to the live chat screen, set in initData and cleared in onDestroy.
     */
    public static ChatActivity instance = null;

    /** Opens the chat with this user (their chat account is bound on the way in). */
    public static void startChat(android.app.Activity activity, int userId) {
        // Only the "managerUserId" extra is set, so initData takes the bind path rather than the
        // direct "userId" path.
        activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("managerUserId", userId));
    }
    /**
     * Server-side user id of the partner; a nonzero value selects the bind path in initData, and
     * loadConversation overwrites it from cached user info.
     */
    int managerUserId;
    private String chatUserName;
    LoadingDialog loadingDialog;
    private String companyIcon;
    private String companyPositionName;
    private String companyDq;
    private String companyPositionSalary;
    private String companyName;
    private int companyPositionJobId;
    /**
     * Read from the "chatType" extra with a default of 1; value 1 loads single-chat history, any
     * other value loads group history, and 2 also marks outgoing text as a group chat.
     */
    private int chatType;
    /**
     * Number of older messages asked for on each scroll-to-top load; a page shorter than this
     * means the start of the history has been reached.
     */
    private final int pageSize = 20;
    /**
     * Cleared once a history page comes back short or empty, which stops further scroll-to-top
     * loads.
     */
    private boolean hasMoreMessages = true;
    XhsEmoticonsKeyBoardBar keyboardBar;
    String draft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // The order matters: initData writes the saved draft into inputEditText, and that field
        // only exists once initKeyboardBar has taken it from the bar.
        initViews();
        initKeyboardBar();
        initData();
    }

    public void initKeyboardBar() {
        keyboardBar = (XhsEmoticonsKeyBoardBar) findViewById(R.id.kv_bar);
        keyboardBar.setBuilder(ChatBuilderUtils.createBuilder(this));

        // The text field belongs to the keyboard bar; every send path reads from it or clears it.
        inputEditText = keyboardBar.getEt_chat();

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewSend = layoutInflater.inflate(R.layout.view_toolbtn_right_simple, null);
        viewSend.setOnClickListener(new ToolbarClickListener(this));
        keyboardBar.a(viewSend, true);

        View viewApps = layoutInflater.inflate(R.layout.view_apps, null);
        keyboardBar.a(viewApps);
        GridView gvApps = (GridView) viewApps.findViewById(R.id.gv_apps);
        ArrayList<AppBean> appBeans = new ArrayList<>();
        String[] funcs = getResources().getStringArray(R.array.apps_func);
        String[] icons = getResources().getStringArray(R.array.apps_func_icon);
        // While the SHOW_MEDIA_APPS preference is false (its default), the picture and location
        // entries are skipped. Each bean keeps its array index as its id, so ids can have gaps:
        // with funcs [图片, 位置, 简历] only one bean is built, and its id is 2. The icons array is read
        // at the same index, so it must be at least as long as funcs.
        for (int i = 0; i < funcs.length; i++) {

            if (!PrefsUtil.getBoolean(PrefsUtil.SHOW_MEDIA_APPS, false)) {
                if (funcs[i].equals("图片")
                        || funcs[i].equals("位置")) {
                    continue;
                }
            }

            AppBean bean = new AppBean();
            bean.setId(i);
            bean.setIcon(icons[i]);
            bean.setFuncName(funcs[i]);
            appBeans.add(bean);
        }
        gvApps.setAdapter(new AppGridAdapter(this, appBeans));
        // The click listener dispatches on the function name, not on the position, so skipped
        // entries do not shift which action a tile triggers.
        gvApps.setOnItemClickListener(new AppGridItemClickListener(this));

        keyboardBar.getEmoticonsToolBarView().a(new EmoticonsToolBarListener(this));
        keyboardBar.getEmoticonsPageView().a(new EmoticonsPageListener(this));

        keyboardBar.setOnKeyBoardBarViewListener(new KeyBoardBarListener(this));
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.list);
        loadMoreProgress = (ProgressBar) findViewById(R.id.pb_load_more);
    }

    private void initData() {
        instance = this;
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is created here and released in onPause if it is held.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        chatType = getIntent().getIntExtra("chatType", 1);
        companyIcon = getIntent().getStringExtra("companyIcon");
        companyPositionName = getIntent().getStringExtra("companyPositionName");
        companyDq = getIntent().getStringExtra("companyDq");
        companyPositionSalary = getIntent().getStringExtra("companyPositionSalary");
        companyPositionJobId = getIntent().getIntExtra("companyPositionJobId", 0);
        companyName = getIntent().getStringExtra("companyName");
        managerUserId = getIntent().getIntExtra("managerUserId", 0);
        // A nonzero managerUserId means the chat id has to come from the bind request; otherwise
        // it arrives directly in the "userId" extra.
        if (managerUserId != 0) {
            // With a cached user, the chat id is known at once. Both bind listeners end by calling
            // loadConversation, so the conversation opens even when the refresh request fails.
            UserSimpleInfo user = ListViewUtils.findUser(managerUserId);
            if (user != null) {
                chatUserId = user.getEmId();
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("bindUserId", managerUserId);
                ApiClient.post("/a/t/im/bind-emchat.json", params, new BindEmchatListener(this),
                        new BindEmchatErrorListener(this));
            } else {
                // With no cached user there is no chat id yet, so a loading dialog covers the
                // screen until a bind listener dismisses it. On failure the conversation is never
                // loaded.
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("bindUserId", managerUserId);
                ApiClient.post("/a/t/im/bind-emchat.json", params, new BindEmchatLoadListener(this),
                        new BindEmchatLoadErrorListener(this));
            }
        } else {
            // Direct path: the id is given, so user info for it is requested and the conversation
            // loads straight away.
            chatUserId = getIntent().getStringExtra("userId");
            List<String> likeUserIds = new ArrayList<String>();
            likeUserIds.add(chatUserId);
            ListViewUtils.loadUsers(likeUserIds);
            loadConversation();
        }
        // On the uncached bind path, chatUserId is still unset at this point, because the bind
        // reply has not arrived yet.
        draft = DraftUtil.getDraft(this, chatUserId);
        if (!TextUtils.isEmpty(draft)) {
            inputEditText.setText(draft);
        }
    }

    /**
     * 加載最后消息會話
     */
    final void loadConversation() {
        try {
            // Without a chat id, nothing is set up: conversation and messageAdapter stay null and
            // no receivers are registered.
            if (TextUtils.isEmpty(chatUserId))
                return;
            // If getUserInfo yields null, the resulting exception is caught below and the rest of
            // the setup, receivers included, is skipped.
            chatUserName = ListViewUtils.getUserInfo(chatUserId).getName();
            relation = ListViewUtils.getUserInfo(chatUserId).getRelation();
            managerUserId = ListViewUtils.getUserInfo(chatUserId).getUserId();
            // The title is set here because the partner's name is only known at this point;
            // onResume applies it again.
            ActionBarUtils.setup(this, getSupportActionBar(), chatUserName != null ? chatUserName : "", true, false, R.layout.activity_actionbar_none);
            ((ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back)).setOnClickListener(this);
            conversation = EMChatManager.getInstance().getConversation(chatUserId);
            conversation.resetUnsetMsgCount();//设为已读

            messageAdapter = new ChatMessageAdapter(this, chatUserId, chatType, companyIcon, companyPositionName, companyDq, companyPositionSalary, companyPositionJobId, companyName);
            listView.setAdapter(messageAdapter);
            listView.setOnScrollListener(new LoadMoreScrollListener());
            // After reload, the list jumps to its last row, so the newest message is shown.
            messageAdapter.reload();
            int count = listView.getCount();
            if (count > 0)
                listView.setSelection(count - 1);

            listView.setOnTouchListener(new ListTouchListener(this));

            // All three receivers are registered with priority 5, so that the abortBroadcast calls
            // in them keep lower-priority receivers of these ordered broadcasts from handling the
            // same message.
            newMessageReceiver = new NewMessageReceiver();
            IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
            intentFilter.setPriority(5);
            registerReceiver(newMessageReceiver, intentFilter);

            IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
            ackMessageIntentFilter.setPriority(5);
            registerReceiver(ackReceiver, ackMessageIntentFilter);

            IntentFilter deliveryAckMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getDeliveryAckMessageBroadcastAction());
            deliveryAckMessageIntentFilter.setPriority(5);
            registerReceiver(deliveryAckReceiver, deliveryAckMessageIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送多图或拍照
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from the image picker. The resultCode decides whether a list of picked images or
        // a single camera photo comes back.
        switch (requestCode) {
            case 2002:
            case 2003:
                // RESULT_OK carries a serialized "list" of ReleaseImageItem. Each item becomes a
                // separate image message, and each one starts its own SendTextThread.
                if (resultCode == RESULT_OK) { //多图
                    if (data == null) {
                        return;
                    }
                    List list = ((List) (data.getSerializableExtra("list")));
                    if (list != null && !list.isEmpty()) {
                        Logger.debug("loadImg onActivityResult list :: " + list.toString());
                        for (Object obj : list) {
                            sendImage(((ReleaseImageItem) obj).getPath());
                        }
                    }
                } else if (resultCode == 2001) {//单张添加
                    LPApplication app = (LPApplication) getApplicationContext();
                    String cl_path = app.getCameraFileName();

                    String filePath = FilePaths.dir + cl_path;
                    File tempFile = new File(filePath);
                    if (!tempFile.isFile()) {
                        return;
                    }
                    ReleaseImageItem releaseImageItem = new ReleaseImageItem(-1, -1, "", filePath, false, true);
                    sendImage(releaseImageItem.getPath());
                }
                break;
            default:
                break;
        }

        // resultCode 7 from any request closes this screen with RESULT_OK; the picker branch above
        // has already run by then.
        if (resultCode == 7) {
            setResult(RESULT_OK);
            finish();
        } else {
            switch (requestCode) {
                // Request 3 is the long-press menu. Its "position" extra indexes the adapter's
                // messages.
                case 3: // 长按菜单
                    switch (resultCode) {
                        case 1:// 复制消息
                            EMMessage copyMsg = ((EMMessage) messageAdapter.getMessage(data.getIntExtra("position", -1)));
                            if (copyMsg.getType() == EMMessage.Type.IMAGE) {
                                ImageMessageBody body = (ImageMessageBody) copyMsg.getBody();
                                // An image is copied as the "EASEMOBIMG" prefix followed by its
                                // local path; any other message is copied as its text body.
                                clipboardManager.setText("EASEMOBIMG" + body.getLocalUrl());
                            } else {
                                clipboardManager.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
                            }
                            break;
                        case 2: // 删除消息
                            EMMessage deleteMsg = (EMMessage) messageAdapter.getMessage(data.getIntExtra("position", -1));
                            conversation.removeMessage(deleteMsg.getMsgId());
                            messageAdapter.refresh();
                            // Selects the row above the deleted position. For example, deleting at
                            // position 5 selects row 4.
                            listView.setSelection(data.getIntExtra("position", messageAdapter.getCount()) - 1);
                            break;
                        default:
                            break;
                    }
                default:
                    break;
            }
            // The branches below apply only to RESULT_OK results.
            if (resultCode == RESULT_OK) {
                if (requestCode == 2) { // 清空
                    EMChatManager.getInstance().clearConversation(chatUserId);
                    messageAdapter.refresh();
                } else if (requestCode == 19) {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendImageFromUri(uri);
                        }
                    }
                } else if (requestCode == 4) { // 地图
                    double latitude = data.getDoubleExtra("latitude", 0);
                    double longitude = data.getDoubleExtra("longitude", 0);
                    String locationAddress = data.getStringExtra("address");
                    //如果有周边位置就用它
                    double latitudeAround = data.getDoubleExtra("around_latitude", 0);
                    double longitudeAround = data.getDoubleExtra("around_longitude", 0);
                    String locationAddressPoiName = data.getStringExtra("around_addressPoiName");
                    String locationAddressPoiAddress = data.getStringExtra("around_addressPoiAddress");
                    if (!TextUtils.isEmpty(locationAddressPoiName)) {
                        sendLocation(latitudeAround, longitudeAround, "", locationAddressPoiAddress);
                    } else {
                        if (!TextUtils.isEmpty(locationAddress)) {
                            sendLocation(latitude, longitude, "", locationAddress);
                        } else {
                            ToastUtils.show("无法获取到位置");
                        }
                    }

                } else if (requestCode != 5 && requestCode != 6 && requestCode != 7 && requestCode != 8 && requestCode != 14 && requestCode != 10) {
                    if (requestCode != 11) {
                        if (conversation.getMsgCount() > 0) {
                            messageAdapter.refresh();
                            setResult(RESULT_OK);
                        } else if (requestCode == 21) {
                            messageAdapter.refresh();
                        }
                    }
                } else {
                    resendMessage();
                }
            }
        }
    }

    /**
     * 发送 图片信息
     */
    private void sendImageFromUri(Uri selectedImage) {
        // The image path is looked up through the DATA column. If the resolver returns no cursor,
        // the URI's own path is treated as a file path instead.
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        String st8 = getResources().getString(R.string.cant_find_pictures);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // The path is null when there is no row or no DATA column, and the literal text "null"
            // is rejected too.
            String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();

            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImage(picturePath);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, st8, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendImage(file.getAbsolutePath());
        }

    }

    /**
     * 发送图片
     *
     * @param filePath
     */
    private void sendImage(String filePath) {
        String to = chatUserId;
        // The message is only added to the conversation here. SendTextThread later sends any
        // outgoing message that is still in CREATE status.
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setReceipt(to);
        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        message.addBody(body);
        conversation.addMessage(message);
        // SendTextThread copies the conversation's messages when it is constructed, so the message
        // has to be added before the thread object is created.
        new Thread(new SendTextThread(this)).start();

        // Setting the adapter again and reloading redraws the whole list; setResult tells the
        // caller that the chat changed.
        listView.setAdapter(messageAdapter);
        messageAdapter.reload();
        setResult(RESULT_OK);
    }


    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.ib_menu_back:
                // An empty input saves an empty draft, which replaces any draft stored earlier for
                // this chat id.
                String dbDoc = inputEditText.getText().toString();
                if (!TextUtils.isEmpty(dbDoc)) {
                    DraftUtil.saveDraft(this, chatUserId, dbDoc);
                } else {
                    DraftUtil.saveDraft(this, chatUserId, "");
                }
                finish();
                ActivityUtils.exitActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * The relation is read again from cached user info on every send, so a change in friendship
     * applies at once. Only relation 2 lets a message through. sendTextMessage adds the message
     * before SendTextThread takes its copy, so the new message is included. With empty text
     * nothing is added, but the thread still sends any outgoing message left in CREATE status.
     */
    final void sendTextWithCheck(String msg) {
        try {
            if (TextUtils.isEmpty(chatUserId)) {
                ToastUtils.show("获取信息失败");
                return;
            } else {
                relation = ListViewUtils.getUserInfo(chatUserId).getRelation();
            }
            if (relation != 2) {
                ToastUtils.show("好友可发消息，请先添加好友");
            } else {
                sendTextMessage(msg);
                new Thread(new SendTextThread(this)).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发图按钮点击事件
     */
    public void openImagePicker() {
        Intent intent = new Intent(this, LocalReleaseImgActivity.class);
        intent.putExtra("count", 9);
        // The picked images come back to onActivityResult under request code 2002.
        openActivityForResult(intent, 2002);
    }

    /**
     * 发简历对话框
     */
    final void showSendResumeDialog() {
        // Confirming builds and sends a resume card through SendResumeConfirmListener. Unlike
        // text, this send is not checked against the relation.
        ToastUtils.showConfirm(this, "要将简历发送给" + chatUserName + "吗？", "取消", "发送",
                new SendResumeCancelListener(this),
                new SendResumeConfirmListener(this), true);
    }

    /**
     * 消息广播接收者
     */
    private class NewMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String from = intent
                    .getStringExtra("from");//发送消息人的环信id，如果id等于会话的id就给添加到信息列表，并从新加载列表。反之，不添加到信息列表
            String msgId = intent.getStringExtra("msgid");
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            // Each new message is first handed to handleOfflineMessage. Only messages from this
            // chat's partner refresh the list and stop the broadcast; messages from other partners
            // travel on to lower-priority receivers.
            TabHomeFragmentActivity.handleOfflineMessage(message, messageAdapter);
            if (from.equals(chatUserId)) {
                messageAdapter.refresh();
                listView.setSelection(listView.getCount() - 1);
                abortBroadcast();

            }
        }
    }

    /**
     * Both ack receivers are created with the activity, but they are registered only in
     * loadConversation.
     */
    private BroadcastReceiver ackReceiver = new AckReceiver(this);

    private BroadcastReceiver deliveryAckReceiver = new DeliveryAckReceiver(this);


    /**
     * 发送文本消息
     */
    private void sendTextMessage(String content) {
        // Empty content adds nothing and leaves the input as it is.
        if (content.length() > 0) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            // For chatType 2, chatUserId is used as the group's id.
            if (chatType == 2) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            TextMessageBody txtBody = new TextMessageBody(content);
            // 设置消息body
            message.addBody(txtBody);
            // 设置要发给谁,用户username或者群聊groupid
            message.setReceipt(chatUserId);
            // 把messgage加到conversation中
            conversation.addMessage(message);
            // 通知adapter有消息变动
            messageAdapter.refresh();
            listView.setSelection(listView.getCount() - 1);
            // The input is cleared only after the message has been queued in the conversation.
            inputEditText.setText("");

            setResult(RESULT_OK);
        }
    }

    /**
     * 重发消息
     */
    private void resendMessage() {
        // pendingPosition indexes the conversation's messages. Resetting the status to CREATE
        // makes the next SendTextThread run send the message again; this method does not start a
        // send itself.
        EMMessage msg = conversation.getMessage(pendingPosition);
        msg.status = EMMessage.Status.CREATE;
        messageAdapter.refresh();
        listView.setSelection(pendingPosition);
    }


    /**
     * 切换到键盘输入状态
     *
     * @param view
     */
    public void setModeKeyboard(View view) {
        // Hides the tapped view and moves focus to the text input.
        view.setVisibility(View.GONE);
        inputEditText.requestFocus();
    }


    /**
     * 清空消息
     */
    public void emptyHistory(View view) {
        new AlertDialog.Builder(this).setMessage("是否清空所有聊天记录").setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the partner's whole history; the adapter is then refreshed to
                        // show the empty list.
                        EMChatManager.getInstance().clearConversation(chatUserId);
                        messageAdapter.refresh();
                    }
                }).show();
    }

    /**
     * 滚动到最后一条消息
     */
    public void editClick(View view) {
        // Also called by KeyBoardBarListener whenever a keyboard or panel opens.
        listView.setSelection(listView.getCount() - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // The receivers are registered only after loadConversation succeeds, and unregistering a
        // receiver that was never registered throws IllegalArgumentException, which is swallowed
        // here.
        try {
            unregisterReceiver(newMessageReceiver);
            newMessageReceiver = null;
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(ackReceiver);
            ackReceiver = null;
            unregisterReceiver(deliveryAckReceiver);
            deliveryAckReceiver = null;
        } catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until a bind reply has supplied the name, chatUserName is null and the title shows
        // empty.
        ActionBarUtils.setup(this, getSupportActionBar(), chatUserName != null ? chatUserName : "", true, false, R.layout.activity_actionbar_none);
        ((ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back)).setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing a wake lock that is not held throws, hence the isHeld check.
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class LoadMoreScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    break;
                case SCROLL_STATE_IDLE:
                    // A page of older history loads only when the list rests at its first row, no
                    // load is running and more history may exist.
                    if (view.getFirstVisiblePosition() == 0 && !loadingMore && hasMoreMessages) {
                        // With no message in memory, there is no earliest message to load older
                        // history from.
                        if (conversation.getAllMessages().size() == 0) {
                            return;
                        }

                        loadingMore = true;
                        loadMoreProgress.setVisibility(View.VISIBLE);

                        //获取最早的消息
                        EMMessage messsage = conversation.getAllMessages().get(0);
                        //获取接下来的20条消息
                        List<EMMessage> messsages;
                        try {
                            // chatType 1 reads single-chat history; any other value reads group
                            // history. Both read pageSize messages older than the earliest message
                            // in memory.
                            if (chatType == 1) {
                                messsages = conversation.loadMoreMsgFromDB(messsage.getMsgId(),
                                        pageSize);
                            } else {
                                messsages = conversation.loadMoreGroupMsgFromDB(messsage.getMsgId(), pageSize);
                            }
                        } catch (Exception e) {
                            loadMoreProgress.setVisibility(View.GONE);
                            return;
                        }

                        try {
                            //延迟
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }

                        // For example, 20 returned messages give setPrependedCount(19) and keep
                        // hasMoreMessages true; 7 give setPrependedCount(6) and clear it; 0 clear
                        // it without touching the adapter.
                        if (messsages.size() != 0) {
                            if (messsages.size() > 0) {
                                //为adapter设置加载了几条消息，然后刷新即可
                                messageAdapter.setPrependedCount(messsages.size() - 1);
                            }
                            if (messsages.size() != pageSize) {
                                hasMoreMessages = false;
                            }
                        } else {
                            hasMoreMessages = false;
                        }

                        loadMoreProgress.setVisibility(View.GONE);
                        loadingMore = false;
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    keyboardBar.c();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent for the same partner keeps this screen. Any other partner, or a missing
        // "userId", finishes this screen and starts a new one with the intent.
        String username = intent.getStringExtra("userId");
        if (chatUserId != null && username != null && chatUserId.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key saves the draft the same way as the action-bar back button, then
        // finishes the screen; the key event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String dbDoc = inputEditText.getText().toString();
            if (!TextUtils.isEmpty(dbDoc)) {
                DraftUtil.saveDraft(this, chatUserId, dbDoc);
            } else {
                DraftUtil.saveDraft(this, chatUserId, "");
            }
            finish();
            ActivityUtils.exitActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * 发送位置信息
     *
     * @param latitude
     * @param longitude
     * @param imagePath
     * @param locationAddress
     */
    private void sendLocation(double latitude, double longitude, String imagePath, String locationAddress) {
        // Like sendImage, this only adds the message to the conversation; SendTextThread does the
        // sending.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
        message.addBody(locBody);
        message.setReceipt(chatUserId);
        conversation.addMessage(message);
        new Thread(new SendTextThread(this)).start();

        listView.setAdapter(messageAdapter);
        messageAdapter.reload();
        setResult(RESULT_OK);
    }

    @Override
    public String getTraceCode() {
        return "P000000056";
    }

    /** The send button at the right of the input bar: sends what was typed. */
    static class ToolbarClickListener implements View.OnClickListener {
        private final ChatActivity activity;

        ToolbarClickListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The text is read when the button is tapped; sendTextWithCheck clears the input once
            // the message is queued.
            activity.sendTextWithCheck(activity.inputEditText.getText().toString());
        }
    }

    /** An extra of the input bar, by its name: pictures, location or the resume. */
    static class AppGridItemClickListener implements AdapterView.OnItemClickListener {
        private final ChatActivity activity;

        AppGridItemClickListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The names compared here match the entries of R.array.apps_func, so an entry hidden
            // by the preference can never be tapped.
            String func = ((AppBean) parent.getItemAtPosition(position)).getFuncName();
            if ("图片".equals(func)) {
                activity.openImagePicker();
            } else if ("位置".equals(func)) {
                activity.openActivityForResult(new Intent(activity, LocationPoiActivity.class), 4);
            } else if ("简历".equals(func)) {
                activity.showSendResumeDialog();
            }
        }
    }

    /** The emoticon set tabs: there is one set, nothing to switch. */
    static class EmoticonsToolBarListener implements EmoticonsToolBarView.a_2 {
        EmoticonsToolBarListener(ChatActivity activity) {
        }

        @Override
        public void a_(int position) {
        }
    }

    /** A tapped emoticon: the page view has typed it into the input already. */
    static class EmoticonsPageListener implements EmoticonsPageView.a_2 {
        EmoticonsPageListener(ChatActivity activity) {
        }

        @Override
        public void a(com.keyboard.bean.EmoticonBean emoticon) {
        }
    }

    /** The input bar: send sends the text; an opened panel keeps the newest message in view. */
    static class KeyBoardBarListener implements XhsEmoticonsKeyBoardBar.a_2 {
        private final ChatActivity activity;

        KeyBoardBarListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void a(int state, int height) {
            // Any state other than KEYBOARD_STATE_NONE scrolls to the newest message, so it stays
            // visible above the open keyboard or panel.
            if (state != XhsEmoticonsKeyBoardBar.KEYBOARD_STATE_NONE) {
                activity.editClick(activity.listView);
            }
        }

        @Override
        public void a(String text) {
            activity.sendTextWithCheck(text);
        }

        @Override
        public void a() {
        }
    }

    /** Touching the messages closes the soft keyboard and the input bar's panel. */
    static class ListTouchListener implements View.OnTouchListener {
        private final ChatActivity activity;

        ListTouchListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            activity.keyboardBar.c();
            activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Returning false leaves the touch unconsumed, so the list still scrolls.
            return false;
        }
    }

    /**
     * The chat partner of a cached user: the fresh account (chat id, name, relation) is kept and
     * the conversation opens.
     */
    static class BindEmchatListener implements Response.Listener<BindChatResult> {
        final ChatActivity activity;

        BindEmchatListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(BindChatResult response) {
            // Fresh data is stored only when checkResult passes and data is present. Either way
            // loadConversation runs next; on the uncached path chatUserId is then still unset, and
            // loadConversation returns without doing anything.
            if (DensityUtil.checkResult(activity, response) && response.data != null) {
                UserSimpleInfo user = ListViewUtils.findUser(activity.managerUserId);
                if (user == null) {
                    // On the uncached path there is no user yet, so a new record is filled from
                    // the reply.
                    user = new UserSimpleInfo();
                }
                user.userId = activity.managerUserId;
                user.emId = response.data.emId;
                user.name = response.data.name;
                user.icon = response.data.icon;
                user.relation = response.data.relation;
                user.identityKind = response.data.identityKind;
                user.bvEcompId = (int) response.data.bvEcompId;
                user.ecompId = response.data.ecompId;
                user.ecompName = response.data.ecompName;
                user.chatCode = response.data.chatCode;
                user.ccMsg = response.data.ccMsg;
                user.userKind = response.data.userKind;
                // The record is saved before loadConversation runs, and loadConversation reads
                // name, relation and user id back through ListViewUtils.getUserInfo.
                UserInfoDao.getInstance().save(user);
                activity.chatUserId = user.emId;
            }
            activity.loadConversation();
        }
    }

    /** Without the fresh account the cached one opens the conversation. */
    static class BindEmchatErrorListener implements Response.ErrorListener {
        private final ChatActivity activity;

        BindEmchatErrorListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            activity.loadConversation();
        }
    }

    /** The chat partner not cached yet: the loading dialog closes, then as for a cached one. */
    static class BindEmchatLoadListener extends BindEmchatListener {
        BindEmchatLoadListener(ChatActivity activity) {
            super(activity);
        }

        @Override
        public void onResponse(BindChatResult response) {
            // The dialog is dismissed first, then the cached-user handling runs unchanged.
            activity.loadingDialog.dismiss();
            super.onResponse(response);
        }
    }

    /** The chat partner could not be had: the dialog closes and the user is told. */
    static class BindEmchatLoadErrorListener implements Response.ErrorListener {
        private final ChatActivity activity;

        BindEmchatLoadErrorListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // loadConversation is not called, so the screen stays empty and chatUserId stays
            // unset.
            activity.loadingDialog.dismiss();
            ToastUtils.show("获取信息失败");
        }
    }

    /** Sends the messages the user added to the conversation, then redraws them as sent. */
    static class SendTextThread implements Runnable {
        private final ChatActivity activity;

        private final List<EMMessage> messages;

        SendTextThread(ChatActivity activity) {
            this.activity = activity;
            // Copying the list at construction time freezes which messages this run considers, and
            // the copy is iterated instead of the live list that the UI thread keeps adding to.
            this.messages = new ArrayList<EMMessage>(activity.conversation.getAllMessages());
        }

        @Override
        public void run() {
            // Locking on the class makes runs started close together send one after another.
            synchronized (SendTextThread.class) {
                for (EMMessage message : messages) {
                    // Received messages are skipped, and so is any message whose status has left
                    // CREATE.
                    if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.CREATE) {
                        EMChatManager.getInstance().sendMessage(message);
                    }
                }
            }
            // The adapter is refreshed on the UI thread once the sending loop has finished.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.messageAdapter.refresh();
                }
            });
        }
    }

    /** Sends the user's resume: a candidate card (extType 3) naming the user. */
    static class SendResumeConfirmListener implements View.OnClickListener {
        private final ChatActivity activity;

        SendResumeConfirmListener(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            // The text body "[简历]" carries no data; the card itself is extType 3 with a JSON
            // extBody. For example, user id 42 gives {"fromUserId":42}.
            message.addBody(new TextMessageBody("[简历]"));
            message.setAttribute("extType", 3);
            message.setAttribute("extBody", "{\"fromUserId\":" + ActionBarHelper.getUserId() + "}");
            message.setReceipt(activity.chatUserId);
            // The message is added before SendTextThread takes its copy, so the card is part of
            // that run.
            activity.conversation.addMessage(message);
            new Thread(new SendTextThread(activity)).start();
            activity.messageAdapter.refresh();
            activity.listView.setSelection(activity.listView.getCount() - 1);
        }
    }

    /** Not sending the resume: the dialog just closes. */
    static class SendResumeCancelListener implements View.OnClickListener {
        SendResumeCancelListener(ChatActivity activity) {
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** A read receipt: the message shows as read. */
    static class AckReceiver extends BroadcastReceiver {
        private final ChatActivity activity;

        AckReceiver(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // An unknown msgid leaves every message unchanged.
            EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
            if (message != null) {
                message.isAcked = true;
                activity.messageAdapter.refresh();
            }
            // The broadcast is stopped whether or not the message belonged to this chat.
            abortBroadcast();
        }
    }

    /** A delivery receipt: the message shows as delivered. */
    static class DeliveryAckReceiver extends BroadcastReceiver {
        private final ChatActivity activity;

        DeliveryAckReceiver(ChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
            if (message != null) {
                message.isDelivered = true;
                activity.messageAdapter.refresh();
            }
            abortBroadcast();
        }
    }
}
