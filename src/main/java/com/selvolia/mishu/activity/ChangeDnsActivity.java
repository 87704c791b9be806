/*
 * Lets the user pick a DNS server for the connected Wi-Fi network from a fixed map of named
 * entries, then writes that choice into the network's saved configuration as static IP settings.
 * initViews builds one checkable row per map entry. updateSelection then checks the row whose tag
 * matches the current DHCP DNS1, or the last row when none matches. onClick clears every row,
 * checks the tapped one and calls applyDns. applyDns keeps the current IP and gateway, sets the
 * new DNS and reassociates. The wifiManager, wifiInfo and wifiConfig fields carry state between
 * these steps, and a receiver registered in onCreate refreshes the info text when the same SSID
 * reconnects.
 */
package com.selvolia.mishu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrero.swift.util.NetworkUtils;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.NetworkConfigUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class ChangeDnsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Insertion order sets the order of the rows on screen and makes the "线上环境" entry the last
	 * row, which is the one updateSelection checks when no address matches.
	 */
	public static final LinkedHashMap<String, String> dnsServers = new LinkedHashMap<String, String>();
	static {
		dnsServers.put("qa1", "10.10.100.121");
		dnsServers.put("qa2", "10.10.100.122");
		dnsServers.put("qa3", "10.10.100.123");
		dnsServers.put("qa4", "10.10.100.124");
		dnsServers.put("qa5", "10.10.100.125");
		dnsServers.put("qa6", "10.10.100.126");
		dnsServers.put("qa7", "10.10.100.127");
		dnsServers.put("qa8", "10.10.100.128");
		dnsServers.put("dev1", "10.10.100.129");
		// Read once, when the class is first loaded, from the device's DHCP IP at that moment; it
		// is only displayed, because this row's tag is its key.
		dnsServers.put("线上环境", getCurrentIp());
	}

	private TextView infoView;
	private LinearLayout container;

	private WifiManager wifiManager;
	private WifiInfo wifiInfo;
	/**
	 * Set to the first saved configuration whose SSID equals the connected one; if none matches it
	 * stays null or keeps its earlier value, and applyDns writes into it.
	 */
	private WifiConfiguration wifiConfig;
	/**
	 * Rows in map order, built by initViews; updateSelection and onClick walk this list rather
	 * than the container's children.
	 */
	private List<CheckedTextView> checkedItems = new ArrayList<CheckedTextView>();
	private NetworkChangeReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_changedns_layout);
		super.onCreate(savedInstanceState);

		initViews();
		// Must follow initViews, because it looks through checkedItems for the row to check.
		updateSelection();

		receiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initViews() {
		// 设置标题
		ActionBarHelper.setActionBar(this,
				getSupportActionBar(),
				"WIFI修改", true, false,
				R.layout.activity_actionbar_none);

		container = (LinearLayout) findViewById(R.id.container);

		Set<Entry<String, String>> entries = dnsServers.entrySet();

		Iterator<Entry<String, String>> it = entries.iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();

			String key = entry.getKey();
			String value = entry.getValue();

			CheckedTextView item = (CheckedTextView) View.inflate(this, R.layout.activity_changedns_layout_item, null);
			// The "线上环境" row is tagged with its key instead of an address, so onClick can
			// recognise and refuse it, and updateSelection never matches it against a DNS address.
			if ("线上环境".equals(key)){
				item.setTag(key);
			}else{
				item.setTag(value);
			}
			// For example, the key "qa1" is shown as "QA1 : " followed by its address.
			item.setText(key.toUpperCase() + " : " +value);
			item.setOnClickListener(this);
			checkedItems.add(item);
			container.addView(item);
		}

		infoView = (TextView) findViewById(R.id.info);
		// Only warns the user; the rows are still built, and the info view is filled in later.
		if (!isNetworkAvailable()) {
			ToastUtil.show("请先连接网络");
		}



	}



	private void updateSelection() {
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		List<WifiConfiguration> configuredNetworks = wifiManager
				.getConfiguredNetworks();
		if (configuredNetworks == null) {
			configuredNetworks = new ArrayList<WifiConfiguration>();
		}
		Iterator<WifiConfiguration> iterator = configuredNetworks.iterator();
		while (iterator.hasNext()) {
			WifiConfiguration next = iterator.next();
			// SSIDs are compared as the strings stand, and the first configured network with an
			// equal SSID is kept.
			if (wifiInfo.getSSID().equals(next.SSID)) {
				this.wifiConfig = next;
				break;
			}
		}

		// Converts DhcpInfo's int form to dotted text so it can be compared with the row tags.
		String dns1 = ipToString(dhcpInfo.dns1);

		int size = checkedItems.size();
		// Checks the first row whose tag equals DNS1 and stops there. If no row matches, reaching
		// the last index checks the last row instead. For example, if DNS1 equals the third row's
		// tag, row three is checked; if it equals none, only the last row is checked.
		for (int i = 0; i < size; i++) {
			CheckedTextView item =  checkedItems.get(i);
			String str = (String)item.getTag();
			if (str.equals(dns1)) {
				item.setChecked(true);
				break;
			} else if (i == size - 1) {
				// 高亮最后一个对象
				item.setChecked(true);
			}
		}

		showNetworkInfo();
	}

	@Override
	public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
		if (v instanceof CheckedTextView){
			CheckedTextView cv= (CheckedTextView) v;
			String ip = (String)cv.getTag();

			// Only the last row carries its key as a tag, so tapping it shows a "not supported"
			// toast and leaves the selection as it was.
			if ("线上环境".equals(ip)){
				Toast.makeText(this,"暂不支持",Toast.LENGTH_LONG).show();
				return;
			}

			// Tapping the row that is already checked does nothing, so the same DNS is not applied
			// twice.
			if (cv.isChecked()) {
				return;
			}

			try {
				int size = checkedItems.size();
				// Every row is cleared first, so that after the toggle only the tapped row is
				// checked.
				for (int i = 0; i < size; i++) {
					CheckedTextView item = checkedItems.get(i);
					// 先取消高亮
					item.setChecked(false);
				}

				// cv was unchecked, or the method would have returned above, so toggle checks it
				// and applyDns runs.
				cv.toggle();
				if (cv.isChecked()) {
					applyDns(ip);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 显示当前 wifi 的网络信息
	 */
	private void showNetworkInfo() {
		// Repeats updateSelection's lookup so that a reconnect broadcast refreshes wifiInfo and
		// wifiConfig as well as the text.
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		List<WifiConfiguration> configuredNetworks = wifiManager
				.getConfiguredNetworks();
		if (configuredNetworks == null) {
			configuredNetworks = new ArrayList<WifiConfiguration>();
		}
		Iterator<WifiConfiguration> iterator = configuredNetworks.iterator();
		while (iterator.hasNext()) {
			WifiConfiguration next = iterator.next();
			if (wifiInfo.getSSID().equals(next.SSID)) {
				this.wifiConfig = next;
				break;
			}
		}

		StringBuilder sb = new StringBuilder();
		sb.append("SSID:  ").append(wifiInfo.getSSID()).append("\n");
		sb.append("IP:  ").append(ipToString(dhcpInfo.ipAddress)).append("\n");

		sb.append("DNS1:  ").append(ipToString(dhcpInfo.dns1)).append("\n");
		sb.append("DNS2:  ").append(ipToString(dhcpInfo.dns2)).append("\n");

		infoView.setText(sb.toString());
	}

	private boolean isNetworkAvailable() {
		return NetworkUtils.isConnected(LPApplication.getInstance());
	}

	private static String ipToString(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	/**
	 * Switches wifiConfig to static assignment with the current IP, prefix length and gateway, and
	 * dns as its DNS server. It relies on updateSelection having already set wifiManager and
	 * wifiConfig.
	 */
	public void applyDns(String dns) throws Exception {
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		// A dotted literal is parsed by getByName without a name lookup.
		InetAddress ipAddr = InetAddress.getByName(ipToString(dhcpInfo.ipAddress));

		NetworkConfigUtil.setIpAssignment("STATIC", wifiConfig);
		NetworkConfigUtil.setIpAddress(ipAddr, NetworkConfigUtil.getPrefixLength(wifiConfig), wifiConfig);
		NetworkConfigUtil.setGateway(InetAddress.getByName(ipToString(dhcpInfo.gateway)), wifiConfig);
		NetworkConfigUtil.setDns(InetAddress.getByName(dns), wifiConfig);

		int netid = wifiManager.updateNetwork(wifiConfig);
		// Reassociates only for a valid network id, so the new settings are picked up. A failed
		// update returns -1 and leaves the connection as it is.
		if (netid != -1) {
			wifiManager.reassociate();
		}
	}

	private class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only network-state broadcasts are handled; the Wi-Fi state and connectivity actions
			// registered in onCreate arrive here too but are ignored.
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo info = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				WifiInfo wifiInfo = (WifiInfo) intent
						.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
				if (info.getState().equals(NetworkInfo.State.CONNECTED)
						&& wifiInfo != null) {
					// Refreshes only when the network that reconnected has the same SSID as the
					// one read earlier into the wifiInfo field.
					if (ChangeDnsActivity.this.wifiInfo.getSSID().equals(
							wifiInfo.getSSID())) {
						showNetworkInfo();
					}
				}
			}
		}
	}


	/**
	 * 获取当前线上环境的IP地址
	 */
	private static String getCurrentIp() {
		// Static and run during class initialisation, so it uses the application context instead
		// of an activity.
		WifiManager wifiManager = (WifiManager)LPApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		return ipToString(wifiManager.getDhcpInfo().ipAddress);
	}

}
