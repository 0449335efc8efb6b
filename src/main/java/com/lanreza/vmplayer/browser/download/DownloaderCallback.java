/*
 * Receives sizes from the UrlLengthChecker started for the list dialog and writes each one into
 * every entry whose URL matches, refreshing the list after each match. The first time a reported
 * length is 0 or less, it sends one analytics event and one detailed log record. Each adapter
 * creates its own callback, so this report is sent at most once per list dialog.
 */
package com.lanreza.vmplayer.browser.download;

import com.lanreza.vmplayer.VideoItem;
import com.lanreza.vmplayer.browser.UrlLengthChecker;
import com.lanreza.vmplayer.browser.VideoListJson;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AnalyticsTracker;

class DownloaderCallback implements UrlLengthChecker.LengthListener {
    
    final DownloadDialog.DownloadListAdapter adapter;
    final DownloadDialog owner;
    // set once the first entry without a length has been reported
    boolean notified;
    
    DownloaderCallback(DownloadDialog.DownloadListAdapter a, DownloadDialog o) {
        adapter = a;
        owner = o;
        notified = false;
    }

    @Override
    public void onLength(String url, long length) {

        for (int i = 0; i < owner.info.getCount(); i++)
        {
            VideoListJson.VideoEntry e = owner.info.getEntry(i);
            String u = e.getUrl();
            if (u != null && u.equals(url))
            {
                e.setLength(length);
                
                // notified limits the report to the first entry that has no length; later ones
                // only update their row.
                if (length <= 0 && !notified)
                {
                    notified = true;
                    
                    VideoItem vi = e.toVideoItem();
                    
                    String fs = vi.toJsonAtFields();
                    String vs = vi.toJsonHashFields();
                    
                    AnalyticsTracker.getInstance().trackEvent("GetVideoInfo",
                            owner.pageKey,
                            "nolength");
    
                    // Without a request, checktype is logged as the text null.
                    String type = owner.request != null ? owner.request.checkType : "null";

                    Analytics.getInstance().log("no_length", "code", length, 
                            "url", owner.pageUrl, 
                            "checktype", type,  
                            "videoinfo", vs,
                            "fileinfo", fs            );
                }
                
                adapter.notifyDataSetChanged();
            }
        }
    }
}
