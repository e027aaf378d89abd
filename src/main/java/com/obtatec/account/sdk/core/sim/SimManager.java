/*
 * Lists the device's SIM entries with their state and subscriber id, and filters them by state.
 * getAllSimStatusList asks CommonUtils for the SIM entries. For each one it reads the slot id, the
 * slot's state from TelephonyManager and the subscriber id for its subscription id, and wraps them
 * in a SimStatus. The filter methods build on it, so every call queries the system again and
 * nothing is cached.
 */
package com.obtatec.account.sdk.core.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * 
 * <p>说明： SIM卡管理类</p>
 ********************************************************************************/
public class SimManager {

    private static SimManager instance = null;
    
    private SimManager(){
    }
    
    public static SimManager getInstance(){
        if(instance == null){
            instance = new SimManager(); 
        }
        return instance; 
    }
    
    public List<SimStatus> getAllSimStatusList() {
        TelephonyManager telephonyManager = (TelephonyManager) GNAccountSDKApplication.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        List<SimStatus> simStsList = new ArrayList<SimStatus>();
        List<Object> mSimList = CommonUtils.getSimList();
        for (Object simMessage : mSimList) {
            int slotId = CommonUtils.getSlotId(simMessage);
            int simState = CommonUtils.getSimState(telephonyManager, slotId);
            String simImsi = CommonUtils.getSubscriberId(telephonyManager, CommonUtils.getSubId(simMessage));
            simStsList.add(new SimStatus(simState, simImsi, slotId));
        }
        return simStsList;
    }
    
    /**
     * Matches on the exact state value. If no entry matches, the result is an empty list, never
     * null.
     */
    public List<SimStatus> getSimStatusListByState(int simState){
        List<SimStatus> list = new ArrayList<SimStatus>();
        List<SimStatus> allList = getAllSimStatusList(); 
        for(SimStatus simState2: allList){
            if(simState == simState2.getSimState()){
                list.add(simState2); 
            }
        }
        return list; 
    }
    
    public List<SimStatus> getEffectSimStatusList(){
        // SIM_STATE_READY is Android's state for a usable card, so only ready SIMs are returned.
        return getSimStatusListByState(TelephonyManager.SIM_STATE_READY); 
    }
    
}
