/*
 * Keeps the app-wide music state in a lazily created singleton: the current track, the device play
 * list around it, the play mode, and the playing and paused flags that MusicPlayService also
 * writes. startPlaying must come first, since it stores the Context that pause, resume and the
 * track moves use; it finds the song in the list from LocalMusicLoader and sends a MSG_PLAY start
 * command to MusicPlayService. playNext, playPrevious and playJump move through the list according
 * to playMode and restart the service on the chosen record. pause, resume and seekTo reach the
 * service through broadcasts or start commands, and each start and failure is logged to Analytics
 * under the current playing type.
 */
package com.lanreza.vmplayer.player.music;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanreza.vmplayer.api.model.PrivateVideoRecord;
import com.lanreza.vmplayer.api.media.FileUtils;
import com.lanreza.vmplayer.api.player.music.LocalMusicLoader;
import com.lanreza.vmplayer.player.PlayerDispatcher;
import com.lanreza.vmplayer.util.Analytics;

import java.util.List;

public class MusicPlayManager {
    private static MusicPlayManager instance = null;
    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static MusicPlayManager getInstance() {
        if(instance == null) {
            instance = new MusicPlayManager();
        }
        return instance;
    }
    private MusicPlayManager(){}
    /**
     * Command codes put in the "MSG" extra of service start commands;
     * MusicPlayService.onStartCommand compares them to pick play, pause, restart, resume or seek,
     * and treats a missing extra as MSG_PLAY.
     */
    public static int MSG_PLAY = 0;
    public static int MSG_PAUSE = 1;
    public static int MSG_RESTART = 2;
    public static int MSG_RESUME = 3;
    public static int MSG_SEEK = 4;
    public static int MSG_STOP = 6;
    public static int MSG_UPDATE = 7;
    /**
     * Name and address of the track last sent to the service; startPlaying and setCurrentItem
     * overwrite them.
     */
    public String songName;
    public String songUrl;
    /**
     * Written here by the broadcast helpers and directly by MusicPlayService when it starts,
     * pauses or resumes the player; onCallIdleChanged reads playing to decide whether a call
     * should pause playback.
     */
    public boolean playing;
    public boolean paused;
    public PlayerDispatcher.PlayingType playingType = PlayerDispatcher.PlayingType.PlayingType_Other;
    /**
     * Raw list of PrivateVideoRecord from LocalMusicLoader; the index helpers assume it is
     * non-null and non-empty, which getCurrentIndex checks before any move is made.
     */
    private List playList;
    // 1 = loop the list, 2 = single loop, 3 = random
    private int playMode = 1;
    /**
     * Set only by startPlaying; until then pause and resume change the flags and then fail to
     * broadcast, with the exception only printed.
     */
    private Context context;
    private PrivateVideoRecord currentItem;
    /**
     * Time of the last reportPlayStart, used by reportPlayFail to measure how long playback ran
     * before failing.
     */
    private long startTime;

    public PrivateVideoRecord getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes the given record current, copies its display name, path and type into the shared
     * fields and starts the service on it; a null record throws on getFolder and is only printed,
     * leaving currentItem null.
     */
    private void setCurrentItem(PrivateVideoRecord currentItem) {
        try {
            this.currentItem = currentItem;
            songName = FileUtils.stripExtensionOrSelf(this.currentItem.getFolder());
            songUrl = this.currentItem.getPath2();
            playingType = this.currentItem.getTrack();
            startPlayService(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives -1 when there is no list, the list is empty or there is no current item; indexOf also
     * gives -1 when the current record is not in the list.
     */
    public int getCurrentIndex() {
        if (playList != null && playList.size() > 0 && currentItem != null) {
            return playList.indexOf(currentItem);
        }
        return -1;
    }

    /**
     * Wraps around the ends of the list: direction 2 steps back and any other value steps forward.
     * With 5 records, going back from 0 gives 4 and going forward from 4 gives 0.
     */
    private int getNextIndex(int current, int direction) {
        if (direction == 2) {
            // previous
            if (current - 1 < 0) {
                return playList.size() - 1;
            } else {
                return current - 1;
            }
        } else {
            if (current + 1 > playList.size() - 1) {
                return 0;
            } else {
                return current + 1;
            }
        }
    }

    /**
     * Direction is 1 for a track that ended, 2 for previous and 3 for next.
     */
    private int getIndexByMode(int current, int direction) {
        // Any play mode other than 1, 2 or 3 keeps the current index.
        int index = current;
        switch (playMode) {
            // Single loop: a track that ended (direction 1) repeats, but previous and next still
            // move. From index 3 of 5, direction 1 stays at 3 and direction 3 goes to 4.
            case 2:
                if (direction == 2 || direction == 3) {
                    index = getNextIndex(current, direction);
                } else {
                    index = current;
                }
                break;

            case 1:
                index = getNextIndex(current, direction);
                break;

            case 3:
                int size = playList.size() - 1;
                index = (int) (Math.random() * size);
                break;
        }
        return index;
    }

    /**
     * Only flips the flags and broadcasts MUSIC_PAUSE; the service's receiver turns that into
     * pausePlay, which also saves the position.
     */
    public void pause() {
        try {
            playing = false;
            paused = true;
            Intent musicPause = new Intent();
            musicPause.setAction("com.lanreza.ucplayer.action.MUSIC_PAUSE");
            musicPause.setPackage(context.getPackageName());
            context.sendBroadcast(musicPause);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only flips the flags and broadcasts MUSIC_RESUME; the service's receiver turns that into
     * resumePlay, which does nothing if the player is already playing.
     */
    public void resume() {
        try {
            playing = true;
            paused = false;
            Intent musicResume = new Intent();
            musicResume.setAction("com.lanreza.ucplayer.action.MUSIC_RESUME");
            musicResume.setPackage(context.getPackageName());
            context.sendBroadcast(musicResume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by MusicCompletionListener when a track ends; with no current index, as for a record
     * outside the list, nothing more plays. MUSIC_PLAY_JUMP is not among the actions the service's
     * own receiver registers for.
     */
    public void playJump() {
        try {
            int currentIndex = getCurrentIndex();
            if (currentIndex != -1) {
                int ji = getIndexByMode(currentIndex, 1);
                if (ji >= 0 && ji < playList.size()) {
                    setCurrentItem((PrivateVideoRecord) playList.get(ji));
                    Intent musicJump = new Intent();
                    musicJump.setAction("com.lanreza.ucplayer.action.MUSIC_PLAY_JUMP");
                    musicJump.setPackage(context.getPackageName());
                    context.sendBroadcast(musicJump);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from the notification's backward button through MUSIC_READY_PLAY_PREVIOUS; with
     * direction 2 in loop-list mode, index 0 of 5 goes to 4.
     */
    public void playPrevious() {
        try {
            int currentIndex = getCurrentIndex();
            if (currentIndex != -1) {
                int pi = getIndexByMode(currentIndex, 2);
                if (pi >= 0 && pi < playList.size()) {
                    setCurrentItem((PrivateVideoRecord) playList.get(pi));
                    Intent musicPrevious = new Intent();
                    musicPrevious.setAction("com.lanreza.ucplayer.action.MUSIC_PLAY_PREVIOUS");
                    musicPrevious.setPackage(context.getPackageName());
                    context.sendBroadcast(musicPrevious);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from the notification's forward button through MUSIC_READY_PLAY_NEXT; direction 3
     * moves on even in single-loop mode.
     */
    public void playNext() {
        try {
            int currentIndex = getCurrentIndex();
            if (currentIndex != -1) {
                int ni = getIndexByMode(currentIndex, 3);
                if (ni >= 0 && ni < playList.size()) {
                    setCurrentItem((PrivateVideoRecord)playList.get(ni));
                    Intent musicNext = new Intent();
                    musicNext.setAction("com.lanreza.ucplayer.action.MUSIC_PLAY_NEXT");
                    musicNext.setPackage(context.getPackageName());
                    context.sendBroadcast(musicNext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a new song: it stores the context, resets the mode to loop-list and sets the
     * name, URL and type before the service is started with them.
     */
    public void startPlaying(final Context context, String songName, String songUrl, PlayerDispatcher.PlayingType playingType) {
        try {
            this.context = context;
            this.playMode = 1;
            this.playingType = playingType;
            this.songName = songName;
            this.songUrl = songUrl;
            // The play list is the device's music; the current item is this song in it, or a record
            // of its own (a stream, a file the media store lacks), which has no next or previous.
            playList = LocalMusicLoader.getInstance(context).getAll();
            currentItem = null;
            // There is no break, so if several records share the URL the last one becomes current;
            // a null songUrl throws here when the list is non-empty, and the catch then skips
            // starting the service.
            for (int i = 0; playList != null && i < playList.size(); i++) {
                if (songUrl.equals(((PrivateVideoRecord) playList.get(i)).getPath2())) {
                    currentItem = (PrivateVideoRecord) playList.get(i);
                }
            }
            if (currentItem == null) {
                currentItem = new PrivateVideoRecord();
                currentItem.setFolder(songName);
                currentItem.setPath(songUrl);
                currentItem.setTrack(playingType);
            }
        	startPlayService(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The start command creates the service if needed and otherwise reaches its onStartCommand.
     * The MUSIC_PLAY broadcast then marks the track as playing, and the start is logged, which
     * also resets startTime.
     */
    private void startPlayService(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.lanreza.vmplayer.MusicPlayService");
            intent.setPackage(context.getPackageName());
            intent.putExtra("name", songName);
            intent.putExtra("url", songUrl);
            intent.putExtra("MSG", MSG_PLAY);
            context.startService(intent);
            sendPlayBroadcast(context);
            MusicPlayManager.getInstance().reportPlayStart(songName, songUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sets playing and broadcasts MUSIC_PLAY; on it the service's receiver calls startPlay, which
     * plays the current URL from the beginning.
     */
    public void sendPlayBroadcast(Context context) {
    	try {
            playing = true;
            paused = false;
            Intent musicPlay = new Intent();
            musicPlay.setAction("com.lanreza.ucplayer.action.MUSIC_PLAY");
            musicPlay.setPackage(context.getPackageName());
            context.sendBroadcast(musicPlay);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Same effect as pause, but with a Context supplied by the caller, so it works before
     * startPlaying has stored one.
     */
    public void sendPauseBroadcast(Context context) {
    	try {
            playing = false;
            paused = true;
            Intent musicPause = new Intent();
            musicPause.setAction("com.lanreza.ucplayer.action.MUSIC_PAUSE");
            musicPause.setPackage(context.getPackageName());
            context.sendBroadcast(musicPause);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * The position goes in the "progress" extra and is passed to MediaPlayer.seekTo, which takes
     * milliseconds; name and URL are sent again because onStartCommand overwrites the service's
     * fields on every command.
     */
    public void seekTo(final Context context, int progress) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.lanreza.vmplayer.MusicPlayService");
            intent.setPackage(context.getPackageName());
            intent.putExtra("url", songUrl);
            intent.putExtra("name", songName);
            intent.putExtra("MSG", MSG_SEEK);
            intent.putExtra("progress", progress);
            context.startService(intent);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Static, so it works without the singleton; -1 is the id MusicPlayService posts its playback
     * notification with.
     */
    public static void cancelNotification(final Context context) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the notification first, then stops the service; its onDestroy cancels the same id
     * again and releases the player, without the position saving that MUSIC_SERVICE_STOP does.
     */
    public static void stopPlayService(final Context context) {
        try {
            cancelNotification(context);
            Intent intent = new Intent();
            intent.setAction("com.lanreza.vmplayer.MusicPlayService");
            intent.setPackage(context.getPackageName());
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also stamps startTime for reportPlayFail. Each known playing type logs name and URL under
     * its own event name, and any other type logs nothing.
     */
    public void reportPlayStart(String name, String url) {
        try {
            startTime = System.currentTimeMillis();
            switch (playingType) {
                case PlayingType_Sdcard:
                    Analytics.getInstance().log("mplayer_sdcard",
                            new Object[]{
                                    "name", name,
                                    "url",  url});
                    break;
                case PlayingType_Online:
                    Analytics.getInstance().log("mplayer_online",
                            new Object[]{
                                    "name", name,
                                    "url",  url});
                    break;
                case PlayingType_Other:
                    Analytics.getInstance().log("mplayer_other",
                            new Object[] {
                                    "name", name,
                                    "url",  url});
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The duration is the time in milliseconds since the last reportPlayStart: a start at 10000
     * and a failure at 13500 give 3500. If no start was ever reported, startTime is 0 and the
     * duration is the whole current epoch time.
     */
    public void reportPlayFail(String name, String url, String errorInfo) {
        try {
            long duration = System.currentTimeMillis() - startTime;
            switch (playingType) {
                case PlayingType_Sdcard:
                    Analytics.getInstance().log("mplayer_sdcard_fail",
                            new Object[] {
                                    "name", name,
                                    "url",  url,
                                    "duration", duration,
                                    "errorinfo", errorInfo});
                    break;
                case PlayingType_Online:
                    Analytics.getInstance().log("mplayer_online_fail",
                            new Object[] {
                                    "name", name,
                                    "url",  url,
                                    "duration", duration,
                                    "errorinfo", errorInfo});
                    break;
                case PlayingType_Other:
                    Analytics.getInstance().log("mplayer_other_fail",
                            new Object[] {
                                    "name", name,
                                    "url",  url,
                                    "duration", duration,
                                    "errorinfo", errorInfo
                            });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
