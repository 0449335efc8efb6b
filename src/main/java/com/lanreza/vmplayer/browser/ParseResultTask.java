package com.lanreza.vmplayer.browser;

class ParseResultTask implements Runnable {
    final BrowserView owner;
    final int code;
    final int step;
    final String message;

    ParseResultTask(BrowserView owner, int code, int step, String message) {
        this.owner = owner;
        this.code = code;
        this.step = step;
        this.message = message;
    }

    @Override
    public void run() {
        if (owner.downloadPanel != null) {
            owner.downloadPanel.updateProgress(code, step, message);
        }
    }
}
