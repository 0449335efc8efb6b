/*
 * Groups media items that share a parent directory under one display name and absolute path, and
 * carries a selection flag for the folder list's edit mode. compareTo gives folders a
 * first-character ordering, which Collections.sort applies when the folder list is built.
 */
package com.lanreza.vmplayer.localmedia;

import com.lanreza.vmplayer.util.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoFolder implements Comparable {
    private String name;
    private String path;
    /**
     * Raw list of VideoItem2 entries. getVideos hands out this same list, and callers add to it
     * and sort it in place.
     */
    private List videos;
    /**
     * Starts false. Group clicks and select-all toggle it, and the group view and the delete
     * action read it.
     */
    private boolean selected;

    public VideoFolder(String name, String path) {
        this.name = name;
        this.path = path;
        videos = new ArrayList();
        selected = false;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public List getVideos() {
        return videos;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // Orders folders by the first character of their names.
    @Override
    public int compareTo(Object o) {
        int result = 0;
        try {
            VideoFolder rhs = (VideoFolder) o;
            // A name for which ListViewUtil.isEmpty holds sorts before any other, and two such
            // names compare equal.
            if (ListViewUtil.isEmpty(getName()) && ListViewUtil.isEmpty(rhs.getName())) {
                result = 0;
            } else if (ListViewUtil.isEmpty(rhs.getName())) {
                result = 1;
            } else if (ListViewUtil.isEmpty(getName())) {
                result = -1;
            } else {
                // Only the uppercased first character counts, so "apple" and "Avocado" compare 0.
                // Because Collections.sort is stable, such folders keep their insertion order.
                String rLetter = rhs.getName().toUpperCase().substring(0, 1);
                String lLetter = getName().toUpperCase().substring(0, 1);
                if (ListViewUtil.isLetter(rLetter) && ListViewUtil.isLetter(lLetter)) {
                    // Example: "b..." against "A..." uppercases to "B" and "A". "B".compareTo("A")
                    // is 1, so the "A" folder sorts first.
                    result = lLetter.compareTo(rLetter);
                } else if (ListViewUtil.isNumber(rLetter) && ListViewUtil.isLetter(lLetter)) {
                    // Returning 1 when only the other name starts with a digit places digit-led
                    // names before letter-led ones.
                    result = 1;
                } else if (ListViewUtil.isNumber(lLetter) && ListViewUtil.isLetter(rLetter)) {
                    result = -1;
                } else if (ListViewUtil.isNumber(rLetter) && ListViewUtil.isNumber(lLetter)) {
                    // Leading digits compare by value; equal digits yield 0.
                    if (Integer.parseInt(rLetter) > (Integer.parseInt(lLetter))) {
                        result = -1;
                    } else if (Integer.parseInt(rLetter) < (Integer.parseInt(lLetter))) {
                        result = 1;
                    }
                } else if (ListViewUtil.isSpecialChar(rLetter) && ListViewUtil.isSpecialChar(lLetter)) {
                    result = lLetter.compareTo(rLetter);
                } else if (ListViewUtil.isSpecialChar(rLetter) && !ListViewUtil.isSpecialChar(lLetter)) {
                    result = 1;
                } else if (!ListViewUtil.isSpecialChar(rLetter) && ListViewUtil.isLetter(lLetter)) {
                    result = -1;
                } else {
                    result = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, including a ClassCastException for a non-folder argument, makes
            // this folder compare as smaller.
            result = -1;
        }
        return result;
    }


}
