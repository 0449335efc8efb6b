/*
 * Shares a link to WhatsApp, Facebook, SMS, Twitter or the system chooser. showShareDialog wires
 * each dialog entry to a listener that stores a platform code in selectedPlatform and calls
 * shareToPlatform. Shares from the app source go out at once with the current shareUrl. Other
 * sources first request a link from the server, and ShareLinkResponseListener may replace shareUrl
 * before calling shareByPlatform or shareViaSystem. When the Facebook or Twitter app is missing, a
 * web share page opens in ShareWebviewActivity instead.
 */
package com.lanreza.vmplayer.more;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.lanreza.ucplayer.R;
import com.lanreza.vmplayer.net.HttpTask;
import com.lanreza.vmplayer.util.AppConfig;
import com.lanreza.vmplayer.util.Analytics;

import java.net.URLEncoder;
import java.util.Date;

public class ShareHelper {
    /**
     * Facebook web sharer prefix, used only when the app is absent; the URL-encoded link is
     * appended to it.
     */
    private static String facebookShareBase = "https://www.facebook.com/sharer/sharer.php?u=";
    /**
     * Twitter web compose prefix; the message text is appended unencoded, then a space and the
     * encoded link.
     */
    private static String twitterShareBase = "https://mobile.twitter.com/compose/tweet?status=";
    /**
     * Leads the text of WhatsApp and SMS shares and is always followed by a space and the link.
     */
    private static String appShareTitle = "UCPlayer——Your best video and music player.";
    /**
     * Message used for app-source shares on Twitter and through the system chooser.
     */
    private static String appShareMessage = "Hi, I am watching videos in UC Player -- the best video and music player. You must download one!";
    /**
     * The %s takes a category word picked from the source: movies, songs, TV shows or videos.
     */
    private static String categoryShareTemplate = "The top video downloader, Vidmate! Highly recommend! Click to get your favorite %s!";
    /**
     * Message used for the online source on Twitter and through the system chooser.
     */
    private static String onlineShareMessage = "Great, Vidmate! Many live TVs! Highly recommend! Click to watch your favorite live TVs!";

    private String shareTitle;
    private String shareImage;
    private String shareSize;
    private String shareDuration;
    /**
     * Sent as skey with share_link, and logged as the url field for site shares.
     */
    private String shareKey;

    private final String defaultShareUrl = "http://www.app-download.example/download?p=Mg";
    private final String fallbackShareUrl = "http://www.app-download.example/download?p=Mg";
    /**
     * Platform code set by a dialog listener before sharing: 1 WhatsApp, 2 Facebook, 3 SMS, 4
     * Twitter. Any other value, including the initial -1, makes shareByPlatform send nothing.
     */
    int selectedPlatform = -1;
    /**
     * Starts as the default link. The share_link reply may replace it, and shareByPlatform appends
     * a ref tag to it for the duration of one share only.
     */
    String shareUrl = fallbackShareUrl;
    private Context context;
    /**
     * Compared with ShareSource names through toString, so it must be spelled exactly like a
     * constant, such as "app", for the matching branch to run. A null value throws inside each
     * caller's try and only the stack trace is printed.
     */
    private String shareSource;

    /**
     * Source names that are compared as strings. zapya has no message branch, so it shares with an
     * empty message.
     */
    public enum ShareSource {
        site,
        online,
        app,
        zapya,
        fullmovie,
        music,
        tvshow
    }

    public ShareHelper(Context context, String shareSource) {
        this.context = context;
        this.shareSource = shareSource;

        resetShareUrl();
    }

    /**
     * Called only from the constructor, so a link replaced by a share_link reply stays in place
     * for later shares from the same helper.
     */
    private void resetShareUrl() {
        this.shareUrl = defaultShareUrl;
    }

    /**
     * Builds a dialog with five targets, each wired to a listener that holds this helper, the
     * dialog and from; every listener dismisses the dialog before sharing. Any failure, such as a
     * missing view, is printed and no dialog is shown.
     */
    public void showShareDialog(String from) {
        try {
            Dialog shareDialog = new Dialog(context, R.style.message_dialog);
            shareDialog.setContentView(R.layout.share_dialog);

            shareDialog.findViewById(R.id.shareWhatsapp).setOnClickListener(
                    new WhatsAppShareListener(this, shareDialog, from));

            shareDialog.findViewById(R.id.shareFacebook).setOnClickListener(
                    new FacebookShareListener(this, shareDialog, from));

            shareDialog.findViewById(R.id.shareShortMsg).setOnClickListener(
                    new SmsShareListener(this, shareDialog, from));

            shareDialog.findViewById(R.id.shareTwitter).setOnClickListener(
                    new TwitterShareListener(this, shareDialog, from));

            shareDialog.findViewById(R.id.shareMore).setOnClickListener(
                    new SystemShareListener(this, shareDialog, from));

            shareDialog.setCancelable(true);
            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for every dialog listener. It stores a flag, logs the share, and then either
     * shares right away (app source) or fetches a server link first (all other sources).
     */
    void shareToPlatform(String platform, String from) {
        try {
            // This is set before logging and sharing, so it is stored even if a later step fails.
            AppConfig.setValue("share_mark", "OK");

            // Only site shares log the key, as the url field.
            if (shareSource.equals(ShareSource.site.toString())) {
                Analytics.getInstance().log("share", "type", shareSource, "Platform", platform, "from", from, "url", shareKey);
            } else {
                Analytics.getInstance().log("share", "type", shareSource, "Platform", platform, "from", from);
            }

            // App shares need no server link and use shareUrl as it stands. The system platform
            // gets the chooser; every other platform gets the tagged link for its code.
            if (shareSource.equals(ShareSource.app.toString())) {
                if ("system".equals(platform)) {
                    shareViaSystem();
                } else {
                    shareByPlatform();
                }
                return;
            }

            // For other sources, sharing continues asynchronously in ShareLinkResponseListener
            // once the reply arrives.
            fetchShareLinkAndShare(platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchShareLinkAndShare(String platform) {
        try {
            // The spinner can be cancelled by the user; the response listener dismisses it when
            // the reply comes.
            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Getting share info, Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            dialog.show();

            HttpTask httpTask = new HttpTask();
            // The platform name travels in the listener's from slot, where it chooses between the
            // system chooser and the tagged link.
            httpTask.configure("share_link", 0, new ShareLinkResponseListener(this, dialog, platform));
            httpTask.params.put("type", shareSource);
            httpTask.params.put("skey", shareKey);
            // Site shares also send title, duration, size and image.
            if (ShareSource.site.toString().equals(shareSource)) {
                httpTask.params.put("title", shareTitle);
                httpTask.params.put("duration", shareDuration);
                httpTask.params.put("size", shareSize);
                httpTask.params.put("image", shareImage);
            }
            httpTask.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a ref tag for the chosen platform to shareUrl, sends the result to that platform,
     * and then restores the link.
     */
    final void shareByPlatform() {
        // Trace for link L, code 2 and the app source: the sent link is L&ref=fb&time=<millis>,
        // and afterwards shareUrl is L again, even if sending threw.
        String baseUrl = shareUrl;
        try {
            String referTag;
            switch (selectedPlatform) {
                case 1:
                    referTag = "&ref=wa";
                    shareUrl += referTag;
                    shareToWhatsApp(context, shareUrl);
                    break;
                case 2:
                    referTag = "&ref=fb";
                    shareUrl += referTag;
                    if (shareSource.equals(ShareSource.app.toString())) {
                        // Only app-source shares add the current time in milliseconds.
                        shareUrl += "&time=" + new Date().getTime();
                    }
                    shareToFacebook(context, shareUrl);
                    break;
                case 3:
                    referTag = "&ref=ms";
                    shareUrl += referTag;
                    // The SMS body gets a trailing space after the link.
                    shareBySms(context, shareUrl + " ");
                    break;
                case 4:
                    referTag = "&ref=tw";
                    shareUrl += referTag;
                    shareToTwitter(context, shareUrl);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            shareUrl = baseUrl;
        }
    }

    /**
     * Shares the link alone (no message) to Facebook, either through the installed app or through
     * the web sharer page.
     */
    private void shareToFacebook(Context context, String url) {
        try {
            String webviewUrl;
            // The package check chooses between the app chooser and the web sharer page.
            if (isAppInstalled(context, "com.facebook.katana")) {//第三方分享
                try {
                    Intent fb = new Intent("android.intent.action.SEND");
                    fb.setType("text/plain");
                    fb.setPackage("com.facebook.katana");
                    fb.putExtra("android.intent.extra.TEXT", url);
                    context.startActivity(Intent.createChooser(fb, "Share to Facebook"));
                } catch (Exception e) {
                    Toast.makeText(context, "Share fail", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // This is logged as app even when the chooser fails to start, because the inner
                // catch handles that failure first.
                Analytics.getInstance().log("share_facebook", "type", "app");
            } else {
                // Example: link a?b=1&ref=fb is encoded to a%3Fb%3D1%26ref%3Dfb before being
                // appended to the sharer prefix.
                webviewUrl = facebookShareBase + URLEncoder.encode(url);
                Intent shareToWeb = new Intent(context, ShareWebviewActivity.class);
                shareToWeb.putExtra("url", webviewUrl);
                context.startActivity(shareToWeb);
                Analytics.getInstance().log("share_facebook", "type", "webview");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks a message by source, then sends message plus link to the Twitter app, or opens the web
     * compose page when the app is missing.
     */
    private void shareToTwitter(Context context, String url) {
        try {
            // This stays empty for sources without a branch, such as zapya, which leaves just a
            // space before the link.
            String twitterMessage = "";
            if (shareSource.equals(ShareSource.app.toString())) {
                twitterMessage = appShareMessage;
            } else if (shareSource.equals(ShareSource.fullmovie.toString())) {
                twitterMessage = String.format(categoryShareTemplate, "movies");
            } else if (shareSource.equals(ShareSource.music.toString())) {
                twitterMessage = String.format(categoryShareTemplate, "songs");
            } else if (shareSource.equals(ShareSource.tvshow.toString())) {
                twitterMessage = String.format(categoryShareTemplate, "TV shows");
            } else if (shareSource.equals(ShareSource.site.toString())) {
                twitterMessage = String.format(categoryShareTemplate, "videos");
            } else if (shareSource.equals(ShareSource.online.toString())) {
                twitterMessage = onlineShareMessage;
            }

            String webviewUrl;
            if (isAppInstalled(context, "com.twitter.android")) {// 第三方分享
                try {
                    // The app receives message, space and link as plain text, without encoding.
                    String shareText = twitterMessage + " " + url;
                    Intent tweet = new Intent("android.intent.action.SEND");
                    tweet.setType("text/plain");
                    tweet.setPackage("com.twitter.android");
                    tweet.putExtra("android.intent.extra.TEXT", shareText);
                    context.startActivity(Intent.createChooser(tweet, "Share to Twitter"));
                } catch (Exception e) {
                    Toast.makeText(context, "Share fail", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                Analytics.getInstance().log("share_twitter", "type", "app");
            } else {
                // Example: message M with link a?b=1&ref=tw gives the compose URL prefix + "M
                // a%3Fb%3D1%26ref%3Dtw"; only the link part is encoded.
                twitterMessage = twitterMessage + " " + URLEncoder.encode(url);
                webviewUrl = twitterShareBase + twitterMessage;
                Intent shareToWeb = new Intent(context, ShareWebviewActivity.class);
                shareToWeb.putExtra("url", webviewUrl);
                context.startActivity(shareToWeb);
                Analytics.getInstance().log("share_twitter", "type", "webview");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * WhatsApp has no web fallback. A missing app only shows a toast and logs fail.
     */
    private void shareToWhatsApp(Context context, String url) {
        try {
            if (isAppInstalled(context, "com.whatsapp")) {//第三方分享
                try {
                    Intent whatsApp = new Intent("android.intent.action.SEND");
                    whatsApp.setType("text/plain");
                    whatsApp.setPackage("com.whatsapp");
                    whatsApp.putExtra("android.intent.extra.TEXT", appShareTitle + " " + url);
                    context.startActivity(Intent.createChooser(whatsApp, "Share to WhatsApp"));
                } catch (Exception e) {
                    Toast.makeText(context, "Share fail", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                Analytics.getInstance().log("share_whatsapp", "type", "success");
            } else {
                // A missing app is reported to the user and nothing is sent.
                Toast.makeText(context, "Sorry, you have not installed this WhatsApp", Toast.LENGTH_SHORT).show();
                Analytics.getInstance().log("share_whatsapp", "type", "fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the messaging app with the title, a space and the link prefilled in the body.
     */
    private void shareBySms(Context context, String shareUrl) {
        try {
            // smsto: with no number leaves the recipient for the user to pick.
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent("android.intent.action.SENDTO", smsToUri);
            intent.putExtra("sms_body", appShareTitle + " " + shareUrl);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a source-specific message plus shareUrl through the system chooser. This path never
     * reads selectedPlatform.
     */
    final void shareViaSystem() {
        try {
            String shareMessage = "";
            if (shareSource.equals(ShareSource.app.toString())) {
                shareMessage = appShareMessage;
            } else if (shareSource.equals(ShareSource.fullmovie.toString())) {
                shareMessage = String.format(categoryShareTemplate, "movies");
            } else if (shareSource.equals(ShareSource.music.toString())) {
                shareMessage = String.format(categoryShareTemplate, "songs");
            } else if (shareSource.equals(ShareSource.tvshow.toString())) {
                shareMessage = String.format(categoryShareTemplate, "TV shows");
            } else if (shareSource.equals(ShareSource.site.toString())) {
                shareMessage = String.format(categoryShareTemplate, "videos");
            } else if (shareSource.equals(ShareSource.online.toString())) {
                shareMessage = onlineShareMessage;
            }
            // The link goes out without a ref tag. For an empty message the text starts with a
            // space.
            shareMessage = shareMessage + " " + shareUrl;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            context.startActivity(Intent.createChooser(intent, "Choose to share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * uri is a package name. Null or empty names return false without querying the package
     * manager.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        if (uri == null || "".equals(uri))
            return false;
        try {
            PackageManager pm = context.getPackageManager();
            // getApplicationInfo throws when no such package is known, and the catch turns that
            // into false. The flag also counts packages that were removed but kept their data.
            pm.getApplicationInfo(uri,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            // package not found
        }
        return false;
    }
}
