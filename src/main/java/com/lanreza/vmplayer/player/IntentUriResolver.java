/*
 * Extracts a playable Uri from an Intent: its data Uri if set, otherwise the first http or https
 * URL in EXTRA_TEXT for text/plain or text/html (HTML is first turned into text), otherwise the
 * EXTRA_STREAM parcelable; null when none applies.
 */
package com.lanreza.vmplayer.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IntentUriResolver {
    private static final Pattern URL_PATTERN = Pattern.compile("(http[s]?://)+([\\w-]+\\.)+[\\w-]+([\\w-./?%&=]*)?");

    public static Uri getUriFromIntent(final Intent intent) {
        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();
            if (uri == null) {
                String type = intent.getType();
                String strText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (strText != null && !strText.equals("")) {
                    if ("text/plain".equals(type)) {
                        uri = parseUrl(strText);
                    } else if ("text/html".equals(type)) {
                        uri = parseUrl(Html.fromHtml(strText).toString());
                    }
                } else {
                    // Reached only when EXTRA_TEXT is null or empty; non-empty text of any other
                    // type returns null without looking at the stream extra.
                    Parcelable obj = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (obj != null) {
                        uri = (Uri) obj;
                    }
                }
            }
        }
        return uri;
    }

    private static Uri parseUrl(String text) {
        Uri uri = null;
        Matcher m = URL_PATTERN.matcher(text);
        if (m.find()) {
            uri = Uri.parse(m.group());
        }
        return uri;
    }
}
