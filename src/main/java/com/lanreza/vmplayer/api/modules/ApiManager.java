/*
 * Process-wide singleton that starts and stops the app's media subsystems together. initAll calls
 * initialize on the module of each of six managers, then casts five of their dispatchers to
 * concrete types and registers them with the MediaFileWatcher singleton. destroyAll cancels the
 * same modules and unregisters the same dispatchers. Each manager is fetched through its own
 * getInstance with the Context held here.
 */
package com.lanreza.vmplayer.api.modules;

import android.content.Context;

import com.lanreza.vmplayer.api.cache.manager.CacheManager;
import com.lanreza.vmplayer.api.cache.music.MusicCacheManager;
import com.lanreza.vmplayer.api.cache.music.MusicMediaScanner;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListManager;
import com.lanreza.vmplayer.api.playlist.playing.PlayingListPathHandler;
import com.lanreza.vmplayer.api.playlist.list.PlaylistManager;
import com.lanreza.vmplayer.api.playlist.list.PlaylistPathHandler;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoFileCache;
import com.lanreza.vmplayer.api.cache.privatevideo.PrivateVideoManager;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanFileCache;
import com.lanreza.vmplayer.api.cache.videoscan.VideoScanManager;
import com.lanreza.vmplayer.api.file.observer.MediaFileWatcher;

public class ApiManager
{
    private static ApiManager instance;
    /**
     * Context from the first getInstance call; it is passed to every manager lookup.
     */
    private Context           context;

    /**
     * Creates the instance on the first call only; a Context passed on any later call is ignored.
     */
    public static ApiManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ApiManager(context);
        }

        return instance;
    }

    private ApiManager(Context context)
    {
        this.context = context;
    }

    public void initAll()
    {
        // One try wraps every step, so the first exception skips all later initializations and
        // registrations, and it is only printed.
        try
        {
            // All modules are initialized before any dispatcher is attached to the watcher.
            MusicCacheManager.getInstance(context).getModule().initialize();
            VideoScanManager.getInstance(context).getModule().initialize();
            PlaylistManager.getInstance(context).getModule().initialize();
            PrivateVideoManager.getInstance(context).getModule().initialize();
            PlayingListManager.getInstance(context).getModule().initialize();
            // CacheManager's module is initialized, but its dispatcher is not registered with the
            // watcher below.
            CacheManager.getInstance(context).getModule().initialize();
            
            // Each cast assumes the concrete type that manager's getDispatcher returns; a mismatch
            // throws ClassCastException, which is caught below and leaves this dispatcher and
            // every later one unregistered.
            MusicMediaScanner musicMediaScanner = (MusicMediaScanner) MusicCacheManager.getInstance(context).getDispatcher();
            MediaFileWatcher.getInstance(context).addListener(musicMediaScanner);

            VideoScanFileCache videoFileCache = (VideoScanFileCache) VideoScanManager.getInstance(context).getDispatcher();
            MediaFileWatcher.getInstance(context).addListener(videoFileCache);

            PlaylistPathHandler musicPlaylistHandler = (PlaylistPathHandler) PlaylistManager.getInstance(context).getDispatcher();
            MediaFileWatcher.getInstance(context).addListener(musicPlaylistHandler);

            PlayingListPathHandler playingListHandler = (PlayingListPathHandler) PlayingListManager.getInstance(context).getDispatcher();
            MediaFileWatcher.getInstance(context).addListener(playingListHandler);

            PrivateVideoFileCache privateVideoFileCache = (PrivateVideoFileCache) PrivateVideoManager.getInstance(context).getDispatcher();
            MediaFileWatcher.getInstance(context).addListener(privateVideoFileCache);
        }
        catch (Exception e1)
        {
            // Callers get no signal that setup stopped partway.
            e1.printStackTrace();
        }
    }

    /**
     * Mirrors initAll: modules cancel first, then dispatchers are detached from the watcher. An
     * exception skips every later step.
     */
    public void destroyAll()
    {
        try
        {
            // Modules are cancelled in the same order initAll initialized them.
            MusicCacheManager.getInstance(context).getModule().cancel();
            VideoScanManager.getInstance(context).getModule().cancel();
            PlaylistManager.getInstance(context).getModule().cancel();
            PrivateVideoManager.getInstance(context).getModule().cancel();
            PlayingListManager.getInstance(context).getModule().cancel();
            // CacheManager's dispatcher is not detached, matching initAll, which never registered
            // it.
            CacheManager.getInstance(context).getModule().cancel();

            // The same casts as in initAll apply here, and a failed cast stops the remaining
            // removals.
            MusicMediaScanner musicMediaScanner = (MusicMediaScanner) MusicCacheManager.getInstance(context).getDispatcher();
            MediaFileWatcher.getInstance(context).removeListener(musicMediaScanner);

            VideoScanFileCache videoFileCache = (VideoScanFileCache) VideoScanManager.getInstance(context).getDispatcher();
            MediaFileWatcher.getInstance(context).removeListener(videoFileCache);

            PlaylistPathHandler musicPlaylistHandler = (PlaylistPathHandler) PlaylistManager.getInstance(context).getDispatcher();
            MediaFileWatcher.getInstance(context).removeListener(musicPlaylistHandler);
            
            PlayingListPathHandler playingListHandler = (PlayingListPathHandler) PlayingListManager.getInstance(context).getDispatcher();
            MediaFileWatcher.getInstance(context).removeListener(playingListHandler);

            PrivateVideoFileCache privateVideoFileCache = (PrivateVideoFileCache) PrivateVideoManager.getInstance(context).getDispatcher();
            MediaFileWatcher.getInstance(context).removeListener(privateVideoFileCache);
        }
        catch (Exception e1)
        {
            // Errors are only printed, so a failure can leave later modules uncancelled and later
            // dispatchers still attached.
            e1.printStackTrace();
        }
    }
}
