/*
 * Appends a string to a small JSON log file for the current app id, keyed by the current time in
 * milliseconds. It keeps the file bounded by starting it over once the content exceeds 1024
 * characters.
 */
package com.galtetec.lrsmallsdk.utils;

import android.text.TextUtils;

import com.galtetec.lrbasecompose.utils.FileUtils;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.small.SmallManager;

import org.json.JSONObject;

public class NativeDailyUtils {

	public static void save(String data) {
		try {
			String appId = SmallManager.getInstance().getAppId();
			String filename = "log";
			String filePath = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/syncache");
			filePath = filePath + "/" + appId;
			String json = FileUtils.getJsonFormFile(filePath, filename);
			// A missing, empty or over-1024-character file is replaced by an object holding only
			// the new entry. Two saves in the same millisecond share a key, so the later one
			// overwrites the earlier.
			if (TextUtils.isEmpty(json) || json.length() > 1024) {
				JSONObject jsonObject = new JSONObject();
				String timeKey = String.valueOf(System.currentTimeMillis());
				jsonObject.put(timeKey, data);
				FileUtils.saveJsonToFile(filePath, filename, jsonObject.toString());
			} else {
				JSONObject jsonObject = new JSONObject(json);
				String timeKey = String.valueOf(System.currentTimeMillis());
				jsonObject.put(timeKey, data);
				FileUtils.saveJsonToFile(filePath, filename, jsonObject.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
