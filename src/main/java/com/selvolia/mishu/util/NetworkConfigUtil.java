package com.selvolia.mishu.util;

import android.net.wifi.WifiConfiguration;

import java.lang.reflect.Constructor;
import java.net.InetAddress;

/**
 * The static IP setup of a saved Wi-Fi network (its IpConfiguration: the assignment and the
 * StaticIpConfiguration's address, gateway and DNS). The platform keeps these members hidden, so
 * they are reached by reflection; the change takes effect once the configuration is given back to
 * WifiManager.updateNetwork.
 */
public class NetworkConfigUtil {

	/** The prefix length taken when the network has no static address yet. */
	private static final int DEFAULT_PREFIX_LENGTH = 24;

	/** "STATIC" or "DHCP". */
	public static void setIpAssignment(String assignment, WifiConfiguration config) throws Exception {
		Class<?> type = Class.forName("android.net.IpConfiguration$IpAssignment");
		Object value = type.getMethod("valueOf", String.class).invoke(null, assignment);
		WifiConfiguration.class.getMethod("setIpAssignment", type).invoke(config, value);
	}

	public static void setIpAddress(InetAddress address, int prefixLength, WifiConfiguration config) throws Exception {
		Object staticConfig = staticConfig(config);
		Class<?> linkAddress = Class.forName("android.net.LinkAddress");
		Constructor<?> make = linkAddress.getConstructor(InetAddress.class, int.class);
		staticConfig.getClass().getField("ipAddress").set(staticConfig, make.newInstance(address, prefixLength));
		setStaticConfig(config, staticConfig);
	}

	/** The prefix length of the network's static address, or 24 without one. */
	public static int getPrefixLength(WifiConfiguration config) throws Exception {
		Object address = staticConfig(config).getClass().getField("ipAddress").get(staticConfig(config));
		return address == null ? DEFAULT_PREFIX_LENGTH : (Integer) address.getClass().getMethod("getPrefixLength").invoke(address);
	}

	public static void setGateway(InetAddress gateway, WifiConfiguration config) throws Exception {
		Object staticConfig = staticConfig(config);
		staticConfig.getClass().getField("gateway").set(staticConfig, gateway);
		setStaticConfig(config, staticConfig);
	}

	/** The DNS server becomes the network's only one. */
	@SuppressWarnings("unchecked")
	public static void setDns(InetAddress dns, WifiConfiguration config) throws Exception {
		Object staticConfig = staticConfig(config);
		java.util.List<InetAddress> servers = (java.util.List<InetAddress>) staticConfig.getClass().getField("dnsServers").get(staticConfig);
		servers.clear();
		servers.add(dns);
		setStaticConfig(config, staticConfig);
	}

	/** The network's static configuration, a new empty one when it has none. */
	private static Object staticConfig(WifiConfiguration config) throws Exception {
		Object staticConfig = WifiConfiguration.class.getMethod("getStaticIpConfiguration").invoke(config);
		return staticConfig != null ? staticConfig : Class.forName("android.net.StaticIpConfiguration").newInstance();
	}

	private static void setStaticConfig(WifiConfiguration config, Object staticConfig) throws Exception {
		WifiConfiguration.class.getMethod("setStaticIpConfiguration", staticConfig.getClass()).invoke(config, staticConfig);
	}
}
