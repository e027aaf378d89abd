/*
 * Forwards activity and event calls to ZaltaViaAgent while switching its uploads on and off. init
 * turns uploads off before initializing the agent, and each later onResume, onPause and onEvent
 * turns them back on first. Nothing is therefore uploaded between init and the first of those
 * calls.
 */
package com.obtatec.account.sdk.core.statics;

import android.content.Context;

import com.obtatec.account.sdk.utils.LogUtil;
import com.zaltavia.statistics.ZaltaViaAgent;

import java.util.Map;

/**
 * Thin guard around ZaltaViaAgent. Each call catches NoClassDefFoundError, so the SDK keeps running
 * when that library is missing at run time; the call then only logs.
 */
public class StaticsApiWrapper {
    
    public static final String TAG = "StaticsApiWrapper"; 
    
    public static void onResume(Context context) {
            try {
                ZaltaViaAgent.setUploadEnabled(true);
                ZaltaViaAgent.onResume(context);
            }catch (NoClassDefFoundError e) {
                LogUtil.e(TAG, "ZaltaViaAgent class not found"); 
            }
    }

    public static void onPause(Context context) {
            try {
                ZaltaViaAgent.setUploadEnabled(true);
                ZaltaViaAgent.onPause(context);
            }catch (NoClassDefFoundError e) {
                LogUtil.e(TAG, "ZaltaViaAgent class not found"); 
            }
    }

    /**
     * A null context or a null or empty counterId is dropped silently: there is no log line and no
     * call to the agent, and uploads are not switched on.
     */
    public static void onEvent(Context context, String counterId) {
            if (context != null) {
                if (counterId != null && !"".equals(counterId)) {
                    try {
                    ZaltaViaAgent.setUploadEnabled(true);
                    ZaltaViaAgent.onEvent(context,counterId);
                    }catch (NoClassDefFoundError e) {
                        LogUtil.e(TAG, "ZaltaViaAgent class not found"); 
                    }
                }
            }
    }
    
    
    /**
     * label is forwarded as given, even when null; only counterId is checked.
     */
    public static void onEvent(Context context, String counterId, String label) {
            if (context != null) {
                if (counterId != null && !"".equals(counterId)) {
                    try {
                    ZaltaViaAgent.setUploadEnabled(true);
                    ZaltaViaAgent.onEvent(context,counterId, label);
                    }catch (NoClassDefFoundError e) {
                        LogUtil.e(TAG, "ZaltaViaAgent class not found"); 
                    }
                }
            }
    }
    
    /**
     * label and valueMap are both forwarded without checks; StaticsAssistant relies on this to
     * send a null label together with a map.
     */
    public static void onEvent(Context context, String counterId,
            String label, Map<String, Object> valueMap) {
            if (context != null) {
                if (counterId != null && !"".equals(counterId)) {
                    try {
                    ZaltaViaAgent.setUploadEnabled(true);
                    ZaltaViaAgent.onEvent(context,counterId, label, valueMap);
                    }catch (NoClassDefFoundError e) {
                        LogUtil.e(TAG, "ZaltaViaAgent class not found"); 
                    }
                }
            }         
    }
    
    public static void init(Context applicationContext) {
        try {
        // Uploads are switched off before init, so the agent stays quiet until a resume, pause or
        // event switches them on.
        ZaltaViaAgent.setUploadEnabled(false);
        ZaltaViaAgent.init(applicationContext);
        }catch (Exception e) {
            e.printStackTrace();
        }catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }   
}
