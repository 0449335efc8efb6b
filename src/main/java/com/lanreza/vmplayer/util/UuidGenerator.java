/*
 * Returns a new random UUID on each call, in its 36-character hyphenated string form.
 */
package com.lanreza.vmplayer.util;

import java.util.UUID;

public class UuidGenerator {
    public static synchronized String generate() {
        return UUID.randomUUID().toString();
    }
}
