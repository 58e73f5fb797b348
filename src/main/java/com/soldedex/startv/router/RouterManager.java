/*
 * Wraps the router's HTTP settings interface in static calls. Every call joins the shared,
 * settable base HOST with one of the fixed paths below. It sends either a GET or a JSON POST
 * through HttpUtil and reads the body with IOUtil. It then either maps the body to a bean with
 * JsonUtil or checks it for the word "success". IOException is logged and turned into null, false
 * or a default code instead of being thrown, so callers must test the return value.
 */
package com.soldedex.startv.router;

import android.os.Bundle;
import android.util.Log;

import com.soldedex.startv.bean.AdminPwd;
import com.soldedex.startv.bean.BackupInfo;
import com.soldedex.startv.bean.GuideState;
import com.soldedex.startv.bean.RouterBean;
import com.soldedex.startv.bean.RouterDevice;
import com.soldedex.startv.bean.RouterGuideInfo;
import com.soldedex.startv.bean.RouterLanguage;
import com.soldedex.startv.bean.RouterMode;
import com.soldedex.startv.bean.RouterNetworkInfo;
import com.soldedex.startv.bean.RouterSystemInfo;
import com.soldedex.startv.bean.RouterVersionInfo;
import com.soldedex.startv.bean.SetAdminPwd;
import com.soldedex.startv.bean.WifiInfo;
import com.soldedex.startv.util.HttpUtil;
import com.soldedex.startv.util.IOUtil;
import com.soldedex.startv.util.JsonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理路由网络相关项
 */
public class RouterManager {
	/**
	 * Tag for every log line here; even normal replies are logged at error level.
	 */
	static final String TAG = "RouterManager";
	/**
	 * Base URL shared by all calls and replaced by setHost. The paths below start with a slash and
	 * are appended directly, so the base should not end with one. For example, the base plus
	 * BACKUP_INFO gives the base followed by "/lua/backup".
	 */
	static String HOST = "http://192.168.88.1";
	static String SETTING_WIFI = "/lua/settings/wifi";
	static String ONLINE_DEVICE = "/test/online_devices";
	static String GUIDE_STATE = "/lua/guide/state";
	/**
	 * GET_ADMIN reads the password; changing it goes through LOGIN instead.
	 */
	static String GET_ADMIN = "/lua/settings/getLoginPasswd";
	/**
	 * LOGIN serves two requests: login sends a GET with a pwd parameter, and modifyAdminPwd sends
	 * a JSON POST.
	 */
	static String LOGIN = "/lua/settings/admin";
	static String VERSION_INFO = "/lua/guide/RouterVersion";
	static String NETWORK_INFO = "/lua/guide/getRouterNetworkInfo";
	static String LANGUAGE_INFO = "/lua/guide/language";
	static String MODE_INFO = "/lua/guide/getRouterMode";
	static String RECOVERY_ROUTER = "/lua/resetRouterStorage";
	/**
	 * BACKUP_INFO is fetched with GET by getBackupInfo and posted to by backupSettings.
	 */
	static String BACKUP_INFO = "/lua/backup";
	static String RECOVERY_USER = "/lua/recover";
	static String REBOOT = "/lua/update/reboot";
	static String SYSTEM_INFO = "/lua/settings/systemRouterInfo";
	static String GUIDE_INFO = "/lua/guide/guideInfo";

	/**
	 * Every request made after this call uses the new base, because all methods read HOST at call
	 * time.
	 */
	public static void setHost(String host) {
		HOST = host;
	}

	public static String getHost() {
		return HOST;
	}

	public static String getHostIp() {
		return HOST.replace("http://", "");
	}

	/**
	 * Returns null when the request or the read throws IOException; otherwise returns whatever
	 * JsonUtil maps the body to.
	 */
	public static WifiInfo getWifiInfo() {
		String result = "";
		WifiInfo wifiInfo = null;

		try {
			result = IOUtil.readToString(HttpUtil
					.httpGet(HOST + SETTING_WIFI, null));
			Log.e(TAG, "wifi info = " + result);
			wifiInfo = JsonUtil.jsonToObject(result, WifiInfo.class);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		return wifiInfo;
	}

	public static List<RouterDevice> getRouterDeviceList() {
		String result = "";
		// Stays null when the request fails, so callers can tell a failed request apart from any
		// list JsonUtil builds from a reply.
		List<RouterDevice> deliceList = null;
		try {
			result = IOUtil.readToString(HttpUtil.httpGet(HOST
					+ ONLINE_DEVICE, null));
			Log.e(TAG, "device list = " + result);
			deliceList = JsonUtil.jsonToListObject(result,
					RouterDevice.class);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		return deliceList;
	}

	public static boolean setWifiInfo(WifiInfo wifiInfo) {
		String result = "";
		// wifiInfo is used before the try block, so passing null throws NullPointerException
		// instead of returning false.
		Log.e(TAG, "wifiInfo : " + wifiInfo.toJSONString());
		try {
			HttpResponse post = HttpUtil.httpPostJson(HOST + SETTING_WIFI,
					wifiInfo.toJSONString());
			// With no response, result stays empty and the method returns false.
			if (post != null) {
				InputStream in = post.getEntity().getContent();
				result += IOUtil.readToString(in);
			}
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			// This is the only method here that returns directly on IOException.
			return false;
		}

		Log.e(TAG, "setWifiInfo result = " + result);

		// This is a substring test: any body containing "success" anywhere counts as success, and
		// an empty body counts as failure.
		return result.contains("success");
	}

	public static GuideState getGuideState() {
		String result = "";
		GuideState guideState = null;
		try {
			result = IOUtil
					.readToString(HttpUtil.httpGet(HOST + GUIDE_STATE, null));
			Log.e(TAG, "result = " + result);
			guideState = JsonUtil.jsonToObject(result,
					GuideState.class);

		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		return guideState;
	}

	public static boolean login(String pwd) {
		String result = "";
		try {
			Bundle bundle = new Bundle();
			// The password travels as the "pwd" entry of the parameter bundle handed to httpGet.
			bundle.putString("pwd", pwd);

			result = IOUtil.readToString(HttpUtil.httpGet(HOST + LOGIN, bundle));
			Log.e(TAG, "result = " + result);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		// An IOException leaves result empty, so a failed request reads as a failed login.
		return result.contains("success");
	}

	public static boolean setGuideState(boolean state) {
		String result = "";
		try {
			JSONObject jo = new JSONObject();
			// The flag is sent as a number: true gives {"state":1} and false gives {"state":0}.
			jo.put("state", state ? 1 : 0);

			HttpResponse post = HttpUtil.httpPostJson(HOST + GUIDE_STATE,
					jo.toString());
			if (post != null) {
				InputStream in = post.getEntity().getContent();
				result += IOUtil.readToString(in);
			}
			Log.e(TAG, "result = " + result);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}

		return result.contains("success");
	}

	public static AdminPwd getAdminPassword() {
		// result starts as null rather than empty here, so the log line below can report whether
		// any body was read.
		String result = null;
		AdminPwd adminPwd = null;
		try {
			result = IOUtil
					.readToString(HttpUtil.httpGet(HOST + GET_ADMIN, null));
			adminPwd = JsonUtil.jsonToObject(result, AdminPwd.class);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		// the response holds the admin password, so only its presence is logged
		Log.e(TAG, "result received = " + (result != null));
		return adminPwd;
	}

	public static int modifyAdminPwd(String oldPassword, String newPassword) {
		String result = "";
		// The default bean lets getCode still be called when there is no response or when
		// IOException is thrown. In those cases the method returns whatever code RouterBean starts
		// with.
		RouterBean routerResult = new RouterBean();
		try {
			SetAdminPwd setAdminPwd = new SetAdminPwd(oldPassword, newPassword);
			HttpResponse post = HttpUtil.httpPostJson(HOST + LOGIN,
					setAdminPwd.toJSONString());
			if (post != null) {
				InputStream in = post.getEntity().getContent();
				result += IOUtil.readToString(in);
				routerResult = JsonUtil.jsonToObject(result,
						RouterBean.class);
			}
			Log.e(TAG, "result = " + result);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		// The meaning of the returned code comes from the router's reply, not from this class.
		return routerResult.getCode();
	}

	public static RouterVersionInfo getVersionInfo() {
		String result = "";
		RouterVersionInfo info = null;
		try {
			result = IOUtil.readToString(HttpUtil.httpGet(HOST + VERSION_INFO,
					null));
			Log.e(TAG, "result = " + result);
			info = JsonUtil.jsonToObject(result,
					RouterVersionInfo.class);
			// "" + info logs the string "null" when parsing produced nothing.
			Log.e(TAG, "" + info);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		return info;
	}

	public static RouterNetworkInfo getNetworkInfo() {
		String result = "";
		RouterNetworkInfo info = null;
		try {
			result = IOUtil.readToString(HttpUtil.httpGet(HOST + NETWORK_INFO,
					null));
			Log.e(TAG, "result = " + result);
			info = JsonUtil.jsonToObject(result,
					RouterNetworkInfo.class);
			Log.e(TAG, "" + info);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		return info;
	}

	public static RouterLanguage getLanguageInfo() {
		String result = "";
		RouterLanguage info = null;
		try {
			result = IOUtil.readToString(HttpUtil.httpGet(HOST + LANGUAGE_INFO,
					null));
			Log.e(TAG, "result = " + result);
			info = JsonUtil.jsonToObject(result,
					RouterLanguage.class);
			Log.e(TAG, "" + info);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		return info;
	}

	public static RouterMode getRouterMode() {
		String result = "";
		RouterMode info = null;
		try {
			result = IOUtil.readToString(HttpUtil.httpGet(HOST + MODE_INFO,
					null));
			Log.e(TAG, "result = " + result);
			info = JsonUtil.jsonToObject(result, RouterMode.class);
			Log.e(TAG, "" + info);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		return info;
	}

	/**
	 * Sends a POST with no body to RECOVERY_ROUTER and reports success by the same substring test
	 * as the other setters.
	 */
	public static boolean recoveryDefault() {
		String result = "";
		try {
			HttpResponse post = HttpUtil.httpPost(HOST + RECOVERY_ROUTER, null);
			if (post != null) {
				InputStream in = post.getEntity().getContent();
				result += IOUtil.readToString(in);
			}
			Log.e(TAG, "result = " + result);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		return result.contains("success");
	}

	public static BackupInfo getBackupInfo() {
		String result = "";
		BackupInfo backupInfo = null;

		try {
			result = IOUtil.readToString(HttpUtil
					.httpGet(HOST + BACKUP_INFO, null));
			// The body is parsed before it is logged, so the log line appears only if parsing
			// returns normally.
			backupInfo = JsonUtil.jsonToObject(result,
					BackupInfo.class);
			Log.e(TAG, "result = " + result);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		return backupInfo;
	}

	/**
	 * Sends a POST to the same path that getBackupInfo reads with GET.
	 */
	public static boolean backupSettings() {
		String result = "";

		try {
			HttpResponse post = HttpUtil.httpPost(HOST + BACKUP_INFO, null);
			if (post != null) {
				InputStream in = post.getEntity().getContent();
				result += IOUtil.readToString(in);
			}
			Log.e(TAG, "result = " + result);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		return result.contains("success");
	}

	/**
	 * Sends a POST to RECOVERY_USER, a different path from the RECOVERY_ROUTER used by
	 * recoveryDefault.
	 */
	public static boolean recoveryBackup() {
		String result = "";

		try {
			HttpResponse post = HttpUtil.httpPost(HOST + RECOVERY_USER, null);
			if (post != null) {
				InputStream in = post.getEntity().getContent();
				result += IOUtil.readToString(in);
			}
			Log.e(TAG, "result = " + result);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		return result.contains("success");
	}
	
	public static boolean reboot() {
		String result = "";
		try {
			 // Unlike the other actions, reboot is requested with a GET, and success is judged
			 // only by the reply body.
			 result = IOUtil.readToString(HttpUtil.httpGet(HOST + REBOOT,
							null));
					Log.e(TAG, "result = " + result);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		return result.contains("success");
	}
	
	public static RouterSystemInfo getSystemInfo(){
		
		// Follows the same pattern as the other getters: null on IOException, otherwise whatever
		// JsonUtil returns.
		String result = "";
		RouterSystemInfo info = null;
		try {
			result = IOUtil.readToString(HttpUtil.httpGet(HOST + SYSTEM_INFO,
					null));
			Log.e(TAG, "result = " + result);
			info = JsonUtil.jsonToObject(result,
					RouterSystemInfo.class);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		return info;
	}
	
	/**
	 * Fetches GUIDE_INFO, which is a different path from the GUIDE_STATE used by getGuideState and
	 * setGuideState.
	 */
	public static RouterGuideInfo getGuideInfo(){
		String result = "";
		RouterGuideInfo info = null;
		try {
			result = IOUtil.readToString(HttpUtil.httpGet(HOST + GUIDE_INFO,
					null));
			Log.e(TAG, "result = " + result);
			info = JsonUtil.jsonToObject(result,
					RouterGuideInfo.class);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		return info;
	}
}
