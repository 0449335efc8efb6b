/*
 * Receives probed lengths from UrlLengthChecker and stores each one in the owner's matching video
 * entries, then refreshes the download list adapter. The first time a non-positive length arrives,
 * it sends one analytics event and one detailed log record describing the video and its file.
 */
package com.lanreza.vmplayer.browser;

import com.lanreza.vmplayer.VideoItem;
import com.lanreza.vmplayer.util.Analytics;
import com.lanreza.vmplayer.util.AnalyticsTracker;

class LengthCheckCallback implements UrlLengthChecker.LengthListener
{
    final VideoInfoDialog.DownloadListAdapter parent;
    final VideoInfoDialog owner;
    /**
     * One-shot flag, so the no_length report is sent at most once per callback instance, even when
     * several URLs fail.
     */
    boolean reported;
    
    LengthCheckCallback(VideoInfoDialog.DownloadListAdapter parent, VideoInfoDialog owner)
    {
        this.parent = parent;
        this.owner = owner;
        reported = false;
    }

    @Override
    public void onLength(String url, long length)
    {
        // The loop does not stop at the first match, so every entry that shares the URL gets the
        // same length.
        for(int i = 0; i < owner.videoInfo.getCount(); i++) {
            VideoListJson.VideoEntry entry = owner.videoInfo.getEntry(i);
            String videoUrl = entry.getUrl();
            if(videoUrl != null) {
                if(videoUrl.equals(url)) {
                    entry.setLength(length);
                    if(length <= 0) { // NOTE: code can be a status code, not necessarily an error; range request could not be made/size unknown, etc
                        if(!reported) {
                            reported = true;
                            
                            VideoItem video = entry.toVideoItem();
                            String fileInfoJsonAtFields = video.toJsonAtFields();
                            String videoInfoJsonHashFields = video.toJsonHashFields();
                            
                            AnalyticsTracker.getInstance().trackEvent("GetVideoInfo", owner.key, "nolength");
                            // When the dialog has no site rule, the literal text "null" is logged
                            // as the check type.
                            String checkType = (owner.siteRule != null) ? owner.siteRule.checkType : "null";
                            Analytics.getInstance().log("no_length", 
                                    "code", length,
                                    "url", owner.pageUrl,
                                    "checktype", checkType, 
                                    "videoinfo", videoInfoJsonHashFields,
                                    "fileinfo", fileInfoJsonAtFields);
                        }
                    }
                    // The adapter is refreshed once for each matching entry, including entries
                    // whose length is non-positive.
                    parent.notifyDataSetChanged();
                }
            }
        }
    }
}
