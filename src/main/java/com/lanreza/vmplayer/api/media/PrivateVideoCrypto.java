/*
 * Hides a video by moving it to the path built from its folder and file name, keeping its first
 * 128 bytes on the MediaFile as the header, and overwriting those bytes with random ones.
 * decryptPrivateVideo writes the kept header back and then moves the file to getPath(). The two
 * calls must run in that order on the same MediaFile, because that header field is the only thing
 * decryption restores from. Both return false on null arguments or any failure, and log the
 * failure to Analytics.
 */
package com.lanreza.vmplayer.api.media;

import com.lanreza.vmplayer.api.model.MediaFile;
import com.lanreza.vmplayer.util.Analytics;

import java.io.File;

public class PrivateVideoCrypto {
	public static boolean encryptPrivateVideo(MediaFile file, String privacyPwd) {
		boolean result = false;
		
		if (file == null || privacyPwd == null) {
			return result;
		}
		
		try {
			String filePath = file.getFolder() + File.separator + file.getFileName();
			
			if (!FileUtils.moveFile(file.getPath(), filePath)) {
				Analytics.getInstance().log("execute", "result",
						"mine_private_video_import_encrypt_error",
						"msg", "moveFile_error");
				return false;
			}
			
			// keep the original header and overwrite it with random bytes
			file.setHeader(FileUtils.readBytes(filePath, 128));
			result = FileUtils.writeBytes(filePath, 0, RandomBytes.randomBytes(128));
		} catch (Exception e) {
			e.printStackTrace();
			
			Analytics.getInstance().log("execute", "result",
					"mine_private_video_import_encrypt_exception",
					"msg", e.getMessage());
		}
		
		return result;
	}
	
	public static boolean decryptPrivateVideo(MediaFile file, String privacyPwd) {
		boolean result = false;
		
		if (file == null || privacyPwd == null) {
			return result;
		}
		
		try {
			String filePath = file.getFolder() + File.separator + file.getFileName();
			
			// The header is restored before the move, so a failed write leaves the file at its
			// hidden path.
			if (!FileUtils.writeBytes(filePath, 0, file.getHeader())) {
				Analytics.getInstance().log("execute", "result",
						"mine_private_video_export_decrypt_error",
						"msg", "writeFileByte_error");
				return false;
			}
			
			result = FileUtils.moveFile(filePath,file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			
			Analytics.getInstance().log("execute", "result",
					"mine_private_video_export_encrypt_exception",
					"msg", e.getMessage());
		}
		
		return result;
	}

}
