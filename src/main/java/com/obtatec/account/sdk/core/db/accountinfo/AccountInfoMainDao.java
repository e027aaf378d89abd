/*
 * Declares the storage operations over the account tables: host account rows, SNS rows and player
 * rows. Most methods are keyed by user id, and some variants narrow the match further with a type,
 * a tn value or an app player id.
 */
package com.obtatec.account.sdk.core.db.accountinfo;

import com.obtatec.account.sdk.core.db.accountinfo.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.db.accountinfo.vo.SnsInfoRowEntity;

import java.util.List;

public interface AccountInfoMainDao {
    public void persistAccountSnsInfoRowEntityToDB( SnsInfoRowEntity entity);

    /**
     * The varargs parameter lets one call pass several player rows, or none.
     */
    public void persistAccountPlayerInfoRowEntityToDB(PlayerInfoRowEntity... entity);

    List<SnsInfoRowEntity> getAccountSnsInfos( String userId);

    /**
     * The overload without the type parameter takes the user id alone.
     */
    AccountInfoMainRowEntity getAccountHostInfo(String userId, int type);

    AccountInfoMainRowEntity getAccountHostInfo(String userId);

    AccountInfoMainRowEntity getAccountHostInfoByTn(String tn);

    PlayerInfoRowEntity getPlayerInfo( String userId, String appPlayerId);

    List<PlayerInfoRowEntity> getPlayerInfos( String userId );

    void deletePlayerInfo( String userId, String appPlayerId);

    void deletePlayerInfo( String userId);

    /**
     * The overload without the type parameter takes the user id alone.
     */
    void deleteAcocuntInfo(String userId, int type);

    void deleteAcocuntInfo(String userId);

    void clearAll();

    void persistAccountHostInfoToDB(AccountInfoMainRowEntity entity);

    List<AccountInfoMainRowEntity> getAccountHostInfos();

    AccountInfoMainRowEntity getMainAccountHostInfo();

    PlayerInfoRowEntity getLastPlayerInfo(String userId);
    /**
     * The overload with no arguments takes no user id to filter by.
     */
    PlayerInfoRowEntity getLastPlayerInfo();
}
