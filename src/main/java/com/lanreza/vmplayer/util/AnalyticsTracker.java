package com.lanreza.vmplayer.util;

import com.google.analytics.tracking.android.ai;
import com.google.analytics.tracking.android.as;
import com.lanreza.vmplayer.BaseApplication;

/**
 * Google Analytics Wrapper class
 */
public class AnalyticsTracker {

    /**
     * Created when the class loads. tracker stays null until init, and the track methods do
     * nothing before that.
     */
    static AnalyticsTracker instance = new AnalyticsTracker();
    private as tracker;
    public static AnalyticsTracker getInstance() {
        return instance;
    }
    private AnalyticsTracker (){
    }
    public void init(BaseApplication app) {
        tracker = com.google.analytics.tracking.android.m.a(app);
        tracker.a("&aid", AppConfig.getValue("appid"));
        tracker.a("&an", "vmplayer");
        tracker.a("&av", AppConfig.getValue("appver"));
        // Sends a checkin event with the app id and version as soon as the tracker is set.
        trackEvent("checkin", AppConfig.getValue("appid"), AppConfig.getValue("appver"));
    }
    public void release(BaseApplication app) {
        
    }
    
    public void trackScreen(String screen){
        if (tracker != null) {
        	tracker.a(ai.b().a("&cd", screen).a());
        }
    } 
    public void trackEvent(String category, String action, String label){
        if (tracker != null) {
        	tracker.a(ai.a(category, action, label, (Long) null).a());
        }
    }
    /**
     * Values outside 0 to 86400000 ms (24 × 3600 × 1000) are dropped silently. Both bounds are
     * inclusive.
     */
    public void trackEventValue(String category, String action, long value){
        // only values between 0 and 24 hours in milliseconds are sent
        if (tracker != null && value >= 0 && value <= 86400000L) {
        	tracker.a(ai.a(category, Long.valueOf(value), action, (String) null).a());
        }
    }
}
