/*
 * Each start of this service runs one of two jobs, chosen by the extra on the start intent. A
 * version check fetches the server's version JSON and compares its versionCode with the running
 * build's. Only a strictly newer code leads to a CheckVersion broadcast carrying that JSON. An
 * update start hands the URL to the system DownloadManager and does nothing more.
 */
package com.brivivan.wzxnld.activity;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;

import com.brivivan.wzxnld.bean.VersionBean;
import com.brivivan.wzxnld.utils.Ahttp;
import com.brivivan.wzxnld.utils.ArequestCallBack;
import com.google.gson.Gson;

/** checkversion: broadcasts CheckVersion when the server has a newer version; updateurl: downloads it. */
public class AppUpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one with neither extra, does nothing; if both extras are set, only the
        // version check runs.
        if (intent != null && intent.hasExtra("checkversion")) {
            checkVersion();
        } else if (intent != null && intent.hasExtra("updateurl")) {
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            dm.enqueue(new DownloadManager.Request(Uri.parse(intent.getStringExtra("updateurl"))));
        }
        // The system will not recreate the service after it is killed, so a check still waiting on
        // the network is dropped.
        return START_NOT_STICKY;
    }

    private void checkVersion() {
        Ahttp ahttp = new Ahttp("http://api.example/api/version/get.do");
        ahttp.send(new ArequestCallBack<String>(ahttp) {
            @Override
            public void onMySuccess(String result) {
                // Parses the callback's data field as a VersionBean.
                VersionBean versionBean = new Gson().fromJson(data, VersionBean.class);
                try {
                    int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    // Only a strictly higher server code broadcasts: server 5 against installed 4
                    // sends it, while 4 against 4 does not.
                    if (versionBean.getVersionCode() > installed) {
                        Intent it = new Intent("CheckVersion");
                        // Sends the JSON string rather than the parsed bean, so any receiver must
                        // parse it again.
                        it.putExtra("versionBean", data);
                        sendBroadcast(it);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
