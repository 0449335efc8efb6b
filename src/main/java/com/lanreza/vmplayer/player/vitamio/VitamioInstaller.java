/*
 * Decides whether the Vitamio native library is needed, and downloads it. checkVitamio reads the
 * persisted "vitamio" setting. A user who was never asked gets showInstallDialog, whose YES
 * listener stores 1 and calls startDownload. An accepted but uninitialized state starts a silent
 * download directly. startDownload runs a DownloadTask on a new thread, which calls
 * downloadLibrary and then initVitamio. The static downloading flag, written by that task, keeps
 * checkVitamio from starting a second download while one runs.
 */
package com.lanreza.vmplayer.player.vitamio;

import android.app.AlertDialog;
import android.content.Context;

import com.UCMobile.Apollo.Apollo;
import com.lanreza.vmplayer.BaseApplication;
import com.lanreza.vmplayer.api.media.AppStateChecker;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AppConfig;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.ContextUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class VitamioInstaller {
    /**
     * Set and cleared by DownloadTask.run on its worker thread; read by checkVitamio and
     * isDownloading, while startDownload itself does not look at it.
     */
    static boolean downloading = false;

    public static boolean isDownloading() {
        return downloading;
    }

    /**
     * Catches Throwable rather than Exception, so errors from native loading, which are not
     * Exceptions, also end up as a false result instead of propagating.
     */
    static boolean initVitamio() {
        boolean ret = false;
        try {
            ret = Vitamio.initialize(BaseApplication.getInstance());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Guarded like initVitamio: any Throwable is printed and reported as not initialized.
     */
    public static boolean isVitamioInitialized() {
        boolean ret = false;
        try {
            ret = Vitamio.isInitialized(BaseApplication.getInstance());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void checkVitamio(Context context) {
        int apolloType = Apollo.getApolloType();
        // Nothing to do for these Apollo types
        if (apolloType == 71 || apolloType == -1) {
            return;
        }
        // -1: the user has not been asked yet, 1: the download was accepted
        int status = AppConfig.getInt("vitamio");
        // When AppStateChecker reports available and the user was never asked, the download counts
        // as accepted without showing the dialog; status is re-read so the branches below see the
        // stored value.
        if (status == -1 && AppStateChecker.isAvailable(BaseApplication.getInstance())) {
            AppConfig.setInt("vitamio", 1);
            status = AppConfig.getInt("vitamio");
        }
        // Any other status, such as the 2 that DownloadTask writes after a download, does nothing
        // here.
        if (status == -1) {
            showInstallDialog(context);
        } else if (status == 1) {
            if (!isVitamioInitialized()){
                // Skipped while a DownloadTask is running, so repeated checks don't spawn parallel
                // downloads.
                if (!downloading) {
                    startDownload(context, true);
                }
            }
        }

    }

    /**
     * Returns early when Vitamio is already initialized or there is no network; otherwise the type
     * is read on the caller's thread and the download runs on a new thread, so this returns before
     * it finishes.
     */
    public static void startDownload(final Context context, final boolean isSilent) {
        if (isVitamioInitialized()) {
            System.out.println("vitamio has init");
            return;
        } else {
            if (!AppConfig.isNetworkAvailable()) {
                System.out.println("vitamio network error");
                return;
            }
        }
        final int vitamioType = Vitamio.getVitamioType();
        new Thread(new DownloadTask(vitamioType, context, isSilent)).start();
    }

    /**
     * Saves libarm.so into the libs folder of the app data dir, resuming from whatever bytes the
     * file already holds. Returns true once the stream has been read to its end and false on any
     * exception, so the boxed result is never null.
     */
    public static Boolean downloadLibrary(Context context, URL url,
                                          int vitamioType) {
        Boolean ret = false;
        try {
            System.out.println("vitamio libarm download start...");
            String vitamioLibPath = ContextUtils.getDataDir(context) + "libs/";
            String fullFileNamepath = vitamioLibPath + "libarm.so";
            File libPath = new File(vitamioLibPath);
            // A plain file sitting on the folder's path is removed so mkdirs can create the
            // folder; likewise below, a folder in place of the target file is removed before
            // createNewFile.
            if (libPath.exists() && !libPath.isDirectory()) {
                libPath.delete();
            }
            if (!libPath.exists()) {
                libPath.mkdirs();
            }
            File libDbFile = new File(fullFileNamepath);
            if (libDbFile.exists() && !libDbFile.isFile()) {
                libDbFile.delete();
            }
            if (!libDbFile.exists()) {
                libDbFile.createNewFile();
            }
            // The existing size is the resume offset: a file holding 40960 bytes requests
            // "bytes=40960-", and a new empty file requests "bytes=0-".
            long length = libDbFile.length();
            System.out.println("vitamio libarm download start:" + length);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            // Accept
            conn.setRequestProperty(
                    "Accept",
                    "image/png, image/x-png, application/pdf, application/x-pdf, image/gif, image/jpeg, "
                            + "image/pjpeg, image/pjpeg, application/x-shockwave-flash, "
                            + "application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, "
                            + "application/x-ms-application, application/vnd.ms-excel, "
                            + "application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "en-GB");
            conn.setRequestProperty(
                    "Referer",
                    url.toString());
            conn.setRequestProperty("Charset", "UTF-8");
            // Resume from the bytes already on disk
            conn.setRequestProperty("Range", "bytes=" + length + "-");
            // UA
            conn.setRequestProperty(
                    "User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; "
                            + ".NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; "
                            + ".NET CLR 3.5.30729)");
            // Connection
            conn.setRequestProperty("Connection", "Keep-Alive");
            InputStream inputStream = null;
            RandomAccessFile oSavedFile = null;
            try {
                inputStream = conn.getInputStream();
                // Mode "rwd" makes each write to the file's content reach storage synchronously.
                oSavedFile = new RandomAccessFile(libDbFile, "rwd");
                // Server sent the whole file instead of the requested range
                if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    // Resetting the offset and truncating makes a full 200 response overwrite the
                    // file from the start instead of being appended after the old partial bytes.
                    length = 0;
                    oSavedFile.setLength(0);
                }
                byte[] buffer = new byte[2048];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    // Seeking to the running offset puts each chunk right after the previous one;
                    // resuming at 40960, a 2048-byte read lands at 40960 and length becomes 43008.
                    oSavedFile.seek(length);
                    oSavedFile.write(buffer, 0, len);
                    length += len;
                }
            } finally {
                // Done in finally so a failed read still releases the file and the connection; the
                // exception then reaches the outer catch and yields false.
                if (oSavedFile != null) {
                    oSavedFile.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                conn.disconnect();
            }
            System.out.println("vitamio libarm download success");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("vitamio libarm download fail");
            ret = false;
        }
        return ret;
    }

    /**
     * Called by checkVitamio when the user has not been asked yet; the dialog can't be cancelled,
     * so it closes only through one of its two buttons.
     */
    public static void showInstallDialog(final Context context) {
        Analytics.getInstance().log("vitamio_click");
        final AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle("Install Codec");
        b.setMessage("Codec is not installed yet. Press YES to download for inastallation, " +
                "to support more video format.");
        b.setCancelable(false);
        // The YES label sits on the negative button and NO on the positive one; each listener
        // follows its label, not the button role.
        b.setNegativeButton("YES", new YesClickListener(context));
        b.setPositiveButton("NO", new NoClickListener());
        b.create().show();
    }

}
