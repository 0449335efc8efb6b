/*
 * Sends a result from MainActivity back into the page. It builds a javascript: URL that calls the
 * stored callback function with the result as one string argument.
 */
package com.lanreza.vmplayer.browser;

import com.lanreza.vmplayer.MainActivity;

class JsCallbackResult implements MainActivity.StringCallback {
    final AnalysisTask task;
    final String callbackId;

    JsCallbackResult(AnalysisTask task, String callbackId) {
        this.task = task;
        this.callbackId = callbackId;
    }

    @Override
    public void onResult(String result) {
        // 转义结果，使其只能作为 JS 字符串字面量
        String safeResult = String.valueOf(result)
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
        // Backslashes are escaped before quotes so that the backslash added for a quote is not
        // doubled. For example, a"b becomes a\"b, giving callbackId("a\"b"). A null result arrives
        // as the text null through String.valueOf.
        String js = "javascript:" + callbackId + "(\"" + safeResult + "\")";
        task.owner.browser.webView.loadUrl(js);
    }
}
