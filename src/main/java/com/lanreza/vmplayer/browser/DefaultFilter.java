/*
 * Fallback rule that matches every URL and reports the site as supported. It uses
 * AppState.currentPath as its site script.
 */
package com.lanreza.vmplayer.browser;

import com.lanreza.vmplayer.AppState;

class DefaultFilter extends WebFilterRule {

    @Override
    public String getSiteScript() {
        return AppState.currentPath;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean matchesHost(String url) {
        return true;
    }
}
