/*
 * Reports SDK usage events to a server, each on its own background thread. Every public method
 * checks network connectivity and its argument on the calling thread and returns silently if
 * either check fails, so events raised while offline are dropped rather than queued. Otherwise a
 * new thread builds a StatisticsVo with the host package name and the given app or player fields.
 * It appends one four-element row (event name, 0L, a seconds-precision timestamp, 1L) to the list
 * from getV and hands the object to RequestUtil.postRequest. Exceptions on that thread are only
 * logged and never reach the caller; the only shared state is the lazily created singleton.
 */
package com.obtatec.account.sdk.core.manager;

import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.utils.RequestUtil;
import com.obtatec.account.sdk.core.vo.StatisticsVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StatisticsManager {

    /**
     * Screen and button event names; each becomes the first element of the posted row.
     */
    private static final String OPEN_LOGIN_PAGE = "open_login_page";
    private static final String OPEN_AUTHORIZATION_ACCOUNT_PAGE = "open_authorization_account_page";
    private static final String OPEN_CHANG_ACCOUNT_PAGE = "open_change_account_page";
    private static final String CLICK_ONE_KEY_REGISTER = "click_one_key_register";
    private static final String CLICK_LOGIN_BUTON = "click_login_buton";

    /**
     * Public event names: loginPlayerInfo posts PLAYER_LOGIN and both loginPlayerBegin overloads
     * post PLAYER_LOGIN_BEGIN.
     */
    public static final String PLAYER_LOGIN = "player_login";// 游戏登陆
    public static final String PLAYER_LOGIN_BEGIN = "player_login_begin";//游戏开始登录
    public static final String PLAYER_CREAT = "player_creat";// 游戏创建角色
    public static final String NORMAL_ACCOUNT_CREATE = "normal_account_create";// 正常创建ACCOUNT

    private static StatisticsManager sStatisticsManager;

    private StatisticsManager(){
    }

    /**
     * Creates the single instance on first call. The class holds no other state, so every method
     * behaves the same whichever instance runs it.
     */
    public static StatisticsManager getInstance(){
        if(sStatisticsManager == null){
            sStatisticsManager = new StatisticsManager();
        }
        return sStatisticsManager;
    }

    
    /**
     * Reports that the login page was opened. A null or empty appId returns before any thread
     * starts. With no player known yet, the user field is the literal "unknown" and the second
     * extra field is empty.
     */
    public void addStatisticsByopenLoginPage(final String appId) {

        // Checked before a thread is started, so nothing is spent when offline; the event is lost,
        // not retried later.
        if(!Utils.isNetworkConnected()){
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // A fresh thread per event keeps the post off the calling thread. There is no pool or
        // queue, so two events fired together may be posted in either order.
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                  StatisticsVo vo = new StatisticsVo();   
                  vo.setU("unknown");
                  // The package name is read on the worker thread from the SDK application's
                  // context.
                  vo.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                  vo.setX1(appId);
                  vo.setX2("");
                  // The row is appended to the list returned by getV; this method adds nothing
                  // else to it, so each post carries one row.
                  ArrayList<ArrayList> dataArrayList = vo.getV();
                  ArrayList<Object> list = new ArrayList<Object>();
                  list.add(OPEN_LOGIN_PAGE);
                  // Row layout shared by every method in this class: event name, 0L, timestamp
                  // string, 1L. Keep these positions unchanged when adding a new event.
                  list.add(0L);
                  // A new formatter is built per event because SimpleDateFormat is not thread-safe
                  // and each event runs on its own thread. It uses the default locale and time
                  // zone and gives 14 digits, from the four-digit year down to seconds.
                  SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmss");   
                  list.add(ft.format(new Date(System.currentTimeMillis())));
                  list.add(1L);            
                  dataArrayList.add(list);
                  // Any failure while building or posting, including a missing application
                  // context, ends up in the catch below and is only logged.
                  RequestUtil.postRequest(vo);
                }catch (Exception e){
                    LogUtil.e(e);
                }
            }
      }).start();

    }

    /**
     * Same flow as addStatisticsByopenLoginPage, but reporting the authorization-account page.
     */
    public void addStatisticsByAuthorizationPage(final String appId) {
        if(!Utils.isNetworkConnected()){
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                    StatisticsVo vo = new StatisticsVo();   
                    vo.setU("unknown");
                    vo.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                    vo.setX1(appId);
                    vo.setX2("");
                    ArrayList<ArrayList> dataArrayList = vo.getV();
                    ArrayList<Object> list = new ArrayList<Object>();
                    list.add(OPEN_AUTHORIZATION_ACCOUNT_PAGE);
                    list.add(0L);
                    SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmss");   
                    list.add(ft.format(new Date(System.currentTimeMillis())));
                    list.add(1L);          
                    dataArrayList.add(list);
                    RequestUtil.postRequest(vo);
                }catch (Exception e){
                    LogUtil.e(e);
                }
            }
      }).start();

    }

    /**
     * Same flow again, reporting the change-account page.
     */
    public void addStatisticsByChangeAccountPage(final String appId) {
        if(!Utils.isNetworkConnected()){
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                    StatisticsVo vo = new StatisticsVo();   
                    vo.setU("unknown");
                    vo.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                    vo.setX1(appId);
                    vo.setX2("");
                    ArrayList<ArrayList> dataArrayList = vo.getV();
                    ArrayList<Object> list = new ArrayList<Object>();
                    list.add(OPEN_CHANG_ACCOUNT_PAGE);
                    list.add(0L);
                    SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmss");   
                    list.add(ft.format(new Date(System.currentTimeMillis())));
                    list.add(1L);
                    dataArrayList.add(list);
                    RequestUtil.postRequest(vo);
                }catch (Exception e){
                    LogUtil.e(e);
                }
            }
      }).start();


    }

    /**
     * 点击一键注册按钮时上报
     * @param appId
     */
    public void clickOneKeyRegister(final String appId) {
        if(!Utils.isNetworkConnected()){
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Only the event name in the row differs from the page reports above.
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                    StatisticsVo vo = new StatisticsVo();   
                    vo.setU("unknown");
                    vo.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                    vo.setX1(appId);
                    vo.setX2("");
                    ArrayList<ArrayList> dataArrayList = vo.getV();
                    ArrayList<Object> list = new ArrayList<Object>();
                    list.add(CLICK_ONE_KEY_REGISTER);
                    list.add(0L);
                    SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmss");   
                    list.add(ft.format(new Date(System.currentTimeMillis())));
                    list.add(1L); 
                    dataArrayList.add(list);
                    RequestUtil.postRequest(vo);
                }catch (Exception e){
                    LogUtil.e(e);
                }
            }
      }).start();


    }

    /**
     * 点击登录按钮时上报
     * @param appId
     */
    public void clickLoginButon(final String appId) {
        if(!Utils.isNetworkConnected()){
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Same flow; only the event name CLICK_LOGIN_BUTON differs.
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                    StatisticsVo vo = new StatisticsVo();   
                    vo.setU("unknown");
                    vo.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                    vo.setX1(appId);
                    vo.setX2("");
                    ArrayList<ArrayList> dataArrayList = vo.getV();
                    ArrayList<Object> list = new ArrayList<Object>();
                    list.add(CLICK_LOGIN_BUTON);
                    list.add(0L);
                    SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmss");   
                    list.add(ft.format(new Date(System.currentTimeMillis())));
                    list.add(1L); 
                    dataArrayList.add(list);
                    RequestUtil.postRequest(vo);
                }catch (Exception e){
                    LogUtil.e(e);
                }
            }
      }).start();


    }

    /**
     * Reports a player login using the player's own fields instead of "unknown". The entity's
     * getters are called inside the thread, so changes made to it after this call returns can
     * appear in the posted values.
     */
    public void loginPlayerInfo(final PlayerInfoRowEntity playerInfoRowEntity) {
        if(!Utils.isNetworkConnected()){
            return;
        }
        if (null == playerInfoRowEntity) {
            return;
        }
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                  StatisticsVo vo = new StatisticsVo();   
                  vo.setU(playerInfoRowEntity.getPid());
                  vo.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                  vo.setX1(playerInfoRowEntity.getA());
                  vo.setX2(playerInfoRowEntity.getNa());
                  ArrayList<ArrayList> dataArrayList = vo.getV();
                  ArrayList<Object> list = new ArrayList<Object>();
                  list.add(PLAYER_LOGIN);
                  list.add(0L);
                  SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmss");   
                  list.add(ft.format(new Date(System.currentTimeMillis())));
                  list.add(1L);          
                  dataArrayList.add(list);
                  RequestUtil.postRequest(vo);
                }catch (Exception e){
                    LogUtil.e(e);
                }
            }
      }).start();
    }

    /**
     * Same as loginPlayerInfo, but it posts PLAYER_LOGIN_BEGIN.
     */
    public void loginPlayerBegin(final PlayerInfoRowEntity playerInfoRowEntity) {
        if(!Utils.isNetworkConnected()){
            return;
        }
        if (null == playerInfoRowEntity) {
            return;
        }
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                  StatisticsVo vo = new StatisticsVo();   
                  vo.setU(playerInfoRowEntity.getPid());
                  vo.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                  vo.setX1(playerInfoRowEntity.getA());
                  vo.setX2(playerInfoRowEntity.getNa());
                  ArrayList<ArrayList> dataArrayList = vo.getV();
                  ArrayList<Object> list = new ArrayList<Object>();
                  list.add(PLAYER_LOGIN_BEGIN);
                  list.add(0L);
                  SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmss");   
                  list.add(ft.format(new Date(System.currentTimeMillis())));
                  list.add(1L);          
                  dataArrayList.add(list);
                  RequestUtil.postRequest(vo);
                }catch (Exception e){
                    LogUtil.e(e);
                }
            }
      }).start();

    }

    /**
     * Overload for when only an app id is known. Only null is rejected, so an empty string is
     * still posted. setX2 is not called, so that field keeps whatever a new StatisticsVo starts
     * with.
     */
    public void loginPlayerBegin(final String Appid) {
        if(!Utils.isNetworkConnected()){
            return;
        }
        if (null == Appid) {
            return;
        }
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                  StatisticsVo vo = new StatisticsVo();   
                  vo.setU("unknown");
                  vo.setA(GNAccountSDKApplication.getInstance().getContext().getPackageName());
                  vo.setX1(Appid);
                  ArrayList<ArrayList> dataArrayList = vo.getV();
                  ArrayList<Object> list = new ArrayList<Object>();
                  list.add(PLAYER_LOGIN_BEGIN);
                  list.add(0L);
                  SimpleDateFormat ft = new SimpleDateFormat("yyyyMMddHHmmss");
                  list.add(ft.format(new Date(System.currentTimeMillis())));
                  list.add(1L);
                  dataArrayList.add(list);
                  RequestUtil.postRequest(vo);
                }catch (Exception e){
                    LogUtil.e(e);
                }
            }
      }).start();

    }

}
