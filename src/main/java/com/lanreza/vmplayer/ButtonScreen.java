package com.lanreza.vmplayer;

import android.content.Context;
import android.view.View;

import com.lanreza.ucplayer.R;

public class ButtonScreen extends com.lanreza.vmplayer.StackedScreen {
	
	View.OnClickListener clickListener = new ButtonClickListener(this);
	
    public ButtonScreen(Context context, int rootLayoutId) {
        super(context, rootLayoutId);
    }
    
    /**
     * Every id must exist in this screen's layout.
     */
    protected void setClickListeners(int... ids) {
    	for(int id : ids) {
    		final View view = findView(id);
    		view.setOnClickListener(clickListener);
    	}
    }

	/**
	 * Subclasses handle their own ids. btnBack goes back with a slide.
	 */
	protected void onViewClicked(View view, int id) {
		switch (id) {
		case R.id.btnBack:
			goBack(true);
			break;
		}
	}

	/**
	 * Check if top view is animating. If so, ignore this <br>
	 * back key. Otherwise popup current panel. <br>
	 * If the screen is already root-level, let the activity handle it. <br>
	 */
	@Override
	public void handleBack() {
		if ( rootView.getAnimation() == null ) {
			if ( !isRootScreen() ) {
				goBack(true);
			} else {
				// root screen: press back again to exit
				activity.handleBackPress();
			}
		}
	}

    /**
     * Lets background work update views, which may only be changed on the UI thread.
     */
    public void postToUi(Runnable runnable) {
    	activity.runOnUiThread(runnable);
    }
	
}
