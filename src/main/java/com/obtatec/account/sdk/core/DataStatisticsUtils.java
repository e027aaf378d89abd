/*
 * Counts named events in SharedPreferences and posts the totals as one JSON request. record writes
 * a time stamp the first time it runs, through checkTime and recordTime, then adds one to the long
 * stored under the given key. uploadData gets its body from getData, which needs that stamp and at
 * least one stat_ key. It returns true only for a 2xx reply whose Content-Type checkContentType
 * accepts. The stamp and counters are shared by both paths, and uploadData leaves them in place.
 */
package com.obtatec.account.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.constants.AccountConstants;
import com.obtatec.account.sdk.utils.LogUtil;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataStatisticsUtils {
	public static final String TAG = "DataStatisticsUtils";
	/**
	 * Gives a 14-digit stamp: four year digits, then two each for month, day, hour, minute and
	 * second. It is used for both the first-record stamp and the upload time.
	 */
	public static final String DATE_FORMAT_YMDH = "yyyyMMddHHmmss";
	public static final String APP_PACKAGE_NAME = "com.obtatec.account";

	/**
	 * Every counter key starts with stat_, which is how getData tells counters apart from the time
	 * and user_id entries.
	 */
	public static final String STAT_ENTER_REGISTER = "stat_enter_register";
	public static final String STAT_REGISTER_FAIL_NETWORK_ERROR = "stat_register_fail_network_error";
	public static final String STAT_REGISTER_FAIL_NO_SIMCARD = "stat_register_fail_no_simcard";
	public static final String STAT_REGISTER_FAIL_SIMCARD_AIRPLANE_MODE = "stat_register_fail_simcard_airplane_mode";
	public static final String STAT_REGISTER_FAIL_SIMCARD_UNKNOW = "stat_register_fail_simcard_unknow";
	public static final String STAT_REGISTER_FAIL_SIMCARD_CLOSED = "stat_register_fail_simcard_closed";
	public static final String STAT_REGISTER_FAIL_NO_RECEIVE_SMS = "stat_register_fail_no_receive_sms";
	public static final String STAT_REGISTER_FAIL_NO_NETWORK = "stat_register_fail_no_network";
	public static final String STAT_CLICK_REGISTER = "stat_click_register";
	public static final String STAT_CLICK_CUSTOMER_SERVICE = "stat_click_customer_service";
	public static final String STAT_ENTER_GIONEE_SERVICE = "stat_enter_gionee_service";
	public static final String STAT_CLICK_ACCOUNT_MANAGER = "stat_click_account_manager";
	public static final String STAT_CLICK_CLOUD_SYNCHRONIZER = "stat_click_cloud_synchronizer";
	public static final String STAT_FEINT_LOGOUT = "stat_feint_logout";
	public static final String STAT_MANUAL_LOGOUT = "stat_manual_logout";

	/**
	 * 记录数据统计数据
	 */
	public static void record(SharedPreferences sp, String key) {
		// The stamp is written before the first counter, so getData, which skips uploading without
		// it, finds one once anything has been recorded.
		checkTime(sp);
		long count = sp.getLong(key, 0);
		++count;
		// An absent key reads as 0, so the first call for a key stores 1; commit writes
		// synchronously.
		sp.edit().putLong(key, count).commit();
		LogUtil.i(TAG, key + "=" + count);
	}

	/**
	 * 检查是否有时间，若没有，则记录时间
	 */
	private static void checkTime(SharedPreferences sp) {
		String time = sp.getString("time", "");
		if (TextUtils.isEmpty(time)) {
			LogUtil.i(TAG, "checkTime, time is empty, recordTime now");
			recordTime(sp);

		}
	}

	/**
	 * 记录一下时间标签
	 */
	private static void recordTime(SharedPreferences sp) {
		long time = System.currentTimeMillis();
		Date curDate = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_YMDH);
		String dateStr = format.format(curDate);
		sp.edit().putString("time", dateStr).commit();
		LogUtil.i(TAG, "recordTime, time=" + dateStr);
	}

	/**
	 * 上传统计数据
	 */
	public static boolean uploadData(SharedPreferences sp, String imei,String ver,Context context)
			throws Exception {
		OutputStreamWriter out = null;
		HttpURLConnection conn = null;
		try {
			// A null or empty body means there is nothing to send (no stamp or no counters), which
			// is reported as false rather than as an error.
			String requestContent = getData(sp, imei,ver);
			if (TextUtils.isEmpty(requestContent)) {
				LogUtil.i(TAG, "uploadDataStat cancel, requestContent is empty");
				return false;
			}
			URL postUrl = new URL(AccountConstants.URL.UPLOAD_STATISTICS_DATA);
			LogUtil.i(TAG,
					"uploadData url=" + AccountConstants.URL.UPLOAD_STATISTICS_DATA);
			conn = (HttpURLConnection) postUrl
					.openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("content-type", "application/json");
			out = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
			out.write(requestContent);
			out.flush();
			int responseCode = conn.getResponseCode();
			String contentType = conn.getContentType();
			LogUtil.i(TAG, "ResponseCode:" + responseCode);
			// The code and content type are read before disconnecting, so the checks below work on
			// saved values; the finally block disconnects again.
			conn.disconnect();

			// Only 2xx counts: 204 goes on to the content-type check, while 304 or 500 returns
			// false.
			if (200 <= responseCode && responseCode < 300) {
				if (checkContentType(contentType, context)) {
					LogUtil.i(TAG, "uploadDataStat success");
					return true;// 发送数据成功
				} else {
					LogUtil.i(TAG, "uploadDataStat fail, contentType not right");
					return false;
				}
			} else {
				LogUtil.i(TAG, "uploadDataStat fail, responseCode not right");
				return false;
			}

		} finally {
			// Exceptions from getData, JSON building or the connection are not caught and reach
			// the caller, but the writer is still closed and the connection dropped.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e2) {
					LogUtil.e(e2);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/***
	 * 检查响应的 Content-Type 是否可接受；为空时仅在 CMWAP 网络下视为可接受
	 */
	private static boolean checkContentType(String type, Context context) {
		boolean flag = true;
		if (null == type) {
			if (!isCMWAP(context)) {
				flag = false;
			}
		} else {
			// only the prefix is compared, so any charset suffix is ignored
			if (!type.startsWith("application/octet-stream")
					&& !type.startsWith("application/json")
					&& !type.startsWith("text/xml")) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 判断当前移动网络的 APN 是否为 CMWAP
	 */
	private static boolean isCMWAP(Context context) {
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		// Only the mobile network's info is checked; when it is absent, extraInfo stays null and
		// the result is false.
		NetworkInfo mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		String extraInfo = mobileNetInfo == null ? null : mobileNetInfo.getExtraInfo();
		// The match is exact and case-sensitive, so CMWAP in capitals does not count.
		if (extraInfo != null && !"".equals(extraInfo)
				&& extraInfo.equals("cmwap")) {
			LogUtil.e("Current APN is CMWAP");
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 获取要发送的统计数据
	 */
	private static String getData(SharedPreferences sp, String imei,String ver)
			throws Exception {
		String dataContent = null;
		// This is the stamp record wrote, so every counter row carries the first-record time, not
		// the time of each event.
		String time = sp.getString("time", "");
		if (TextUtils.isEmpty(time)) {
			LogUtil.i(TAG, "uploadDataStat cancel, time is empty");
		} else {
			JSONArray dataArray = new JSONArray();
			Map<String, ?> map = sp.getAll();
			Set<?> set = map.entrySet();

			for (Iterator<?> itr = set.iterator(); itr.hasNext();) {
				@SuppressWarnings("unchecked")
				Map.Entry<String, ?> entry = (Map.Entry<String, ?>) itr.next();
				if (entry.getKey().startsWith("stat_")) {
					String key = entry.getKey();
					// Values under stat_ keys are cast to Long, matching what record stores with
					// putLong.
					long value = (Long) entry.getValue();
					JSONArray array = new JSONArray();
					// Each row is [key, 0, stamp, count]; for example, stat_click_register counted
					// 3 times gives ["stat_click_register",0,stamp,3].
					array.put(key).put(0).put(time).put(value);
					dataArray.put(array);
				}
			}
			LogUtil.i(TAG,
					new StringBuilder().append("dataArray.length = ")
							.append(dataArray.length()).toString());
			if (dataArray.length() == 0) {
				LogUtil.i(TAG, "uploadDataStat cancel, dataArray.lenth()=0");
			} else {
				long time1 = System.currentTimeMillis();
				Date curDate = new Date(time1);
				SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT_YMDH);
				String dateStr = format.format(curDate);
				// user_id is read from the same preferences and sent as an empty string when
				// absent.
				String user_id = sp.getString("user_id", "");
				JSONObject object = new JSONObject();
				object.put("v", dataArray);
				object.put("u", user_id);
				object.put("e", imei);
				object.put("s", ver);
				object.put("a", APP_PACKAGE_NAME);
				object.put("t", dateStr);
				String result = object.toString();
				// Strips every backslash from the serialized JSON, so any escape the writer added,
				// such as one before a slash, is sent without it.
				result = result.replace("\\", "");
				dataContent = result;
				LogUtil.i(TAG,
						new StringBuilder().append("dataContent = ")
								.append(dataContent).toString());
			}
		}
		return dataContent;
	}
}
