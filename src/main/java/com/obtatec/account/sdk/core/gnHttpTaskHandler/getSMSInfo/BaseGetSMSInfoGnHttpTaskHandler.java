/*
 * Handles the server's reply to an SMS-info request during registration. The WWW-Authenticate
 * header is split into key/value pairs in resultMap, and when both s and sn are non-empty a
 * registration SMS is sent while the calling thread waits on a latch. The SMS callbacks and the
 * inherited failure hooks fill resultString and mBundle, send broadcasts, and then call the
 * abstract setResult, so resultString must be set before setResult runs. Subclasses choose the
 * RegisteType, what setResult publishes, and whether a successful send is followed by a result
 * query.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler.getSMSInfo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obtatec.account.AccountService;
import com.obtatec.account.R;
import com.obtatec.account.sdk.core.DataStatisticsUtils;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.emun.RegisteType;
import com.obtatec.account.sdk.core.inferface.GnAccountListenrInterface;
import com.obtatec.account.sdk.core.manager.SessonManager;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public abstract class BaseGetSMSInfoGnHttpTaskHandler extends GnHttpTaskBaseHandler {

    private static final String TAG = "GetSMSInfoGnHttpTaskHandler";

    /**
     * Parsed header pairs, shared by parseHeaderValue, the SMS callbacks and subclass setResult;
     * failure paths add a fail entry (1 or 8).
     */
    protected Map<String, String> resultMap = new HashMap<String, String>();

    /**
     * Mostly a one-field JSON object such as {"session":"..."} or {"fail":"..."}, but plain
     * message text on the empty-response and empty s/sn paths.
     */
    protected String resultString = null;

    /**
     * Statistics codes for submitOneKeyRegisteResult: 9000 when the SMS send fails, 9001 when s or
     * sn is empty.
     */
    private static final int SEND_SMS_FAIL = 9000;

    private static final int SEESION_OR_SN_IS_NULL = 9001;

    public BaseGetSMSInfoGnHttpTaskHandler(HttpTaskCommand commondVo) {
        super(commondVo);
    }

    @Override
    public void handleResponseSuccess() throws Exception, Throwable {
        LogUtil.i(TAG, "handleResponseSuccess");
        String headerValue;

        // Without a WWW-Authenticate header nothing further happens.
        if (responseMap.containsKey("WWW-Authenticate")) {
            headerValue = responseMap.get("WWW-Authenticate");
            resultMap = parseHeaderValue(resultMap, headerValue);
            // An empty s or sn skips the SMS entirely: statistics, result and registeEnd run
            // instead.
            if (resultMap.get("s").isEmpty() || resultMap.get("sn").isEmpty()) {
                StaticsAssistant.getInstance().submitOneKeyRegisteResult(false,
                        SEESION_OR_SN_IS_NULL);
                resultMap.put("fail", "1");
                resultString = GNAccountSDKApplication.getInstance()
                        .getContext().getString(R.string.register_fail_network_error);
                setResult();

                registeEnd();
            } else {
                final String session = resultMap.get("s");
                if (TextUtils.isEmpty(session)) {
                    resultString = "{\"" + "fail" + "\":" + "\""
                            + GNAccountSDKApplication.getInstance().getContext().getString(R.string.network_error) + "\"}";
                    handleResponseIsEmpty();
                } else {
                    mNeedMsg = false;
                    // Block until the registration SMS has been sent or has failed
                    final CountDownLatch latch = new CountDownLatch(1);
                    // The latch wait below ends only when one of these callbacks counts down.
                    CommonUtils.sendRegisterSms(resultMap,
                            commondVo.getHttpTaskCommondAssistInfo().getRegisterSimId(), getRegisteType(), new GnAccountListenrInterface() {

                                @Override
                                public void onFail() {
                                    // Stores r 9997 and broadcasts code 5; the code-5 message goes
                                    // to activityName only when the command has no source.
                                    StaticsAssistant.getInstance().submitOneKeyRegisteResult(false,
                                            SEND_SMS_FAIL);
                                    mBundle.putInt("r", 9997);
                                    CommonUtils.sendRegisterFailBroadCast(5,
                                            commondVo.getHttpTaskCommondAssistInfo().getSource());
                                    if(TextUtils.isEmpty(commondVo.getHttpTaskCommondAssistInfo().getSource())){
                                        CommonUtils.sendRegisterMessage(activityName,
                                                5);
                                    }
                                    resultString = "{\"" + "fail" + "\":" + "\"" + GNAccountSDKApplication.getInstance().getContext()
                                            .getString(R.string.register_fail_no_send_sms) + "\"}";
                                    // All result steps finish before countDown, so the waiting
                                    // thread resumes only after the result is published.
                                    registeEnd();
                                    setOver(true);
                                    setResult();
                                    latch.countDown();
                                }

                                @Override
                                public void onComplete() {

                                    // Saves the session and passes sn to CommonUtils.deleteSMS
                                    // before getRegisterResult runs; this path does not call
                                    // registeEnd.
                                    SessonManager.saveSesson(resultMap.get("s"));

                                    String smsNo = resultMap.get("sn");
                                    CommonUtils.deleteSMS(smsNo);
                                    CommonUtils.sendSmsOKorFailBroadCast(true,
                                            commondVo.getHttpTaskCommondAssistInfo().getSource());
                                    CommonUtils.sendRegisterMessage(activityName,
                                            10);
                                    getRegisterResult(session);

                                    resultString = "{\"session\":\"" + session + "\"}";
                                    setOver(true);
                                    setResult();
                                    latch.countDown();
                                }
                            });
                    try {
                        latch.await();
                        LogUtil.d("latch.await()");
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * Splits on commas, then each part on '='; keys and values are trimmed and values lose every
     * double quote. Example: s="ab12", sn="77" puts s=ab12 and sn=77. Only text between the first
     * and second '=' is kept, and a part with no '=' makes kv[1] throw. The given map is changed
     * in place and returned.
     */
    private Map<String, String> parseHeaderValue(Map<String, String> params, String headerValue) {
        String[] array = headerValue.split(",");
        for (int i = 0; i < array.length; i++) {
            String[] kv = array[i].split("=");
            String key = kv[0].trim();
            String value = kv[1].trim().replace("\"", "");
            params.put(key, value);
        }

        return params;
    }
    
    @Override
    protected void doSomeThingWhenHasR(int r, Bundle b, String responseContent) {
        // Every r marks fail=8. 60000 and 60001 both use the too-frequently text and broadcast 13
        // but store notificationMessage 13 and 14; r=60001 leaves notificationMessage 14 and r
        // 60001 in b. Any other r is stored as 8 with broadcast 8.
        resultMap.put("fail", "8");
        if (r == 60000) {
            b.putInt("notificationMessage", 13);
            b.putInt("r",r);
            resultString = "{\"" + "fail" + "\":" + "\"" + GNAccountSDKApplication.getInstance().getContext()
                    .getString(R.string.register_fail_too_frequently) + "\"}";
            CommonUtils.sendRegisterFailBroadCast(13,
                    commondVo.getHttpTaskCommondAssistInfo().getSource());

        } else if (r == 60001) {
            b.putInt("notificationMessage", 14);
            b.putInt("r", r);
            resultString = "{\"" + "fail" + "\":" + "\"" + GNAccountSDKApplication.getInstance().getContext()
                    .getString(R.string.register_fail_too_frequently) + "\"}";
            CommonUtils.sendRegisterFailBroadCast(13,
                    commondVo.getHttpTaskCommondAssistInfo().getSource());
            
        } else {
            b.putInt("r", 8);
            resultString = "{\"" + "fail" + "\":" + "\"" + GNAccountSDKApplication.getInstance().getContext()
                    .getString(R.string.register_fail_network_error) + "\"}";
            CommonUtils.sendRegisterFailBroadCast(8,
                    commondVo.getHttpTaskCommondAssistInfo().getSource());
        }
        setResult();
        registeEnd();
    }

    @Override
    protected void handleContentTypeIsWrong() {
        // Stores r 6 and fail 1 but broadcasts code 4, the same code as the empty-response path.
        resultMap.put("fail", "1");
        mBundle.putInt("r",
        6);
        resultString = "{\"" + "fail" + "\":" + "\"" + GNAccountSDKApplication.getInstance().getContext().getString(R.string.register_fail_network_error) + "\"}";
        CommonUtils.sendRegisterFailBroadCast(4,
                commondVo.getHttpTaskCommondAssistInfo().getSource());
        setResult();
        registeEnd();
    }

    @Override
    protected void handleResponseIsEmpty() {
        // Also records a network-error statistic in the SDK's shared preferences.
        mBundle.putInt("r", 4);
        Map<String, String> oneKeyRegisteFailMap = new HashMap<String, String>();
        oneKeyRegisteFailMap.put("fail", "4");
        resultString = GNAccountSDKApplication.getInstance().getContext().getString(R.string.register_fail_network_error);
        setResult();
        DataStatisticsUtils.record(GNAccountSDKApplication.getInstance().getContext().getSharedPreferences(
                GNAccountSDKApplication.getSpName(), Context.MODE_PRIVATE), "stat_register_fail_network_error");
        CommonUtils.sendRegisterFailBroadCast(4,
                commondVo.getHttpTaskCommondAssistInfo().getSource());
        registeEnd();
    }

    protected abstract RegisteType getRegisteType();

    protected abstract void setResult();

    @Override
    public int getSuccessCode() {
        return 100;
    }

    @Override
    protected void onResponsenNotSuccess(int r) {
        StaticsAssistant.getInstance().submitOneKeyRegisteResult(false, r);
    }

    @Override
    public int getFailCode() {
        return 0;
    }

    /**
     * Clears the registering flag and leaves foreground only when an AccountService instance
     * exists.
     */
    private void registeEnd() {
        if (AccountService.getsInstance() != null) {
            AccountService.setRegisteringFalse();
            AccountService.getsInstance().stopForeground();
        }
    }
    
    protected abstract void getRegisterResult(String session);
}
