/*
 * Task listener that bindFilterCallback attaches to the current rule's owner. Its status and
 * result callbacks take no action here.
 */
package com.lanreza.vmplayer.browser;

class ParseCallback implements BaseUrlTask.TaskListener {
    final WebBrowserView owner;

    ParseCallback(WebBrowserView owner) {
        this.owner = owner;
    }

    @Override
    public void onStatus(int version, int code, String message) {
    }

    @Override
    public void onResult(String key, String title) {
    }
}
