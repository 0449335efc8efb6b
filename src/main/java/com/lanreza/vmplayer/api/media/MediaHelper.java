/*
 * Classifies files as audio or video by path suffix, and loads album-art bitmaps through the media
 * content provider. loadAlbumArt tries the album-art stream first, sizing it with a bounds-only
 * decode and calculateInSampleSize. It then falls back to loadAlbumArtFromFile and finally to the
 * bundled default image. mergeMediaItems copies stored fields from a saved item list onto a fresh
 * list, matching items by file path.
 */
package com.lanreza.vmplayer.api.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.api.model.BaseMediaItem;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MediaHelper {

	/**
	 * Base URI for per-album art; both loadAlbumArt and loadAlbumArtFromFile append album ids to
	 * it.
	 */
	private static final Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

	public static boolean isAudioFile(File file) {
		if (file == null) {
			return false;
		}

		return isAudioFile(file.getAbsolutePath());
	}

	public static boolean isAudioFile(String path) {
		// Suffixes are compared exactly as written, so only the listed spellings match; a null
		// path returns false.
		if (null != path
				&& (path.endsWith(".mid") || path.endsWith(".mp3")
						|| path.endsWith(".wav") || path.endsWith(".ogg")
						|| path.endsWith(".aac") || path.endsWith(".aac")
						|| path.endsWith(".m4a") || path.endsWith(".flac"))) {
			return true;
		}
		return false;
	}
	
	public static boolean isVideoFile(File file) {
		if (file == null) {
			return false;
		}

		return isVideoFile(file.getAbsolutePath());
	}

	/**
	 * Same rule as isAudioFile: an exact endsWith test against the list, with a null path
	 * returning false.
	 */
	public static boolean isVideoFile(String path) {
		if (null != path
				&& (
						   path.endsWith(".3gp")
						|| path.endsWith(".avi") 
						|| path.endsWith(".asf")
						|| path.endsWith(".3gp") 
						|| path.endsWith(".avi")
						|| path.endsWith(".asf") 
						|| path.endsWith(".divx")
						|| path.endsWith(".dvr-ms") 
						|| path.endsWith(".f4v")
						|| path.endsWith(".flv") 
						|| path.endsWith(".m2ts") 
						|| path.endsWith(".m3u8")
						|| path.endsWith(".m4v") 
						|| path.endsWith(".mkv") 
						|| path.endsWith(".mp4")
						|| path.endsWith(".mpeg") 
						|| path.endsWith(".mpg") 
						|| path.endsWith(".mov")
						|| path.endsWith(".mts") 
						|| path.endsWith(".ogm") 
						|| path.endsWith(".rm")
						|| path.endsWith(".rmvb") 
						|| path.endsWith(".ts") 
						|| path.endsWith(".vob")
						|| path.endsWith(".VOB") 
						|| path.endsWith(".webm") 
						|| path.endsWith(".wmv")
						|| path.endsWith(".wtv")	
					)
				
				) {
			return true;
		}

		return false;
	}	
	
	/**
	 * Returns null when nothing is found and defaultArtIfNotFound is false; bSmallArt picks a 40
	 * or 150 pixel target for the provider stream.
	 */
	public static Bitmap loadAlbumArt(Context context, long songid, long albumid, boolean defaultArtIfNotFound, boolean bSmallArt) {
		Bitmap bm = null;
		
        // A negative album id skips the provider stream; the songid guard keeps
        // loadAlbumArtFromFile from throwing when both ids are negative.
        if (albumid < 0) {
            // no album known: try the art stored for the song itself
            if (songid >= 0) {
                bm = loadAlbumArtFromFile(context, songid, -1);
                if (bm != null) {
                    return bm;
                }
            }
            if (defaultArtIfNotFound) {
                bm = loadDefaultAlbumArt(context, bSmallArt);
            }
            return bm;
        }
		
		
	
		ContentResolver res = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(albumArtUri, albumid);
		
		if (uri != null) {
			InputStream in = null;

			try {
				in = res.openInputStream(uri);
				BitmapFactory.Options options = new BitmapFactory.Options();

				// first we ask for the bounds
				options.inSampleSize = 1;
				// With inJustDecodeBounds set, decodeStream only fills outWidth and outHeight and
				// allocates no pixels; calculateInSampleSize then reads those values.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, options);

				// and IF it's too big (it generally is !) we resize
				if (bSmallArt) {
					options.inSampleSize = calculateInSampleSize(options, 40);
				} else {
					options.inSampleSize = calculateInSampleSize(options, 150);
				}
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// The bounds pass has already read from the stream, so it is closed here and a new
				// stream is opened before the real decode.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				in = res.openInputStream(uri);
				bm = BitmapFactory.decodeStream(in, null, options);
				
            } catch (FileNotFoundException e) {
            	// The provider has no art stream for this album, so the file-descriptor route is
            	// tried with the same ids.
            	bm = loadAlbumArtFromFile(context, songid, albumid);
				if (bm != null) {
					// A bitmap with a null config is copied into RGB_565; if that copy fails, the
					// default art is used when allowed.
					if (bm.getConfig() == null) {
						bm = bm.copy(Bitmap.Config.RGB_565, false);
						
						if (bm == null && defaultArtIfNotFound) {
							bm = loadDefaultAlbumArt(context, bSmallArt);
						}
					}
				} else if (defaultArtIfNotFound) {
					bm = loadDefaultAlbumArt(context, bSmallArt);
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}		
		
		return bm;
	}

	/**
	 * Starts from the larger of width/reqWidth and height/reqWidth, then lowers the factor
	 * wherever it would shrink a side below reqWidth, once per side. Example: 600x400 with
	 * reqWidth 150 gives max(4, 2) = 4; 600/4 = 150 is not below 150, but 400/4 = 100 is, so the
	 * result is 3.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth) {
		// Raw height and width of image
		final int width = options.outWidth;
		final int height = options.outHeight;

		int inSampleSize = Math.max(width / reqWidth, height / reqWidth);
		// Images smaller than reqWidth on both sides give 0, which is raised to 1 so the decode
		// keeps full size.
		if (inSampleSize == 0) {
			inSampleSize = 1;
		} else {
			// If either size is still bigger than requested, there has to be
			// rounding going down. This bumps it up in that (uncommon) case, to
			// avoid showing scaled up image.
			if (inSampleSize > 1) {
				if (width > reqWidth && (width / inSampleSize) < reqWidth) {
					inSampleSize--;
				}
				if (height > reqWidth && (height / inSampleSize) < reqWidth) {
					inSampleSize--;
				}
			}
		}

		return inSampleSize;
	}

	/**
	 * Decodes the bundled default drawable in RGB_565, which uses two bytes per pixel instead of
	 * the four of ARGB_8888.
	 */
	private static Bitmap loadDefaultAlbumArt(Context context, boolean smallArt) {
		Bitmap bm = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		if (smallArt) {
			bm = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.local_music_album_default_big, opts);
		} else {
			bm = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.local_music_album_default_big, opts);
		}
		return bm;
	}
	
	/**
	 * Reads art through a read-only file descriptor. It uses a song-specific URI when albumid is
	 * negative and the album URI otherwise, and returns null when the provider reports
	 * FileNotFoundException.
	 */
	private static Bitmap loadAlbumArtFromFile(Context context, long songid, long albumid) {
        Bitmap bm = null;
        Uri uri;
        ParcelFileDescriptor pfd = null;
        // Callers must pass at least one non-negative id; loadAlbumArt guards its song-only call
        // so that this check does not fire.
        if (albumid < 0 && songid < 0) {
            throw new IllegalArgumentException("Must specify an album or a song id");
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            FileDescriptor fd = null;
            if (albumid < 0) {
                uri = Uri.parse("content://media/external/audio/media/" + songid + "/albumart");
                
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            } else {
                uri = ContentUris.withAppendedId(albumArtUri, albumid);
                
            	pfd = context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                }
            }
            options.inSampleSize = 1;
            // first we ask for the bounds
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // The second pass decodes with a fixed sample size of 100 rather than one derived from
            // the bounds just read.
            options.inSampleSize = 100;
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
        } finally {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return bm;
    }
	
	/**
	 * Copies added time, position and title from the original items onto the
	 * temporary items that point to the same file.
	 *
	 * @param originalMediaItems items holding the stored values
	 * @param temporaryMediaItems items to update
	 * @return the updated list, or null on error
	 */
	@SuppressWarnings("rawtypes")
	public static List mergeMediaItems(List originalMediaItems, List temporaryMediaItems){
		
		// A null original list returns the temporary list unchanged, even when that list is null.
		if(originalMediaItems != null){
			if(temporaryMediaItems == null){
				temporaryMediaItems = originalMediaItems;
			}else{
				try{
					
					// An empty original list leaves the temporary list as it is; an empty
					// temporary list is replaced by the original one.
					if (originalMediaItems.size() > 0) {
						if(temporaryMediaItems.size() <= 0){
							temporaryMediaItems = originalMediaItems;
							
						} else {
							// Each temporary item is checked against the original items in order,
							// and the first one FileUtils.isSameFile accepts supplies the values.
							for (Object objectinnew : temporaryMediaItems) {
								BaseMediaItem mediaItemInnew = (BaseMediaItem) objectinnew;
								for (Object objectinold : originalMediaItems) {
									BaseMediaItem mediaItemInOld = (BaseMediaItem) objectinold;
									if (FileUtils.isSameFile(mediaItemInOld
											.getPath(), mediaItemInnew.getPath())) {
										mediaItemInnew.setAddedTime(mediaItemInOld
												.getAddedTime());
										mediaItemInnew.setPosition(mediaItemInOld
												.getPosition());
										mediaItemInnew.setTitle(mediaItemInOld
												.getName());
										break;
									}
								}
							}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					temporaryMediaItems = null;
				}
				
			}
		}
		
		return temporaryMediaItems;
	}
	
}
