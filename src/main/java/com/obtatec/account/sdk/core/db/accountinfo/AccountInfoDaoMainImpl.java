/*
 * Keeps a local SQLite copy of account records in three tables, reached through DatabaseHelper:
 * per-host account rows keyed by u and host, SNS rows keyed by u and type, and player rows keyed
 * by u and pid with a rising version number. Every method shares the one writable database handle
 * opened in the constructor. Writes are upserts: a select on the key picks either an update or an
 * insert. Reads map cursor columns by name onto row entities and log any failure instead of
 * throwing, so callers see null, an empty entity or an empty list.
 */
package com.obtatec.account.sdk.core.db.accountinfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.db.DatabaseHelper;
import com.obtatec.account.sdk.core.db.accountinfo.vo.AccountInfoMainRowEntity;
import com.obtatec.account.sdk.core.db.accountinfo.vo.PlayerInfoRowEntity;
import com.obtatec.account.sdk.core.db.accountinfo.vo.SnsInfoRowEntity;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountInfoDaoMainImpl implements AccountInfoMainDao {
	
    /**
     * Shared by every method and opened once in the constructor. If opening fails it stays null,
     * and later calls fail inside their own try blocks and only log, except
     * deletePlayerInfo(String), which has no try block.
     */
    private SQLiteDatabase db = null;
    
    public AccountInfoDaoMainImpl() {
        // Catches Throwable as well as Exception, so even errors thrown while getting the helper
        // or opening the database are logged and never reach the caller.
        try {
            db = DatabaseHelper.getInstance(GNAccountSDKApplication.getInstance().getContext()).getWritableDatabase();
        } catch (Exception e) {
        	LogUtil.e(e);
        } catch (Throwable e) {
        	LogUtil.e(e);
		}
    }
    
	@Override
	public void persistAccountHostInfoToDB(AccountInfoMainRowEntity entity) {
		// A null entity or null u writes nothing, because u is part of the key that decides
		// between update and insert.
		if (entity == null || entity.getU() == null) {
		    return;
		}
		
		Cursor cur = null;
		try {
			// The host value is written into the SQL text, while u is bound as a parameter;
			// together they pick the single row to update.
			cur = db.rawQuery("select * from " + DatabaseHelper.getAccountHostInfoTableName() + " where u = ?" + " and host = " + entity.getHost(), new String[] {
                entity.getU() == null ? "1" : entity.getU()
            });
			// A matching row means update. Otherwise a new row is inserted, so a second call with
			// the same u and host replaces the fields rather than adding a duplicate.
			if (cur != null && cur.moveToNext()) {
			    String updateSQL = "update " + DatabaseHelper.getAccountHostInfoTableName() + 
			        " set tn = ? ," +
			        "host = ? ," +
			        "na = ? ," +
			        "sty = ? ," +
			        "ptr = ? ," +
			        "ul = ? ," +
			        "pk = ? ," +
			        "fl = ? ," +
			        "e = ? ," +
			        "p = ? " +
			        "where u = ? and host = " + entity.getHost();
			    // The bind order must follow the placeholders in updateSQL exactly: ten set
			    // columns, then u for the where clause.
			    db.execSQL(updateSQL, new Object[]{
			        entity.getTn(), 
                    entity.getHost(),
                    entity.getNa(),
                    entity.getSty(),
                    entity.getPtr(),
                    entity.getUl(),
                    entity.getPk(),
                    entity.getFl(),
                    entity.getE(),
                    entity.getP(),
                    entity.getU()});
			} else {
			    // The column order here differs from the update (u comes ninth), so the bind array
			    // below is ordered to match this column list.
			    String insertSQL = "insert into " + DatabaseHelper.getAccountHostInfoTableName() + " (tn,host,na,sty,ptr,ul,pk,fl,u,e,p) values (?,?,?,?,?,?,?,?,?,?,?)";
			    db.execSQL(insertSQL, new Object[]{
			        entity.getTn(), 
	                entity.getHost(),
	                entity.getNa(),
	                entity.getSty(),
	                entity.getPtr(),
	                entity.getUl(),
	                entity.getPk(),
	                entity.getFl(),
	                entity.getU(),
	                entity.getE(),
	                entity.getP()});
			}
		} catch (Exception e) {
			LogUtil.e(e);
		} finally{
			// Closing happens in finally so the cursor is released even when the query or write
			// throws. A failure to close is only logged.
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
	}
	
	@Override
	public void persistAccountSnsInfoRowEntityToDB(SnsInfoRowEntity entity) {
		if (entity == null) {
		    return;
		}
		
		Cursor cur = null;
		try {
		    // Same upsert pattern as the host table, keyed on u and type. type goes into the SQL
		    // text and u is bound.
		    cur = db.rawQuery("select * from " + DatabaseHelper.getSnsInfoTableName() + " where u = ?" + " and type = " + entity.getType(), new String[] {
                entity.getU()
            });
			// The update rewrites type with its own value and changes gd, na, ptr, sid and lt for
			// the existing row.
			if (cur != null && cur.moveToNext()) {
                String updateSQL = "update " + DatabaseHelper.getSnsInfoTableName() + 
                " set type = ? ," +
                "gd = ? ," +
                "na = ? ," +
                "ptr = ? ," +
                "sid = ? ," +
                "lt = ? " +
                "where u = ? and type = " + entity.getType();
                db.execSQL(updateSQL, new Object[]{
                    entity.getType(),
                    entity.getGd(),
                    entity.getNa(),
                    entity.getPtr(),
                    entity.getSid(),
                    entity.getLt(),
                    entity.getU()});
            } else {
                String insertSQL = "insert into " + DatabaseHelper.getSnsInfoTableName() + " (type,gd,na,ptr,sid,lt,u) values (?,?,?,?,?,?,?)";
                db.execSQL(insertSQL, new Object[]{
                    entity.getType(),
                    entity.getGd(), 
                    entity.getNa(),
                    entity.getPtr(),
                    entity.getSid(),
                    entity.getLt(), 
                    entity.getU()});
            }
		} catch (Exception e) {
		    LogUtil.e(e);           
		} finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
	}
	
	@Override
	public AccountInfoMainRowEntity getMainAccountHostInfo() {
		AccountInfoMainRowEntity entity = null;
		Cursor cur = null;
		try {
			// Only rows with host equal to 1 are read. The filter is a fixed literal, not a
			// parameter.
			cur = db.query(DatabaseHelper.getAccountHostInfoTableName(), null, "host = 1", null, null, null, null);
			// A fresh entity is made for each row, so if several rows have host 1, the last one
			// the cursor yields is returned. With no rows the result stays null.
			while (cur != null && cur.moveToNext()) {
				entity = new AccountInfoMainRowEntity();
				entity = getAccountMainRowEntity(entity, cur);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		} finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
		return entity;
	}	

	@Override
	public List<SnsInfoRowEntity> getAccountSnsInfos(String u) {
		// The list is created before the query, so a failed query or no match gives an empty list,
		// never null.
		List<SnsInfoRowEntity> accountSnsList = new ArrayList<SnsInfoRowEntity>();
		Cursor cur = null;
		try {
		    cur = db.query(DatabaseHelper.getSnsInfoTableName(), null, "u = ? ", new String[] {u}, null, null, null);
			while (cur != null && cur.moveToNext()) {
				SnsInfoRowEntity entity = new SnsInfoRowEntity();
				int type = cur.getInt(cur.getColumnIndex("type"));
				int gd = cur.getInt(cur.getColumnIndex("gd"));
				String na = cur.getString(cur.getColumnIndex("na"));
				String sid = cur.getString(cur.getColumnIndex("sid"));
				String lt = cur.getString(cur.getColumnIndex("lt"));
				String ptr = cur.getString(cur.getColumnIndex("ptr"));
				entity.setType(type);
				entity.setNa(na);
				entity.setGd(gd);
				entity.setPtr(ptr);
				// u is copied from the argument rather than read from the cursor; it equals the
				// stored value because the query filters on it.
				entity.setU(u);
				entity.setSid(sid);
				entity.setLt(lt);
				accountSnsList.add(entity);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		} finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
	
		return accountSnsList;
	}

	@Override
	public AccountInfoMainRowEntity getAccountHostInfo(String u, int host) {
		// Starts non-null, so a missing row returns an entity with default fields instead of null.
		// Callers must check its fields, not null, to detect absence.
		AccountInfoMainRowEntity entity = new AccountInfoMainRowEntity();
		Cursor cur = null;
		try {
		    cur = db.query(DatabaseHelper.getAccountHostInfoTableName(), null, "u = ? and host =" + host, new String[] {u}, null, null, null);
		    // The same entity object is filled again for each matching row, so the last row's
		    // values win.
		    while (cur != null && cur.moveToNext()) {
				entity = getAccountMainRowEntity(entity, cur);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		} finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
		return entity;
	}
		
	/**
	 * 获取账户主要信息
	 */
	private AccountInfoMainRowEntity getAccountMainRowEntity(AccountInfoMainRowEntity entity, Cursor cur) {
		// getColumnIndex returns -1 for an unknown column, and reading index -1 throws. Every
		// caller runs this inside a try that catches and logs it.
		int fl = cur.getInt(cur.getColumnIndex("fl"));
		int host = cur.getInt(cur.getColumnIndex("host"));
		String na = cur.getString(cur.getColumnIndex("na"));
		String pk = cur.getString(cur.getColumnIndex("pk"));
		String p = cur.getString(cur.getColumnIndex("p"));
		String ptr = cur.getString(cur.getColumnIndex("ptr"));
		int sty = cur.getInt(cur.getColumnIndex("sty"));
		String tn = cur.getString(cur.getColumnIndex("tn"));
		String u = cur.getString(cur.getColumnIndex("u"));
		String e = cur.getString(cur.getColumnIndex("e"));
		int ul = cur.getInt(cur.getColumnIndex("ul"));
		entity.setFl(fl);
		entity.setHost(host);
		entity.setNa(na);
		entity.setPk(pk);
		entity.setP(p);
		entity.setPtr(ptr);
		entity.setTn(tn);
		entity.setU(u);
		entity.setE(e);
		entity.setUl(ul);
		entity.setSty(sty);
		// Returns the same object it was given, filled in place; callers pass either a fresh or a
		// reused entity.
		return entity;
	}

	@Override
	public List<AccountInfoMainRowEntity> getAccountHostInfos() {

		List<AccountInfoMainRowEntity> accountList = new ArrayList<AccountInfoMainRowEntity>();
		Cursor cur = null;
		try {
		    // No selection, so every host row for every u is returned, in whatever order SQLite
		    // yields them.
		    cur = db.query(DatabaseHelper.getAccountHostInfoTableName(), null, null, null, null, null, null);
			while (cur != null && cur.moveToNext()) {
				AccountInfoMainRowEntity entity = new AccountInfoMainRowEntity();
				entity = getAccountMainRowEntity(entity, cur);
				accountList.add(entity);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
	return accountList;
	}

	@Override
	public void clearAll() {
		try {
		    // Clears the host and SNS tables only; player rows are kept. If the first delete
		    // throws, the second is skipped.
		    db.delete(DatabaseHelper.getAccountHostInfoTableName(), null, null);
		    db.delete(DatabaseHelper.getSnsInfoTableName(), null, null);
        } catch (Exception e) {
            LogUtil.e(e);
        }
		
	}

    @Override
    public void deleteAcocuntInfo(String u, int host) {
        try {
            // 删除账户主信息
            db.delete(DatabaseHelper.getAccountHostInfoTableName(), "u =?" + " and host = " + host, new String[] {u});
            // 删除sns信息
            db.delete(DatabaseHelper.getSnsInfoTableName(), "u =?", new String[] {u});
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

	@Override
	public void deletePlayerInfo(String u, String appId) {
		try {
			// 删除游戏ID信息
			db.delete(DatabaseHelper.getPlayerInfoTableName(), "u =?" + " and app_id =? ", new String[] {u,appId});
		} catch (Exception e) {
			LogUtil.e(e);
		}
		
	}
    
    @Override
    public void deleteAcocuntInfo(String u) {
        try {
            // 删除账户主信息
            db.delete(DatabaseHelper.getAccountHostInfoTableName(), "u =? ", new String[] {u});
            // 删除sns信息
            db.delete(DatabaseHelper.getSnsInfoTableName(), "u =?", new String[] {u});
            //删除游戏ID信息
            db.delete(DatabaseHelper.getPlayerInfoTableName(),"u =?", new String[] {u});
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public AccountInfoMainRowEntity getAccountHostInfo(String u) {
        AccountInfoMainRowEntity entity = null;
        // Null u returns null without querying. Any other u returns at least an empty entity, even
        // if no row matches.
        if (u != null) {
            entity = new AccountInfoMainRowEntity();
            Cursor cur = null;
            try {
                cur = db.query(DatabaseHelper.getAccountHostInfoTableName(), null, "u = ?", new String[] {u}, null, null, null);
                while (cur != null && cur.moveToNext()) {
                    entity = getAccountMainRowEntity(entity, cur);
                }
            } catch (Exception e) {
                LogUtil.e(e);
            } finally{
                if(cur != null){
                    try {
                        cur.close();
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }
            }
        }
        return entity;
    }

    @Override
    public AccountInfoMainRowEntity getAccountHostInfoByTn(String tn) {
        AccountInfoMainRowEntity entity = null;
        // Same contract as getAccountHostInfo(String), but looked up by tn. When several rows
        // share a tn, the last row read wins.
        if (tn != null) {
            entity = new AccountInfoMainRowEntity();
            Cursor cur = null;
            try {
                cur = db.query(DatabaseHelper.getAccountHostInfoTableName(), null, "tn = ?", new String[] {tn}, null, null, null);
                while (cur != null && cur.moveToNext()) {
                    entity = getAccountMainRowEntity(entity, cur);
                }
            } catch (Exception e) {
                LogUtil.e(e);
            } finally{
                if(cur != null){
                    try {
                        cur.close();
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                }
            }
        }
        return entity;
    }

	@Override
	public void persistAccountPlayerInfoRowEntityToDB(PlayerInfoRowEntity... playerInfoRowEntity) {

		Cursor cur = null;
		try {
			// Each entity gets the next number above the current maximum, in array order. For
			// example, with a stored max of 5, entities A then B get versions 6 and 7. That makes
			// the last entity the most recent for getLastPlayerInfo.
			int version = getMaxPlayerVersion();
			// An empty array writes nothing. An exception stops the loop, and entities already
			// written stay written, since no transaction is opened here.
			for (PlayerInfoRowEntity entity : playerInfoRowEntity) {
				// 关闭上一轮的游标
				if (cur != null) {
					cur.close();
				}
				cur = db.query(DatabaseHelper.getPlayerInfoTableName(), null, "u = ?" + " and pid = ?", new String[]{entity.getU(), entity.getPid()}, null, null, null);
				// The version is raised before the branch, so updated rows also move to the top,
				// not just inserted ones.
				version++;
				if (cur != null && cur.moveToNext()) {
					// The key (u, pid) is left unchanged. app_id, na and the new version are
					// overwritten.
					String updateSQL = "update " + DatabaseHelper.getPlayerInfoTableName() +
									" set app_id = ? ," +
									"na = ? ," +
									"version = ? " +
									"where u = ? and pid = ?";

					db.execSQL(updateSQL, new Object[]{
							entity.getA(),
							entity.getNa(),
							version,
							entity.getU(),
							entity.getPid()});
				} else {
					// The insert column order (u, app_id, pid, na, version) must match the bind
					// array below.
					String insertSQL = "insert into " + DatabaseHelper.getPlayerInfoTableName() + " (u,app_id,pid,na,version) values (?,?,?,?,?)";
					db.execSQL(insertSQL, new Object[]{
							entity.getU(),
							entity.getA(),
							entity.getPid(),
							entity.getNa(),
							version});
				}
			}
		} catch(Exception e){
			LogUtil.e(e);
		} finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
	}

	private int getMaxPlayerVersion() {
		Cursor cur = null;
		// Returns 0 if the query throws or yields no row, so numbering then starts at 1.
		int version = 0;
		try {
			String sql = "select max(version) from " + DatabaseHelper.getPlayerInfoTableName();
			cur = db.rawQuery(sql, null);
			if (cur != null && cur.moveToNext()) {
				// The aggregate comes back as the only column, so it is read by index 0, not by
				// name.
				version = cur.getInt(0);
			}
		} catch(Exception e){
			LogUtil.e(e);
		} finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
		return version;
	}

	@Override
	public List<PlayerInfoRowEntity> getPlayerInfos(String appId) {
		List<PlayerInfoRowEntity> entityList = new ArrayList<PlayerInfoRowEntity>();
		Cursor cur = null;
		try {
			cur = db.query(DatabaseHelper.getPlayerInfoTableName(), null, "app_id = ? ", new String[] {appId}, null, null, null);
			while (cur != null && cur.moveToNext()) {
				PlayerInfoRowEntity entity = new PlayerInfoRowEntity();
				String u = cur.getString(cur.getColumnIndex("u"));
				String na = cur.getString(cur.getColumnIndex("na"));
				String pid = cur.getString(cur.getColumnIndex("pid"));
				entity.setU(u);
				entity.setNa(na);
				entity.setPid(pid);
				// app_id is set from the argument, which every returned row matches.
				entity.setA(appId);
				entityList.add(entity);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		} finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
		// Logs the whole result list at error level on every call, including when it is empty.
		LogUtil.e(entityList);
		return entityList;
	}

	@Override
	public PlayerInfoRowEntity getPlayerInfo(String u, String appId) {
		PlayerInfoRowEntity entity = null;
		// A null or empty u or appId returns null without querying.
		if (!TextUtils.isEmpty(u) && !TextUtils.isEmpty(appId)) {
			Cursor cur = null;
			try {
				cur = db.query(DatabaseHelper.getPlayerInfoTableName(), null, "u = ? and app_id = ?", new String[]{u, appId}, null, null, null);
				// If several rows match u and appId, only the last row read is returned.
				while (cur != null && cur.moveToNext()) {
					entity = new PlayerInfoRowEntity();
					String na = cur.getString(cur.getColumnIndex("na"));
					String pid = cur.getString(cur.getColumnIndex("pid"));
					entity.setU(u);
					entity.setNa(na);
					entity.setPid(pid);
					entity.setA(appId);
				}
			} catch (Exception e) {
				LogUtil.e(e);
			} finally{
				if(cur != null){
					try {
						cur.close();
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
			}
		}
		return entity;
	}

	@Override
	public PlayerInfoRowEntity getLastPlayerInfo(String appId) {
		PlayerInfoRowEntity entity = null;
		if (appId != null) {
			Cursor cur = null;
			try {
				// The inner MAX is scoped to the same app_id, so the result is the most recently
				// persisted player for that app, not the newest overall. The appId is bound twice,
				// once for each placeholder.
				String sql = "select * from " + DatabaseHelper.getPlayerInfoTableName() + " where app_id = ? and version=(select max(version) from " + DatabaseHelper.getPlayerInfoTableName() + " where app_id = ?)";
				cur = db.rawQuery(sql, new String[]{appId, appId});
				// If several rows of the app share the top version, the last one read is returned.
				// With no rows the result is null.
				while (cur != null && cur.moveToNext()) {
					entity = new PlayerInfoRowEntity();
					String u = cur.getString(cur.getColumnIndex("u"));
					String na = cur.getString(cur.getColumnIndex("na"));
					String pid = cur.getString(cur.getColumnIndex("pid"));
					entity.setU(u);
					entity.setNa(na);
					entity.setPid(pid);
					entity.setA(appId);
				}
			} catch (Exception e) {
				LogUtil.e(e);
			} finally{
				if(cur != null){
					try {
						cur.close();
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
			}
		}
		return entity;
	}



	@Override
	public void deletePlayerInfo(String appId) {
		// No try block here, so a database exception reaches the caller instead of being logged.
		db.delete(DatabaseHelper.getPlayerInfoTableName(), "app_id =?" , new String[] {appId});
	}
	
	/**
	 * 获取版本号最大的游戏id，不区分a
	 */
	@Override
	public PlayerInfoRowEntity getLastPlayerInfo() {
		PlayerInfoRowEntity entity = null;
		Cursor cur = null;
		try {
			// The MAX is taken over all apps, so this returns the most recently persisted player
			// of any app.
			String sql = "select * from " + DatabaseHelper.getPlayerInfoTableName() + " where version=(select max(version) from " + DatabaseHelper.getPlayerInfoTableName() + ")";
			cur = db.rawQuery(sql, null);
			while (cur != null && cur.moveToNext()) {
				entity = new PlayerInfoRowEntity();
				String u = cur.getString(cur.getColumnIndex("u"));
				String na = cur.getString(cur.getColumnIndex("na"));
				String pid = cur.getString(cur.getColumnIndex("pid"));
				// app_id is read from the row here, because no appId argument restricts the query.
				String appId = cur.getString(cur.getColumnIndex("app_id"));
				entity.setU(u);
				entity.setNa(na);
				entity.setPid(pid);
				entity.setA(appId);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		} finally{
			if(cur != null){
				try {
					cur.close();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
		return entity;
	}
}
