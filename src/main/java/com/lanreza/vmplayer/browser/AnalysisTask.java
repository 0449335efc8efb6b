/*
 * Carries one analysis request from page script to the activity on the UI thread. It parses the
 * JSON, reads the url, extra and callBack keys, and passes url and extra to openUrl. The callback
 * name goes along in a JsCallbackResult, which later hands the result back to the page.
 */
package com.lanreza.vmplayer.browser;

import com.lanreza.vmplayer.net.ParamList;

class AnalysisTask implements Runnable {
    final WebBrowserView.JsBridge owner;
    final String json;

    AnalysisTask(WebBrowserView.JsBridge owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        ParamList params = new ParamList();
        params.addFromJsonString(json);
        String url = params.getParam("url");
        String tag = params.getParam("extra");
        String callback = params.getParam("callBack");
        // The callback name is kept unchanged, so it must be a JS function name that the page can
        // call.
        JsCallbackResult resultCallback = new JsCallbackResult(this, callback);
        owner.browser.activity.openUrl(url, tag, resultCallback);
    }
}
