/*
 * Shows the phone's contacts, each marked with its connection state from the server. onCreate
 * picks one of three paths from an intent flag and a stored preference. The flag stores "YES" and
 * starts uploadContacts. A stored "NO" shows a dialog that either closes the screen or stores
 * "YES" and starts uploadContacts. A stored "YES" calls loadContacts directly, and any other
 * stored value loads nothing. loadContacts fills txlUsers from the phone, asks the server for its
 * contact list, and copies userId and conn onto local contacts whose mobile matches. It then
 * messages the Handler, which gives txlUsers to the adapter or shows the empty view.
 */
package com.selvolia.mishu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calrero.swift.pulltorefresh.library.PullToRefreshBase;
import com.calrero.swift.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.TxlFriendAdapter;
import com.selvolia.mishu.model.AddressBookDto;
import com.selvolia.mishu.model.TxlUser;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.CipherUtils;
import com.selvolia.mishu.util.JsonUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LoadingDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通信录人脉
 */
public class FindTxlFriendActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView listView;

    TxlFriendAdapter adapter;

    Gson helper;
    protected Dialog uploadDialog;

    /**
     * Filled only by uploadContacts with the decrypted mobile of each phone contact; it is cleared
     * before each fill, and contacts whose decryption throws are skipped.
     */
    private List<String> stringList =new ArrayList();

    long startTime = System.currentTimeMillis();
    /**
     * Rows handed to the adapter. loadContacts appends to this list with addAll rather than
     * replacing it, so each call adds the phone's contacts again.
     */
    List<TxlUser> txlUsers = new ArrayList<TxlUser>();
    TextView emptyView;
    LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ViewUtils.setupRootView(findViewById(R.id.list_rlview),FindTxlFriendActivity.this);
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "添加手机联系人", true, false,
                R.layout.activity_actionbar_none);
        listView = (PullToRefreshListView) this.findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setText("暂无手机联系人");
        adapter = new TxlFriendAdapter(this);
        adapter.setShowConnection(true);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        helper = new Gson();
        loadingDialog = new LoadingDialog(this);
        startTime = System.currentTimeMillis();
        // Passing the flag counts as consent: the preference is stored as "YES" before any
        // contacts are read.
        boolean isUpLoadContent = getIntent().getBooleanExtra("isUpLoadContent",false);
        if(isUpLoadContent){
            PrefsUtil.putString(PrefsUtil.UPLOAD_CONTACT_KEY,"YES");
            uploadContacts();
        }else{
            // An empty or missing preference matches neither this branch nor the "YES" one, so
            // nothing is loaded and the empty view keeps its layout state.
            if("NO".equals(PrefsUtil.getString(PrefsUtil.UPLOAD_CONTACT_KEY,""))){
                View upView =
                        LayoutInflater.from(mContext).inflate(R.layout.upload_content_dialog, null);
                upView.findViewById(R.id.jujue).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadDialog.dismiss();
                        finish();
                    }
                });
                upView.findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PrefsUtil.putString(PrefsUtil.UPLOAD_CONTACT_KEY,"YES");
                        uploadDialog.dismiss();
                        uploadContacts();
                    }
                });
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                // The dialog cannot be cancelled, so it only closes through the refuse button
                // (which also finishes the activity) or the upload button.
                dialogBuilder.setView(upView).setCancelable(false);
                uploadDialog = dialogBuilder.create();
                uploadDialog.show();
            }else if("YES".equals(PrefsUtil.getString(PrefsUtil.UPLOAD_CONTACT_KEY,""))){
                loadingDialog.dismiss();
                loadContacts();
            }
        }
    }

    /**
     * Reads and decrypts the contacts on a new thread, then switches to the UI thread for
     * loadContacts, which reads the contacts a second time for display. The order matters because
     * loadContacts touches views and the adapter, which must happen on the main thread.
     */
    final void uploadContacts(){
        new  Thread(new Runnable() {
            @Override
            public void run() {
                // This local list shadows the txlUsers field; the field is filled only later by
                // loadContacts.
                List<TxlUser> txlUsers = ViewUtils.readPhoneContacts(FindTxlFriendActivity.this);
                stringList.clear();
                for(TxlUser txlUser:txlUsers){
                    try {
                        String mobile = CipherUtils.getInstance().decrypt(txlUser.mobile);
                        stringList.add(mobile) ;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
                // loadContacts changes view visibility, so it has to run on the main thread rather
                // than on this worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        loadContacts();
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and runs the exit transition, then the key still goes on to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityUtils.back(FindTxlFriendActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Runs on the main thread, since it sets the empty view's visibility and reads contacts
     * synchronously before sending the request. Success with a non-empty server list sends message
     * 1, and an empty list or a network error sends message 2.
     */
    final void loadContacts() {
        txlUsers.addAll(ViewUtils.readPhoneContacts(this));
        // The query sends no parameters; the server decides whose contacts to return.
        HashMap<String, Object> params = new HashMap<String, Object>();
        emptyView.setVisibility(View.GONE);
        ApiClient.request("/a/t/sns/query-my-contact.json", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                long start = System.currentTimeMillis();
                // The "resp" member is read as a string and parsed as a list; a missing member
                // gives optString's empty string and reaches the else branch if the parse yields
                // null or nothing.
                final List<AddressBookDto> mAddressBookDtos =
                        JsonUtils.parseList(response.optString("resp"), AddressBookDto.class);

                if (mAddressBookDtos != null && !mAddressBookDtos.isEmpty()) {
                    Logger.debug("FindTxlFriendAct contactsList.size() :: " + mAddressBookDtos.size());
                    final HashMap<String, AddressBookDto> map =
                            buildMobileMap(mAddressBookDtos);
                    Logger.debug("FindTxlFriendAct contactsList time :: "
                            + (System.currentTimeMillis() - start));

                    // copy the connection state of matching server contacts onto the local ones
                    for (TxlUser txlUser : txlUsers) {
                        // The map keys are decrypted server mobiles, while the lookup uses the
                        // local mobile exactly as read. A local contact is updated only when these
                        // two strings are equal, and unmatched contacts keep their existing userId
                        // and conn.
                        AddressBookDto dto = map.get(txlUser.mobile);
                        if (dto != null) {
                            txlUser.userId = dto.userId;
                            txlUser.conn = dto.conn;
                        }
                    }

                    handler.sendEmptyMessage(1);

                } else {
                    Logger.debug("FindTxlFriendAct contactsList.size() isEmpty");
                    handler.sendEmptyMessage(2);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Built when the activity is constructed on the main thread, so both messages are handled
     * there. Message 1 gives the adapter the enriched txlUsers, and message 2 shows the empty view
     * that loadContacts hid.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case 1:adapter.setContacts(txlUsers);break;
                case 2: emptyView.setVisibility(View.VISIBLE);break;
            }

        };
    };

    /**
     * Keys are CipherUtils.getInstance().decrypt(dto.mobile). A later DTO with the same key
     * replaces an earlier one, and entries whose key throws are left out. A null or empty list
     * gives an empty map.
     */
    final HashMap<String, AddressBookDto> buildMobileMap(
            List<AddressBookDto> contactsList) {
        HashMap<String, AddressBookDto> map = new HashMap<String, AddressBookDto>();
        if (contactsList != null && !contactsList.isEmpty()) {
            for (AddressBookDto dto : contactsList) {
                try {
                    map.put(CipherUtils.getInstance().decrypt(dto.mobile), dto);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.debug("FindTxlFriendAct map :: " + map.toString());
        }
        return map;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 carries the changed user's id and relation in the extras. The adapter
        // updates the matching row, so the list reflects a connection made on the opened screen
        // without reloading.
        if (20 == resultCode) {
            int cuserId = data.getExtras().getInt("userId");
            int cuserRelation = data.getExtras().getInt("relation");
            if (adapter != null) {
                adapter.updateConnection(cuserId, cuserRelation);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getTraceCode() {
        return "P000000055";
    }

}
