/*
 * Derives and caches a label for the current network. syncNetworkType builds it from the active
 * connection: "wifi_" plus the local IPv4 address, "mobile_" plus an operator label, or empty when
 * nothing is connected. It also flags slow mobile subtypes. The label and the flag are volatile
 * statics shared across threads and read through getNetworkType and needsSync.
 */
package net.calnovan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import dns.log.HttpDnsLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Random;

public class NetworkUtil {

	private static final String TAG = "g";
	private static final Random random = new Random();

	private static volatile String networkType = "";

	private static volatile boolean slowMobile = false;

	@SuppressLint("MissingPermission")
	public static String getLocalIp(Context context) throws Exception {
		if (context == null) {
			return "";
		}

		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				try {
					for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
						NetworkInterface nif = en.nextElement();
						for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements(); ) {
							InetAddress ip = inet.nextElement();
							if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
								return ip.getHostAddress();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();
				return intToIp(ipAddress);
			}
		}
		return "";
	}

	public static String getNetworkType() {
		return networkType;
	}

	/**
	 * 得到运营商名称
	 */
	public static String getSimOperatorName(Context context) {
		if (context == null) {
			return null;
		}
		String simOperatorName = "";
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			String simOperator = telephonyManager.getSimOperator();
			if (simOperator == null) {
				return simOperatorName;
			}
			if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
				simOperatorName = "mobile";
			} else if (simOperator.equals("46001")) {
				simOperatorName = "unicom";
			} else if (simOperator.equals("46003")) {
				simOperatorName = "telecom";
			} else {
				simOperatorName = simOperator;
			}
		}
		return simOperatorName;
	}

	public static String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	public static boolean needsSync() {
		// True when the last sync found no connected network (empty label) or a slow mobile
		// subtype, and also before any sync, since the label starts as "".
		return slowMobile || TextUtils.equals(networkType, "");
	}

	@SuppressLint("MissingPermission")
	public static void syncNetworkType(Context context) {

		HttpDnsLog.info("[" + TAG + "] syncNetworkType");

		try {
			// This local shadows the field, which is written only at the end.
			String networkType = "";
			// Meanwhile the field holds a random number string. Readers during the sync, or after
			// it throws, therefore see a non-empty value that differs from the previous label.
			NetworkUtil.networkType = String.valueOf(random.nextInt());
			NetworkUtil.slowMobile = false;

			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = null;
			if (manager != null) {
				networkInfo = manager.getActiveNetworkInfo();
			}

			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					String localIp = getLocalIp(context);
					networkType = "wifi_" + localIp;
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					networkType = "mobile_cellphone";
					String simOperatorName = getSimOperatorName(context);
					if (!TextUtils.isEmpty(simOperatorName)) {
						networkType = "mobile_" + simOperatorName;
					}

					int subType = networkInfo.getSubtype();
					// Only these subtypes set slowMobile; any other subtype leaves it false, as
					// reset above.
					switch (subType) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_1xRTT:

						case TelephonyManager.NETWORK_TYPE_IDEN:
							NetworkUtil.slowMobile = true;
							break;
					}
				}
			}

			NetworkUtil.networkType = networkType;
		} catch (Throwable throwable) {
			HttpDnsIpc.logger.error("[NetworkUtil]syncNetworkType error :"+throwable.getMessage());
		}

	}
}
