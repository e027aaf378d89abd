package com.obtatec.account.sdk.core.db;

import com.obtatec.account.sdk.core.db.accountinfo.AccountInfoDaoMainImpl;
import com.obtatec.account.sdk.core.db.accountinfo.AccountInfoMainDao;

/**
 * Hands out the account DAO. One instance over the shared DatabaseHelper, made on first use.
 */
public class DaoFactory {

    private static AccountInfoMainDao accountInfoMainDao;

    public static AccountInfoMainDao getAccountInfoMainDao() {
        synchronized (DaoFactory.class) {
            if (null == accountInfoMainDao) {
                accountInfoMainDao = new AccountInfoDaoMainImpl();
            }
        }
        return accountInfoMainDao;
    }
}
