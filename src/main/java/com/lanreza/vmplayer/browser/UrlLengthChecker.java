/*
 * Finds byte lengths for playlist entries whose stored length is 0. For each such URL it sends a
 * two-byte Range GET on a shared single-thread executor. Each finished probe posts itself to a
 * static handler, which calls the listener's onLength on the handler's thread unless the probe was
 * cancelled. A result of 0 means "no result" and is never posted. Negative results encode
 * failures: minus the HTTP status, or -999 when an exception is thrown.
 */
package com.lanreza.vmplayer.browser;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.lanreza.vmplayer.net.HttpClientHolder;
import com.lanreza.vmplayer.util.ContentRange;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class UrlLengthChecker
{
    /**
     * Every probe started by this checker stays here until cancelAll flags it and clears the list.
     */
    ArrayList tasks = new ArrayList();
    /**
     * One thread shared by all checkers, so probes run one at a time in the order they were
     * submitted.
     */
    static ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Created when the class initialises, so results are delivered on that thread's looper.
     */
    static Handler resultHandler = new ProbeResultHandler();
    
    VideoListJson playlist;
    LengthListener listener;

    public interface LengthListener
    {
        public void onLength(String url, long length);
    }
    
    public void setListener(LengthListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Only entries with a stored length of exactly 0 and a non-null URL are probed. Entries that
     * already hold a failure code (negative) are skipped.
     */
    public void checkPlaylist(VideoListJson list)
    {
        playlist = list;
        for (int i = 0; i < playlist.getCount(); i++) {
            VideoListJson.VideoEntry entry = playlist.getEntry(i);
            if (entry.getLength() == 0) {
                String url = entry.getUrl();
                if (url != null) {
                    startCheck(url);
                }
            }
        }
    }

    private void startCheck(String url)
    {
        RangeProbeTask task = new RangeProbeTask();
        task.url = url;
        tasks.add(task);
        executor.execute(task);
    }
    
    /**
     * Only sets flags. A probe that has not started yet skips its request, and a probe whose
     * request is already running finishes, but its result is dropped in deliver.
     */
    public void cancelAll()
    {
        for (Iterator iterator = tasks.iterator(); iterator.hasNext();) {
            RangeProbeTask task = (RangeProbeTask)iterator.next();
            task.cancel();
        }
        tasks.clear();
    }
    
    class RangeProbeTask implements Runnable 
    {
        String url;
        long length;
        boolean cancelled;
        
        void cancel()
        {
            cancelled = true;
        }
        
        @Override
        public void run()
        {
            // If length is still 0 after the probe, nothing is posted. This covers cancelled
            // probes and Content-Range values that failed to parse.
            length = 0;
            probe();
            if(length != 0 && listener != null) {
                Message msg = new Message();
                msg.obj = this;
                resultHandler.sendMessage(msg);
            }
        }
        
        void deliver()
        {
            // Cancellation is checked again on the handler thread, so calling cancelAll after a
            // result was posted still suppresses it.
            if(listener != null) {
                if(!cancelled) {
                    listener.onLength(url, length);
                }
            }
        }

        public void probe()
        {
            if (!cancelled) {
                try {
                    HttpGet get = new HttpGet(url);
                    // Asks for a two-byte slice. A 206 reply is read through its Content-Range
                    // header, and a 200 reply (range ignored) falls back to Content-Length.
                    get.addHeader("Range", "bytes=1-2");
                    HttpResponse resp = HttpClientHolder.getClient().execute(get);
                    int code = resp.getStatusLine().getStatusCode();
                    if (code == 206 || code == 200) {
                        HttpEntity entity = resp.getEntity();
                        InputStream inStream = entity.getContent();
                        try {
                            Header range = resp.getFirstHeader("Content-Range");
                            if (range != null) {
                                String rangeValue = range.getValue();
                                ContentRange cr = new ContentRange();
                                boolean parsed = cr.parseContentRange(rangeValue);
                                if (parsed) {
                                    // The length stored is whatever ContentRange parsed into
                                    // rangeEnd. A failed parse leaves the length at 0.
                                    length = cr.rangeEnd;
                                }
                            } else {
                                Header contentLength = resp.getFirstHeader("Content-Length");
                                // A missing header, or a value above the int range, throws here,
                                // and the catch turns that into -999.
                                length = Integer.parseInt(contentLength.getValue());
                            }
                        } finally {
                            inStream.close();
                        }
                    } else {
                        InputStream inStream = resp.getEntity().getContent();
                        // The HTTP status is stored as a negative number, for example 404 becomes
                        // -404, so failures can be told apart from real sizes.
                        length = -code;
                        inStream.close();
                    }
                } catch (Exception ex) {
                    Log.w("xx", ex.toString());
                    length = -999;
                }
            }
        }
    }
}
