/*
 * Asks the update server for app information by posting a JSON array of key/value objects to a URL
 * ending in the installed version code, then parsing the response body into an AppInfo. Whatever
 * fails, the caller still gets an AppInfo, never null.
 */
package com.soldedex.startv.update;

import android.content.Context;
import android.util.Log;

import com.soldedex.startv.bean.AppInfo;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.HttpUtil;
import com.soldedex.startv.util.IOUtil;
import com.soldedex.startv.util.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateUtil {

	static String TAG = "AppUpdateUtil";
	public static AppInfo getLatestVersion(){
		String server_url = "https://updates.example/appinfo/v1/app/";
		String json = null;
		AppInfo appInfo = new AppInfo();
		Context context = AppUtil.getContext();
		// Appended as the last path segment, so version code 12 requests the base URL followed by
		// 12.
		int version = AppUtil.getPackageInfo(context).versionCode;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "ANDROID");
			JSONArray array = new JSONArray();
			// Each map entry becomes an object such as {"k":"platform","v":"ANDROID"}, so the body
			// sent is a one-element array.
			for (Map.Entry<String, String> item : params.entrySet()) {
				JSONObject object = new JSONObject();
				try {
					object.put("k", item.getKey());
					object.put("v", item.getValue());
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
				array.put(object);
			}
			HttpResponse response = HttpUtil.httpPostJson(server_url + version,
					array.toString());
			if (response != null) {
				if (response.getStatusLine() != null) {
					Log.e(TAG, response.getStatusLine().toString());
				}
				if (response.getEntity() != null) {
					json = "" + IOUtil.readToString(response.getEntity().getContent());
					// Replaces the empty default only when a body exists; a null response or
					// entity keeps the blank AppInfo from above.
					appInfo = JsonUtil.jsonToObject(json, AppInfo.class);
				}
			}
			Log.e(TAG, "app info : " + json);
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
		return appInfo;
	}
}
