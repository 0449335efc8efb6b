/*
 * Finds local media in two ways. startScan walks the external storage tree on a new thread and
 * posts messages through ScanHandler: type 0 at the start, 1 for each matching file, 3 for
 * throttled progress paths, and 2 at the end. scanMediaStore instead queries the MediaStore video
 * and audio tables on the caller's thread, and keeps only existing files with a known media
 * extension.
 */
package com.lanreza.vmplayer.localmedia;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Video.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaScanner implements Runnable
{
    /**
     * Time of the last progress report, in whole seconds, used by reportThrottled.
     */
    private long lastReport = 0;
    private Handler handler = null;
    ScanListener listener = null;
    
    public interface ScanListener
    {
        public void onScanResult(int type, VideoItem2 item);
    }
    
    public MediaScanner()
    {
        // Created in the constructor, so listener callbacks run on the looper of the thread that
        // constructs the scanner.
        handler = new ScanHandler(this);
    }
    
    public void startScan(ScanListener listener)
    {
        // The listener is stored before the thread starts. Each call starts a separate scan
        // thread, and all of them share this scanner's handler and throttle state.
        this.listener = listener;
        new Thread(this).start();
    }
    
    @Override
    public void run()
    {
        try
        {
            // Any exception ends the scan after being printed, and then the end message (type 2)
            // is not sent.
            sendResult(0, null); //开始
            
            scanDirectory(Environment.getExternalStorageDirectory());

            sendResult(2, null); //结束
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    private void scanDirectory(File directory)
    {
        if (directory != null && directory.exists() && directory.isDirectory())
        {
            File[] listFiles = directory.listFiles();
            if (listFiles != null)
            {
                for (File child : directory.listFiles())
                {
                    // Every child is offered as a progress report, whether it is a file or a
                    // directory, but most reports are dropped by the throttle.
                    reportThrottled(3, new VideoItem2(child.getAbsolutePath()));
                    
                    if (child.isDirectory())
                    {
                        // Directories whose names start with "." are not descended into. Dot-named
                        // files still reach the media check below.
                        if(!child.getName().startsWith(".")) { 
                            scanDirectory(child);
                        }
                    }
                    else
                    {
                        // Only readable, non-empty files with a listed extension are reported. The
                        // id -1 marks items found by walking the file system.
                        if (child.exists() && child.canRead() && VideoFileStore.isVideoFile(child) && child.length() > 0)
                        {
                            sendResult(1, new VideoItem2(-1, child.getName(), child.getAbsolutePath(), String.valueOf(child.length()), child.lastModified()));                        
                        }
                    }
                }
            }            
        }
    }
    
    private synchronized void reportThrottled(int type, VideoItem2 item)
    {
        long now = new Date().getTime() / 1000;
        // Compares whole seconds and requires a gap greater than 1. If the last report was at
        // second 100, a call at 101 is dropped and one at 102 is sent.
        if(now - lastReport > 1)
        {
            lastReport = now;
            sendResult(type, item);
        }
    }
    
    private void sendResult(int type, VideoItem2 item)
    {
        // obtainMessage puts the type in what and the item in obj, which ScanHandler reads back.
        handler.sendMessage(handler.obtainMessage(type, item));
    }
    
    private static List queryVideos(Context context)
    {
        List videoList = new ArrayList();
        String[] projection = new String[] { Media.DATA, Media._ID, Media.DISPLAY_NAME };
        // Media files whose path no longer exists, or whose extension is not listed, are left out.
        Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
        if(cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(Media._ID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME));
                
                File file = new File(path);
                if(file != null && file.exists()) {
                    if(VideoFileStore.isVideoFile(file)) {
                        videoList.add(new VideoItem2(id, name, path, String.valueOf(file.length()), file.lastModified()));
                    }
                }
            } while(cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }
        return videoList;
    }
    
    private static List queryAudio(Context context)
    {
        List videoList = new ArrayList();
        String[] projection = new String[] { Media.DATA, Media._ID, Audio.AudioColumns.ALBUM_ID, Media.DISPLAY_NAME };
        // Audio rows are filtered with the same extension list, which includes mp3, m4a and aac.
        // Each row also carries its album id.
        Cursor cursor = context.getContentResolver().query(Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
        if(cursor.moveToFirst()) {
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(Media.DATA));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(Media._ID));
                int albumId = cursor.getInt(cursor.getColumnIndexOrThrow(Audio.AudioColumns.ALBUM_ID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(Media.DISPLAY_NAME));
                
                File file = new File(path);
                if(file != null && file.exists()) {
                    if(VideoFileStore.isVideoFile(file)) {
                        videoList.add(new VideoItem2(id, albumId, name, path, String.valueOf(file.length()), file.lastModified()));
                    }
                }
            } while(cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }
        return videoList;
    }

    public static List scanMediaStore(Context context)
    {
        // An exception stops collection and returns whatever was gathered. A failure in the audio
        // query keeps the videos already added, and a failure in the video query skips the audio
        // query.
        List videoList = new ArrayList();
        try
        {
            List videos = queryVideos(context);
            if(!videos.isEmpty()) {
                videoList.addAll(videos);
            }
            
            List audio = queryAudio(context);
            if(!audio.isEmpty()) {
                videoList.addAll(audio);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return videoList;
    }

}
