/*
 * Drives the device's Wi-Fi hotspot through WifiManager methods reached by reflection, all sharing
 * one WifiManager taken from the SDK application's context when the class loads. Creating or
 * closing the hotspot goes through setApEnabled, using a configuration from createWifiConfig that
 * is either open or WPA. State checks go through getAPState, which reports -100 when the
 * reflective call fails. Each reflective helper catches any exception, logs it and returns a
 * fallback value instead of throwing. The SDK application must already hold a context when this
 * class is first used, because the static field reads it at load time.
 */
package com.obtatec.account.sdk.core.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.utils.LogUtil;

import java.lang.reflect.Method;

/**
 * AP 工具类。
 */
public class ApUtil {

    /**
     * Created once at class load; every method below uses this same instance.
     */
    private static WifiManager mWifiManager = (WifiManager) GNAccountSDKApplication.getInstance().getContext()
            .getSystemService(Context.WIFI_SERVICE);

    /**
     * 是否支持AP
     * 
     * @return
     */
    public static boolean isSupportAP() {
        // -100 is getAPState's fallback when reflection fails, so that case counts as unsupported,
        // as does state 4. The state is fetched twice, once for each comparison.
        return getAPState() != -100 && getAPState() != 4;
    }

    /**
     * Values for createWifiConfig's type argument.
     */
    public static final int TYPE_OPEN = 0;
    public static final int TYPE_WPA = 1;

    /**
     * AP是否已经打开 ,不包含创建中
     * 
     * @return
     */
    public static boolean isAPCreated() {
        // Only states 3 and 13 count as created; any other value, including the -100 fallback,
        // gives false.
        int state = getAPState();
        return state == 3 || state == 13;
    }

    /**
     * 是否相同Sid
     * 
     * @param source
     * @param preSource
     * @return
     */
    public static boolean isSameSid(String source, String preSource) {
        if (source == null || preSource == null) {
            return false;
        }
        // Tolerates one side being wrapped in double quotes, as configured SSIDs often are. For
        // example, abc matches "abc" in either order, and a null on either side gives false.
        return source.equals(preSource) || ("\"" + source + "\"").equals(preSource)
                || ("\"" + preSource + "\"").equals(source);
    }

    /**
     * 创建AP
     * 
     * @param ssid 名称
     * @param password 密码
     * @return
     */
    public static boolean createAP(String ssid, String password) {
        // An empty password leaves preSharedKey unset, since createWifiConfig skips it.
        WifiConfiguration wifiConfig = createWifiConfig(ssid, password, TYPE_WPA);
        return setApEnabled(wifiConfig, true);
    }

    /**
     * 创建Open AP
     * 
     * @param ssid 名称
     * @return
     */
    public static boolean createOpenAp(String ssid) {
        WifiConfiguration wifiConfig = createWifiConfig(ssid, "", TYPE_OPEN);
        return setApEnabled(wifiConfig, true);
    }

    /**
     * 关闭AP
     * 
     * @return
     */
    public static boolean closeAP() {
        return setApEnabled(null, false);
    }

    /**
     * 生成创建AP 所需的对象
     * 
     * @param ssid
     * @param password
     * @return
     */
    @Deprecated
    private static WifiConfiguration createWifiConfiguration(String ssid, String password) {
        // Sets shared and open authentication, all four group ciphers, both NONE and WPA_PSK key
        // management, the RSN and WPA protocols, and the password as pre-shared key, all on one
        // configuration.
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();
        wifiConfiguration.SSID = ssid;
        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        wifiConfiguration.wepTxKeyIndex = 0;
        wifiConfiguration.preSharedKey = password;

        wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        return wifiConfiguration;
    }

    /**
     * 生成创建AP 所需的对象
     * 
     * @param ssid 名称
     * @param password 密码
     * @param type 类型
     * @return
     */
    private static WifiConfiguration createWifiConfig(String ssid, String password, int type) {
        // 初始化WifiConfiguration
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        // The type is used directly as the key-management bit index, so 0 sets KeyMgmt.NONE and 1
        // sets KeyMgmt.WPA_PSK.
        config.allowedKeyManagement.set(type);
        // Open networks get no auth algorithm and no key. WPA adds OPEN auth and sets the key only
        // for a non-empty password.
        if (type != TYPE_OPEN) {
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            if (!TextUtils.isEmpty(password)) {
                config.preSharedKey = password;
            }
        }
        return config;
    }

    /**
     * 开启和关闭AP
     * 
     * @param wifiConfiguration
     * @param isEnable
     * @return
     */
    public static boolean setApEnabled(WifiConfiguration wifiConfiguration, boolean isEnable) {
        // Stays true whenever the reflective call returns without throwing; the boolean that the
        // invoked method returns is discarded.
        boolean result = true;
        try {
            Class[] parameterTypes = {WifiConfiguration.class, boolean.class};
            Object[] parameterValues = {wifiConfiguration, isEnable};
            // getMethod finds public methods, including inherited ones; failure to find or invoke
            // the method is caught below.
            Method method = mWifiManager.getClass().getMethod("setWifiApEnabled", parameterTypes);
            method.invoke(mWifiManager, parameterValues);
        } catch (Exception e) {
            result = false;
            LogUtil.e(e);
        }
        return result;
    }

    private static int getAPState() {
        int result = -100;
        try {
            // If the method is missing or the call throws, result keeps -100.
            Method method = mWifiManager.getClass().getMethod("getWifiApState");
            result = (Integer)method.invoke(mWifiManager);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return result;
    }

    /**
     * 获取当前热点的配置
     * 
     * @return
     */
    public static WifiConfiguration getAPConfiguration() {
        WifiConfiguration result = null;
        try {
            // getDeclaredMethod looks only at methods declared on the runtime class itself; any
            // failure leaves the result null.
            Method method = mWifiManager.getClass().getDeclaredMethod("getWifiApConfiguration");
            result = (WifiConfiguration)method.invoke(mWifiManager);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return result;
    }

    public static void closeWifi() {
        // Turns off the Wi-Fi client through the public API, unlike the reflective hotspot calls
        // above.
        mWifiManager.setWifiEnabled(false);
    }

}
