/*
 * Reads network facts for the analytics device description: SIM operator code and name, connection
 * type, and a local IPv4 address. Each method has a fixed fallback and never returns null.
 */
package com.jalrirex.protollib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class NetWorkUtil {
	/** SIM operator code (MCC+MNC), "" when there is none. */
	public static String getProviderId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The null checks give "" both for a missing TelephonyManager and for a null reply.
		return tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
	}

	/** SIM operator name, "" when there is none. */
	public static String getProvider(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null || tm.getSimOperatorName() == null ? "" : tm.getSimOperatorName();
	}

	/** "wifi", "mobile" (any other connected type) or "none". */
	public static String getCurrentNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/** The first non-loopback IPv4 address of the network interfaces, or "127.0.0.1". */
	public static String getlocalip(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// Interfaces are walked in the order the system lists them. With Wi-Fi and cellular
			// both up, the address returned depends on that order; IPv6 and loopback addresses are
			// skipped.
			for (NetworkInterface ni : interfaces == null ? Collections.<NetworkInterface>emptyList() : Collections.list(interfaces)) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			LogUtils.e("getlocalip: " + e);
		}
		// This is also the result when listing throws SocketException or when no interface has a
		// non-loopback IPv4 address.
		return "127.0.0.1";
	}
}
