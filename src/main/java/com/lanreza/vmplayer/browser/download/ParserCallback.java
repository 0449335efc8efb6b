/*
 * Callback handed to the rule lookup. When a rule is found, it resolves the parser's current URL
 * again, doing a fresh lookup rather than using the passed rule, unless the parser has been
 * detached meanwhile.
 */
package com.lanreza.vmplayer.browser.download;

import com.lanreza.vmplayer.browser.WebFilterManager;
import com.lanreza.vmplayer.browser.WebFilterRule;

class ParserCallback implements WebFilterManager.WebFilterCallback{
    final WebVideoParser parser;

    ParserCallback(WebVideoParser p){
        parser = p;
    }

    @Override
    public void onRuleFound(WebFilterRule rule) {
        if ( !parser.isDetached() ){
            parser.resolveSite(parser.url);
        }
    }
}
