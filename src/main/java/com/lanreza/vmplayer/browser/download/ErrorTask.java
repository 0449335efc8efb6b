/*
 * Carries an error title and detail to the parser's dialog on the handler's thread. It is skipped
 * if release cleared the listener before the task ran.
 */
package com.lanreza.vmplayer.browser.download;

class ErrorTask implements Runnable {
    final BaseParser parser;
    final String title, detail;

    ErrorTask(BaseParser p, String title, String detail) {
        this.parser = p;
        this.title = title;
        this.detail = detail;
    }

    @Override
    public void run() {
        if (parser.listener != null) {
            parser.listener.showError(title, detail);
        }
    }
}
