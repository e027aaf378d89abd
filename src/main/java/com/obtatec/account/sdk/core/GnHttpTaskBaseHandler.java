/*
 * Runs one account HTTP command from start to finish. The constructor copies the routing data
 * (activity name, command id, source) and the request parameters from an HttpTaskCommand. excute()
 * posts the request and, for a main-account error, may wait for a password prompt and post again;
 * it then parses the body and dispatches on the classification from GNResponseAnalyze. Results
 * collect in the shared Bundle mBundle and in msg.what, which starts at the subclass's fail code
 * and changes to the success code only in handleResponseSuccess. Unless mNeedMsg is cleared or a
 * nested run set isOver, the Message goes to the activity's Handler or is parked in
 * HandlerManager, and a result broadcast follows.
 */
package com.obtatec.account.sdk.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obtatec.account.R;
import com.obtatec.account.helper.AccountGuidHelper;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.inferface.ITaskHandler;
import com.obtatec.account.sdk.core.manager.BroadCastMgr;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.manager.NotificationMgr;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.HttpUtil;
import com.obtatec.account.sdk.core.utils.RequestUtil;
import com.obtatec.account.sdk.core.utils.ResponseUtil;
import com.obtatec.account.sdk.core.vo.GnHttpTaskResultVo;
import com.obtatec.account.sdk.core.vo.httpParVo.BaseHttpParVo;
import com.obtatec.account.sdk.listener.verifyListener;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply getFailCode and getSuccessCode and can override excuteHttpRequest, end,
 * doSomeThingWhenHasR and the handleERROR_* hooks. All per-run state lives in instance fields, so
 * the nested excute() started from handleResponseHasR writes into the same Bundle, Message and
 * result.
 */
public abstract class GnHttpTaskBaseHandler implements ITaskHandler {

    protected String activityName;
    protected int taskId;
    protected Message msg;
    /**
     * Keys read by receivers: 'r' (error code), 'info' (localized text) and, on some paths, 'vmt',
     * 'vty', 'msfi' and 'notificationMessage'; sendMsg attaches the Bundle to msg.
     */
    protected Bundle mBundle = new Bundle();
    /**
     * Returned by excute(). The error paths set it to GVC_ERROR or VMT_NEED_VERIFY; otherwise it
     * keeps whatever a subclass stored, which is null by default.
     */
    protected Object mResult;
    protected Map<String, String> responseMap;
    protected String mResponseContent;
    protected JSONObject mResponseJSONObject;
    /**
     * analyze() is called several times in one run, each time on the map last passed to
     * setResponse.
     */
    protected GNResponseAnalyze responseAnalyze = new GNResponseAnalyze() {
    };
    protected BaseHttpParVo httpParVo;
    protected boolean mNeedShowNotifycation = false;
    /**
     * Set only after a nested excute() has already sent its message, so the outer run returns
     * without sending a second one; nothing in this class sets it back to false.
     */
    protected boolean isOver = false;
    // 是否需要发送消息个handler自己处理返回值
    protected boolean mNeedMsg = true;
    protected String source;
    /**
     * Depth of nested re-runs for codes 1050/1051, limited to 2 in handleResponseHasR.
     */
    private int retryCount = 0;
    protected HttpTaskCommand commondVo;

    public static final int VMT_NEED_VERIFY = 2001;

    public static final int FAIL = 0;
    public static final int SUCESS = 1;
    public static final int GVC_ERROR = 2002;
    /**
     * Written from the verifyListener callbacks and read by excute() after mLatch is released.
     */
    protected boolean mAjustPassword = false;
    protected CountDownLatch mLatch = null;

    /**
     * Each handler gets its own Message. source must not be null, because sendMsg calls
     * source.equals on it.
     */
    public GnHttpTaskBaseHandler(HttpTaskCommand commondVo) {
        msg = new Message();
        this.activityName = commondVo.getHttpTaskCommondAssistInfo().getActivityName();
        this.taskId = commondVo.getHttpTaskCommondAssistInfo().getCommondID();
        this.source = commondVo.getHttpTaskCommondAssistInfo().getSource();
        this.commondVo = commondVo;
        this.httpParVo = commondVo.getHttpParVo();
    }

    @Override
    public Object excute() {
        // Starts at the fail code, so any exception further down leaves the failure code in
        // msg.what.
        msg.what = getFailCode();
        try {
            responseMap = excuteHttpRequest();
            responseAnalyze.setResponse(responseMap);
            // The password detour runs only when the guide helper is enabled, the request is not a
            // verify request, the user is the main account and the response carries an error code;
            // of these codes, only 1011 starts the prompt.
            if (AccountGuidHelper.isEnable(GNAccountSDKApplication.getInstance().getContext())
                    && !httpParVo.isVerify()
                    && AccountUtil.isMainAccount(httpParVo.getU())
                    && responseAnalyze.analyze() == GNResponseAnalyze.ResponseTpye.ResponseHasR) {
                JSONObject errorJson = new JSONObject(responseMap.get("content"));
                int errorCode = HttpUtil.getErrorCode(errorJson);
                if (errorCode == 1011) {
                    // A latch with a count of one: any of the three callbacks releases the waiting
                    // thread, but only onSucess sets mAjustPassword.
                    mLatch = new CountDownLatch(1);
                    AccountGuidHelper
                            .onMainAccountPasswordError(new verifyListener() {

                                @Override
                                public void onError(Exception e) {
                                    mLatch.countDown();
                                }

                                @Override
                                public void onSucess(Object object) {
                                    mAjustPassword = true;
                                    mLatch.countDown();
                                }

                                @Override
                                public void onCancel(Object object) {
                                    mLatch.countDown();
                                }
                            });
                }
            }
            // Blocks the calling thread until a callback fires. An interrupt ends the wait
            // silently and leaves mAjustPassword unchanged.
            try {
                if (mLatch != null) {
                    mLatch.await();
                    LogUtil.d("latch.await()");
                }
            } catch (InterruptedException e) {
            }
            // After a successful prompt, the request is sent again with the application's current
            // pass key, and this second response replaces the first.
            if (mAjustPassword) {
                httpParVo.setPk(GNAccountSDKApplication.getInstance().getPass_key());
                responseMap = excuteHttpRequest();
                responseAnalyze.setResponse(responseMap);
            }
            // If the body does not parse, the error is only printed and mResponseJSONObject keeps
            // its earlier value.
            mResponseContent = responseMap.get("content");
            if (!TextUtils.isEmpty(mResponseContent)) {
                try {
                    mResponseJSONObject = new JSONObject(mResponseContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            handleResponse();
            // True only when handleResponseHasR ran a nested excute() that already sent the
            // message.
            if (isOver()) {
                return getResult();
            }
        } catch (Throwable e) {
            LogUtil.e(e);
        }
        if (mNeedMsg) {
            sendMsg();
        }
        end();
        return getResult();
    }

    protected void end() {
    }

    protected Object getResult() {
        return mResult;
    }

    protected void setResult(Object result) {
        this.mResult = result;
    }

    /**
     * If the activity has no registered Handler, the Message is stored with
     * HandlerManager.setLastMessage. The 'r' read back from mBundle is 0 when no error path stored
     * one, as on success. A 'guide' source also shows a notification, and every call sends a
     * broadcast.
     */
    private void sendMsg() {
        msg.setData(mBundle);
        Handler handler = HandlerManager.getHandler(activityName);
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            HandlerManager.setLastMessage(activityName, msg);
        }
        if (this.source.equals("guide")) {
            GnHttpTaskResultVo vo = new GnHttpTaskResultVo(taskId, mBundle.getInt("r"),
                    source, mResponseJSONObject);
            NotificationMgr.showNotifycationByGnHttpTaskResultVo(vo);
        }
        GnHttpTaskResultVo vo = new GnHttpTaskResultVo(taskId, mBundle.getInt("r"), source,
                mResponseJSONObject);
        BroadCastMgr.sendBroadCastByGnHttpTaskResultVo(vo);
    }

    public abstract int getFailCode();

    public abstract int getSuccessCode();

    /**
     * Only ResponseHasR and ResponseSuccess read the body. The empty, wrong-content-type and
     * unrecognized cases all report 9998 to onResponsenNotSuccess.
     */
    private void handleResponse() throws Throwable {
        try {
            switch (responseAnalyze.analyze()) {
                case ResponseHasR: {
                    JSONObject json = new JSONObject(responseMap.get("content"));
                    int r = HttpUtil.getErrorCode(json);
                    handleResponseHasR(r);
                    onResponsenNotSuccess(r);
                    break;
                }
                case ResponseSuccess:
                    handleResponseSuccess();
                    break;
                case responseIsEmpty:
                    handleResponseIsEmpty();
                    onResponsenNotSuccess(9998);
                    break;
                case responseContentTypeIsWrong:
                    handleContentTypeIsWrong();
                    onResponsenNotSuccess(9998);
                    break;
                default:
                    onResponsenNotSuccess(9998);
                    LogUtil.e(responseAnalyze.analyze());
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(e);
            handleResponseIsEmpty();
            onResponsenNotSuccess(9998);
        }
    }

    /**
     * 响应不成功时调用，打印响应内容
     * 
     * @param r 错误码
     */
    protected void onResponsenNotSuccess(int r) {
        if (mResponseJSONObject != null)
            LogUtil.i("responseInfo=" + mResponseJSONObject.toString());
    }

    public boolean ismNeedShowNotifycation() {
        return mNeedShowNotifycation;
    }

    public void setmNeedShowNotifycation(boolean mNeedShowNotifycation) {
        this.mNeedShowNotifycation = mNeedShowNotifycation;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    public Bundle getB() {
        return mBundle;
    }

    public void setB(Bundle b) {
        this.mBundle = b;
    }

    public GNResponseAnalyze getResponseAnalyze() {
        return responseAnalyze;
    }

    public void setResponseAnalyze(GNResponseAnalyze responseAnalyze) {
        this.responseAnalyze = responseAnalyze;
    }

    /**
     * Hook for the transport. The default posts httpParVo through RequestUtil, and excute() reads
     * the 'content' entry of the returned map as the body.
     */
    protected Map<String, String> excuteHttpRequest() throws Exception, Throwable {
        return RequestUtil.postRequest(httpParVo);
    }

    /**
     * In this base class success only logs, and only when isPRO_ENV is true, then switches
     * msg.what to the success code; overrides can fill the Bundle or the result first.
     */
    public void handleResponseSuccess() throws Throwable, Exception {
        if (mResponseJSONObject != null && GNAccountSDKApplication.isPRO_ENV())
            LogUtil.i("responseInfo=" + mResponseJSONObject.toString());
        msg.what = getSuccessCode();
    }

    /**
     * Codes 1050/1051 call ResponseUtil.ajustTime and re-run excute() in place. For example, the
     * outer run sets retryCount to 1 and recurses, the nested run sets it to 2 and recurses, and a
     * third hit resets it to 0 and falls through to the normal mapping, so at most three requests
     * are sent. Each level that recursed resets the count and sets isOver.
     */
    protected void handleResponseHasR(int r) throws Exception, Throwable {
        if (timeIsWrong(r)) {
            ResponseUtil.ajustTime(getResponseMap());
            if (retryCount < 2) {
                retryCount++;
                excute();
                retryCount = 0;
                setOver(true);
                return;
            } else {
                retryCount = 0;
            }
        }
        doSomeThingWhenHasR(r, mBundle, mResponseContent);
    }

    protected void handleERROR_1011() {
        mBundle.putString("info", GNAccountSDKApplication.getInstance().getContext()
                .getString(R.string.error_account_or_pwd));

    }

    protected void handleERROR_1020() {
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_1020));

    }

    protected void handleERROR_1031() {
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_1031));

    }

    /**
     * Besides the text, sets 'vmt' to "1" and makes GVC_ERROR the result. If the body has its own
     * vmt field, doSomeThingWhenHasR overwrites both afterwards.
     */
    protected void handleERROR_1101() {
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_auth_code));
        mBundle.putString("vmt", "1");
        setResult(GVC_ERROR);

    }

    protected void handleEERROR_1104() {
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_1104));

    }

    protected void handleERROR_1110() {
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_auth_code));

    }

    protected void handleERROR_1222() {
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_1222));

    }

    protected void handleERROR_1221() {
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_1221));

    }

    protected void handleERROR_1223() {
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_1223));

    }

    protected void handleERROR_1102() {
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_1102));
    }

    /**
     * Relies on mResponseJSONObject having been parsed in excute(), which happens before
     * handleResponse runs. An integer 'msfi' is copied only when the body contains one.
     */
    protected void handleERROR_1042() {
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_1042));
        if (mResponseJSONObject.has("msfi")) {
            int msfi;
            try {
                msfi = mResponseJSONObject.getInt("msfi");
                mBundle.putInt("msfi", msfi);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void handleERROR_1111() {
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_1111));
    }

    protected void handleERROR_1012() {
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_1012));
    }

    protected void handleERROR_1114() {
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_1114));
    }

    protected void handleERROR_1100() {
        mBundle.putInt("notificationMessage", 3);
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_1100));
    }

    private void handleERROR_1103() {
        mBundle.putInt("notificationMessage", 2);
        mBundle.putString("info",
                GNAccountSDKApplication.getInstance().getContext().getString(R.string.error_1103));
    }

    /**
     * The handlers write mBundle directly, while the rest of this method writes b, so callers pass
     * mBundle. Unlisted codes get the status_error text. 'r' is stored before the body is parsed
     * again, so it survives a parse failure. A 'vmt' field stores vmt and the first 'vty' entry
     * and makes VMT_NEED_VERIFY the result. Any exception, such as a missing 'vty' array, replaces
     * 'info' with error_unknow.
     */
    protected void doSomeThingWhenHasR(int r, Bundle b, String responseContent) {
        try {
            switch (r) {
                case 1011:
                    handleERROR_1011();
                    break;
                case 1012:
                    handleERROR_1012();
                    break;
                case 1020:
                    handleERROR_1020();
                    break;
                case 1031:
                    handleERROR_1031();
                    break;
                case 1042:
                    handleERROR_1042();
                    break;
                case 1100:
                    handleERROR_1100();
                    break;
                case 1101:
                    handleERROR_1101();
                    break;
                case 1102:
                    handleERROR_1102();
                    break;
                case 1103:
                    handleERROR_1103();
                    break;
                case 1104:
                    handleEERROR_1104();
                    break;
                case 1110:
                    handleERROR_1110();
                    break;
                case 1111:
                    handleERROR_1111();
                    break;
                case 1114:
                    handleERROR_1114();
                    break;
                case 1221:
                    handleERROR_1221();
                    break;
                case 1222:
                    handleERROR_1222();
                    break;
                case 1223:
                    handleERROR_1223();
                    break;
                default:
                    b.putString("info", GNAccountSDKApplication.getInstance()
                            .getContext().getString(R.string.status_error));
                    break;
            }
            b.putInt("r", r);
            JSONObject obj = new JSONObject(responseContent);
            if (obj.has("vmt")) {
                String vmt = obj.getString("vmt");
                JSONArray vtyJSONArray = obj.getJSONArray("vty");
                String verifyType = vtyJSONArray.getString(0);
                b.putString("vmt", vmt);
                b.putString("vty", verifyType);
                setResult(VMT_NEED_VERIFY);
            }
        } catch (Exception e) {
            b.putString("info", GNAccountSDKApplication.getInstance().getContext()
                    .getString(R.string.error_unknow));
            e.printStackTrace();
        }
    }

    private boolean timeIsWrong(int r) {
        return r == 1050 || r == 1051;
    }

    /**
     * Local codes 10001 and 10002 tell an empty response apart from a wrong content type; both are
     * outside the switch in doSomeThingWhenHasR and also set notificationMessage.
     */
    protected void handleResponseIsEmpty() {
        mBundle.putInt("r", 10001);
        mBundle.putString("info", GNAccountSDKApplication.getInstance().getContext()
                .getString(R.string.network_error));
        mBundle.putInt("notificationMessage", 4);
    }

    protected void handleContentTypeIsWrong() {
        mBundle.putInt("r", 10002);
        mBundle.putString("info", GNAccountSDKApplication.getInstance().getContext()
                .getString(R.string.response_exception));
        mBundle.putInt("notificationMessage", 4);
    }

    public Map<String, String> getResponseMap() {
        return responseMap;
    }

    public void setResponseMap(Map<String, String> response) {
        this.responseMap = response;
    }

    public boolean isOver() {
        return isOver;
    }

    public void setOver(boolean isOver) {
        this.isOver = isOver;
    }

}
