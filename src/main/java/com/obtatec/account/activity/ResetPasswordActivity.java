/*
 * Runs a password reset in one of two modes, chosen by whether the starting intent carries a "url"
 * extra. With a url, a WebView loads the reset page, and page script calls back into this activity
 * through a bridge named "interface" to read SIM carriers, send an SMS, show toasts and report a
 * result. Results become handler messages 30 or 130: they are sent to the handler the app holds
 * for this activity, or stored and replayed in onResume while none is registered. Without a url,
 * ResetReadyFragment runs the reset natively under a four-step bar, and fragments steer the back
 * key through setWaiting, setNeedShowExitDialog and setIsResetComplete.
 */
package com.obtatec.account.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.telephony.gemini.GeminiSmsManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.R;
import com.obtatec.account.Utils;
import com.obtatec.account.sdk.core.inferface.BackOnClickListener;
import com.obtatec.account.view.CustomerProgressBar;

import gionee.provider.GnTelephony;
import gionee.telephony.GnTelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseFragmentActivity {
	    private final static String TAG = "ResetPasswordActivity";
	    private WebView mWebView;
	    private ProgressDialog mProgressDialog;
	    /**
	     * Stays true until the first page finishes, so cancelling the exit dialog brings the
	     * spinner back only while loading; step mode clears it at once.
	     */
	    private boolean mIsLoading = true;
	    private ActionBar mActionBar;
	    /**
	     * 86400, compared against the absolute value of mApp.getTimeDiff() in onReceivedSslError.
	     */
	    private final static int ONE_DAY = 24 * 60 * 60; 
	    private Handler mHandler;
	    /**
	     * Key under which the app keeps this activity's handler and its last undelivered message.
	     */
	    private String mActivityName;
	    /**
	     * Set only in step mode; onBackPressed takes null to mean web mode.
	     */
	    private CustomerProgressBar mStepProgressBar;
	    /**
	     * While true, the back key does nothing in step mode.
	     */
	    private boolean mIsWaiting;
	    private boolean mNeedShowExitDialog;
	    private boolean mIsResetComplete;
	    // The scheme and host of the reset page the server gave; only its pages may send an SMS.
	    private String mResetSite;
	    /**
	     * Written in onPageStarted on the UI thread and read in sendSMS on the WebView bridge
	     * thread, hence volatile.
	     */
	    private volatile boolean mIsOnResetSite;
	        
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        mApp = (GNAccountSDKApplication)getApplication();
	        mHandler = new ResetPasswordActivityHandler(); 
	        mActivityName = "ResetPasswordActivity";
	        setContentView(R.layout.reset_password);
	                
	        String url = getIntent().getStringExtra("url");
	        // Without a url the reset runs in the fragments, step by step.
	        if (url == null) {
	        	initSteps();
	        	return;
	        }
	        mResetSite = site(url);
	        initView();
	        handlerUrl(url);
	    }

	    /**
	     * Builds four identical step images for the bar in the action bar; its back arrow goes
	     * through onBackPressed like the hardware key.
	     */
	    private void initSteps() {
	    	mIsLoading = false;
	    	mActionBar = getActionBar();
	    	mActionBar.setDisplayShowHomeEnabled(false);
	    	mActionBar.setDisplayShowTitleEnabled(false);
	    	mActionBar.setDisplayShowCustomEnabled(true);
	    	List<CustomerProgressBar.ImageIds> steps = new ArrayList<CustomerProgressBar.ImageIds>();
	    	for (int i = 0; i < 4; i++) {
	    		steps.add(new CustomerProgressBar.ImageIds(R.drawable.reset_step_todo, R.drawable.reset_step_doing, R.drawable.reset_step_done));
	    	}
	    	mStepProgressBar = new CustomerProgressBar(this, steps, new BackOnClickListener() {
				@Override
				public void onClick() {
					onBackPressed();
				}
			});
	    	mActionBar.setCustomView(mStepProgressBar);
	    	// A fragment already in the container was restored with the activity, so adding
	    	// another would stack two.
	    	if (getSupportFragmentManager().findFragmentById(R.id.resetpassword_rl) != null) {
	    		return;
	    	}
	    	ResetReadyFragment fragment = new ResetReadyFragment();
	    	Bundle b = new Bundle();
	    	// The "tn" extra is handed on unchanged to the first fragment.
	    	b.putString("tn", getIntent().getStringExtra("tn"));
	    	fragment.setArguments(b);
	    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    	ft.add(R.id.resetpassword_rl, fragment);
	    	ft.commitAllowingStateLoss();
	    }

	    public CustomerProgressBar getStepProgressBar() {
	    	return mStepProgressBar;
	    }

	    public boolean isWaiting() {
	    	return mIsWaiting;
	    }

	    /**
	     * Fragments bracket work with setWaiting and removeWaiting so a back press cannot
	     * interrupt it.
	     */
	    public void setWaiting() {
	    	mIsWaiting = true;
	    }

	    public void removeWaiting() {
	    	mIsWaiting = false;
	    }

	    public void setNeedShowExitDialog(boolean needShowExitDialog) {
	    	mNeedShowExitDialog = needShowExitDialog;
	    }

	    public void setIsResetComplete(boolean isResetComplete) {
	    	mIsResetComplete = isResetComplete;
	    }

	    private void initView() {
			mActionBar = getActionBar();
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.gn_title_bar_bg_light));
			mActionBar.setTitle(getString(R.string.reset_password));
	    
	        mWebView = (WebView)findViewById(R.id.wv);
	        WebSettings settings = mWebView.getSettings();
	        settings.setJavaScriptEnabled(true);
	        mWebView.setBackgroundColor(0);
	    	mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);  
	    	mWebView.setHorizontalScrollBarEnabled(false); 
	    	// Exposes every @JavascriptInterface method of this activity to page script as the
	    	// object "interface".
	    	mWebView.addJavascriptInterface(this, "interface");
	    	mWebView.setWebViewClient(new MyWebViewClient());
	    	settings.setCacheMode(WebSettings.LOAD_NORMAL);
	    	// Consuming long clicks keeps the page from opening its selection or context menu.
	    	mWebView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
	    	});
	    
	    
	        mProgressDialog = new ProgressDialog(ResetPasswordActivity.this, 6);  		
	        mProgressDialog.setCanceledOnTouchOutside(false);
	    	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        mProgressDialog.setMessage(getString(R.string.loading_please_wait));  	
	        // Backing out of the spinner asks whether to leave instead of silently hiding it.
	        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					showExitDialog();
				}
			});
	    }
	    
	    /**
	     * Confirm finishes with the slide animation; cancel re-shows the spinner only if the page
	     * is still loading, since cancelling it is what opened this dialog.
	     */
	    private void showExitDialog() {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(
					this, 6);
			builder.setMessage(R.string.exit_passreset);
			builder.setTitle(R.string.exit);
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
		        			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(mIsLoading){
								mProgressDialog.show();
							}
						}
					}).show().setCanceledOnTouchOutside(false);
	    }
	    
	    /**
	     * Checked in order: web mode always asks; a waiting step swallows the key; then fragment
	     * history is popped; then an unfinished reset that fragments marked asks first; otherwise
	     * the activity closes.
	     */
	    public void onBackPressed(){
	    	if (mStepProgressBar == null) {
	    		showExitDialog();
	    	} else if (mIsWaiting) {
	    		return;
	    	} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
	    		getSupportFragmentManager().popBackStack();
	    	} else if (mNeedShowExitDialog && !mIsResetComplete) {
	    		showExitDialog();
	    	} else {
	    		finish();
	    	}
	    }

	    @Override
	    protected void onResume() {
	    	super.onResume();
	    	// A result stored while paused is replayed before the handler is registered again.
	    	Message msg = mApp.getLastMessage(mActivityName);
	    	if (msg != null) {
	    		mHandler.sendMessage(msg);
	    	}
	    	mApp.addHandler(mActivityName, mHandler);
	    }

	    @Override
	    protected void onPause() {
	    	// With the handler gone, sendResult stores its message for the next onResume.
	    	mApp.removeHandler(mActivityName);
	    	super.onPause();
	    }
	    
        /**
         * Shows a dialog that cannot be cancelled; its button destroys the WebView and closes the
         * activity.
         */
        public void handleError(){
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage(getResources().getString(R.string.invalid_certificate_description));
    	    builder.setTitle(R.string.invalid_certificate);
    	    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
    	        @Override
    	        public void onClick(DialogInterface dialog, int which) {
    	            dialog.dismiss();
    	            mWebView.destroy();
    	            finish();
        			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    	        }
    	    });
    	    builder.setCancelable(false);
    	    builder.create().show();
        }
	    
	    private void handlerUrl(String urlStr) {
			StringBuffer url = new StringBuffer(urlStr);
			String lang = getLang();
			String telNo = mApp.getOldUsername();
			url.append("?lg=").append(lang);
			if (telNo != null) {
				url.append("&tel=").append(telNo);
			}
			LogUtil.i(TAG, "on loadurl TIME=" + System.currentTimeMillis());
			mWebView.loadUrl(url.toString());
			LogUtil.i(TAG, "load url = " + url.toString());
			
			mProgressDialog.show();
		}
	    
		@JavascriptInterface
		public String getCarrier() {
			String carrier = null;
			TelephonyManager telephony = new TelephonyManager(this);
			if ("OK".equals(Utils.checkSimCard(this))) {		
				try {
					List<GnTelephony.SIMInfo> mSimList = GnTelephony.SIMInfo.getInsertedSIMList(this);
					if (mSimList.size() == 1) {
						int SlotId = mSimList.get(0).mSlot;
						String color = getColor(mSimList.get(0));
						String operator = GnTelephonyManager
								.getSimOperatorGemini(SlotId);
						if (SlotId == 0) {
							carrier = "[{\"carrier\":\"" + operator
									+ "\",\"color\":" + "\"#" + color
									+ "\"},null]";
						} else if (SlotId == 1) {
							carrier = "[null,{\"carrier\":\"" + operator
									+ "\",\"color\":" + "\"#" + color + "\"}]";
						} else {
							LogUtil.i(TAG, "slot==" + SlotId);
						}
					} else if (mSimList.size() == 2) {
						int SlotId1 = mSimList.get(0).mSlot;
						int SlotId2 = mSimList.get(1).mSlot;
						String operator1 = GnTelephonyManager
								.getSimOperatorGemini(SlotId1);
						String operator2 = GnTelephonyManager
								.getSimOperatorGemini(SlotId2);
						String color1 = getColor(mSimList.get(0));
						String color2 = getColor(mSimList.get(1));
						// Two SIMs listed as slot 1 then slot 0 are swapped, so array index always
						// matches the slot.
						if ((SlotId1 == 0) && (SlotId2 == 1)) {
							carrier = "[{\"carrier\":\"" + operator1
									+ "\",\"color\":\"" + "#" + color1
									+ "\"}," + "{\"carrier\":\"" + operator2
									+ "\",\"color\":\"" + "#" + color2 + "\"}]";
						} else if ((SlotId1 == 1) && (SlotId2 == 0)) {
							carrier = "[{\"carrier\":\"" + operator2
									+ "\",\"color\":\"" + "#" + color2
									+ "\"}," + "{\"carrier\":\"" + operator1
									+ "\",\"color\":\"" + "#" + color1 + "\"}]";
						}
					} else {
						LogUtil.i(TAG, "mSimList.size()==" + mSimList.size());
					}
				} catch (NoClassDefFoundError e) {
					// Fall back to the platform SIM info API when the Gionee one is missing
					LogUtil.i(TAG, "getCarrier() e="+e);
					// This path reads the operator from TelephonyManager.getSimOperator() and
					// colors through getColor2.
					List<GnTelephony.SIMInfo> mSimList = GnTelephony.SIMInfo
							.getInsertedSIMList(this);
					if (mSimList.size() == 1) {
						int SlotId = mSimList.get(0).mSlot;
						String color = getColor2(mSimList.get(0));
						String operator = telephony.getSimOperator();
						if (SlotId == 0) {
							carrier = "[{\"carrier\":\"" + operator
									+ "\",\"color\":" + "\"#" + color
									+ "\"},null]";
						} else if (SlotId == 1) {
							carrier = "[null,{\"carrier\":\"" + operator
									+ "\",\"color\":" + "\"#" + color + "\"}]";
						} else {
							LogUtil.i(TAG, "slot==" + SlotId);
						}
					} else if (mSimList.size() == 2) {
						int SlotId1 = mSimList.get(0).mSlot;
						int SlotId2 = mSimList.get(1).mSlot;
						String operator1 = telephony
								.getSimOperator();
						String operator2 = telephony
								.getSimOperator();
						String color1 = getColor2(mSimList.get(0));
						String color2 = getColor2(mSimList.get(1));
						if ((SlotId1 == 0) && (SlotId2 == 1)) {
							carrier = "[{\"carrier\":\"" + operator1
									+ "\",\"color\":\"" + "#" + color1
									+ "\"}," + "{\"carrier\":\"" + operator2
									+ "\",\"color\":\"" + "#" + color2 + "\"}]";
						} else if ((SlotId1 == 1) && (SlotId2 == 0)) {
							carrier = "[{\"carrier\":\"" + operator2
									+ "\",\"color\":\"" + "#" + color2
									+ "\"}," + "{\"carrier\":\"" + operator1
									+ "\",\"color\":\"" + "#" + color1 + "\"}]";
						}
					} else {
						LogUtil.i(TAG, "mSimList.size()==" + mSimList.size());
					}
				}
			} else {
				finish();
    			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				mApp.showToast(R.string.register_no_simcard);
			}		
			LogUtil.i(TAG, "getCarrier="+carrier);			
			return carrier;
		}
		
		// Returns the SIM background color as "rrggbb aa"
		private String getColor(GnTelephony.SIMInfo SimInfo) {
			Resources resource = this.getApplication().getResources();
			Bitmap mBitmap = BitmapFactory.decodeResource(resource,
					SimInfo.mSimBackgroundRes);
			int rgb = mBitmap.getPixel(3, 3);
			String hexstr = Integer.toHexString(rgb);
			String subString = hexstr.substring(2, 8);
			String alphaString = hexstr.substring(0, 2);
			return subString + " " + alphaString;
		}
		
		/**
		 * Same computation as getColor, used on the fallback path of getCarrier.
		 */
		private String getColor2(GnTelephony.SIMInfo SimInfo) {
			Resources resource = this.getApplication().getResources();
			Bitmap mBitmap = BitmapFactory.decodeResource(resource,
					SimInfo.mSimBackgroundRes);
			int rgb = mBitmap.getPixel(3, 3);
			String hexstr = Integer.toHexString(rgb);
			String subString = hexstr.substring(2, 8);
			String alphaString = hexstr.substring(0, 2);
			return subString + " " + alphaString;
		}
		
		@JavascriptInterface
		public void sendSMS(String sim_index,String sms_no,String sms_txt){
			if (!mIsOnResetSite) {
				return;
			}
			try{
				LogUtil.i(TAG, "sim_index="+sim_index);
				LogUtil.i(TAG, "sms_no="+sms_no);
				LogUtil.i(TAG, "sms_txt="+sms_txt);
				GeminiSmsManager.sendTextMessageGemini(sms_no, null, sms_txt,Integer.parseInt(sim_index), null, null);
			}catch(Exception e){
				Log.e(TAG, "sendSMS() exception="+e, e);
				e.printStackTrace();
			}
		}
		
		@JavascriptInterface
		public void showToast(String info){
			Toast.makeText(this,info, Toast.LENGTH_LONG).show();
		}
		
		@JavascriptInterface
		public void sendResult(String result){
			LogUtil.i(TAG, "RESULT="+result);
			if(result!=null&&(!"".equals(result))) {
				Message msg = new Message();
				Handler handler = mApp.getHandler(mActivityName); 
				try {
					JSONObject obj = new JSONObject(result);
					if( obj.has("r") ){
						msg.what = 30; 
					}else{
						msg.what = 130;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 				
				if(handler != null){
					handler.sendMessage(msg);
				}else{
					mApp.setLastMessage(mActivityName, msg); 
				}
			}	
		}
		
		 /**
		  * Keeps scheme and authority, port included, so pages on another host or port do not
		  * match.
		  */
		 private static String site(String url) {
		        Uri uri = Uri.parse(url);
		        return uri.getScheme() + "://" + uri.getAuthority();
		 }

		 /**
		  * Gives tags such as "en-US"; a locale without country gives "en-".
		  */
		 private String getLang() {
		        String language = Locale.getDefault().getLanguage();
		        String country = Locale.getDefault().getCountry();
		        return language + "-" + country;
		    }
		 
		@Override
		public boolean onMenuItemSelected(int featureId, MenuItem item) {
			switch (item.getItemId()) {
			// The exit dialog is shown and the item still reaches super.
			case android.R.id.home:
				LogUtil.i(TAG, "onMenuItemSelected item = android.R.id.home");
				showExitDialog();
				break;
			default:
				break;
			}
			return super.onMenuItemSelected(featureId, item);
		}
	
	    @Override
	    protected void onDestroy() {
	    	LogUtil.i(TAG, "onDestory");
	        // Dismissed here because a dialog still showing when the activity is destroyed leaks
	        // its window.
	        if (mProgressDialog != null) {
	        	mProgressDialog.dismiss();
	        }
	    	super.onDestroy();
	    }
	  
	    class MyWebViewClient extends WebViewClient{
	        @Override
	    	public void onReceivedError(WebView view, int errorCode,
	    			String description, String failingUrl) {
	    	    LogUtil.i(TAG, "onReceivedError()  errorCode="+errorCode);
	    		// Every load error gets a toast while the default handling still runs.
	    		mApp.showToast(getResources().getString(R.string.tip) + getResources().getString(R.string.web_page_error));
	    		super.onReceivedError(view, errorCode, description, failingUrl);
	    	}
	        
	        @Override
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	            LogUtil.i(TAG, "on page finished");
	            // Runs for each finished page, so later navigations also hide the spinner.
	            mIsLoading = false;
	            mProgressDialog.dismiss();
	            mWebView.setVisibility(View.VISIBLE);
	        }
	        
	        @Override
	        public void onLoadResource(WebView view,String url){
	            super.onLoadResource(view, url);
	            LogUtil.i(TAG, "onLoadResource :"+url);
	        }
	        
	        @Override
	    	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            LogUtil.i(TAG, "onPageStarted");
	            // Recomputed on every navigation, so sendSMS works only while the shown page
	            // shares scheme, host and port with the first url.
	            mIsOnResetSite = mResetSite.equals(site(url));
	            super.onPageStarted(view, url, favicon);
	    		
	    	}
	        
	        @Override
	    	public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
	            LogUtil.i(TAG, "onReceivedSslError()  error="+error.toString()); 
	            LogUtil.i(TAG, "onReceivedSslError() PrimaryError="+error.getPrimaryError()); 
	            // Only an untrusted certificate with a clock difference beyond ONE_DAY shows the
	            // dialog, e.g. -90000 gives 90000 > 86400; every other SSL error cancels the load.
	            if(error.getPrimaryError() == SslError.SSL_UNTRUSTED){
	            	LogUtil.i(TAG, "timeDiff = " + mApp.getTimeDiff());
		    		if(Math.abs(mApp.getTimeDiff()) > ONE_DAY){
		    			LogUtil.i(TAG, "time > oneday , show dialog");
		    	    	handleError();
		    		}else{
		    			LogUtil.i(TAG, "time < oneday , cancle");
		    			handler.cancel();
		    		}
	            }else{
	            	 LogUtil.i(TAG, "terror.getPrimaryError()!=SslError.SSL_UNTRUSTED , cancle");
	            	 handler.cancel();
	            }
	    	}
	    }
	    
	    /**
	     * Both result codes close the activity with the slide animation and differ only in the
	     * toast shown.
	     */
	    class ResetPasswordActivityHandler extends Handler {

	        @Override
	        public void handleMessage(Message msg) {
	            LogUtil.i(TAG, "handleMessage() msg.what="+msg.what);
	            switch (msg.what) {
	            case 30:
	            	finish();
	    			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	            	mApp.showToast(R.string.reset_password_fail);
	            	break;
	            case 130:
	            	finish();
	    			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	            	mApp.showToast(R.string.reset_password_login);
	            	break;

	            default:
	                break;
	            }
	        }
	    }
}
