/*
 * Shows a web page in a dialog with margins, with a loading spinner in front until the page
 * finishes. onCreate builds the spinner, then nests a JavaScript-enabled WebView inside a
 * ScrollView inside a RelativeLayout, and starts loading the address passed to the constructor.
 * MyWebViewClient shows the spinner when a page starts. When the page finishes, it dismisses the
 * spinner, swaps the backgrounds and reveals the WebView. onBack stops and destroys the WebView
 * and closes the dialog.
 */
package com.obtatec.account.view;

import amigoui.app.AmigoProgressDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obtatec.account.R;
import com.obtatec.account.sdk.utils.LogUtil;

public class WebViewDialog extends Dialog {
	private static final String TAG = "WebViewDialog";

	/** 填充 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


	private Context mContext;
	/** 页面地址 */
	private String mUrl;
	private WebView mWebView;
	private RelativeLayout mContent;
	/** 加载中动画 */
	private AmigoProgressDialog mSpinner;
	private ScrollView mScrollView;


	public WebViewDialog(Context context, String url) {
		super(context, R.style.weibosdk_ContentOverlay);
		mUrl = url;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSpinner = new AmigoProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage(mContext.getString(R.string.loading_please_wait));

		// This must run before addContentView below, because Android accepts window features only
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new RelativeLayout(getContext());
		setUpWebView();
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void setUpWebView() {
		mScrollView = new ScrollView(getContext());
		mWebView = new WebView(getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new MyWebViewClient());
		// Loading starts while the WebView is still invisible; the client callbacks decide when it
		// appears.
		mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(FILL);

		mWebView.setVisibility(View.INVISIBLE);
		mScrollView.addView(mWebView);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		Resources resources = getContext().getResources();
		// All four margins come from dimension resources, so the space around the page is set in
		// resources rather than here.
		lp.leftMargin = resources.getDimensionPixelSize(R.dimen.weibosdk_dialog_left_margin);
		lp.topMargin = resources.getDimensionPixelSize(R.dimen.weibosdk_dialog_top_margin);
		lp.rightMargin = resources.getDimensionPixelSize(R.dimen.weibosdk_dialog_right_margin);
		lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.weibosdk_dialog_bottom_margin);
		mContent.addView(mScrollView, lp);
	}

	/**
	 * Any error during cleanup is swallowed, so dismiss below is still reached.
	 */
	protected void onBack() {
		try {
			mSpinner.dismiss();
			if (mWebView != null) {
				mWebView.stopLoading();
				mWebView.destroy();
			}
		} catch (Exception e) {
		}
		dismiss();
	}

	class MyWebViewClient extends WebViewClient {

		/**
		 * 页面加载完毕，隐藏加载动画并显示页面
		 * 
		 * @param view
		 *            WebView
		 * @param url
		 *            URL
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.d(TAG, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			// The spinner is dismissed only if it is showing; onBack may already have dismissed
			// it.
			if (mSpinner.isShowing()) {
				mSpinner.dismiss();
			}
			// Once loaded, the plain content background is cleared and the scroll view gets the
			// dialog background drawable behind the now visible page.
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mScrollView.setBackgroundResource(R.drawable.weibosdk_dialog_bg);
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtil.d(TAG, "onPageStarted URL: " + url);
			super.onPageStarted(view, url, favicon);
			// Each page start, including later navigation inside the WebView, shows the spinner
			// again.
			mSpinner.show();
		}
	}
}
