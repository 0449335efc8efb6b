/*
 * Installs itself as the process-wide handler for uncaught exceptions. For each crash it turns the
 * stack trace and cause chain into one string, sends it to Analytics under "crash", then finishes
 * every registered activity and kills the process. register must be called once, before any crash,
 * so the previous default handler is saved. Activities join the shutdown list through addActivity.
 */
package com.lanreza.vmplayer.util;

import android.app.Activity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The class that handle exceptions, take care of collecting the crash data and 
 * shutting the app down.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private List activities = new ArrayList();
    
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }
    
    public void register() {
        // Saved before the replacement, so a call with no throwable can still be handed to the
        // previous handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    /**
     * Add activities needed to be shutdown.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // reportCrash returns false only for a null throwable, so the saved default handler is
        // reached only then; any real exception takes the shutdown branch.
        if (!reportCrash(throwable) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
        	try {
                for (Activity act : (List<Activity>) activities) {
                    if (act != null) act.finish();
                }
                // Activities are finished before the process is killed, so each gets its finish
                // call first.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0); 
        	} catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Turn the stack trace into a string and report.
     */
    private boolean reportCrash(Throwable throwable) {
		if (throwable != null) {
			StringWriter errors = new StringWriter();
			PrintWriter writer = new PrintWriter(errors);
			throwable.printStackTrace(writer);
			// Each cause is printed again after the top-level trace, so nested causes appear with
			// their full traces in the one string.
			for (Throwable cause = throwable.getCause(); cause != null; 
					cause = cause.getCause()) {
				cause.printStackTrace(writer);
			}
			writer.close();
			String trace = errors.toString();
			Analytics.getInstance().log(
				"crash", "StackTrace", trace);
			return true;
		}
		return false;
    }
    
}
