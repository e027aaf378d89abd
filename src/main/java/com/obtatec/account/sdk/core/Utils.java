/*
 * Collects static helpers used across the account screens: SHA-1 and HMAC-SHA1 hashing, hex
 * output, format checks for passwords, free text and phone numbers, device and network status,
 * toasts, dialogs, action-bar setup and a browser-style user agent string. The hashing helpers
 * chain together: createPassPlain and createPassKey encode a string as UTF-8, hash it with sha1,
 * and turn the digest into uppercase hex through hexToString and formatAsHex. Several helpers
 * reach the application context through GNAccountSDKApplication.getInstance(), so that singleton
 * must be set up before they are called.
 */
package com.obtatec.account.sdk.core;

import amigoui.app.AmigoActionBar;
import amigoui.app.AmigoActivity;
import amigoui.app.AmigoAlertDialog;
import amigoui.widget.AmigoEditText;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Toast;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.inferface.BackOnClickListener;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.ToastEnumUtil;
import com.obtatec.account.sdk.core.view.CustomActionBarView;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    private static final boolean GN_OVERSEA_FLAG = false;

    private static final String ENCODING = "UTF-8";

    /**
     * Indexed by a nibble value from 0 to 15; the uppercase letters make all hex output from
     * hexToString uppercase.
     */
    private static final char[] HEX_CHAR_TABLE = {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'
    };

    /**
     * 检查username是否满足格式，如果满足格式返回true;
     */
    public static boolean checkUsernameFormat(String username) {
        return true;
    }

    /**
     * 检查password是否满足格式，如果满足格式返回true;
     */
    public static boolean checkPasswordFormat(String password) {
        return true;
    }

    /**
     * Returns the 40-character uppercase hex SHA-1 of the password's UTF-8 bytes, or an empty
     * string when SHA-1 is unavailable, because sha1 then yields null.
     */
    public static String createPassPlain(String password) {
        byte[] plainTextObj = password.getBytes(Charset.forName("utf-8"));

        byte[] digest = sha1(plainTextObj);

        String key_str = hexToString(digest);

        return key_str;
    }

    /**
     * 创建passKey
     *
     * @param uid
     * @param plain_text
     * @return passkey
     */
    public static String createPassKey(String uid, String plain_text) {
        // The uid and text are joined with a colon before hashing, so the key changes with either
        // part; for uid "7" and text "abc" the hashed string is "7:abc".
        String sourceStr = uid + ":" + plain_text;
        byte[] plainTextObj = sourceStr.getBytes(Charset.forName("utf-8"));

        byte[] digest = sha1(plainTextObj);

        String key_str = hexToString(digest);

        return key_str;
    }

    /**
     * Returns the 20-byte digest, or null when the SHA1 algorithm cannot be found; passing that
     * null to hexToString gives an empty string.
     */
    public static byte[] sha1(byte[] source_obj) {
        byte[] digest = null;
        try {
            MessageDigest sha1_digest = MessageDigest.getInstance("SHA1");
            sha1_digest.update(source_obj);
            digest = sha1_digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    /**
     * Produces two uppercase hex characters per byte with no separator, so {0x0A, 0xFF} gives
     * "0AFF"; null or empty input gives an empty string.
     */
    public static String hexToString(byte[] bytes) {
        String res = "";
        if (null == bytes || bytes.length == 0) {
            return res;
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            formatAsHex(b, hex);
        }
        return hex.toString();
    }

    public static void formatAsHex(byte b, StringBuilder hex) {
        // The byte is widened to int with its sign, so 0xFF becomes -1. Masking with 0x0F after
        // the shift keeps only the high nibble, giving index 15 ('F') instead of a negative index.
        hex.append(HEX_CHAR_TABLE[(b >>> 4) & 0x0F]);
        hex.append(HEX_CHAR_TABLE[b & 0x0F]);
    }

    public static boolean isPasswordSame(String password, String confirmPassword) {
        return password.equals(confirmPassword);
    }

    /**
     * 密码只能包含a-z,A-Z,0-9 长度在4-16之间 return true,如果密码复合规则
     */
    public static boolean isPasswordRule(String password) {
        // The whole string must be 4 to 16 ASCII letters or digits, so "abc" fails on length and
        // "abc_1" fails on the underscore.
        String regex = "^[a-z0-9A-Z]{4,16}$";
        return password.matches(regex);
    }

    /**
     * !到~之间的字符，长度在4-32之间
     */
    public static boolean checkInformationFormat(String username) {
        // Pattern.matches tests the entire input, so every character must lie in the printable
        // ASCII range from '!' to '~', which leaves out space, and the length must be 4 to 32.
        return Pattern.matches("[!-~]{4,32}$", username);
    }

    public static void showDialog(AmigoAlertDialog.Builder builder, final AmigoActivity activity) {
        builder.setTitle(com.obtatec.account.R.string.network_dialog_title);
        builder.setMessage(com.obtatec.account.R.string.network_dialog_content);
        builder.setPositiveButton(com.obtatec.account.R.string.network_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The action given here is replaced by setAction below; the explicit component is
                // what picks the system Settings screen.
                Intent intent = new Intent("/");
                ComponentName cm = new ComponentName("com.android.settings","com.android.settings.Settings");
                intent.setComponent(cm);
                intent.setAction("android.intent.action.VIEW");
                activity.startActivity(intent);
            }
        });
        builder.setNegativeButton(com.obtatec.account.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
        AmigoAlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 判断网络是否连接
     * 
     * @return 是否连接
     */
    public static boolean isNetworkConnected() {
        Context context = GNAccountSDKApplication.getInstance().getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case is reported
        // as not connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 将指定byte数组转换为以冒号分隔的大写16进制字符串
     * 
     * @param b
     *            byte[]
     * @return String
     */
    public static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so toHexString gives at most
            // two digits instead of eight.
            stmp = Integer.toHexString(b[n] & 0xFF);
            hs = (stmp.length() == 1) ? hs + "0" + stmp : hs + stmp;
            if (n < b.length - 1) {
                hs = hs + ":";
            }
        }
        return hs.toUpperCase();
    }

    private static final String MAC_NAME = "HmacSHA1";

    /**
     * 使用 HMAC-SHA1 签名方法对对encryptText进行签名
     * 
     * @param encryptText
     *            被签名的字符串
     * @param encryptKey
     *            密钥
     * @return 签名后的字节数组
     * @throws Throwable
     */
    public static byte[] hmacSHA1Encrypt(String encryptKey, String encryptText) throws Throwable {
        byte[] data = encryptKey.getBytes(ENCODING);

        // 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
        SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);

        // 生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(MAC_NAME);

        // 用给定密钥初始化 Mac 对象
        mac.init(secretKey);

        byte[] text = encryptText.getBytes(ENCODING);

        // 完成 Mac 操作
        return mac.doFinal(text);
    }

    public static boolean isAirplaneMode(Context context) {
        // A missing setting reads as the default 0, so the phone is then treated as not in
        // airplane mode.
        int isAirplaneMode = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        return (isAirplaneMode == 1) ? true : false;
    }

    /**
     * 检测Sim卡
     */
    public static String checkSimCard(Context context) {
    	// Stays null for every SIM state other than ready, including absent, locked and unknown.
    	String matching = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        if (simState == TelephonyManager.SIM_STATE_READY) {
        	matching = "OK";
        }
        return matching;
    }
    public static void showToast(Context context, String content, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        // Gravity and offsets let the caller place the toast; the duration is short either way.
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showHasNoNetWorkShortToast(GNAccountSDKApplication mApp) {
        mApp.showToast(com.obtatec.account.R.string.network_dialog_content);
    }

    public static void showRegistingShortToast(
            GNAccountSDKApplication mApp) {
        mApp.showToast(com.obtatec.account.R.string.registering_please_wait);
    }

    public static void show3gWifiAlert(Context mApp) {
        // Sends the app's package name as an extra; what appears depends on whichever receiver
        // handles this action.
        Intent intent = new Intent("gn.android.intent.action.SHOW_3GWIFIALERT");
        intent.putExtra("appname", "com.obtatec.account");
        mApp.sendBroadcast(intent);
    }

    public static void handleNoNetWork() {
        show3gWifiAlert(GNAccountSDKApplication.getInstance().getContext());
        showHasNoNetWorkShortToast(GNAccountSDKApplication.getInstance());
    }

    public static void bindQQCancelPrompt(Context mApp) {
        Toast.makeText(mApp,
                mApp.getString(com.obtatec.account.R.string.cancel_bind), Toast.LENGTH_LONG).show();
    }
    
    public static void loginQQCancelPrompt(Context mApp) {
        Toast.makeText(mApp,
                mApp.getString(com.obtatec.account.R.string.qu_xiao_deng_lu), Toast.LENGTH_LONG).show();
    }
    
    public static void bindQQFailPrompt(Context mApp) {
        Toast.makeText(mApp,
                mApp.getString(com.obtatec.account.R.string.tencent_qq_bind_fail), Toast.LENGTH_LONG).show();
    }
    
    public static void loginQQFailPrompt(Context mApp) {
        Toast.makeText(mApp,
                mApp.getString(com.obtatec.account.R.string.tencent_qq_login_fail), Toast.LENGTH_LONG).show();
    }

    public static boolean TaskTypeIsEnterOldPassWordForChangeMoblie(int TaskType) {
        // True only for task type 46.
        return 46 == TaskType;
    }

    /**
     * 初始化定制化actionbar
     */
    public static void initCustomActionBar(ActionBar actionBar, int resId, Context context,
            BackOnClickListener backOnClickListener) {
        // The default up arrow and title are turned off, and the custom view gets the title string
        // and the back listener instead.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setTitle(null);
        CustomActionBarView actionBarCustomView = new CustomActionBarView(context, context.getString(resId), backOnClickListener);
        actionBar.setCustomView(actionBarCustomView);
    }

    /**
     * Unlike initCustomActionBar, these overloads keep the standard up arrow and set the title
     * directly on the bar.
     */
    public static void initCommonActionBar(AmigoActionBar actionBar, int resId, Context context) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setTitle(resId);
    }
    
    public static void initCommonActionBar(AmigoActionBar actionBar, String title, Context context) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setTitle(title);
    }
    
    public static void initCommonActionBar(ActionBar actionBar, int resId, Context context) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setTitle(resId);
    }
    

    /**
     * 检测手机号
     * 
     * @param context
     * @param tel_no
     * @param mPhoneNumEt
     * @return 是否为有效手机号
     */
    public static boolean checkPhoneNum(Context context, String tel_no, EditText mPhoneNumEt) {

        boolean isPhoneNum = false;
        // Only the first failing check shows a toast and moves focus back to the number field; a
        // number passing both checks returns true with no toast.
        if (TextUtils.isEmpty(tel_no)) {
            ToastEnumUtil.builder.displayShort(com.obtatec.account.R.string.phone_number_not_null);
            mPhoneNumEt.requestFocus();
        } else if (!CommonUtils.isMobileNO(tel_no)) {
            ToastEnumUtil.builder.displayShort(com.obtatec.account.R.string.not_phone_number_pattern);
            mPhoneNumEt.requestFocus();
        } else {
            isPhoneNum = true;
        }
        return isPhoneNum;
    }
    
    /**
     * Picks the error text after a password has failed validation. Under 4 characters gives the
     * too-short text, over 16 the too-long text, and a length of 4 to 16 the rule text; [\w\W]
     * matches any character, so only length is tested here.
     */
    public static void showPasswordErrorTv(Context context ,AmigoEditText mSetPasswordEt ,String password){
    	if (!Pattern.matches("^[\\w\\W]{4,}$", password)) {
    		mSetPasswordEt.setError(context.getString(com.obtatec.account.R.string.password_not_matching_length_short));
    	} else if (!Pattern.matches("^[\\w\\W]{4,16}$", password)) {
    		mSetPasswordEt.setError(context.getString(com.obtatec.account.R.string.password_not_matching_length_long));
    	} else {
    		mSetPasswordEt.setError(context.getString(com.obtatec.account.R.string.password_not_matching_rule));
    	}
    }
    
    public static void setPasswordEtRawInputType (AmigoEditText passwordEt) {
    	// Masks each typed character.
    	passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    	passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    
    public static void setPasswordEtLightRawInputType (AmigoEditText passwordEt) {
    	// Only swaps the transformation and keeps the input type set before, so the typed
    	// characters become visible.
    	passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * 本地化号码。最后大于11为的取后11位
     */
    public static String localizeTel(String tel) {
    	String no = "";
         if (TextUtils.isEmpty(tel)) {
             no = "";
         } else if (tel.length() > 10) {
             no = tel.substring(tel.length() - 11);
         } else {
             no = tel;
         }
     	return no;
    }

    /**
     * Keeps only '+' and decimal digits and drops spaces, dashes and any other character, so "+86
     * 123-4" gives "+861234".
     */
    private static String stripTel(String tel) {
        if (TextUtils.isEmpty(tel)) {
            return "";
        }

        StringBuilder norm = new StringBuilder(tel.length());
        for (int i = 0; i < tel.length(); i++) {
            char c = tel.charAt(i);
            if ((c == '+') || (c >= '0' && c <= '9')) {
                norm.append(c);
            }
        }
        return norm.toString();
    }

    public static void showPasswordNotSameShortToast(Context ctx) {
        Toast.makeText(ctx, R.string.shu_ru_de_mima_bu_yi_zhi, Toast.LENGTH_LONG).show();
    }
    
    public static String getDeviceId(Context ctx){
        return ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public static String getUaString() {
        // The device id goes through GNDecodeUtils.get before it is placed in the string.
        String encodedImei = GNDecodeUtils.get(getDeviceId(GNAccountSDKApplication.getInstance().getContext()));
        // Each property falls back to the given default when it is unset.
        String brand = SystemProperties.get("ro.product.brand", "GiONEE");
        String extModel = SystemProperties.get("ro.gn.extmodel", "Phone");
        String model = SystemProperties.get("ro.product.model", "Phone");
        String uacontent = "";

        Locale local = Locale.getDefault();
        // Language and lower-cased country form the locale tag, such as "en-us".
        String slocaleInfo = local.getLanguage() + "-" + local.getCountry().toLowerCase();
        uacontent = "Mozilla/5.0 (Linux; U; Android " + android.os.Build.VERSION.RELEASE + "; " + slocaleInfo
                + ";" + brand + "-" + model + "/" + extModel + " Build/IMM76D) AppleWebKit 534.30 (KHTML,like Gecko) Version/4.0";
        uacontent += " Mobile Safari/534.30";

        // The Id part is always separated from the text before it by exactly one space.
        if (uacontent != null && !uacontent.isEmpty()) {
            if (uacontent.endsWith(" ")) {
                uacontent += "Id/" + encodedImei;
            } else {
                uacontent += " " + "Id/" + encodedImei;
            }
        }
        return uacontent;
    }
}
