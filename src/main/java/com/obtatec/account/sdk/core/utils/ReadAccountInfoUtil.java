/*
 * Copies account data from an XML map file into the SDK's private SharedPreferences.
 * readAccountInfoFile checks that the file exists and parses it into a Map with
 * XmlUtils.readMapXml. It then reads a fixed set of keys, with defaults for missing numeric and
 * boolean entries, and commits them in one editor. getSize and getDataPath locate the preference
 * XML that GNAccountSDKApplication's preference name maps to.
 */
package com.obtatec.account.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.internal.util.XmlUtils;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 该类用来对AccountInfo.xml文件进行读取和解析，并把信息写入本地SharedPreferences。
 */
public class ReadAccountInfoUtil {

    public static final Boolean SUPPORT = true;

    private String mAccountInfoFlePath;

    /**
     * Only existence is tested, so a directory at the path also counts as present.
     */
    public boolean isAccountInfoFileExist(String accountInfoFilePath) {
        boolean exist = true;
        File file = new File(accountInfoFilePath);
        if (!file.exists()) {
            exist = false;
        }
        return exist;
    }

    /**
     * Opens the preference file and returns available(), which for a freshly opened local file is
     * its byte length. Any exception, including a missing file, returns 0.
     */
    public static long getSize() {
        long length = 0;
        try {
            File file = new File("/data/data/" + GNAccountSDKApplication.getInstance().getContext().getPackageName().toString()
                    + "/shared_prefs", GNAccountSDKApplication.getSpName() + ".xml");
            FileInputStream fis = new FileInputStream(file);
            try {
                length = fis.available();
            } finally {
                fis.close();
            }
        } catch (Exception e) {
        }
        return length;
    }

    /**
     * The same file getSize reads; for example, package com.example and preference name acc give
     * /data/data/com.example/shared_prefs/acc.xml.
     */
    public static String getDataPath() {
        return "/data/data/" + GNAccountSDKApplication.getInstance().getContext().getPackageName().toString() + "/shared_prefs/"
                + GNAccountSDKApplication.getSpName() + ".xml";
    }

    /**
     * 从accountinfo.xml文件读取用户名，密码等信息并保存在SharedPreferences里
     * 
     * @param path accountinfo.xml文件路径
     * @return 文件存在且信息写入成功时返回true
     */
    public boolean readAccountInfoFile(String path) {
        boolean canGetInfo = false;
        SharedPreferences.Editor editor;
        try {
            // When the file is absent, nothing is written and false is returned.
            if (isAccountInfoFileExist(path)) {
                // getAccountInfoMap returns null after a read or parse error. The first get then
                // throws, and the outer catch turns that into a false result.
                Map mapInfo = getAccountInfoMap(path);

                // user basic info
                int statues;
                // Missing entries get defaults: -1 for status, sinaWeiboGender and timeDiff, false
                // for getBindStatuesSuccess, and null for the strings. Each cast expects the
                // stored XML type (int, long, boolean or string), and a mismatch throws, so the
                // method returns false and nothing is committed.
                if (mapInfo.get("status") == null) {
                    statues = -1;
                } else {
                    statues = (Integer) mapInfo.get("status");
                }
                String userId = (String) mapInfo.get("user_id");
                String userName = (String) mapInfo.get("username");
                String passkey = (String) mapInfo.get("pass_key");
                String p = (String) mapInfo.get("p");
                String email = (String) mapInfo.get("e");
                // user weibo info
                String accountType = (String) mapInfo.get("accountType");
                String sinaWeiboUid = (String) mapInfo.get("sinaWeiboUid");
                String sinaWeiboNickName = (String) mapInfo.get("sinaWeiboNickName");
                String sinaWeiboPortrait = (String) mapInfo.get("sinaWeiboPortrait");
                int sinaWeiboGender;
                if (mapInfo.get("sinaWeiboGender") == null) {
                    sinaWeiboGender = -1;
                } else {
                    sinaWeiboGender = (Integer) mapInfo.get("sinaWeiboGender");
                }
                String sinaWeiboLocation = (String) mapInfo.get("sinaWeiboLocation");
                String currentNickName = (String) mapInfo.get("currentNickName");
                String currentPortrait = (String) mapInfo.get("currentPortrait");
                // other info
                String snsType = (String) mapInfo.get("snsType");
                boolean getBindStatuesSuccess;
                if (mapInfo.get("getBindStatuesSuccess") == null) {
                    getBindStatuesSuccess = false;
                } else {
                    getBindStatuesSuccess = (Boolean) mapInfo.get("getBindStatuesSuccess");
                }
                long timeDiff;
                if (mapInfo.get("timeDiff") == null) {
                    timeDiff = -1;
                } else {
                    timeDiff = (Long) mapInfo.get("timeDiff");
                }

                // Opened with MODE_PRIVATE under the SDK preference name, the file that
                // getDataPath points to.
                SharedPreferences preferences = GNAccountSDKApplication.getInstance().getContext().getSharedPreferences(GNAccountSDKApplication.getSpName(), Context.MODE_PRIVATE);
                //@formatter:off
                editor = preferences.edit();
                editor.putInt("status", statues);
                editor.putString("user_id", userId);
                editor.putString("username", userName);
                editor.putString("pass_key", passkey);
                // putString with a null value removes the key, so a string missing from the XML
                // clears any value stored before.
                editor.putString("p", p);
                editor.putString("e", email);
                editor.putString("accountType", accountType);
                editor.putString("sinaWeiboUid", sinaWeiboUid);
                editor.putString("sinaWeiboNickName", sinaWeiboNickName);
                editor.putString("sinaWeiboPortrait", sinaWeiboPortrait);
                editor.putInt("sinaWeiboGender", sinaWeiboGender);
                editor.putString("sinaWeiboLocation", sinaWeiboLocation);
                editor.putString("currentNickName", currentNickName);
                editor.putString("currentPortrait", currentPortrait);
                editor.putString("snsType", snsType);
                editor.putBoolean("getBindStatuesSuccess", getBindStatuesSuccess);
                // The chained commit writes every put above at once and synchronously; canGetInfo
                // is set afterwards whatever commit returns.
                editor.putLong("timeDiff", timeDiff).commit();
                //@formatter:on
                canGetInfo = true;
            }
        } catch (Exception e) {
            LogUtil.d(e);
        }
        return canGetInfo;
    }

    private String getAccountInfoPath() {
        return mAccountInfoFlePath;
    }

    /**
     * Reads through a 32 KB buffer and closes it in finally. A missing file, parse error or I/O
     * error prints a stack trace and returns null.
     */
    private Map getAccountInfoMap(String path) {
        Map map = null;
        try {
            File f = new File(path);
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f), 32 * 1024);
            try {
                map = XmlUtils.readMapXml(bis);
            } finally {
                bis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }
}
