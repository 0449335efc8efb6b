/*
 * Wraps one Google Analytics EasyTracker so the app can send screen views, events and timings
 * through a single shared object. init must run first: until it stores the tracker, every send
 * method silently drops its hit because of the null check. init also stamps the app id and version
 * read from AppConfig onto the tracker, so later hits carry them, and it sends a "checkin" event
 * with the same two values.
 */
package com.lanreza.vmplayer.util;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.lanreza.vmplayer.BaseApplication;

/**
 * Google Analytics Wrapper class
 */
public class AnalyticsTracker {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    static AnalyticsTracker instance = new AnalyticsTracker();
    private Tracker tracker;
    public static AnalyticsTracker getInstance() {
        return instance;
    }
    private AnalyticsTracker (){
    }
    public void init(BaseApplication app) {
        tracker = EasyTracker.getInstance(app);
        tracker.set("&aid", AppConfig.getValue("appid"));
        tracker.set("&an", "vmplayer");
        tracker.set("&av", AppConfig.getValue("appver"));
        trackEvent("checkin", AppConfig.getValue("appid"), AppConfig.getValue("appver"));
    }
    public void release(BaseApplication app) {
        
    }
    
    public void trackScreen(String screen){
        if (tracker != null) {
        	tracker.send(MapBuilder.createAppView().set("&cd", screen).build());
        }
    } 
    public void trackEvent(String category, String action, String label){
        if (tracker != null) {
        	tracker.send(MapBuilder.createEvent(category, action, label, (Long) null).build());
        }
    }
    public void trackEventValue(String category, String action, long value){
        // only values between 0 and 24 hours in milliseconds are sent
        if (tracker != null && value >= 0 && value <= 86400000L) {
        	// Sent as a timing hit with the value as the interval, so 1500 is sent as 1500 ms,
        	// while 90,000,000 fails the check above and is dropped.
        	tracker.send(MapBuilder.createTiming(category, Long.valueOf(value), action, (String) null).build());
        }
    }
}
