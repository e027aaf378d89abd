/*
 * Exposes an IDataGhostService binder so that a data backup and restore host can query and drive
 * the account data. getFileInfo reports a single account data file at
 * ReadAccountInfoUtil.getDataPath(), flagged as system data. getPluginInfo reports that data's
 * size, labelled with the app name. restore reads the account info back from the first given path
 * and then reinitialises the SDK status, and onBind hands out the one binder instance the service
 * holds.
 */
package com.obtatec.account.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.utils.ReadAccountInfoUtil;
import com.obtatec.account.sdk.utils.LogUtil;
import com.obtatec.dataghost.plugin.aidl.IDataGhostService;
import com.obtatec.dataghost.plugin.vo.FileInfo;
import com.obtatec.dataghost.plugin.vo.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginService extends Service {

    private final IDataGhostService.Stub mBinder = new IDataGhostService.Stub() {

        // Reports success without reading anything when ReadAccountInfoUtil.SUPPORT is false. It
        // also reports success when a user id is already set, in which case the file is left
        // unread.
        @Override
        public boolean restore(List<String> filePaths, long ver) throws RemoteException {
            try {
                if (ReadAccountInfoUtil.SUPPORT) {
                    ReadAccountInfoUtil readAccountInfoUtil = new ReadAccountInfoUtil();
                    if (!TextUtils.isEmpty(GNAccountSDKApplication.getInstance()
                            .getUser_id())) {
                        return true;
                    }
                    // Only the first path is read; an empty list throws here and the catch turns
                    // that into false, as it does for any other exception.
                    boolean sucess = readAccountInfoUtil.readAccountInfoFile(filePaths.get(0));
                    if (!sucess) {
                        return false;
                    }
                    // Runs only after a successful read.
                    GNAccountSDKApplication.getInstance().initStatus();
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public boolean prepare() throws RemoteException {
            return false;
        }

        @Override
        public void handleSendCompleted() throws RemoteException {

        }

        @Override
        public List<FileInfo> getFileInfo() throws RemoteException {
            List<FileInfo> list = new ArrayList<FileInfo>();
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFile(true);
            fileInfo.setPath(ReadAccountInfoUtil.getDataPath());
            fileInfo.setSystemData(true);
            list.add(fileInfo);
            return list;
        }

        @Override
        public PluginInfo getPluginInfo() throws RemoteException {
            PluginInfo accountPluginInfo = new PluginInfo();
            accountPluginInfo.setSize(ReadAccountInfoUtil.getSize());
            accountPluginInfo.setName(getString(R.string.app_name));
            return accountPluginInfo;
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i("PluginService  onbind");
        return mBinder;
    }

}
