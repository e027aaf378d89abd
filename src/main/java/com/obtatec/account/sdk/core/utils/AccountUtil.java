package com.obtatec.account.sdk.core.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.db.DaoFactory;

/**
 * Keeps the system AccountManager in step with the SDK login state through accounts of type
 * "amigo_account".
 */
public class AccountUtil {

    public static void removeAmigoAccount() {
        AccountManager am = AccountManager.get(GNAccountSDKApplication.getInstance().getContext());

        Account[] accounts = am.getAccounts();
        for (Account acount : accounts) {
            if (acount.type.equals("amigo_account")) {
                am.removeAccount(acount, null, null);
            }
        }
    }

    public static void addAmigoAccount() {
        // Any existing accounts of this type are removed first, so the device should end up with
        // one account named by the display name.
        if (isHasAmigoAccount()) {
            removeAllAmigoAccountsAndAddOneAmigoAccount();
        } else {
            addOneAmigoAccount();
        }
    }

    private static void removeAllAmigoAccountsAndAddOneAmigoAccount() {
        boolean hasAddOne = false;
        AccountManager am = AccountManager.get(GNAccountSDKApplication.getInstance().getContext());

        Account[] accounts = am.getAccounts();
        for (Account acount : accounts) {
            if (acount.type.equals("amigo_account")) {
                // Only the first match carries a callback, so addOneAmigoAccount runs once, after
                // that first removal finishes; the other removals are not waited for.
                if (hasAddOne) {
                    am.removeAccount(acount, null, null);
                } else {
                    hasAddOne = true;
                    am.removeAccount(acount, new AccountManagerCallback<Boolean>() {
                        @Override
                        public void run(AccountManagerFuture<Boolean> future) {
                            if (future.isDone()) {
                                addOneAmigoAccount();
                            }
                        }
                    }, null);
                }
            }
        }

    }

    private static void addOneAmigoAccount() {
        // With no display name nothing is added, because the account name comes from it.
        if (GNAccountSDKApplication.getInstance().getUrPriDisplayName() == null) {
        } else {
            AccountManager am = AccountManager.get(GNAccountSDKApplication.getInstance().getContext());
            Account account = new Account(GNAccountSDKApplication.getInstance().getUrPriDisplayName(),
                    "amigo_account");
            // The account is added with an empty password and no extras.
            am.addAccountExplicitly(account, "", null);

        }
    }

    private static boolean isHasAmigoAccount() {
        AccountManager am = AccountManager.get(GNAccountSDKApplication.getInstance().getContext());

        Account[] accounts = am.getAccounts();
        for (Account acount : accounts) {
            if (acount.type.equals("amigo_account")) {
                return true;
            }
        }
        return false;
    }

    public static void logout() {
        CommonUtils.initStatus();
    }

    /**
     * 退出主账号
     */
    public static void logoutMainAccount() {
        // Status is set to UNLOGIN before listeners are told of the logout.
        GNAccountSDKApplication.getInstance().setStatus(AccountStatus.UNLOGIN);

        Intent intent = new Intent();
        intent.setAction("com.obtatec.account.broadcast.loginresult");
        intent.putExtra("login_result", "logout");
        // The user id is read here, before CommonUtils.initStatus runs at the end.
        intent.putExtra("u", GNAccountSDKApplication.getInstance().getUser_id());
        GNAccountSDKApplication.getInstance().getContext().sendBroadcast(intent);
        Uri contentUri = Uri.parse("content://com.obtatec.account/accountStatus");
        AccountUtil.removeAmigoAccount();
        GNAccountSDKApplication.getInstance().getContext().getContentResolver().notifyChange(contentUri, null);
        CommonUtils.initStatus();
    }

    /**
     * 删除用户认证信息
     * 
     * @param u
     */
    public static void logout(String u) {
        // A null or empty id deletes nothing, and the main account's stored info is never deleted
        // by this method.
        boolean isLogoutable = TextUtils.isEmpty(u) ? false : true;
        if (isLogoutable && !isMainAccount(u)) {
            DaoFactory.getAccountInfoMainDao().deleteAcocuntInfo(u);
        }
    }

    public static boolean isMainAccount(String u) {
        // False when either id is null or empty, so two empty ids never count as a match.
        if (!TextUtils.isEmpty(u) && !TextUtils.isEmpty(GNAccountSDKApplication.getInstance().getUser_id())
                && u.equals(GNAccountSDKApplication.getInstance().getUser_id())) {
            return true;
        }
        return false;
    }

}
