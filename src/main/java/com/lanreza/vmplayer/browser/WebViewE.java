/*
 * WebView subclass that forwards scroll changes to an optional listener and reports the URL of the
 * current history entry.
 */
package com.lanreza.vmplayer.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

public class WebViewE extends WebView
{
    public interface OnScrollListener
    {
        void onScroll(int l, int t, int oldl, int oldt);
    }
    
    /**
     * Package-private and assigned directly. When it is null, scroll changes are not forwarded.
     */
    OnScrollListener scrollListener;
    
    public WebViewE(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public WebViewE(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WebViewE(Context context)
    {
        super(context);
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // The base class handles the scroll before the listener is told about it.
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null) {
            scrollListener.onScroll(l,t,oldl,oldt);
        }
    }
    
    public String getCurrentUrl()
    {
        // Reads from a copy of the back/forward list. It returns null when the history is empty
        // (index -1), when the current page is inline data:text/html, or when any exception is
        // thrown.
        String url = null;
        try {
            WebBackForwardList bfl = copyBackForwardList();
            int index = bfl.getCurrentIndex();
            if(index >= 0) {
                url = bfl.getItemAtIndex(index).getUrl();
                if(url != null && url.startsWith("data:text/html")) {
                    url = null;
                }
            }
        } catch(Exception ex) {
        }
        return url;
    }
}
