package com.lanreza.vmplayer.player.vitamio;

import android.graphics.Typeface;

/**
 * Subtitle typefaces by index: 0 is the system default, then sans serif, serif and monospace.
 */
final class TypefaceCache {
    private static final Typeface[] FACES = {Typeface.DEFAULT, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE};

    static Typeface get(int index) {
        return FACES[index];
    }
}
