/*
 * Classifies the current connection and the SIM for network requests. getCurrentNetworkType picks
 * the connected network that matches the preferred type, or else the active one. It runs the SIM
 * check, then maps Wi-Fi or the APN name in extraInfo to an APN_TYPE_* code, which getProxy and
 * currentNetworkNeedCA consume. The SIM check, the dual-service probe and the method probe each
 * run once through ReflectHelper and cache their answer in paired static flags, so later calls
 * return the first result for the life of the process.
 */
package com.zentezo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.apache.http.HttpHost;

public class NetAdapter {
	public static final String TAG = "NetAdapter";
	public static final int APN_TYPE_CMMM = 1;
	public static final int APN_TYPE_CMNET = 2;
	public static final int APN_TYPE_CMWAP = 3;
	public static final int APN_TYPE_WIFI = 4;
	public static final int APN_TYPE_WIFI_UNAUTHOR = 5;
	public static final int APN_TYPE_UNKNOW = 6;
	private static boolean gQueryedChinaMobile = false;
	private static boolean gQueryedDualMode = false;
	private static boolean gHasGetSamsungMulApn = false;
	private static boolean gIsChinaMobile = false;
	private static boolean gIsDualMode = false;
	private static boolean gIsSamsungMulApn = false;

	public static HttpHost getProxy(Context context) {
		String proxy = null;
		int port = -1;
		int apnType = getCurrentNetworkType(context);
		// Every type other than APN_TYPE_WIFI, including APN_TYPE_WIFI_UNAUTHOR, reads the system
		// proxy; a null host or a port of -1 yields null.
		if (apnType != APN_TYPE_WIFI) {
			proxy = Proxy.getHost(context);
			port = Proxy.getPort(context);
		}
		if (proxy != null && port != -1) {
			return new HttpHost(proxy, port);
		}
		return null;
	}

	public static boolean isSimCardPresent(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId() != null;
	}

	/** 是否支持三星多APN接口 */
	public static boolean isSamsungMulApn() {
		if (!gHasGetSamsungMulApn) {
			gIsSamsungMulApn = ReflectHelper.methodSupported(
					"android.net.ConnectivityManager", "getInterfaceName",
					new Class[] { int.class, String.class });
			gHasGetSamsungMulApn = true;
			Log.d(TAG, "isSamsungMulApn: " + gIsSamsungMulApn);
		}
		return gIsSamsungMulApn;
	}

	/** 是否是双卡双模手机 */
	public static boolean isDualMode() {
		if (gQueryedDualMode) {
			return gIsDualMode;
		}
		Object phoneService = ReflectHelper.callStaticMethod("android.os.ServiceManager",
				"getService", new Class[] { String.class },
				new Object[] { "phone" });
		Object phone2Service = ReflectHelper
				.callStaticMethod("android.os.ServiceManager", "getService",
						new Class[] { String.class },
						new Object[] { "phone2" });
		// A true result needs both the "phone" and the "phone2" services to be registered.
		gIsDualMode = (phoneService != null && phone2Service != null);
		gQueryedDualMode = true;
		return gIsDualMode;
	}

	/**
	 * 是否是移动号码, 依次检查第二块卡、第一块卡和SIM运营商
	 * */
	public static boolean isChinaMobileNet(Context ctx) {

		if (gQueryedChinaMobile) {
			return gIsChinaMobile;
		}

		// The flag is set before the checks run, so a false outcome is cached as well and the
		// lookups are never repeated.
		gQueryedChinaMobile = true;
		// The checks run in order, and the first match wins: the second card's subscriber ID
		// (which falls back to the first card when absent), then the first card's, then the SIM
		// operator code.
		if (isChinaMobileNet(getSubscriberId(true))) {
			gIsChinaMobile = true;
			return true;
		}
		if (isChinaMobileNet(getSubscriberId(false))) {
			gIsChinaMobile = true;
			return true;
		}

		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		if (isChinaMobileNet(operator)) {
			gIsChinaMobile = true;
			return true;
		}
		return false;
	}

	private static String getSubscriberId(boolean sim2) {
		Object subInfoService = ReflectHelper.callStaticMethod("android.os.ServiceManager",
				"getService", new Class[] { String.class },
				new Object[] { sim2 ? "iphonesubinfo2" : "iphonesubinfo" });
		// Without a second-card service the first card's ID is returned, so on such devices the
		// caller checks the first card twice.
		if (subInfoService == null && sim2) {
			// 没有第二块卡的服务时按第一块卡读取
			return getSubscriberId(false);
		}
		if (subInfoService == null)
			return "";
		Object subInfo = ReflectHelper.callStaticMethod(
				"com.android.internal.telephony.IPhoneSubInfo$Stub",
				"asInterface", new Class[] { IBinder.class },
				new Object[] { subInfoService });
		if (subInfo == null)
			return "";
		// A null result is passed on to isChinaMobileNet(String), which treats it as no match.
		String subscribeId = (String) ReflectHelper.callMethod(subInfo,
				"getSubscriberId", null, null);
		Log.i(TAG, "getSubscriberId(sim" + (sim2 ? "2" : "1") + ")="
				+ subscribeId);
		return subscribeId;
	}

	private static boolean isChinaMobileNet(String op) {
		String countryCode = "";
		String networkCode = "";

		// Both substrings need at least five characters. For example, "46002123" gives country
		// "460" and network "02" and matches, while "4600" or "" leaves both codes empty and
		// returns false.
		if (op == null || op.length() <= 4) {
			countryCode = "";
			networkCode = "";
		} else {
			countryCode = op.substring(0, 3);
			networkCode = op.substring(3, 5);
		}
		return countryCode.equals("460")
				&& (networkCode.equals("00") || networkCode.equals("02") || networkCode.equals("07"));
	}

	public static int getCurrentNetworkType(Context context) {
		int apnType = APN_TYPE_UNKNOW;
		ConnectivityManager nManager = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		int preType = nManager.getNetworkPreference();
		NetworkInfo netinfo = null;
		NetworkInfo[] nis = nManager.getAllNetworkInfo();
		for (NetworkInfo ni : nis) {
			// The connected network whose type matches the system preference comes first;
			// otherwise the active network is used. When nothing is active that is null, and the
			// method returns APN_TYPE_UNKNOW.
			if (ni.getType() == preType && ni.isConnected()) {
				netinfo = ni;
				break;
			}
		}

		if (netinfo == null) {
			netinfo = nManager.getActiveNetworkInfo();
		}

		// The SIM check runs before the Wi-Fi test, so a device whose SIM does not match reports
		// APN_TYPE_WIFI_UNAUTHOR on both Wi-Fi and mobile data.
		if (netinfo != null) {
			// 判断是否是移动号码
			if (!isChinaMobileNet(context)) {
				// 非中国移动号码, 将无法进行CA验证
				return APN_TYPE_WIFI_UNAUTHOR;
			}

			if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return APN_TYPE_WIFI;
			}

			// For mobile networks extraInfo carries the APN name, and both the bare name and a
			// "name:suffix" form are accepted. For example, "cmwap:gprs" maps to APN_TYPE_CMWAP,
			// any name containing "internet" maps to APN_TYPE_CMMM, and anything else stays
			// APN_TYPE_UNKNOW.
			String extraInfo = netinfo.getExtraInfo();
			if (extraInfo == null) {
				return APN_TYPE_UNKNOW;
			}
			if (extraInfo.equals("cmmm") || extraInfo.startsWith("cmmm:")) {
				apnType = APN_TYPE_CMMM;
			} else if (extraInfo.equals("cmwap")
					|| extraInfo.startsWith("cmwap:")) {
				apnType = APN_TYPE_CMWAP;
			} else if (extraInfo.equals("cmnet")
					|| extraInfo.startsWith("cmnet:")) {
				apnType = APN_TYPE_CMNET;
			} else if (extraInfo.contains("internet")
					|| extraInfo.equalsIgnoreCase("internet")) {
				apnType = APN_TYPE_CMMM;
			}
		}

		return apnType;
	}

	public static boolean isWLANNetwork(Context ctx) {
		ConnectivityManager connManager = (ConnectivityManager) ctx
				.getSystemService(ctx.CONNECTIVITY_SERVICE);
		// Uses the same network selection as getCurrentNetworkType but skips the SIM check, so
		// Wi-Fi is reported whatever the SIM is.
		int preType = connManager.getNetworkPreference();
		NetworkInfo netinfo = null;
		NetworkInfo[] nis = connManager.getAllNetworkInfo();
		for (NetworkInfo inf : nis) {
			if (inf.getType() == preType && inf.isConnected()) {
				netinfo = inf;
				break;
			}
		}
		if (netinfo == null) {
			netinfo = connManager.getActiveNetworkInfo();
		}
		if (netinfo != null && netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * 当前网络需要数字证书
	 */
	public static boolean currentNetworkNeedCA(int netType) {
		// Only APN_TYPE_CMNET and APN_TYPE_WIFI return true; APN_TYPE_WIFI_UNAUTHOR, CMWAP, CMMM
		// and unknown all return false.
		return netType == APN_TYPE_CMNET || netType == APN_TYPE_WIFI;
	}

}
