/*
 * Holds one media entry's id, title, path, size text and date, plus a selection flag that the list
 * edit modes toggle. compareTo orders items by the first character of the title, and
 * Collections.sort uses it on each folder's video list.
 */
package com.lanreza.vmplayer.localmedia;

import com.lanreza.vmplayer.util.ListViewUtil;

import java.io.Serializable;

public class VideoItem2 implements Serializable, Comparable {
    /**
     * The adapters treat -1 as having no media id and load the thumbnail from the file path
     * instead.
     */
    private int mediaId;
    private int albumId;
    private String title;
    private String path;
    /**
     * Kept as text. The adapters parse it with Long.valueOf before formatting, so it must hold a
     * decimal number.
     */
    private String size;

    /**
     * Milliseconds, as passed to Calendar.setTimeInMillis for display.
     */
    private long date;
    private boolean selected;

    /**
     * Leaves title and size null, date 0 and mediaId 0.
     */
    public VideoItem2(String path) {
        this.path = path;
    }

    public VideoItem2(int mediaId, String title, String path, String size, long date) {
        this.mediaId = mediaId;
        this.title = title;
        this.path = path;
        this.size = size;
        this.date = date;
        selected = false;
    }

    public VideoItem2(int mediaId, int albumId, String title, String path, String size, long date) {
        this.mediaId = mediaId;
        this.albumId = albumId;
        this.title = title;
        this.path = path;
        this.size = size;
        this.date = date;
        selected = false;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }

    // Orders items by the first character of their titles.
    @Override
    public int compareTo(Object o) {
        int result = 0;
        try {
            VideoItem2 rhs = (VideoItem2) o;
            // Titles for which ListViewUtil.isEmpty holds sort first, and two such titles compare
            // equal.
            if (ListViewUtil.isEmpty(getTitle()) && ListViewUtil.isEmpty(rhs.getTitle())) {
                result = 0;
            } else if (ListViewUtil.isEmpty(rhs.getTitle())) {
                result = 1;
            } else if (ListViewUtil.isEmpty(getTitle())) {
                result = -1;
            } else {
                String rLetter = rhs.getTitle().toUpperCase().substring(0, 1);
                String lLetter = getTitle().toUpperCase().substring(0, 1);
                if (ListViewUtil.isLetter(rLetter) && ListViewUtil.isLetter(lLetter)) {
                    // Only the uppercased first letters count. "abc" and "Axe" compare 0, while
                    // "c" against "B" gives "C".compareTo("B") = 1.
                    result = lLetter.compareTo(rLetter);
                } else if (ListViewUtil.isNumber(rLetter) && ListViewUtil.isLetter(lLetter)) {
                    // Digit-led titles sort before letter-led ones.
                    result = 1;
                } else if (ListViewUtil.isNumber(lLetter) && ListViewUtil.isLetter(rLetter)) {
                    result = -1;
                } else if (ListViewUtil.isNumber(rLetter) && ListViewUtil.isNumber(lLetter)) {
                    // Two leading digits compare by value, so "3" sorts before "7"; equal digits
                    // yield 0.
                    if (Integer.parseInt(rLetter) > (Integer.parseInt(lLetter))) {
                        result = -1;
                    } else if (Integer.parseInt(rLetter) == (Integer.parseInt(lLetter))) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else if (ListViewUtil.isSpecialChar(rLetter) && ListViewUtil.isSpecialChar(lLetter)) {
                    result = lLetter.compareTo(rLetter);
                } else if (ListViewUtil.isSpecialChar(rLetter) && !ListViewUtil.isSpecialChar(lLetter)) {
                    // When the other title starts with a character ListViewUtil.isSpecialChar
                    // accepts and this one does not, the result is 1, which places the special-led
                    // title first.
                    result = 1;
                } else if (!ListViewUtil.isSpecialChar(rLetter) && ListViewUtil.isLetter(lLetter)) {
                    result = -1;
                } else {
                    result = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a ClassCastException for a non-item argument, makes this item
            // compare as smaller.
            result = -1;
        }
        return result;
    }
}
