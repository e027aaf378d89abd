/*
 * Static helpers for the cloud service and the logout flow, with no state shared between calls.
 * isEnable checks whether a service answering the enable action comes from the synchronizer
 * package. The close and enable methods each start a new thread that calls SynClient, so they
 * return before the work is done. Other helpers open the account guide screen for a result and
 * re-run verify-and-login after a password error. showLogoutWarningDialog turns a string array
 * into bulleted text and passes it to the private method that builds and shows the dialog.
 */
package com.obtatec.account.helper;

import amigoui.app.AmigoAlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.obtatec.account.R;
import com.obtatec.account.activity.AccountGuideActivity;
import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.listener.verifyListener;
import com.obtatec.account.sdk.utils.LogUtil;

import gn.com.android.cloudservice.client.SynClient;

import java.util.Iterator;
import java.util.List;

public class AccountGuidHelper {
	public static final String CLOUD_SERVICE_ENABLE_ACTION = "cloudservice.intent.action.ENABLE";

	public static void toAccountGuidActivity(Activity activity) {
		Intent i = new Intent(activity, AccountGuideActivity.class);
		// The result comes back to the activity's onActivityResult under request code 3005, so
		// that handler must check this same value.
		activity.startActivityForResult(i, 3005);
	}

	/**
	 * Returns true only if some resolved service belongs to the synchronizer package and the
	 * caller is not that package. For example, caller "" gives true when the synchronizer is
	 * installed, while caller "gn.com.android.synchronizer" gives false. A null or empty query
	 * result gives false.
	 */
	public static boolean isEnable(Context ctx, String callingPackageName) {
		boolean enable = false;
		PackageManager pm = ctx.getPackageManager();
		List<ResolveInfo> ris = pm.queryIntentServices(new Intent(
				CLOUD_SERVICE_ENABLE_ACTION, null), 0);

		if (ris != null && !ris.isEmpty()) {
			Iterator<ResolveInfo> iterator = ris.iterator();
			while (iterator.hasNext()) {
				ResolveInfo ri = iterator.next();
				// queryIntentServices resolves services, so serviceInfo is filled in for each
				// entry here.
				String packageName = ri.serviceInfo.packageName;
				if ("gn.com.android.synchronizer".equals(packageName)) {
					// the synchronizer provides the service and is not the caller itself
					if (!"gn.com.android.synchronizer"
							.equals(callingPackageName)) {
						enable = true;
					}
				}
			}
		}
		return enable;
	}

	public static boolean isEnable(Context ctx) {
		// The empty name never matches the synchronizer package, so the answer depends only on
		// which services are installed.
		return isEnable(ctx, "");
	}

	public static void closeCloudService(Context ctx) {
		LogUtil.i("closeCloudService");
		// The two calls start separate threads, so there is no order between the backup and
		// anti-stolen shutdowns, and neither has finished when this method returns.
		closeAllBackUp(ctx);
		closeAntiStolen(ctx);
	}

	public static void closeAllBackUp(final Context ctx) {
		// Runs the SynClient call off the caller's thread, so the UI thread is not blocked. The
		// thread keeps ctx referenced until run ends.
		new Thread() {
			@Override
			public void run() {
				LogUtil.i("closeAllBackUp");
				SynClient.getInstance().disableAllBackUp(ctx);
			}
		}.start();
	}

	public static void closeAntiStolen(final Context ctx) {
		new Thread() {
			@Override
			public void run() {
				LogUtil.i("closeAntiStolen");
				SynClient.getInstance().disableAntiStolen(ctx);
			}
		}.start();
	}

	public static void enableAllBackUp(final Context ctx) {
		new Thread() {
			@Override
			public void run() {
				SynClient.getInstance().enableAllBackUp(ctx);
			}
		}.start();
	}

	public static void enableAntiStolen(final Context ctx) {
		new Thread() {
			@Override
			public void run() {
				LogUtil.i("enableAntiStolen");
				SynClient.getInstance().enableAntiStolen(ctx);
			}
		}.start();
	}

	public static void onMainAccountPasswordError(final verifyListener listener) {
		// Uses the SDK application's context, not a caller's context. The outcome is reported
		// through the given listener.
		GioneeAccount.getInstance(
				GNAccountSDKApplication.getInstance().getContext())
				.verifyAndLogin(listener);
	}

	public static void showLogoutWarningDialog(Context ctx,OnClickListener PositiveButtonClickListener) {
		// Null negative and dismiss listeners make the dialog use a negative button that only
		// dismisses.
		showLogoutWarningDialog(ctx,PositiveButtonClickListener,null,null);
	}
	
	public static void showLogoutWarningDialog(Context ctx,OnClickListener PositiveButtonClickListener,OnClickListener NegativeButtonClickListener,OnDismissListener onDissmissLister) {
        StringBuilder content = new StringBuilder();
        String[] plainReleaseNoteArray = ctx.getResources().getStringArray(R.array.logout_prompt);
        // The first entry is kept as-is, each later entry gets a bullet prefix, and entries are
        // joined by newlines with none after the last. For example, ["A","B","C"] becomes
        // "A\n•B\n•C".
        for (int i = 0; i < plainReleaseNoteArray.length; ++i) {
            if (i != 0) {
                content.append("\u2022" + plainReleaseNoteArray[i]);
            } else {
                content.append(plainReleaseNoteArray[i]);
            }
            if (i != plainReleaseNoteArray.length - 1) {
                content.append("\n");
            }
        }
        // The title is exit_login, the buttons are confirm and cancel, and false makes touches
        // outside the dialog leave it open.
        showAmigoAlertDialog(ctx, 
                7,
                content.toString(),
                ctx.getString(R.string.exit_login),
                ctx.getString(R.string.confirm),
                ctx.getString(R.string.cancel),
                PositiveButtonClickListener,
                NegativeButtonClickListener,
                onDissmissLister,
                false);
	}

    private static void showAmigoAlertDialog(Context ctx,
            int theme,
            String messageText,
            String titleText,
            String PositiveButtonText,
            String NegativeButtonText,
            OnClickListener PositiveButtonClickListener,
            OnClickListener NegativeButtonClickListener,
            OnDismissListener onDissmissLister,
            boolean Canceled) {
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(ctx);
        builder.setMessage(messageText);
        builder.setTitle(titleText);
        builder.setPositiveButton(PositiveButtonText, PositiveButtonClickListener);
        // The dismiss listener may be null, as the two-argument overload passes.
        builder.setOnDismissListener(onDissmissLister);
        // With no caller listener, the negative button gets one that just dismisses the dialog.
        if(null == NegativeButtonClickListener) {
            builder.setNegativeButton(NegativeButtonText, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show().setCanceledOnTouchOutside(Canceled);
        } else {
            builder.setNegativeButton(NegativeButtonText, 
                    NegativeButtonClickListener).show().setCanceledOnTouchOutside(Canceled);
        }
        
    }
}
