/*
 * Serializable record for one private video file. The constructor stamps the creation time and
 * splits the path through FileUtils into folder, base name and extension; length, last position
 * and the header and footer byte arrays are set afterwards by callers. PrivateVideoStore puts
 * thumbnail bytes in the footer and rebuilds the full path from folder and file name.
 */
package com.lanreza.vmplayer.api.model;

import com.lanreza.vmplayer.api.media.FileUtils;

import java.io.Serializable;

public class MediaFile implements Serializable {
    private long timestamp;
    private String path;
    private String folder;
    private String fileName;
    private String extension;
    private long fileLength;
    private long lastPosition;
    private byte[] header;
    private byte[] footer;

    public MediaFile(String _path) {
        timestamp = System.currentTimeMillis();
        path = _path;
        folder = FileUtils.getParentPath(path);
        fileName = FileUtils.getBaseName(path);
        extension = FileUtils.getExtension(path);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPath() {
        return path;
    }

    public String getFolder() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long value) {
        fileLength = value;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long value) {
        lastPosition = value;
    }

    public byte[] getHeader() {
        return header;
    }

    /**
     * The array is kept by reference, so changing it after the call changes the stored header; the
     * same holds for setFooter.
     */
    public void setHeader(byte[] value) {
        header = value;
    }

    public byte[] getFooter() {
        return footer;
    }

    public void setFooter(byte[] value) {
        footer = value;
    }
}
