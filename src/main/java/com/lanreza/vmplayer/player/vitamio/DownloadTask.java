/*
 * Background job that fetches the native library for one Vitamio type and then tries to initialize
 * Vitamio with it. It holds VitamioInstaller.downloading true for its whole run, so checkVitamio
 * won't start a second silent download meanwhile. It hands the transfer to
 * VitamioInstaller.downloadLibrary, records success in the "vitamio" setting and, unless silent,
 * posts a result toast to the main thread.
 */
package com.lanreza.vmplayer.player.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanreza.vmplayer.util.AppConfig;

import java.net.URL;

final class DownloadTask implements Runnable {
    final int vitamioType;
    final Context context;
    final boolean isSilent;

    DownloadTask(int vitamioType, Context context, boolean isSilent) {
        this.vitamioType = vitamioType;
        this.context = context;
        this.isSilent = isSilent;
    }
    @Override
    public void run() {
        VitamioInstaller.downloading = true;
        try {
            // The address is the url_downloadso setting, then the type, then the file name; for
            // example, type 7 gives "<base>/7/libarm.so".
            String url = AppConfig.getValue("url_downloadso") + "/"
                    + vitamioType + "/libarm.so";
            // When downloadLibrary returns false nothing else happens: the setting is not written
            // and no toast is shown, even for a non-silent task.
            if (VitamioInstaller.downloadLibrary(context,
                    new URL(url), vitamioType)) {
                // Written before initialization is tried, so the setting records the finished
                // download even when initVitamio then fails.
                AppConfig.setInt("vitamio", 2);
                if (VitamioInstaller.initVitamio()) {
                    System.out.println("vitamio init success");
                    if (!isSilent) {
                        // run executes on the worker thread and toasts need a looper thread, so
                        // the message is posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Plugin download success",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else {
                    System.out.println("vitamio init fail");
                    if (!isSilent) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Plugin download failed",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success and after a caught exception alike, so the flag is always cleared
        // and a later checkVitamio can retry.
        VitamioInstaller.downloading = false;
    }
}
